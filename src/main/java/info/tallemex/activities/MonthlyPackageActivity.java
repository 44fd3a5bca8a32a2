/*
 * Shows one subscription package passed in by the launching Intent, lets the user choose one of
 * its price options and buys that option through the BillingProcessor wrapper around Play billing.
 * onCreate reads the ItemPackageList and the "title" extra and splits each "amount,sku" price
 * string. It then fills the price views and sets the shared fields amount, packageDayDuration,
 * packaheType, tableType and googlePlayPackageId, which onClick overwrites whenever a price row is
 * tapped. The buy button starts a purchase for the current googlePlayPackageId; when bp reports
 * onProductPurchased, userPurchagePackageTask posts the current field values to the server and
 * shows its reply. onActivityResult must pass results to bp for the billing callbacks to fire, and
 * onDestroy releases bp.
 */
package info.tallemex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import es.dmoral.toasty.Toasty;

import info.tallemex.R;
import info.tallemex.helper.AppPreference;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.ItemPackageList;

import org.json.JSONObject;

public class MonthlyPackageActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    private static final String TAG = "MonthlyPackageActivity";
    static final String ITEM_SKU = "monthly_betnumbers.pckg";
    /**
     * Product id handed to bp.purchase. It holds the second field of the selected "amount,sku"
     * string and is replaced each time a price row is chosen.
     */
    String googlePlayPackageId;
    TextView tvThreeMonth, tvOneRupee, tvThreeRupee, tvOneMonth, tvDiscription;
    Button btnVipBuy;
    CoordinatorLayout coordinatorLayout;
    SwipeRefreshLayout swiperefreshs;
    MaterialRippleLayout reOneMonth;
    LinearLayout llPerMonth, llPerThreeMonth;
    BillingProcessor bp;
    DialogUtility dialogUtility;
    /**
     * amount is the selected price with the euro sign removed, and the server receives it as
     * payment. packageDayDuration, packaheType and tableType are sent with it, and every branch
     * that sets amount also sets these three.
     */
    String discription, id, image, perMonth, perThreeMonth, weekend_tickets_amount, amount, amountMonth, title, packageName, packageDayDuration, amountPackageOne, amountPackageTwo, amountPackageWeek, payment, packageid, tableType, packaheType;
    ImageView ivVip;
    /**
     * Split results of the price strings: index 0 is the amount and index 1 the sku. In weekly
     * mode amountperThreemonth holds the split weekend ticket price instead, so the three-month
     * row reads the weekly sku from it.
     */
    String[] amountpermonth;
    String[] amountperThreemonth;

    /**
     * Target app and request code for the UPI intent built in userPaymentTasks. Its result reaches
     * onActivityResult, which offers it to bp first.
     */
    String GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";
    int GOOGLE_PAY_REQUEST_CODE = 123;

    ProgressDialog progressDialog;
    /**
     * License key given to BillingProcessor, which uses it to check the signatures of purchase
     * data.
     */
    String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo44nPlCl0/NC7wbSKM5LQhi0N+y1tyIbCGLXWjs7OKJfAUfsvI1sW+DTEIY22ETRX5s2WKOkbDkIojy8tkhwEg3FOz4Lz34yVDv7JYyBhJt1QC+wGkPSulBJ/lysR1GqXKGdE/xNk5QBZE59cs4jEYvia1elUtUtN/t+8Ji8P1IXGtUktNiKNpGRyK3hjL+VNnqOUDbSnlUyh2MKZxUd781oTGz4Uh0lRb2ZooPmqaKqlPmWeL0Q5lMdQC2TX4ZgjVRNOYXuUkUaINbkmsT5aAzwv4fSL/2W0Gk9ybYiuoWL/JswhLdMia0IIY4rKF31FwBinrp8/ryTrRqigwbY4wIDAQAB";
    /**
     * Endpoint that records a completed purchase; userPurchagePackageTask posts multipart fields
     * to it.
     */
    private static final String USER_PURCHAGE_PACKAGE_URL = "https://betnumbersapp.com/betnumberapp/api/package_purchase.php";
    ItemPackageList itemPackageLists;
    String totalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_package);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be bound before the code below writes prices into them and attaches
        // listeners.
        initialize();
        // Login id stored under the "SPF" preferences. It is "" when nothing is stored, and it is
        // sent later as user_id.
        id = AppPreference.getString("SPF", "login_id", this, "");
        Log.e(TAG, "user Profile id: " + id);
        // Without a connection an indefinite snackbar appears whose RETRY action closes the
        // screen. Setup still continues below, so the prices are filled in either way.
        if (!DialogUtility.checkInternetConnection(this)) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Check your Internet Connetcion!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            snackbar.setActionTextColor(Color.RED);
            View snackbarView = snackbar.getView();
            // Recolours the snackbar's own message view, looked up by the support library id
            // snackbar_text.
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        // Both the "itemPackageDetails" and "title" extras are used straight away, so the launcher
        // has to supply them.
        itemPackageLists = (ItemPackageList) getIntent().getSerializableExtra("itemPackageDetails");
        title = getIntent().getStringExtra("title");
        packageName = itemPackageLists.getName();
        getSupportActionBar().setTitle(packageName);
        perMonth = itemPackageLists.getAmountPerMonth();
        perThreeMonth = itemPackageLists.getAmountPerThreeMonth();
        image = itemPackageLists.getImage();
        weekend_tickets_amount = itemPackageLists.getWeekendTicketsAmount();
        packageid = itemPackageLists.getId();
        discription = itemPackageLists.getDiscription();
        Log.e(TAG, "id " + id);
        Log.e(TAG, "packageid: " + packageid);
        Log.e(TAG, "packageName: " + packageName);
        Log.e(TAG, "perMonth: " + perMonth);
        Log.e(TAG, "perThreeMonth: " + perThreeMonth);
        Log.e(TAG, "weekend_tickets_amount: " + weekend_tickets_amount);
        Log.e(TAG, "amountPackageWeek: " + amountPackageWeek);
        // Package amounts arrive as "amount,googlePlaySku"
        if (title.equals("monthy")) {
            // Example: a perMonth of "9.99,pkg_a" gives amountPackageOne "9.99" and
            // googlePlayPackageId "pkg_a". Only the amount is taken from the three-month string
            // here; its sku is read when that row is tapped. A title other than "monthy" or
            // "weekly" leaves all of these fields null.
            amountpermonth = perMonth.split(",");
            amountPackageOne = amountpermonth[0];
            googlePlayPackageId = amountpermonth[1];
            amountperThreemonth = perThreeMonth.split(",");
            amountPackageTwo = amountperThreemonth[0];
        } else if (title.equals("weekly")) {
            amountperThreemonth = weekend_tickets_amount.split(",");
            amountPackageWeek = amountperThreemonth[0];
            googlePlayPackageId = amountperThreemonth[1];
        }
        // Monthly mode preselects the one-month row with a 30-day duration. A perMonth of exactly
        // "0" shows FREE and hides the three-month row, leaving tvOneRupee with its layout text.
        if (title.equals("monthy")) {
            llPerMonth.setBackgroundResource(R.drawable.select_ract_btn);
            packageDayDuration = "30";
            packaheType = "Monthly";
            tableType = "package";
            if (perMonth.equals("0")) {
                tvOneMonth.setText("FREE");
                llPerThreeMonth.setVisibility(View.GONE);
            } else {
                tvThreeMonth.setText("/ 3 Month");
                tvThreeRupee.setText("€" + amountPackageTwo);
                tvOneMonth.setText("/ Month");
                tvOneRupee.setText("€" + amountPackageOne);
                Log.e(TAG, "amountPackage: " + amountPackageOne);
                Log.e(TAG, "amountPackage1: " + amountPackageTwo);
            }
            // The amount is read back from the displayed text, so "€9.99" becomes "9.99".
            amountMonth = tvOneRupee.getText().toString();
            amount = amountMonth.replaceAll("€", "");
        } else if (title.equals("weekly")) {
            // Weekly mode hides the one-month ripple row and reuses the three-month row for the
            // weekend price, with 7 days and table "weekly_packages". weekend_tickets_amount is
            // overwritten with the displayed text.
            tvThreeMonth.setText("Only Available Weekend");
            tvThreeRupee.setText("€" + amountPackageWeek);
            reOneMonth.setVisibility(View.GONE);
            llPerThreeMonth.setBackgroundResource(R.drawable.select_ract_btn);
            weekend_tickets_amount = tvThreeRupee.getText().toString();
            amount = weekend_tickets_amount.replaceAll("€", "");
            packageDayDuration = "7";
            packaheType = "Weekly";
            tableType = "weekly_packages";
        }
        // Lets a long description scroll inside its TextView.
        tvDiscription.setMovementMethod(new ScrollingMovementMethod());
        tvDiscription.setText("Description : " + discription);
        // The activity is its own billing handler, so bp reports through onBillingInitialized,
        // onProductPurchased and onBillingError below.
        bp = new BillingProcessor(this, base64EncodedPublicKey, this);
        // Pull-to-refresh reloads nothing; refreshContent only hides the spinner after a delay.
        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        btnVipBuy.setOnClickListener(this);
        llPerThreeMonth.setOnClickListener(this);
        llPerMonth.setOnClickListener(this);
    }

    private void initialize() {
        tvOneMonth = (TextView) findViewById(R.id.tvOneMonth);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        tvThreeMonth = (TextView) findViewById(R.id.tvThreeMonth);
        btnVipBuy = (Button) findViewById(R.id.btnVipBuy);
        ivVip = (ImageView) findViewById(R.id.ivVip);
        tvOneRupee = (TextView) findViewById(R.id.tvOneRupee);
        tvThreeRupee = (TextView) findViewById(R.id.tvThreeRupee);
        llPerMonth = (LinearLayout) findViewById(R.id.llPerMonth);
        llPerThreeMonth = (LinearLayout) findViewById(R.id.llPerThreeMonth);
        reOneMonth = (MaterialRippleLayout) findViewById(R.id.reOneMonth);
        tvDiscription = (TextView) findViewById(R.id.tvDiscription);
        swiperefreshs = (SwipeRefreshLayout) findViewById(R.id.swiperefreshs);
    }

    @Override
    public void onClick(View view) {
        if (view == btnVipBuy) {
            // Starts the billing flow for the current sku. The outcome returns through
            // onActivityResult, then bp, then onProductPurchased or onBillingError.
            bp.purchase(this, googlePlayPackageId);
            Log.e(TAG, "googlePlayPackageId: "+googlePlayPackageId);
        }
        // Selecting the one-month row swaps the highlight and resets every purchase field to the
        // 30-day monthly values, taking the sku from amountpermonth[1].
        if (view == llPerMonth) {
            llPerMonth.setBackgroundResource(R.drawable.select_ract_btn);
            llPerThreeMonth.setBackgroundResource(R.drawable.btn_green);
            amountMonth = tvOneRupee.getText().toString();
            amount = amountMonth.replaceAll("€", "");
            Log.e(TAG, "amount: " + amount);
            packageDayDuration = "30";
            packaheType = "Monthly";
            tableType = "package";
            googlePlayPackageId = amountpermonth[1];
        }
        if (view == llPerThreeMonth) {
            // In weekly mode this row re-applies the 7-day weekly values. In monthly mode it
            // selects 90 days, still with type "Monthly" and table "package", and the sku after
            // the comma in perThreeMonth.
            if (title.equals("weekly")) {
                llPerThreeMonth.setBackgroundResource(R.drawable.select_ract_btn);
                weekend_tickets_amount = tvThreeRupee.getText().toString();
                amount = weekend_tickets_amount.replaceAll("€", "");
                Log.e(TAG, "amount: " + amount);
                packageDayDuration = "7";
                packaheType = "Weekly";
                tableType = "weekly_packages";
                googlePlayPackageId = amountperThreemonth[1];
            } else {
                llPerMonth.setBackgroundResource(R.drawable.btn_green);
                llPerThreeMonth.setBackgroundResource(R.drawable.select_ract_btn);
                amountMonth = tvThreeRupee.getText().toString();
                amount = amountMonth.replaceAll("€", "");
                Log.e(TAG, "amount: " + amount);
                packageDayDuration = "90";
                packaheType = "Monthly";
                tableType = "package";
                googlePlayPackageId = amountperThreemonth[1];
            }
        }
    }

    private void userPaymentTasks() {
        Uri uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", "payee@examplebank")
                .appendQueryParameter("pn", "Example Payee")
                .appendQueryParameter("mc", "5555550100")
                .appendQueryParameter("tr", "123456789")
                .appendQueryParameter("tn", "Package payment")
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .appendQueryParameter("url", "")
                .build();

        Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
        upiPayIntent.setData(uri);
        upiPayIntent.setPackage(GOOGLE_PAY_PACKAGE_NAME);

        MonthlyPackageActivity.this.startActivityForResult(upiPayIntent, GOOGLE_PAY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // handleActivityResult returns true when bp consumed the result from its own purchase
        // flow, and only other results go to super. Skipping this call would keep
        // onProductPurchased from ever firing.
        if (!bp.handleActivityResult(requestCode, responseCode, data))
            super.onActivityResult(requestCode, responseCode, data);
    }

    private void getFCMId() {
        // Fetches the Firebase instance id token asynchronously and only logs it. Tying the
        // listener to this activity drops it once the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.e("newToken", newToken);
                    }
                });
    }

    private void userPurchagePackageTask() {
        Log.e(TAG, "id " + id);
        Log.e(TAG, "packageid: " + packageid);
        Log.e(TAG, "packaheType: monthly");
        Log.e(TAG, "payment: " + amount);
        Log.e(TAG, "packageDayDuration: " + packageDayDuration);
        // The non-cancelable dialog blocks input until the server replies. The values posted are
        // those the fields hold now, meaning the last selected row.
        progressDialog = new ProgressDialog(MonthlyPackageActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Ion.with(MonthlyPackageActivity.this)
                .load(USER_PURCHAGE_PACKAGE_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .setMultipartParameter("user_id", id)
                .setMultipartParameter("package_id", packageid)
                .setMultipartParameter("type", packaheType)
                .setMultipartParameter("payment", amount)
                .setMultipartParameter("days_duration", packageDayDuration)
                .setMultipartParameter("table_type", tableType)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The reply should be JSON with a boolean "success" and a string
                        // "message", shown as a green or red toast. Any exception while parsing,
                        // including a missing key, ends in the catch, which only logs it, so the
                        // user sees no message.
                        progressDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(result);
                            Log.e(TAG, "Result: " + result);
                            boolean success = obj.getBoolean("success");
                            String message = obj.getString("message");
                            if (success) {
                                Toasty.success(MonthlyPackageActivity.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(MonthlyPackageActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            e1.printStackTrace();
                            Log.e(TAG, "exception " + e1);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen with the same slide animation as Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection opened in onCreate.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

        // Every reported purchase leads to the server post. That post sends the currently selected
        // fields rather than productId or details.
        userPurchagePackageTask();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Every billing error shows the same short message; errorCode and error are not shown to
        // the user.
        Toast.makeText(this, "something went wrong", Toast.LENGTH_SHORT).show();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void refreshContent() {
        // The Handler posts to the main thread, so the spinner is hidden there after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swiperefreshs.setRefreshing(false);
            }
        }, 1000);
    }
}
