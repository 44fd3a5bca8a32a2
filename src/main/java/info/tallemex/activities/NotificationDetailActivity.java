/*
 * Shows the web page behind one notification in an AdvancedWebView. onCreate takes the
 * NotificationList passed under the extra key "notificationId", uses its id and type, titles the
 * action bar with its title and loads the page through notificationData; a swipe reloads that
 * page. The page listener callbacks are implemented empty, so page events get no reaction.
 */
package info.tallemex.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import im.delight.android.webview.AdvancedWebView;

import info.tallemex.R;
import info.tallemex.model.NotificationList;

public class NotificationDetailActivity extends AppCompatActivity implements AdvancedWebView.Listener{


    SwipeRefreshLayout swiperefreshs;
    NotificationList notificationList;
    CoordinatorLayout coordinatorLayout;


    AdvancedWebView advanceWebViewTip;
    String packageId,packagetype;
    String notificationTitle;
    private static final String TAG = "NotificationDetailActiv";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        initialize();


       // Precondition: the launching Intent must carry a NotificationList under this key; without
       // it the field is null and the next line throws.
       notificationList = (NotificationList)getIntent().getSerializableExtra("notificationId");

        // The notification id becomes the id query value sent to the pages below.
        packageId = notificationList.getNotificationId();
        packagetype = notificationList.getNotificationType();
        notificationTitle = notificationList.getNotificationTitle();

        Log.e(TAG, "notificationTitle: "+notificationTitle );
        Log.e(TAG, "packageId: "+packageId );
        getSupportActionBar().setTitle(notificationTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Registers this activity for page events; mixed content and cookies, third-party ones
        // included, are allowed for the pages loaded.
        advanceWebViewTip.setListener(this, this);
        advanceWebViewTip.setMixedContentAllowed(true);
        advanceWebViewTip.setCookiesEnabled(true);
        advanceWebViewTip.setThirdPartyCookiesEnabled(true);

        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notificationData();
                refreshContent();

            }
        });
        // The first load runs after the listener and web settings are in place.
        notificationData();
    }
    private void initialize() {
        advanceWebViewTip = (AdvancedWebView) findViewById(R.id.advanceWebViewTip);
        swiperefreshs = (SwipeRefreshLayout) findViewById(R.id.swiperefreshs);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    }
    /**
     * Chooses the page by exact, case-sensitive type: "Weekly" gets the weekly details page,
     * "Monthly" the other one, and any other type loads nothing, leaving the view blank. The id is
     * appended unchanged to the query.
     */
    private void notificationData() {
        if(packagetype.equals("Weekly")){

            advanceWebViewTip.loadUrl("https://tips.example/app/weekly_betting_tips_details_app.php?id=" + packageId);
        }else if(packagetype.equals("Monthly")){
            advanceWebViewTip.loadUrl("https://tips.example/app/betting_tips_details_app.php?id=" + packageId);
        }

    }
    /**
     * Hides the swipe spinner after one second, whether or not the page has finished loading.
     */
    private void refreshContent() {
        // Initialize a new Handler
        final Handler handler = new Handler();

        // Define the code block to be executed
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                swiperefreshs.setRefreshing(false);
            }
        };

        // Set the length of the refresh progress bar visible time
        int refresh_progressbar_timeout = 1000; //1000ms = 1s

        // Execute the task after specified time
        handler.postDelayed(
                runnable,
                refresh_progressbar_timeout
        );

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
     * Page callbacks required by AdvancedWebView.Listener; left empty, so load progress, errors,
     * downloads and external links produce no reaction here.
     */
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
}
