package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** A bank-in receipt photographed and uploaded, and the deposit history. */
public class MoneyDepositTest extends StandInTest {

    /**
     * Robolectric gives each test its own storage folder, while FileProvider keeps the folders of
     * the first test in a static cache: forget them, as a new process on a device would.
     */
    @Before
    public void forgetEarlierStorageFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** From the HK stock menu: Deposit, then the chooser's row (Deposit or Withdraw Money). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openMoneyScreen(PoemsMobileTabActivity launcher, String row, Class<T> screen) {
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Deposit");
        waitUntil("the deposit chooser", () -> dialogTexts().contains(row));
        tapText(showingDialog().getWindow().getDecorView(), row);
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(currentScreen(launcher)));
        return (T) currentScreen(launcher);
    }

    /** Opens the deposit screen and takes the receipt photo up to the camera. */
    private ShadowActivity.IntentForResult startUpload(PoemsMobileTabActivity launcher, DepositActivity deposit) {
        waitUntil("the deposit history", () -> visibleTexts(deposit).contains("Cheque deposit HKD 50,000 received"));
        tapView(deposit, R.id.btnUpload);
        tapDialogView("the upload disclaimer", R.id.agree_btn_accept);
        ShadowActivity.IntentForResult camera = shadowOf((Activity) tabGroup(launcher)).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(100, camera.requestCode);
        return camera;
    }

    /** The camera writes its photo where the app asked. */
    private static void writePhoto(DepositActivity deposit, ShadowActivity.IntentForResult camera) throws Exception {
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = deposit.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void aReceiptPhotoIsUploadedAndJoinsTheHistory() throws Exception {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        DepositActivity deposit = openMoneyScreen(launcher, "Deposit", DepositActivity.class);
        int uploaded = server.store().uploads().size();

        ShadowActivity.IntentForResult camera = startUpload(launcher, deposit);
        long received = visibleTexts(deposit).stream().filter("Received"::equals).count();
        writePhoto(deposit, camera);
        shadowOf((Activity) tabGroup(launcher)).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // Each history row shows the slip's description and its status.
        waitUntil("the receipt in the history", () -> visibleTexts(deposit).stream().filter("Received"::equals).count() == received + 1);
        List<byte[]> uploads = server.store().uploads();
        assertEquals(uploaded + 1, uploads.size());
        byte[] jpeg = uploads.get(uploads.size() - 1);
        assertTrue(visibleTexts(deposit).toString(), visibleTexts(deposit).stream().anyMatch(t -> t.endsWith(" received (" + jpeg.length + " bytes)")));
        assertEquals("a JPEG", (byte) 0xFF, jpeg[0]);
        assertEquals("a JPEG", (byte) 0xD8, jpeg[1]);
        waitUntil("the spinner gone", () -> showingDialog() == null);
    }

    @Test
    public void aReceiptTheServerDidNotTakeIsReportedAsNotUploaded() throws Exception {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        DepositActivity deposit = openMoneyScreen(launcher, "Deposit", DepositActivity.class);
        int uploaded = server.store().uploads().size();

        ShadowActivity.IntentForResult camera = startUpload(launcher, deposit);
        writePhoto(deposit, camera);
        // While the photo was taken, the server ended the session: it takes no upload.
        server.store().expireSessions("100001");
        shadowOf((Activity) tabGroup(launcher)).receiveResult(camera.intent, Activity.RESULT_OK, null);

        waitUntil("the failure message", () -> dialogTexts().contains(deposit.getString(R.string.SubmitFail)));
        assertEquals(uploaded, server.store().uploads().size());
    }

    @Test
    public void aCancelledPhotoUploadsNothing() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        DepositActivity deposit = openMoneyScreen(launcher, "Deposit", DepositActivity.class);
        int uploaded = server.store().uploads().size();

        ShadowActivity.IntentForResult camera = startUpload(launcher, deposit);
        shadowOf((Activity) tabGroup(launcher)).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

        waitUntil("the cancel message", () -> dialogTexts().contains("The upload was cancelled."));
        assertEquals(uploaded, server.store().uploads().size());
    }
}
