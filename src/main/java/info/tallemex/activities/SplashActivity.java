/*
 * Shows a splash text fetched from the server, then decides where to go next. With no stored login
 * id it opens LoginActivity after five seconds. Otherwise it loads the profile, stores it as the
 * current user and opens HomeActivity, falling back to LoginActivity when that fails.
 * userSplashTask is started before loginId is read in onCreate. Ion delivers its callback on the
 * main thread, so the callback runs only after onCreate has returned and loginId is set.
 */
package info.tallemex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import info.tallemex.R;
import info.tallemex.helper.AppPreference;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.User;
import info.tallemex.utility.CommonClass;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity{

    private static final String GET_PROFILE_URL = "https://tips.example/api/get_profile.php";
    private static final String TAG = "SplashActivity";
    private final static String SPLASH_URL = "https://tips.example/api/show_home_betting_tips.php";
    /**
     * Five seconds (5000 ms), counted from when the splash response arrives, before a user who is
     * not logged in is sent to the login screen.
     */
    private static int SPLASH_TIME_OUT = 5*1000;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;
    TextView tvSplashText;
    ImageView ivAppLogo;
    String loginId;
    DialogUtility dialogUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initialize();
        // The request starts before the connectivity check, so it is attempted even offline; its
        // callback still routes the user afterwards.
        userSplashTask();
        if (!DialogUtility.checkInternetConnection(SplashActivity.this)) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Check your Internet Connetcion!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        // An empty string means no one is logged in; userSplashTask's callback branches on exactly
        // that value.
        loginId = AppPreference.getString("SPF", "login_id", this, "");
        Log.e(TAG, "onCreate: "+ loginId);
        // The instance token is fetched here only to be logged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("SplashActivity", "newToken : " + newToken);
            }
        });

    }

    private void initialize() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        tvSplashText = findViewById(R.id.tvSplashText);
        ivAppLogo = findViewById(R.id.ivAppLogo);
    }

    /**
     * Posts the stored id and, on success, builds a User from six string fields of "data", stores
     * it in CommonClass.currentUser and opens HomeActivity. A false success, a missing field or a
     * failed request leads to the login screen instead.
     */
    private void userGetProfileTask(){
        Log.e(TAG, "LoginId: " + loginId);
        Log.e(TAG, "userGetProfileTask: " );

        Ion.with(SplashActivity.this)
                .load(GET_PROFILE_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .setMultipartParameter("id", loginId)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The splash dialog was already dismissed by userSplashTask; the null
                        // check only guards the repeated dismiss.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.e(TAG, "Splash Result received");
                            boolean success = jsonObject.getBoolean("success");
                            String msg = jsonObject.getString("message");
                            if (success) {
                                JSONObject dataArray = jsonObject.getJSONObject("data");
                                String id = dataArray.getString("id");
                                String name = dataArray.getString("name");
                                String email = dataArray.getString("email");
                                String password = dataArray.getString("password");
                                String image = dataArray.getString("image");
                                String status = dataArray.getString("status");
                                CommonClass.currentUser = new User(id, name, email, password, image, status);
                                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                                finish();

                            }
                        }catch (Exception ex1){
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ex1.printStackTrace();
                            Log.e(TAG, "exception " + ex1);
                        }
                        // No profile: log in again
                        if (!isFinishing()) {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                            finish();
                        }
                    }
                });
    }

    /**
     * Shows a non-cancelable dialog and fetches the home tips. Each item's description overwrites
     * the splash text, so with three items the third one is shown, and an empty array leaves the
     * layout's own text.
     */
    private void userSplashTask() {
        progressDialog = new ProgressDialog(SplashActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Ion.with(SplashActivity.this)
                .load(SPLASH_URL)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Dismissed before parsing so the dialog closes on every path. A parse
                        // failure is only logged, and routing below still runs.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.e(TAG, "result : "+result);
                            boolean success = jsonObject.getBoolean("success");
                            String msg = jsonObject.getString("message");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataArray = jsonArray.getJSONObject(i);
                                    String id = dataArray.getString("id");
                                    String description = dataArray.getString("description");
                                    String betting_tips_image = dataArray.getString("betting_tips_image");
                                    tvSplashText.setText(description);
                                }
                            }
                        }catch (Exception ex1){
                            ex1.printStackTrace();
                            Log.e(TAG, "exception1 "+ex1 );
                        }

                        // Not logged in: show the splash, then go to login; otherwise load the profile
                        if (loginId.equals("")) {
                            // The delay is counted from when the response arrives, so the fetched
                            // text stays visible for five seconds before the login screen opens.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                                    finish();
                                }
                            }, SPLASH_TIME_OUT);
                        } else {
                            userGetProfileTask();
                        }
                    }
                });
    }

}
