/*
 * Drives the profile screen: the fields it shows, editing the name, email and password through
 * dialogs, the enable/disable toggle, and uploading a gallery photo. setUp starts the backend,
 * stores id "1" and builds UserProfileActivity, so the screen loads that user's data and bought
 * packages. Dialog steps go through tap, which clicks a field and returns the newest dialog.
 * Outcomes that depend on the network are awaited with idleUntil. Checks that nothing was sent
 * first call settle and then inspect Backend.calls. Several tests check both the request sent and
 * CommonClass.currentUser, which the screen updates.
 */
package info.tallemex;

import static backend.Ui.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import backend.Backend;
import info.tallemex.activities.PackageDetailsActivity;
import info.tallemex.activities.UserProfileActivity;
import info.tallemex.helper.AppPreference;
import info.tallemex.model.PurchagePackageList;
import info.tallemex.model.User;
import info.tallemex.utility.CommonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Built fresh in setUp before each test.
     */
    UserProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "1", context);
        CommonClass.currentUser = new User("1", "Anna Berg", "anna@example.com", "anna1234",
                "https://backend.example/app/images/anna.png", "true");
        profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
    }

    String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Taps a profile field and returns the dialog it opens. */
    Dialog tap(int id) {
        profile.findViewById(id).performClick();
        // getLatestDialog returns the most recently shown dialog, so callers must read it before
        // anything else opens one, such as a progress dialog.
        return ShadowDialog.getLatestDialog();
    }

    void settle() {
        // Runs main-looper work scheduled up to one second ahead, so anything the click set off
        // has run before the test asserts that no call went out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsProfileAndBoughtPackageOpensDetails() throws Exception {
        assertEquals("Anna Berg", text(R.id.tvNameHead));
        assertEquals("anna@example.com", text(R.id.tvEmail));
        TextView password = profile.findViewById(R.id.tvPassword);
        // The field's transformation masks the text; an eight-character password shows as eight
        // bullets, revealing the length but not the characters.
        assertEquals("\u2022".repeat(8), password.getTransformationMethod().getTransformation(password.getText(), password).toString());
        assertEquals("Enable", text(R.id.tvEnable));
        ListView packages = profile.findViewById(R.id.lvYourPackage);
        // The backend is expected to report two bought packages; row 1 is the second.
        assertTrue(idleUntil(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 2));
        packages.getAdapter().getView(1, null, packages).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(PackageDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen receives the whole package object as the Serializable extra
        // "allDetails".
        PurchagePackageList bought = (PurchagePackageList) next.getSerializableExtra("allDetails");
        assertEquals("Weekend Goals", bought.getPackageName());
        assertEquals("2025-06-13", bought.getExpirationDate());
    }

    @Test
    public void editNameUpdatesProfile() throws Exception {
        Dialog d = tap(R.id.tvNameHead);
        ((EditText) d.findViewById(R.id.etName)).setText("Anna Lind");
        d.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(() -> "Anna Lind".equals(text(R.id.tvNameHead))));
        assertEquals("Anna Lind", CommonClass.currentUser.getName());
        // A Call matches on path and field map, so this checks that the update sends only the id
        // and the changed name.
        assertTrue(Backend.calls.contains(new Backend.Call("update_profile.php", Map.of("id", "1", "name", "Anna Lind"))));
        // The password must appear in no log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("anna1234")));
    }

    @Test
    public void emptyEmailShowsErrorAndSendsNothing() {
        Dialog d = tap(R.id.tvEmail);
        EditText field = d.findViewById(R.id.etName);
        // A single space must count as empty, so the check trims the input.
        field.setText(" ");
        // Clears the calls made while the screen loaded, so only calls caused by the submit are
        // counted.
        Backend.calls.clear();
        d.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertNotNull(field.getError());
        assertTrue(Backend.calls.isEmpty());
    }

    /** Fills the change-password dialog and confirms; returns it. */
    Dialog changePassword(String old, String fresh, String confirm) {
        Dialog d = tap(R.id.tvPassword);
        ((EditText) d.findViewById(R.id.etOld)).setText(old);
        ((EditText) d.findViewById(R.id.etNewPass)).setText(fresh);
        ((EditText) d.findViewById(R.id.etConfPass)).setText(confirm);
        d.findViewById(R.id.btnConfirm).performClick();
        return d;
    }

    @Test
    public void changePasswordChecksFieldsBeforeSending() {
        // The old-password field starts blank and is not prefilled.
        assertEquals("", ((EditText) tap(R.id.tvPassword).findViewById(R.id.etOld)).getText().toString());
        Backend.calls.clear();
        // Each case uses a freshly opened dialog: empty old password, a 3-character new password,
        // and a confirmation that differs by one character.
        assertNotNull(((EditText) changePassword("", "secret99", "secret99").findViewById(R.id.etOld)).getError());
        assertNotNull(((EditText) changePassword("anna1234", "abc", "abc").findViewById(R.id.etNewPass)).getError());
        assertNotNull(((EditText) changePassword("anna1234", "secret99", "secret98").findViewById(R.id.etConfPass)).getError());
        settle();
        // None of the three rejected forms may reach the server.
        assertTrue(Backend.calls.isEmpty());
    }

    @Test
    public void wrongCurrentPasswordShowsServerMessage() throws Exception {
        changePassword("wrong", "secret99", "secret99");
        assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Current password is incorrect", ShadowToast.getTextOfLatestToast());
        // When the server refuses, the stored password stays the old one.
        assertEquals("anna1234", CommonClass.currentUser.getPassword());
    }

    @Test
    public void failedRequestsCloseTheirProgressDialog() throws Exception {
        // With the backend stopped, both requests fail, and each must still dismiss the progress
        // dialog it opened.
        Backend.stop();
        changePassword("anna1234", "secret99", "secret99");
        // After the confirm, the newest dialog is the progress dialog rather than the form.
        Dialog changing = ShadowDialog.getLatestDialog();
        assertTrue(changing.isShowing());
        assertTrue(idleUntil(() -> !changing.isShowing()));
        Dialog d = tap(R.id.tvNameHead);
        ((EditText) d.findViewById(R.id.etName)).setText("Anna Lind");
        d.findViewById(R.id.btnSubmit).performClick();
        Dialog updating = ShadowDialog.getLatestDialog();
        assertTrue(updating.isShowing());
        assertTrue(idleUntil(() -> !updating.isShowing()));
    }

    @Test
    public void enableDisableFlipsStatusOnServer() throws Exception {
        profile.findViewById(R.id.tvEnable).performClick();
        // The label flips at once on click, while currentUser's status changes only after the
        // server request.
        assertEquals("Disable", text(R.id.tvEnable));
        assertTrue(idleUntil(() -> "false".equals(CommonClass.currentUser.getStatus())));
        // A user whose status was "true" sends "false".
        assertTrue(Backend.calls.contains(new Backend.Call("update_profile.php", Map.of("id", "1", "status", "false"))));
    }

    @Test
    public void galleryPhotoIsUploadedAndShown() throws Exception {
        profile.findViewById(R.id.civUserImage).performClick();
        // Without the permissions, the first tap only requests them with code 123 and opens no
        // chooser.
        assertEquals(123, shadowOf(profile).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertDialog chooser = (AlertDialog) tap(R.id.civUserImage);
        // Index 1 of the chooser is the gallery option.
        assertEquals("Choose from Gallery", chooser.getListView().getAdapter().getItem(1).toString());
        // performItemClick at position 1 runs the chooser's listener as if that row had been
        // tapped.
        chooser.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 1 is what onActivityResult uses to recognise the gallery pick.
        assertEquals(1, pick.requestCode);
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "7");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The content resolver serves these bytes for the photo URI, so the upload reads exactly
        // them.
        shadowOf(context.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(bytes));
        // Delivers RESULT_OK with the photo URI as data, as a gallery app would.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The server's reply sets the new image URL, named after the user id.
        assertTrue(idleUntil(() -> CommonClass.currentUser.getImage().endsWith("/images/user1-1.jpg")));
        // The recorded text fields of the upload call hold only the id.
        assertTrue(Backend.calls.contains(new Backend.Call("update_profile.php", Map.of("id", "1"))));
        // Downloading the new URL must return the same bytes, which shows the file made the round
        // trip unchanged.
        try (InputStream shown = new URL(CommonClass.currentUser.getImage()).openStream()) {
            assertArrayEquals(bytes, shown.readAllBytes());
        }
    }
}
