/*
 * Fetches the weekly package list from a fixed endpoint with Ion and shows it in a ListView
 * through ItemPackageAdapter, in the "weekly" mode. onCreate binds the views, then makes the first
 * load with the "a" flag, which blocks the screen with a progress dialog until the reply comes
 * back. A swipe-to-refresh repeats the load with "b", with no dialog, and clears the spinner after
 * one second. Each successful reply builds a new ItemPackageList list and adapter in place of the
 * old ones. Up and back navigation both finish with a slide animation.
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
import com.koushikdutta.ion.builder.Builders;

import info.tallemex.R;
import info.tallemex.adapters.ItemPackageAdapter;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.ItemPackageList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageWeeklyListNameActivity extends AppCompatActivity  {

    ListView lvWeekly;
    CoordinatorLayout coordinatorLayout;
    DialogUtility dialogUtility;
    /**
     * Only assigned on the "a" path; later refreshes reuse this instance.
     */
    ProgressDialog progressDialog;
    SwipeRefreshLayout swiperefreshs;

    ItemPackageAdapter itemPackageAdapter;
    ArrayList<ItemPackageList> itemPackageLists;

    /**
     * Fetched with no parameters; only the reply's success flag and data array drive the list.
     */
    private static final String WEEKLY_PACKAGE_LISTS_URL = "https://server.example/app/api/show_weekly_packages.php";
    private static final String TAG = "PackageMothlyListNameAc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_weekly_list_name);

        // Runs first so that swiperefreshs and lvWeekly are bound before the listener and the
        // callback use them.
        initialize();

        getSupportActionBar().setTitle("Packages");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // "a" is the only flag that shows the progress dialog.
        userPackageListTasks("a");

        // refresh to swip gesture
        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On a swipe the refresh spinner stands in for the dialog, and refreshContent
                // hides it after one second independent of the request.
                userPackageListTasks("b");
                refreshContent();
            }
        });

    }

    private void initialize() {
        lvWeekly = (ListView) findViewById(R.id.lvWeekly);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        swiperefreshs = (SwipeRefreshLayout) findViewById(R.id.swiperefreshs);
    }
    // for original loading data
    private void userPackageListTasks(String check) {
        // Exact match on "a"; every other flag loads with no dialog.
        if (check.equals("a")) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Processing");
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        Builders.Any.B ionPackage = Ion.with(PackageWeeklyListNameActivity.this)
                .load(WEEKLY_PACKAGE_LISTS_URL)
                .setLogging("UPLOADS LOG : " ,Log.DEBUG);

        // The exception argument is ignored; success or failure is read only from the parsed
        // result string.
        ionPackage.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                Log.e(TAG, "Result: " + result);
                progressDialog.dismiss();
                // Any parse failure or missing key jumps to the catch, and the list already shown
                // stays unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    // A false success flag skips the rebuild, keeping the earlier list.
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        itemPackageLists = new ArrayList<>();

                        for(int i=0; i<jsonArray.length(); i++){

                            JSONObject allobjects = jsonArray.getJSONObject(i);
                            String packageId = allobjects.getString("id");
                            String packageName = allobjects.getString("name");
                            // The weekly price is read from the weekend_tickets_amount key rather
                            // than a per-week key.
                            String weekly = allobjects.getString("weekend_tickets_amount");
                            String description = allobjects.getString("description");
                            String features = allobjects.getString("features");
                            String imageUrl = allobjects.getString("image");

                            // The two monthly amount slots are passed empty and the weekly amount
                            // goes in the fifth position, the reverse of the monthly screen.
                            itemPackageLists.add(new ItemPackageList(
                                    packageId,packageName,"","",weekly,
                                    description,features,imageUrl));
                        }
                        // The adapter is replaced on each load, so the ListView always shows the
                        // latest reply.
                        itemPackageAdapter = new ItemPackageAdapter(PackageWeeklyListNameActivity.this, R.layout.item_package,
                                itemPackageLists,"weekly");
                        lvWeekly.setAdapter(itemPackageAdapter);

                    }

                } catch (Exception exception) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    exception.printStackTrace();
                    Log.e(TAG, "exception " + exception);
                }
            }
        });

    }

    // swipe to refresh data loading
    private void refreshContent() {

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the swipe spinner after the 1000 ms delay, even if the reply has not
                // arrived.
                swiperefreshs.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity with the slide transition; the result of the
        // superclass call is returned either way.
        if (id == android.R.id.home) {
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
}
