/*
 * Lists weekly special deals and supports pull-to-refresh. onCreate binds the list and
 * SwipeRefreshLayout, does a first load in mode "a", and registers a listener that reloads in mode
 * "b" and clears the spinner after one second. Each load fetches the weekly special-deal endpoint,
 * parses its data array into SpecialDealsList entries that carry only weekly amounts, and shows
 * them through SpecialDealsWeeklyMonthlyAdapter tagged "spweekly". The progressDialog field is
 * shared: only mode "a" creates it, and every callback dismisses it.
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

public class SpecialWeeklyActivity extends AppCompatActivity {
    private static final String TAG = "SpecialWeeklyActivity";
    /**
     * A separate endpoint from the monthly and general deals screens, whose entries carry per-week
     * keys instead of per-month ones.
     */
    private static final String SPECIAL_DEALS_WEEKLY = "https://backend.example/app/api/show_weekly_special_deal.php";
    DialogUtility dialogUtility;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;
    ListView lvWeekly;
    ArrayList<SpecialDealsList> specialDealsLists;
    SpecialDealsWeeklyMonthlyAdapter specialDealsWeeklyMonthlyAdapter;
    /**
     * Its refresh spinner is cleared only by refreshContent's timer.
     */
    SwipeRefreshLayout swiperefreshs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_weekly);
        initialize();
        getSupportActionBar().setTitle("Special Deals");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must come before any swipe, because only this mode "a" call assigns progressDialog,
        // which each callback dismisses.
        userSpecialDealsWeeklyListTasks("a");
        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mode "b" skips the blocking dialog, so during a refresh the swipe spinner is the
                // only progress indicator.
                userSpecialDealsWeeklyListTasks("b");
                // Started immediately, so the spinner stops after about a second even if the
                // response arrives later.
                refreshContent();
            }
        });
    }

    private void initialize() {
        lvWeekly = (ListView) findViewById(R.id.lvWeekly);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        swiperefreshs = (SwipeRefreshLayout) findViewById(R.id.swiperefreshs);
    }

    /**
     * User Special Deals Weekly List
     **/
    private void userSpecialDealsWeeklyListTasks(String valueView) {
        // Only the exact string "a" shows the dialog. A null valueView would throw here.
        if (valueView.equals("a")) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Processing");
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        Ion.with(this)
                .load(SPECIAL_DEALS_WEEKLY)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                Log.e(TAG, "Result: " + result);
                // Called unconditionally, so it relies on a prior mode "a" call. For refreshes it
                // targets the dialog the first load already closed, which has no effect.
                progressDialog.dismiss();
                try {
                    // When the request fails, result is null and this throws, so control goes to
                    // the catch and the list keeps its previous adapter.
                    JSONObject jSnon = new JSONObject(result);
                    boolean success = jSnon.getBoolean("success");
                    String message = jSnon.getString("message");
                    if (success) {
                        JSONArray arryPackages = jSnon.getJSONArray("data");
                        specialDealsLists = new ArrayList<>();
                        // Each element must hold all seven keys read below. A missing key throws
                        // and abandons the entire list, not just that element.
                        for (int i = 0; i < arryPackages.length(); i++) {
                            JSONObject data = arryPackages.getJSONObject(i);
                            String id = data.getString("id");
                            String packages_id = data.getString("packages_id");
                            String packages_name = data.getString("packages_name");
                            String amount_per_week = data.getString("amount_per_week");
                            String special_amount_per_week = data.getString("special_amount_per_week");
                            String description = data.getString("description");
                            String features = data.getString("features");
                            // Only the weekly fields are filled: amount_per_week goes in the third
                            // slot and special_amount_per_week in the ninth, while the month-based
                            // and features slots get empty strings. For example, amount_per_week 5
                            // and special_amount_per_week 4 are passed third and ninth.
                            specialDealsLists.add(new SpecialDealsList(packages_id, packages_name,
                                    amount_per_week, "",
                                    "", "",
                                    description, "",
                                    special_amount_per_week, ""));
                        }
                        // Uses the item_package row layout, unlike the monthly screen, and passes
                        // "spweekly" where that screen passes "spmonthy".
                        specialDealsWeeklyMonthlyAdapter  = new SpecialDealsWeeklyMonthlyAdapter(SpecialWeeklyActivity.this, R.layout.item_package, specialDealsLists, "spweekly");
                        lvWeekly.setAdapter(specialDealsWeeklyMonthlyAdapter);
                    }
                } catch (Exception ex) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The error is only logged, so a failed refresh leaves the earlier weekly
                    // deals visible.
                    ex.printStackTrace();
                    Log.e(TAG, "exception " + ex);

                }
            }
        });
    }

    /**
     * Runs a Handler created on the UI thread during onRefresh, so setRefreshing is called back on
     * that thread after 1000 ms.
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
            // Up finishes the activity with the slide pair, and the method still returns super's
            // result afterward.
            finish();
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished by super first, so the override after it applies to the closing
        // transition, as on the Up path.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }
}
