/*
 * Holds the values the rest of the app shares: file and preference names, request codes, page and
 * tab names, product and order-status codes, numeric field ids for price records, and service
 * namespaces and endpoints. Nested static classes group related codes so that each set is read as
 * Constant.Group.Member. Many fields are public static but not final, so they are process-wide
 * state that any class can overwrite, and every later reader then sees the new value.
 * PageClassMapping links the page names in Page to activity classes for each product. The FID
 * groups number the fields of price records per product, and the same number can mean different
 * fields in different groups.
 */
package com.hk.braneno.poemsMobileFX.Common;

import com.hk.braneno.poemsMobileFX.OptionChainForeignFuturePMPActivity;
import com.hk.braneno.poemsMobileFX.OptionChainLocalFuturePMPActivity;
import com.hk.braneno.poemsMobileFX.OptionChainStockOptionPMPActivity;
import com.hk.braneno.poemsMobileFX.TradeCCStockActivity;
import com.hk.braneno.poemsMobileFX.TradeFXActivity;
import com.hk.braneno.poemsMobileFX.TradeForeignFuturePMPActivity;
import com.hk.braneno.poemsMobileFX.TradeFuturePMPActivity;
import com.hk.braneno.poemsMobileFX.TradeStockOptionPMPActivity;

import java.util.HashMap;

/**
 * Every member is static and read through the class name. No field is set from code here after
 * class initialization, so any runtime change comes from callers assigning to the non-final
 * fields.
 */
public class Constant {

    public static String AppID = "YOUR_SENDER_ID";

    /**
     * Channel is an int, while str_Channel near the end is text. They are separate values, and
     * neither is final.
     */
    public static int Channel = 11;

    /**
     * UserIDFileName, LanguageFileName and SettingsFileName are bare names with no directory, so
     * where each file ends up depends on the call that opens it. If one is renamed, a file already
     * saved under the old name is no longer found.
     */
    public static final String UserIDFileName = "UserID.txt";

    public static final String LanguageFileName = "LanguageFile.txt";

    public static final String SettingsFileName = "POEMSSettings.txt";

    /**
     * This chart address is separate from chartImageUrl further down, and the two name different
     * hosts, so FX chart images and other chart images come from different places.
     */
    public static final String FXchartImageUrl = "http://trading.broker.example/Web2/Forex/AdvForex/MobileChart/image.aspx";

    /**
     * The two request codes have distinct values (0 and 1) so that a result handler can tell which
     * screen returned. Neither is final, so a reassignment could make them equal.
     */
    public static int SEARCH_ACTIVITY_REQUEST = 0;

    public static int AGREEMENT_ACTIVITY_REQUEST = 1;

    /**
     * Not final, so it can be replaced at runtime, and any comparison against the placeholder
     * choice uses whatever text it holds at that moment.
     */
    public static String SpinnerSelect = "Please Select";

    /**
     * The value is held as text, so callers must parse it before doing arithmetic. For example,
     * Integer.parseInt("10") gives 10.
     */
    public static String DefaultMaxUserContract = "10";

    public static final String NoInternetMsg = "Your device has no connection!";

    /**
     * Tab names are full words, unlike the short codes in LandingProduct. Only FX and IPO have the
     * same text in both groups, and Free exists only here, so a Tab value can stand in for a
     * LandingProduct code only for those two.
     */
    public static final class Tab
    {
        public static final String HKStock = "HKStock";
        public static final String Future = "Future";
        public static final String Gold = "Gold";
        public static final String FX = "FX";
        public static final String ForeignStock = "ForeignStock";
        public static final String ForeignFuture = "ForeignFuture";
        public static final String StockOption = "StockOption";
        public static final String IPO = "IPO";
        public static final String Free = "Free";
    }

    /**
     * Home here holds "Home", but Page.Home holds "Menu", so the two cannot be swapped. OrderSatus
     * has this spelling in both its name and its value, and saved text must match it character for
     * character.
     */
    public static final class LandingPage
    {
        public static final String Home = "Home";
        public static final String WatchList = "WatchList";
        public static final String DefaultList = "DefaultList";
        public static final String Position = "Position";
        public static final String OrderSatus = "OrderSatus";
        public static final String OptionChain = "OptionChain";
        public static final String Trade = "Trade";
    }

    /**
     * These are short product codes. StockOption's "SO" is also the text of OrderStatus.StopOrder,
     * so a bare "SO" can only be read correctly when you know which field it came from.
     */
    public static final class LandingProduct
    {
        public static final String HKStock = "LS";
        public static final String Future = "LF";
        public static final String Gold = "BU";
        public static final String FX = "FX";
        public static final String ForeignStock = "FS";
        public static final String ForeignFuture = "FF";
        public static final String StockOption = "SO";
        public static final String IPO = "IPO";
    }

    /**
     * The column indexes run 0 to 4 with no gaps, so they can index a five-element array. They are
     * not final, so they are not compile-time constants and cannot be used as switch case labels;
     * callers must compare them with if/else.
     */
    public static final class HKOrderStatusSorting
    {
        public static int Stock = 0;
        public static int OutStd = 1;
        public static int Done = 2;
        public static int Status = 3;
        public static int Time = 4;
    }

    /**
     * Time is 3 here but 4 in HKOrderStatusSorting, so an index from one sorting group is not
     * valid for the other list.
     */
    public static final class PriceAlertSorting
    {
        public static int Stock = 0;
        public static int Compare = 1;
        public static int TargetPrice = 2;
        public static int Time = 3;
    }

    /**
     * Ascending is 1 and descending is 0. The direction flips with 1 - value: 1 - Asc (1) gives 0,
     * which is Desc. OrderStatusType uses the opposite numbering, so the direction flags of
     * different groups must not be mixed.
     */
    public static final class PriceAlertSortingType
    {
        public static int Asc = 1;
        public static int Desc = 0;
    }

    /**
     * This group uses the same numbering as PriceAlertSortingType and StockOrderStatusType, so
     * values can pass between those three. Because the fields are not final, they cannot be used
     * as case labels.
     */
    public static final class HKOrderStatusSortingType
    {
        public static int Asc = 1;
        public static int Desc = 0;
    }

    /**
     * These values are key names for stored settings. Changing the text stops the app from reading
     * values saved under the old key.
     */
    public static final class SettingsType
    {
        public static String HKTradePage = "HKTradePage";
        public static String HKAdvanceTradePage = "HKAdvanceTradePage";
    }

    /**
     * The value of ChartDisplay is "HKStockChartDisplay", not the field name, so search by the
     * value when tracing the stored key. SavedTranPWD is the only final field in this group.
     */
    public static final class SettingsItem
    {
        public static String ChartDisplay = "HKStockChartDisplay";
        public static String TradePage = "TradePage";
        public static String GCM_CheckBinding = "GCM_CheckBinding";
        public static String FuturesPriceFeedServer = "FuturesPriceFeedServer";
        public static String ForeignFuturesPriceFeedServer = "ForeignFuturesPriceFeedServer";
        public static final String SavedTranPWD = "SavedTranPWD";
    }

    /**
     * The access levels are digit strings whose order differs from the order of the names:
     * SnapShot is "0", RealTime is "1" and DelayQuote is "2". Compare them with equals. Parsing
     * them to int gives 0 to 2.
     */
    public static final class LivePriceAccessType
    {
        public static final String RealTime = "1";
        public static final String DelayQuote = "2";
        public static final String SnapShot = "0";
    }

    public static final class Language
    {
        public static final String EN = "EN";
        public static final String GB = "GB";
        public static final String ZH = "ZH";
    }

    /**
     * These values are lower case, while StockBuySellType uses "Buy"/"Sell" and the BuySellType
     * symbols are "B"/"S". String.equals is case-sensitive, so "buy" never equals "Buy"; the
     * groups are not interchangeable.
     */
    public static final class BuyType
    {
        public static final String Buy = "buy";
        public static final String Sell = "sell";
    }

    public static final class Top20Type
    {
        public static String Gainer = "Gainer";
        public static String Loser = "Loser";
        public static String Volume = "Volume";
    }

    /**
     * Each pair is written as base/quote using the standard metal codes, XAU for gold and XAG for
     * silver, against USD. The slash is part of the text, so comparisons must include it.
     */
    public static final class Contract
    {
        public static final String Gold = "XAU/USD";
        public static final String Silver = "XAG/USD";
    }

    /**
     * Buy and Sell are final ints and can be used as case labels. The symbols are not final and
     * can be reassigned at runtime.
     */
    public static final class BuySellType
    {
        public static final int Buy = 1;
        public static final int Sell = 0;
        public static String BuySymbol = "B";
        public static String SellSymbol = "S";
    }

    /**
     * This group has the same values as BuySellType, but all four fields are final here, so the
     * symbols are fixed.
     */
    public static final class ForeignStockBuySellType
    {
        public static final int Buy = 1;
        public static final int Sell = 0;
        public static final String BuySymbol = "B";
        public static final String SellSymbol = "S";
    }

    public static final class StockBuySellType
    {
        public static String BuySymbol = "Buy";
        public static String SellSymbol = "Sell";
    }

    /**
     * Several members share a value: DescOrder, Detail and OS are all 1, and AscOrder and Summary
     * are both 0. A single switch on one variable cannot list two of them as cases, because
     * duplicate labels do not compile. Here descending is 1, the opposite of StockOrderStatusType.
     */
    public static final class OrderStatusType
    {
        public static final int DescOrder = 1;
        public static final int AscOrder = 0;
        public static final int Summary = 0;
        public static final int Detail = 1;
        public static final int OS = 1;
        public static final int DONE = 2;
    }

    /**
     * Summary is 1 and Detail is 0, the reverse of OrderStatusType. A summary/detail flag
     * therefore belongs to one group and must not be passed to the other.
     */
    public static final class FSOrderStatusType
    {
        public static final int Today = 1;
        public static final int Yesterday = 0;
        public static final int Summary = 1;
        public static final int Detail = 0;
    }

    /**
     * The margin codes mix letters and digits and are all held as strings, so Margin70 is the text
     * "7", not the int 7. Compare them with equals.
     */
    public static final class IPOMarginType
    {
        public static String Margin100 = "U";
        public static String Margin95 = "N";
        public static String Margin90 = "M";
        public static String FullPaid = "F";
        public static String Margin70 = "7";
        public static String Margin50 = "5";
    }


    /**
     * Descending is 0 and ascending is 1, which matches the Sorting Type groups but is the reverse
     * of OrderStatusType.
     */
    public static final class StockOrderStatusType
    {
        public static final int DescOrder = 0;
        public static final int AscOrder = 1;
    }

    /**
     * LimitOrder has the same value, 2, as ForeignFutureOrderType.LimitOrder.
     */
    public static final class LocalFutureOrderType
    {
        public static final int LimitOrder = 2;
        public static final int AuctionOrder = 3;
    }

    /**
     * The order types are scattered values, not a dense range, so they cannot index an array; a
     * lookup must list each code. Market and Market2 are two distinct codes.
     */
    public static final class ForeignFutureOrderType
    {
        public static final int LimitOrder = 2;
        public static final int Market = 1;
        public static final int Market2 = 101;
        public static final int Stop_Limit = 16;
        public static final int Stop = 5;
        public static final int GTC_Limit = 51;
        public static final int GTC_StLmt = 50;
        public static final int GTC_Stop = 52;
    }

    /**
     * The fourteen two-letter status codes are all different from each other, so each maps to
     * exactly one status. Matching is by exact text and is case-sensitive.
     */
    public static final class OrderStatus
    {
        public static final String OrderReceived = "OR";
        public static final String Processing = "OP";
        public static final String Outstanding = "OS";
        public static final String PartialDone = "PD";
        public static final String Done = "DN";
        public static final String Withdrawn = "WD";
        public static final String WithdrawnPartial = "WP";
        public static final String PendingWithdraw = "PW";
        public static final String PendingModify = "PM";
        public static final String ModifyOK = "MO";
        public static final String Rejected = "RJ";
        public static final String StopOrder = "SO";
        public static final String PendingEquity = "PE";
        public static final String PendingApprove = "PA";
    }

    /**
     * Close is "C", the same text as CPFType.Call, so a bare "C" only has meaning together with
     * the field it was read from.
     */
    public static final class OpenClose
    {
        public static final String Open = "O";
        public static final String Close = "C";
    }

    /**
     * Call, Put and Future are each a single letter. "C" is also used by OpenClose.Close.
     */
    public static final class CPFType
    {
        public static final String Call = "C";
        public static final String Put = "P";
        public static final String Future = "F";
    }

    /**
     * Del, Done, Up and Down are negative, so they can never equal a character code. Decimal (46)
     * and Negative (45) are the character codes of '.' and '-', so (char) Decimal gives '.'.
     */
    public static final class KeyCode
    {
        public static final int Del = -5;
        public static final int Done = -3;
        public static final int Up = -1;
        public static final int Down = -2;
        public static final int Decimal = 46;
        public static final int Negative = 45;
    }

    /**
     * These are page names and are not final. SearchHKStock, SearchFuture, SearchForeignFuture,
     * SearchStockOption, SearchForeignStock and SearchFX all hold "Search", so as map keys they
     * collapse into one entry that keeps the last value put. Home holds "Menu", not "Home".
     */
    public static class Page
    {
        public static String Home = "Menu";
        public static String SearchHKStock = "Search";
        public static String SearchFuture = "Search";
        public static String SearchForeignFuture = "Search";
        public static String SearchStockOption = "Search";
        public static String SearchForeignStock = "Search";
        public static String SearchFX = "Search";
        public static String WatchList = "Watch List";
        public static String DefaultList = "Default List";
        public static String StockDetail = "Stock Details";
        public static String ContractDetail = "Contract";
        public static String Top20 = "Top20";
        public static String Announcement = "Announcement";
        public static String NotificationCenter = "Notification Function";
        public static String News = "News";
        public static String ApplyIPO = "Apply IPO";
        public static String ApplyIPOOrderStatus = "Apply IPO Status";
        public static String ApplyIPOOrderStatusDetail = "IPO Status Detail";
        public static String OptionChain = "Option Chain";
        public static String Chart = "Chart";
        public static String Settings = "Settings";
        public static String OpenPosition = "Position";
        public static String OrderStatus = "Order";
        public static String OrderStatusDetail = "Order Details";
        public static String StopOrder = "StopOrder";
        public static String StopOrderDetails = "StopOrderDetails";
        public static String PriceAlert = "Price Alert";
        public static String PriceAlertDetails = "Price Alert Details";
        public static String Deposit = "Deposit";
        public static String WithdrawMoney = "Withdraw Money";
        public static String WithdrawMoneyDetail = "Withdraw Money Detail";
        public static String Agreement = "Agreement";
        public static String Trade = "Trade";

    }

    // Maps page names to the activity that shows them, per product
    public static class PageClassMapping
    {
        /**
         * Each map is built with double-brace initialization, an anonymous HashMap subclass whose
         * instance initializer calls put. Keys are the Page strings read once when this nested
         * class is initialized, so reassigning a Page field afterwards leaves the keys unchanged.
         * The maps are raw, so get returns Object, and callers must cast the result to Class.
         */
        public static HashMap LocalFuture = new HashMap<String, Class>(){{
            put(Page.OptionChain, OptionChainLocalFuturePMPActivity.class);
            put(Page.Trade,TradeFuturePMPActivity.class);
        }};

        /**
         * Only Trade is mapped here, so get(Page.OptionChain) on this map returns null, and the
         * caller has to handle that case.
         */
        public static HashMap HKStock = new HashMap<String, Class>(){{
            put(Page.Trade, TradeCCStockActivity.class);
        }};

        /**
         * Both OptionChain and Trade are mapped here, so both lookups return a class. Any other
         * page name gives null.
         */
        public static HashMap ForeignFuture = new HashMap<String, Class>(){{
            put(Page.OptionChain, OptionChainForeignFuturePMPActivity.class);
            put(Page.Trade,TradeForeignFuturePMPActivity.class);
        }};

        /**
         * This map has the same two keys as LocalFuture and ForeignFuture but points to its own
         * activity classes.
         */
        public static HashMap StockOption = new HashMap<String, Class>(){{
            put(Page.OptionChain, OptionChainStockOptionPMPActivity.class);
            put(Page.Trade,TradeStockOptionPMPActivity.class);
        }};

        /**
         * Only Trade is mapped here, as in HKStock. Any other page name returns null.
         */
        public static HashMap Forex = new HashMap<String, Class>(){{
            put(Page.Trade,TradeFXActivity.class);
        }};
    }

    /**
     * The two price feed server choices are distinct final ints, so they can be used as case
     * labels.
     */
    public static class PriceFeedServer
    {
        public static final int PMP = 1;
        public static final int WDS = 2;
    }

    /**
     * The value of each index key is the same text as its field name.
     */
    public static final String HSI_INDEX = "HSI_INDEX";

    public static final String HHI_INDEX = "HHI_INDEX";

    /**
     * The field ids belong to one product group only. For example, 40 is Futures.Change but
     * ForeignFutures.FID_SELLQTY3, so an id must always be read with its own group.
     */
    public static final class FID
    {
        /**
         * The first seven ids are int and the rest are short. Every value here fits in a short,
         * and shorts widen to int when compared, so mixing the two types does not change any
         * comparison.
         */
        public static final class HKStock
        {
            public static final int FID_SECU_CODE = 1;
            public static final int FID_SECU_NAME = 2;
            public static final int FID_SECU_BIG5_NAME = 3;
            public static final int FID_SECU_GB_NAME = 4;

            public static final int FID_NOMI_PRICE = 5;
            public static final int FID_PREV_CLOSE = 6;
            public static final int FID_PERC_CHANG = 7;
            public static final short FID_DOLL_CHANG = 8;
            public static final short FID_OPEN_PRICE = 9;
            public static final short FID_DAY_HIGH = 10;
            public static final short FID_DAY_LOW = 11;
            public static final short FID_TRANSACTION = 12;
            public static final short FID_SHAR_TRADED = 13;
            public static final short FID_TURNOVER = 14;
            public static final short FID_LOT_SIZE = 15;

            /**
             * The four recent ticks each have a time, a price, a quantity and a trade type. Each
             * kind is consecutive from index 0 to 3, so tick n of a kind is its base plus n:
             * FID_4DONE_QTY0 + 2 gives 26, FID_4DONE_QTY2.
             */
            public static final short FID_4TICK_TIME0 = 16;
            public static final short FID_4TICK_TIME1 = 17;
            public static final short FID_4TICK_TIME2 = 18;
            public static final short FID_4TICK_TIME3 = 19;

            public static final short FID_4DONE_PRICE0 = 20;
            public static final short FID_4DONE_PRICE1 = 21;
            public static final short FID_4DONE_PRICE2 = 22;
            public static final short FID_4DONE_PRICE3 = 23;
            public static final short FID_4DONE_QTY0 = 24;
            public static final short FID_4DONE_QTY1 = 25;
            public static final short FID_4DONE_QTY2 = 26;
            public static final short FID_4DONE_QTY3 = 27;

            public static final short FID_4PUB_TRADE_TYP0 = 28;
            public static final short FID_4PUB_TRADE_TYP1 = 29;
            public static final short FID_4PUB_TRADE_TYP2 = 30;
            public static final short FID_4PUB_TRADE_TYP3 = 31;

            // 5 BID
            public static final short FID_5BID_ORDER0 = 34;
            public static final short FID_5BID_ORDER1 = 35;
            public static final short FID_5BID_ORDER2 = 36;
            public static final short FID_5BID_ORDER3 = 37;
            public static final short FID_5BID_ORDER4 = 38;

            // 5 ASK
            public static final short FID_5ASK_ORDER0 = 39;
            public static final short FID_5ASK_ORDER1 = 40;
            public static final short FID_5ASK_ORDER2 = 41;
            public static final short FID_5ASK_ORDER3 = 42;
            public static final short FID_5ASK_ORDER4 = 43;

            /**
             * The five bid and ask levels are laid out as bid orders 34-38, ask orders 39-43, bid
             * shares 44-48 and ask shares 49-53, each consecutive. Level n is the group base plus
             * n: FID_5ASK_SHARE0 + 3 gives 52, FID_5ASK_SHARE3.
             */
            public static final short FID_5BID_SHARE0 = 44;
            public static final short FID_5BID_SHARE1 = 45;
            public static final short FID_5BID_SHARE2 = 46;
            public static final short FID_5BID_SHARE3 = 47;
            public static final short FID_5BID_SHARE4 = 48;

            public static final short FID_5ASK_SHARE0 = 49;
            public static final short FID_5ASK_SHARE1 = 50;
            public static final short FID_5ASK_SHARE2 = 51;
            public static final short FID_5ASK_SHARE3 = 52;
            public static final short FID_5ASK_SHARE4 = 53;

            // 10BID
            public static final short FID_10BID_ORDER0 = 150;
            public static final short FID_10BID_ORDER1 = 151;
            public static final short FID_10BID_ORDER2 = 152;
            public static final short FID_10BID_ORDER3 = 153;
            public static final short FID_10BID_ORDER4 = 154;
            public static final short FID_10BID_ORDER5 = 155;
            public static final short FID_10BID_ORDER6 = 156;
            public static final short FID_10BID_ORDER7 = 157;
            public static final short FID_10BID_ORDER8 = 158;
            public static final short FID_10BID_ORDER9 = 159;

            /**
             * The ten-level ask orders (160-169) follow the bid orders (150-159), and the shares
             * follow at 170 and 180. Level n is the base plus n: FID_10ASK_ORDER0 + 7 gives 167,
             * FID_10ASK_ORDER7.
             */
            public static final short FID_10ASK_ORDER0 = 160;
            public static final short FID_10ASK_ORDER1 = 161;
            public static final short FID_10ASK_ORDER2 = 162;
            public static final short FID_10ASK_ORDER3 = 163;
            public static final short FID_10ASK_ORDER4 = 164;
            public static final short FID_10ASK_ORDER5 = 165;
            public static final short FID_10ASK_ORDER6 = 166;
            public static final short FID_10ASK_ORDER7 = 167;
            public static final short FID_10ASK_ORDER8 = 168;
            public static final short FID_10ASK_ORDER9 = 169;

            public static final short FID_10BID_SHARE0 = 170;
            public static final short FID_10BID_SHARE1 = 171;
            public static final short FID_10BID_SHARE2 = 172;
            public static final short FID_10BID_SHARE3 = 173;
            public static final short FID_10BID_SHARE4 = 174;
            public static final short FID_10BID_SHARE5 = 175;
            public static final short FID_10BID_SHARE6 = 176;
            public static final short FID_10BID_SHARE7 = 177;
            public static final short FID_10BID_SHARE8 = 178;
            public static final short FID_10BID_SHARE9 = 179;

            public static final short FID_10ASK_SHARE0 = 180;
            public static final short FID_10ASK_SHARE1 = 181;
            public static final short FID_10ASK_SHARE2 = 182;
            public static final short FID_10ASK_SHARE3 = 183;
            public static final short FID_10ASK_SHARE4 = 184;
            public static final short FID_10ASK_SHARE5 = 185;
            public static final short FID_10ASK_SHARE6 = 186;
            public static final short FID_10ASK_SHARE7 = 187;
            public static final short FID_10ASK_SHARE8 = 188;
            public static final short FID_10ASK_SHARE9 = 189;

            /**
             * The update time is 201, just after the ten-level block, even though it is declared
             * before the broker block with lower ids. The order of declarations does not follow
             * the order of ids.
             */
            public static final short FID_UPDATE_TIME = 201;

            // 40 BID
            public static final short FID_40BID_BROKER0 = 54;
            public static final short FID_40BID_BROKER1 = 55;
            public static final short FID_40BID_BROKER2 = 56;
            public static final short FID_40BID_BROKER3 = 57;
            public static final short FID_40BID_BROKER4 = 58;
            public static final short FID_40BID_BROKER5 = 59;
            public static final short FID_40BID_BROKER6 = 60;
            public static final short FID_40BID_BROKER7 = 61;
            public static final short FID_40BID_BROKER8 = 62;
            public static final short FID_40BID_BROKER9 = 63;
            public static final short FID_40BID_BROKER10 = 64;
            public static final short FID_40BID_BROKER11 = 65;
            public static final short FID_40BID_BROKER12 = 66;
            public static final short FID_40BID_BROKER13 = 67;
            public static final short FID_40BID_BROKER14 = 68;
            public static final short FID_40BID_BROKER15 = 69;
            public static final short FID_40BID_BROKER16 = 70;
            public static final short FID_40BID_BROKER17 = 71;
            public static final short FID_40BID_BROKER18 = 72;
            public static final short FID_40BID_BROKER19 = 73;
            public static final short FID_40BID_BROKER20 = 74;
            public static final short FID_40BID_BROKER21 = 75;
            public static final short FID_40BID_BROKER22 = 76;
            public static final short FID_40BID_BROKER23 = 77;
            public static final short FID_40BID_BROKER24 = 78;
            public static final short FID_40BID_BROKER25 = 79;
            public static final short FID_40BID_BROKER26 = 80;
            public static final short FID_40BID_BROKER27 = 81;
            public static final short FID_40BID_BROKER28 = 82;
            public static final short FID_40BID_BROKER29 = 83;
            public static final short FID_40BID_BROKER30 = 84;
            public static final short FID_40BID_BROKER31 = 85;
            public static final short FID_40BID_BROKER32 = 86;
            public static final short FID_40BID_BROKER33 = 87;
            public static final short FID_40BID_BROKER34 = 88;
            public static final short FID_40BID_BROKER35 = 89;
            public static final short FID_40BID_BROKER36 = 90;
            public static final short FID_40BID_BROKER37 = 91;
            public static final short FID_40BID_BROKER38 = 92;
            public static final short FID_40BID_BROKER39 = 93;

            // 40 ASK
            public static final short FID_40ASK_BROKER0 = 94;
            public static final short FID_40ASK_BROKER1 = 95;
            public static final short FID_40ASK_BROKER2 = 96;
            public static final short FID_40ASK_BROKER3 = 97;
            public static final short FID_40ASK_BROKER4 = 98;
            public static final short FID_40ASK_BROKER5 = 99;
            public static final short FID_40ASK_BROKER6 = 100;
            public static final short FID_40ASK_BROKER7 = 101;
            public static final short FID_40ASK_BROKER8 = 102;
            public static final short FID_40ASK_BROKER9 = 103;
            public static final short FID_40ASK_BROKER10 = 104;
            public static final short FID_40ASK_BROKER11 = 105;
            public static final short FID_40ASK_BROKER12 = 106;
            public static final short FID_40ASK_BROKER13 = 107;
            public static final short FID_40ASK_BROKER14 = 108;
            public static final short FID_40ASK_BROKER15 = 109;
            public static final short FID_40ASK_BROKER16 = 110;
            public static final short FID_40ASK_BROKER17 = 111;
            public static final short FID_40ASK_BROKER18 = 112;
            public static final short FID_40ASK_BROKER19 = 113;
            public static final short FID_40ASK_BROKER20 = 114;
            public static final short FID_40ASK_BROKER21 = 115;
            public static final short FID_40ASK_BROKER22 = 116;
            public static final short FID_40ASK_BROKER23 = 117;
            public static final short FID_40ASK_BROKER24 = 118;
            public static final short FID_40ASK_BROKER25 = 119;
            public static final short FID_40ASK_BROKER26 = 120;
            public static final short FID_40ASK_BROKER27 = 121;
            public static final short FID_40ASK_BROKER28 = 122;
            public static final short FID_40ASK_BROKER29 = 123;
            public static final short FID_40ASK_BROKER30 = 124;
            public static final short FID_40ASK_BROKER31 = 125;
            public static final short FID_40ASK_BROKER32 = 126;
            public static final short FID_40ASK_BROKER33 = 127;
            public static final short FID_40ASK_BROKER34 = 128;
            public static final short FID_40ASK_BROKER35 = 129;
            public static final short FID_40ASK_BROKER36 = 130;
            public static final short FID_40ASK_BROKER37 = 131;
            public static final short FID_40ASK_BROKER38 = 132;
            public static final short FID_40ASK_BROKER39 = 133;

            /**
             * The forty bid broker slots run 54-93 and the forty ask slots 94-133, each
             * consecutive, so ask slot 12 is 94 + 12 = 106. The two broker counts follow directly
             * at 134 and 135.
             */
            public static final short FID_BID_BROKER_CNT = 134;
            public static final short FID_ASK_BROKER_CNT = 135;
            public static final short FID_2FREETEXT0 = 136;
            public static final short FID_2FREETEXT1 = 137;
            public static final short FID_WR_CP_FLAG = 138;

            /**
             * The two PillipMart_ ids fill the gap at 32 and 33, between the trade types (28-31)
             * and the five-level orders (34). FID_BID_PRICE and FID_ASK_PRICE are a separate pair
             * at 400 and 410. Code that handles only one of the two pairs ignores the other.
             */
            public static final short PillipMart_FID_BID_PRICE = 32;
            public static final short PillipMart_FID_ASK_PRICE = 33;
            public static final short FID_BID_PRICE = 400;
            public static final short FID_ASK_PRICE = 410;
        }

        /**
         * Id 12 is not used in this group. Bid through Close share their numbers with
         * ForeignFutures fields (5 and FID_BUY, 18 and FID_CLOSE, and so on), but High (7) and Low
         * (8) have no counterpart there.
         */
        public static final class ForeignStock
        {
            public static final int Bid = 5;
            public static final int Ask = 6;
            public static final int High = 7;
            public static final int Low = 8;
            public static final int Last = 9;
            public static final int Vol = 10;
            public static final int Change = 11;
            public static final int Open = 13;
            public static final int Tick = 14;
            public static final int BidVol = 15;
            public static final int AskVol = 16;
            public static final int ChangeP = 17;
            public static final int Close = 18;
        }

        /**
         * These ids are not consecutive or ordered, so they cannot be looped over. Only level 1 of
         * bid and ask, with their quantities, is defined.
         */
        public static final class Futures
        {
            public static final int Change = 40;
            public static final int PreviousClose = 3;
            public static final int Bid1 = 18;
            public static final int BidQty1 = 28;
            public static final int Ask1 = 23;
            public static final int AskQty1 = 33;
            public static final int DayHigh = 13;
            public static final int DayLow = 41;
            public static final int Last = 11;
        }

        /**
         * FID_RESULT, at 10040, is far outside the range used by every other id in this group. The
         * depth levels are split across two ranges: level 1 is FID_BUY 5, FID_SELL 6, FID_BUYQTY
         * 15 and FID_SELLQTY 16, levels 2-3 are at 33-40, and levels 4-10 are at 56-83.
         */
        public static final class ForeignFutures
        {
            public static final int FID_RESULT = 10040;
            public static final int FID_REMARK = 2;
            public static final int FID_STOCKNAME = 1;
            public static final int FID_SYMBOL = 3;
            public static final int FID_MARKET = 4;
            public static final int FID_BUY = 5;
            public static final int FID_SELL = 6;
            public static final int FID_VOL = 10;
            public static final int FID_LAST = 9;
            public static final int FID_CHANGE = 11;
            public static final int FID_VALUE = 12;
            public static final int FID_OPEN = 13;
            public static final int FID_TICKER = 14;
            public static final int FID_BUYQTY = 15;
            public static final int FID_SELLQTY = 16;

            public static final int FID_PERCENT = 17;
            public static final int FID_CLOSE = 18;
            public static final int FID_SUBMARKET = 19;
            public static final int FID_TICK1 = 20;
            public static final int FID_SECTOR = 21;
            public static final int FID_SYMBOL1 = 22;
            public static final int FID_SYMBOL2 = 23;
            public static final int FID_SYMBOLNAME1 = 24;
            public static final int FID_SYMBOLNAME2 = 25;

            public static final int FID_CHINESENAME = 26;
            public static final int FID_CCHAR = 27;
            public static final int FID_TCHAR = 28;
            public static final int FID_RCHAR = 29;

            public static final int FID_MONTH = 30;
            public static final int FID_YEAR = 31;
            public static final int FID_STRIKE = 32;

            /**
             * Levels 2 and 3 are grouped by kind (buy, sell, buy quantity, sell quantity), two ids
             * each. Level 4 of the same kind does not follow directly, so one base-plus-offset
             * formula cannot cover levels 1 to 10.
             */
            public static final int FID_BUY2 = 33;
            public static final int FID_BUY3 = 34;
            public static final int FID_SELL2 = 35;
            public static final int FID_SELL3 = 36;
            public static final int FID_BUYQTY2 = 37;
            public static final int FID_BUYQTY3 = 38;
            public static final int FID_SELLQTY2 = 39;
            public static final int FID_SELLQTY3 = 40;
            /**
             * Each limit has three numbered ids, upper limits at 41-43 and lower limits at 44-46.
             */
            public static final int FID_UPLIMITPRICE1 = 41;
            public static final int FID_UPLIMITPRICE2 = 42;
            public static final int FID_UPLIMITPRICE3 = 43;
            public static final int FID_LOWLIMITPRICE1 = 44;
            public static final int FID_LOWLIMITPRICE2 = 45;
            public static final int FID_LOWLIMITPRICE3 = 46;
            public static final int FID_TIME = 47;
            public static final int FID_CURRENCY = 48;
            public static final int FID_EXCHANGENAME = 49;
            public static final int FID_CONTRACTNAME = 50;

            public static final int FID_VOLUM_UPDT = 51;
            public static final int FID_CONTRACTDATE = 52;
            public static final int FID_SETTLE = 53;
            public static final int FID_PRESETTLE = 54;
            public static final int FID_ACT_VOLUM_UPDT = 55;

            /**
             * Levels 4-10 are consecutive within each kind: buy 56-62, sell 63-69, buy quantity
             * 70-76 and sell quantity 77-83. Level n of buy is FID_BUY4 + (n - 4), so level 7 is
             * 56 + 3 = 59, FID_BUY7.
             */
            public static final int FID_BUY4 = 56;
            public static final int FID_BUY5 = 57;
            public static final int FID_BUY6 = 58;
            public static final int FID_BUY7 = 59;
            public static final int FID_BUY8 = 60;
            public static final int FID_BUY9 = 61;
            public static final int FID_BUY10 = 62;
            public static final int FID_SELL4 = 63;
            public static final int FID_SELL5 = 64;
            public static final int FID_SELL6 = 65;
            public static final int FID_SELL7 = 66;
            public static final int FID_SELL8 = 67;
            public static final int FID_SELL9 = 68;
            public static final int FID_SELL10 = 69;

            public static final int FID_BUYQTY4 = 70;
            public static final int FID_BUYQTY5 = 71;
            public static final int FID_BUYQTY6 = 72;
            public static final int FID_BUYQTY7 = 73;
            public static final int FID_BUYQTY8 = 74;
            public static final int FID_BUYQTY9 = 75;
            public static final int FID_BUYQTY10 = 76;
            public static final int FID_SELLQTY4 = 77;
            public static final int FID_SELLQTY5 = 78;
            public static final int FID_SELLQTY6 = 79;
            public static final int FID_SELLQTY7 = 80;
            public static final int FID_SELLQTY8 = 81;
            public static final int FID_SELLQTY9 = 82;
            public static final int FID_SELLQTY10 = 83;
        }
    }

    /**
     * These keys are compared by their text, so two keys with equal text would collide. All the
     * key strings here are distinct, and each equals its field name.
     */
    public static final String WATCHLISTOBJECT = "WATCHLISTOBJECT";

    public static final String STOCKOBJECT = "STOCKOBJECT";

    public static final String ORDERSTATUSOBJECT = "ORDERSTATUSOBJECT";

    public static final String IPOOBJECT = "IPOOBJECT";

    public static final String WITHDRAWMONEYOBJECT = "WITHDRAWMONEYOBJECT";

    /**
     * The limit is an int, so a size check such as list.size() >= WatchListMaxCount stops at 20
     * entries.
     */
    public static final int WatchListMaxCount = 20;

    /**
     * These durations have no units attached here. TimeOut (30000) is ten times SleepTime (3000),
     * and callers must use the same unit for all of them.
     */
    public static final int SleepTime = 3000;

    public static final int TimeOut = 30000;

    public static final int DELAY = 100;

    /**
     * The number of result rows per search, as a plain int.
     */
    public static final int SearchRowCount = 10;

    public static final int ExceptionWaitTime = 500;

    /**
     * SESSIONEXPIRED and ServiceNA are status texts. Matching is by exact, case-sensitive text.
     */
    public static final String SESSIONEXPIRED = "SESSIONEXPIRED";

    public static final String ServiceNA = "ServiceNA";

    /**
     * The three feed names differ from one another only by their prefixes.
     */
    public static final String XATSFeed = "XATSFeed";

    public static final String HKFEFeed = "HKFEFeed";

    public static final String SEHKFeed = "SEHKFeed";

    /**
     * The values are upper case while the field names are mixed case, so search by the value when
     * tracing where an action text comes from.
     */
    public static final String Action_Trade = "TRADE";

    public static final String Action_CounterDetail = "COUNTERDETAIL";

    public static final String Action_Bullion = "BULLION";

    public static final String NotificationMsg = "NotificationMsg";

    /**
     * Matched as literal text, so its exact case and braces must be kept.
     */
    public static final String WebServiceEmpty = "anyType{}";

    public static final String Status_PA = "";

    public static final String chartImageUrl = "http://atrader.broker.example/MobileChart/image.aspx";

    /**
     * The preference name is different from SettingsFileName, so these are two separate stores of
     * settings.
     */
    public static final String PREFS_NAME = "POEMSSettingsPref";

    /**
     * TwoFAPackageName repeats the id carried in both store links, so the three must be changed
     * together to keep pointing at the same app.
     */
    public static final String PHKKey_MARKET = "https://play.google.com/store/apps/details?id=com.renvivo.android.apps.authenticator2&hl=en";

    public static final String PHKKey_QQAppStore = "http://android.myapp.com/myapp/detail.htm?apkName=com.renvivo.android.apps.authenticator2";

    public static final String PHKKey_homepage = "http://www.broker.example/zh-hk/apps/key-app/introduction/";

    public static final String PHKKey_apk = "http://www.quotes.example/quotes/mobile_apps/PHKKey.apk";

    public static final String TwoFAPackageName = "com.renvivo.android.apps.authenticator2";

    /**
     * Both channel texts are not final, so callers can reassign them at runtime.
     */
    public static String str_Channel = "Android";

    public static String str_JPushChannel = "JPush";

    /**
     * ForeignFutureNamespace and FuturesNamespace hold the same text, but their endpoints,
     * webService_ForeignFuture_uri and webService_LocalFuture_uri, are different addresses.
     */
    public static final String ForeignFutureNamespace = "http://fats.broker.example/ATrader/";

    public static final String webService_ForeignFuture_uri = "https://fats.broker.example/FFATrader/FFRM.asmx";

    public static final String FuturesNamespace = "http://fats.broker.example/ATrader/";

    public static final String webService_LocalFuture_uri = "https://fats.broker.example/ATrader/RM.asmx";

    /**
     * Namespaces and endpoints are kept as separate fields. FuturesGameNamespace and
     * POEMSNamespace have no endpoint field of their own, and webService_PoemsService_uri and
     * webService_FX_uri have no namespace field of their own.
     */
    public static final String HKStockNamespace = "http://tempuri.org/MobileAppWS/";

    public static final String webService_HKStock_uri = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";

    public static final String FSStockNamespace = "http://tempuri.org/MobileAppFSWS/";

    public static final String webService_FSStock_uri = "https://sats.broker.example/MobileAppFSWS/FSSTOCKRM.asmx";

    public static final String FuturesGameNamespace = "http://fats.broker.example/ATraderGame/";

    public static final String POEMSNamespace = "http://www.broker.example/TradingService/";

    public static final String StockOptionNamespace = "http://tempuri.org/RM_OATS/RM/";

    public static final String webService_StockOption_uri = "https://oats.broker.example/ATraderOp_Apps/RM.asmx";

    public static final String webService_PoemsService_uri = "https://trading.broker.example/TradingService/TradingService.asmx";

    public static final String webService_FX_uri = "https://fats.broker.example/fxatrader/fxrm.asmx";

    /**
     * Key text compared by value, like the other key strings above.
     */
    public static final String PRICEOBJECT = "PRICEOBJECT";

    /**
     * Both values equal their field names.
     */
    public static final String MAINIndex = "MAINIndex";
    public static final String PFeeder = "PFeeder";
}
