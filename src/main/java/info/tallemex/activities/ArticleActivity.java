/*
 * Shows the articles of one category. The category name and id arrive as intent extras: the name
 * becomes the toolbar title, and the id is posted as a multipart field to the articles endpoint.
 * Ion delivers the JSON reply to a callback, which builds one ArticleDiscriptionList per entry in
 * "data" and gives the list, with the category name, to an ArticleDiscriptionAdapter on the list
 * view. A blocking progress dialog stays up from the request until that callback runs. Back and
 * the toolbar up button both close the screen with the same slide animation.
 */
package info.tallemex.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import info.tallemex.R;
import info.tallemex.adapters.ArticleDiscriptionAdapter;
import info.tallemex.helper.DialogUtility;
import info.tallemex.helper.config;
import info.tallemex.model.ArticleDiscriptionList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleActivity extends AppCompatActivity {

    private static final String TAG = "ArticleActivity";
    private static final String GET_ARTICLES_URL = config.HTTPS_URL + "/get_articles.php";
    CoordinatorLayout coordinatorLayout;
    ListView lvArticle;
    ProgressDialog progressDialog;
    /**
     * Replaced by a fresh list on each successful reply and stays null until then.
     */
    ArrayList<ArticleDiscriptionList> articleDiscriptionLists;
    ArticleDiscriptionAdapter articleDiscriptionAdapter;
    String categoryName, categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        initialize();
        // Read after initialize() but before the request, because userArticleListTask sends
        // categoryId; a missing extra leaves it null.
        categoryName = getIntent().getStringExtra("categoryName");
        categoryId = getIntent().getStringExtra("categoryId");
        getSupportActionBar().setTitle(categoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The connection check only shows a notice; the request below is still sent whether or not
        // it passes.
        if (!DialogUtility.checkInternetConnection(ArticleActivity.this)) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Check your Internet Connetcion!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The RETRY action does not resend anything; it closes this screen.
                            finish();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            // Reaches into the snackbar's own message view to colour the text white, next to the
            // red action text.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        // Runs on every creation, outside the connection check above.
        userArticleListTask();
    }

    private void initialize() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        lvArticle = (ListView) findViewById(R.id.lvArticle);
    }

    private void userArticleListTask() {
        progressDialog = new ProgressDialog(ArticleActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        // Not cancelable, so the dialog stays until the callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Ion.with(ArticleActivity.this)
                .load(GET_ARTICLES_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .setMultipartParameter("category_id", categoryId)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Dismissed before any parsing, so the dialog closes whatever the reply
                        // holds.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.e(TAG, "result : " + result);
                            boolean success = jsonObject.getBoolean("success");
                            // The message value is not used, but a reply without a "message" key
                            // still throws here and ends in the catch below.
                            jsonObject.getString("message");
                            // When success is false nothing is shown, and the list view keeps
                            // whatever adapter it already had.
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                articleDiscriptionLists = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataArray = jsonArray.getJSONObject(i);
                                    String id = dataArray.getString("id");
                                    String title = dataArray.getString("title");
                                    String description = dataArray.getString("description");
                                    String image = dataArray.getString("image");
                                    // Each entry must carry id, title, description and image; one
                                    // missing key aborts the loop, and no adapter is set.
                                    articleDiscriptionLists.add(new ArticleDiscriptionList(id, title, description, image));
                                }
                                articleDiscriptionAdapter = new ArticleDiscriptionAdapter(ArticleActivity.this,
                                        R.layout.item_article_discriptions, articleDiscriptionLists, categoryName);
                                lvArticle.setAdapter(articleDiscriptionAdapter);
                            }
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                            Log.e(TAG, "exception " + ex1);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // The override comes right after finish() so that the closing transition uses these
            // slides in place of the default.
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        // Every item, including home, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed() has finished the activity, so back matches the
        // up-button transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }
}
