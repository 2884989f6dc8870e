/*
 * Drives RegisterActivity and OtpActivity through their launched screens. fill() opens a fresh
 * register screen with every field valid and the terms box ticked. Each test then breaks or uses
 * one part of it: a double signup with one e-mail, one invalid field at a time, the terms and
 * privacy links, or the Verify trip to OTP and back. Validation errors are read from the EditText
 * after a tap, and requested() tells whether a given endpoint was called.
 */
package com.ixrilix.flight;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilix.flight.view.activates.OtpActivity;
import com.ixrilix.flight.view.activates.RegisterActivity;
import com.ixrilix.flight.view.activates.StaticPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering, and the OTP screen opened from Verify. */
public class RegisterTest extends AppTestSupport {

    /**
     * Every value passes the local checks, so a test that changes one field sees only that field's
     * error.
     */
    private RegisterActivity fill(String email) {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        type(register, R.id.etName, "Omar");
        type(register, R.id.etEmail, email);
        type(register, R.id.etCode, "+966");
        type(register, R.id.etPhone, "501234567");
        type(register, R.id.etPassword, "secret12");
        type(register, R.id.etConfirmPassword, "secret12");
        ((CheckBox) register.findViewById(R.id.checkTermsAndPrivacy)).setChecked(true);
        return register;
    }

    @Test
    public void registersOnceThenRefusesTheSameEmail() {
        RegisterActivity register = fill("omar@example.com");
        register.findViewById(R.id.btnSignup).performClick();
        assertEquals("Registration successful. Please log in.", waitForToast());
        // Success finishes the screen, while the refusal below keeps it open.
        assertTrue(register.isFinishing());

        // A fresh screen with the same e-mail, which the server now knows from the first signup.
        register = fill("omar@example.com");
        register.findViewById(R.id.btnSignup).performClick();
        assertEquals("This e-mail address is already registered.", waitForToast());
        assertFalse(register.isFinishing());
    }

    /**
     * Returns null when the field shows no error after the tap.
     */
    private static CharSequence errorAfterSubmit(Activity register, int field) {
        register.findViewById(R.id.btnSignup).performClick();
        return ((EditText) register.findViewById(field)).getError();
    }

    @Test
    public void eachFieldIsCheckedInTurn() {
        RegisterActivity r = fill("omar@example.com");
        // Fields are checked in order and the first failing one is reported, so each step restores
        // the previous field before breaking the next one.
        type(r, R.id.etName, "");
        assertEquals(r.getString(R.string.empty_name), errorAfterSubmit(r, R.id.etName));
        type(r, R.id.etName, "Omar");
        type(r, R.id.etEmail, "");
        assertEquals(r.getString(R.string.empty_email), errorAfterSubmit(r, R.id.etEmail));
        type(r, R.id.etEmail, "omar@");
        assertEquals(r.getString(R.string.wrong_email), errorAfterSubmit(r, R.id.etEmail));
        type(r, R.id.etEmail, "omar@example.com");
        type(r, R.id.etCode, "+");
        // A bare + counts as an empty country code.
        assertEquals(r.getString(R.string.emptycode), errorAfterSubmit(r, R.id.etCode));
        type(r, R.id.etCode, "+966");
        type(r, R.id.etPhone, "");
        assertEquals(r.getString(R.string.empty_phone), errorAfterSubmit(r, R.id.etPhone));
        type(r, R.id.etPhone, "501234567");
        type(r, R.id.etPassword, "");
        assertEquals(r.getString(R.string.empty_password), errorAfterSubmit(r, R.id.etPassword));
        type(r, R.id.etPassword, "abcdef");
        // Six letters with no digit fail the password rule even though the field is not empty.
        assertEquals(r.getString(R.string.validation_error_password), errorAfterSubmit(r, R.id.etPassword));
        type(r, R.id.etPassword, "secret12");
        type(r, R.id.etConfirmPassword, "");
        assertEquals(r.getString(R.string.empty_confirm_password), errorAfterSubmit(r, R.id.etConfirmPassword));
        type(r, R.id.etConfirmPassword, "secret13");
        assertEquals(r.getString(R.string.password_mismatch_error), errorAfterSubmit(r, R.id.etConfirmPassword));
        type(r, R.id.etConfirmPassword, "secret12");
        ((CheckBox) r.findViewById(R.id.checkTermsAndPrivacy)).setChecked(false);
        r.findViewById(R.id.btnSignup).performClick();
        // Unticked terms are reported as a toast, not as a field error.
        assertEquals(r.getString(R.string.checktermsandcondition), ShadowToast.getTextOfLatestToast());
        // Every tap in this test failed a local check first, so signup was never called.
        assertFalse(requested("signup"));
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        register.findViewById(R.id.register_tv_t2).performClick();
        Intent terms = waitForStarted();
        assertEquals(StaticPageActivity.class.getName(), terms.getComponent().getClassName());
        // Each link opens StaticPageActivity, and only its page_slug differs.
        assertEquals("terms-of-use", terms.getStringExtra("page_slug"));
        register.findViewById(R.id.register_tv_t4).performClick();
        assertEquals("privacy-policy", waitForStarted().getStringExtra("page_slug"));
    }

    @Test
    public void verifyOpensOtpWhichMasksResendsAndReturns() {
        RegisterActivity register = fill("omar@example.com");
        type(register, R.id.etPhone, "");
        register.findViewById(R.id.txtVerify).performClick();
        // Verify checks the phone field on its own and starts nothing while it is empty.
        assertEquals(register.getString(R.string.empty_phone), ((EditText) register.findViewById(R.id.etPhone)).getError());
        assertNull(shadowOf(register).getNextStartedActivityForResult());
        type(register, R.id.etPhone, "501234567");
        register.findViewById(R.id.txtVerify).performClick();
        Intent otpIntent = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(OtpActivity.class.getName(), otpIntent.getComponent().getClassName());
        // The number goes to the OTP screen without the country code.
        assertEquals("501234567", otpIntent.getStringExtra("no"));

        OtpActivity otp = launch(OtpActivity.class, otpIntent);
        // Only the last four digits are shown, after five stars.
        assertEquals(otp.getString(R.string.txt_otp) + " ***** 4567",
                ((TextView) otp.findViewById(R.id.txt_message)).getText().toString());
        otp.findViewById(R.id.txtResendOtp).performClick();
        // Resend calls otp_verification and then closes the screen.
        waitUntil(otp::isFinishing);
        assertTrue(requested("otp_verification"));

        otp = launch(OtpActivity.class, otpIntent);
        otp.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no code typed still returns result code 1 and finishes.
        assertEquals(1, shadowOf(otp).getResultCode());
        assertTrue(otp.isFinishing());
        ShadowToast.reset();
        shadowOf(register).receiveResult(otpIntent, 1, shadowOf(otp).getResultIntent());
        // The register screen answers result code 1 with a toast of the literal text resultCode.
        assertEquals("resultCode", ShadowToast.getTextOfLatestToast());
    }
}
