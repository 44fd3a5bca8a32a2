/*
 * Lists the packages the logged-in user has purchased. onCreate reads the login id saved in the
 * "SPF" preferences under "login_id" and sends it to the purchase endpoint as the multipart
 * parameter "id". The JSON reply is parsed into PurchagePackageList rows and shown through
 * PurchagePackageAdapter. When the reply reports failure, or returns an empty data array, the list
 * is hidden and the llNoTipsShow layout is shown in its place. Swipe-to-refresh repeats the same
 * request and clears the spinner after one second.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import info.tallemex.R;
import info.tallemex.adapters.PurchagePackageAdapter;
import info.tallemex.helper.AppPreference;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.PurchagePackageList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchagePackageTipCategoryListActivity extends AppCompatActivity {


    ListView lvPurPackCotList;
    LinearLayout llNoTipsShow;
    CoordinatorLayout coordinatorLayout;
    DialogUtility dialogUtility;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swiperefreshs;

    PurchagePackageAdapter purchagePackageAdapter;
    /**
     * Replaced with a new list on every successful reply.
     */
    ArrayList<PurchagePackageList> purchagePackageLists;

    /**
     * id holds the login id sent with each request.
     */
    String id,tips;

    private static final String PURCHAGE_PACKAGE_LISTS_URL = "https://server.example/app/api/get_purchase_packages.php";
    private static final String TAG = "PurchagePackageTipCateg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchage_package_tip_category_list);

        initialize();

        getSupportActionBar().setTitle("Packages");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Falls back to an empty id when no login id has been stored.
        id = AppPreference.getString("SPF", "login_id", PurchagePackageTipCategoryListActivity.this, "");
        Log.e(TAG, "user Profile id: "+id);

        // Must come after id is read, because the request below copies id into its parameter when
        // it is built.
        userPackageListTasks();

        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                userPackageListTasks();
                refreshContent();
            }
        });

    }

    private void initialize() {

        lvPurPackCotList = (ListView) findViewById(R.id.lvPurPackCotList);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        llNoTipsShow = (LinearLayout) findViewById(R.id.llNoTipsShow);
        swiperefreshs = (SwipeRefreshLayout) findViewById(R.id.swiperefreshs);
    }

    private void userPackageListTasks() {

        // setMultipartParameter changes the builder type to Builders.Any.M and sends id in a
        // multipart body.
        Builders.Any.M ionPurchages = Ion.with(PurchagePackageTipCategoryListActivity.this)
                .load(PURCHAGE_PACKAGE_LISTS_URL)
                .setLogging("UPLOADS LOG : " ,Log.DEBUG)
                .setMultipartParameter("id",id);


        ionPurchages.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        Log.e(TAG, "Result purchage : "+result);

                        // The null check skips the dismiss when no dialog has been created.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // A reply that fails to parse or lacks a key throws into the catch, which
                        // leaves the current visibility of the list and the empty layout as it
                        // was.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean status = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");

                            if (status) {

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                purchagePackageLists = new ArrayList<>();

                                for(int i=0; i<jsonArray.length(); i++){

                                    JSONObject allobjects = jsonArray.getJSONObject(i);
                                    // The row's own id becomes packageTipsId, kept separate from
                                    // package_id.
                                    String packageTipsId = allobjects.getString("id");
                                    String packageId = allobjects.getString("package_id");
                                    String packageName = allobjects.getString("package_name");
                                    String packageType = allobjects.getString("type");
                                    String payment = allobjects.getString("payment");
                                    String dayDuration = allobjects.getString("days_duration");
                                    String purchaseDate = allobjects.getString("purchase_date");
                                    String expirationDate = allobjects.getString("expiration_date");

                                    // The constructor order is tips id, name, package id, and only
                                    // then type, which differs from the order the keys are read
                                    // in.
                                    PurchagePackageList packageList = new PurchagePackageList(packageTipsId,packageName,
                                            packageId,packageType,payment,dayDuration,purchaseDate,expirationDate);

                                    purchagePackageLists.add(packageList);

                                    Log.e(TAG, "Type : "+packageType);
                                }

                                // A successful reply with an empty data array still shows the
                                // empty layout instead of an empty list.
                                if (purchagePackageLists.isEmpty()){
                                    lvPurPackCotList.setVisibility(View.GONE);
                                    llNoTipsShow.setVisibility(View.VISIBLE);
                                }else {
                                    // Both views are set explicitly each time, so a refresh that
                                    // finds purchases undoes an earlier empty state.
                                    lvPurPackCotList.setVisibility(View.VISIBLE);
                                    llNoTipsShow.setVisibility(View.GONE);
                                    // The row layout is R.layout.item_package together with the
                                    // "purchagePackage" mode string.
                                    purchagePackageAdapter = new PurchagePackageAdapter(PurchagePackageTipCategoryListActivity.this, R.layout.item_package,
                                            purchagePackageLists,"purchagePackage");
                                    lvPurPackCotList.setAdapter(purchagePackageAdapter);
                                }

                            }else {
                                // success false is treated like an empty purchase list.
                                lvPurPackCotList.setVisibility(View.GONE);
                                llNoTipsShow.setVisibility(View.VISIBLE);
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
        // The up arrow closes the screen with the slide transition; the superclass result is still
        // returned.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after super.onBackPressed so back matches up navigation.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }

    // swipe to refresh data loading
    private void refreshContent() {

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the refresh spinner after the 1000 ms delay, whether or not the reply has
                // been handled.
                swiperefreshs.setRefreshing(false);
            }
        }, 1000);
    }
}
