package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** Jobs 29-33: HK stock options, from the launcher against the stand-in. */
public class StockOptionJobsTest extends FutureAreaTest {

    private WatchListViewPagerStockOptionPMPOMDLiteActivity watchList() {
        PoemsMobileStockOptionMenuActivity menu = openMenu(R.id.btnStockOptionTab, PoemsMobileStockOptionMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Watch List");
        WatchListViewPagerStockOptionPMPOMDLiteActivity list = waitForScreen(WatchListViewPagerStockOptionPMPOMDLiteActivity.class);
        waitFor("the list's contracts", () -> visibleTexts(list).contains("HKB62.5L6"));
        return list;
    }

    @Test
    public void watchListShowsTheListsOptionsWithPrices() {
        List<String> texts = visibleTexts(watchList());
        assertTrue(texts.toString(), texts.contains("TCH370L6") && texts.contains("TCH370X6") && texts.contains("  (370.00P)"));
    }

    @Test
    public void positionsShowTheHeldOption() {
        PoemsMobileStockOptionMenuActivity menu = openMenu(R.id.btnStockOptionTab, PoemsMobileStockOptionMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Balance");
        OpenPositionStockOptionActivity positions = waitForScreen(OpenPositionStockOptionActivity.class);
        waitFor("the TCH350L6 position of 10", () -> visibleTexts(positions).contains("TCH350L6") && visibleTexts(positions).contains("10.00"));
    }

    @Test
    public void optionChainListsTheStrikesOfTheChosenUnderlyingAndExpiry() {
        PoemsMobileStockOptionMenuActivity menu = openMenu(R.id.btnStockOptionTab, PoemsMobileStockOptionMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Option Chain");
        OptionChainStockOptionPMPOMDLiteActivity chain = waitForScreen(OptionChainStockOptionPMPOMDLiteActivity.class);
        waitFor("the underlyings", () -> !chain.contractDescriptions.isEmpty() && showingDialog() == null);
        chain.findViewById(R.id.lblContract).performClick();
        String tencent = chain.contractDescriptions.get(chain.contractCodes.indexOf("TCH")).toString();
        tap(dialogWith(tencent).getWindow().getDecorView(), tencent);
        waitFor("the expiries", () -> !chain.expiryLabels.isEmpty() && showingDialog() == null);
        chain.findViewById(R.id.lblExpiry).performClick();
        tap(dialogWith("30/12/2026").getWindow().getDecorView(), "30/12/2026");
        waitFor("the chain's strikes", () -> visibleTexts(chain).contains("350") && visibleTexts(chain).contains("370"));
    }
}
