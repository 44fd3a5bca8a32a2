/*
 * Shows the subscription package named exactly "Tickets" on the fragment_vip layout and starts
 * Google Pay for payment. onCreateView binds the widgets, warns with a snackbar when the
 * connectivity check fails, attaches this fragment as the click listener and starts an
 * asynchronous package fetch. The fetch callback sets the activity title, image and price labels
 * from the matching entry. The two period labels only toggle their highlight. The buy button
 * launches a UPI intent aimed at Google Pay, whose status result onActivityResult shows as a
 * toast.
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

public class TicketsFragment extends Fragment implements View.OnClickListener {
    Button btnVipBuy;
    MaterialRippleLayout reOneMonth, reThreeMonth;
    ImageView ivVip;
    TextView tvOneMonth, tvThreeMonth;
    ProgressDialog progressDialog;
    CircularProgressView circularProgressView;
    //For Google Pay
    String GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";

    /**
     * Shared by the launch in userPaymentTasks and the check in onActivityResult, so the two must
     * stay equal.
     */
    int GOOGLE_PAY_REQUEST_CODE = 123;
    private static final String TAG = "TicketsFragment";
    DialogUtility dialogUtility;
    /**
     * The callback selects the "Tickets" entry from whatever list this endpoint returns.
     */
    private static final String PACKAGE_LISTS_URL = "https://packages.example/api/show_packages.php";


    CoordinatorLayout coordinatorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout as the VIP screen; no title is set here, so the activity keeps
        // its current title until a "Tickets" entry arrives.
        View view = inflater.inflate(R.layout.fragment_vip, container, false);

        // Assigns the view fields, so it must come before every line below that uses them.
        initialize(view);
        // Highlights the one-month label at start, the state that onClick also sets for that
        // label.
        tvOneMonth.setBackgroundResource(R.drawable.select_ract_btn);
        // A failed check only adds the snackbar; the listeners are still set and the fetch still
        // runs.
        if (!dialogUtility.checkInternetConnection(getActivity())) {
            final Snackbar snackbar = Snackbar.make(coordinatorLayout, "Check your Internet Connetcion!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // RETRY finishes the host activity; the fetch is not re-run from here.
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

        // Asynchronous, so the view is returned at once and the labels show their layout text
        // until the response is handled.
        userPackageListTasks();
        return view;
    }


    /**
     * Each findViewById returns null when the inflated layout lacks that id, leaving the field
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
        // The branches compare views by identity, and at most one can match a given view. The
        // highlighted period is not read by userPaymentTasks.
        if (view == btnVipBuy) {
            userPaymentTasks();
        }
        if (view == tvOneMonth) {
            // Both backgrounds are set on every tap, so after any tap exactly one label carries
            // select_ract_btn.
            tvOneMonth.setBackgroundResource(R.drawable.select_ract_btn);
            tvThreeMonth.setBackgroundResource(R.drawable.btn_green);
        }
        if (view == tvThreeMonth) {
            tvOneMonth.setBackgroundResource(R.drawable.btn_green);
            tvThreeMonth.setBackgroundResource(R.drawable.select_ract_btn);
        }
    }

    private void userPackageListTasks() {
        // The spinner stays visible until the callback starts; it is hidden there before parsing,
        // whether or not the request succeeded.
        circularProgressView.setVisibility(View.VISIBLE);
        Ion.with(getActivity())
                .load(PACKAGE_LISTS_URL).setLogging("UPLOADS LOG : ", Log.DEBUG)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The Exception argument is not checked; result is parsed as is, and
                        // anything thrown while parsing ends in the catch.
                        Log.e(TAG, "Result: " + result);
                        circularProgressView.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // If success or message is absent, the lookup throws and the catch is
                            // reached; if success is false, nothing on screen changes.
                            boolean status = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject packageObject = jsonArray.getJSONObject(i);
                                    String id = packageObject.getString("id");
                                    String name = packageObject.getString("name");
                                    // Keeps the part before the first comma, so "7,50" gives "7"
                                    // and the label reads "£ 7 / Month"; an empty value gives an
                                    // empty amount.
                                    String amountUper = packageObject.getString("amount_per_month").split(",")[0];
                                    String amountdown = packageObject.getString("amount_per_3month").split(",")[0];
                                    // All these keys must exist in each entry; the first missing
                                    // key throws and ends the loop, keeping changes already made
                                    // by earlier matches.
                                    String weekendTickets = packageObject.getString("weekend_tickets_amount");
                                    String description = packageObject.getString("description");
                                    String features = packageObject.getString("features");
                                    String image_url = packageObject.getString("image");
                                    // The name must be exactly "Tickets", with the same case. With
                                    // no match, the title and labels are untouched; with several
                                    // matches, the last one is what stays on screen.
                                    if (name.equals("Tickets")) {
                                        getActivity().setTitle(name);
                                        // The image loads in the background and appears in ivVip
                                        // once fetched.
                                        Picasso.with(getActivity()).load(image_url).into(ivVip);
                                        tvOneMonth.setText("£ " + amountUper + " / Month");
                                        tvThreeMonth.setText("£ " + amountdown + " / 3 Month");
                                    }
                                }
                            }

                        } catch (final Exception ex) {
                            // Runs only when a dialog has been assigned to the field.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ex.printStackTrace();
                            Log.e(TAG, "exception " + ex);
                        }
                    }
                });
    }


    //For Google pay Integration
    private void userPaymentTasks() {

        // The query parameters follow the UPI pay URI keys (pa payee address, pn name, mc merchant
        // code, tr reference, tn note, am amount, cu currency). Every value is a constant, so the
        // chosen period does not change the request.
        Uri uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", "your-merchant-vpa@xxx")
                .appendQueryParameter("pn", "your-merchant-name")
                .appendQueryParameter("mc", "your-merchant-code")
                .appendQueryParameter("tr", "your-transaction-ref-id")
                .appendQueryParameter("tn", "your-transaction-note")
                .appendQueryParameter("am", "your-order-amount")
                .appendQueryParameter("cu", "INR")
                .appendQueryParameter("url", "your-transaction-url")
                .build();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Limits resolution of the intent to the Google Pay package.
        intent.setPackage(GOOGLE_PAY_PACKAGE_NAME);

        // Started from the fragment, so the answer is delivered to this fragment's
        // onActivityResult with code 123.
        startActivityForResult(intent, GOOGLE_PAY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. The toast depends only on the request code, non-null data and the status.
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled payment returns no data
        if (requestCode == GOOGLE_PAY_REQUEST_CODE && data != null) {
            String result = data.getStringExtra("Status");
            Log.e(TAG, "Result :" + result);
            Log.e(TAG, "Data : " + data.getExtras());
            // Putting the literal first makes a null Status compare false; an unrecognised status
            // produces no toast.
            if ("FAILURE".equals(result)) {
                Toasty.error(getActivity(), result, Toast.LENGTH_SHORT).show();
            } else if ("SUCCESS".equals(result)) {
                Toasty.success(getActivity(), result, Toast.LENGTH_SHORT).show();
            } else if ("SUBMITTED".equals(result)) {
                Toasty.info(getActivity(), result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
