/*
 * Drives the home screen: its day list with nested match lists, every menu entry, logging out, and
 * the three package fragments with their price toggles and UPI payment round trip. setUp starts
 * the backend, stores login id 1, sets the current user and builds a fresh home for each test. The
 * fragment tests share two helpers. showPackage opens a fragment and waits until its month price
 * text appears. pay clicks buy, checks the outgoing pay intent, feeds back a result and returns
 * any new toast.
 */
package info.tallemex;

import static backend.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import info.tallemex.activities.HomeActivity;
import info.tallemex.activities.LoginActivity;
import info.tallemex.activities.NotificationActivity;
import info.tallemex.activities.PackageMothlyListNameActivity;
import info.tallemex.activities.PackageWeeklyListNameActivity;
import info.tallemex.activities.PurchagePackageTipCategoryListActivity;
import info.tallemex.activities.SpecialDealsActivity;
import info.tallemex.activities.SpecialMonthlyActivity;
import info.tallemex.activities.SpecialWeeklyActivity;
import info.tallemex.activities.UserProfileActivity;
import info.tallemex.adapters.ArticleTipAdapter;
import info.tallemex.adapters.FreeBetTipsAdapter;
import info.tallemex.adapters.HomeAdapter;
import info.tallemex.fragments.OverFragment;
import info.tallemex.fragments.TicketsFragment;
import info.tallemex.fragments.VipFragment;
import info.tallemex.helper.AppPreference;
import info.tallemex.model.User;
import info.tallemex.utility.CommonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Home tips, the home menu, the VIP / Over 1.5 / Tickets fragments. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The application Robolectric provides for the current test; the preferences written and
     * cleared below belong to it.
     */
    Context context = RuntimeEnvironment.getApplication();
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "1", context);
        CommonClass.currentUser = new User("1", "Anna Berg", "anna@example.com", "anna1234", "https://backend.example/app/images/anna.png", "true");
        // Home is built only after the login id and the current user are in place, so its setup
        // can see both.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Builds row i afresh with no recycled view, so each call inflates and binds a new row instead
     * of reading what is on screen.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsEachDayWithItsMatches() throws Exception {
        ListView days = home.findViewById(R.id.lvHome);
        // The days arrive asynchronously, so the test waits until a HomeAdapter is set before it
        // counts rows.
        assertTrue(idleUntil(() -> days.getAdapter() instanceof HomeAdapter));
        assertEquals(2, days.getAdapter().getCount());
        View saturday = row(days, 0);
        // The date and weekday sit in two separate views and are joined with a space for a single
        // comparison.
        assertEquals("2025-06-07 Saturday", text(saturday, R.id.tvDate) + " " + text(saturday, R.id.tvText));
        // Each day row holds its own nested ListView of matches, read from the row that was just
        // built.
        ListView matches = saturday.findViewById(R.id.lItem);
        assertEquals(2, matches.getAdapter().getCount());
        View roma = row(matches, 1);
        // want and ids are parallel arrays: want[i] is the text expected in view ids[i] of the
        // second Saturday match, so they must keep the same length and order. For example, index 4
        // expects X in tvNumber and index 5 expects 3.10 in tvDecimalNumber.
        String[] want = {"Italy", "18:00", "Roma", "Lazio", "X", "3.10", "1-1", "Under", "3.5"};
        int[] ids = {R.id.tvCountryName, R.id.tvTime, R.id.tvStartGame, R.id.tvEndGame, R.id.tvNumber,
                R.id.tvDecimalNumber, R.id.tvBetwwenNumber, R.id.tvOverUnder, R.id.tvNumberOver};
        for (int i = 0; i < ids.length; i++) assertEquals(want[i], text(roma, ids[i]));
        View sunday = row(days, 1);
        ListView sundayMatches = sunday.findViewById(R.id.lItem);
        assertEquals(1, sundayMatches.getAdapter().getCount());
        assertEquals("Barcelona", text(row(sundayMatches, 0), R.id.tvStartGame));
    }

    @Test
    public void everyMenuEntryOpensItsScreenOrFragment() throws Exception {
        ShadowActivity shadow = shadowOf(home);
        // Each pair is a menu id and the activity class it must start. The entries are clicked in
        // turn, and the next started intent is taken after each click, so every click is matched
        // to exactly one intent.
        Object[][] screens = {{R.id.actionNotifications, NotificationActivity.class}, {R.id.actionProfile, UserProfileActivity.class},
                {R.id.actionMonthlyPackages, PackageMothlyListNameActivity.class}, {R.id.actionWeeklyPackages, PackageWeeklyListNameActivity.class},
                {R.id.actionSpecialDeals, SpecialDealsActivity.class}, {R.id.actionSpecialMonthly, SpecialMonthlyActivity.class},
                {R.id.actionSpecialWeekly, SpecialWeeklyActivity.class}, {R.id.actionMyTips, PurchagePackageTipCategoryListActivity.class}};
        for (Object[] s : screens) {
            shadow.clickMenuItem((Integer) s[0]);
            // getNextStartedActivity removes the intent it returns, so each check sees only what
            // the latest click started.
            assertEquals(((Class<?>) s[1]).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // The fragment container and the home list switch visibility: fragment entries show the
        // container and hide the list, and list entries do the reverse.
        View container = home.findViewById(R.id.container);
        ListView list = home.findViewById(R.id.lvHome);
        Object[][] fragments = {{R.id.actionVip, VipFragment.class}, {R.id.actionOver, OverFragment.class}, {R.id.actionTickets, TicketsFragment.class}};
        for (Object[] f : fragments) {
            shadow.clickMenuItem((Integer) f[0]);
            // The fragment may be attached after the click returns, so the test waits until the
            // container holds the expected type. The lookup goes through the platform
            // FragmentManager, not a support one.
            assertTrue(idleUntil(() -> ((Class<?>) f[1]).isInstance(home.getFragmentManager().findFragmentById(R.id.container))));
            assertEquals(View.VISIBLE, container.getVisibility());
            assertEquals(View.GONE, list.getVisibility());
        }
        // Home comes last, so the list ends back on the day adapter.
        Object[][] lists = {{R.id.actionArticles, ArticleTipAdapter.class}, {R.id.actionFreeTips, FreeBetTipsAdapter.class}, {R.id.actionHome, HomeAdapter.class}};
        for (Object[] l : lists) {
            shadow.clickMenuItem((Integer) l[0]);
            // Waits for both the adapter type and the list becoming visible again after a fragment
            // hid it.
            assertTrue(idleUntil(() -> ((Class<?>) l[1]).isInstance(list.getAdapter()) && list.getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, container.getVisibility());
        }
        // The queue of started intents is now empty, so the fragment and list entries started no
        // activity.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void logOutClearsStoredLoginAndOpensLogin() {
        // The stored preferences, the started intent and the finishing state are all checked right
        // after the click, with no waiting.
        shadowOf(home).clickMenuItem(R.id.actionLogout);
        // Every key in the SPF preferences file must be gone, not only the login id.
        assertTrue(context.getSharedPreferences(CommonClass.SPF, Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    static int background(View v) {
        // Returns the resource id the background drawable was created from, which lets the test
        // tell select_ract_btn from btn_green.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Shows a package fragment from the menu and waits for its prices; returns its one-month price view. */
    TextView showPackage(int menuId, String month) throws Exception {
        shadowOf(home).clickMenuItem(menuId);
        // The fragment view may not exist yet and its price arrives later, so the wait checks both
        // that tvOneMonth is present and that it shows the expected text.
        assertTrue(idleUntil(() -> home.findViewById(R.id.tvOneMonth) != null
                && month.contentEquals(((TextView) home.findViewById(R.id.tvOneMonth)).getText())));
        return home.findViewById(R.id.tvOneMonth);
    }

    /** Buy in the shown fragment sends the UPI pay intent to Google Pay; its answer (null: cancelled) returns the toast shown, if any. */
    String pay(String status) {
        // Buy is tapped with whichever price box is selected. The pay intent is then taken from
        // the queue of activities started for a result.
        home.findViewById(R.id.btnVipBuy).performClick();
        Intent pay = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("com.google.android.apps.nbu.paisa.user", pay.getPackage());
        // Only the first nine characters, the scheme and host, are compared, so the query
        // parameters may vary.
        assertEquals("upi://pay", pay.getData().toString().substring(0, 9));
        // The toast count is taken before the result, so a toast from an earlier pay call is not
        // taken for this one.
        int shown = ShadowToast.shownToastCount();
        // A null status stands for a cancel: RESULT_CANCELED with no data. Any other status is
        // sent as RESULT_OK with the status in the Status extra.
        shadowOf(home).receiveResult(pay, status == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                status == null ? null : new Intent().putExtra("Status", status));
        return ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null;
    }

    @Test
    public void packageFragmentsShowTheirPricesToggleAndPayWithGooglePay() throws Exception {
        // Each row holds a menu id, the expected one-month text and the expected three-month text;
        // the second row belongs to the Over entry.
        Object[][] packages = {{R.id.actionVip, "£ 19.99 / Month", "£ 49.99 / 3 Month"},
                {R.id.actionOver, "£ 9.99 / Month", "£ 24.99 / 3 Month"}, {R.id.actionTickets, "£ 4.50 / Month", "£ 11.99 / 3 Month"}};
        for (Object[] p : packages) {
            TextView month = showPackage((Integer) p[0], (String) p[1]);
            TextView threeMonths = home.findViewById(R.id.tvThreeMonth);
            assertEquals(p[2], threeMonths.getText().toString());
            // On arrival the month box has the select_ract_btn background. Clicking a box gives it
            // select_ract_btn and gives the other box btn_green, so the three-month click and then
            // the month click swap the two backgrounds and swap them back.
            assertEquals(R.drawable.select_ract_btn, background(month));
            threeMonths.performClick();
            assertEquals(R.drawable.btn_green, background(month));
            assertEquals(R.drawable.select_ract_btn, background(threeMonths));
            month.performClick();
            assertEquals(R.drawable.select_ract_btn, background(month));
            assertEquals(R.drawable.btn_green, background(threeMonths));
            // Each fragment's buy must show the returned SUCCESS status as a toast.
            assertEquals("SUCCESS", pay("SUCCESS"));
        }
    }

    @Test
    public void paymentResultShowsItsStatusAndCancelShowsNothing() throws Exception {
        showPackage(R.id.actionVip, "£ 19.99 / Month");
        // FAILURE and SUBMITTED are each shown as a toast with the same text, while a cancel adds
        // no toast.
        assertEquals("FAILURE", pay("FAILURE"));
        assertEquals("SUBMITTED", pay("SUBMITTED"));
        assertNull(pay(null));
        showPackage(R.id.actionTickets, "£ 4.50 / Month");
        // An OK result whose data has no Status extra must show no toast either; the count before
        // and after must match.
        home.findViewById(R.id.btnVipBuy).performClick();
        int shown = ShadowToast.shownToastCount();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
