/*
 * Holds the app's shared constants, grouped by topic into nested holder classes: trade side codes
 * and labels, screen titles, single-letter codes, tab indexes, sort orders, on/off flags, ranking
 * types, page and service names, and a few top-level defaults. Callers read them as
 * AppConstants.Group.field. Every field is public static and not final, so any code can reassign
 * one at runtime and every later reader sees the new value. The holder classes are abstract, so
 * none of them can be created directly with new.
 */
package com.hk.braneno.poemsMobileFX.Common;

public abstract class AppConstants {
    /**
     * Short one-letter codes for the two trade sides; TradeSide below holds the display words for
     * the same two sides.
     */
    public abstract static class TradeSideCode{
        public static String sellCode = "S";
        public static String buyCode = "B";

    }
    public abstract static class TradeSide{
        public static String sell = "Sell";
        public static String buy = "Buy";
    }

    public abstract static class ScreenNames{
        public static String applyIpo = "Apply IPO";
        public static String applyIpoStatus = "Apply IPO Status";
        public static String ipoStatusDetail = "IPO Status Detail";
        public static String notificationFunction = "Notification Function";
        public static String withdrawMoney = "Withdraw Money";
        public static String withdrawMoneyDetail = "Withdraw Money Detail";
        public static String priceAlert = "Price Alert";
        public static String priceAlertDetails = "Price Alert Details";
        public static String bookStock = "Book Stock";
        public static String cancelBooking = "Cancel Booking";
        public static String portfolio = "Portfolio";
        public static String deposit = "Deposit";
        public static String announcement = "Announcement";
        public static String news = "News";
        public static String optionChain = "Option Chain";
        public static String realtimeQuote = "Realtime Quote";
        public static String trade = "Trade";
        public static String top20 = "Top20";
        public static String watchList = "Watch List";
        public static String defaultList = "Default List";
        public static String stopOrder = "StopOrder";
        public static String stopOrderDetails = "StopOrderDetails";
        public static String order = "Order";
        public static String orderDetails = "Order Details";
        public static String position = "Position";
        public static String contract = "Contract";
        public static String stockDetails = "Stock Details";
        public static String menu = "Menu";
        public static String businessManage = "Business Manage";
        public static String chart = "Chart";
        /**
         * All six search screens share the title Search, so comparing a title with any one of
         * these fields also matches the other five.
         */
        public static String searchHome = "Search";
        public static String searchStock = "Search";
        public static String searchOrder = "Search";
        public static String searchNews = "Search";
        public static String searchQuote = "Search";
        public static String searchPortfolio = "Search";
        public static String settings = "Settings";
        public static String detail = "Detail";
        public static String fullScreen = "Full Screen";
        public static String hiddenTitle = "Hidden Title";
        public static String priceList = "Price List";
    }

    public abstract static class CodeLetters{
        public static String codeF = "F";
        public static String code5 = "5";
        public static String code7 = "7";
        public static String codeM = "M";
        public static String codeN = "N";
        public static String codeI = "I";
        public static String codeK = "K";
        public static String codeJ = "J";
        public static String codeU = "U";

    }

    /**
     * Tabs are numbered from 1, which leaves 0 for the case where no tab is chosen.
     */
    public abstract static class TabIndex{
        public static int tabNone = 0;
        public static int tabFirst = 1;
        public static int tabSecond = 2;
        public static int tabThird = 3;
        public static int tabFourth = 4;
        public static int tabFifth = 5;
    }
    /**
     * sortTargetPrice has the same value, 2, as sortDescending, so a test on the value alone
     * cannot tell which of the two was meant.
     */
    public abstract static class SortOrder {
        public static int sortNone = 0;
        public static int sortAscending = 1;
        public static int sortDescending = 2;
        public static int sortCustom = 3;
        /**
         * Price alert lists use these numbers as sort columns; the target price column is 2, as in
         * Constant.PriceAlertSorting.
         */
        public static int sortTargetPrice = 2;
    }
    /**
     * ModeFlags and StatusFlags hold the same pair of numbers, 1 for on and 0 for off.
     */
    public abstract static class ModeFlags {
        public static int enabledMode = 1;
        public static int disabledMode = 0;
    }
    public abstract static class StatusFlags {
        public static int enabledFlag = 1;
        public static int disabledFlag = 0;
    }
    public abstract static class RankingType {
        public static String gainer = "Gainer";
        public static String loser = "Loser";
        public static String volume = "Volume";
        public static String turnover = "Turnover";
    }
    public abstract static class HkPageNames {
        public static String hkTradePage = "HKTradePage";
        public static String hkAdvanceTradePage = "HKAdvanceTradePage";
    }
    public abstract static class ServiceNames {
        public static String tradePage = "TradePage";
        public static String hkStockChartDisplay = "HKStockChartDisplay";
        public static String gcmCheckBinding = "GCM_CheckBinding";
        public static String futuresPriceFeedServer = "FuturesPriceFeedServer";
        public static String foreignFuturesPriceFeedServer = "ForeignFuturesPriceFeedServer";
    }


    public static int defaultLevel = 1;

    public static int defaultId = 11;
    /**
     * This field has no initializer, so it starts as 0, the Java default for an int field.
     */
    public static int unsetValue;
    public static String platformName = "Android";
    public static String pushProvider = "JPush";
    public static String appCode = "";
    /**
     * The quantity is kept as text rather than a number, so callers that calculate with it must
     * parse it first.
     */
    public static String ipoQuantity = "10";

    public static String pleaseSelectText = "Please Select";
}
