package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The IPO menu, an application with a financing plan, its status and withdrawal. */
public class IPOApplyTest extends IPOAreaBaseTest {

    private Activity openApplyForm(String login, String password) {
        logIn(login, password);
        Activity menu = ipoMenu();
        // As after a fresh start of the app: the disclaimer not yet accepted (the flag lives in the app's statics).
        AppGlobals.AppState.isUp = false;
        tap(menu, text(R.string.ApplyIPO));
        Activity apply = waitForScreen(ApplyIPOActivity.class);
        tapDialogView("the IPO disclaimer", R.id.agree_btn_accept);
        waitUntil("the open IPOs", () -> shows(apply, "02503 *"));
        return apply;
    }

    private static void openPicker(View field, String option) {
        waitUntil("the list with " + option, () -> {
            if (dialogButton(option) == null) {
                field.performClick();
            }
            return dialogButton(option) != null;
        });
    }

    private void pick(String option) {
        waitUntil("the option " + option, () -> dialogButton(option) != null);
        View v = dialogButton(option);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * A text of any dialog still showing: a message stays up under the loading dialog of the
     * screen opened after it, which is then the latest dialog.
     */
    private static View shownDialogText(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static AlertDialog alert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Applies for 1,000 SKYLINK LOGISTICS (02503) on the 90% margin plan; returns when the application is sent. */
    private void apply() {
        Activity apply = openApplyForm("100001", "pass1234");
        tap(apply, "02503 *");
        waitUntil("the application form", () -> apply.findViewById(R.id.quantity) != null && apply.findViewById(R.id.quantity).isShown());
        // The issue price, and the days financed: from the close (22 Dec) to the refund (29 Dec).
        assertEquals("8.8", ((TextView) apply.findViewById(R.id.price)).getText().toString());
        assertEquals("7", ((TextView) apply.findViewById(R.id.InterestDay)).getText().toString());
        // Nothing chosen yet: the form asks for a choice and sends nothing (once the account's IPO
        // details are in, when the form's loading is over; before, it reports an unstable connection).
        waitUntil("the account's IPO details", () -> showingDialog() == null);
        tapView(apply, R.id.btn_ipo_input);
        waitUntil("the choose-a-plan message", () -> dialogButton(text(R.string.ipoMarginTypeInvalid)) != null);
        dialogButton(text(R.string.ok_zh)).performClick();

        // The quantities arrive with the form and the plans with the quantity; a tap before that
        // opens no list, so the user taps again.
        openPicker(apply.findViewById(R.id.quantity), "1,000");
        pick("1,000");
        waitUntil("the amount", () -> "$8,888.75".equals(((TextView) apply.findViewById(R.id.amount)).getText().toString()));
        openPicker(apply.findViewById(R.id.MarginType), "90% Margin");
        pick("90% Margin");
        // The plan's detail: 3.8% a year on the 90% financed, fee 0.1% of the amount, admin fee $50.
        waitUntil("the plan's fees", () -> ((TextView) apply.findViewById(R.id.InterestRate)).getText().toString().equals("3.80%"));
        assertEquals("$8.89", ((TextView) apply.findViewById(R.id.HandlingFee)).getText().toString());
        assertEquals("$50.00", ((TextView) apply.findViewById(R.id.AdminFee)).getText().toString());
        // Payable: the 10% deposit and the fees; interest on the $7,999.88 financed, 3.8% for 7 days.
        assertEquals("$947.76 (additional interest $5.83)", ((TextView) apply.findViewById(R.id.IPOMarginReq)).getText().toString());

        tapView(apply, R.id.btn_ipo_input);
        waitUntil("the confirmation", () -> alert() != null && alert().isShowing() && visibleTexts(alert().getWindow().getDecorView()).contains(text(R.string.confirmInputIPO)));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void appliesForAnIpoWithAFinancingPlan() {
        apply();
        waitUntil("the success message", () -> shownDialogText(text(R.string.IPOInputSuccess)) != null);
    }

    @Test
    public void seesTheApplicationInTheStatusListAndWithdrawsIt() {
        apply();
        Activity status = waitForScreen(ApplyIPOOrderStatusActivity.class);
        waitUntil("the application in the status list", () -> shows(status, "02503 *"));
        tap(status, "02503 *");
        Activity detail = waitForScreen(ApplyIPOOrderStatusDetailActivity.class);
        tap(detail, text(R.string.hk_btn_withdraw));
        waitUntil("the withdraw question", () -> alert() != null && alert().isShowing() && visibleTexts(alert().getWindow().getDecorView()).contains(text(R.string.confirmCancelIPO)));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the withdrawn message", () -> shownDialogText(text(R.string.withdrawOrderSuccess)) != null);

        // Applying again: the withdrawn application is no longer outstanding, so the IPO opens a new form.
        while (!(screen() instanceof PoemsMobileIPOMenuActivity)) {
            Activity top = screen();
            group().onBackPressed();
            waitUntil("the screen below", () -> screen() != top);
        }
        tap(screen(), text(R.string.ApplyIPO));
        Activity again = waitForScreen(ApplyIPOActivity.class);
        waitUntil("the open IPOs", () -> shows(again, "02503 *"));
        tap(again, "02503 *");
        waitUntil("a new application form", () -> again.findViewById(R.id.quantity) != null && again.findViewById(R.id.quantity).isShown());
        assertTrue(screen() == again);
    }

    @Test
    public void anIpoPlatformNotActivatedStopsTheApplication() {
        // The "I" product letter: the account's IPO platform is not activated.
        server.store().setFlag("100001", "products", "S,F,O,V,X,B,I");
        logIn("100001", "pass1234");
        Activity menu = ipoMenu();
        tap(menu, text(R.string.ApplyIPO));
        waitUntil("the not-activated message", () -> dialogButton(text(R.string.trading_platform_not_activated_msg)) != null);
        assertTrue(screen() == menu);
    }

    private static View alertInput() {
        return findEdit(alert().getWindow().getDecorView());
    }

    private static View findEdit(View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View r = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
