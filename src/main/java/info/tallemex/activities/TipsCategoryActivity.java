/*
 * Shows the tips of one purchased package. The package id and type come from the serialized
 * "allDetails" intent extra and are posted as multipart fields to a remote endpoint. The JSON
 * "data" array in the reply becomes the list rows. The same request runs on first load and on
 * swipe-to-refresh, and only the first load blocks the screen with a progress dialog. Back and up
 * navigation both close the screen with the same slide animation.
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
import info.tallemex.adapters.PurchagePackageAdapter;
import info.tallemex.helper.AppPreference;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.PurchagePackageList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipsCategoryActivity extends AppCompatActivity {

    private static final String TAG = "TipsCategoryActivity";
    DialogUtility dialogUtility;
    CoordinatorLayout coordinatorLayout;
    /**
     * packageId and type are the request parameters; they must be set from the intent before the
     * first request is sent.
     */
    String id,type,packageId,packageName;
    PurchagePackageList purchagePackageList;
    private static final String GET_PURCHAGE_TIPS = "https://app.example/api/get_betting_tips.php";
    ProgressDialog progressDialog;
    ArrayList<PurchagePackageList> purchagePackageLists;
    PurchagePackageAdapter purchagePackageAdapter;
    ListView lvCategoryTip;
    SwipeRefreshLayout swiperefreshs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_category);

        initialize();

        // The stored login id, defaulting to an empty string, is only logged here and is not sent
        // with the request.
        id = AppPreference.getString("SPF","login_id",TipsCategoryActivity.this,"");
        Log.e(TAG,"user Profile id: "+id);

        getSupportActionBar().setTitle("Tips");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if(getIntent() != null){
            // The package id and type are read here, before the first request below, because that
            // request sends them.
            purchagePackageList = (PurchagePackageList) getIntent().getSerializableExtra("allDetails");
            type = purchagePackageList.getType();
            packageId = purchagePackageList.getPackageId();
            packageName = purchagePackageList.getPackageName();
            Log.e(TAG,"Type :"+type);
            Log.e(TAG,"PackageName :"+packageName);
        }

        // "a" marks the first load, which shows the blocking dialog.
        userArticleListShowTask("a");


        swiperefreshs.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh sends the same request silently. Its callback still calls
                        // dismiss on the dialog created by the first load, which is already
                        // closed.
                        userArticleListShowTask("b");
                        // The spinner is hidden by a fixed one-second timer, not by the request
                        // completing, so it can disappear before new rows arrive.
                        refreshContent();
                    }
                }
        );


    }

    private void initialize() {
        lvCategoryTip = (ListView) findViewById(R.id.lvCategoryTip);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        swiperefreshs = (SwipeRefreshLayout) findViewById(R.id.swiperefreshs);
    }
    /**
     * val picks the mode: "a" shows a non-cancelable dialog first, and any other value sends the
     * request with no dialog.
     */
    private void userArticleListShowTask(final String val) {
        // only the initial load ("a") creates and shows the progress dialog
        if (val.equals("a")){
            progressDialog = new ProgressDialog(TipsCategoryActivity.this);
            progressDialog.setTitle("Processing");
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        Ion.with(this)
                .load(GET_PURCHAGE_TIPS)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .setMultipartParameter("id", packageId)
                .setMultipartParameter("type", type)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The dialog is dismissed before parsing, so it closes on a failed or
                        // empty reply too.
                        progressDialog.dismiss();

                        // Any exception thrown while parsing is caught and only printed, so the
                        // list keeps whatever it showed before.
                        try {
                            JSONObject jObj = new JSONObject(result);
                            boolean success = jObj.getBoolean("success");
                            // The message is read and discarded. getString throws if the key is
                            // absent, so a reply without "message" falls into the catch and shows
                            // nothing.
                            jObj.getString("message");
                            if (success) {
                                JSONArray jArray = jObj.getJSONArray("data");
                                // A new list is built on each successful reply, so a refresh
                                // replaces the rows instead of appending to them.
                                purchagePackageLists = new ArrayList<PurchagePackageList>();
                                for (int j = 0; j < jArray.length(); j++) {
                                    JSONObject jsonObject = jArray.getJSONObject(j);
                                    String id = jsonObject.getString("id");
                                    String article = jsonObject.getString("article");
                                    String type =jsonObject.getString("type");
                                    // Only the article, id and type fields are filled from the
                                    // reply, and every other constructor argument is an empty
                                    // string.
                                    purchagePackageLists.add(new PurchagePackageList("",article,id,type,"","","",""));
                                }
                                purchagePackageAdapter = new PurchagePackageAdapter(TipsCategoryActivity.this, R.layout.item_package,purchagePackageLists,"abc");
                                // A new adapter is set each time, which resets the list to the
                                // reply's rows.
                                lvCategoryTip.setAdapter(purchagePackageAdapter);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            // Called right after finish so the slide animation applies to this screen closing.
            overridePendingTransition(R.anim.slide_out_left ,R.anim.slide_in_right);
        }
        // The parent's result is returned even after handling home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left ,R.anim.slide_in_right);
    }



    private void refreshContent() {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        swiperefreshs.setRefreshing(false);

                    }
                },
                1000);
    }
}
