/*
 * Fetches the monthly package list from a fixed endpoint with Ion, parses the JSON reply into
 * ItemPackageList rows and shows them in a ListView through ItemPackageAdapter. onCreate binds the
 * views, then runs the first load with the "a" flag, which puts up a blocking progress dialog. A
 * swipe-to-refresh gesture reruns the load with "b", which shows no dialog, and hides the spinner
 * after a fixed one-second delay. Each successful load replaces both the list and the adapter. Up
 * navigation and back both close with the same slide animation.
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

public class PackageMothlyListNameActivity extends AppCompatActivity {

    ListView lvMonthly;
    CoordinatorLayout coordinatorLayout;
    DialogUtility dialogUtility;
    /**
     * Created only on the "a" path and dismissed from the network callback, so it is shown at most
     * until the first reply arrives.
     */
    ProgressDialog progressDialog;
    SwipeRefreshLayout swiperefreshs;

    ItemPackageAdapter itemPackageAdapter;
    /**
     * Rebuilt from scratch on every successful load, so a refresh never appends duplicates.
     */
    ArrayList<ItemPackageList> itemPackageLists;

    /**
     * Requested without any parameters, so every user gets the same list.
     */
    private static final String PACKAGE_LISTS_URL = "https://server.example/app/api/show_packages.php";
    private static final String TAG = "PackageMothlyListNameAc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_mothly_list_name);

        // Must run before the refresh listener is attached below, since swiperefreshs is only
        // assigned here.
        initialize();

        getSupportActionBar().setTitle("Packages");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The "a" flag is what makes the first load show the progress dialog.
        userPackageListTasks("a");

        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // "b" skips the dialog because the SwipeRefreshLayout spinner is already visible,
                // and refreshContent hides that spinner one second later whether or not the reply
                // has arrived.
                userPackageListTasks("b");
                refreshContent();
            }
        });
    }

    private void initialize() {
        lvMonthly = (ListView) findViewById(R.id.lvMonthly);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        swiperefreshs = (SwipeRefreshLayout) findViewById(R.id.swiperefreshs);
    }
    // original data loading
    private void userPackageListTasks(String check) {
        // Only the exact string "a" shows the dialog; any other flag, "b" included, loads
        // silently.
        if (check.equals("a")) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Processing");
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgress(0);
            // Not cancelable, so the user cannot close the dialog and the callback is the only
            // thing that dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        Builders.Any.B ionPackage = Ion.with(PackageMothlyListNameActivity.this)
                .load(PACKAGE_LISTS_URL)
                .setLogging("UPLOADS LOG : " ,Log.DEBUG);

        // The callback runs once the request completes; the error argument e is not inspected, so
        // the outcome is decided only by whether result parses.
        ionPackage.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                Log.e(TAG, "Result: " + result);
                progressDialog.dismiss();
                // A reply that does not parse, or a row missing any of the keys read below, throws
                // into the catch and leaves the current list on screen.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    // When success is false nothing is replaced, so the list from the previous
                    // load stays visible.
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        itemPackageLists = new ArrayList<>();

                        for(int i=0; i<jsonArray.length(); i++){

                            JSONObject allobjects = jsonArray.getJSONObject(i);
                            String packageId = allobjects.getString("id");
                            String packageName = allobjects.getString("name");
                            String per_month = allobjects.getString("amount_per_month");
                            String per_3month = allobjects.getString("amount_per_3month");
                            String description = allobjects.getString("description");
                            String features = allobjects.getString("features");
                            String imageUrl = allobjects.getString("image");

                            Log.e(TAG, "packageName: " + packageName);
                            // The fifth constructor argument is left empty here; the weekly screen
                            // fills that position with its weekly amount and leaves the two
                            // monthly amounts empty.
                            itemPackageLists.add(new ItemPackageList(
                                    packageId,packageName,per_month,per_3month,
                                    "",description,features,imageUrl));
                        }

                        // The "monthy" string is passed to the adapter exactly as spelled here.
                        itemPackageAdapter = new ItemPackageAdapter(PackageMothlyListNameActivity.this, R.layout.item_package,
                                itemPackageLists, "monthy");
                        lvMonthly.setAdapter(itemPackageAdapter);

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home id is the action-bar up arrow; the activity finishes with the slide transition,
        // and the call still falls through to the superclass.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after super.onBackPressed so the closing activity uses the
        // same slide as up navigation.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }

    // swipe to refresh data loading
    private void refreshContent() {

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the refresh spinner after the 1000 ms delay, whatever state the request is
                // in.
                swiperefreshs.setRefreshing(false);
            }
        }, 1000);
    }
}
