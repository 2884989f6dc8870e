/*
 * Presents a form for setting a flight status alert and posts it to a server. Flight details
 * arrive as intent extras in initView. The user picks a date mode with three radio buttons stored
 * in dateType, fills dates through one shared DatePickerDialog whose target TextView is chosen by
 * calenderType, and picks alert kinds in a dialog that rewrites alertOption. The recipient email
 * is either the stored address or a typed one. Tapping the track button checks these inputs for
 * the chosen date mode, builds a request map with APIRequest.saveAlertDetails and passes it to
 * callWebserviceSetAlert, which closes the screen when the server reports success.
 */
package com.ixrilix.flight.view.activates;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.utils.Validation;
import com.ixrilix.flight.utils.customclasses.custombutton.ButtonSemibold;
import com.ixrilix.flight.utils.customclasses.customedittext.EditTextSemibold;
import com.ixrilix.flight.utils.customclasses.customtextview.TextViewExtraRegular;
import com.ixrilix.flight.utils.customclasses.customtextview.TextViewSemibold;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the track button, the alert type row and the three
 * date fields, and onClick dispatches on the view id.
 */
public class SetAlertActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llMultipleDays;
    private RadioButton radioButtonSigleDay, radioButtonMultipleDay,radioButtonIndefinite;
    private CheckBox checkbox_mailid, shareFriends;
    private ButtonSemibold btnTrack;
    private RelativeLayout rrDate, rrAlertTypeWhen, rrSingleDay;
    private TextView txtMultipleStartDate, txtMultipleEndDate;
    private EditText txtOwnEdit;
    private EditTextSemibold txtEdit;
    private ImageView back;
    private Context mContext;
    private TextViewSemibold txtAlertType;
    private DatePickerDialog datePickerDialog;
    /**
     * Filled from the "ident" intent extra and sent as the flight identifier in every request map.
     */
    private String flightId = "";
    /**
     * Date mode code set by the radio listeners: "1" single day, "2" start and end dates, "3"
     * indefinite with no dates. It decides which date texts onClick reads and which validation
     * path runs. The single-day path applies until another radio button is checked.
     */
    private String dateType = "1";
    /**
     * Comma-separated alert codes in the order the submit handler builds them: 1 scheduled, 2
     * arrival, 3 departure, 4 cancelled, 5 diverted. The default holds all five, so an alert sent
     * without opening the type dialog asks for every kind.
     */
    private String alertOption = "1,2,3,4,5";
    /**
     * Set just before a date dialog is shown and read by updateLabel when a date is picked. The
     * values are "SingleDate", "MultiStartDate" and "MultiEndDate"; an empty value matches no
     * case, so no label changes.
     */
    private String calenderType = "";
    private String TAG = SetAlertActivity.class.getSimpleName();
    private String mOrigin, mDest, mAircraft, mAirLineName, mImgLogo;
    private Toolbar toolbar;
    private TextViewSemibold txtAirlinesName;
    private View view;
    private TextViewExtraRegular txtDate;


    /**
     * Shared by all three date pickers: the listener writes each picked date into it, and every
     * new dialog opens on the last date picked.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * One listener serves every date dialog. It stores the picked day in myCalendar, closes the
     * dialog held in datePickerDialog, and lets updateLabel route the text by calenderType.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            datePickerDialog.dismiss();
            updateLabel();
        }

    };

    /**
     * Formats myCalendar as yyyy-MM-dd with Locale.US, so the digits and layout do not depend on
     * the device language. This text is what onClick sends as a date and what
     * Util.convertStringIntoMilisecond receives when bounding the other range picker.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        switch (calenderType) {
            case "MultiStartDate":
                txtMultipleStartDate.setText(sdf.format(myCalendar.getTime()));
                break;
            case "MultiEndDate":
                txtMultipleEndDate.setText(sdf.format(myCalendar.getTime()));
                break;
            case "SingleDate":
                txtDate.setText(sdf.format(myCalendar.getTime()));
                break;

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setalert_dialog);
        // Kept as the Context for toasts, dialogs, preferences and the progress indicator used
        // throughout the class.
        mContext = SetAlertActivity.this;
        initView();
    }

    private void initView() {
        radioButtonSigleDay = findViewById(R.id.radioButtonSigleDay);
        radioButtonMultipleDay = findViewById(R.id.radioButtonMultipleDay);
        radioButtonIndefinite = findViewById(R.id.radioButtonIndefinite);
        txtDate =  findViewById(R.id.txtDate);
        // calenderType is still empty at this point, so this call matches no case and changes no
        // label.
        updateLabel();
        rrDate =  findViewById(R.id.rrDate);
        checkbox_mailid =  findViewById(R.id.checkbox_mailid);
        txtAlertType =  findViewById(R.id.txtAlertType);
        rrAlertTypeWhen =  findViewById(R.id.rrAlertTypeWhen);
        shareFriends =  findViewById(R.id.shareFriends);
        txtEdit =  findViewById(R.id.txtEdit);
        btnTrack =  findViewById(R.id.btnTrack);



        try {
            // getStringExtra returns null for a missing key, so these fields may hold null and are
            // passed on unchanged into the request map.
            flightId = getIntent().getStringExtra("ident");
            mOrigin = getIntent().getStringExtra("origin");
            mDest = getIntent().getStringExtra("dest");
            mAirLineName = getIntent().getStringExtra("name");
            mAircraft = getIntent().getStringExtra("aircraft");
            mImgLogo = getIntent().getStringExtra("img");
            txtMultipleEndDate=findViewById(R.id.txtMultipleEndDate);
            txtMultipleStartDate=findViewById(R.id.txtMultipleStartDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtOwnEdit =  findViewById(R.id.txtOwnEdit);

        llMultipleDays =  findViewById(R.id.llMultipleDays);
        rrSingleDay =  findViewById(R.id.rrSingleDay);
        back = findViewById(R.id.back);
        toolbar = findViewById(R.id.toolbar);

        txtAirlinesName = findViewById(R.id.txtAirlinesName);
        // The "airlinesName" extra decides whether the screen has a flight to track.
        txtAirlinesName.setText(getIntent().getStringExtra("airlinesName"));

        // With no airline name, a grey search hint is shown and the track button is hidden, so
        // nothing can be submitted.
        if (TextUtils.isEmpty(txtAirlinesName.getText().toString().trim())) {
            txtAirlinesName.setHint(getResources().getString(R.string.search));
            txtAirlinesName.setHintTextColor(Color.parseColor("#88BABABA"));
            btnTrack.setVisibility(View.GONE);
        } else {
            btnTrack.setVisibility(View.VISIBLE);
        }
        // When the name field is empty, tapping it leaves for MainActivity and finishes this
        // screen. Otherwise it clears the hint and shows the track button.
        txtAirlinesName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(txtAirlinesName.getText().toString().trim())) {
                    txtAirlinesName.setHint(getResources().getString(R.string.search));
                    txtAirlinesName.setHintTextColor(Color.parseColor("#88BABABA"));
                    btnTrack.setVisibility(View.GONE);
                    startActivity(new Intent(SetAlertActivity.this, MainActivity.class));
                    finish();
                } else {
                    txtAirlinesName.setHint("");
                    btnTrack.setVisibility(View.VISIBLE);
                }
            }
        });

        try {
            // These five views route to this class's onClick, which tells them apart by id.
            btnTrack.setOnClickListener(this);
            rrAlertTypeWhen.setOnClickListener(this);
            rrDate.setOnClickListener(this);
            txtMultipleStartDate.setOnClickListener(this);
            txtMultipleEndDate.setOnClickListener(this);
        } catch (Exception ignored) {

        }
        // Checked means the stored address, shown as the checkbox label, is used, so the field for
        // a typed address is hidden. Unchecked shows that field instead.
        checkbox_mailid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txtOwnEdit.setVisibility(View.GONE);
                } else {
                    txtOwnEdit.setVisibility(View.VISIBLE);
                }
            }
        });

        // Shows or hides the optional second address field txtEdit. Its trimmed text is always
        // sent, but it is format-checked only when it is not empty.
        shareFriends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txtEdit.setVisibility(View.VISIBLE);
                } else {
                    txtEdit.setVisibility(View.GONE);
                }
            }
        });

        // Each of the three radio listeners clears the other two buttons so that only one mode
        // stays checked. Calling setChecked(true) on the button that is already checked does not
        // change its state, so its listener does not fire again. The others then fire with false,
        // which their listeners ignore.
        radioButtonSigleDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dateType = "1";
                    radioButtonSigleDay.setChecked(true);
                    radioButtonMultipleDay.setChecked(false);
                    radioButtonIndefinite.setChecked(false);
                    llMultipleDays.setVisibility(View.GONE);
                    rrSingleDay.setVisibility(View.VISIBLE);
                }
            }
        });
        // Indefinite mode hides both date areas, and onClick reads no dates for it, so both dates
        // are sent as empty strings.
        radioButtonIndefinite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dateType = "3";
                    radioButtonIndefinite.setChecked(true);
                    radioButtonSigleDay.setChecked(false);
                    radioButtonMultipleDay.setChecked(false);
                    llMultipleDays.setVisibility(View.GONE);
                    rrSingleDay.setVisibility(View.GONE);
                }
            }
        });
        // Range mode shows the start and end date row and hides the single-date row.
        radioButtonMultipleDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dateType = "2";
                    radioButtonMultipleDay.setChecked(true);
                    llMultipleDays.setVisibility(View.VISIBLE);
                    radioButtonSigleDay.setChecked(false);
                    radioButtonIndefinite.setChecked(false);
                    rrSingleDay.setVisibility(View.GONE);
                }
            }
        });
        // Mirrors the back arrow when the stored language is Arabic. A 360 degree rotation for
        // English looks the same as no rotation and undoes a previous flip. Any other value leaves
        // the arrow as it is.
        if(TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            back.setRotation(180);
        }else if(TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")){
            back.setRotation(360);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkbox_mailid.setText(TripStatusPreferences.getUnit("email", mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTrack:
                String startDate = "";
                String endDate = "";
                // The primary recipient is the checkbox label when checked, otherwise whatever was
                // typed into txtOwnEdit.
                String email = checkbox_mailid.isChecked() ? checkbox_mailid.getText().toString() : txtOwnEdit.getText().toString();

                // For dateType "3" no case matches, so startDate and endDate stay empty.
                switch (dateType){
                    case "1":
                        startDate=txtDate.getText().toString();
                        break;
                    case "2":
                        startDate=txtMultipleStartDate.getText().toString();
                        endDate=txtMultipleEndDate.getText().toString();
                        break;
                }

                try {
                    // Single-day mode needs a picked date before anything else is checked.
                    if(dateType.equalsIgnoreCase("1")){
                        if(startDate.isEmpty()) {
                            Toast.makeText(mContext, getString(R.string.select_date), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Range mode checks the start date, then the end date, then the primary email
                    // with Validation.isInvalidEmail, then the second address. The first failure
                    // shows a toast and sends nothing.
                    if(dateType.equalsIgnoreCase("2")){
                        if(startDate.isEmpty()) {
                            Toast.makeText(mContext, getString(R.string.select_start_date), Toast.LENGTH_SHORT).show();
                            return;
                        }else if(endDate.isEmpty()) {
                            Toast.makeText(mContext, getString(R.string.select_end_date), Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            Log.e("tag","new loop");

                            if (Validation.isInvalidEmail(email)) {

                                Toast.makeText(getBaseContext(), getResources().getString(R.string.wrong_email), Toast.LENGTH_SHORT).show();

                            } else {
                                // An empty second address is sent as an empty string without a
                                // format check. A non-empty one must pass
                                // Validation.isInvalidEmail first.
                                if (txtEdit.getText().toString().trim().equalsIgnoreCase("")) {

                                    callWebserviceSetAlert(APIRequest.saveAlertDetails(TripStatusPreferences.getUnit("user_id", mContext), TripStatusPreferences.getUnit("remember_token", mContext), dateType, flightId, email, txtEdit.getText().toString().trim(), startDate, endDate, alertOption, mOrigin, mDest, mAircraft, mImgLogo, mAirLineName));


                                } else if (!txtEdit.getText().toString().trim().equalsIgnoreCase("")) {
                                    if (!Validation.isInvalidEmail(txtEdit.getText().toString().trim())) {
                                        callWebserviceSetAlert(APIRequest.saveAlertDetails(TripStatusPreferences.getUnit("user_id", mContext), TripStatusPreferences.getUnit("remember_token", mContext), dateType, flightId, email, txtEdit.getText().toString().trim(), startDate, endDate, alertOption, mOrigin, mDest, mAircraft, mImgLogo, mAirLineName));


                                    } else {
                                        Toast.makeText(getBaseContext(), getResources().getString(R.string.wrong_email), Toast.LENGTH_SHORT).show();

                                    }
                                } else {
                                    callWebserviceSetAlert(APIRequest.saveAlertDetails(TripStatusPreferences.getUnit("user_id", mContext), TripStatusPreferences.getUnit("remember_token", mContext), dateType, flightId, email, txtEdit.getText().toString().trim(), startDate, endDate, alertOption, mOrigin, mDest, mAircraft, mImgLogo, mAirLineName));
                                }
                            }
                        }
                    }else {
                        Log.e("origin= ", mOrigin);

                        // An unchecked box with an empty typed address gets its own prompt before
                        // any format check. For example, unchecked with an empty field shows
                        // select_enter_email, while unchecked with "abc" reaches the wrong_email
                        // check.
                        if (!checkbox_mailid.isChecked() && txtOwnEdit.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.select_enter_email), Toast.LENGTH_SHORT).show();


                        } else if (Validation.isInvalidEmail(email)) {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.wrong_email), Toast.LENGTH_SHORT).show();

                        } else {
                            // The second address follows the same rule as in range mode: empty is
                            // sent as is, and non-empty must be a valid email.
                            if (txtEdit.getText().toString().trim().equalsIgnoreCase("")) {

                                callWebserviceSetAlert(APIRequest.saveAlertDetails(TripStatusPreferences.getUnit("user_id", mContext), TripStatusPreferences.getUnit("remember_token", mContext), dateType, flightId, email, txtEdit.getText().toString().trim(), startDate, endDate, alertOption, mOrigin, mDest, mAircraft, mImgLogo, mAirLineName));


                            } else if (!txtEdit.getText().toString().trim().equalsIgnoreCase("")) {
                                if (Validation.isInvalidEmail(txtEdit.getText().toString().trim())) {
                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.wrong_email), Toast.LENGTH_SHORT).show();

                                } else {
                                    callWebserviceSetAlert(APIRequest.saveAlertDetails(TripStatusPreferences.getUnit("user_id", mContext), TripStatusPreferences.getUnit("remember_token", mContext), dateType, flightId, email, txtEdit.getText().toString().trim(), startDate, endDate, alertOption, mOrigin, mDest, mAircraft, mImgLogo, mAirLineName));

                                }
                            } else {
                                callWebserviceSetAlert(APIRequest.saveAlertDetails(TripStatusPreferences.getUnit("user_id", mContext), TripStatusPreferences.getUnit("remember_token", mContext), dateType, flightId, email, txtEdit.getText().toString().trim(), startDate, endDate, alertOption, mOrigin, mDest, mAircraft, mImgLogo, mAirLineName));
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rrAlertTypeWhen:
                // The dialog is inflated again on every tap, so its row tags and check images
                // start from the layout each time rather than showing the last selection.
                final Dialog alertTypeDialog = new Dialog(mContext);
                alertTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertTypeDialog.setContentView(R.layout.select_alert_type);
                alertTypeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alertTypeDialog.show();


                final RelativeLayout rrScheduled = alertTypeDialog.findViewById(R.id.rrScheduled);
                final RelativeLayout rrArrival = alertTypeDialog.findViewById(R.id.rrArrival);
                final RelativeLayout rrDeparture = alertTypeDialog.findViewById(R.id.rrDeparture);
                final RelativeLayout rrCancelled = alertTypeDialog.findViewById(R.id.rrCancelled);
                final RelativeLayout rrDiverted = alertTypeDialog.findViewById(R.id.rrDiverted);


                final ImageView scheduled_img = alertTypeDialog.findViewById(R.id.scheduled_img);
                final ImageView arrival_img = alertTypeDialog.findViewById(R.id.arrival_img);
                final ImageView departure_img = alertTypeDialog.findViewById(R.id.departure_img);
                final ImageView cancelled_img = alertTypeDialog.findViewById(R.id.cancelled_img);
                final ImageView diverted_img = alertTypeDialog.findViewById(R.id.diverted_img);

                Button btnSubmit = alertTypeDialog.findViewById(R.id.btnSubmit);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // alertOption is rebuilt from the row tags on every submit, with commas
                        // only between codes. For example, Scheduled and Cancelled tagged "1" give
                        // "1,4", and no tagged rows give an empty string. Closing the dialog
                        // without submitting keeps the previous value.
                        alertOption = "";

                        // A row whose tag was never set reads as "null" through String.valueOf, so
                        // it counts as unselected.
                        if (String.valueOf(rrScheduled.getTag()).equalsIgnoreCase("1")) {
                            if (alertOption.isEmpty()) {
                                alertOption = "1";
                            } else {
                                alertOption = alertOption.concat(",1");
                            }
                        }
                        if (String.valueOf(rrArrival.getTag()).equalsIgnoreCase("1")) {
                            if (alertOption.isEmpty()) {
                                alertOption = "2";
                            } else {
                                alertOption = alertOption.concat(",2");

                            }
                        }
                        if (String.valueOf(rrDeparture.getTag()).equalsIgnoreCase("1")) {
                            if (alertOption.isEmpty()) {
                                alertOption = "3";
                            } else {
                                alertOption = alertOption.concat(",3");

                            }
                        }
                        if (String.valueOf(rrCancelled.getTag()).equalsIgnoreCase("1")) {
                            if (alertOption.isEmpty()) {
                                alertOption = "4";
                            } else {
                                alertOption = alertOption.concat(",4");

                            }
                        }
                        if (String.valueOf(rrDiverted.getTag()).equalsIgnoreCase("1")) {
                            if (alertOption.isEmpty()) {
                                alertOption = "5";
                            } else {
                                alertOption = alertOption.concat(",5");

                            }

                        }
                        alertTypeDialog.dismiss();
                    }
                });
                // Each row toggles its tag between "1" and "0" and swaps its check image to match.
                // The tag is the only selection state the submit handler reads.
                rrScheduled.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (String.valueOf(rrScheduled.getTag()).equalsIgnoreCase("1")) {
                            scheduled_img.setImageResource(R.drawable.uncheck);
                            rrScheduled.setTag("0");
                        } else {
                            scheduled_img.setImageResource(R.drawable.check);
                            rrScheduled.setTag("1");

                        }
                    }
                });
                rrArrival.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (String.valueOf(rrArrival.getTag()).equalsIgnoreCase("1")) {
                            arrival_img.setImageResource(R.drawable.uncheck);
                            rrArrival.setTag("0");
                        } else {
                            arrival_img.setImageResource(R.drawable.check);
                            rrArrival.setTag("1");
                        }
                    }
                });
                rrDeparture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (String.valueOf(rrDeparture.getTag()).equalsIgnoreCase("1")) {
                            departure_img.setImageResource(R.drawable.uncheck);
                            rrDeparture.setTag("0");
                        } else {
                            departure_img.setImageResource(R.drawable.check);
                            rrDeparture.setTag("1");

                        }
                    }
                });
                rrCancelled.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (String.valueOf(rrCancelled.getTag()).equalsIgnoreCase("1")) {
                            cancelled_img.setImageResource(R.drawable.uncheck);
                            rrCancelled.setTag("0");
                        } else {
                            cancelled_img.setImageResource(R.drawable.check);
                            rrCancelled.setTag("1");
                        }
                    }
                });
                rrDiverted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (String.valueOf(rrDiverted.getTag()).equalsIgnoreCase("1")) {
                            diverted_img.setImageResource(R.drawable.uncheck);
                            rrDiverted.setTag("0");
                        } else {
                            diverted_img.setImageResource(R.drawable.check);
                            rrDiverted.setTag("1");
                        }
                    }
                });
                break;
            case R.id.rrDate:
                // The single-date picker opens on the last picked date held in myCalendar.
                datePickerDialog = new DatePickerDialog(mContext, R.style.MyTimePickerDialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Sets the earliest selectable date to one millisecond before now, so past days
                // cannot be picked and today still can.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1);
                // Set before show so that the shared listener's updateLabel writes into txtDate.
                calenderType = "SingleDate";
                datePickerDialog.show();
                break;
            case R.id.txtMultipleEndDate:
                try {
                    datePickerDialog = new DatePickerDialog(mContext, R.style.MyTimePickerDialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    // Once a start date exists, it becomes the earliest end date, so the range
                    // cannot end before it starts. Without a start date, the limit is today.
                    if (txtMultipleStartDate.getText().toString().isEmpty()) {
                        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1);
                    } else {
                        datePickerDialog.getDatePicker().setMinDate(Util.convertStringIntoMilisecond(txtMultipleStartDate.getText().toString()));
                    }
                    calenderType = "MultiEndDate";
                    datePickerDialog.show();
                } catch (Exception e) {
                    // If building the dialog or converting the start date fails, the error is
                    // logged and no dialog is shown.
                    Log.e(TAG, e.toString());
                }
                break;
            case R.id.txtMultipleStartDate:
                try {
                    datePickerDialog = new DatePickerDialog(mContext,R.style.MyTimePickerDialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1);
                    // Once an end date exists, it caps the start date. Together with the end
                    // picker's minimum, this keeps start no later than end.
                    if (!txtMultipleEndDate.getText().toString().isEmpty()) {
                        datePickerDialog.getDatePicker().setMaxDate(Util.convertStringIntoMilisecond(txtMultipleEndDate.getText().toString()));
                    }
                    calenderType = "MultiStartDate";
                    datePickerDialog.show();

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

                break;
        }
    }

    /**
     * Shows the progress indicator and posts the map asynchronously. The callback hides the
     * indicator and reads the server's status to decide whether to close the screen.
     */
    private void callWebserviceSetAlert(Map<String, Object> map) {
        Util.showProgress(mContext);
        // The endpoint interface is created from the object returned by the application's
        // getRequestQueue, with Retrofit's create.
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> call = apiService.saveAlertDetails(map);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.hideProgress();
                try {
                    // The body is expected to be an object whose "response" member holds a boolean
                    // "status" and a "message" string.
                    JSONObject resObj1 = new JSONObject(Util.convertRetrofitResponce(response));
                    JSONObject resObj2 = resObj1.getJSONObject("response");

                    // On success the server message is shown and the activity finishes. On a false
                    // status the message is logged and shown, and the form stays open so the user
                    // can change it.
                    if (resObj2.getBoolean("status")) {
                        Toast.makeText(mContext, resObj2.getString("message"), Toast.LENGTH_SHORT).show();

                        finish();
                    } else {
                        String alertFalseMessage = resObj2.getString("message");
                        Log.e("alertFalseMessage", alertFalseMessage);
                        Toast.makeText(mContext, alertFalseMessage, Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    // Parse errors, such as a missing "response" key, are only logged, and the
                    // form stays open.
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the progress indicator. The user sees no message
                // and can tap track again.
                Util.hideProgress();
            }
        });
    }

}
