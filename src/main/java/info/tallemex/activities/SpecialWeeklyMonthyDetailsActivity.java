/*
 * Shows one special deal passed in through the launching Intent and sells it through Google Play
 * billing, then records the sale on the server. onCreate reads the deal, splits each special
 * amount into a price and a Play product id, and sets the default selection. onClick lets the user
 * switch between the one-month and three-month options and starts the purchase. When the
 * BillingProcessor reports a completed purchase, userPurchagePackageTask posts whatever amount,
 * duration, type and table fields the last selection left in the shared fields.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import es.dmoral.toasty.Toasty;

import info.tallemex.R;
import info.tallemex.helper.AppPreference;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.SpecialDealsList;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the two option boxes and the buy button, and as the billing
 * handler whose callbacks finish the purchase.
 */
public class SpecialWeeklyMonthyDetailsActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    private static final String TAG = "SpecialWeeklyMonthy";
    private static final String SPECIAL_DEALS_MONTHY = "https://tips.example/api/show_special_deal.php";
    /**
     * Endpoint that userPurchagePackageTask posts the finished purchase to, as multipart form
     * fields.
     */
    private static final String USER_PURCHAGE_PACKAGE_URL = "https://tips.example/api/package_purchase.php";
    DialogUtility dialogUtility;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;
    LinearLayout llOneMonth, llThreeMonth;
    TextView tvAmountThreeMonth, tvAmountPerMonth, tvSpeAmountPerMonth, tvPackageName, tvAmount, tvSpeThreeMonth, tvSpeAmountThreeMonth, tvDiscription;
    Button btnBuy;
    /**
     * amount, packageDayDuration, packaheType, tableType and googlePlayPackageId hold the current
     * selection. onCreate gives them defaults and onClick overwrites them. They are read when the
     * buy button is pressed and again when the purchase completes.
     */
    String id, title, packageName, perMonth, perThreeMonth, discription, spclWeekendTickets, amountWeekly, googlePlayPackageId, weekendTicket, specialAmount, packageDayDuration, packaheType, packageid, tableType, payment, amount, amountOne, amountThree, SpclAmuntPerMonth, SpclAmuntPer3Month;
    /**
     * The split arrays are kept as fields so that onClick can re-read the Play product id at index
     * 1 whenever the selection changes.
     */
    String[] amountperOnemonth, amountperThreemonth;
    SpecialDealsList specialDealsLists;
    BillingProcessor bp;
    /**
     * Package name and request code used by userPaymentTasks; onActivityResult matches the same
     * code to recognise the Google Pay reply.
     */
    String GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";
    int GOOGLE_PAY_REQUEST_CODE = 123;
    SwipeRefreshLayout swiperefreshs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize must run after setContentView, because findViewById only finds views once the
        // layout has been inflated.
        setContentView(R.layout.activity_special_weekly_monthy_details);
        initialize();
        getSupportActionBar().setTitle("Special Deals");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The logged-in user's id, read from the "SPF" preferences with an empty default; it is
        // sent as user_id on purchase.
        id = AppPreference.getString("SPF", "login_id", this, "");
            Log.e(TAG, "user Profile id: " + id);
        // When offline, an indefinite snackbar is shown whose RETRY action simply closes the
        // screen; the rest of onCreate still runs.
        if (!DialogUtility.checkInternetConnection(SpecialWeeklyMonthyDetailsActivity.this)) {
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
        // The processor is created with a null license key and this activity as the handler.
        // Purchase results come back through onActivityResult and the callbacks at the bottom of
        // the class.
        bp = new BillingProcessor(this, null, this);

        // Both the "SpecialDeals" serializable extra and the "title" extra must be present;
        // without the deal, the next line throws.
        specialDealsLists = (SpecialDealsList) getIntent().getSerializableExtra("SpecialDeals");
        title = getIntent().getStringExtra("title");
        packageName = specialDealsLists.getPackageName();
        perMonth = specialDealsLists.getAmountPerMonth();
        perThreeMonth = specialDealsLists.getAmountPer3month();
        SpclAmuntPerMonth = specialDealsLists.getSpecialAmountPerMonth();
        SpclAmuntPer3Month = specialDealsLists.getSpecialAmountPer3Month();
        spclWeekendTickets = specialDealsLists.getSpclWeekendTickets();
        weekendTicket = specialDealsLists.getWeekendTickets();
        packageid = specialDealsLists.getId();
        discription = specialDealsLists.getDescription();

        tvPackageName.setText(packageName);
        tvDiscription.setMovementMethod(new ScrollingMovementMethod());
        tvDiscription.setText("Description : " + discription);

        Log.e(TAG, "discription: " + discription);


            Log.e(TAG, "id " + id);
        Log.e(TAG, "packageid: " + packageid);
        Log.e(TAG, "packageName: " + packageName);
        Log.e(TAG, "perMonth: " + perMonth);
        Log.e(TAG, "perThreeMonth: " + perThreeMonth);
        Log.e(TAG, "weekend_tickets_amount: " + weekendTicket);

        // Each special amount is stored as "amount,googlePlayProductId"
        if (title.equals("spmonthy")) {
            // For example, "9.99,month_deal" splits into amountOne "9.99" and product id
            // "month_deal". A value with no comma throws at index 1.
            amountperOnemonth = SpclAmuntPerMonth.split(",");
            amountOne = amountperOnemonth[0];
            googlePlayPackageId = amountperOnemonth[1];
            amountperThreemonth = SpclAmuntPer3Month.split(",");
            // Only the price is taken for three months here; its product id is read from index 1
            // when the three-month box is tapped.
            amountThree = amountperThreemonth[0];

        } else if (title.equals("spweekly")) {
            // The weekly deal uses the weekend ticket string, so amountperThreemonth stays null in
            // this mode.
            amountperOnemonth = spclWeekendTickets.split(",");
            amountWeekly = amountperOnemonth[0];
            googlePlayPackageId = amountperOnemonth[1];
            Log.e(TAG, "amountWeekly: " + amountWeekly);
            Log.e(TAG, "googlePlayPackageId: " + googlePlayPackageId);
        }

        // A title other than "spmonthy" or "spweekly" fills no amounts and leaves the selection
        // fields null.
        if (title.equals("spmonthy")) {
            tvAmountPerMonth.setText("\u20ac" + perMonth + " / Month amount");
            tvAmountThreeMonth.setText("\u20ac" + perThreeMonth + " / 3 Month amount");
            tvSpeAmountPerMonth.setText("/ Month special amount");
            tvAmount.setText("\u20ac" + amountOne);
            tvSpeAmountThreeMonth.setText("/ 3 Month special amount");
            tvSpeThreeMonth.setText("\u20ac" + amountThree);

            llOneMonth.setBackgroundResource(R.drawable.select_ract_btn);

            // The amount is read back from the displayed text with the euro sign stripped: "€9.99"
            // becomes "9.99". The one-month box is therefore the default selection.
            specialAmount = tvAmount.getText().toString();
            amount = specialAmount.replaceAll("\u20ac", "");
            Log.e(TAG, "rupee : " + amount);
            // Durations are sent in days: 30 for one month, 90 for three months, 7 for weekly. The
            // type and table_type fields tell the server which package table to update.
            packageDayDuration = "30";
            packaheType = "Special Monthly";
            tableType = "package";
        } else if (title.equals("spweekly")) {
            llOneMonth.setBackgroundResource(R.drawable.select_ract_btn);
            tvAmountPerMonth.setText("\u20ac" + perMonth + " / Amount Weekend");
            tvSpeAmountPerMonth.setText("/ special deals for Weekend");
            tvAmount.setText("\u20ac" + amountWeekly);
            // Weekly mode hides the three-month box, so only one option can be selected.
            llThreeMonth.setVisibility(View.GONE);
            tvSpeAmountThreeMonth.setVisibility(View.GONE);
            tvAmountThreeMonth.setVisibility(View.GONE);
            specialAmount = tvAmount.getText().toString();
            amount = specialAmount.replaceAll("\u20ac", "");
            packageDayDuration = "7";
            packaheType = "Special Weekly";
            tableType = "weekly_packages";
        }
        // Pull-to-refresh reloads nothing; it only stops the spinner after one second.
        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        llOneMonth.setOnClickListener(this);
        llThreeMonth.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
    }

    /**
     * Binds every view field; every other method relies on this having run first.
     */
    private void initialize() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        llOneMonth = findViewById(R.id.llOneMonth);
        llThreeMonth = findViewById(R.id.llThreeMonth);
        tvAmountThreeMonth = findViewById(R.id.tvAmountThreeMonth);
        tvAmountPerMonth = findViewById(R.id.tvAmountPerMonth);
        tvSpeAmountPerMonth = findViewById(R.id.tvSpeAmountPerMonth);
        tvSpeAmountThreeMonth = findViewById(R.id.tvSpeAmountThreeMonth);
        tvPackageName = findViewById(R.id.tvPackageName);
        btnBuy = findViewById(R.id.btnBuy);
        tvAmount = findViewById(R.id.tvAmount);
        tvSpeThreeMonth = findViewById(R.id.tvSpeThreeMonth);
        tvDiscription = findViewById(R.id.tvDiscription);
        swiperefreshs = findViewById(R.id.swiperefreshs);
    }

    /**
     * Each tap swaps the highlight between the two boxes and rewrites the selection fields. If the
     * user never taps a box, Buy uses the defaults set in onCreate.
     */
    @Override
    public void onClick(View view) {
        if (view == llOneMonth) {
            // The weekly branch leaves googlePlayPackageId as onCreate set it, because there is
            // only one weekly product.
            if (title.equals("spweekly")) {
                llOneMonth.setBackgroundResource(R.drawable.select_ract_btn);
                llThreeMonth.setBackgroundResource(R.drawable.btn_green);
                specialAmount = tvAmount.getText().toString();
                amount = specialAmount.replaceAll("\u20ac", "");
                packageDayDuration = "7";
                packaheType = "Special Weekly";
                tableType = "weekly_packages";
            } else {
                llOneMonth.setBackgroundResource(R.drawable.select_ract_btn);
                llThreeMonth.setBackgroundResource(R.drawable.btn_green);
                specialAmount = tvAmount.getText().toString();
                amount = specialAmount.replaceAll("\u20ac", "");
                Log.e(TAG, "rupee : " + amount);
                packageDayDuration = "30";
                packaheType = "Special Monthly";
                tableType = "package";
                // This restores the one-month product id after an earlier three-month tap had
                // replaced it.
                googlePlayPackageId = amountperOnemonth[1];
            }
        }
        // This box is only visible in monthly mode, so amountperThreemonth has been filled by the
        // time it can be tapped. For example, "€19.99" gives amount "19.99" and 90 days, with the
        // same type and table as the one-month option.
        if (view == llThreeMonth) {
            llThreeMonth.setBackgroundResource(R.drawable.select_ract_btn);
            llOneMonth.setBackgroundResource(R.drawable.btn_green);
            specialAmount = tvSpeThreeMonth.getText().toString();
            amount = specialAmount.replaceAll("\u20ac", "");

            packageDayDuration = "90";
            packaheType = "Special Monthly";
            tableType = "package";
            googlePlayPackageId = amountperThreemonth[1];
        }
        if (view == btnBuy) {
            // Opens the Play purchase flow for the selected product. The result returns through
            // onActivityResult, then bp.handleActivityResult, then onProductPurchased or
            // onBillingError.
            bp.purchase(this, googlePlayPackageId);
            Log.e(TAG, "googlePlayPackageId: " + googlePlayPackageId);
        }
    }

    private void userPaymentTasks() {
        Uri uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", "your-merchant-vpa@xxx")
                .appendQueryParameter("pn", "Example Merchant")
                .appendQueryParameter("mc", "your-merchant-code")
                .appendQueryParameter("tr", "your-transaction-ref-id")
                .appendQueryParameter("tn", "Example Merchant")
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .appendQueryParameter("url", "your-transaction-url")
                .build();

        // Creating Intent with provided intent value and uri
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Restrict the intent to the Google Pay app
        intent.setPackage(GOOGLE_PAY_PACKAGE_NAME);
        // Initiates the Intent, if the app isn't there, exception will be generated.
        startActivityForResult(intent, GOOGLE_PAY_REQUEST_CODE);
    }
    /**
     * The billing processor gets the first look at every result, and anything it consumes returns
     * early. For the Google Pay request, the "Status" extra picks the toast; any status other than
     * FAILURE, SUCCESS or SUBMITTED shows nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int restutCode, Intent extras) {
        if (bp.handleActivityResult(requestCode, restutCode, extras)) return;
        super.onActivityResult(requestCode, restutCode, extras);
        if (requestCode == GOOGLE_PAY_REQUEST_CODE) {
            String status = extras.getStringExtra("Status");
                    Log.e(TAG, "Result :" + status);
                    Log.e(TAG, "Data : " + extras.getExtras());
            if (status.equals("FAILURE")) {
                Toasty.error(this, extras.getStringExtra("Status"), Toast.LENGTH_SHORT).show();
            } else if (status.equals("SUCCESS")) {
                Toasty.success(this, extras.getStringExtra("Status"), Toast.LENGTH_SHORT).show();
            } else if (status.equals("SUBMITTED")) {
                Toasty.info(this, extras.getStringExtra("Status"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the Firebase instance token and only logs it; nothing is stored.
     */
    private void getFCMId() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("newToken", newToken);
            }
        });
    }

    /**
     * Blocks the screen with a non-cancelable dialog and posts the user id, package id and current
     * selection. It reads back "success" and "message" from the JSON reply.
     */
    private void userPurchagePackageTask() {
        Log.e(TAG, ": id" + id);
        Log.e(TAG, ": packageid" + packageid);
        Log.e(TAG, ": packaheType" + packaheType);
        Log.e(TAG, ": packageDayDuration" + packageDayDuration);

        progressDialog = new ProgressDialog(SpecialWeeklyMonthyDetailsActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Ion.with(SpecialWeeklyMonthyDetailsActivity.this)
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
                        Log.e(TAG, "Result: " + result);
                        // The dialog is dismissed before parsing, so it closes even when the reply
                        // is missing or is not JSON. Those cases fall into the catch, which only
                        // logs.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean success = jsonObject.getBoolean("success");
                            String msg = jsonObject.getString("message");
                            if (success) {
                                Toasty.success(SpecialWeeklyMonthyDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(SpecialWeeklyMonthyDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * Clears the refresh spinner after a 1000 ms delay.
     */
    private void refreshContent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swiperefreshs.setRefreshing(false);
            }
        }, 1000);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with the same slide animation as the back
        // button.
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
    public void onDestroy() {
        // The billing processor is released before the activity is destroyed.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }


    /**
     * Called after Play confirms the purchase. The server record uses the selection fields as they
     * are now, not productId or details.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        userPurchagePackageTask();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Any billing error, including one with an error code, produces the same generic toast.
     */
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        Toast.makeText(this,"something went wrong",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {

    }
}
