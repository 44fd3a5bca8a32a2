/*
 * Presents the package whose name equals "VIP" in any letter case and lets the user pay through
 * Google Pay with a UPI intent. onCreateView binds the layout's widgets into fields, shows an
 * indefinite snackbar when the connectivity check fails, registers click handling and starts the
 * package fetch. The fetch callback later fills those same fields from the matching entry. Clicks
 * on the period labels swap their highlight. A click on the buy button launches Google Pay, and
 * onActivityResult maps its Status extra to an error, success or info toast.
 */
package info.tallemex.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import info.tallemex.R;
import info.tallemex.helper.DialogUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "VipFragment";
    Button btnVipBuy;
    MaterialRippleLayout reOneMonth, reThreeMonth;
    ImageView ivVip;
    TextView tvOneMonth, tvThreeMonth;
    ProgressDialog progressDialog;
    CircularProgressView circularProgressView;
    DialogUtility dialogUtility;
    /**
     * The fetch callback scans the list returned here and uses only the entry named VIP.
     */
    private static final String PACKAGE_LISTS_URL = "https://packages.example/api/show_packages.php";


    String GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";

    /**
     * Must equal the code checked in onActivityResult, or payment results are ignored.
     */
    int GOOGLE_PAY_REQUEST_CODE = 123;

    CoordinatorLayout coordinatorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without setting a title, so the title changes only if a VIP entry is
        // found.
        View view = inflater.inflate(R.layout.fragment_vip, container, false);

        // Fills the view fields; every statement after it depends on them being set.
        initialize(view);
        // The one-month label starts highlighted, the state onClick gives it when tapped.
        tvOneMonth.setBackgroundResource(R.drawable.select_ract_btn);
        // When no connection is reported, only the snackbar is added; listeners and the fetch
        // proceed anyway.
        if (!dialogUtility.checkInternetConnection(getActivity())) {
            final Snackbar snackbar = Snackbar.make(coordinatorLayout, "Check your Internet Connetcion!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // RETRY finishes the host activity; the request is not retried here.
                            getActivity().finish();
                        }
                    });

            // Changing action button text color
            snackbar.setActionTextColor(Color.GREEN);

            // Changing message text color
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        btnVipBuy.setOnClickListener(this);
        tvOneMonth.setOnClickListener(this);
        tvThreeMonth.setOnClickListener(this);
        // Returns at once; prices appear only after the asynchronous callback runs, and the labels
        // show layout text until then.
        userPackageListTasks();
        return view;
    }

    /**
     * A view id missing from the layout leaves the matching field null, since findViewById returns
     * null.
     */
    private void initialize(View view) {
        btnVipBuy = (Button) view.findViewById(R.id.btnVipBuy);
        reOneMonth = (MaterialRippleLayout) view.findViewById(R.id.reOneMonth);
        reThreeMonth = (MaterialRippleLayout) view.findViewById(R.id.reThreeMonth);
        ivVip = (ImageView) view.findViewById(R.id.ivVip);
        tvOneMonth = (TextView) view.findViewById(R.id.tvOneMonth);
        tvThreeMonth = (TextView) view.findViewById(R.id.tvThreeMonth);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        circularProgressView = (CircularProgressView) view.findViewById(R.id.circularProgressView);
    }

    @Override
    public void onClick(View view) {
        // Independent identity checks, so at most one branch runs per click. The highlighted
        // period is kept only in the backgrounds and is not passed to the payment.
        if (view == btnVipBuy) {
            userPaymentTasks();
        }
        if (view == tvOneMonth) {
            // Setting both backgrounds on each tap keeps exactly one label marked select_ract_btn
            // afterwards.
            tvOneMonth.setBackgroundResource(R.drawable.select_ract_btn);
            tvThreeMonth.setBackgroundResource(R.drawable.btn_green);
        }
        if (view == tvThreeMonth) {
            tvOneMonth.setBackgroundResource(R.drawable.btn_green);
            tvThreeMonth.setBackgroundResource(R.drawable.select_ract_btn);
        }
    }

    //For Google pay Integration
    private void userPaymentTasks() {

        Uri uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", "your-merchant-vpa@xxx")
                .appendQueryParameter("pn", "SampleMerchant")
                .appendQueryParameter("mc", "your-merchant-code")
                .appendQueryParameter("tr", "your-transaction-ref-id")
                .appendQueryParameter("tn", "SampleMerchant")
                .appendQueryParameter("am", "your-order-amount")
                .appendQueryParameter("cu", "INR")
                .appendQueryParameter("url", "your-transaction-url")
                .build();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Only the Google Pay package may resolve this intent.
        intent.setPackage(GOOGLE_PAY_PACKAGE_NAME);

        // Launched from the fragment, so the result returns to this fragment's onActivityResult
        // with code 123.
        startActivityForResult(intent, GOOGLE_PAY_REQUEST_CODE);
    }


    private void userPackageListTasks() {
        // Visible during the request and hidden at the start of the callback, before any parsing.
        circularProgressView.setVisibility(View.VISIBLE);
        Ion.with(getActivity())
                .load(PACKAGE_LISTS_URL).setLogging("UPLOADS LOG : ", Log.DEBUG)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The Exception parameter is never examined; result goes straight to
                        // parsing, and failures land in the catch.
                        Log.e(TAG, "Result: " + result);
                        circularProgressView.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing success or message key throws into the catch; a false
                            // success leaves the screen unchanged.
                            boolean status = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject packageObject = jsonArray.getJSONObject(i);
                                    String id = packageObject.getString("id");
                                    String name = packageObject.getString("name");
                                    // Keeps the text before the first comma, for example "20,00"
                                    // becomes "20" and the label shows "£ 20 / Month".
                                    String amountUper = packageObject.getString("amount_per_month").split(",")[0];
                                    String amountdown = packageObject.getString("amount_per_3month").split(",")[0];
                                    // Each entry must contain all these keys; a missing key
                                    // throws, ends the loop and keeps updates already made.
                                    String weekendTickets = packageObject.getString("weekend_tickets_amount");
                                    String description = packageObject.getString("description");
                                    String features = packageObject.getString("features");
                                    String image_url = packageObject.getString("image");

                                    // equalsIgnoreCase accepts "VIP", "vip" or "Vip". If several
                                    // entries match, the last one's values remain on screen.
                                    if (name.equalsIgnoreCase("VIP")) {
                                        getActivity().setTitle(name);
                                        // Picasso loads the image off the main thread and sets it
                                        // on ivVip.
                                        Picasso.with(getActivity()).load(image_url).into(ivVip);
                                        tvOneMonth.setText("£ " + amountUper + " / Month");
                                        tvThreeMonth.setText("£ " + amountdown + " / 3 Month");
                                    }

                                }
                            }

                        } catch (final Exception ex) {
                            // Dismissal happens only when the field holds a dialog.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ex.printStackTrace();
                            Log.e(TAG, "exception " + ex);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted; only the request code, the presence of data and the Status
        // value decide whether a toast appears.
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled payment returns no data
        if (requestCode == GOOGLE_PAY_REQUEST_CODE && data != null) {
            String result = data.getStringExtra("Status");
            Log.e(TAG, "Result :" + result);
            Log.e(TAG, "Data : " + data.getExtras());
            // The extra is read again for the toast text and gives the same value as result. A
            // null or unlisted status shows nothing.
            if ("FAILURE".equals(result)) {
                Toasty.error(getActivity(), data.getStringExtra("Status"), Toast.LENGTH_SHORT).show();
            } else if ("SUCCESS".equals(result)) {
                Toasty.success(getActivity(), data.getStringExtra("Status"), Toast.LENGTH_SHORT).show();
            } else if ("SUBMITTED".equals(result)) {
                Toasty.info(getActivity(), data.getStringExtra("Status"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
