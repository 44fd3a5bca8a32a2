/*
 * Exercises the monthly and weekly package screens under Robolectric. A list screen is built, a
 * row is tapped, the screen it starts is built from that intent, and its Buy button is pressed. A
 * dynamic proxy takes the place of the Play billing service, so each buy request only appends its
 * SKU to a shared list and tests can check which product was asked for. The purchase is then
 * completed by calling onProductPurchased directly, and the test waits for the toast that follows
 * the server reply before reading the last recorded backend call. setUp starts the backend, stores
 * a login id and sets the current user before any screen is built.
 */
package info.tallemex;

import static backend.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import info.tallemex.activities.MonthlyPackageActivity;
import info.tallemex.activities.PackageMothlyListNameActivity;
import info.tallemex.activities.PackageWeeklyListNameActivity;
import info.tallemex.activities.PurchagePackageTipCategoryListActivity;
import info.tallemex.helper.AppPreference;
import info.tallemex.model.User;
import info.tallemex.utility.CommonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Monthly and weekly packages, and buying one. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    /**
     * Toast expected after package_purchase succeeds; SpecialDealsTest compares against it as
     * well.
     */
    static final String PURCHASED = "Package purchased successfully";
    Context context = RuntimeEnvironment.getApplication();
    /**
     * SKUs passed to getBuyIntent, in call order; setUp rebinds billing before each test, so every
     * test starts with an empty list.
     */
    List<String> skus;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The login id lives both in preferences and in CommonClass.currentUser; the refusal test
        // deletes this preference and expects the server's "No user found" reply.
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "2", context);
        CommonClass.currentUser = new User("2", "Ben Cole", "ben@example.com", "ben12345", "https://backend.example/app/images/ben.png", "false");
        skus = fakePlayBilling();
    }

    /** Binds BillingProcessor to a Play billing service that only notes the SKU of each buy request. */
    static List<String> fakePlayBilling() {
        List<String> skus = new ArrayList<>();
        // Every method of the billing interface is routed to this one lambda, so only getBuyIntent
        // needs special handling.
        IInAppBillingService play = (IInAppBillingService) Proxy.newProxyInstance(IInAppBillingService.class.getClassLoader(),
                new Class<?>[] {IInAppBillingService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getBuyIntent")) {
                        // The SKU is read from argument index 2; the null reply starts no purchase
                        // flow here, so purchased() finishes each buy by hand.
                        skus.add((String) args[2]);
                        return null;
                    }
                    // Other calls get a harmless default: an empty Bundle, 0 for int results (the
                    // billing API's success code), otherwise null.
                    return method.getReturnType() == Bundle.class ? new Bundle() : method.getReturnType() == int.class ? 0 : null;
                });
        // Robolectric hands this binder to any bindService for this component; queryLocalInterface
        // returns the proxy directly, so calls skip IPC marshalling.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "Billing"), new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        return play;
                    }
                });
        return skus;
    }

    /** Opens a list screen, waits for its rows, taps one and opens the screen that the tap starts. */
    static <T extends Activity> T openRow(Class<? extends Activity> screen, int listId, int row, Class<T> next) throws Exception {
        Activity list = Robolectric.buildActivity(screen).setup().get();
        ListView lv = list.findViewById(listId);
        // Rows arrive asynchronously from the backend, so this polls until the adapter has more
        // than row entries; for example, row 1 needs a count of at least 2.
        assertTrue(idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row));
        // Clicking a view built by getView fires only a click listener set on that row view, not
        // an OnItemClickListener on the ListView.
        lv.getAdapter().getView(row, null, lv).performClick();
        // Robolectric records started intents; getNextStartedActivity removes and returns the
        // oldest one, so it must be the screen the tap opened.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Building the next screen with the captured intent gives it the same extras the real
        // navigation would.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Billing reports the product bought: waits for package_purchase's reply toast, returns the fields sent. */
    static Map<String, String> purchased(BillingProcessor.IBillingHandler screen, String sku) throws Exception {
        // The count is taken first so the wait ends on a new toast and not on one left by an
        // earlier purchase in the same test.
        int toasts = ShadowToast.shownToastCount();
        screen.onProductPurchased(sku, null);
        assertTrue(idleUntil(() -> ShadowToast.shownToastCount() > toasts));
        // Reading a copy keeps the size and the index of the last element consistent.
        List<Backend.Call> calls = new ArrayList<>(Backend.calls);
        // By the time the toast shows, the purchase request must be the most recent backend call.
        Backend.Call last = calls.get(calls.size() - 1);
        assertEquals("package_purchase.php", last.path());
        return last.fields();
    }

    /**
     * Map.of equality ignores order, so comparing against fields() checks only keys and values;
     * Map.of also rejects null values and duplicate keys.
     */
    static Map<String, String> sent(String user, String pkg, String type, String payment, String days, String table) {
        return Map.of("user_id", user, "package_id", pkg, "type", type, "payment", payment, "days_duration", days, "table_type", table);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the screen
     * lacks it.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void monthlyPackageShowsBothPeriodsAndBuysTheTappedOne() throws Exception {
        // Row 0 of the monthly list opens the VIP package details.
        MonthlyPackageActivity vip = openRow(PackageMothlyListNameActivity.class, R.id.lvMonthly, 0, MonthlyPackageActivity.class);
        // Price and period sit in separate TextViews, so they are joined with a space for
        // comparison.
        assertEquals("€19.99 / Month", text(vip, R.id.tvOneRupee) + " " + text(vip, R.id.tvOneMonth));
        assertEquals("€49.99 / 3 Month", text(vip, R.id.tvThreeRupee) + " " + text(vip, R.id.tvThreeMonth));
        // The selected period block decides the SKU and the amount sent: three months gives 49.99
        // for 90 days.
        vip.findViewById(R.id.llPerThreeMonth).performClick();
        vip.findViewById(R.id.btnVipBuy).performClick();
        assertEquals(List.of("vip_3month"), skus);
        assertEquals(sent("2", "1", "Monthly", "49.99", "90", "package"), purchased(vip, "vip_3month"));
        // Switching back on the same screen adds a second SKU in order and sends 19.99 for 30
        // days.
        vip.findViewById(R.id.llPerMonth).performClick();
        vip.findViewById(R.id.btnVipBuy).performClick();
        assertEquals(List.of("vip_3month", "vip_month"), skus);
        assertEquals(sent("2", "1", "Monthly", "19.99", "30", "package"), purchased(vip, "vip_month"));
    }

    @Test
    public void weeklyPackageIsWeekendOnlyForSevenDays() throws Exception {
        // Weekly rows open the same MonthlyPackageActivity as the monthly ones; row 1 here is the
        // weekend package.
        MonthlyPackageActivity doubles = openRow(PackageWeeklyListNameActivity.class, R.id.lvWeekly, 1, MonthlyPackageActivity.class);
        assertEquals("Only Available Weekend €5.99", text(doubles, R.id.tvThreeMonth) + " " + text(doubles, R.id.tvThreeRupee));
        // Only the weekend block is shown; the single-month block is hidden.
        assertEquals(View.GONE, doubles.findViewById(R.id.reOneMonth).getVisibility());
        doubles.findViewById(R.id.btnVipBuy).performClick();
        assertEquals(List.of("weekend_doubles"), skus);
        // Weekly packages go to the weekly_packages table with a 7-day duration.
        assertEquals(sent("2", "2", "Weekly", "5.99", "7", "weekly_packages"), purchased(doubles, "weekend_doubles"));
    }

    @Test
    public void boughtPackageIsRecordedToastedAndListedInMyTips() throws Exception {
        // No period block is tapped here, so Buy uses the screen's default: one month at 9.99 for
        // 30 days.
        MonthlyPackageActivity over = openRow(PackageMothlyListNameActivity.class, R.id.lvMonthly, 1, MonthlyPackageActivity.class);
        over.findViewById(R.id.btnVipBuy).performClick();
        assertEquals(List.of("over15_month"), skus);
        assertEquals(sent("2", "2", "Monthly", "9.99", "30", "package"), purchased(over, "over15_month"));
        assertEquals(PURCHASED, ShadowToast.getTextOfLatestToast());
        // After the buy, the bought-packages screen loads from the backend and must list exactly
        // this one package.
        PurchagePackageTipCategoryListActivity myTips = Robolectric.buildActivity(PurchagePackageTipCategoryListActivity.class).setup().get();
        ListView lv = myTips.findViewById(R.id.lvPurPackCotList);
        assertTrue(idleUntil(() -> lv.getAdapter() != null));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("OVER 1.5", text(lv.getAdapter().getView(0, null, lv), R.id.tvPackage));
    }

    @Test
    public void purchaseRefusedByServerShowsItsMessage() throws Exception {
        // With the stored id removed, the request reaches the server without a known user, and its
        // refusal text is shown as the toast.
        AppPreference.delete(CommonClass.SPF, context);
        MonthlyPackageActivity vip = openRow(PackageMothlyListNameActivity.class, R.id.lvMonthly, 0, MonthlyPackageActivity.class);
        purchased(vip, "vip_month");
        assertEquals("No user found", ShadowToast.getTextOfLatestToast());
    }
}
