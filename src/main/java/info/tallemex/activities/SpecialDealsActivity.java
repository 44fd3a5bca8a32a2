/*
 * Fetches the current special deals from the backend and shows them in a list. onCreate binds the
 * views and action bar, then userSpecialDealsTask shows a blocking progress dialog and loads the
 * deals endpoint as a string with Ion. The callback parses a JSON object holding success, message
 * and a data array into SpecialDealsList entries for SpecialDealsAdapter. The list stays empty
 * when the request fails, parsing throws, or success is false. Up and back both close the screen
 * with the same slide animation.
 */
package info.tallemex.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import info.tallemex.R;
import info.tallemex.adapters.SpecialDealsAdapter;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.SpecialDealsList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialDealsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SpecialDealsActivity";
    private static final String PACKAGE_ID_URL = "https://backend.example/app/api/get_packages.php";
    private static final String SPECIAL_DEALS_URL = "https://backend.example/app/api/show_special_deal.php";
    /**
     * Rebuilt from each successful response and handed to the adapter created in the same
     * callback.
     */
    ArrayList<SpecialDealsList> specialDealsLists;
    TextView tvText;
    ListView lvLists;
    DialogUtility dialogUtility;
    ProgressDialog progressDialog;
    SpecialDealsAdapter specialDealsAdapter;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_deals);
        initialize();
        getSupportActionBar().setTitle("Special Deals");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The only load: this screen has no refresh control, so deals are fetched once each time
        // the activity is created.
        userSpecialDealsTask();
    }

    private void initialize() {
        tvText = (TextView) findViewById(R.id.tvText);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        lvLists = (ListView) findViewById(R.id.lvLists);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * User Special Deals
     **/
    private void userSpecialDealsTask() {
        // A new dialog that cannot be cancelled blocks the screen until the callback dismisses it.
        // The callback dismisses it on every outcome, including errors.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Ion.with(this)
                .load(SPECIAL_DEALS_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // Dismissed before any parsing so the dialog closes whether or not the response is
                // usable. Ion delivers this callback on the UI thread, so the adapter can be set
                // here directly.
                progressDialog.dismiss();
                try {
                    // On a failed request e is set and result is null, so this constructor throws
                    // and control goes to the catch, which only prints the trace and leaves the
                    // list empty.
                    JSONObject jSnon = new JSONObject(result);
                    Log.e(TAG, "Result : " + result);
                    // getBoolean and getString throw JSONException when the key is missing, which
                    // also ends in the catch with nothing shown.
                    boolean success = jSnon.getBoolean("success");
                    String message = jSnon.getString("message");
                    if (success) {
                        JSONArray arryPacakges = jSnon.getJSONArray("data");
                        specialDealsLists = new ArrayList<>();
                        // Every element must carry all nine keys read below. One missing key
                        // aborts the whole list, not just that entry, because the exception leaves
                        // the loop before the adapter is set.
                        for (int i = 0; i < arryPacakges.length(); i++) {
                            JSONObject data = arryPacakges.getJSONObject(i);
                            String id = data.getString("id");
                            String packages_id = data.getString("packages_id");
                            String packages_name = data.getString("packages_name");
                            String amount_per_month = data.getString("amount_per_month");
                            String special_amount_per_month = data.getString("special_amount_per_month");
                            String amount_per_3month = data.getString("amount_per_3month");
                            String special_amount_per_3month = data.getString("special_amount_per_3month");
                            String description = data.getString("description");
                            String features = data.getString("features");
                            // Arguments go in a different order from the reads: both regular
                            // amounts come before both special amounts, then description and
                            // features, with the last two slots empty. For example,
                            // amount_per_month 10 and special_amount_per_month 8 are passed third
                            // and fifth.
                            specialDealsLists.add(new SpecialDealsList(id, packages_name, amount_per_month,
                                    amount_per_3month, special_amount_per_month,
                                    special_amount_per_3month, description,
                                    features, "", ""));
                        }
                        // A new adapter with the item_sepcial_deals row layout replaces any
                        // earlier one, so the list shows exactly the entries of this response.
                        specialDealsAdapter = new SpecialDealsAdapter(SpecialDealsActivity.this, R.layout.item_sepcial_deals, specialDealsLists);
                        lvLists.setAdapter(specialDealsAdapter);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the activity with the slide pair. The result of super is returned
        // for every item, home included.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The animation override must follow super.onBackPressed, which finishes the activity, so
        // it applies to the closing transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }
}
