/*
 * Shows the betting-tip details for one package in an AdvancedWebView, picking the page from a
 * package type and id carried in the launching Intent. The "title" extra decides where they come
 * from: "a" reads a NotificationList stored under "ListViewClickedValue", and "b" reads a
 * PurchagePackageList stored under "allDetails". After the web view is configured,
 * userPackageTypeData loads the page that matches the type. Swipe-to-refresh reloads the same page
 * and clears the spinner after a second. The web-view listener callbacks are empty, and activity
 * results are passed on to the web view.
 */
package info.tallemex.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import im.delight.android.webview.AdvancedWebView;

import info.tallemex.R;
import info.tallemex.model.NotificationList;
import info.tallemex.model.PurchagePackageList;

public class PuchageBetTipsDetailActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    CoordinatorLayout coordinatorLayout;
    NotificationList notificationList;
    PurchagePackageList purchagePackageList;
    SwipeRefreshLayout swiperefreshs;

    AdvancedWebView advanceWebViewTip;

    /**
     * Both are set once in onCreate from the Intent and then read by every reload.
     */
    String packagetype,packageId;

    private static final String TAG = "PuchageBetTipsDetailAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puchage_bet_tips_detail);

        getSupportActionBar().setTitle("Tips");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initialize();

        if (getIntent() != null) {
            // The launcher must supply a title extra of "a" or "b"; getStringExtra returns null
            // when it is absent, and with any other value packagetype stays unset for
            // userPackageTypeData.
            String title = getIntent().getStringExtra("title");

            if (title.equals("a")) {
                // The notification's type and id are used as the package type and package id.
                notificationList = (NotificationList) getIntent().getSerializableExtra("ListViewClickedValue");
                packagetype = notificationList.getNotificationType();
                packageId = notificationList.getNotificationId();
                Log.e(TAG, "packagetype: " + packagetype);
                Log.e(TAG, "packageId: " + packageId);
            }else if (title.equals("b")) {
                purchagePackageList = (PurchagePackageList) getIntent().getSerializableExtra("allDetails");
                // The purchase record supplies the type and the package id, not the purchase row's
                // own id.
                packagetype = purchagePackageList.getType();
                packageId = purchagePackageList.getPackageId();
                Log.e(TAG, "packagetype: " + packagetype);
                Log.e(TAG, "packageId: " + packageId);
            }

        }

        // Registers this activity for the page callbacks it implements below.
        advanceWebViewTip.setListener(this, this);
        advanceWebViewTip.setMixedContentAllowed(true);
        advanceWebViewTip.setCookiesEnabled(true);
        advanceWebViewTip.setThirdPartyCookiesEnabled(true);

        // A plain WebViewClient keeps page navigation inside this web view; its onPageFinished
        // does nothing.
        advanceWebViewTip.setWebViewClient(new WebViewClient(){

            public void onPageFinished(WebView view, String url) {
            }
        });

        advanceWebViewTip.setWebChromeClient(new WebChromeClient(){
            public void onReceivedTitle (WebView view, String title){
                super.onReceivedTitle(view, title);
            }
        });

        advanceWebViewTip.addHttpHeader("X-Requested-With", "");

        // Runs after the Intent is read and the web view is set up, since it needs packagetype and
        // packageId.
        userPackageTypeData();

        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the same URL, because packagetype and packageId do not change
                // after onCreate.
                userPackageTypeData();
                refreshContent();
            }
        });
    }

    private void initialize() {

        advanceWebViewTip = (AdvancedWebView) findViewById(R.id.advanceWebViewTip);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        swiperefreshs = (SwipeRefreshLayout) findViewById(R.id.swiperefreshs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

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

    // for AdvanceWebview
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so that the web view receives the results of activities it launched.
        advanceWebViewTip.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    private void userPackageTypeData() {

        // The matching is exact and case-sensitive: "Weekly" and "Special Weekly" open the weekly
        // details page, and "Monthly" and "Special Monthly" open the monthly one. Any other type
        // loads nothing. For example, type "Special Weekly" with id "12" loads the weekly page
        // with ?id=12 appended.
        if (packagetype.equals("Weekly")) {
            advanceWebViewTip.loadUrl("https://server.example/app/weekly_betting_tips_details_app.php?id="+packageId);
        }else if(packagetype.equals("Monthly")){
            advanceWebViewTip.loadUrl("https://server.example/app/betting_tips_details_app.php?id="+packageId);
        }else if (packagetype.equals("Special Monthly")){
            advanceWebViewTip.loadUrl("https://server.example/app/betting_tips_details_app.php?id="+packageId);
        }else if (packagetype.equals("Special Weekly")){
            advanceWebViewTip.loadUrl("https://server.example/app/weekly_betting_tips_details_app.php?id="+packageId);
        }
    }

    // swipe to refresh data loading
    private void refreshContent() {

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides the refresh spinner after 1000 ms, without waiting for the page to finish
                // loading.
                swiperefreshs.setRefreshing(false);
            }
        }, 1000);
    }

}
