package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.Util;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the phone number with all but its last four characters masked. Submit returns result code
 * 1 to the caller and closes the screen.
 */
public class OtpActivity extends AppCompatActivity{

    private Button mbtnSubmit;
    private String mPhoneNo,mStar;
    private TextView mtvMessage,mtvResend;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        mContext=this;

        initiateUi();
    }

    /*
     * this
     * use for initilaisation view
     * @param none
     * @return none
     * */
    private void initiateUi(){

        mbtnSubmit=findViewById(R.id.btnSubmit);
        mtvMessage=findViewById(R.id.txt_message);
        mtvResend=findViewById(R.id.txtResendOtp);

        mPhoneNo=getIntent().getStringExtra("no");

        // hiddenCount is the number of characters to hide. For example, "9876543210" has length 10,
        // so 6 are hidden and the text ends "****** 3210". The "no" extra must be at least four
        // characters long, or substring throws.
        int hiddenCount=mPhoneNo.length()-4;

        String mLastNos=mPhoneNo.substring(hiddenCount);

        setStarNumber(hiddenCount);

        mtvMessage.setText(getResources().getString(R.string.txt_otp)+" "+mStar+" "+mLastNos);

        mbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(OtpActivity.this,RegisterActivity.class);
                // The result code is 1, not RESULT_OK (-1), so the caller has to test for 1.
                setResult(1,intent);
                finish();

            }
        });

        mtvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callApi();
            }
        });

    }

    private void callApi(){
        try {
            callApiForFirstOtp(APIRequest.firstOtp(mPhoneNo));
        } catch (Exception e) {
        }
    }

    // api calling for firstotp calling

    private void callApiForFirstOtp(Map<String,Object> mOtpMap){
        Util.showProgress(mContext);
        MyApiEndpointInterface apiEndpointInterface= TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> api=apiEndpointInterface.firstOtp(mOtpMap);
        api.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    Util.hideProgress();
                    // The body is parsed only to check that it has a "response" object. The screen
                    // closes on success and stays open if parsing throws.
                    new JSONObject(Util.convertRetrofitResponce(response))
                            .getJSONObject("response");

                    finish();

                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.hideProgress();
            }
        });
    }

    /*
     * this
     * get param number and based set * as per number
     *
     * @param i number
     * @return none
     * */

    private void setStarNumber(int i){

        // One star is used per hidden character, for counts 1 to 12, which means numbers 5 to 16
        // characters long. Any other count leaves mStar as it was.
        if (i==1)
            mStar="*";
        else if (i==2)
            mStar="**";
        else if (i==3)
            mStar="***";
        else if (i==4)
            mStar="****";
        else if (i==5)
            mStar="*****";
        else if (i==6)
            mStar="******";
        else if (i==7)
            mStar="*******";
        else if (i==8)
            mStar="********";
        else if (i==9)
            mStar="*********";
        else if (i==10)
            mStar="**********";
        else if (i==11)
            mStar="***********";
        else if (i==12)
            mStar="************";

    }
}
