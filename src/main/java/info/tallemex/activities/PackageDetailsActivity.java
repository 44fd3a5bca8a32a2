/*
 * Shows the details of one purchased package passed in as a PurchagePackageList. onCreate first
 * warns with a persistent Snackbar when there is no connection, then fills the text views from the
 * package's name, type, payment, duration and purchase and expiration dates. No network call is
 * made here; every value shown comes from the Intent.
 */
package info.tallemex.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.tallemex.R;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.PackageList;
import info.tallemex.model.PurchagePackageList;

public class PackageDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    String packageAmount, packageType;
    TextView tvName, tvAmount, tvType, tvDiscription, tvFeatures, tvPackageDuration, tvPackageExpire, tvPackageValidity;
    LinearLayout llTips;
    CoordinatorLayout coordinatorLayout;
    PackageList packageLists;
    DialogUtility dialogUtility;
    PurchagePackageList purchagePackageLists;
    /**
     * Copies of the package values shown in the text views, set once in onCreate.
     */
    String packageName, packageDuration,packageValid,packageExpire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);
        initialize();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The offline check only warns: the Snackbar stays until dismissed, its RETRY action calls
        // finish() and closes this screen, and the rest of onCreate still fills the views.
        if(!DialogUtility.checkInternetConnection(PackageDetailsActivity.this)){
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, "Check your Internet Connetcion!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            // Recolours the Snackbar message white through the support library's snackbar_text
            // view, with the action text in red.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            // Precondition: the Intent must hold a PurchagePackageList under "allDetails"; without
            // it the cast yields null and the next call throws.
            purchagePackageLists = (PurchagePackageList) getIntent().getSerializableExtra("allDetails");
            packageName = purchagePackageLists.getPackageName();
            getSupportActionBar().setTitle(packageName);
            tvName.setText("Package Name: "+packageName);
            packageType = purchagePackageLists.getType();
            tvType.setText("Type: "+packageType);
            packageAmount = purchagePackageLists.getPayment();
            // Payment is shown as received, followed by the euro sign; for example "25" becomes
            // "Amount: 25 €".
            tvAmount.setText("Amount: "+packageAmount+" \u20AC");
            packageDuration = purchagePackageLists.getDayDuration();
            // Duration is a count of days shown as given; for example "30" reads "Duration: 30
            // Days".
            tvPackageDuration.setText("Duration: "+packageDuration+" Days");
            packageValid = purchagePackageLists.getPurchageDate();
            // Purchase date and expiration date go into two views that read together as "Valid
            // Till : <purchase> to <expiration>".
            tvPackageValidity.setText("Valid Till : "+packageValid);
            packageExpire = purchagePackageLists.getExpirationDate();
            tvPackageExpire.setText(" to "+packageExpire);
        }


    }

    /**
     * Binds the views that onCreate fills; it must run before any of them is used.
     */
    private void initialize() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPackageDuration = (TextView) findViewById(R.id.tvPackageDuration);
        tvPackageValidity = (TextView) findViewById(R.id.tvPackageValidity);
        tvDiscription = (TextView) findViewById(R.id.tvDiscription);
        tvFeatures = (TextView) findViewById(R.id.tvFeatures);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvType = (TextView) findViewById(R.id.tvType);
        tvPackageExpire = (TextView) findViewById(R.id.tvPackageExpire);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            // Must follow finish() so the slide animations replace the default exit.
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }

    /**
     * Required by View.OnClickListener; does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
