/*
 * Checks the special deals list and the special monthly and weekly detail screens. The deals list
 * shows normal and special prices and asks for confirmation when a price block is tapped. The
 * detail screens are reached through PackagesTest.openRow; their Buy sends a request whose SKU is
 * captured by the fake billing from PackagesTest.fakePlayBilling, and purchased then records the
 * purchase and returns the fields sent. setUp logs in as user "1" and rebinds billing, so each
 * test starts with an empty SKU list.
 */
package info.tallemex;

import static backend.Ui.idleUntil;
import static info.tallemex.PackagesTest.openRow;
import static info.tallemex.PackagesTest.purchased;
import static info.tallemex.PackagesTest.sent;
import static info.tallemex.PackagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import backend.Backend;
import info.tallemex.activities.SpecialDealsActivity;
import info.tallemex.activities.SpecialMonthlyActivity;
import info.tallemex.activities.SpecialWeeklyActivity;
import info.tallemex.activities.SpecialWeeklyMonthyDetailsActivity;
import info.tallemex.helper.AppPreference;
import info.tallemex.model.User;
import info.tallemex.utility.CommonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Special deals, special monthly and special weekly deals with their Buy. */
@RunWith(RobolectricTestRunner.class)
public class SpecialDealsTest {
    /**
     * SKUs requested through billing, in order.
     */
    List<String> skus;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "1", RuntimeEnvironment.getApplication());
        CommonClass.currentUser = new User("1", "Anna Berg", "anna@example.com", "anna1234", "https://backend.example/app/images/anna.png", "true");
        skus = PackagesTest.fakePlayBilling();
    }

    /** The first deal's row, once SpecialDealsActivity has shown the deals. */
    View firstDeal() throws Exception {
        SpecialDealsActivity deals = Robolectric.buildActivity(SpecialDealsActivity.class).setup().get();
        ListView lv = deals.findViewById(R.id.lvLists);
        // The deals load asynchronously; exactly two are expected, and row 0 is built straight
        // from the adapter.
        assertTrue(idleUntil(() -> lv.getAdapter() != null));
        assertEquals(2, lv.getAdapter().getCount());
        return lv.getAdapter().getView(0, null, lv);
    }

    /** Taps a price block: the confirmation shows; returns it. */
    static AlertDialog confirm(View priceBlock) {
        priceBlock.performClick();
        // The confirmation is a framework AlertDialog, and getButton below depends on that type.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title must match exactly, spelling included.
        assertEquals("Are you sure do you want to Purchage", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets the button's handler and any toast it posts run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dealShowsNormalAndSpecialPricesAndYesConfirms() throws Exception {
        View vip = firstDeal();
        assertEquals("VIP", text(vip, R.id.tvPackageName));
        assertEquals("Amount per month: £19.99", text(vip, R.id.tvAmountPerMonth));
        // The special amount is shown with the currency sign, a space and a period label, while
        // the normal amount carries a text prefix.
        assertEquals("£ 14.99 / Month", text(vip, R.id.tvSpeAmountPerMonth));
        assertEquals("Amount per 3 month: £49.99", text(vip, R.id.tvAmountThreeMonth));
        assertEquals("£ 39.99 / Month", text(vip, R.id.tvSpeAmountThreeMonth));
        // Yes on the one-month confirmation only shows a toast; no purchase request is checked
        // here.
        answer(confirm(vip.findViewById(R.id.llOneMonth)), DialogInterface.BUTTON_POSITIVE);
        assertEquals("you clicked yes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noClosesTheConfirmationWithoutToast() throws Exception {
        AlertDialog dialog = confirm(firstDeal().findViewById(R.id.llThreeMonth));
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // No toast has been shown since setUp, so No leaves nothing behind.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void specialMonthlyDetailsShowAmountsAndBuyTheChosenPeriod() throws Exception {
        SpecialWeeklyMonthyDetailsActivity vip = openRow(SpecialMonthlyActivity.class, R.id.lvMonthly, 0, SpecialWeeklyMonthyDetailsActivity.class);
        assertEquals("VIP", text(vip, R.id.tvPackageName));
        assertEquals("€19.99 / Month amount", text(vip, R.id.tvAmountPerMonth));
        assertEquals("€49.99 / 3 Month amount", text(vip, R.id.tvAmountThreeMonth));
        assertEquals("€14.99", text(vip, R.id.tvAmount));
        assertEquals("€39.99", text(vip, R.id.tvSpeThreeMonth));
        // Choosing the three-month block before Buy selects vip_3month_special at 39.99 for 90
        // days.
        vip.findViewById(R.id.llThreeMonth).performClick();
        vip.findViewById(R.id.btnBuy).performClick();
        assertEquals(List.of("vip_3month_special"), skus);
        // The special monthly type goes to the package table with user id 1 and package id 1.
        assertEquals(sent("1", "1", "Special Monthly", "39.99", "90", "package"), purchased(vip, "vip_3month_special"));
        assertEquals(PackagesTest.PURCHASED, ShadowToast.getTextOfLatestToast());
        vip.findViewById(R.id.llOneMonth).performClick();
        vip.findViewById(R.id.btnBuy).performClick();
        assertEquals(List.of("vip_3month_special", "vip_month_special"), skus);
        assertEquals(sent("1", "1", "Special Monthly", "14.99", "30", "package"), purchased(vip, "vip_month_special"));
    }

    @Test
    public void specialWeeklyDetailsShowWeekendAmountAndBuyIt() throws Exception {
        SpecialWeeklyMonthyDetailsActivity doubles = openRow(SpecialWeeklyActivity.class, R.id.lvWeekly, 0, SpecialWeeklyMonthyDetailsActivity.class);
        assertEquals("Weekend Doubles", text(doubles, R.id.tvPackageName));
        assertEquals("€5.99 / Amount Weekend", text(doubles, R.id.tvAmountPerMonth));
        assertEquals("€3.49", text(doubles, R.id.tvAmount));
        // The weekly details hide the three-month block, leaving a single amount.
        assertEquals(View.GONE, doubles.findViewById(R.id.llThreeMonth).getVisibility());
        doubles.findViewById(R.id.btnBuy).performClick();
        assertEquals(List.of("weekend_doubles_special"), skus);
        // Special weekly buys go to weekly_packages with package id 2 and a 7-day duration.
        assertEquals(sent("1", "2", "Special Weekly", "3.49", "7", "weekly_packages"), purchased(doubles, "weekend_doubles_special"));
        assertEquals(PackagesTest.PURCHASED, ShadowToast.getTextOfLatestToast());
    }
}
