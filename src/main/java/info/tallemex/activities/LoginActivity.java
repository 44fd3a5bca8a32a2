/*
 * Collects an email and password, rejects either one when blank after trimming, and posts both as
 * multipart fields to the login endpoint through Ion. On a successful reply the user object in
 * "data" is read, and its id and password are stored in preferences. The user is kept in
 * CommonClass.currentUser, and the screen hands over to HomeActivity and finishes. On a failed
 * reply the server's message appears as an error toast. A progress dialog blocks input while the
 * request runs.
 */
package info.tallemex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import es.dmoral.toasty.Toasty;

import info.tallemex.R;
import info.tallemex.helper.AppPreference;
import info.tallemex.helper.DialogUtility;
import info.tallemex.helper.config;
import info.tallemex.model.User;
import info.tallemex.utility.CommonClass;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    private static final String LOGIN_URL = config.HTTPS_URL + "/login.php";
    CoordinatorLayout coordinatorLayout;
    EditText etEmail, etPassword;
    Button btnLogin;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Login");
        initialize();
        // The connection check only shows a notice; the login button is still wired below.
        if (!DialogUtility.checkInternetConnection(LoginActivity.this)) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Check your Internet Connetcion!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The RETRY action closes the login screen.
                            finish();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        // The activity itself is the listener, and onClick tells views apart by identity.
        btnLogin.setOnClickListener(this);
    }

    private void initialize() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v == btnLogin) {
            String email = etEmail.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            // Checks run in order, so with both fields empty only the email error shows; for
            // example, an email of "  " trims to "" and is rejected.
            if (email.equals("")) {
                etEmail.setError("Enter your email");
            } else if (password.equals("")) {
                etPassword.setError("Enter your password");
            } else {
                // The trimmed values are sent, so spaces at either end of the password are
                // dropped.
                userLoginTask(email, password);
            }
        }
    }

    private void userLoginTask(String email, String password) {
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        // Not cancelable, so the form cannot be resubmitted until the callback dismisses the
        // dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Ion.with(LoginActivity.this)
                .load(LOGIN_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .setMultipartParameter("email", email)
                .setMultipartParameter("password", password)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Dismissed before parsing, so the dialog closes whatever the reply holds.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Logs only that a reply arrived; the body is not written out.
                            Log.e(TAG, "result received");
                            boolean success = jsonObject.getBoolean("success");
                            // The message is used only when success is false, as the toast text.
                            String message = jsonObject.getString("message");
                            if (success) {
                                // Here "data" is a single object, not an array.
                                JSONObject dataArray = jsonObject.getJSONObject("data");
                                String id = dataArray.getString("id");
                                String name = dataArray.getString("name");
                                String email = dataArray.getString("email");
                                // This password comes from the server reply, not from the form,
                                // and it is what gets stored below.
                                String password = dataArray.getString("password");
                                String image = dataArray.getString("image");
                                String status = dataArray.getString("status");
                                // Written under CommonClass.SPF, the same key that logout in
                                // HomeActivity passes to AppPreference.delete.
                                AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, id, LoginActivity.this);
                                AppPreference.setString(CommonClass.SPF, CommonClass.PASSWORD, password, LoginActivity.this);
                                // Kept in a static field of CommonClass, so it lasts for the life
                                // of the process.
                                CommonClass.currentUser = new User(id, name, email, password, image, status);
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                                // Finishing here keeps back on the home screen from returning to
                                // login.
                                finish();
                            } else {
                                Toasty.error(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                            Log.e(TAG, "exception " + ex1);
                        }
                    }
                });
    }
}
