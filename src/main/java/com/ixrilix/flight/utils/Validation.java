/*
 * Checks for the app's forms. Each form method reads its views and runs its checks in a fixed
 * order, stopping at the first failure. It reports that failure as an error on the field or as a
 * short Toast and returns false; true means every check passed. Email checks go through
 * isInvalidEmail, and registration and password changes share isInvalidPassword. Most inputs are
 * trimmed first, so text made only of spaces counts as empty; the two search checks read their
 * text untrimmed.
 */
package com.ixrilix.flight.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.utils.customclasses.customedittext.EditTextExtraRegular;

import java.util.regex.Pattern;

public class Validation {

    /**
     * Email is checked before password, so with both fields blank only the email field shows an
     * error. The password is only required to be present, not to meet the password rules.
     */
    public static boolean loginValidation(EditText etEmail, EditText etPassword, Context mContext) {
        String Email = etEmail.getText().toString().trim();
        String Password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(Email)) {
            etEmail.setError(mContext.getString(R.string.empty_email));

        } else if (isInvalidEmail(Email)) {
            etEmail.setError(mContext.getString(R.string.wrong_email));

        } else if (TextUtils.isEmpty(Password)) {
            etPassword.setError(mContext.getString(R.string.empty_password));

        } else {
            return true;
        }

        return false;
    }

    /**
     * Checks run in this order: name, email, code, number, password, confirmation, then the terms
     * checkbox. This differs from the parameter order, and only the unchecked checkbox is reported
     * by Toast rather than as a field error.
     */
    public static boolean registerValidation(EditText etUserName, EditText etEmail, EditText etNumber, EditText etPassword, EditText etConfirmPassword, CheckBox cbTerms, EditText etCode, Context mContext) {
        String Name = etUserName.getText().toString().trim();
        String Email = etEmail.getText().toString().trim();
        String Number = etNumber.getText().toString().trim();
        // Both passwords are trimmed before the rule check and the comparison. So " abc123 " is
        // tested as "abc123", and "abc123" matches a confirmation of "abc123 ".
        String Password = etPassword.getText().toString().trim();
        String ConfirmPassword = etConfirmPassword.getText().toString().trim();
        String Code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(Name)) {
            etUserName.setError(mContext.getString(R.string.empty_name));

        } else if (TextUtils.isEmpty(Email)) {
            etEmail.setError(mContext.getString(R.string.empty_email));
        } else if (isInvalidEmail(Email)) {
            etEmail.setError(mContext.getString(R.string.wrong_email));

        } else if (Code.length()<=1) {
            etCode.setError(mContext.getString(R.string.emptycode));

        }  else if (TextUtils.isEmpty(Number)) {
            etNumber.setError(mContext.getString(R.string.empty_phone));

        } else if (TextUtils.isEmpty(Password)) {
            etPassword.setError(mContext.getString(R.string.empty_password));
        } else if (isInvalidPassword(Password)) {
            etPassword.setError(mContext.getString(R.string.validation_error_password));

        }  else if (TextUtils.isEmpty(ConfirmPassword)) {
            etConfirmPassword.setError(mContext.getString(R.string.empty_confirm_password));
        } else if (!TextUtils.equals(Password, ConfirmPassword)) {
            etConfirmPassword.setError(mContext.getString(R.string.password_mismatch_error));
        } else if (cbTerms.isChecked()) {
            return true;
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.checktermsandcondition), Toast.LENGTH_SHORT).show();
        }

        return false;
    }


    /**
     * Applies the same two email checks as login, with no password.
     */
    public static boolean forgotPasswordValidation(EditText etEmail, Context mContext) {
        String Email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(Email)) {
            etEmail.setError(mContext.getString(R.string.empty_email));

        } else if (isInvalidEmail(Email)) {
            etEmail.setError(mContext.getString(R.string.wrong_email));

        } else {
            return true;
        }

        return false;
    }

    /**
     * The old password only has to be non-empty. Only the new one must satisfy the password rules,
     * and the confirmation must equal it exactly after trimming.
     */
    public static boolean changePasswordValidation(EditText etOldPassword, EditText etPassword, EditText etConfirmPassword, Context mContext) {

        String OldPassword = etOldPassword.getText().toString().trim();
        String NewPassword = etPassword.getText().toString().trim();
        String ConfirmPassword = etConfirmPassword.getText().toString().trim();

        if (TextUtils.isEmpty(OldPassword)) {
            etOldPassword.setError(mContext.getString(R.string.emptyOldPassword));

        } else if (TextUtils.isEmpty(NewPassword)) {
            etPassword.setError(mContext.getString(R.string.emptyNewPassword));

        } else if (isInvalidPassword(NewPassword)) {
            etPassword.setError(mContext.getString(R.string.validation_error_password));

        } else if (TextUtils.isEmpty(ConfirmPassword)) {
            etConfirmPassword.setError(mContext.getString(R.string.empty_confirm_password));

        } else if (!TextUtils.equals(NewPassword, ConfirmPassword)) {
            etConfirmPassword.setError(mContext.getString(R.string.password_mismatch_error));

        } else {
            return true;
        }
        return false;
    }

    /**
     * Name, code and number come before the email here. A profile with a blank number and a
     * malformed email therefore shows only the number error.
     */
    public static boolean profileValidation(EditText etName, EditText etCode, EditText etNumber, EditText etEmail, Context mContext) {
        String Name = etName.getText().toString().trim();
        String Code = etCode.getText().toString().trim();
        String Number = etNumber.getText().toString().trim();
        String Email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(Name)) {
            etName.setError(mContext.getString(R.string.empty_name));

        }  else if (Code.length()<=1) {
            etCode.setError(mContext.getString(R.string.emptycode));

        } else if (TextUtils.isEmpty(Number)) {
            etNumber.setError(mContext.getString(R.string.empty_phone));

        } else if (TextUtils.isEmpty(Email)) {
            etEmail.setError(mContext.getString(R.string.empty_email));

        } else if (isInvalidEmail(Email)) {
            etEmail.setError(mContext.getString(R.string.wrong_email));

        } else {
            return true;
        }

        return false;

    }

    /**
     * Failures appear as Toasts, not field errors. The text is not trimmed, so a source of a
     * single space passes.
     */
    public static boolean searchValidation(TextView tvSource, TextView tvDestination, Context mContext) {
        boolean valid = false;
        String Source = tvSource.getText().toString();
        String Destination = tvDestination.getText().toString();
        if (TextUtils.isEmpty(Source)) {
            Toast.makeText(mContext, mContext.getString(R.string.empty_source), Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (TextUtils.isEmpty(Destination)) {
            Toast.makeText(mContext, mContext.getString(R.string.empty_destination), Toast.LENGTH_SHORT).show();
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * This follows the same order as searchValidation, airline first and then flight number,
     * and neither value is trimmed.
     */
    public static boolean searchFlightValidation(TextView tvAirlineName, TextView tvFlightNumber, Context mContext) {
        boolean valid = false;
        String AirlineName = tvAirlineName.getText().toString();
        String FlightNumber = tvFlightNumber.getText().toString();
        // With both fields blank, only the airline Toast appears; the flight number is checked
        // only after the airline name passes.
        if (TextUtils.isEmpty(AirlineName)) {
            Toast.makeText(mContext, mContext.getString(R.string.empty_airline), Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (TextUtils.isEmpty(FlightNumber)) {
            Toast.makeText(mContext, mContext.getString(R.string.empty_airline_number), Toast.LENGTH_SHORT).show();
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The rating is tested before the message. Any value below 1, such as 0 or 0.5, fails even
     * when a message is present.
     */
    public static boolean addRating(EditText etMessage, AppCompatRatingBar rbRating, Context mContext) {
        String Massage = etMessage.getText().toString().trim();
        float Rating = rbRating.getRating();
        boolean valid = false;
        if (Rating < 1) {
            Toast.makeText(mContext, mContext.getString(R.string.empty_rating), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(Massage)) {
            Toast.makeText(mContext, mContext.getString(R.string.empty_message), Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Checks name, email presence, email format, subject and message in turn. Each failure sets an
     * error on its own field and skips the remaining checks.
     */
    public static boolean contactUs(EditTextExtraRegular etUserName, EditTextExtraRegular etEmail, EditTextExtraRegular etSubject, EditTextExtraRegular etMassage, Context mContext) {
        boolean valid = false;
        String Name = etUserName.getText().toString().trim();
        String Email = etEmail.getText().toString().trim();
        String Subject = etSubject.getText().toString().trim();
        String Massage = etMassage.getText().toString().trim();
        if (TextUtils.isEmpty(Name)) {
            etUserName.setError(mContext.getString(R.string.empty_name));
            valid = false;
        } else if (TextUtils.isEmpty(Email)) {
            etEmail.setError(mContext.getString(R.string.empty_email));
            valid = false;

        } else if (isInvalidEmail(Email)) {
            etEmail.setError(mContext.getString(R.string.wrong_email));
            valid = false;

        } else if (TextUtils.isEmpty(Subject)) {
            etSubject.setError(mContext.getString(R.string.empty_subject));
            valid = false;

        } else if (TextUtils.isEmpty(Massage)) {
            etMassage.setError(mContext.getString(R.string.empty_msg));
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    // Returns true when the address does NOT match the e-mail pattern
    public static boolean isInvalidEmail(String Email) {
        return (!Patterns.EMAIL_ADDRESS.matcher(Email).matches());
    }

    // Returns true when the password does NOT meet the rules (6-20 chars, at least one letter and one digit)
    private static boolean isInvalidPassword(String Password) {
        // The two lookaheads each require a digit and an ASCII letter anywhere, and .{6,20} bounds
        // the length. "abcdef" fails for lack of a digit, "abc123" passes, "é12345" fails because
        // é is outside [A-Za-z], and 21 characters fail.
        Pattern passwordPattern = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z]).{6,20}$");
        return !(passwordPattern.matcher(Password).matches());
    }

}
