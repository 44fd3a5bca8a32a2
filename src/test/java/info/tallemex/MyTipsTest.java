/*
 * Covers the purchased-tips path and the screens that are opened only with extras. tipPage walks
 * through My tips: it waits for two package rows and taps package p, builds TipsCategoryActivity
 * from the recorded intent and waits for that package's tips, then taps tip t and returns the URL
 * the detail web view loaded. Other tests build NotificationDetailActivity, PackageDetailsActivity
 * and PurchagePackageTipsActivity directly, and check the empty view for a user without packages.
 */
package info.tallemex;

import static backend.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import info.tallemex.activities.NotificationDetailActivity;
import info.tallemex.activities.PackageDetailsActivity;
import info.tallemex.activities.PuchageBetTipsDetailActivity;
import info.tallemex.activities.PurchagePackageTipCategoryListActivity;
import info.tallemex.activities.PurchagePackageTipsActivity;
import info.tallemex.activities.TipsCategoryActivity;
import info.tallemex.helper.AppPreference;
import info.tallemex.model.NotificationList;
import info.tallemex.model.PurchagePackageList;
import info.tallemex.utility.CommonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My tips, and the screens started only with their extras. */
@RunWith(RobolectricTestRunner.class)
public class MyTipsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "1", context);
    }

    /**
     * Waits until the list has an adapter with exactly count rows, so a stale or partly loaded
     * list cannot pass.
     */
    static ListView rows(Activity a, int listId, int count) throws Exception {
        ListView list = a.findViewById(listId);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the package in row p of My tips, then its tip in row t; returns the tip page loaded. */
    String tipPage(int p, String packageName, int t, String tip) throws Exception {
        Activity mine = Robolectric.buildActivity(PurchagePackageTipCategoryListActivity.class).setup().get();
        ListView packages = rows(mine, R.id.lvPurPackCotList, 2);
        // The row is built with no recycled view; clicking it relies on a listener set on the row
        // view itself.
        View row = packages.getAdapter().getView(p, null, packages);
        assertEquals(packageName, text(row, R.id.tvPackage));
        row.performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        // Checks the target class before building it, so a wrong screen fails here and not inside
        // setup.
        assertEquals(TipsCategoryActivity.class.getName(), next.getComponent().getClassName());
        Activity tips = Robolectric.buildActivity(TipsCategoryActivity.class, next).setup().get();
        // The first package has two tips and the second has one, so the expected count depends on
        // p: p = 0 waits for 2 rows and p = 1 for 1.
        ListView list = rows(tips, R.id.lvCategoryTip, p == 0 ? 2 : 1);
        row = list.getAdapter().getView(t, null, list);
        assertEquals(tip, text(row, R.id.tvPackage));
        row.performClick();
        next = shadowOf(tips).getNextStartedActivity();
        // Tips reached from My tips carry title b; NotificationTest shows that notifications carry
        // a instead.
        assertEquals("b", next.getStringExtra("title"));
        Activity detail = Robolectric.buildActivity(PuchageBetTipsDetailActivity.class, next).setup().get();
        // getLastLoadedUrl returns the address last given to the web view, which the tests compare
        // against a fixed page.
        return shadowOf((WebView) detail.findViewById(R.id.advanceWebViewTip)).getLastLoadedUrl();
    }

    @Test
    public void myTipsOpensMonthlyPackageTipPage() throws Exception {
        // Package row 0 is VIP, and its second tip opens the monthly details page with id 2.
        assertEquals("https://server.example/app/betting_tips_details_app.php?id=2",
                tipPage(0, "VIP", 1, "Roma v Lazio: both teams to score"));
    }

    @Test
    public void weeklyPackageTipOpensWeeklyPage() throws Exception {
        // The weekly package's only tip opens the weekly details page with id 5, so which page
        // opens depends on the package.
        assertEquals("https://server.example/app/weekly_betting_tips_details_app.php?id=5",
                tipPage(1, "Weekend Goals", 0, "Saturday: Dortmund v Leipzig over 2.5"));
    }

    @Test
    public void userWithoutPackagesSeesNoTipsView() throws Exception {
        // Overrides the id 1 written in setUp with user 2, who has no purchased packages in the
        // backend's data.
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "2", context);
        Activity mine = Robolectric.buildActivity(PurchagePackageTipCategoryListActivity.class).setup().get();
        // The empty view appears only after loading finishes, so the test waits for it instead of
        // checking right after setup.
        assertTrue(idleUntil(() -> mine.findViewById(R.id.llNoTipsShow).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, mine.findViewById(R.id.lvPurPackCotList).getVisibility());
    }

    @Test
    public void notificationDetailLoadsTipPageOfItsType() {
        // The extra key is notificationId, but its value is a whole NotificationList with type
        // Weekly and notification id 5.
        Intent intent = new Intent(context, NotificationDetailActivity.class)
                .putExtra("notificationId", new NotificationList("5", "Weekend tip", "ready", "2025-06-07", "Weekly", "2"));
        AppCompatActivity a = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        // The URL is checked right after setup with no wait, so it must be built from the extra
        // while the activity is created.
        assertEquals("https://tips.example/app/weekly_betting_tips_details_app.php?id=5",
                shadowOf((WebView) a.findViewById(R.id.advanceWebViewTip)).getLastLoadedUrl());
        // The action bar title is taken from the notification's title field.
        assertEquals("Weekend tip", a.getSupportActionBar().getTitle());
    }

    @Test
    public void purchagePackageTipsShowsTipRows() throws Exception {
        Activity a = Robolectric.buildActivity(PurchagePackageTipsActivity.class).setup().get();
        // The list must reach seven rows; only the first row's texts are compared.
        ListView list = rows(a, R.id.lvPackageTips, 7);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Title", text(row, R.id.tvTitle));
        assertEquals("Descriptions", text(row, R.id.tvDiscription));
    }

    @Test
    public void packageDetailsShowsThePurchase() {
        Intent intent = new Intent(context, PackageDetailsActivity.class).putExtra("allDetails",
                new PurchagePackageList("1", "VIP", "1", "Monthly", "19.99", "30", "2025-06-01", "2025-07-01"));
        View v = Robolectric.buildActivity(PackageDetailsActivity.class, intent).setup().get().getWindow().getDecorView();
        assertEquals("Package Name: VIP", text(v, R.id.tvName));
        assertEquals("Type: Monthly", text(v, R.id.tvType));
        // The amount line adds a space and the euro sign after the payment string.
        assertEquals("Amount: 19.99 \u20AC", text(v, R.id.tvAmount));
        assertEquals("Duration: 30 Days", text(v, R.id.tvPackageDuration));
        // The Valid Till label is filled from the purchase date, and tvPackageExpire holds the
        // expiration date behind a leading space and the word to, so the two views read as one
        // range.
        assertEquals("Valid Till : 2025-06-01", text(v, R.id.tvPackageValidity));
        assertEquals(" to 2025-07-01", text(v, R.id.tvPackageExpire));
    }
}
