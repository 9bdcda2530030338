/*
 * Holds the app's shared runtime state as public or package-level static fields grouped in nested
 * classes: device metrics, server endpoints, feed connections, per-login user data, watch-list
 * pages, UI handlers and display settings. Because every field is static, a value written anywhere
 * in the process is seen everywhere, and no field is guarded by synchronization or a getter.
 * Fields start at the defaults below. Null-initialised fields, connections and handlers stay null
 * until something assigns them. For example, the top-20 fragment reads
 * SettingsPage.HKStockTradePage and UserInfo.LivePriceAccess on each row tap to choose which trade
 * screen to open.
 */
package com.hk.braneno.poemsMobileFX;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.Constant;
import com.hk.braneno.poemsMobileFX.Common.ContractObject;
import com.hk.braneno.poemsMobileFX.Common.ForeignStockObject;
import com.hk.braneno.poemsMobileFX.Common.HKStockObject;
import com.hk.braneno.poemsMobileFX.Common.MarketObject;
import com.hk.braneno.poemsMobileFX.Common.MultiFeederWatchListPageObject;
import com.hk.braneno.poemsMobileFX.Common.NotificationMessage;
import com.hk.braneno.poemsMobileFX.Common.PMPClientCallBackReturnBean;
import com.hk.braneno.poemsMobileFX.Common.PriceObject;
import com.hk.braneno.poemsMobileFX.Common.StockBidSize;
import com.hk.braneno.poemsMobileFX.Common.StockObject;
import com.hk.braneno.poemsMobileFX.Common.WatchListPageObject;
import com.renvivo.pmp.api.IPMPConnection;

import unnamed.PoemsDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class Settings {

	/**
	 * Starts false and nothing in this class changes it, so it reads true only after some caller
	 * sets it.
	 */
	public static boolean isFinishedLoading=false;
	/**
	 * The three screen measurements start at 0, so a reader must treat 0 as not yet measured
	 * rather than as a real size.
	 */
	public static int device_width = 0;
	public static int device_height = 0;
	public static int statusBar_height = 0;
	static int NUM_VIEWS = 3;	
	/**
	 * Created when the class loads, so it is non-null from the first access unless it is
	 * reassigned.
	 */
	public static PMPClientCallBackReturnBean PMPBeanCallback = new PMPClientCallBackReturnBean();
	
	public static TextView menu_logo_name;
	
	/**
	 * Null until assigned; there is no lazy creation here.
	 */
	public static PoemsDatabase Helper;
	
	/**
	 * A single switch kept apart from user data, on by default.
	 */
	public static class debug
	{
		public static boolean notificationEnable = true;
	}
	
	/**
	 * Each endpoint is a scheme, host and port string. Several start empty, and an empty value has
	 * no host to connect to until it is filled in.
	 */
	public static String FX_serverDomain = "http://server-a.example:80";
	public static String FX_WDSIP = "";
	public static String HKStock_serverDomain = "http://server-b.example:80";
	public static String FuturePMPDomain = "http://203.0.113.6:80";
	public static String StockOptionPMPDomain = "";
	public static String ForeignStockPMPDomain = "";
	public static String ForeignFuturePMPDomain = "";
	public static String Future_WDSIP = "";
	public static String StockOption_WDSIP = "http://203.0.113.4:80";
	public static String ForeignStock_WDSIP = "http://203.0.113.1:80";
	public static String ForeignStock_WDSIP_TH = "http://203.0.113.5:80";
	
	public static String HKSecurities_WDSIP = "http://203.0.113.3:80";
	public static String PhillipMart_serverDomain = "http://SERVER-B.example:80";
	
	/**
	 * The three price-feed connections are null until opened and assigned, so any use before then
	 * throws NullPointerException.
	 */
	public static IPMPConnection HKFE_Connection;
	public static IPMPConnection PFeeder_Connection;
	public static IPMPConnection Primary_Connection;	
	/**
	 * Feed-server selectors for three products, each starting at 1.
	 */
	public static int StockOptionPriceFeedServer = 1;
	public static int FuturePriceFeedServer = 1;
	public static int ForeignFuturePriceFeedServer = 1;
	
	/**
	 * Default values for the endpoint fields. DefaultFSWDSIP, DefaultStockOptionWDSIP and
	 * DefaultHKSecuritiesWDSIP start equal to ForeignStock_WDSIP, StockOption_WDSIP and
	 * HKSecurities_WDSIP, while Future_WDSIP starts empty and so differs from DefaultFutureWDSIP.
	 */
	public static String DefaultWDSIP = "http://server-d.example:80";
	public static String DefaultFSWDSIP = "http://203.0.113.1:80";
	public static String DefaultFutureWDSIP = "http://203.0.113.2:80";
	public static String DefaultStockOptionWDSIP = "http://203.0.113.4:80";
	public static String DefaultHKSecuritiesWDSIP = "http://203.0.113.3:80";
	
	/**
	 * Per-login session data. Being static, it holds one user's state for the whole process, and
	 * clearing it on logout means resetting each field by hand.
	 */
	public static class UserInfo
	{
		/**
		 * Every agreement and load flag in this group starts false.
		 */
		public static boolean isIPOLoaded = false;
		public static boolean isStockOptionAgreementAgreed = false;
		public static boolean isFutureAgreementAgreed = false;
		public static boolean isForeignStockAgreementAgreed = false;
		public static boolean isForeignFutureAgreementAgreed = false;
		public static boolean isFXAgreementAgreed = false;
		public static boolean isBullionAgreementAgreed = false;
		public static boolean isHKStockAgreementAgreed = false;
		public static boolean isIPOAgreementAgreed = false;
		
		public static boolean isPhillipMartAgreementAgreed = false;
		
		public static String Last_Login = "";
		/**
		 * These collections are created up front, so callers can add to them without a null check.
		 * IndicesList and ForeignStockMarketList below start null and need that check.
		 */
		public static ArrayList<NotificationMessage> NotificationMessageList =  new ArrayList<NotificationMessage>();
		/**
		 * Hashtable rejects null keys and values and synchronizes each single call.
		 */
		public static Hashtable<String, String> AHShareList = new Hashtable<String, String>();
		public static Hashtable<String, String> HAShareList = new Hashtable<String, String>();
		public static ArrayList<HKStockObject> All_AShareList = new ArrayList<HKStockObject>();
		public static ArrayList<HKStockObject> IndicesList;

		public static ArrayList<MarketObject> ForeignStockMarketList;

		/**
		 * Current page indexes. The HK stock watch list starts on page 2, and the other indexes
		 * start on 0.
		 */
		public static int HKStockWatchListCurrentPage = 2;
		public static int HKStockTop20CurrentPage = 0;
		/**
		 * Protected and package-private members like this one are reachable only from this package
		 * and subclasses, not from other packages.
		 */
		protected static int CurrentPositionPage = 0;
		public static int CurrentOrderStatusPage = 0;
		protected static int CurrentPriceAlertPage = 0;
		public static String XAcct_no = "";
		public static String PAcct_no = "";
		public static String BAcct_no = "";
		public static String OAcct_no = "";
		public static String FAcct_no = "";
		public static String FFAcct_no = "";
		public static String FFRefLastUpdateTime = "";
		public static String GameAcct_no = "";
		public static String GamePassword = "";
		public static String FSAcct_no = "";
		
		/**
		 * The source page starts as the trade page constant from Constant.Page.
		 */
		public static String SourcePage = Constant.Page.Trade;
		public static StockObject CurrentStock;	
		/**
		 * Handlers stay null until a screen assigns one, so sending to an unassigned handler
		 * throws NullPointerException.
		 */
		public static Handler BackButtonHandler;
		public static Handler AddPriceAlertHandler;
		public static String CurrentPage = "";
		public static String CurrentTab = "";
		public static String PreviousTab = "";
		
		public static String AEMobileNo = "" ;
		
		static String FXMaxUserContract;
		
		public static boolean isBullionLogin = false;
		public static Bitmap Image;
		static String FX_AE_Code;
		static String ForeignFuture_AE_Code;
		static String HKStock_AE_Code;
		static String Future_AE_Code;
		static String Gold_AE_Code;
		static String StockOption_AE_Code;
		public static boolean IsVersionValid = true;
		/**
		 * Stock option contract ceiling, 99 unless changed.
		 */
		public static int SOMaxContract = 99;
		public static boolean isProxyServer = false;

		public static String SessionID;
		/**
		 * A boxed Boolean. It starts at false, so unboxing it is safe until someone sets it to
		 * null.
		 */
		public static Boolean LogingInBullion = false;
		/**
		 * Starts as "2". The top-20 fragment opens the advanced trade screen only when this equals
		 * "1" and SettingsPage.HKStockTradePage is the advanced page.
		 */
		public static String LivePriceAccess = "2";
		/**
		 * The login result is a one-letter code that starts as "F".
		 */
		public static String loginResult = "F";
		public static String XUser_id;
		public static String BUser_id;
		static String Device_id;
		/**
		 * Starts true, unlike most flags in this class.
		 */
		public static boolean SavedTranPWD = true;
		public static String Password;
		static String FPassword;
		static String BPassword;
		static String Ip;
		static String BullionMaxUserContract;
		public static boolean IsLogin = false;
		public static String Language;
		public static boolean isSessionExpired = false;
		public static boolean isServiceNA = false;
		public static boolean FSSGPriceFeed = false;
		public static boolean FSUSPriceFeed = false;
		public static boolean isUSEnabled = false;
		
		/**
		 * The date lists start null and must be assigned before they are iterated.
		 */
		public static ArrayList<String> CCTradeDateList;
		public static ArrayList<String> CCDisplayDateList;
		
		public static ArrayList<StockBidSize> BidSizeList;
		public static HashMap<String, String> BidSizeExceptionList;
		
		public static ArrayList<String> GTDDateList;
		public static ArrayList<String> GTDDisplayDateList;
		
		/**
		 * Current contract and expiry for the three option-chain views, each an empty string until
		 * chosen.
		 */
		public static class OptionChainData
		{
			public static String SOptionChainCurrentContract = "";
			public static String LFOptionChainCurrentContract = "";
			public static String FFOptionChainCurrentContract = "";
			public static String SOptionChainCurrentExpiryDate = "";
			public static String LFOptionChainCurrentExpiryDate = "";
			public static String FFOptionChainCurrentExpiryDate = "";
		}
		
		/**
		 * IPO options: eStm starts as "N" and the boolean switches start false.
		 */
		public static class IPO
		{
			public static String eStm = "N";
			public static boolean IPOApplyStatus = false;
			public static boolean AllowMargin = false;
			public static String AECode = "";
			public static String IPODisclaimer = "";
			public static boolean PhillipMartOpen = false;
		}
		
		/**
		 * Push-notification binding data. CheckBinding starts as "T" and BindCheck starts at 0.
		 */
		public static class Notification
		{
			public static String DeviceID = "";
			public static String Language = "";
			public static String BindAccount = "";
			public static String Type = "";
			public static int BindCheck = 0;
			public static String JPushDeviceID = "";
			public static String FunctionSetting = "";
			public static String CheckBinding = "T";
		}
		
		/**
		 * Product tabs that are switched on. All start false except IPO, which starts true.
		 */
		public static class EnabledTab
		{
			public static boolean HKStock = false;
			public static boolean StockOption = false;
			public static boolean Future = false;
			public static boolean ForeignFuture = false;
			public static boolean FX = false;
			public static boolean Gold = false;
			public static boolean FuturesGames = false;
			public static boolean IPO = true;
		}
		// use for HK watchlisted
		public static ArrayList<WatchListPageObject> HKStockWatchListPages =  new ArrayList<WatchListPageObject>();
		/**
		 * Each element is one page of a watch list. The HK stock and future lists use
		 * WatchListPageObject, and the foreign lists use the multi-feeder page type.
		 */
		public static ArrayList<WatchListPageObject> FutureWatchListPages =  new ArrayList<WatchListPageObject>();

		public static ArrayList<MultiFeederWatchListPageObject> ForeignStockWatchListPages = new ArrayList<MultiFeederWatchListPageObject>();
		public static ArrayList<MultiFeederWatchListPageObject> ForeignFutureWatchListPages = new ArrayList<MultiFeederWatchListPageObject>();
		
		public static ArrayList<MultiFeederWatchListPageObject> ForeignFutureDefaultListPages = new ArrayList<MultiFeederWatchListPageObject>();
		
		public static ArrayList<WatchListPageObject> StockOptionWatchListPages =  new ArrayList<WatchListPageObject>();
		/**
		 * Outer list is the pages and each inner list is the contracts on one page, so page 0's
		 * first contract is ForexWatchListPages.get(0).get(0).
		 */
		public static ArrayList<ArrayList<ContractObject>> ForexWatchListPages = new ArrayList<ArrayList<ContractObject>> ();
		public static ArrayList<ArrayList<ContractObject>> BullionWatchListPages = new ArrayList<ArrayList<ContractObject>> ();
		
		public static ArrayList<ArrayList<ContractObject>> ForexDemoListPages = new ArrayList<ArrayList<ContractObject>> ();
		
		/**
		 * A per-order limit for futures, starting at 10.
		 */
		static int Future_SingleTradeLimit = 10;
		public static int Future_UniqueKey;
		
		public static PriceObject CurrentContract;
		public static ForeignStockObject CurrentForeignStock; 
		
		public static Handler HomeHandler;
		public static Handler RefreshHandler ;
		public static Handler TradeHandler ;
		public static Handler OrderStatusHandler ;
		public static Handler OpenPositionHandler ;
		public static Handler WatchListHandler ;		
		public static Handler SearchHandler;
	} 
	
	/**
	 * Display settings. Several use "T" strings as flags, and the HK stock trade page defaults to
	 * the advanced page constant.
	 */
	public static class SettingsPage
	{
		public static boolean Redirect = true;
		public static String LandingPage = "Home";
		public static String LandingProduct = "LS";
		public static String EnableHKStockChart = "T";
		public static String HKStockTradePage = Constant.SettingsType.HKAdvanceTradePage;
	}
	
	/**
	 * Bar heights start at 0 until measured.
	 */
	public static class poems_bar
	{
		public static int Height = 0;
	}
	
	public static class top_bar
	{
		public static int Height = 0;		
	}

}
