/*
 * Holds the app's shared state as public static fields, grouped into abstract holder classes that
 * are never instantiated and only serve as namespaces. Screens read and write these fields
 * directly, so a value set in one place changes what another screen does. For example,
 * AppState.advanceFlag decides which trade activity Top20Fragment opens. The JVM initialises each
 * nested holder on its first use, so its lists and defaults are created then and not when
 * AppGlobals itself loads. None of the fields is final, so any class may replace a value or a
 * whole list at any time.
 */
package com.hk.braneno.poemsMobileFX;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import unnamed.AttentionDetail;
import unnamed.ContractInfo;
import unnamed.ForeignStockItem;
import unnamed.ForeignWatchlistEntry;
import unnamed.PoemsDatabase;
import unnamed.StockInfo;
import unnamed.WatchList;

/**
 * Abstract and holding only static members, so it is reached through the class name and no
 * instance is needed. Several nested holders reuse outer field names, and inside a nested class a
 * simple name resolves to the nearest enclosing declaration.
 */
public abstract class AppGlobals
{
    /**
     * Starts at 3. AppState.maxRetry is a separate field that starts at 2, so code must name the
     * one it means.
     */
    public static int retryCount = 3;
    public static String statusText = "";
    public static String labelText = "";

    /**
     * Server base addresses are plain mutable strings, so any code may repoint them while the app
     * runs.
     */
    public static String webUrl = "http://wds01.host.example";
    /**
     * Starts at 0, as does displayWidth, so code reading either before it is assigned gets a zero
     * size.
     */
    public static int displayHeight = 0;

    /**
     * Null until some code assigns a client, so callers must check it first.
     */
    public static PoemsDatabase apiClient = null;

    public static int pageIndex = 0;
    public static boolean loading = false;
    public static int displayWidth = 0;

    public static String pmp103Url = "http://pmp103.host.example";
    public static String ipServerUrl = "http://203.0.113.10:80";

    public static String pmp102Url = "http://pmp102.host.example";
    public static String pmp02Url = "http://pmp02.host.example";

    /**
     * These view references start null and must be assigned by a screen before use. They keep
     * pointing at the same views until they are reassigned.
     */
    public static TextView titleView = null;
    public static TextView priceView = null;
    public static TextView changeView = null;
    public static TextView volumeView = null;
    public static String ipUrl = "http://203.0.113.20";
    public static String accountNo = "";
    public static String clientName = "";
    public static String foreignStockPmpUrl = "";

    /**
     * Both modes start at 1. AppState.refreshMode is a different field that starts at 0, and
     * inside AppState the simple name refreshMode means that inner one.
     */
    public static int displayMode = 1;
    public static int refreshMode = 1;

    /**
     * serverUrlB and serverUrlD start with the same value, as do serverUrlA and serverUrlE, and
     * ipServerUrl and serverIpUrl. They are still independent fields, so changing one leaves its
     * twin unchanged.
     */
    public static String serverUrlA = "http://203.0.113.21:80";
    public static String serverUrlB = "http://203.0.113.22:80";

    public static String serverUrlC = "http://203.0.113.23:80";
    public static String serverUrlD = "http://203.0.113.22:80";

    public static String serverIpUrl = "http://203.0.113.10:80";
    public static String serverUrlE = "http://203.0.113.21:80";

    /**
     * Tab label views, null until a screen assigns them.
     */
    public static TextView productTabText = null;
    public static TextView watchListTabText = null;
    public static TextView positionTabText = null;
    public static TextView orderStatusTabText = null;

    /**
     * All of these ints start at 0 except the two price feed types, which start at 1.
     */
    public static int keyboardHeight = 0;
    public static int appMode = 0;
    public static int counter = 0;
    public static int currentMode = 0;
    public static int mode = 0;
    public static int status = 0;
    public static int state = 0;
    public static int versionType = 0;
    public static int screenHeight = 0;
    public static int lfPriceFeedType = 1;
    public static int ffPriceFeedType = 1;

    /**
     * Every flag in this group starts false except isBackEnabled, which starts true.
     */
    public static boolean loadingActive = false;
    public static boolean isToResetMenu = false;
    public static boolean sessionTimeoutPaused = false;
    public static boolean loaded = false;
    public static boolean detailLoaded = false;
    public static boolean initialized = false;
    public static boolean isBackEnabled = true;
    public static boolean tabsReady = false;
    public static boolean tradeScreenOpened = false;
    public static boolean reloadPending = false;
    public static boolean isMainStarted = false;

    public static String logTag = "PoemsMobileFX";
    public static String feederData = "";
    public static String filterText = "";
    public static String searchText = "";
    public static String lastContractKey = "";

    public static abstract class StatusBar
    {
        /**
         * No initializer, so the Java default of 0 holds until something stores a measured height;
         * the same applies to the other bar heights below.
         */
        public static int height;
    }

    public static abstract class TitleBar
    {
        public static int height;
    }

    public static abstract class IndexHolder
    {
        public static int topBarHeight;
    }

    public static abstract class TimeoutHolder
    {
        public static int bottomBarHeight;
    }

    public static abstract class EnabledHolder
    {
        /**
         * Starts true, unlike most flags in this class.
         */
        public static boolean enabledFlag = true;
    }

    public static abstract class NavConstants
    {
        /**
         * Read from AppConstants when NavConstants is first used. Top20Fragment compares it with
         * the same constant, so leaving it unchanged keeps the first half of its advance-trade
         * test true.
         */
        public static String defaultTabId = AppConstants.HkPageNames.hkAdvanceTradePage;

        public static String tabTrade = "T";
        public static String tabQuote = "LS";
        public static String tabHome = "Home";
        public static String tabRank = "GR";

        /**
         * Separate from AppState.isEnabled, which starts false.
         */
        public static boolean isEnabled = true;

        public static String colorCode = "";
    }

    public static abstract class AppState
    {
        /**
         * Every AppState flag in this group starts false.
         */
        public static boolean isReady = false;
        public static boolean isLogged = false;
        public static boolean isOpen = false;
        public static boolean isStockInactive = false;
        public static boolean isStockOptionInactive = false;
        public static boolean isForeignStockInactive = false;
        public static boolean isEnabled = false;

        public static String lastSymbol = "";

        public static String exchangeCode = "N";
        public static String statusFlag = "F";

        public static String messageText = "";

        public static String itemCode = "";

        public static String bannerUrl = "";
        public static String dateText = "";
        public static String poemsId = "";

        /**
         * Starts at "2". Top20Fragment opens TradeAdvanceCCStockActivity only when this equals "1"
         * and defaultTabId matches the advance page, so at the default it opens
         * TradeCCStockActivity.
         */
        public static String advanceFlag = "2";

        public static Bitmap qrBitmap = null;
        /**
         * Raw lists hold plain Objects, so readers cast each element, and a wrong element type
         * fails only at that cast.
         */
        public static ArrayList tradeList = new ArrayList();
        public static ContractInfo priceData = null;
        public static ArrayList quoteList = new ArrayList();
        public static ArrayList depthList = new ArrayList();
        public static ArrayList resultList = new ArrayList();
        public static int loadCount = 0;

        public static String jobId = "";

        public static int maxRetry = 2;
        public static int top20TabIndex = 0;

        /**
         * Starts at 10. maxItems further down is a separate limit that starts at 99.
         */
        public static int listSize = 10;

        public static String filterKey = "";
        public static String groupKey = "";

        public static String outputPath = "";

        public static String pathName = "";

        public static boolean isSearching = false;

        public static String timeText = "";
        public static boolean isRefreshing = false;

        public static String noteText = "";

        /**
         * Boxed Boolean rather than boolean: if it is ever set to null, using it in a condition
         * throws NullPointerException during unboxing.
         */
        public static Boolean isPending = Boolean.FALSE;

        public static boolean isConnected = false;
        public static boolean isSubmitted = false;
        public static boolean isCancelled = false;

        public static boolean isExpanded = false;
        public static boolean isSelected = false;
        public static boolean isChecked = false;
        public static boolean isPaused = false;

        /**
         * No initializer, so it is null until assigned.
         */
        public static ForeignStockItem marketData;

        public static ArrayList<WatchList> historyList = new ArrayList<WatchList>();
        public static ArrayList watchList = new ArrayList();
        public static ArrayList<WatchList> pendingList = new ArrayList<WatchList>();
        public static ArrayList<ForeignWatchlistEntry> recentList = new ArrayList<ForeignWatchlistEntry>();
        public static ArrayList<ForeignWatchlistEntry> favoriteList = new ArrayList<ForeignWatchlistEntry>();
        public static ArrayList alertList = new ArrayList();
        public static ArrayList orderHistory = new ArrayList();
        public static ArrayList tradeHistory = new ArrayList();
        public static ArrayList positionList = new ArrayList();

        public static int pendingCount = 0;
        public static int successCount = 0;
        public static int failCount = 0;

        /**
         * The same constant Top20Fragment passes to launchTab when a row is tapped.
         */
        public static String defaultTab = AppConstants.ScreenNames.trade;
        public static String tabName = "";

        public static int maxItems = 99;
        public static String sortOrder = "";
        public static String sortField = "";

        public static boolean hasNetwork = false;

        public static ArrayList selectedList = new ArrayList();
        public static ArrayList checkedList = new ArrayList();

        public static boolean isFirstRun = true;
        public static boolean showAlert = false;
        public static boolean showDialog = false;

        public static String hostName = "";
        public static String versionCode = "";

        /**
         * Has no initializer, so it is null rather than "" until set, and calling a method on it
         * before then throws. The other Strings declared without a value below behave the same
         * way.
         */
        public static String sessionId;

        public static boolean isDown = false;
        public static boolean isUp = false;

        public static boolean isLocked = false;
        public static boolean isHidden = false;
        public static boolean isValid = false;
        public static boolean isDirty = false;

        /**
         * Hashtable throws NullPointerException for a null key or value, unlike the ArrayLists
         * here.
         */
        public static Hashtable cacheData = new Hashtable();
        public static Hashtable blockMap = new Hashtable();
        public static ArrayList dataList = new ArrayList();

        /**
         * Explicitly null, unlike the Hashtables above, so it must be created before the first
         * put.
         */
        public static HashMap symbolMap = null;
        public static StockInfo stockInfo = null;

        /**
         * No initializer, so it is null, as are indexList, yieldList and volumeList further down.
         */
        public static ArrayList quotesDataList;

        /**
         * Handlers start null, so any sender must check for null before sending a message.
         */
        public static Handler itemHandler = null;
        public static Handler priceHandler = null;
        public static Handler depthHandler = null;

        public static Handler headerHandler = null;
        public static String headerText;

        public static Handler errorHandler = null;

        public static Handler fetchHandler = null;

        public static String jumpTarget;

        public static String lastQuotesJson;

        public static ArrayList gridList = new ArrayList();
        public static Handler gridHandler = null;
        public static Handler chartHandler = null;
        public static String userName;
        public static String accountName;
        public static String currentScreenName;
        public static ArrayList filteredList = new ArrayList();
        public static Handler joinHandler = null;

        public static ArrayList orderList = null;
        public static ArrayList indexList;
        public static ArrayList yieldList;
        public static ArrayList volumeList;

        public static ForeignStockItem marketItem = null;

        public static String sideText;
        public static String unitText;
        public static String valueText;
        public static String rateText;
        public static String qtyText;
        public static String titleText;
        public static String detailText;
        public static String captionText;
        public static String extraText;
        public static String infoText;

        public static String currentProduct = "";
        public static String previousProduct = "";
        public static String pageTitle = "";
        public static String currentScreen = "";
        public static String previousScreen = "";
        public static String screenName = "";
        public static String screenNames = "";
        public static String searchSourceScreen = "";
        public static String currentMarket = "";
        public static String previousMarket = "";
        /**
         * Shadows the outer AppGlobals.labelText: inside AppState the simple name means this
         * field, and the outer one needs the AppGlobals prefix. accountNo below is shadowed in the
         * same way.
         */
        public static String labelText = "";
        public static String keyword = "";
        public static String addressText = "";
        public static String weightText = "";
        public static String formParam = "";

        public static String accountId = "";
        public static String accountCode = "";
        public static String accountNo = "";
        public static String acct = "";
        public static String fsAccount = "";
        public static String stockWithdrawBy = "";
        public static String computerName = "";
        public static String clientInfo = "";
        public static String loginToken = "";
        public static String loginResult = "";
        public static boolean sessionActive = false;
        public static boolean isServiceUnavailable = false;
        public static boolean isActive = false;
        public static boolean hasPmp = false;
        public static boolean hasSg = false;
        public static boolean hasPending = false;
        public static boolean needRefresh = false;

        public static String futureSessionId = "";
        public static String futureToken = "";
        public static boolean futureLoggedIn = false;

        public static String goldPassword = "";
        public static String goldSessionId = "";
        public static String goldAccode = "";
        public static String goldAcctName = "";
        public static boolean goldSelected = false;
        public static boolean isGoldSelected = false;
        public static boolean goldLoggedIn = false;
        public static boolean goldAuthorized = false;

        public static String fxAccode = "";
        public static String fxAcctName = "";

        public static boolean phillipMartAgreed = false;

        public static String realTimeQuote = "";
        public static String streamCategory = "";
        public static int maxContracts = 0;
        public static int pageSize = 0;
        public static boolean expirySelected = false;
        public static String priceDiffLimit = "";
        public static String percentDiffLimit = "";
        public static boolean checkPriceDiff = false;
        public static boolean checkPercentDiff = false;

        /**
         * Distinct from the outer refreshMode, which starts at 1 instead of 0.
         */
        public static int refreshMode = 0;
        public static int currentTab = 0;
        public static int orderStatusTabIndex = 0;
        public static int openPositionTabIndex = 0;

        /**
         * Separate tables from cacheData and blockMap above, so entries put in one pair are not
         * visible through the other.
         */
        public static Hashtable cacheTable = new Hashtable();
        public static Hashtable blockTable = new Hashtable();
        public static ArrayList spreadTable = null;
        public static ArrayList codeList = new ArrayList();
        public static ArrayList entryList = new ArrayList();
        public static ArrayList cashList = new ArrayList();
        public static ArrayList zoneList = new ArrayList();
        public static ArrayList watchListGroups = new ArrayList();
        public static ArrayList northboundList = new ArrayList();
        public static ArrayList notificationMessages = new ArrayList();

        public static ContractInfo selectedCounter = null;
        public static StockInfo selectedStockCounter = null;
        public static StockInfo currentStock = null;
        public static ContractInfo selectedContract = null;
        public static ContractInfo currentContract = null;
        public static ContractInfo lastPriceObject = null;
        public static AttentionDetail detailItem = null;
        /**
         * AccountInfo is abstract, so this field can hold only null or an instance of a subclass.
         * AccountInfo's own data lives in static fields reached through the class name.
         */
        public static AccountInfo accountInfo = null;

        public static Handler backHandler = null;
        public static Handler openPositionHandler = null;
        public static Handler orderStatusHandler = null;
        public static Handler tradeHandler = null;
        public static Handler searchHandler = null;
        public static Handler watchListHandler = null;
        public static Handler mainMenuHandler = null;
        public static Handler refreshHandler = null;

        // ========== Named Nested Classes ==========

        public static abstract class AccountInfo
        {
            /**
             * Separate from AppState.accountId and AppState.isActive; inside AccountInfo the
             * simple names refer to these fields.
             */
            public static String accountId = "";
            public static String accountLabel = "";
            public static boolean isActive = false;
            public static String tokenValue = "";
            public static boolean isVerified = false;
            public static String emailAddr = "";
            public static String phoneNo = "";
        }

        public static abstract class FeatureFlags
        {
            /**
             * Every feature flag starts false except showIpo, which starts true.
             */
            public static boolean showForeignFuture = false;
            public static boolean showStockOption = false;
            public static boolean showFx = false;
            public static boolean showStock = false;
            public static boolean showSimulationGame = false;
            public static boolean showSbl = false;
            public static boolean showIpo = true;
            public static boolean showBullion = false;
            public static boolean showFuture = false;

            public static boolean isFavouriteListingShow = false;
        }

        public static abstract class AppSettings
        {
            /**
             * All selection strings start empty.
             */
            public static String contractCode = "";
            public static String expiryCode = "";
            public static String savedExpiry = "";
            public static String selectedContract = "";
            public static String selectedExpiry = "";
            public static String confirmedExpiry = "";
        }

        public static abstract class DeviceInfo
        {
            /**
             * screenNames here is separate from AppState.screenNames, and regStatus starts at 0.
             */
            public static String registrationId = "";
            public static String jpushRegId = "";
            public static String pushId = "";
            public static String pushType = "";
            public static String language = "";
            public static String screenNames = "";
            public static int regStatus = 0;
            public static String boundAccount = "";
            public static String promoFlags = "";
            public static String tagStatus = "";
        }

        public static abstract class SymbolInfo
        {
            /**
             * typeCode starts as "T" and decimalPlaces at 0. statusText shadows the outer
             * AppGlobals.statusText inside SymbolInfo.
             */
            public static String symbolCode = "";
            public static String symbolName = "";
            public static String exchange = "";
            public static int decimalPlaces = 0;
            public static String priceText = "";
            public static String ratioText = "";
            public static String statusText = "";
            public static String typeCode = "T";
        }

        public static abstract class DateRange
        {
            /**
             * All range strings start empty.
             */
            public static String startDate = "";
            public static String endDate = "";
            public static String periodText = "";
            public static String frequency = "";
            public static String remarkText = "";
            public static String channelName = "";
        }
    }
}
