/*
 * Covers the splash screen and login. Splash shows the tip of the day and after a delay opens
 * login. When a stored login id matches a known user, it instead loads that profile into
 * CommonClass.currentUser and opens home. An unknown id or an unreachable backend also ends on
 * login, and an absent network shows a snackbar. Login tests fill both fields, press the button,
 * and check the stored id, the refusal toast, or the field error with no request sent. setUp
 * starts the backend and resets the current user to an empty one.
 */
package info.tallemex;

import static backend.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import backend.Backend;
import info.tallemex.activities.HomeActivity;
import info.tallemex.activities.LoginActivity;
import info.tallemex.activities.SplashActivity;
import info.tallemex.helper.AppPreference;
import info.tallemex.model.User;
import info.tallemex.utility.CommonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Start and log in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Tip text the splash must show once the backend replies.
     */
    static final String TIP = "Tip of the day: Inter v Milan, both teams to score";
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Resetting keeps a user set by an earlier test from satisfying the name checks.
        CommonClass.currentUser = new User();
    }

    @Test
    public void splashShowsTipThenOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView text = splash.findViewById(R.id.tvSplashText);
        // contentEquals compares directly against the CharSequence without converting it first.
        assertTrue(idleUntil(() -> TIP.contentEquals(text.getText())));
        // Before the delay has elapsed, nothing has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the main-looper clock by five seconds runs the delayed navigation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithStoredLoginLoadsProfileAndOpensHome() throws Exception {
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "2", context);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes itself after starting the next screen, so finishing marks that
        // navigation is done.
        assertTrue(idleUntil(splash::isFinishing));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ben Cole", CommonClass.currentUser.getName());
        assertEquals("false", CommonClass.currentUser.getStatus());
    }

    @Test
    public void splashOpensLoginWhenProfileOrTipFails() throws Exception {
        // Id 99 has no profile on the backend used here.
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "99", context);
        SplashActivity unknown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(idleUntil(unknown::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
        // An empty id counts as not logged in; the backend is then stopped so the tip request
        // fails.
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "", context);
        Backend.stop();
        SplashActivity down = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(idleUntil(() -> {
            // Each poll also advances the clock by five seconds, so both the failed request and
            // the splash delay can pass; without it the delayed start would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return down.isFinishing();
        }));
        assertEquals(LoginActivity.class.getName(), shadowOf(down).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOfflineShowsSnackbar() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The snackbar text view uses the support design library's id and is found inside the
        // activity's own views.
        TextView text = splash.findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull(text);
        assertEquals("Check your Internet Connetcion!", text.getText().toString());
    }

    LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void loginWithRightPairStoresIdAndOpensHome() throws Exception {
        LoginActivity login = login("anna@example.com", "anna1234");
        assertTrue(idleUntil(login::isFinishing));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After success the id is stored under LOGIN_ID; "" is the default when none is stored.
        assertEquals("1", AppPreference.getString(CommonClass.SPF, CommonClass.LOGIN_ID, context, ""));
        assertEquals("Anna Berg", CommonClass.currentUser.getName());
        // The password must appear in no log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("anna1234")));
    }

    @Test
    public void loginWithWrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = login("anna@example.com", "wrong");
        assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves no id stored.
        assertEquals("", AppPreference.getString(CommonClass.SPF, CommonClass.LOGIN_ID, context, ""));
    }

    @Test
    public void loginWithEmptyFieldShowsErrorAndSendsNothing() throws Exception {
        LoginActivity login = login("anna@example.com", "");
        // Idles one second so any request the click might have scheduled would have been made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(((EditText) login.findViewById(R.id.etPassword)).getError());
        // Not a single backend call is allowed, including none made while LoginActivity was built.
        assertTrue(Backend.calls.isEmpty());
    }
}
