/*
 * Main screen after login. A list view and a fragment container share the same space, and only one
 * is visible at a time. The options menu drives everything: three items reload the list from a
 * server endpoint (home tips, article categories, free tips), three swap a fragment into the
 * container, eight open other activities, and logout clears stored preferences and returns to
 * login. Each list load shows a blocking progress dialog, fetches JSON with Ion, builds model
 * objects, sets a new adapter on the same list view and then shows the list. Home tips are loaded
 * once at creation.
 */
package info.tallemex.activities;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import info.tallemex.R;
import info.tallemex.adapters.ArticleTipAdapter;
import info.tallemex.adapters.FreeBetTipsAdapter;
import info.tallemex.adapters.HomeAdapter;
import info.tallemex.fragments.OverFragment;
import info.tallemex.fragments.TicketsFragment;
import info.tallemex.fragments.VipFragment;
import info.tallemex.helper.AppPreference;
import info.tallemex.helper.DialogUtility;
import info.tallemex.helper.config;
import info.tallemex.model.ArticlesTipsList;
import info.tallemex.model.FreeTipsList;
import info.tallemex.model.HomeList;
import info.tallemex.model.HomeSubItemList;
import info.tallemex.utility.CommonClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = "HomeActivity";
    private static final String HOME_TIPS_URL = config.HTTPS_URL + "/show_home_tips.php";
    private static final String ARTICLE_CATEGORY_URL = config.HTTPS_URL + "/get_article_category.php";
    private static final String FREE_TIPS_URL = config.HTTPS_URL + "/get_free_tips.php";
    CoordinatorLayout coordinatorLayout;
    ListView lvHome;
    FrameLayout container;
    /**
     * Shared by the three loaders: each call to showProgress puts a new dialog here, and each
     * callback dismisses whatever dialog the field holds when it runs.
     */
    ProgressDialog progressDialog;
    /**
     * Each list kind keeps its own data and adapter, but all three adapters go on the same lvHome,
     * so only the most recently loaded kind is shown.
     */
    ArrayList<HomeList> homeLists;
    HomeAdapter homeAdapter;
    ArrayList<ArticlesTipsList> articlesTipsLists;
    ArticleTipAdapter articleTipAdapter;
    ArrayList<FreeTipsList> freeTipsLists;
    FreeBetTipsAdapter freeBetTipsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setTitle("Home");
        initialize();
        // The connection check only shows a notice; home tips are still requested below.
        if (!DialogUtility.checkInternetConnection(HomeActivity.this)) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Check your Internet Connetcion!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The RETRY action closes this screen and does not retry the request.
                            finish();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            // Recolours the snackbar's own message view so that the white text stands beside the
            // red action.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        // Home tips are the first content shown, and the same task reruns from the Home menu item.
        userHomeTipsTask();
    }

    private void initialize() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        lvHome = (ListView) findViewById(R.id.lvHome);
        container = (FrameLayout) findViewById(R.id.container);
    }

    /**
     * Creates a new dialog on each call rather than reusing the previous one.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(HomeActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        // Not cancelable, so touches are blocked until the matching callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // the list comes back in place of a fragment
    private void showList() {
        // Hides the container without removing its fragment; that fragment stays attached but out
        // of sight.
        container.setVisibility(View.GONE);
        lvHome.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list, then replaces whatever fragment the container held; commit() is
     * asynchronous, so the new fragment is shown on a later frame.
     */
    private void showFragment(Fragment fragment) {
        lvHome.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void openScreen(Class<?> screen) {
        startActivity(new Intent(HomeActivity.this, screen));
        // Called right after startActivity so that the opening transition uses these slides.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    private void userHomeTipsTask() {
        showProgress();
        Ion.with(HomeActivity.this)
                .load(HOME_TIPS_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Dismissed before parsing, so the dialog closes on any reply.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.e(TAG, "result : " + result);
                            boolean success = jsonObject.getBoolean("success");
                            // The message is unused, but a reply lacking "message" throws here and
                            // skips the rest.
                            jsonObject.getString("message");
                            if (success) {
                                // Here "data" is an array of day objects, each with its own
                                // "items" array; the outer loop builds one HomeList per day and
                                // the inner loop one HomeSubItemList per item.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                homeLists = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject day = jsonArray.getJSONObject(i);
                                    JSONArray items = day.getJSONArray("items");
                                    ArrayList<HomeSubItemList> homeSubItemLists = new ArrayList<>();
                                    for (int j = 0; j < items.length(); j++) {
                                        JSONObject item = items.getJSONObject(j);
                                        // Every item needs all thirteen string keys; one missing
                                        // key throws, aborting the whole load with no adapter set.
                                        homeSubItemLists.add(new HomeSubItemList(item.getString("id"), item.getString("flag"),
                                                item.getString("country_name"), item.getString("time"), item.getString("start_game"),
                                                item.getString("end_game"), item.getString("number"), item.getString("decimal_number"),
                                                item.getString("won"), item.getString("between_number"), item.getString("over_under"),
                                                item.getString("number_over"), item.getString("won_one")));
                                    }
                                    // Each day needs id, date and text. For example, with two days
                                    // holding three and zero items, homeLists gets two entries,
                                    // the second with an empty sub-list.
                                    homeLists.add(new HomeList(day.getString("id"), day.getString("date"), day.getString("text"), homeSubItemLists));
                                }
                                homeAdapter = new HomeAdapter(HomeActivity.this, R.layout.item_home_list, homeLists);
                                lvHome.setAdapter(homeAdapter);
                                // Reached only on success, so after a failure whichever view was
                                // visible, list or fragment, stays as it was.
                                showList();
                            }
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                            Log.e(TAG, "exception " + ex1);
                        }
                    }
                });
    }

    private void userArticleCategoryTask() {
        showProgress();
        Ion.with(HomeActivity.this)
                .load(ARTICLE_CATEGORY_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.e(TAG, "result : " + result);
                            boolean success = jsonObject.getBoolean("success");
                            jsonObject.getString("message");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                articlesTipsLists = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each category needs id, name, date and image as strings; one
                                    // missing key stops the load.
                                    JSONObject dataArray = jsonArray.getJSONObject(i);
                                    String id = dataArray.getString("id");
                                    String name = dataArray.getString("name");
                                    String date = dataArray.getString("date");
                                    String image = dataArray.getString("image");
                                    articlesTipsLists.add(new ArticlesTipsList(id, name, date, image));
                                }
                                articleTipAdapter = new ArticleTipAdapter(HomeActivity.this, R.layout.item_article_tips, articlesTipsLists);
                                // Replaces the previous adapter on the shared list view, so home
                                // tips disappear until reloaded.
                                lvHome.setAdapter(articleTipAdapter);
                                // Brings the list back in front of any fragment shown earlier.
                                showList();
                            }
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                            Log.e(TAG, "exception " + ex1);
                        }
                    }
                });
    }

    private void userFreeTipsTask() {
        showProgress();
        Ion.with(HomeActivity.this)
                .load(FREE_TIPS_URL)
                .setLogging("UPLOADS LOG : ", Log.DEBUG)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.e(TAG, "result : " + result);
                            boolean success = jsonObject.getBoolean("success");
                            jsonObject.getString("message");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                freeTipsLists = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Only id and article are read for a free tip.
                                    JSONObject dataArray = jsonArray.getJSONObject(i);
                                    String id = dataArray.getString("id");
                                    String article = dataArray.getString("article");
                                    freeTipsLists.add(new FreeTipsList(id, article));
                                }
                                // Free tips use the item_article row layout.
                                freeBetTipsAdapter = new FreeBetTipsAdapter(HomeActivity.this, R.layout.item_article, freeTipsLists);
                                lvHome.setAdapter(freeBetTipsAdapter);
                                showList();
                            }
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                            Log.e(TAG, "exception " + ex1);
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home refetches tips from the server every time; nothing is cached between loads.
        if (id == R.id.actionHome) {
            userHomeTipsTask();
        } else if (id == R.id.actionNotifications) {
            openScreen(NotificationActivity.class);
        } else if (id == R.id.actionProfile) {
            openScreen(UserProfileActivity.class);
        } else if (id == R.id.actionMonthlyPackages) {
            openScreen(PackageMothlyListNameActivity.class);
        } else if (id == R.id.actionWeeklyPackages) {
            openScreen(PackageWeeklyListNameActivity.class);
        } else if (id == R.id.actionSpecialDeals) {
            openScreen(SpecialDealsActivity.class);
        } else if (id == R.id.actionSpecialMonthly) {
            openScreen(SpecialMonthlyActivity.class);
        } else if (id == R.id.actionSpecialWeekly) {
            openScreen(SpecialWeeklyActivity.class);
        } else if (id == R.id.actionMyTips) {
            openScreen(PurchagePackageTipCategoryListActivity.class);
        } else if (id == R.id.actionVip) {
            // A new fragment instance is made on each selection and replaces the current one.
            showFragment(new VipFragment());
        } else if (id == R.id.actionOver) {
            showFragment(new OverFragment());
        } else if (id == R.id.actionTickets) {
            showFragment(new TicketsFragment());
        } else if (id == R.id.actionArticles) {
            userArticleCategoryTask();
        } else if (id == R.id.actionFreeTips) {
            userFreeTipsTask();
        } else if (id == R.id.actionLogout) {
            // Uses the same CommonClass.SPF key that LoginActivity writes the id and password
            // under.
            AppPreference.delete(CommonClass.SPF, HomeActivity.this);
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
            // finish() after starting login removes this screen from the back stack, so back from
            // login does not return here.
            finish();
        }
        // Every item, handled here or not, still goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
