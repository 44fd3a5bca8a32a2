/*
 * Shows and edits the signed-in user's profile: name, email, a masked password, the enabled
 * status, the photo and the list of purchased packages. Startup reads the login id from
 * preferences, fills the views from the shared CommonClass.currentUser and fetches the purchased
 * packages. Each edit (the name or email dialog, the password dialog, the status toggle, a camera
 * or gallery photo) sends a multipart request with Ion. On success, refreshTask fetches the
 * profile again, replaces CommonClass.currentUser and redraws the views. The fields progressDialog
 * and alertDialog are shared by these flows, so the callbacks dismiss whichever dialogs were
 * created last.
 */
package info.tallemex.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import info.tallemex.R;
import info.tallemex.adapters.PackageAdapter;
import info.tallemex.adapters.PurchagePackageAdapter;
import info.tallemex.helper.AppPreference;
import info.tallemex.helper.DialogUtility;
import info.tallemex.helper.NonScrollListView;
import info.tallemex.model.PackageList;
import info.tallemex.model.PurchagePackageList;
import info.tallemex.model.User;
import info.tallemex.utility.CommonClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The photo picker needs all three permissions. onClick checks them together and requests them
     * together under request code 123.
     */
    String[] permission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    CoordinatorLayout coordinatorLayout;
    NonScrollListView lvYourPackage;
    TextView tvEmail, tvNameHead, tvPassword, tvEnable;
    SwipeRefreshLayout swiperefreshs;
    CircleImageView civUserImage;
    ArrayList<PackageList> packageLists;
    PackageAdapter packageAdapter;
    ArrayList<PurchagePackageList> purchagePackageLists;
    PurchagePackageAdapter purchagePackageAdapter;
    /**
     * Login id read from preferences in onCreate and sent as the "id" part of every request, with
     * "" passed as the fallback.
     */
    String id;
    DialogUtility dialogUtility;
    /**
     * Each update call creates a new one, and the callback that finishes dismisses it. refreshTask
     * and userPackageListTasks check it for null because they can run before any update has
     * created it.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the most recently built edit dialog. The update callbacks dismiss it on success.
     */
    AlertDialog alertDialog;
    /**
     * Filled from the password dialog when Confirm is pressed and read by userChangePasswordTask,
     * which takes no parameters.
     */
    String oldpassword, newpassword, confirmpassword;
    /**
     * Set by getOutputMediaFile to the camera target path with a "file:" prefix. onActivityResult
     * strips the prefix to find the captured image.
     */
    String mCurrentPhotoPath;
    /**
     * Uri handed to the camera app as EXTRA_OUTPUT: a FileProvider content Uri on Android N and
     * later, a plain file Uri before that.
     */
    Uri picUri;
    /**
     * Absolute path of the image about to be uploaded, taken from the camera file or from a cache
     * copy of the gallery pick.
     */
    String imagePath;
    Bitmap imageBitmap;
    private static final String TAG = "UserProfileActivity";
    private static final String GET_PROFILE_URL = "https://app.example/api/get_profile.php";
    private static final String UPDATE_URL = "https://app.example/api/update_profile.php";
    private static final String PURCHAGE_PACKAGE_LISTS_URL = "https://app.example/api/get_purchase_packages.php";
    private static final String GET_NOTIFICATION_URL = "https://app.example/api/get_notification.php";
    private static final String UPDATE_PASSWORD_URL = "https://app.example/api/change_password.php";
    /**
     * Request codes that come back in onActivityResult: gallery is 1 and camera is 2, both
     * distinct from the permission code 123.
     */
    private static int CAMERA_REQUEST = 2, GALLERY_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Must run before the listeners below, since it assigns the views they attach to.
        initialize();
        tvPassword.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        tvNameHead.setOnClickListener(this);
        civUserImage.setOnClickListener(this);
        getSupportActionBar().setTitle("My Package");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        id = AppPreference.getString("SPF", "login_id", UserProfileActivity.this, "");
        Log.e(TAG, "user Profile id: " + id);
        // When offline, an indefinite snackbar is shown, but the rest of onCreate still runs and
        // its requests are still sent.
        if (!dialogUtility.checkInternetConnection(this)) {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, "Check your Internet Connetcion!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The RETRY action closes this screen.
                            finish();
                        }
                    });
            snackbar.setActionTextColor(Color.GREEN);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        // CommonClass.currentUser must already be set before this screen opens, and its status and
        // password must be non-null for the equals calls below.
        tvEmail.setText(CommonClass.currentUser.getEmail());
        tvNameHead.setText(CommonClass.currentUser.getName());
        tvPassword.setText(CommonClass.currentUser.getPassword());
        // Status is kept as the string "true" or "false"; any other value shows Disable.
        if (CommonClass.currentUser.getStatus().equals("true")){
            tvEnable.setText("Enable");
        } else {
            tvEnable.setText("Disable");
        }
        // An empty password hides the masked field entirely.
        if (CommonClass.currentUser.getPassword().equals("")) {
            tvPassword.setVisibility(View.GONE);
        } else {
            tvPassword.setVisibility(View.VISIBLE);
            tvPassword.setText(CommonClass.currentUser.getPassword());
        }
        // Picasso is only called with a non-empty image URL; otherwise the layout's own image
        // stays.
        if (CommonClass.currentUser.getImage() != null && !CommonClass.currentUser.getImage().equals("")) {
            Log.e(TAG, "Image: " + CommonClass.currentUser.getImage());
            Picasso.with(UserProfileActivity.this).load(CommonClass.currentUser.getImage()).into(civUserImage);
        }
        // The package list is fetched once on start and again on each pull-to-refresh.
        userPackageListTasks();
        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                userPackageListTasks();
                // Hides the spinner on a timer rather than when the request returns.
                refreshContent();
            }
        });
        tvEnable.setOnClickListener(this);
    }

    private void initialize() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        lvYourPackage = findViewById(R.id.lvYourPackage);
        tvEmail = findViewById(R.id.tvEmail);
        tvNameHead = findViewById(R.id.tvNameHead);
        civUserImage = findViewById(R.id.civUserImage);
        tvPassword = findViewById(R.id.tvPassword);
        // Masks the password text with dots, so the value from the server is never shown in clear.
        tvPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tvEnable = findViewById(R.id.tvEnable);
        swiperefreshs = findViewById(R.id.swiperefreshs);
    }

    @Override
    public void onClick(View v) {
        if (v == tvNameHead) {
            // The current text pre-fills the dialog, and the key names the form part the server
            // updates.
            userUpdateAlert(tvNameHead.getText().toString(), "name");
        }
        if (v == tvEmail) {
            userUpdateAlert(tvEmail.getText().toString(), "email");
        }
        if (v == tvPassword) {
            userUpdatePasswordAlert("", "Name", "password");
        }
        if (v == civUserImage) {
            // granted starts true and is ANDed with each check, so one missing permission leads to
            // a request for all three.
            boolean granted = true;
            for (String p : permission) {
                granted &= ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                selectImage();
            } else {
                // The answer arrives in onRequestPermissionsResult under code 123.
                ActivityCompat.requestPermissions(this, permission, 123);
            }
        }
        if (v == tvEnable){
            // The label flips at once, before the server answers. userUpdateTask restores it from
            // currentUser if the request fails, and refreshTask sets it from the server reply on
            // success. A status other than "true" or "false" does nothing.
            if (CommonClass.currentUser.getStatus().equals("true")){
                userUpdateTask("status", "false");
                tvEnable.setText("Disable");
            }else if (CommonClass.currentUser.getStatus().equals("false")){
                userUpdateTask("status", "true");
                tvEnable.setText("Enable");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 123:

                // Only the first result, CAMERA, is tested. On grant, onClick runs the check for
                // all three permissions again before the picker opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toasty.success(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                    onClick(civUserImage);

                } else {
                    Toasty.error(this, "Permission not granted", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void selectImage() {
        final CharSequence[] options = {"Camera", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The choice is matched by label text, so renaming an option means changing these
                // comparisons too.
                if (options[i].equals("Camera")) {
                    photoCameraIntent(CAMERA_REQUEST);
                } else if (options[i].equals("Choose from Gallery")) {
                    photoGalleryIntent(GALLERY_REQUEST);
                }
            }
        });
        builder.show();
    }

    private void photoGalleryIntent(int requestCode) {
        // The picker returns a content Uri in the result Intent, and onActivityResult copies it
        // into a cache file.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    private void photoCameraIntent(int requestCode) {
        Log.e(TAG, "photoCameraIntent");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo;
            // getOutputMediaFile also sets mCurrentPhotoPath, which onActivityResult needs in
            // order to find the photo.
            photo = getOutputMediaFile();
            Log.e(TAG, "File " + photo);
            // Creates the empty file before launch. A failure here is only logged, and the camera
            // is still started.
            if (!photo.exists()) {
                try {
                    photo.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // From N on, file Uris cannot be passed to other apps, so a FileProvider Uri under
            // authority info.tallemex is used and read access is granted with it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                picUri = FileProvider.getUriForFile(UserProfileActivity.this, "info.tallemex", photo);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, requestCode);
            } else {
                picUri = Uri.fromFile(photo);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Camera Exception " + e);
            e.printStackTrace();
            Toasty.info(this, "Please give permission", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures end here with no upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == CAMERA_REQUEST) {
                // The camera writes to the file chosen before launch, so the result Intent is not
                // read. The path comes from mCurrentPhotoPath with its "file:" prefix removed.
                imagePath = mCurrentPhotoPath.replace("file:", "");
            } else if (requestCode == GALLERY_REQUEST && data != null) {
                // Gallery content is copied into the cache dir under a millisecond timestamp name,
                // such as 1234567890123.jpg, so the upload gets a real File.
                File file = new File(getCacheDir(), new Date().getTime() + ".jpg");
                InputStream in = getContentResolver().openInputStream(data.getData());
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read returns -1 at the end of the stream. A
                // 20000-byte image takes writes of 8192, 8192 and 3616 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                imagePath = file.getAbsolutePath();
            } else {
                // Any other request code, or a gallery result without data, returns with no
                // upload.
                return;
            }
            userUploadImageTask(new File(imagePath));
        } catch (IOException e) {
            Log.e(TAG, "Image Exception " + e);
        }
    }

    private void userUploadImageTask(File image) {
        // This non-cancelable dialog stays up until refreshTask's callback or a failure branch
        // below dismisses it.
        progressDialog = new ProgressDialog(UserProfileActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Multipart request to the update endpoint with the login id and the image file under the
        // part name "image".
        Ion.with(UserProfileActivity.this)
                .load(UPDATE_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .setMultipartParameter("id", id)
                .setMultipartFile("image", image)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e(TAG, "Result received");
                        try {
                            // After a network error, result is null, so the JSONObject constructor
                            // throws and the catch dismisses the dialog.
                            JSONObject jsonObject = new JSONObject(result);
                            // On success, refreshTask takes over and closes the progress dialog
                            // once the new profile arrives.
                            if (jsonObject.getBoolean("success")) {
                                refreshTask();
                            } else {
                                Toasty.error(UserProfileActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private File getOutputMediaFile() {
        // Photos go to a fixed folder under the external storage root, which is created on first
        // use.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "BetNumber" + "/" + "Images" + "/";
        File mediaStorageDir = new File(root);
        Log.e(TAG, "getOutputMediaFile");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The name is the current time in milliseconds plus .jpg.
        String mImageName = new Date().getTime() + ".jpg";
        File mediaFile = new File(mediaStorageDir, mImageName);
        // The prefix is needed because onActivityResult removes "file:" before building the upload
        // File.
        mCurrentPhotoPath = "file:" + mediaFile.getAbsolutePath();
        return mediaFile;
    }

    /**
     * Serves both name and email: key is sent as the form part name and value pre-fills the text
     * box.
     */
    private void userUpdateAlert(String value, final String key) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserProfileActivity.this);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_profile, null);
        builder.setView(dialogLayout);
        alertDialog = builder.create();
        ImageView ivCross = dialogLayout.findViewById(R.id.ivCross);
        final EditText etName = dialogLayout.findViewById(R.id.etName);
        final Button btnSubmit = dialogLayout.findViewById(R.id.btnSubmit);
        etName.setText(value);
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or all-space input is refused with an error on the field; otherwise the
                // text is sent untrimmed.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    etName.setError("Please Enter your name");
                    btnSubmit.requestFocus();
                } else {
                    // The dialog stays open while the request runs. userUpdateTask closes it
                    // through alertDialog on success.
                    userUpdateTask(key, etName.getText().toString());
                }
            }
        });

        alertDialog.show();
    }

    /**
     * value pre-fills the old-password box; key is not read in this method.
     */
    private void userUpdatePasswordAlert(String value, String label, String key) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserProfileActivity.this);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.change_password_alert, null);
        builder.setView(dialogLayout);
        alertDialog = builder.create();
        ImageView ivCross = dialogLayout.findViewById(R.id.ivCross);
        final EditText etOld = dialogLayout.findViewById(R.id.etOld);
        final EditText etNewPass = dialogLayout.findViewById(R.id.etNewPass);
        final EditText etConfPass = dialogLayout.findViewById(R.id.etConfPass);
        Button btnConfirm = dialogLayout.findViewById(R.id.btnConfirm);
        // The label is replaced at once by value, so the box starts with value's text, which is
        // empty when called from onClick.
        etOld.setText(label);
        etOld.setText(value);

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are stored in fields because userChangePasswordTask reads them from
                // there.
                newpassword = etNewPass.getText().toString().trim();
                oldpassword = etOld.getText().toString().trim();
                confirmpassword = etConfPass.getText().toString().trim();
                // Checks stop at the first failure: an old password must be present, then the new
                // one must have at least 6 characters, then the confirmation must match. For
                // example, a new password of "abc12" fails on length before the match is tested.
                if (etOld.length() == 0) {
                    etOld.setError("Please Enter Old password");
                    etOld.requestFocus();
                } else if (etNewPass.length() < 6) {
                    etNewPass.setError("Password cannot be less than 6 charecters!");
                    etNewPass.requestFocus();
                } else if (!newpassword.equals(confirmpassword)) {
                    etConfPass.setError("Your new paasword & confirm password are not same");
                    etConfPass.requestFocus();
                } else {
                    userChangePasswordTask();
                }
            }
        });

        alertDialog.show();
    }

    private void userChangePasswordTask() {
        progressDialog = new ProgressDialog(UserProfileActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Sends the id, new_password and current_password parts; the server decides whether the
        // current password is right.
        Ion.with(UserProfileActivity.this)
                .load(UPDATE_PASSWORD_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .setMultipartParameter("id", id)
                .setMultipartParameter("new_password", newpassword)
                .setMultipartParameter("current_password", oldpassword)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e(TAG, "Result received");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            // On success, the profile is reloaded and the password dialog closes;
                            // the progress dialog is closed by refreshTask's callback.
                            if (status) {
                                Log.e(TAG, "Update sucess: ");
                                refreshTask();
                                alertDialog.dismiss();
                            } else {
                                Toasty.error(UserProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends one field, with key as the part name and value as its content; for example, key
     * "status" with value "false" disables the account.
     */
    private void userUpdateTask(final String key, String value) {
        progressDialog = new ProgressDialog(UserProfileActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Name, email and status all go to the same endpoint as the photo upload, told apart only
        // by the part name.
        Ion.with(UserProfileActivity.this)
                .load(UPDATE_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .setMultipartParameter("id", id)
                .setMultipartParameter(key, value)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e(TAG, "Result received");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Boolean status = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (status) {
                                Log.e(TAG, "Update sucess: ");
                                refreshTask();
                                alertDialog.dismiss();
                            } else {
                                Toasty.error(UserProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                // Resets the toggle label from the unchanged currentUser status,
                                // undoing the early flip done in onClick.
                                tvEnable.setText(CommonClass.currentUser.getStatus().equals("true") ? "Enable" : "Disable");
                            }
                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            tvEnable.setText(CommonClass.currentUser.getStatus().equals("true") ? "Enable" : "Disable");
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reloads the profile after each successful update. This callback is what closes the progress
     * dialog shown by the update call.
     */
    private void refreshTask() {
        Log.e(TAG, "refreshTask: ");
        Ion.with(UserProfileActivity.this)
                .load(GET_PROFILE_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .setMultipartParameter("id", id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e(TAG, "Result received");
                        // Dismissed before parsing, so the dialog closes whether the reply parses
                        // or not.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean status = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (status) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                // This local id shadows the field, so the field keeps the login id
                                // read at start.
                                String id = object.getString("id");
                                String name = object.getString("name");
                                String email = object.getString("email");
                                String password = object.getString("password");
                                String image = object.getString("image");
                                String enable = object.getString("status");
                                // The shared user object is replaced, so the status toggle in
                                // onClick reads the server's new status next time.
                                CommonClass.currentUser = new User(id, name, email, password, image, enable);
                                tvNameHead.setText(CommonClass.currentUser.getName());
                                tvEmail.setText(CommonClass.currentUser.getEmail());
                                tvPassword.setText(CommonClass.currentUser.getPassword());
                                // getString throws on any missing key, and the catch only logs, so
                                // a reply without one of these fields leaves the views as they
                                // were.
                                tvEnable.setText(enable.equals("true") ? "Enable" : "Disable");
                                Picasso.with(UserProfileActivity.this).load(CommonClass.currentUser.getImage()).into(civUserImage);
                                Toasty.success(UserProfileActivity.this, "Update Sucessfull", Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(UserProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ex.printStackTrace();
                            Log.e(TAG, "exception " + ex);
                        }
                    }
                });
    }

    /**
     * Fetches the purchased packages for the login id and builds a new adapter each time.
     */
    private void userPackageListTasks() {
        Ion.with(UserProfileActivity.this)
                .load(PURCHAGE_PACKAGE_LISTS_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .setMultipartParameter("id", id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e(TAG, "Result purchage : " + result);
                        // Also closes any progress dialog still open, since this can run while an
                        // update is in flight.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean status = jsonObject.getBoolean("success");
                            // The message is read and dropped; a reply without it throws into the
                            // catch and the list stays as it was.
                            jsonObject.getString("message");
                            // When success is false, nothing on screen changes and no message is
                            // shown.
                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // A new list for each call, so a refresh replaces the old entries
                                // instead of adding to them.
                                purchagePackageLists = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String id = object.getString("id");
                                    String p_id = object.getString("package_id");
                                    String p_name = object.getString("package_name");
                                    String type = object.getString("type");
                                    String payment = object.getString("payment");
                                    String days_duration = object.getString("days_duration");
                                    String purchase_date = object.getString("purchase_date");
                                    String expiration_date = object.getString("expiration_date");
                                    // The constructor takes the package name before the package
                                    // id, the reverse of the order they are read above.
                                    purchagePackageLists.add(new PurchagePackageList(id, p_name, p_id, type, payment,
                                            days_duration, purchase_date, expiration_date));
                                    Log.e(TAG, "Type : " + type);
                                }
                                purchagePackageAdapter = new PurchagePackageAdapter(UserProfileActivity.this,
                                        R.layout.item_package, purchagePackageLists, "userProfile");
                                // Replacing the adapter redraws the list with the new entries.
                                lvYourPackage.setAdapter(purchagePackageAdapter);
                            }
                        } catch (Exception ex) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ex.printStackTrace();
                            Log.e(TAG, "exception " + ex);
                        }
                    }
                });
    }

    /**
     * Created on the UI thread, so the Handler posts to the main looper, where the refresh view
     * may be touched.
     */
    private void refreshContent() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after the pull, whether or not the package request has finished.
                swiperefreshs.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen with the same slide animation as Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after super.onBackPressed finishes the activity, so it
        // applies to this exit.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }


}
