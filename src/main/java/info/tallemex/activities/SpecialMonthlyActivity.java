/*
 * Lists monthly special deals and supports pull-to-refresh. onCreate binds the list and
 * SwipeRefreshLayout, does a first load in mode "a", and registers a listener that reloads in mode
 * "b" and clears the spinner on a one-second timer. Each load requests the same special-deal
 * endpoint that SpecialDealsActivity uses. It parses the data array into SpecialDealsList entries
 * and hands them to SpecialDealsWeeklyMonthlyAdapter tagged "spmonthy". The progressDialog field
 * is shared between loads: only mode "a" creates it, while every callback dismisses it.
 */
package info.tallemex.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import info.tallemex.R;
import info.tallemex.adapters.SpecialDealsWeeklyMonthlyAdapter;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.SpecialDealsList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialMonthlyActivity extends AppCompatActivity {
    private static final String TAG = "SpecialMonthlyActivity";
    private static final String SPECIAL_DEALS_MONTHY = "https://backend.example/app/api/show_special_deal.php";
    DialogUtility dialogUtility;
    ProgressDialog progressDialog;
    ListView lvMonthly;
    CoordinatorLayout coordinatorLayout;
    /**
     * Its spinner is turned off only by the refreshContent timer, not by the load callback.
     */
    SwipeRefreshLayout swiperefreshs;
    ArrayList<SpecialDealsList> specialDealsLists;
    SpecialDealsWeeklyMonthlyAdapter specialDealsWeeklyMonthlyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_monthly);
        initialize();
        getSupportActionBar().setTitle("Special Deals");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must come before any refresh, because this first call assigns progressDialog, which
        // every later callback dismisses unconditionally.
        userSpecialDealsMonthlyListTasks("a");
        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mode "b" skips the blocking dialog, leaving the swipe spinner as the only
                // indicator during a refresh.
                userSpecialDealsMonthlyListTasks("b");
                // The timer starts right after the request is launched, so the spinner stops about
                // a second later no matter how long the request takes.
                refreshContent();
            }
        });
    }

    private void initialize() {
        lvMonthly = (ListView) findViewById(R.id.lvMonthly);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        swiperefreshs = (SwipeRefreshLayout) findViewById(R.id.swiperefreshs);
    }

    /**
     * User Special Deals Monthly List
     **/
    private void userSpecialDealsMonthlyListTasks(String valueView) {
        // Any value other than "a" skips the dialog. A null valueView would throw here.
        if (valueView.equals("a")) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Processing");
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        Ion.with(this)
                .load(SPECIAL_DEALS_MONTHY)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                Log.e(TAG, "Result: " + result);
                // Depends on an earlier mode "a" call having created the dialog. On a refresh this
                // dismisses the dialog the first load already closed, which has no further effect.
                progressDialog.dismiss();
                try {
                    // A null result from a failed request makes this throw, sending control to the
                    // catch below.
                    JSONObject jSnon = new JSONObject(result);
                    boolean success = jSnon.getBoolean("success");
                    String message = jSnon.getString("message");
                    if (success) {
                        JSONArray arryPackages = jSnon.getJSONArray("data");
                        specialDealsLists = new ArrayList<>();
                        // Each element needs all nine keys, and one missing key abandons the whole
                        // list, so nothing is replaced.
                        for (int i = 0; i < arryPackages.length(); i++) {
                            JSONObject data = arryPackages.getJSONObject(i);
                            String id = data.getString("id");
                            String packages_id = data.getString("packages_id");
                            String packages_name = data.getString("packages_name");
                            String amount_per_month = data.getString("amount_per_month");
                            String special_amount_per_month = data.getString("special_amount_per_month");
                            String amount_per_3month = data.getString("amount_per_3month");
                            String special_amount_per_3month = data.getString("special_amount_per_3month");
                            String description = data.getString("description");
                            String features = data.getString("features");
                            // Passes packages_id as the first argument where SpecialDealsActivity
                            // passes id. The features slot and the last two slots get empty
                            // strings, and the amounts keep the regular-then-special order.
                            specialDealsLists.add(new SpecialDealsList(packages_id, packages_name,
                                    amount_per_month, amount_per_3month, special_amount_per_month,
                                    special_amount_per_3month, description, "", "", ""));
                        }
                        // Reuses the special-deals row layout. Apart from the layout, the
                        // "spmonthy" string is the only argument that differs from the weekly
                        // screen's adapter call.
                        specialDealsWeeklyMonthlyAdapter  = new SpecialDealsWeeklyMonthlyAdapter(SpecialMonthlyActivity.this, R.layout.item_sepcial_deals, specialDealsLists, "spmonthy");
                        lvMonthly.setAdapter(specialDealsWeeklyMonthlyAdapter);
                    }
                } catch (Exception ex) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Parse failures are only logged and the list keeps its previous adapter, so a
                    // failed refresh leaves the earlier deals on screen.
                    ex.printStackTrace();
                    Log.e(TAG, "exception " + ex);

                }
            }
        });
    }


    /**
     * Posts to a Handler created on the UI thread from onRefresh, so the spinner is cleared on
     * that thread one second later.
     */
    private void refreshContent() {
        // stop the refresh indicator after a second
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swiperefreshs.setRefreshing(false);
            }
        }, 1000);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up closes the activity with the slide pair, then still returns super's result.
            finish();
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, so the following override replaces the
        // closing transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }
}
