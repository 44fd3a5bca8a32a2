/*
 * Shows a list of tips built from entries constructed in code; no request is made. onCreate binds
 * the list and coordinator layout and sets up the action bar with an Up arrow. If the connection
 * check fails it shows a warning snackbar, and in every case it then fills the list through
 * userPackageTipsTask. The Up button and the back key both close the screen with the same slide
 * animation pair.
 */
package info.tallemex.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import info.tallemex.R;
import info.tallemex.adapters.TipAdapter;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.TipList;

import java.util.ArrayList;

public class PurchagePackageTipsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PurchagePackageTipsActivity";
    private static final String PURCHAGE_PACKAGE_TIP_URL = "https://backend.example/app/api/";
    /**
     * Backing list for tipAdapter, replaced with a new list each time userPackageTipsTask runs.
     */
    ArrayList<TipList> tipLists;
    ListView lvPackageTips;
    DialogUtility dialogUtility;
    ProgressDialog progressDialog;
    TextView tvPackageDetail;
    CoordinatorLayout coordinatorLayout;
    TipAdapter tipAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchage_package_tips);
        // Must run first, because the snackbar needs coordinatorLayout and the list fill needs
        // lvPackageTips, and both are looked up here.
        initialize();
        // getSupportActionBar assumes the activity theme supplies an action bar. The home-as-up
        // flag makes the arrow deliver android.R.id.home to onOptionsItemSelected.
        getSupportActionBar().setTitle("Tips");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // When no connection is reported, the snackbar stays until acted on because of
        // LENGTH_INDEFINITE. Its RETRY action closes this screen with finish.
        if (!dialogUtility.checkInternetConnection(PurchagePackageTipsActivity.this)) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Check your Internet Connetcion!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            // The snackbar's own message view is found by the design library id snackbar_text so
            // its text colour can be changed.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        // Runs whether or not the connection check passed, since the entries come from code rather
        // than the network.
        userPackageTipsTask();
    }

    private void initialize() {
        lvPackageTips = (ListView) findViewById(R.id.lvPackageTips);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Fills the list with placeholder tips
     **/
    private void userPackageTipsTask() {
        // A fresh list on every call means the adapter never holds entries from an earlier fill.
        tipLists = new ArrayList<TipList>();
        tipLists.add(new TipList("1",
                "articles",
                "Title",
                "Descriptions",
                "https://i.pinimg.com/originals/94/dd/57/94dd573e4b4de604ea7f33548da99fd6.jpg"));

        tipLists.add(new TipList("1",
                "articles",
                "Title",
                "Descriptions",
                "https://i.pinimg.com/originals/94/dd/57/94dd573e4b4de604ea7f33548da99fd6.jpg"));
        tipLists.add(new TipList("1",
                "articles",
                "Title",
                "Descriptions",
                "https://i.pinimg.com/originals/94/dd/57/94dd573e4b4de604ea7f33548da99fd6.jpg"));
        tipLists.add(new TipList("1",
                "articles",
                "Title",
                "Descriptions",
                "https://i.pinimg.com/originals/94/dd/57/94dd573e4b4de604ea7f33548da99fd6.jpg"));
        tipLists.add(new TipList("1",
                "articles",
                "Title",
                "Descriptions",
                "https://i.pinimg.com/originals/94/dd/57/94dd573e4b4de604ea7f33548da99fd6.jpg"));
        tipLists.add(new TipList("1",
                "articles",
                "Title",
                "Descriptions",
                "https://i.pinimg.com/originals/94/dd/57/94dd573e4b4de604ea7f33548da99fd6.jpg"));
        tipLists.add(new TipList("1",
                "articles",
                "Title",
                "Descriptions",
                "https://i.pinimg.com/originals/94/dd/57/94dd573e4b4de604ea7f33548da99fd6.jpg"));
        // All seven entries are bound through the tips_item row layout, and the adapter is
        // attached right away, so the list is filled before onCreate returns.
        tipAdapter = new TipAdapter(this, R.layout.tips_item, tipLists);
        lvPackageTips.setAdapter(tipAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the activity and replaces the closing transition with the slide pair. The call
        // still falls through to super even after home was handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, so the override that follows changes
        // the closing transition, matching the Up button.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }
}
