/*
 * Exercises the notification list and push handling: opening a notification's tip, the empty view,
 * deleting one notification by long press, deleting all from the menu, and posting a system
 * notification from a Firebase message. list() builds a fresh NotificationActivity into the shared
 * screen field and waits for the expected row count, so later steps can read screen. Deletes are
 * checked through the last entry of Backend.calls, which last() reads.
 */
package info.tallemex;

import static backend.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import backend.Backend;
import com.google.firebase.messaging.RemoteMessage;
import info.tallemex.activities.NotificationActivity;
import info.tallemex.activities.PuchageBetTipsDetailActivity;
import info.tallemex.helper.AppPreference;
import info.tallemex.helper.MyFirebaseMessagingService;
import info.tallemex.utility.CommonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Notifications and push messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "1", context);
    }

    /**
     * Set by list() and by the tests that build the screen directly; later clicks, dialogs and
     * shadow lookups read it.
     */
    NotificationActivity screen;

    ListView list(int count) throws Exception {
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvNotification);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        return list;
    }

    /**
     * Returns the most recent recorded request. It needs at least one call; on an empty list the
     * index is -1 and get throws.
     */
    static Backend.Call last() {
        return Backend.calls.get(Backend.calls.size() - 1);
    }

    static String title(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void tapOpensThatTipsPage() throws Exception {
        ListView list = list(2);
        assertEquals("New VIP tip", title(list, 0));
        // performItemClick goes through the ListView's item-click listener, unlike the row clicks
        // in the other tests, and picks row 1, the second notification.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("a", next.getStringExtra("title"));
        PuchageBetTipsDetailActivity detail = Robolectric.buildActivity(PuchageBetTipsDetailActivity.class, next).setup().get();
        // Row 1 is a weekly tip, so the weekly details page with id 5 is loaded.
        assertEquals("https://server.example/app/weekly_betting_tips_details_app.php?id=5",
                shadowOf((WebView) detail.findViewById(R.id.advanceWebViewTip)).getLastLoadedUrl());
    }

    @Test
    public void userWithoutNotificationsSeesTvNotification() throws Exception {
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "2", context);
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertTrue(idleUntil(() -> screen.findViewById(R.id.tvNotification).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.lvNotification).getVisibility());
    }

    @Test
    public void longPressDeleteRemovesThatOne() throws Exception {
        ListView list = list(2);
        // Laying out the list gives it child views; without this, getChildAt(0) would have no row
        // to open a context menu on.
        list.layout(0, 0, 480, 800);
        // True only if a context menu was created for the first child; the menu then appears as
        // the latest dialog.
        assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
        // Choosing Delete removes the first row, so the only row left is Weekend tip.
        shadowOf(menu).clickOnItem(0);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("Weekend tip", title(list, 0));
        // A single delete sends only notification_id, while the menu's delete-all sends user_id
        // instead.
        assertEquals(new Backend.Call("delete_notification.php", Map.of("notification_id", "1")), last());
        // Rebuilding the screen and waiting for one row shows the delete was kept by the backend,
        // not only by the adapter.
        list(1);
    }

    @Test
    public void deleteMenuAsksThenRemovesAll() throws Exception {
        ListView list = list(2);
        // Calls the options handler directly with a fake menu item. The confirm dialog is the
        // support-library AlertDialog, unlike the framework one used for the context menu.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionDelete));
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button starts the delete; the list empties after the request
        // completes.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 0));
        assertEquals(new Backend.Call("delete_notification.php", Map.of("user_id", "1")), last());
        // A fresh screen showing the empty view proves the backend holds no notifications for the
        // user any more.
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertTrue(idleUntil(() -> screen.findViewById(R.id.tvNotification).getVisibility() == View.VISIBLE));
    }

    @Test
    public void pushPostsNotificationWithTitleAndBody() {
        // The service is created through Robolectric, and onMessageReceived is called directly
        // with a data map holding the title and body.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Map.of("title", "New VIP tip", "body", "Arsenal v Chelsea is ready")));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification, which must carry the message's title and body as
        // its title and text.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New VIP tip", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Arsenal v Chelsea is ready", n.extras.getString(Notification.EXTRA_TEXT));
        // A channel with the notification's channel id must be registered, as newer Android
        // versions require for a notification to be shown.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
    }
}
