/*
 * Shows and edits the signed-in user's profile. autoFill copies name, number, email, country code
 * and image URL from TripStatusPreferences into the form, and Save validates the form and posts it
 * through Retrofit with an optional picture. The picture goes from openImageIntent, which stores a
 * target file Uri under the "path" preference and opens a gallery and camera chooser, to
 * onActivityResult and selectImage, which resolve the chosen Uri and set photoFile.
 * callProfileEditWebservice attaches photoFile only when it is non-null. On success it writes the
 * returned fields back to the preferences and calls MainActivity.setImageAndName.
 */
package com.ixrilix.flight.view.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.MyProgressDialog;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.utils.Validation;
import com.ixrilix.flight.view.activates.MainActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code sent with the chooser in openImageIntent; onActivityResult handles only results
     * that carry this code and RESULT_OK.
     */
    private static final int CAMERA_REQUEST = 11;
    /**
     * Image to upload with the next save. Only selectImage sets it, and only when a bitmap could
     * be decoded; nothing clears it, so every later save in this fragment sends the same file
     * again.
     */
    private File photoFile = null;
    Dialog dialog;
    private MainActivity mainActivity;
    private EditText edtName;
    private EditText edtNumber;
    private EditText etCode;
    private EditText edtEmail;
    private String TAG = ProfileFragment.class.getSimpleName();
    private Button btnSave;
    private ImageView user_profile_pic_iv;
    private ImageView imgCamera;
    private String fname;
    /**
     * File Uri the camera apps are told to write to; the same value is stored under the "path"
     * preference, and that stored copy is what selectImage reads back.
     */
    private Uri outputFileUri;
    private ImageView menu;
    private MyProgressDialog myProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host is kept here only when it is a MainActivity; other calls into MainActivity cast
        // getActivity() directly.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        InputMethodManager imeManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A keyboard may have no current subtype, and then there is no locale to read.
        InputMethodSubtype subtype = imeManager.getCurrentInputMethodSubtype();
        String languageType = subtype != null ? subtype.getLocale() : "";
        String language = new Locale("ar").toLanguageTag();
        Log.e("languageType", languageType);

        menu = view.findViewById(R.id.menu);
        btnSave = view.findViewById(R.id.btnSave);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtNumber = view.findViewById(R.id.edtNumber);
        etCode = view.findViewById(R.id.etCode);
        edtName = view.findViewById(R.id.edtName);
        user_profile_pic_iv = view.findViewById(R.id.user_profile_pic_iv);
        imgCamera = view.findViewById(R.id.imgCamera);

        btnSave.setOnClickListener(this);

        imgCamera.setOnClickListener(this);
        menu.setOnClickListener(this);
        user_profile_pic_iv.setOnClickListener(this);
        myProgressDialog = new MyProgressDialog(getActivity());
        // autoFill runs before the country-code watcher below is attached, so the stored code is
        // shown exactly as saved, with no "+" added.
        autoFill();

        // Keep a leading "+" in the country code field
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Looks for "+" anywhere in the text, not only at the start. Clearing the field
                // gives "+", and typing "9" into an empty field gives "+9", while "9+1" is left as
                // it is. The setText call fires this method again, but the new text then contains
                // "+", so it does not loop. Moving the selection to the end keeps the cursor after
                // the typed digit.
                if (!charSequence.toString().contains("+")) {
                    String code = etCode.getText().toString();
                    etCode.setText("+" + code);
                    etCode.setSelection(etCode.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                ((MainActivity) getActivity()).openDrawer();
                break;
            case R.id.btnSave:
                // The request carries the name, country code and number plus the stored
                // remember_token and user_id; the email field is validated but is not part of the
                // request body.
                if (Validation.profileValidation(edtName, etCode, edtNumber, edtEmail, getActivity())) {
                    try {
                        RequestBody data = APIRequest.userEditProfile(TripStatusPreferences.getUnit("remember_token", getActivity()), edtName.getText().toString().trim(),
                                etCode.getText().toString().trim(), edtNumber.getText().toString().trim(), TripStatusPreferences.getUnit("user_id", getActivity()));
                        callProfileEditWebservice(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.imgCamera:
                // From API 23 (M) camera access is a runtime permission, so on those versions the
                // chooser opens only after the permission check; older versions open it at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkRequestPermission();
                } else {
                    openImageIntent();
                }
                break;
            case R.id.user_profile_pic_iv:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkRequestPermission();
                } else {
                    openImageIntent();
                }
                break;
        }
    }

    private void checkRequestPermission() {
        // Only the CAMERA grant decides whether to ask, but the request also asks for both storage
        // permissions, under request code 1.
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, 1);
        } else {
            openImageIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // grantResults[0] is the answer for READ_EXTERNAL_STORAGE, the first permission in the
            // requested array, so the chooser opens when that one is granted whatever the other
            // two answers are.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                openImageIntent();
        }
    }

    private void callProfileEditWebservice(RequestBody data) {
        // Both onResponse and onFailure dismiss this dialog, so every enqueued call closes it.
        myProgressDialog.show();
        MultipartBody.Part fileToUpload = null;
        HashMap<String, RequestBody> params = new HashMap<>();
        MyApiEndpointInterface maei = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        params.put("data", data);
        Call<ResponseBody> call;
        // With no photo, the overload that takes only the "data" part is used; with a photo, the
        // file is added as a multipart part named "image" under its own file name.
        if (photoFile == null)
            call = maei.userEditProfile(params);
        else {
            RequestBody bodyToUpload = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
            fileToUpload = MultipartBody.Part.createFormData("image", photoFile.getName(), bodyToUpload);
            call = maei.userEditProfile(params, fileToUpload);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    // Dismissed before parsing, so a malformed body, which throws into the catch
                    // below, still closes the dialog.
                    Util.dismissPrograssDialog(myProgressDialog);
                    // Expects a body shaped {"response": {"status", "message", "data"}}; a missing
                    // key throws JSONException, which is only logged.
                    JSONObject jObj = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");
                    if (jObj.getBoolean("status")) {
                        Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        JSONObject jData = jObj.getJSONObject("data");
                        TripStatusPreferences.setUnit("country_code", jData.getString("country_code"), getActivity());
                        TripStatusPreferences.setUnit("mobile_number", jData.getString("mobile_number"), getActivity());
                        // "img" is optional in the reply, so a stored image URL is kept when the
                        // server sends none. The other three keys are required, and a missing one
                        // stops the remaining updates and the refresh.
                        if (jData.has("img"))
                            TripStatusPreferences.setUnit("image", jData.getString("img"), getActivity());
                        TripStatusPreferences.setUnit("first_name", jData.getString("first_name"), getActivity());
                        ((MainActivity) getActivity()).setImageAndName();
                        Util.hideSoftKeyboard(getActivity());
                    } else
                        Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.dismissPrograssDialog(myProgressDialog);
                Log.e(TAG, t.toString());
            }
        });
    }

    private void autoFill() {
        // requireNonNull throws if the fragment is detached; the later getUnit calls reuse the
        // same Activity.
        edtName.setText(TripStatusPreferences.getUnit("first_name", Objects.requireNonNull(getActivity())));
        edtName.setSelection(edtName.getText().length());
        edtNumber.setText(TripStatusPreferences.getUnit("mobile_number", Objects.requireNonNull(getActivity())));
        edtNumber.setSelection(edtNumber.getText().length());
        edtEmail.setText(TripStatusPreferences.getUnit("email", getActivity()));
        edtEmail.setSelection(edtEmail.getText().length());
        etCode.setText(TripStatusPreferences.getUnit("country_code", getActivity()));
        etCode.setSelection(etCode.getText().length());
        // The image is loaded only when a URL is stored; an empty value leaves the layout's
        // default picture.
        if (!TripStatusPreferences.getUnit("image", getActivity()).isEmpty())
            Picasso.get().load(TripStatusPreferences.getUnit("image", getActivity())).into(user_profile_pic_iv);
    }

    private void openImageIntent() {
        // Creates a "tripstatus" folder in external storage and a fresh file name on each chooser
        // launch.
        final String root = Environment.getExternalStorageDirectory() + File.separator + "tripstatus" + File.separator;
        File myDir = new File(root);
        myDir.mkdirs();
        fname = Util.getUniqueImageName();
        File file = new File(myDir, fname);
        outputFileUri = Uri.fromFile(file);
        // The target Uri is saved in preferences as well as in outputFileUri, so selectImage can
        // find it when the camera result carries no Uri.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putString("path", String.valueOf(outputFileUri));
        editor.apply();
        Log.e("SetUpProfile", "Uri is " + outputFileUri);
        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one explicit capture intent for each installed camera app, each told to write to
        // outputFileUri, so the chooser lists them beside the gallery picker.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            cameraIntents.add(intent);
        }
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The gallery GET_CONTENT intent is the chooser's main target, and the camera intents are
        // added as extra initial entries.
        Intent chooserIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.select_source));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        getActivity().startActivityForResult(chooserIntent, CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_REQUEST)
                selectImage(data);
        }
    }

    public void selectImage(Intent data) {
        // A null result Intent, or one whose action is ACTION_IMAGE_CAPTURE, counts as a camera
        // capture whose image is at the saved "path" Uri; any other result uses the Uri the
        // gallery returned.
        boolean isCamera = data == null;
        if (!isCamera) {
            final String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        Uri selectedImageUri;
        if (isCamera)
            selectedImageUri = Uri.parse(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("path", "error"));
        else
            selectedImageUri = data.getData();
        // A gallery result without a Uri also falls back to the saved path; if no path was ever
        // saved, the default string "error" is parsed instead.
        if (selectedImageUri == null) {
            selectedImageUri = Uri.parse(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("path", "error"));
        }
        Log.d("SetUpProfile", "Uri cropped is " + outputFileUri);
        Bitmap bitmap = Util.getBitmap(getActivity(), selectedImageUri);
        // When the Uri cannot be decoded into a bitmap, photoFile and the shown picture stay as
        // they were.
        if (bitmap != null) {
            File finalFile = new File(Util.getPath(getActivity(), selectedImageUri));
            photoFile = finalFile;
            user_profile_pic_iv.setImageBitmap(bitmap);
        }
    }
}
