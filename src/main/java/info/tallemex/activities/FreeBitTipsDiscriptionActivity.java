/*
 * Shows the details of one free tip as a web page. The tip id from the intent is appended to a
 * fixed URL and loaded in an AdvancedWebView, with the "article" extra as the toolbar title. The
 * activity registers itself as the view's listener and forwards activity results to it, but every
 * listener callback is empty. Up and back close the screen with a slide animation.
 */
package info.tallemex.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import im.delight.android.webview.AdvancedWebView;

import info.tallemex.R;

public class FreeBitTipsDiscriptionActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    /**
     * Ends in "id=" so that the tip id can be joined straight on; the id is appended as given,
     * with no encoding.
     */
    private static final String FREE_TIPS_DETAILS_URL = "https://server.example/app/free_betting_tips_details_app.php?id=";
    CoordinatorLayout coordinatorLayout;
    AdvancedWebView advanceWebViewTip;
    String bitId, article;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_bit_tips_discription);
        initialize();
        bitId = getIntent().getStringExtra("bitId");
        article = getIntent().getStringExtra("article");
        getSupportActionBar().setTitle(article);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // All view settings are applied before loadUrl so that they are in force for the first
        // request.
        advanceWebViewTip.setListener(this, this);
        advanceWebViewTip.setMixedContentAllowed(true);
        advanceWebViewTip.setCookiesEnabled(true);
        advanceWebViewTip.setThirdPartyCookiesEnabled(true);
        // Adds an X-Requested-With header with an empty value to the web view's requests.
        advanceWebViewTip.addHttpHeader("X-Requested-With", "");
        // A null bitId extra is joined as the text "null".
        advanceWebViewTip.loadUrl(FREE_TIPS_DETAILS_URL + bitId);
    }

    private void initialize() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        advanceWebViewTip = (AdvancedWebView) findViewById(R.id.advanceWebViewTip);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so that the web view receives results for activities it started itself.
        advanceWebViewTip.onActivityResult(requestCode, resultCode, intent);
    }

    // AdvancedWebView.Listener: no page event needs handling here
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
