package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Book stock to borrow, sell it short and buy it back, the orders, the inventory. */
public class SBLBookStockTest extends IPOAreaBaseTest {

    /** The latest dialog if it shows the view and has what it loads (no spinner shows), else null. */
    private static Dialog dialogWith(int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(viewId) != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(p -> p.isShowing() && p instanceof android.app.ProgressDialog) ? d : null;
    }

    private Activity sblMenu() {
        // Back to the menu, as the back key does, or over the product tab from another menu.
        while (!(screen() instanceof PoemsMobileSBLMenuActivity) && screen().findViewById(R.id.btnSBLTab) == null) {
            Activity top = screen();
            group().onBackPressed();
            waitUntil("the screen below", () -> screen() != top);
        }
        if (!(screen() instanceof PoemsMobileSBLMenuActivity)) {
            tapView(screen(), R.id.btnSBLTab);
        }
        return waitForScreen(PoemsMobileSBLMenuActivity.class);
    }

    /** Books this many 00700 (lot 100) from the SBL menu; ends on the trade screen the booking opens. */
    private TradeBookStockActivity book(int qty) {
        return book(String.valueOf(qty));
    }

    /** As book(int), the quantity typed as given. */
    private TradeBookStockActivity book(String qty) {
        sendBooking(qty);
        return waitForScreen(TradeBookStockActivity.class);
    }

    /** Books this many 00700 up to the confirmation's Accept, which sends the booking. */
    private void sendBooking(String qty) {
        tap(sblMenu(), text(R.string.book_stock));
        BookStockActivity book = waitForScreen(BookStockActivity.class);
        waitUntil("the stocks to borrow", () -> shows(book, "騰訊控股") || shows(book, "TENCENT"));
        tap(book, shows(book, "騰訊控股") ? "騰訊控股" : "TENCENT");

        waitUntil("the booking form", () -> dialogWith(R.id.bookQtyTv) != null);
        Dialog form = dialogWith(R.id.bookQtyTv);
        ((EditText) form.findViewById(R.id.bookQtyTv)).setText(qty);
        form.findViewById(R.id.acceptBtn).performClick();
        waitUntil("the confirmation", () -> dialogWith(R.id.marketValTv) != null);
        dialogWith(R.id.marketValTv).findViewById(R.id.acceptBtn).performClick();
    }

    /** The stand-in's stock to borrow of this code, by field. */
    private static java.util.Map<String, String> sblStock(String code) {
        return server.store().sblStocks().stream().filter(st -> code.equals(st.get("code"))).findFirst().get();
    }

    @Test
    public void keepsRunningWhenTheDeviceTurnsWhileABookingIsSent() {
        logIn("100001", "pass1234");
        sendBooking("1000");
        // The device turns before the reply comes: the system makes the screens anew.
        launcher.recreate();
        waitUntil("the booking on the server", () -> "49000".equals(sblStock("00700").get("avail")));
        long replied = System.currentTimeMillis() + 1000;
        waitUntil("the booking's reply", () -> System.currentTimeMillis() > replied);
        assertTrue("the spinner went with its dialog", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d instanceof unnamed.LoadingDialog));
    }

    /** Opens the stock booking from the SBL menu, once it lists the first category's three stocks. */
    private BookStockActivity openBookStock() {
        tap(sblMenu(), text(R.string.book_stock));
        BookStockActivity book = waitForScreen(BookStockActivity.class);
        waitUntil("the first category's three stocks", () -> shows(book, "00700") && shows(book, "09988") && shows(book, "00941"));
        return book;
    }

    @Test
    public void opensTheTappedStockAfterACategoryReplyWithAnEntryLackingAField() {
        logIn("100001", "pass1234");
        BookStockActivity book = openBookStock();
        // 00941, last of all stocks, comes without its Chinese name now
        sblStock("00941").remove("nameZh");
        ((android.widget.Spinner) book.findViewById(R.id.categorySp)).setSelection(0);
        waitUntil("all stocks", () -> shows(book, "00005"));
        tap(book, "09988");
        waitUntil("the booking form", () -> dialogWith(R.id.sIdTv) != null);
        assertEquals("09988", ((TextView) dialogWith(R.id.sIdTv).findViewById(R.id.sIdTv)).getText().toString());
    }

    @Test
    public void listsNoStaleRowAfterAPositionsReplyWithARowLackingAField() {
        logIn("100001", "pass1234");
        TradeBookStockActivity trade = book(1000);
        waitUntil("the booked stock on the trade screen", () -> shows(trade, "TENCENT"));
        // The screen's refresh five minutes on gets its one row without the Chinese name.
        sblStock("00700").remove("nameZh");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        waitUntil("the refreshed list without the row it no longer holds", () -> !shows(trade, "TENCENT"));
    }

    @Test
    public void booksAQuantityTypedWithAThousandsComma() {
        logIn("100001", "pass1234");
        TradeBookStockActivity trade = book("1,000");
        waitUntil("the booked stock on the trade screen", () -> shows(trade, "1,000"));
    }

    @Test
    public void leavesTheStockListAfterAnotherCategoryShrinksIt() {
        logIn("100001", "pass1234");
        BookStockActivity book = openBookStock();
        android.widget.Spinner category = book.findViewById(R.id.categorySp);
        assertTrue(category.isShown());
        category.setSelection(((android.widget.ArrayAdapter) category.getAdapter()).getPosition(text(R.string.other_stock)));
        waitUntil("the other stocks alone", () -> shows(book, "00005") && !shows(book, "00700"));
        group().onBackPressed();
        waitUntil("the SBL menu", () -> screen() instanceof PoemsMobileSBLMenuActivity);
    }

    @Test
    public void keepsTheSearchsMatchesWhenTheCategoryListComesLate() {
        logIn("100001", "pass1234");
        tap(sblMenu(), text(R.string.book_stock));
        BookStockActivity book = waitForScreen(BookStockActivity.class);
        waitUntil("the first category's stocks", () -> shows(book, "00700"));
        server.store().setConfig("sblCategoryDelayMs", "1500");
        ((EditText) book.findViewById(R.id.searchEdt)).setText("MOBILE");
        java.util.function.Predicate<java.util.function.Predicate<java.util.Map<String, String>>> showsOnly = listed ->
                server.store().sblStocks().stream().allMatch(st -> shows(book, st.get("code")) == listed.test(st));
        waitUntil("the search's matches", () -> showsOnly.test(st -> st.get("nameEn").contains("MOBILE")));
        waitUntil("no list loading", () -> !book.loadingDialog.isShowing());
        assertTrue(visibleTexts(book).toString(), showsOnly.test(st -> st.get("nameEn").contains("MOBILE")));

        android.widget.Spinner category = book.findViewById(R.id.categorySp);
        int other = ((android.widget.ArrayAdapter) category.getAdapter()).getPosition(text(R.string.other_stock));
        category.setSelection(other);
        waitUntil("the other stocks", () -> showsOnly.test(st -> book.categories.get(other).contains(st.get("category"))));
    }

    @Test
    public void booksStockAndSeesItOnTheTradeScreenAndInTheInventory() {
        logIn("100001", "pass1234");
        TradeBookStockActivity trade = book(1000);
        waitUntil("the booked stock on the trade screen", () -> shows(trade, "1,000"));
        assertTrue(visibleTexts(trade).toString(), shows(trade, "騰訊控股") || shows(trade, "TENCENT"));

        double before = HKStockTest.tencent("5");
        tap(sblMenu(), text(R.string.openposition_zh));
        InventoryBookStockActivity inventory = waitForScreen(InventoryBookStockActivity.class);
        waitUntil("the account's figures", () -> "100001".equals(((TextView) inventory.findViewById(R.id.account)).getText().toString()));
        // A quarter of the booked stock's market value, 1,000 × last / 4, at the feed's last price then
        assertBetween(Double.parseDouble(((TextView) inventory.findViewById(R.id.marginReq)).getText().toString().replace(",", "")) / 250, before, HKStockTest.tencent("5"));
        waitUntil("the booked stock in the inventory", () -> shows(inventory, "1,000"));
    }

    /** The price is the feed's, read before and after, give or take the five ticks (of 0.20) it may have moved between. */
    private static void assertBetween(double price, double before, double after) {
        assertTrue(price + " between " + before + " and " + after, price >= Math.min(before, after) - 1.0 && price <= Math.max(before, after) + 1.0);
    }

    /** Opens the order list's row and reads its executed price. */
    private double executed(Activity orders, String row) {
        tap(orders, row);
        OrderStatusDetailBookStockActivity detail = waitForScreen(OrderStatusDetailBookStockActivity.class);
        waitUntil("the executed price and the lot size", () -> ((TextView) detail.findViewById(R.id.exePrice)).getText().toString().matches("[\\d,]+\\.\\d\\d")
                && detail.lotSize > 0);
        return Double.parseDouble(((TextView) detail.findViewById(R.id.exePrice)).getText().toString().replace(",", ""));
    }

    /** Sells 500 short at this price from the trade screen, typing this password; returns the detail screen. */
    private TradeDetailBookStockActivity shortSell(TradeBookStockActivity trade, String price, String qty, String password) {
        waitUntil("the booked stock on the trade screen", () -> shows(trade, "TENCENT"));
        tap(trade, "TENCENT");
        TradeDetailBookStockActivity ticket = waitForScreen(TradeDetailBookStockActivity.class);
        waitUntil("the order types and the quote", () -> ticket.findViewById(R.id.orderTypeSp) != null
                && ((android.widget.Spinner) ticket.findViewById(R.id.orderTypeSp)).getSelectedItem() != null
                && ((TextView) ticket.findViewById(R.id.lastDoneTv)).length() > 0);
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText(price);
        ((EditText) ticket.findViewById(R.id.txtQty)).setText(qty);
        tapView(ticket, R.id.sellBtn);
        return ticket;
    }

    @Test
    public void sellsShortAfterThePasswordCheckThenAmendsAndWithdrawsTheOrder() {
        logIn("100001", "pass1234");
        // well over the feed's bid: the short sell stays outstanding
        long over = (long) Math.ceil(HKStockTest.tencent("400")) + 10;
        TradeDetailBookStockActivity ticket = shortSell(book(1000), String.valueOf(over), "500", null);
        waitUntil("the password step", () -> ticket.findViewById(R.id.confirmPwdLL).isShown());
        ((EditText) ticket.findViewById(R.id.txtPWD)).setText("wrong");
        tapView(ticket, R.id.okBtn);
        waitUntil("the wrong password message", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertTrue(ticket.findViewById(R.id.confirmPwdLL).isShown());
        ((EditText) ticket.findViewById(R.id.txtPWD)).setText("pass1234");
        tapView(ticket, R.id.okBtn);

        OrderStatusBookStockActivity orders = waitForScreen(OrderStatusBookStockActivity.class);
        waitUntil("the short sell in the order list", () -> shows(orders, "Sell 500") && shows(orders, "OR"));
        tap(orders, "Sell 500");
        OrderStatusDetailBookStockActivity detail = waitForScreen(OrderStatusDetailBookStockActivity.class);
        waitUntil("the stock's lot size", () -> detail.lotSize > 0);
        assertEquals(text(R.string.bs_sell), ((TextView) detail.findViewById(R.id.orderAction)).getText().toString());
        tapView(detail, R.id.amendBtn);
        ((EditText) detail.findViewById(R.id.amendPrice)).setText(String.valueOf(over + 1));
        ((EditText) detail.findViewById(R.id.amendQty)).setText("400");
        tapView(detail, R.id.submitBtn);

        // The amendment replaces the order: the old one is withdrawn, the new one outstanding.
        waitUntil("the amended order", () -> screen() != detail && screen() instanceof OrderStatusBookStockActivity && shows(screen(), "Sell 400"));
        Activity amended = screen();
        tap(amended, "Sell 400");
        OrderStatusDetailBookStockActivity detail2 = waitForScreen(OrderStatusDetailBookStockActivity.class);
        waitUntil("the amended order's lot size", () -> detail2.lotSize > 0);
        tapView(detail2, R.id.withdrawBtn);
        waitUntil("the withdraw confirmation", () -> dialogWith(R.id.acceptBtn) != null);
        dialogWith(R.id.acceptBtn).findViewById(R.id.acceptBtn).performClick();
        waitUntil("the withdrawn order", () -> screen() != amended && screen() instanceof OrderStatusBookStockActivity && shows(screen(), "Sell 400"));
        assertTrue(visibleTexts(screen()).toString(), !shows(screen(), "OR"));
        // withdrawn, it is listed once
        assertEquals(visibleTexts(screen()).toString(), 1, visibleTexts(screen()).stream().filter("Sell 400"::equals).count());
    }

    @Test
    public void asksToConfirmAShortSellAboveTwoMillion() {
        logIn("100001", "pass1234");
        TradeDetailBookStockActivity ticket = shortSell(book(10000), "380", "6000", null);
        // 6,000 × 380 = 2,280,000: the large-order dialog comes first, the password step after it.
        waitUntil("the large-order confirmation", () -> dialogButton("*2,280,000*") != null);
        assertTrue(!ticket.findViewById(R.id.confirmPwdLL).isShown());
    }

    @Test
    public void takesAPriceWithADecimalCommaToThePasswordStep() {
        logIn("100001", "pass1234");
        TradeDetailBookStockActivity ticket = shortSell(book(1000), "380,5", "500", null);
        waitUntil("the password step", () -> ticket.findViewById(R.id.confirmPwdLL).isShown());
        assertEquals("380.50", ((TextView) ticket.findViewById(R.id.priceTv)).getText().toString());
    }

    @Test
    public void cancelsPartOfABookingInWholeLots() {
        logIn("100001", "pass1234");
        book(1000);
        tap(sblMenu(), text(R.string.cancel_booking));
        CancelBookingActivity cancel = waitForScreen(CancelBookingActivity.class);
        waitUntil("the booking", () -> shows(cancel, "TENCENT") && shows(cancel, "1,000"));
        tap(cancel, "TENCENT");
        waitUntil("the cancel form", () -> dialogWith(R.id.cancelledQtyTv) != null);
        Dialog form = dialogWith(R.id.cancelledQtyTv);

        // 00700 trades in lots of 100: 450 is refused before anything is sent.
        ((EditText) form.findViewById(R.id.cancelledQtyTv)).setText("450");
        form.findViewById(R.id.acceptBtn).performClick();
        waitUntil("the lot-size message", () -> dialogButton(text(R.string.cancel_qty_multiple_of_lot_size)) != null);
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.cancelledQtyTv)).setText("400");
        form.findViewById(R.id.acceptBtn).performClick();
        waitUntil("the success message", () -> dialogButton(text(R.string.cancel_booking_success_msg)) != null);
        waitUntil("the booking left", () -> shows(cancel, "600") && !shows(cancel, "1,000"));

        // The row shown now opens with what is left of it.
        dialogButton(text(R.string.ok_zh)).performClick();
        tap(cancel, "TENCENT");
        waitUntil("the cancel form again", () -> dialogWith(R.id.cancelledQtyTv) != null && dialogWith(R.id.cancelledQtyTv) != form);
        assertEquals("600", ((TextView) dialogWith(R.id.cancelledQtyTv).findViewById(R.id.remainedQtyTv)).getText().toString());
    }

    /** Types the password at the ticket's password step; returns the order list it opens. */
    private OrderStatusBookStockActivity confirmWithPassword(TradeDetailBookStockActivity ticket) {
        waitUntil("the password step", () -> ticket.findViewById(R.id.confirmPwdLL).isShown());
        ((EditText) ticket.findViewById(R.id.txtPWD)).setText("pass1234");
        tapView(ticket, R.id.okBtn);
        return waitForScreen(OrderStatusBookStockActivity.class);
    }

    @Test
    public void buysBackWhatWasSoldShortThenReturnsTheBorrowedStock() {
        logIn("100001", "pass1234");
        // At or below the feed's bid the short sell is done at once, at the bid.
        TradeDetailBookStockActivity sell = shortSell(book(1000), String.valueOf((long) Math.floor(HKStockTest.tencent("400")) - 10), "500", null);
        double bid = HKStockTest.tencent("400");
        OrderStatusBookStockActivity sold = confirmWithPassword(sell);
        waitUntil("the done short sell", () -> shows(sold, "Sell 500") && shows(sold, "DN"));
        assertBetween(executed(sold, "Sell 500"), bid, HKStockTest.tencent("400"));

        tap(sblMenu(), text(R.string.trade_zh));
        TradeBookStockActivity trade = waitForScreen(TradeBookStockActivity.class);
        waitUntil("the booked stock", () -> shows(trade, "TENCENT"));
        tap(trade, "TENCENT");
        TradeDetailBookStockActivity ticket = waitForScreen(TradeDetailBookStockActivity.class);
        waitUntil("the order types", () -> ((android.widget.Spinner) ticket.findViewById(R.id.orderTypeSp)).getSelectedItem() != null);
        // at or above the feed's ask the buy back is done at once, at the ask
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText(String.valueOf((long) Math.ceil(HKStockTest.tencent("410")) + 10));
        // No more can be bought back than was sold short.
        ((EditText) ticket.findViewById(R.id.txtQty)).setText("600");
        tapView(ticket, R.id.buyBtn);
        waitUntil("the too-many message", () -> dialogButton(text(R.string.buy_back_qty_must_not_higher_msg)) != null);
        ((EditText) ticket.findViewById(R.id.txtQty)).setText("500");
        tapView(ticket, R.id.buyBtn);
        double ask = HKStockTest.tencent("410");
        OrderStatusBookStockActivity bought = confirmWithPassword(ticket);
        waitUntil("the done buy back", () -> shows(bought, "Buy 500") && shows(bought, "DN"));
        assertBetween(executed(bought, "Buy 500"), ask, HKStockTest.tencent("410"));

        // All 1,000 borrowed can go back now.
        tap(sblMenu(), text(R.string.cancel_booking));
        CancelBookingActivity cancel = waitForScreen(CancelBookingActivity.class);
        waitUntil("the booking", () -> shows(cancel, "TENCENT") && shows(cancel, "1,000"));
        tap(cancel, "TENCENT");
        waitUntil("the return form", () -> dialogWith(R.id.cancelledQtyTv) != null);
        Dialog form = dialogWith(R.id.cancelledQtyTv);
        ((EditText) form.findViewById(R.id.cancelledQtyTv)).setText("1000");
        form.findViewById(R.id.acceptBtn).performClick();
        waitUntil("the success message", () -> dialogButton(text(R.string.cancel_booking_success_msg)) != null);
        waitUntil("no booking left", () -> !shows(cancel, "TENCENT"));
    }
}
