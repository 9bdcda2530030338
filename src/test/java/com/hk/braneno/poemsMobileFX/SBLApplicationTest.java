package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/** Job 53, its gate: the HK menu's SBL application opens only for an eligible account not yet applied. */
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
        android.view.View row = menu.findViewById(R.id.manu_row4);
        android.view.View button = find(row != null ? row : menu.getWindow().getDecorView(), menu.getString(R.string.hk_btn_sbl));
        ((PoemsMobileStockMenuActivity) menu).onSBLApplClick(button);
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
}
