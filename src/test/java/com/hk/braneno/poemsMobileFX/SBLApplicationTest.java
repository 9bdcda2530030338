package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The HK menu's SBL application (only for an eligible account not yet applied), signed and sent. */
public class SBLApplicationTest extends IPOAreaBaseTest {

    private Activity hkMenuWith(String opened, String applied, String eligible) {
        server.store().setFlag("100001", "SBLAccountOpened", opened);
        server.store().setFlag("100001", "SBLApplied", applied);
        server.store().setFlag("100001", "SBLEligible", eligible);
        logIn("100001", "pass1234");
        PoemsMobileStockMenuActivity menu = waitForScreen(PoemsMobileStockMenuActivity.class);
        waitUntil("the SBL application state", () -> !menu.sblEligible.isEmpty());
        return menu;
    }

    /** The menu's last button, "SBL" (the product tab above it has the same text). */
    private static void tapSblApplication(Activity menu) {
        tapText(menu.findViewById(R.id.manu_row4), menu.getString(R.string.hk_btn_sbl));
    }

    /** The screen the menu started (a child's start goes through its group and the launcher). */
    private Intent nextStarted(Activity menu) {
        for (Activity a : new Activity[] {menu, group(), launcher}) {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void anEligibleAccountStartsTheApplication() {
        Activity menu = hkMenuWith("F", "F", "T");
        tapSblApplication(menu);
        Intent started = nextStarted(menu);
        assertEquals(SBLMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anOpenedAccountIsToldSoInstead() {
        Activity menu = hkMenuWith("T", "F", "T");
        tapSblApplication(menu);
        waitUntil("the already-opened message", () -> dialogButton(text(R.string.acc_already_opened_mg)) != null);
        assertNull(nextStarted(menu));
    }

    /** The latest start of this screen for a result (the app's starts are one list; older ones are passed over), or null. */
    private static ShadowActivity.IntentForResult started(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult i; (i = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (type.getName().equals(i.intent.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** The screen an application screen started for its result, running. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = started(from, type);
        assertTrue(type.getSimpleName() + " started", started != null);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Draws one zigzag stroke across the pad, as a finger does, once the screen has drawn the pad. */
    private static void stroke(View pad) {
        long t = SystemClock.uptimeMillis();
        int w = pad.getWidth(), h = pad.getHeight();
        pad.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.2f + i * 0.06f), h * (0.5f + (i % 2 == 0 ? 0.1f : -0.1f)), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the pad draws its stroke in pixels
    public void signsTheAgreementAndSendsTheSignature() throws Exception {
        Activity menu = hkMenuWith("F", "F", "T");
        tapSblApplication(menu);
        SBLMainActivity main = Robolectric.buildActivity(SBLMainActivity.class, nextStarted(menu)).setup().get();
        tap(main, text(R.string.sbl_apply));
        SBLAgreementActivity agreement = next(main, SBLAgreementActivity.class);

        // The agreement's box must be ticked first.
        tap(agreement, text(R.string.sbl_sign));
        waitUntil("the tick-the-box message", () -> dialogButton(text(R.string.sbl_agreement_tick_box)) != null);
        assertNull(started(agreement, SBLSignMainActivity.class));
        ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).dismiss();
        agreement.agreementCheckBox.performClick();
        tap(agreement, text(R.string.sbl_sign));
        SBLSignMainActivity sign = next(agreement, SBLSignMainActivity.class);

        tap(sign, text(R.string.sbl_sign));
        ShadowActivity.IntentForResult padIntent = started(sign, SignatureActivity.class);
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, padIntent.intent).setup().get();
        stroke(pad.signaturePad);
        assertTrue(pad.findViewById(R.id.confirmBtn).isEnabled());
        pad.findViewById(R.id.confirmBtn).performClick();
        shadowOf(sign).receiveResult(padIntent.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());

        tap(sign, text(R.string.continuee));
        SBLStampDutyActivity duty = next(sign, SBLStampDutyActivity.class);
        tap(duty, text(R.string.continuee));
        waitUntil("the submission's outcome", () -> shadowOf(duty).peekNextStartedActivityForResult() != null);
        SBLSubmitActivity submitted = next(duty, SBLSubmitActivity.class);
        assertTrue(submitted.findViewById(R.id.successTv).getVisibility() == View.VISIBLE);

        // The server holds the signed application: a picture of the stroke (turned a quarter, the pad's
        // width its height: dark ink over 60% of it on a light page), and the account counts as applied.
        java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
                java.util.Base64.getMimeDecoder().decode(server.store().signature("100001"))));
        int top = picture.getHeight(), bottom = -1, ink = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if ((picture.getRGB(x, y) & 0xff) < 128) {
                    ink++;
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        assertTrue(ink + " dark pixels from " + top + " to " + bottom, bottom - top > picture.getHeight() / 2 && ink < picture.getWidth() * picture.getHeight() / 4);
        assertEquals("T", server.store().flag("100001", "SBLApplied"));
    }

    /** The web view as a browser runs it: a followed link is loaded, joins the history and finishes. */
    private static void follow(android.webkit.WebView web, String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void theAgreementPageMarksAPlainHttpPageAndItsHistory() {
        Activity menu = hkMenuWith("F", "F", "T");
        tapSblApplication(menu);
        SBLMainActivity main = Robolectric.buildActivity(SBLMainActivity.class, nextStarted(menu)).setup().get();
        tap(main, text(R.string.sbl_apply));
        SBLAgreementActivity agreement = next(main, SBLAgreementActivity.class);
        tap(agreement, text(R.string.sbl_agreement_en));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(agreement).getNextStartedActivity()).setup().get();
        String first = shadowOf(page.webView).getLastLoadedUrl();
        follow(page.webView, first);

        // A plain http page whose path names https is still not secure.
        follow(page.webView, first.replaceFirst("/sbl-agreement/", "/https-faq/"));
        assertTrue(page.notSecureView.isShown());

        // Back, then a new link: no page lies forward any more, so forward is not marked.
        tapView(page, R.id.backwardBtn);
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, page.webView.getUrl());
        assertTrue(androidx.core.widget.ImageViewCompat.getImageTintList(page.forwardButton) != null);
        follow(page.webView, first.replaceFirst("/sbl-agreement/", "/sbl-faq/"));
        assertNull(androidx.core.widget.ImageViewCompat.getImageTintList(page.forwardButton));
    }
}
