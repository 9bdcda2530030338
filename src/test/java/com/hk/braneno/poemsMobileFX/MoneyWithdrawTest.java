package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;


import org.junit.Test;

/** Withdraw money (all, or a set amount) and cancel a withdrawal. */
public class MoneyWithdrawTest extends StandInTest {

    /** Logs in and opens the withdrawal screen once it shows the client's bank accounts. */
    private static WithdrawMoneyActivity openWithdrawal() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        WithdrawMoneyActivity screen = MoneyDepositTest.openMoneyScreen(launcher, "Withdraw Money", WithdrawMoneyActivity.class);
        waitUntil("the bank accounts", () -> screen.accountSpinner.getAdapter() != null && showingDialog() == null);
        assertEquals("004-100001-838", screen.accountSpinner.getSelectedItem());
        return screen;
    }

    /** Taps a row of the selection dialog a panel opens (amount type, currency). */
    private static void choose(WithdrawMoneyActivity screen, int panel, String row) {
        tapView(screen, panel);
        waitUntil(row, () -> dialogTexts().contains(row));
        tapText(showingDialog().getWindow().getDecorView(), row);
    }

    private static void specify(WithdrawMoneyActivity screen, String amount) {
        choose(screen, R.id.panelAmountType, "Withdraw amount");
        ((EditText) screen.findViewById(R.id.txtAmount)).setText(amount);
    }

    /** Taps Withdraw Money and accepts the confirmation. */
    private static void submit(WithdrawMoneyActivity screen) {
        tapView(screen, R.id.btnSubmit);
        waitUntil("the confirmation", () -> dialogTexts().contains("Do you want to submit this withdrawal instruction?"));
        showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aSetAmountIsWithdrawnAndTheWithdrawalCancelled() {
        WithdrawMoneyActivity screen = openWithdrawal();
        double before = server.store().available("100001", "HKD");
        specify(screen, "1000");
        submit(screen);

        waitUntil("the instruction on the server", () -> server.store().withdrawalLines("100001").stream()
                .anyMatch(line -> line.endsWith(" HKD 1000 Specify 004-100001-838 O")));
        // its row is the HKD one (the list also holds the earlier tests' instructions)
        waitUntil("the instruction in the list", () -> visibleTexts(screen.instructionPanel).containsAll(java.util.List.of("HKD", "Outstanding")));
        assertEquals(before - 1000, server.store().available("100001", "HKD"), 0.001);

        // Its row opens the detail screen, whose Cancel withdraws the instruction.
        tapText(screen.instructionPanel, "HKD");
        waitUntil("the detail screen", () -> currentScreenOf(screen) instanceof WithdrawMoneyDetailActivity);
        WithdrawMoneyDetailActivity detail = (WithdrawMoneyDetailActivity) currentScreenOf(screen);
        tapView(detail, R.id.btn_withdraw);
        waitUntil("the cancel question", () -> dialogTexts().contains("Do you want to cancel this withdrawal instruction?"));
        showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("the instruction cancelled", () -> server.store().withdrawalLines("100001").stream()
                .anyMatch(line -> line.contains(" HKD 1000 Specify ") && line.endsWith(" C")));
        assertEquals(before, server.store().available("100001", "HKD"), 0.001);
        waitUntil("back on the list", () -> currentScreenOf(screen) instanceof WithdrawMoneyActivity
                && visibleTexts(currentScreenOf(screen)).contains("Cancelled"));
    }

    @Test
    public void allOfACurrencyIsWithdrawn() {
        WithdrawMoneyActivity screen = openWithdrawal();
        choose(screen, R.id.panelCurrency, "US Dollar (USD)");
        submit(screen);

        waitUntil("the instruction on the server", () -> server.store().withdrawalLines("100001").stream()
                .anyMatch(line -> line.matches("\\d+ USD [0-9.]+ All 004-100001-838 O")));
        waitUntil("the instruction in the list", () -> visibleTexts(screen).contains("Outstanding"));
        assertEquals(0, server.store().available("100001", "USD"), 0.001);
    }

    @Test
    public void anEmptyAmountIsRefusedAndOneOverTheBalanceFails() {
        WithdrawMoneyActivity screen = openWithdrawal();
        int count = server.store().withdrawalLines("100001").size();
        specify(screen, "");
        tapView(screen, R.id.btnSubmit);
        waitUntil("the refusal", () -> dialogTexts().contains("Invalid amount."));
        showingAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        ((EditText) screen.findViewById(R.id.txtAmount)).setText("99999999");
        submit(screen);
        waitUntil("the failure", () -> dialogTexts().contains("Submission failed. Please try again later."));
        assertEquals(count, server.store().withdrawalLines("100001").size());
    }

    private static android.app.Activity currentScreenOf(WithdrawMoneyActivity screen) {
        return ((TabGroupActivity) screen.getParent()).getLocalActivityManager().getCurrentActivity();
    }

}
