/*
 * Opens every activity that the app's manifest declares and checks that each one shows a view with
 * the coordinatorLayout id. For each activity it builds one intent that carries every extra any
 * screen is given elsewhere in the tests, so no screen lacks a key it reads; the purchase and
 * notification models are shared across all intents. The backend is started and a current user is
 * set before the first activity is created.
 */
package info.tallemex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import backend.Backend;
import info.tallemex.model.ItemPackageList;
import info.tallemex.model.NotificationList;
import info.tallemex.model.PurchagePackageList;
import info.tallemex.model.SpecialDealsList;
import info.tallemex.model.User;
import info.tallemex.utility.CommonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest opens with the extras it reads and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityOpens() throws Exception {
        Backend.start();
        CommonClass.currentUser = new User("1", "Anna Berg", "anna@example.com", "anna1234", "", "true");
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against an empty or short activity list, which would let the loop pass without
        // opening anything.
        assertTrue(activities.length >= 21);
        PurchagePackageList purchase = new PurchagePackageList("1", "VIP", "1", "Monthly", "19.99", "30", "2025-06-01", "2025-07-01");
        NotificationList notification = new NotificationList("1", "New tip", "VIP tip", "2025-06-02", "Monthly", "1");
        for (ActivityInfo info : activities) {
            // Each manifest entry's name is a fully qualified class name, so it loads directly.
            // The cast to an Activity subclass is unchecked, which is why the warning is
            // suppressed.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            // The title extra depends on the class name. A name ending in MonthlyPackageActivity
            // gets monthy; one ending in DetailsActivity that also contains Special gets spmonthy;
            // every other name gets b. For example, SpecialDetailsActivity would receive spmonthy.
            Intent intent = new Intent(context, type)
                    .putExtra("itemPackageDetails", new ItemPackageList("1", "VIP", "19.99,vip_month", "49.99,vip_3month", "", "d", "f", ""))
                    .putExtra("title", info.name.endsWith("MonthlyPackageActivity") ? "monthy"
                            : info.name.endsWith("DetailsActivity") && info.name.contains("Special") ? "spmonthy" : "b")
                    .putExtra("SpecialDeals", new SpecialDealsList("1", "VIP", "19.99", "49.99", "14.99,a", "39.99,b", "d", "f", "", ""))
                    .putExtra("allDetails", purchase)
                    .putExtra("notificationId", notification)
                    .putExtra("categoryName", "Betting Basics").putExtra("categoryId", "1")
                    .putExtra("articleimage", "https://backend.example/app/images/a.png").putExtra("articletitle", "t").putExtra("articlediscrip", "d")
                    .putExtra("bitId", "1").putExtra("article", "Free tip");
            // setup() drives the activity through create, start and resume, so an exception in any
            // of them fails the test.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The class name is the assertion message, so a failure names the screen whose layout
            // lacks the view.
            assertNotNull(info.name, activity.findViewById(R.id.coordinatorLayout));
        }
    }
}
