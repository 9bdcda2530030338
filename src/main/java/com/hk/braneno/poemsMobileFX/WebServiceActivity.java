package com.hk.braneno.poemsMobileFX;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.BankAccountInfo;
import unnamed.CashWithdrawalItem;
import unnamed.SoapTransportFactory;
import unnamed.StockInfo;
import org.apache.http.util.TextUtils;
import org.ksoap2.SoapEnvelope;
import unnamed.ContractInfo;
import unnamed.PaddedCode;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import unnamed.ContractInfo2;
import unnamed.ForeignFutureContract;
import unnamed.ForeignStockItem;
import java.io.IOException;
import java.net.URI;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import unnamed.AShareEntry;
import unnamed.IpoOrderStatus;
import unnamed.AccountBalance;
import android.util.Log;
import java.util.concurrent.TimeUnit;
import okhttp3.Request;
import org.json.JSONObject;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import unnamed.RequestInterceptor;
import unnamed.PreferenceStore;
import java.util.Hashtable;
import unnamed.AttentionDetail;
import unnamed.ForeignStockOrder;
import unnamed.OrderRequest;
import unnamed.CategoryItem;
import unnamed.CommodityItem;
import unnamed.ContractTypeFlags;
import unnamed.ExpandableOrders;
import unnamed.ForeignBalanceItem;
import unnamed.ForeignStockBalance;
import unnamed.ForeignStockBalanceSummary;
import unnamed.ForeignOrderStatus;
import unnamed.OrderStatus;
import unnamed.ForeignStockPosition;
import unnamed.MarketInfo;
import unnamed.OrderStatusItem;
import unnamed.TotalMarketValue;
import java.util.HashMap;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.TradeSide;
import unnamed.BidSizeLevel;
import unnamed.OrderStatusGroups;
import java.math.BigDecimal;
import java.math.RoundingMode;
import org.ksoap2.serialization.PropertyInfo;
import unnamed.IpoMarginInfo;
import unnamed.LocalFutureStopOrder;
import unnamed.SpreadTableEntry;
import unnamed.OrderStatusRecord;
import unnamed.WatchList;
import unnamed.ForeignWatchlistEntry;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import unnamed.BalanceInfo;
import unnamed.FxContract;
import unnamed.NewsHeadline;
import unnamed.OrderRecord;
import unnamed.DepositRecord;
import unnamed.FutureOpenPosition;
import unnamed.OrderTypeItem;
import java.util.Iterator;
import pl.droidsonroids.gif.GifDrawable;
import unnamed.FutureOptionChainEntry;
import unnamed.OpenPosition;
import unnamed.OtherPosition;
import unnamed.IpoPlanDetail;
import unnamed.IpoPlanList;
import unnamed.SymbolGroup;
import unnamed.FutureBalance;
import java.text.DecimalFormat;
import java.text.Format;
import unnamed.OpenPositionList;
import unnamed.PhillipMartBalance;
import unnamed.BalanceRow;
import unnamed.FutureOpenPositionRecord;
import com.hk.braneno.poemsMobileFX.Common.MarshalDate;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;
import unnamed.AllBalance;
import unnamed.OptionOpenPosition;
import unnamed.PriceAlert;
import unnamed.CrashReporter;

/**
 * Static wrappers around the SOAP services. Each call sends a request that carries PoemsID and the
 * session key from AppGlobals.AppState. It blocks until the call returns, so it must run off the
 * UI thread. An SSLException waits 500 ms and repeats the whole call. Any other exception falls
 * through to that method's default return.
 */
public class WebServiceActivity {

	public static BankAccountInfo GetAllBankAcc(Context context) {
		getAccounts(context, AppGlobals.AppState.poemsId,
				AppGlobals.AppState.sessionId);

		SoapObject soapObject;
		soapObject = new SoapObject(
				"http://tempuri.org/MobileAppWS/", "GetAllBankAcc");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("SessionID", AppGlobals.AppState.sessionId);

		// VER11 is the ksoap2 code for SOAP 1.1, which this .asmx endpoint is called with. Every
		// method in this class uses the same value.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// The dotNet flag makes ksoap2 write the request in the form ASP.NET services expect, with
		// the method namespace on the parameters.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		// Every stock method uses this endpoint. The 15000 passed to the factory is shared by all
		// calls here.
		HttpTransportSE transport = SoapTransportFactory.create(
				context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		try {
			// The declaration is set before call() so it goes at the head of the request body.
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport
					.call("http://tempuri.org/MobileAppWS/GetAllBankAcc",
							envelope);
			Object response = envelope.getResponse();
			if (AppUtils.checkSessionExpired(String.valueOf(response))) {
				return null;
			}
			String[] parts = String.valueOf(response).split(
					"~:~", -1);
			BankAccountInfo bankAccountInfo = new BankAccountInfo();
			bankAccountInfo.accountOne = parts[0];
			bankAccountInfo.accountTwo = parts[1];
			bankAccountInfo.accountThree = parts[2];
			return bankAccountInfo;
		} catch (Exception e) {
			e.printStackTrace();
			if ((e instanceof SSLException)) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetAllBankAcc(context);
			}
		}
		return null;
	}


	public static String GetChartClientToken(Context context) {
		SoapObject soapObject = new SoapObject(
				"http://tempuri.org/MobileAppWS/", "getChartClientToken");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		// Property names go to the server as written, so the "sessionID" spelling here must stay
		// as the service defines it.
		soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
		soapObject.addProperty("appToken", "APP_TOKEN_PLACEHOLDER");
		soapObject.addProperty("exchange", "PM");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE transport = SoapTransportFactory.create(
				context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		try {

			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call(
					"http://tempuri.org/MobileAppWS/getChartClientToken",
					envelope);
			Object response = envelope.getResponse();

			// A null response becomes the text "null", not "". Callers that test for "" will not
			// catch it.
			return String.valueOf(response);
		} catch (Exception e) {
			e.printStackTrace();
			if ((e instanceof SSLException)) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetChartClientToken(context);
			}
		}
		return "";
	}

	public static ArrayList<CashWithdrawalItem> GetCashWithdrawal(
			Context context) {
		SoapObject soapObject = new SoapObject(
				"http://tempuri.org/MobileAppWS/", "GetCashWithdrawal");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("SessionID", AppGlobals.AppState.sessionId);
		// The language code is sent as Lang, so the server can return text in that language.
		soapObject.addProperty("Lang", AppGlobals.AppState.versionCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE transport = SoapTransportFactory.create(
				context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call(
					"http://tempuri.org/MobileAppWS/GetCashWithdrawal",
					envelope);
			Object response = envelope.getResponse();
			String responseText = String.valueOf(response);
			// The session check runs before the empty-result check, so an expired session also
			// yields null. Callers cannot tell it apart from no withdrawals.
			if (AppUtils.checkSessionExpired(String.valueOf(response))) {
				return null;
			}
			// an empty result comes back as "anyType{}"
			if (String.valueOf(response).equals("anyType{}")) {
				return null;
			} else {
				ArrayList<CashWithdrawalItem> oRet = new ArrayList<CashWithdrawalItem>();
				// This split has no limit, so empty records after the last "~%~" are dropped
				// rather than parsed.
				String[] stringList = responseText.split("~%~");

				for (String srs : stringList) {
					CashWithdrawalItem oA = new CashWithdrawalItem();
					// The -1 limit keeps empty trailing columns, so every record must still yield
					// 14 parts (index 0 to 13). A short record throws and the whole list is lost,
					// leaving null.
					String[] parts = srs.split("~:~", -1);
					oA.column0 = parts[0];
					oA.column1 = parts[1];
					oA.column2 = parts[2];
					oA.column3 = parts[3];
					oA.column4 = parts[4];
					oA.column5 = parts[5];
					oA.column6 = parts[6];
					oA.column7 = parts[7];
					oA.column8 = parts[8];
					oA.column9 = parts[9];
					oA.column10 = parts[10];
					oA.column11 = parts[11];
					oA.column12 = parts[12];
					oA.column13 = parts[13];
					oRet.add(oA);

				}
				return oRet;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if ((e instanceof SSLException)) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetCashWithdrawal(context);
			}
		}
		return null;
	}


	public static String Ashare_getPopupStatus(Context context) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "Ashare_getPopupStatus");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/Ashare_getPopupStatus", envelope);
			Object response = envelope.getResponse();
			return String.valueOf(response);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return Ashare_getPopupStatus(context);
			}
		}
		return "";
	}

	/**
	 * As with the other popup checks, this returns the server reply as text, or "" on a non-SSL
	 * failure.
	 */
	public static String ChangePwd_getPopupStatus(Context context) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "ChangePwd_getPopupStatus");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/ChangePwd_getPopupStatus", envelope);
			Object response = envelope.getResponse();
			return String.valueOf(response);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return ChangePwd_getPopupStatus(context);
			}
		}
		return "";
	}

	/**
	 * The FPL status reply is returned as raw text. Only an SSLException leads to a retry.
	 */
	public static String FPL_getPopupStatus(Context context) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "FPL_getPopupStatus");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/FPL_getPopupStatus", envelope);
			Object response = envelope.getResponse();
			return String.valueOf(response);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return FPL_getPopupStatus(context);
			}
		}
		return "";
	}

	public static String FPL_setStatus(Context context, String approveStatus) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "FPL_setStatus");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
		// Channel is boxed as an Integer so ksoap2 serialises it as a number rather than a string.
		soapObject.addProperty("Channel", Integer.valueOf(AppConstants.defaultId));
		// approveStatus is sent exactly as given; no check is made here.
		soapObject.addProperty("ApproveStatus", approveStatus);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/FPL_setStatus", envelope);
			Object response = envelope.getResponse();
			return String.valueOf(response);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				// The retry passes the same approveStatus, so a repeated call sends the same
				// choice.
				return FPL_setStatus(context, approveStatus);
			}
		}
		return "";
	}

	/**
	 * This reads the forced password-update popup flag. Its reply is raw text, or "" on failure.
	 */
	public static String ForceUpdPwd_getPopupStatus(Context context) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "ForceUpdPwd_getPopupStatus");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/ForceUpdPwd_getPopupStatus", envelope);
			Object response = envelope.getResponse();
			return String.valueOf(response);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return ForceUpdPwd_getPopupStatus(context);
			}
		}
		return "";
	}

	public static String ForceUpdPwd_setStatus(Context context) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "ForceUpdPwd_setStatus");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
		// This sets the status without a status argument; only identity, session and channel are
		// sent.
		soapObject.addProperty("Channel", Integer.valueOf(AppConstants.defaultId));

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/ForceUpdPwd_setStatus", envelope);
			Object response = envelope.getResponse();
			return String.valueOf(response);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return ForceUpdPwd_setStatus(context);
			}
		}
		return "";
	}

	public static String GetAcctKey(Context context) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "getAccKey");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/getAccKey", envelope);
			Object response = envelope.getResponse();
			// On session expiry this returns "" and leaves weightText unchanged. Otherwise the key
			// is cached in weightText before being returned.
			if (AppUtils.checkSessionExpired(String.valueOf(response)))
				return "";
			else {
				// The key is stored in shared state so later code can read it without another
				// call.
				AppGlobals.AppState.weightText = String.valueOf(response);
				return String.valueOf(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetAcctKey(context);
			}
		}
		return "";
	}

	public static String GetApproveFormList(Context context) {
		java.net.URL url;
		try {
			String address = "https://trading.broker.example/Trade2/CacheData/getApproveFormList.asp";
			url = new java.net.URL(ServerUrl.resolve(address));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(url.openStream()));
			// Only the first line of the reply is returned. An empty body gives null from
			// readLine, not "".
			String line = reader.readLine();
			reader.close();
			return line;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	public static StockInfo CCSZ_GetHKStockInfoByStockCode(Context context, String stockCode, String market, String type) {
		// The rights flag is fetched and stored first, because the LivePriceAccess property below
		// sends that stored value.
		AppGlobals.AppState.advanceFlag = getHKStockRights(context);
		SoapObject soapObject = new SoapObject(
				"http://tempuri.org/MobileAppWS/", "CCSZ_GetStockInfo_App");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
		soapObject.addProperty("StockCode", stockCode);
		// Any market other than "HK" is sent as "SH". A null market throws here, before the try,
		// so the exception reaches the caller.
		soapObject.addProperty("Market", !market.equals("HK") ? "SH"
				: "HK");
		soapObject.addProperty("Type", type);
		soapObject.addProperty("LivePriceAccess",
				AppGlobals.AppState.advanceFlag);
		soapObject.addProperty("Language", AppGlobals.AppState.versionCode);
		soapObject.addProperty("Channel",
				Integer.valueOf(AppConstants.defaultId));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(
				context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call(
					"http://tempuri.org/MobileAppWS/CCSZ_GetStockInfo_App",
					envelope);
			String response = String.valueOf(envelope
					.getResponse());
			if (AppUtils.checkSessionExpired(response)) {
				return null;
			}
			String[] records = response.split("~%~");
			// Only the first "~%~" record is read. It must split into at least 44 fields (index 0
			// to 43), or the method falls to the catch and returns an empty StockInfo. A session
			// expiry returns null instead, so callers can tell the two apart.
			String[] fields = records[0].split("~:~", -1);
			StockInfo stockInfo = new StockInfo();
			stockInfo.code = fields[1];
			stockInfo.market = fields[42];
			// column 5 unless it is empty or "*", else column 24
			stockInfo.nameCN = !fields[5].equals("") && !fields[5].equals("*") ? fields[5]
					: fields[24];
			stockInfo.nameEN = fields[24];
			stockInfo.lastDone = fields[4];
			stockInfo.change = fields[6];
			stockInfo.bidPrice = fields[8];
			stockInfo.askPrice = fields[9];
			stockInfo.openPrice = fields[10];
			stockInfo.highPrice = fields[11];
			stockInfo.lowPrice = fields[12];
			stockInfo.closePrice = fields[13];
			stockInfo.points = fields[18];
			// 21 earnings per share, 22 dividend per share (the ticket's P/E and yield divide by and into the last price)
			stockInfo.ratioDivisor = fields[21];
			stockInfo.percentNumerator = fields[22];
			stockInfo.turnover = fields[15];
			stockInfo.lotSize = fields[16];
			stockInfo.low52 = fields[29];
			stockInfo.shares = fields[14];
			stockInfo.high52 = fields[28];
			stockInfo.symbol = fields[30];
			stockInfo.currency = fields[31];
			stockInfo.stockId = fields[32];
			stockInfo.stockType = fields[33];
			stockInfo.fullCode = fields[34];
			stockInfo.underlyingCode = fields[35];
			stockInfo.underlyingName = fields[36];
			stockInfo.maturity = fields[37];
			stockInfo.strike = fields[38];
			stockInfo.askQty = fields[39];
			// Only the exact code "EN" selects field 40. Every other language code takes field 41.
			if (AppGlobals.AppState.versionCode.equals("EN")) {
				stockInfo.name = fields[40];
			} else {
				stockInfo.name = fields[41];
			}
			stockInfo.board = fields[43];
			return stockInfo;
		} catch (Exception e) {
			e.printStackTrace();
			if ((e instanceof SSLException)) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return CCSZ_GetHKStockInfoByStockCode(context, stockCode,
						market, type);
			}
		}
		return new StockInfo();

	}

	public static Boolean CheckLocalFutureTPlusOne(Context context) {
		// This request uses its own namespace and endpoint and carries no properties, so it does
		// not depend on the logged-in session.
		SoapObject soapObject = new SoapObject(
				"http://fats.tradeapp.example/ATrader/", "CheckTPlus1");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		// This is the only method that calls this endpoint rather than the stock service.
		HttpTransportSE transport = SoapTransportFactory.create(
				context,
				"https://fats.broker.example/ATrader_Apps_v2/RM.asmx",
				15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call(
					"http://fats.tradeapp.example/ATrader/CheckTPlus1",
					envelope);
			Object response = envelope.getResponse();
			// Only the exact reply "T" counts as true. Any other text, a null reply, or a non-SSL
			// failure gives false.
			if (String.valueOf(response).equals("T")) {
				return Boolean.valueOf(true);
			}
			return Boolean.valueOf(false);
		} catch (Exception e) {
			e.printStackTrace();
			if ((e instanceof SSLException)) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return CheckLocalFutureTPlusOne(context);
			}
		}
		return Boolean.valueOf(false);

	}

	public static String CheckAuctionTradingSession(Context context) {
		// The raw reply is returned unparsed. A non-SSL failure gives "", which callers must
		// handle alongside real status text.
		SoapObject soapObject = new SoapObject(
				"http://tempuri.org/MobileAppWS/", "checkAuctionTradingSession");
		soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE transport = SoapTransportFactory.create(
				context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport
					.call("http://tempuri.org/MobileAppWS/checkAuctionTradingSession",
							envelope);
			Object response = envelope.getResponse();
			return String.valueOf(response);
		} catch (Exception e) {
			e.printStackTrace();
			if ((e instanceof SSLException)) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return CheckAuctionTradingSession(context);
			}
		}
		return "";
	}


	
	/**
	 * Returns a filled StockInfo on success and null when the session has expired. Any other
	 * failure returns an empty StockInfo, so callers must handle all three cases.
	 */
	static public StockInfo GetHKStockInfoByStockCode(Context context, String StockCode, String defaultStock)
	{
		// This runs before the request is built and overwrites the shared AppState.advanceFlag on
		// every call. The same value is then sent as LivePriceAccess.
		AppState.advanceFlag = getHKStockRights(context);
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://tempuri.org/MobileAppWS/GetStockInfo_App" ;
		String METHOD_NAME    = "GetStockInfo_App" ;
		String url            = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
		String NAMESPACE      = "http://tempuri.org/MobileAppWS/" ;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("PoemsID"          , AppState.poemsId     );
		request.addProperty("sessionID"          , AppState.sessionId     );
		request.addProperty("StockCode"        , StockCode   );
		request.addProperty("Type"             , defaultStock   );
		request.addProperty("LivePriceAccess"  , AppState.advanceFlag);
		// The same versionCode decides later whether column 40 or column 41 is read.
		request.addProperty("Language"         , AppState.versionCode      );
		request.addProperty("Channel", AppConstants.defaultId);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// With dotNet set, ksoap2 serializes the request in the form that .NET ASMX services
		// expect.
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);
		try {
			// Sets the XML declaration written ahead of the request envelope, declaring UTF-8.
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			// getResponse can return a SOAP primitive. String.valueOf turns it into the delimited
			// text parsed below and gives "null" for a null response.
			Object result = envelope.getResponse();

			String sresult = String.valueOf(result);

			// The expiry check runs on the raw response before any splitting, so an expiry reply
			// never reaches the field parsing.
			if(AppUtils.checkSessionExpired(sresult)){
				return null;
			}

			// Records are separated by "~%~" and fields within a record by "~:~". Only the first
			// record is read.
			String[] stockList = sresult.split("~%~");

			StockInfo info = new StockInfo();

			// The -1 limit keeps trailing empty fields, so indices up to 43 exist even when the
			// last columns are blank. Without it, a row ending in empty fields would throw
			// ArrayIndexOutOfBoundsException, and the method would return an empty StockInfo.
			String[] params = stockList[0].split("~:~",-1);

			info.code = params[1];

			info.market = params[42];
			// Column 5, or column 24 when column 5 is empty or "*"
			info.nameCN = (!params[5].equals("") && !params[5].equals("*")) ? params[5] : params[24];
			info.nameEN = params[24];
			info.lastDone = params[4];
			info.change = params[6];

			info.bidPrice = params[8];

			info.askPrice = params[9];

			info.openPrice = params[10];

			info.highPrice = params[11];

			info.lowPrice = params[12];

			info.closePrice = params[13];

			info.points = params[18];

			// 21 earnings per share, 22 dividend per share (the ticket's P/E and yield divide by and into the last price)
			info.ratioDivisor = params[21];

			info.percentNumerator = params[22];

			info.turnover = params[15];

			info.lotSize = params[16];

			info.low52 = params[29];

			info.shares = params[14];

			info.high52 = params[28];

			info.symbol = params[30];

			info.currency = params[31];

			info.stockId = params[32];

			info.stockType = params[33];

			info.fullCode = params[34];

			info.underlyingCode = params[35];

			info.underlyingName = params[36];

			info.maturity = params[37];

			info.strike = params[38];

			info.askQty = params[39];

			// Pick the column that matches the current language
			if(AppState.versionCode.equals("EN")){
				info.name = params[40];
			}else{
				info.name = params[41];
			}

			info.board = params[43];

			return info;
		}
		catch(Exception e)
		{
			// Only SSLException is retried. Any other exception falls through to the empty
			// StockInfo below.
			e.printStackTrace();
			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					// Catching InterruptedException clears the thread's interrupt flag, so it is
					// set again here for code further up the stack. The retry still goes ahead.
					Thread.currentThread().interrupt();
				}
				// The retry calls the method again with the same arguments. A retried call also
				// recomputes advanceFlag.
				return GetHKStockInfoByStockCode(context, StockCode, defaultStock);
			}
		}

		// Reached only after a non-SSL exception, since the try block itself always returns.
		return new StockInfo();
	}
	
	// Queries the contract list for local futures.
	public static ArrayList<ContractInfo> GetLocalFutureContractList(Context context, String exchange, String commodityCode, String contractType, PaddedCode expiryDate, String strikePrice)
	{

		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://fats.tradingapp.example/ATrader/GetContractCode_WeeklyOptions_Apps" ;
		String METHOD_NAME    = "GetContractCode_WeeklyOptions_Apps" ;
		String url            = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx" ;
		String NAMESPACE      = "http://fats.tradingapp.example/ATrader/" ;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("UserID"          , AppState.poemsId     );
		request.addProperty("sessionID"          , AppState.sessionId     );
		request.addProperty("nChannel"        , AppConstants.defaultId      );
		request.addProperty("strExch"  , exchange);
		request.addProperty("strCommodityCode"         , commodityCode      );
		request.addProperty("strContractType"         , contractType      );
		request.addProperty("nYear"         , expiryDate.primary      );
		request.addProperty("nMonth"         , expiryDate.secondary      );
		// A null or empty day is sent as "0".
		request.addProperty("nDay"         , TextUtils.isEmpty(expiryDate.tertiary) ? "0" : expiryDate.tertiary      );
		request.addProperty("dStrikePrice"         , strikePrice      );

		String stringRequest = request.toString();

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);
		ArrayList<ContractInfo> futureList = new ArrayList<ContractInfo>();

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			String stringResult = String.valueOf(result);

			String[] contractCodeList = stringResult.split("~%~");
			// Each record holds six "~:~" fields: code, alias, feed code, name, underlying code
			// and underlying feed code.
			for(String contract : contractCodeList){
				// A record equal to "anyType{}" ends parsing. Records read before it stay in the
				// list.
				if(contract.equals("anyType{}"))
					break;

				// Empty records between separators are skipped rather than parsed.
				if(!contract.equals("")) {
					// The -1 limit keeps trailing empty fields, so contractParam[5] exists even
					// when the underlying field is blank.
					String[] contractParam = contract.split("~:~",-1);
					ContractInfo tempFuture = new ContractInfo();
					tempFuture.contractCode = contractParam[0];
					tempFuture.contractAlias = contractParam[1];
					// The Java literal "\\\\" is two backslash characters. For a field value
					// "ABC", the path is \\RealTime\\HKFEFeed\\ABC.
					tempFuture.quoteCode = "\\\\RealTime\\\\HKFEFeed\\\\"+contractParam[2];
					tempFuture.contractName = contractParam[3];
					tempFuture.underlying = contractParam[4];
					// Only HSI_INDEX and HHI_INDEX map under MAINIndex. Every other underlying
					// code maps under HKFEFeed.
					tempFuture.underlyingQuoteCode = (contractParam[5].equals("HSI_INDEX") || contractParam[5].equals("HHI_INDEX")) ? "\\\\RealTime\\\\MAINIndex\\\\"+contractParam[5] : "\\\\RealTime\\\\HKFEFeed\\\\"+contractParam[5];

					futureList.add(tempFuture);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			// Retry after a short pause when the SSL handshake fails
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return GetLocalFutureContractList(context, exchange, commodityCode, contractType, expiryDate, strikePrice);
			}
			// Returns null on a non-SSL failure. A successful call with no contracts returns an
			// empty list, so callers can tell the two apart.
			return null;
		}

		return futureList;
	}
	
	static public String GetReferralEnable(Context context, String firstAppOpen, String holidayBtnPressed){
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://tempuri.org/MobileAppWS/getReferralEnable" ;
		String METHOD_NAME    = "getReferralEnable" ;
		String url            = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
		String NAMESPACE      = "http://tempuri.org/MobileAppWS/" ;


		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("PoemsID"          , AppState.poemsId     );
		// The server matches parameter names exactly, and this method uses "SessionID". Keep each
		// method's casing as it is.
		request.addProperty("SessionID"          , AppState.sessionId);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			// Unlike the other methods, this uses toString(), so a null response throws and the
			// method returns "F". String.valueOf would give "null" instead.
			String response = result.toString();

			return response.toString();

		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetReferralEnable(context,firstAppOpen,holidayBtnPressed);
			}
		}

		// "F" is the default for any non-SSL failure.
		return "F";
	}

	static public String GetSBLApplyInfo(Context context)
	{
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://tempuri.org/MobileAppWS/GetSBLApplyInfo" ;
		String METHOD_NAME    = "GetSBLApplyInfo" ;
		String url            = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
		String NAMESPACE      = "http://tempuri.org/MobileAppWS/" ;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("PoemsID"          , AppState.poemsId     );
		request.addProperty("sessionID"          , AppState.sessionId     );

		String stringRequest = request.toString();

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			String sresult = String.valueOf(result);

			return sresult;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetSBLApplyInfo(context);
			}
		}

		// An empty string is the default for any non-SSL failure.
		return "";
	}

	static public String GetSBLEnableStatus(Context context)
	{
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://tempuri.org/MobileAppWS/GetSBLEnableStatus" ;
		String METHOD_NAME    = "GetSBLEnableStatus" ;
		String url            = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
		String NAMESPACE      = "http://tempuri.org/MobileAppWS/" ;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("PoemsID"          , AppState.poemsId     );
		request.addProperty("sessionID"          , AppState.sessionId     );

		String stringRequest = request.toString();

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			String sresult = String.valueOf(result);

			return sresult;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetSBLEnableStatus(context);
			}
		}

		return "";
	}
	
	static public String GetStockDelayPrice2(Context context, String StockCode)
	{
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://tempuri.org/MobileAppWS/GetStockDelayPrice2" ;
		String METHOD_NAME    = "GetStockDelayPrice2" ;
		String url            = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
		String NAMESPACE      = "http://tempuri.org/MobileAppWS/" ;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("PoemsID"          , AppState.poemsId     );
		request.addProperty("sessionID"          , AppState.sessionId     );
		request.addProperty("StockCode"        , StockCode      );

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			String sresult = String.valueOf(result);

			return sresult;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetStockDelayPrice2(context, StockCode);
			}
		}

		// "-1" is the default for any non-SSL failure, so callers can tell it apart from a
		// returned price string.
		return "-1";
	}
	
	/**
	 * Fills in and returns the passed contract. A non-SSL failure returns a new ContractInfo
	 * instead, and the argument may already hold some updated fields.
	 */
	static public ContractInfo GetStockOptionContractDetailFromContractCode(Context context, ContractInfo contract)
	{
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://tempuri.org/RM_OATS/RM/GetContractDetailFromContractCode_Apps" ;
		String METHOD_NAME    = "GetContractDetailFromContractCode_Apps" ;
		String url            = "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx" ;
		String NAMESPACE      = "http://tempuri.org/RM_OATS/RM/" ;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("PoemsID"          , AppState.poemsId     );
		request.addProperty("sessionID"          , AppState.sessionId     );
		request.addProperty("ContractCode"        , contract.contractCode      );

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			String sresult = String.valueOf(result);

			String[] stockList = sresult.split("~%~");

			// This split has no -1 limit, so trailing empty fields are dropped and the array can
			// be shorter than 17 entries.
			String[] params = stockList[0].split("~:~");

			contract.contractCode = params[0];
			contract.classCode = params[1];
			contract.name = params[2];
			contract.optionType = params[3];

			// The expiry date is built from fields 4, 5 and 16, not from consecutive fields.
			contract.expiryDate = new PaddedCode(params[4],params[5],params[16]);
			contract.strike = params[6];
			contract.contractAlias = params[7];
			// Alias and display code both come from field 7.
			contract.displayCode = params[7];
			contract.streamCode = "\\\\RealTime\\\\HKFEFeed\\\\"+params[8];
			contract.contractName = params[9];
			contract.underlyingCode = params[10];
			// The underlying feed path uses SEHKFeed, unlike the futures list, which uses
			// HKFEFeed.
			contract.underlyingStreamCode = "\\\\RealTime\\\\SEHKFeed\\\\"+params[11];
			// Only the exact value "T" means tradable. Any other value, including lowercase or
			// blank, means not tradable.
			contract.tradable = params[12].equals("T") ? true : false;
			contract.contractSize = params[13];
			contract.currency = params[14];

			// Lot size is set only when field 15 is present and is an integer. Otherwise the
			// contract keeps whatever lotSize it already had.
			if(params.length >= 16 && AppUtils.isInteger(params[15]))
				contract.lotSize = Integer.valueOf(params[15]);

			return contract;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetStockOptionContractDetailFromContractCode(context, contract);
			}
		}

		// The default is a new, empty ContractInfo, not the contract passed in.
		return new ContractInfo();
	}
	
	static public ArrayList<PaddedCode> GetStockOptionExpiryDateList(Context context, String exchange, String symbol, String callPut){
		
		
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://tempuri.org/RM_OATS/RM/GetExpiryDateList_Apps" ;
		String METHOD_NAME    = "GetExpiryDateList_Apps" ;
		String url            = "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx" ;
		String NAMESPACE      = "http://tempuri.org/RM_OATS/RM/" ;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("PoemsID"          , AppState.poemsId     );
		request.addProperty("sessionID"          , AppState.sessionId     );
		request.addProperty("CommodityCode"        , symbol     );
		request.addProperty("ContractType"         , callPut      );

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);
		ArrayList<PaddedCode> expiryDateList = new ArrayList<PaddedCode>();

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			String sresult = String.valueOf(result);

			String[] stockList = sresult.split("~%~");

			for(String stock : stockList){
				if(stock.equals("anyType{}"))
					break;

				if(!stock.equals("")) {
					// Each record must hold at least three fields, which become the year, month
					// and day of the expiry.
					String[] params = stock.split("~:~");
					expiryDateList.add(new PaddedCode(params[0],params[1],params[2]));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Retry after a short pause when the SSL handshake fails
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return GetStockOptionExpiryDateList(context, exchange, symbol, callPut);
			}
		}

		// On a non-SSL failure this returns whatever dates were parsed before the exception, so
		// the list may be partial.
		return expiryDateList;
	}
	
	static public ArrayList<String> GetStockOptionStrikePriceList(Context context, String exchange, String symbol, String callPut, PaddedCode pDate, String weeklyCode)
	{
		
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://tempuri.org/RM_OATS/RM/GetStrikePriceList_WeeklyOptions_Apps" ;
		String METHOD_NAME    = "GetStrikePriceList_WeeklyOptions_Apps" ;
		String url            = "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx" ;
		String NAMESPACE      = "http://tempuri.org/RM_OATS/RM/" ;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("PoemsID"          , AppState.poemsId     );
		request.addProperty("sessionID"          , AppState.sessionId     );
		request.addProperty("CommodityCode"        , symbol     );
		request.addProperty("ContractType"         , callPut      );
		request.addProperty("Year"         , pDate.primary      );
		request.addProperty("Month"         , pDate.secondary      );
		// A null or empty day is sent as "0", the same way as for the futures contract list.
		request.addProperty("nDay"         , TextUtils.isEmpty(pDate.tertiary) ? "0" : pDate.tertiary      );

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);
		ArrayList<String> strikePriceList = new ArrayList<String>();

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			String sresult = String.valueOf(result);

			String[] stockList = sresult.split("~%~");

			for(String stock : stockList){
				if(stock.equals("anyType{}")) {
					// An "anyType{}" record adds a single "--" placeholder and stops. An empty
					// result therefore gives ["--"], not an empty list.
					strikePriceList.add("--");
					break;
				}
				if(!stock.equals("")) {
					String[] params = stock.split("~:~");
					// Only the first field of each record is used, formatted to two decimals.
					strikePriceList.add(AppUtils.formatTwoDecimalsString(params[0]));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Retry after a short pause when the SSL handshake fails
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return GetStockOptionStrikePriceList(context, exchange, symbol, callPut, pDate, weeklyCode);
			}
		}

		// As with expiry dates, a non-SSL failure returns the prices collected so far.
		return strikePriceList;
	
	}
	
	static public String InputIPONew_App_PreCheck(Context context)
	{
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://tempuri.org/MobileAppWS/InputIPONew_App_PreCheck" ;
		String METHOD_NAME    = "InputIPONew_App_PreCheck" ;
		String NAMESPACE      = "http://tempuri.org/MobileAppWS/" ;
		String url            = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("PoemsID"          , AppState.poemsId     );
		request.addProperty("sessionID"          , AppState.sessionId     );

		String stringRequest = request.toString();

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			// The returned text is passed through unchanged, with no parsing.
			String response = String.valueOf(result);

			return String.valueOf(result);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return InputIPONew_App_PreCheck(context);
			}
		}

		return "";
	}

	static public String LoginForm_getPopupStatus(Context context, String formName) {
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION = "http://tempuri.org/MobileAppWS/LoginForm_getPopupStatus";
		String METHOD_NAME = "LoginForm_getPopupStatus";
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String url = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("FormName", formName);

		String stringRequest = request.toString();

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			String response = String.valueOf(result);

			return String.valueOf(result);
		} catch (Exception e) {
			e.printStackTrace();
			// Retry after a short pause when the SSL handshake fails
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LoginForm_getPopupStatus(context, formName);
			}
		}

		// "F" is the default for any non-SSL failure.
		return "F";

	}

	static public String TwoFA_VerifyPasscode(Context context, String enteredCode){
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION    = "http://tempuri.org/MobileAppWS/TwoFA_VerifyPasscode" ;
		String METHOD_NAME    = "TwoFA_VerifyPasscode" ;
		String NAMESPACE      = "http://tempuri.org/MobileAppWS/" ;
		String url            = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);

		request.addProperty("PoemsID"          , AppState.poemsId     );
		// This method sends the session as "SessionId". The casing must match what the service
		// expects.
		request.addProperty("SessionId"          , AppState.sessionId     );
		request.addProperty("Channel"          , AppConstants.defaultId     );
		request.addProperty("EnteredCode"          , enteredCode);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true ;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();
			String response = String.valueOf(result);

			// An "anyType{}" response maps to "F", while an exception maps to "". Callers see
			// these as different results.
			if (response.equals("anyType{}"))
				return "F";
			else
				return String.valueOf(result);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return TwoFA_VerifyPasscode(context, enteredCode);
			}
		}

		// An exception other than SSLException gives "", which differs from the "F" returned for
		// an empty response.
		return "";
	}

	static public String UpdateCacheSession(Context context) {
		SoapSerializationEnvelope envelope;

		String SOAP_ACTION = "http://tempuri.org/MobileAppWS/updateCacheSession";
		String METHOD_NAME = "updateCacheSession";
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String url            = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, url, 15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object result = envelope.getResponse();

			String sresult = String.valueOf(result);

			return sresult;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return UpdateCacheSession(context);
			}
		}

		return "";
	 }

	/*
	 * Wrappers around the trading SOAP services. Each call builds a request from the session fields in
	 * AppGlobals.AppState (poemsId is sent as PoemsID or UserID, sessionId as sessionID), posts it and
	 * turns the reply into a string, flag or list. An SSLException waits 500 ms and repeats the same
	 * call with the same arguments, as often as the exception recurs; any other exception gives the
	 * method's failure value.
	 */
	
	/**
	 * Returns the raw service reply, or "" when a non-SSL exception occurs. A null response
	 * becomes the text "null" through String.valueOf.
	 */
	public static String VerifyPassword(Context con,String password){
		 String SOAP_ACTION="http://tempuri.org/MobileAppWS/verifyPassword";
		 String OPERATION_NAME="verifyPassword";
		 String WSDL_TARGET_NAMESPACE="http://tempuri.org/MobileAppWS/";
		 String RESPONSE="";
		 
		    SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		    request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		    request.addProperty("Pwd", password);
		    request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		    request.addProperty("channel", AppConstants.defaultId);		    
		   
		    // VER11 is ksoap2's SOAP 1.1 envelope version. dotNet makes ksoap2 encode parameters the
		    // way an ASP.NET .asmx service expects.
		    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    soapEnvelope.dotNet = true;
		    soapEnvelope.setOutputSoapObject(request);
		    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppWS/STOCKRM.asmx",15000);

		    try {
		    	// Puts an explicit UTF-8 XML declaration at the start of the request body.
		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        transport.call(SOAP_ACTION, soapEnvelope);
		        Object response = soapEnvelope.getResponse();
		        
		        RESPONSE =String.valueOf(response);
		        
		    } catch (Exception e) {
		          e.printStackTrace();
		          if (e instanceof SSLException) {
                      try {
                          Thread.sleep(500);
                      } catch (InterruptedException e1) {
                          e1.printStackTrace();
                          // Restores the interrupt flag that the sleep cleared, so code higher up
                          // can still see the interruption.
                          Thread.currentThread().interrupt();
                      }
                      // Repeats the whole request, including building a new envelope and
                      // transport.
                      return VerifyPassword(con,password);
                  }else {
		        	RESPONSE = "";
                  }
		    }
		       
		    return RESPONSE;
	}
	
	/**
	 * Returns true only when the reply is exactly "T". A session-expired reply, any other text or
	 * a non-SSL exception gives false.
	 */
	public static boolean WithdrawIPONew(Context con,String stockCode,String withDrawQty,String sideCode) {
		String SOAP_ACTION = "http://tempuri.org/MobileAppWS/CancelIPONew_App";
		String OPERATION_NAME = "CancelIPONew_App";
		String WSDL_TARGET_NAMESPACE = "http://tempuri.org/MobileAppWS/";
		boolean withdrawSufficc = false;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);	
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);		
		request.addProperty("sessionID",AppGlobals.AppState.sessionId);
		request.addProperty("StockCode", stockCode);
		// Removes thousands separators so the service gets plain digits, e.g. "1,000" becomes
		// "1000".
		request.addProperty("OrderQty", withDrawQty.replace(",",""));	
		request.addProperty("OrderSide", sideCode);	
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppWS/STOCKRM.asmx",15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call(SOAP_ACTION, soapEnvelope);
			Object response = soapEnvelope.getResponse();
			// Stops on a session-expired reply before the "T" comparison.
			if(AppUtils.checkSessionExpired(String.valueOf(response))){
				return false;
			}
			withdrawSufficc	=(String.valueOf(response)).equals("T");
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawIPONew(con,stockCode,withDrawQty,sideCode);
            }else
		    	withdrawSufficc = false;
		}
		return withdrawSufficc;
	}
	
	/**
	 * Returns "Y" when the first ';'-separated field of the reply is "True", "N" for any other
	 * first field, and "DC" for an empty reply or a non-SSL exception.
	 */
	public static String checkVersion (Context con,String currentVersion) {
	 String SOAP_ACTION="http://tempuri.org/MobileAppWS/checkVersion";
	 String OPERATION_NAME="checkVersion";
	 String WSDL_TARGET_NAMESPACE = "http://tempuri.org/MobileAppWS/";
	 String RESPONSE = "";

	    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
	    request.addProperty("channel",AppConstants.defaultId);	
	    request.addProperty("versionNo",currentVersion);
	    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    soapEnvelope.dotNet = true;
	    soapEnvelope.setOutputSoapObject(request);
	    
	    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppWS/STOCKRM.asmx",15000);
	    try {
	    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        transport.call(SOAP_ACTION, soapEnvelope);
	        Object response = soapEnvelope.getResponse();
	        RESPONSE = String.valueOf(response);
	        // "anyType{}" is how ksoap2 renders an empty complex response. It is mapped to "DC",
	        // the same value a failed call gives.
	        if(RESPONSE.equals("anyType{}")){
	        	return "DC";
	        }
	        String[] sDetail = String.valueOf(response).split(";");
	        // Only field 0 is read. For example, "True;x" gives "Y" and "False;x" gives "N".
	        if(sDetail[0].equals("True")){
	        	return "Y";
	        }else
	        	return "N";
	    } catch (Exception e) {
	          e.printStackTrace();
	          if (e instanceof SSLException) {
                  try {
                      Thread.sleep(500);
                  } catch (InterruptedException e1) {
                      e1.printStackTrace();
                      Thread.currentThread().interrupt();
                  }
                  return checkVersion(con,currentVersion);
              }else
	        RESPONSE = "DC";
	    }
	    // Reached only through the non-SSL exception path, because the try block always returns.
	    return RESPONSE;
	}    
	
	/**
	 * Rebuilds the account-type lists in AppGlobals.AppState from the reply and returns the raw
	 * reply, or "" after a non-SSL exception. The lists are cleared only after a reply arrives, so
	 * a failed call leaves the previous contents in place.
	 */
	public static String getAccounts (Context con,String login,String password) {
		 String SOAP_ACTION="http://tempuri.org/MobileAppWS/getAccountList";
		 String OPERATION_NAME="getAccountList";
		 String WSDL_TARGET_NAMESPACE = "http://tempuri.org/MobileAppWS/";		

		 SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);		
		 request.addProperty("PoemsID",AppGlobals.AppState.poemsId);	
		 request.addProperty("SessionID",AppGlobals.AppState.sessionId);
		 
		 SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 soapEnvelope.dotNet = true;
		 soapEnvelope.setOutputSoapObject(request);
		 String res = null;
		 HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppWS/STOCKRM.asmx",15000);
		 try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    transport.call(SOAP_ACTION, soapEnvelope);
		    res = soapEnvelope.getResponse().toString();
		    // The reply holds seven "~:~" sections, in this order: HK stock, foreign stock, stock
		    // option, future, foreign future, FX, gold. Without a limit argument, split drops
		    // trailing empty sections.
		    String[] temp = res.split("~:~");

			AppGlobals.AppState.codeList.clear();
			AppGlobals.AppState.dataList.clear();
			AppGlobals.AppState.entryList.clear();
			// codeList, dataList and entryList stay parallel. Every non-empty section adds one
			// entry to each list at the same index, so an empty section leaves no gap.
			if (!temp[0].equals("")){ 
				AppGlobals.AppState.codeList.add(con.getString(R.string.HKstock));
				AppGlobals.AppState.dataList.add(temp[0]);
				// Entry codes by section: S, K, O, F, V, X, N.
				AppGlobals.AppState.entryList.add("S");
			}
			
			if (!temp[1].equals("")) {
				AppGlobals.AppState.codeList.add(con.getString(R.string.foreignStock));
				AppGlobals.AppState.dataList.add(temp[1]);
				AppGlobals.AppState.entryList.add("K");
			}	
			
			if (!temp[2].equals("")) {
				AppGlobals.AppState.codeList.add(con.getString(R.string.stockOption));
				AppGlobals.AppState.dataList.add(temp[2]);
				AppGlobals.AppState.entryList.add("O");
			}
			
			if (!temp[3].equals("")){
				AppGlobals.AppState.codeList.add(con.getString(R.string.future));
				AppGlobals.AppState.dataList.add(temp[3]);
				AppGlobals.AppState.entryList.add("F");
			}
			
			if (!temp[4].equals("")){
				AppGlobals.AppState.codeList.add(con.getString(R.string.foreign_future));
				AppGlobals.AppState.dataList.add(temp[4]);
				AppGlobals.AppState.entryList.add("V");
			}
			
			if (!temp[5].equals("")){
				AppGlobals.AppState.codeList.add(con.getString(R.string.fx_zh));
				AppGlobals.AppState.dataList.add(temp[5]);
				AppGlobals.AppState.entryList.add("X");
			}
			
			if (!temp[6].equals("")){
				AppGlobals.AppState.codeList.add(con.getString(R.string.gold_zh));
				AppGlobals.AppState.dataList.add(temp[6]);
				AppGlobals.AppState.entryList.add("N");
			}
		 } catch (Exception e) {
			 e.printStackTrace();
			 if (e instanceof SSLException) {
                 try {
                     Thread.sleep(500);
                 } catch (InterruptedException e1) {
                     e1.printStackTrace();
                     Thread.currentThread().interrupt();
                 }
                 return getAccounts(con,login,password);
             }else
			 	res = "";
		 }
		 return res;
	 }
	
	/**
	 * Returns null for a session-expired reply or a non-SSL exception, and an empty list for an
	 * empty reply.
	 */
	private ArrayList<ForeignStockItem> getForeignStockWatchListDetails(Context con,String watchListID){
		 String SOAP_ACTION="http://tempuri.org/MobileAppFSWS/GetWatchListDetails";
		 String OPERATION_NAME="GetWatchListDetails";
		 String WSDL_TARGET_NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
		 String RESPONSE = "";

		    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		    request.addProperty("PoemsID",AppGlobals.AppState.poemsId);	
		    request.addProperty("sessionID",AppGlobals.AppState.sessionId);
		    request.addProperty("WatchlistID",watchListID);		
		    request.addProperty("channel",AppConstants.defaultId);	
		    request.addProperty("lang", AppGlobals.AppState.versionCode);	

		    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    soapEnvelope.dotNet = true;
		    soapEnvelope.setOutputSoapObject(request);
		    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppFSWS/FSSTOCKRM.asmx",15000);

		    try {
		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        transport.call(SOAP_ACTION, soapEnvelope);
		        Object response = soapEnvelope.getResponse();
		        RESPONSE = String.valueOf(response);
		        if(AppUtils.checkSessionExpired(String.valueOf(response))){
					return null;
				}
		        // Records are separated by "~%~" and fields by "~:~". An "anyType{}" reply splits
		        // into one element, but the check below skips the loop for it.
		        String[] wlList = String.valueOf(response).split("~%~");
				int wlCount = wlList.length;
				ArrayList<ForeignStockItem> foreignStockWatchListItemsLocal = new ArrayList<ForeignStockItem>();
				
				if (!(String.valueOf(response).equals("anyType{}"))){
					for(int k=0; k<wlCount; k++){
						// The -1 limit keeps trailing empty fields, so a record whose last columns
						// are blank still has indexes up to 7.
						String[] tempList = wlList[k].split("~:~",-1);	
						ForeignStockItem item = new ForeignStockItem();
						item.stockCode =  tempList[0];
						item.stockName = tempList[1];
						item.market = tempList[4];
						item.exchange = tempList[5];
						// Field 6 is used both as the symbol and as the feed path. Fields 2 and 3
						// are not read.
						item.feedPath = item.symbol = tempList[6];
						// Only "T" marks an item as tradable; any other value, including empty,
						// does not.
						item.tradable = tempList[7].equals("T")?true:false;
											
						foreignStockWatchListItemsLocal.add(item);
					}
				}
				return foreignStockWatchListItemsLocal;
		    } catch (Exception e) {
		          e.printStackTrace();
		          if (e instanceof SSLException) {
                      try {
                          Thread.sleep(500);
                      } catch (InterruptedException e1) {
                          e1.printStackTrace();
                          Thread.currentThread().interrupt();
                      }
                      return getForeignStockWatchListDetails(con,watchListID);
                  }else
		        return null;
		    }
	}
	
	/**
	 * Same reply layout as getForeignStockWatchListDetails, but from index 4 the fields are
	 * exchange, symbol, tradable flag and source key.
	 */
	private ArrayList<ForeignStockItem> getForeignStockWatchListDetailsPMP(Context con,String watchListID){
		 String SOAP_ACTION="http://tempuri.org/MobileAppFSWS/GetWatchListDetailsPMP";
		 String OPERATION_NAME="GetWatchListDetailsPMP";
		 String WSDL_TARGET_NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
		 String RESPONSE = "";

		    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		    request.addProperty("PoemsID",AppGlobals.AppState.poemsId);	
		    request.addProperty("sessionID",AppGlobals.AppState.sessionId);
		    request.addProperty("WatchlistID",watchListID);		
		    request.addProperty("channel",AppConstants.defaultId);	
		    request.addProperty("lang", AppGlobals.AppState.versionCode);

		    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    soapEnvelope.dotNet = true;
		    soapEnvelope.setOutputSoapObject(request);
		    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppFSWS/FSSTOCKRM.asmx",15000);

		    try {
		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        transport.call(SOAP_ACTION, soapEnvelope);
		        Object response = soapEnvelope.getResponse();
		        RESPONSE = String.valueOf(response);
		        if(AppUtils.checkSessionExpired(String.valueOf(response))){
					return null;
				}
		        String[] wlList = String.valueOf(response).split("~%~");
				int wlCount = wlList.length;
				ArrayList<ForeignStockItem> foreignStockWatchListItemsLocal = new ArrayList<ForeignStockItem>();
				
				if (!(String.valueOf(response).equals("anyType{}"))){
					for(int k=0; k<wlCount; k++){
						String[] tempList = wlList[k].split("~:~",-1);	
						ForeignStockItem item = new ForeignStockItem();
						item.code =  tempList[0];
						item.name = tempList[1];
						item.exchange = tempList[4];
						item.symbol = tempList[5];
						// Each "\\\\" literal is two backslash characters. For example, exchange
						// "E1" and symbol "S1" give the path \\E1\\S1.
						item.feedCode = "\\\\"+ tempList[4] + "\\\\" + tempList[5] ;
						item.tradable = tempList[6].equals("T")?true:false;
						item.sourceKey = tempList[7];
						
						foreignStockWatchListItemsLocal.add(item);
					}
				}
				return foreignStockWatchListItemsLocal;
		    } catch (Exception e) {
		          e.printStackTrace();
		          if (e instanceof SSLException) {
                      try {
                          Thread.sleep(500);
                      } catch (InterruptedException e1) {
                          e1.printStackTrace();
                          Thread.currentThread().interrupt();
                      }
                      return getForeignStockWatchListDetailsPMP(con,watchListID);
                  }else
		        return null;
		    }
	}
	
	/**
	 * Returns null for a session-expired reply or a non-SSL exception, and an empty list for an
	 * empty reply. Each record must split into at least 15 fields.
	 */
	private ArrayList<ContractInfo2> getForeignFuturePMPWatchListDetails(Context con,String login, String password, String watchListID){	
		 String SOAP_ACTION="http://fats.service.example/ATrader/GetWatchListContracts";
		 String OPERATION_NAME="GetWatchListContracts";
		 String WSDL_TARGET_NAMESPACE = "http://fats.service.example/ATrader/";
		 String RESPONSE = "";		 
		    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		    request.addProperty("login",login);
		    request.addProperty("password",password);
		    request.addProperty("channel",AppConstants.defaultId);
		    request.addProperty("WatchlistID",watchListID);
		    request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		   
		    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    soapEnvelope.dotNet=true;
		    soapEnvelope.setOutputSoapObject(request);
		    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://fats.trading.example/FFATrader/FFRM.asmx",15000);

		    try {
		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        transport.call(SOAP_ACTION,soapEnvelope);
		        Object response=soapEnvelope.getResponse();
		        RESPONSE=String.valueOf(response);
		        if(AppUtils.checkSessionExpired(String.valueOf(response))){
					return null;
				}
		        String [] wlList=String.valueOf(response).split("~%~");
		        int wlCount = wlList.length;
		        ArrayList<ContractInfo2> fFutureList = new ArrayList<ContractInfo2>();
		        if(!(String.valueOf(response).equals("anyType{}"))){
		        	for(int k=0; k<wlCount;k++){
		        		// Without a limit argument, trailing empty fields are dropped, so blank
		        		// final columns leave fewer than 15 entries.
		        		String [] tempList = wlList[k].split("~:~");
		        		ContractInfo2 wl=new ContractInfo2();
		        		
		        		wl.contractName=tempList[1];
		        		wl.symbol=tempList[3];
		        		wl.displayName=tempList[4];
		        		wl.shortName=tempList[5];
		        		wl.exchange=tempList[6];
		        		wl.accountId=tempList[7];
		        		// Overwritten for every record, so after the loop
		        		// AppGlobals.lastContractKey holds the source key of the last record in
		        		// the reply.
		        		AppGlobals.lastContractKey = wl.sourceKey=tempList[11];
		        		wl.feedPath=tempList[13];
		        		// The product type is trimmed; the other fields are stored as received.
		        		wl.productType =(tempList[14]).trim();
		      
		        		fFutureList.add(wl);
		        	}
		        }
		        
		        return fFutureList;
		        
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof SSLException) {
	                try {
	                    Thread.sleep(500);
	                } catch (InterruptedException e1) {
	                    e1.printStackTrace();
	                    Thread.currentThread().interrupt();
	                }
	                return getForeignFuturePMPWatchListDetails(con,login,password,watchListID);
	            }else
		        return null;
			}
		    
		}
	
	/**
	 * Same call and layout as getForeignFuturePMPWatchListDetails. This version also reads
	 * currency, multiplier, tick size, expiry date and strike from fields 8, 9, 10, 12 and 15, all
	 * kept as strings.
	 */
	private ArrayList<ForeignFutureContract> getForeignFutureWatchListDetails(Context con,String login, String password, String watchListID){	
		 String SOAP_ACTION="http://fats.service.example/ATrader/GetWatchListContracts";
		 String OPERATION_NAME="GetWatchListContracts";
		 String WSDL_TARGET_NAMESPACE = "http://fats.service.example/ATrader/";
		 String RESPONSE = "";		 
		    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		    request.addProperty("login",login);
		    request.addProperty("password",password);
		    request.addProperty("channel",AppConstants.defaultId);
		    request.addProperty("WatchlistID",watchListID);
		    request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		   
		    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    soapEnvelope.dotNet=true;
		    soapEnvelope.setOutputSoapObject(request);
		    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://fats.trading.example/FFATrader/FFRM.asmx",15000);

		    try {
		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        transport.call(SOAP_ACTION,soapEnvelope);
		        Object response=soapEnvelope.getResponse();
		        RESPONSE=String.valueOf(response);
		        if(AppUtils.checkSessionExpired(String.valueOf(response))){
					return null;
				}
		        String [] wlList=String.valueOf(response).split("~%~");
		        int wlCount = wlList.length;
		        ArrayList<ForeignFutureContract> fFutureList = new ArrayList<ForeignFutureContract>();
		        if(!(String.valueOf(response).equals("anyType{}"))){
		        	for(int k=0; k<wlCount;k++){
		        		String [] tempList = wlList[k].split("~:~");
		        		ForeignFutureContract wl=new ForeignFutureContract();
		        		
		        		wl.name=tempList[1];
		        		wl.code=tempList[3];
		        		wl.month=tempList[4];
		        		wl.year=tempList[5];
		        		wl.exchange=tempList[6];
		        		wl.accountId=tempList[7];
		        		wl.currency=tempList[8];
		        		wl.multiplier=tempList[9];
		        		wl.tickSize=tempList[10];
		        		// Overwritten for every record; the last record's source key remains in
		        		// AppGlobals.lastContractKey.
		        		AppGlobals.lastContractKey = wl.sourceKey=tempList[11];
		        		wl.expiryDate=tempList[12];
		        		wl.feedCode=tempList[13];
		        		wl.optionType =(tempList[14]).trim();
		        		// 15: the strike, which an option's row label shows
		        		wl.strike=tempList[15];
		      
		        		fFutureList.add(wl);
		        	}
		        }
		        
		        return fFutureList;
		        
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof SSLException) {
	                try {
	                    Thread.sleep(500);
	                } catch (InterruptedException e1) {
	                    e1.printStackTrace();
	                    Thread.currentThread().interrupt();
	                }
	                return getForeignFutureWatchListDetails(con,login,password,watchListID);
	            }else
		        return null;
			}
		    
		}
	
		//get IP for future PMP service
		public static String getFuturePMPIp(Context con ){
			 String SOAP_ACTION="http://fats.service.example/ATrader/GetPMPIP_Apps";
			 String OPERATION_NAME="GetPMPIP_Apps";
			 String WSDL_TARGET_NAMESPACE = "http://fats.service.example/ATrader/";
			 String RESPONSE;
			 String [] ftIP;
			 try {
			    // Unlike the other calls, the request is built inside the try, so a failure while
			    // building it also takes the retry and "" paths.
			    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
			    request.addProperty("Source","HKFEFeed");
			    request.addProperty("Location","A");
			   
			    request.addProperty("UserID",AppGlobals.AppState.poemsId);
			    request.addProperty("sessionID",AppGlobals.AppState.sessionId);
			    request.addProperty("nChannel",AppConstants.defaultId);
					   
			    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			    soapEnvelope.dotNet=true;
			    soapEnvelope.setOutputSoapObject(request);
			    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://fats.trading.example/ATrader_Apps_v2/RM.asmx",15000);

			    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			        transport.call(SOAP_ACTION,soapEnvelope);
			        Object response=soapEnvelope.getResponse();
			        RESPONSE=String.valueOf(response);
			        ftIP = RESPONSE.split(";");
			        // A reply without ';' throws here and ends in the catch, which returns "".
			        RESPONSE = ftIP[1].toLowerCase().trim() + "://" + ftIP[0];
			    } catch (Exception e) {
			          e.printStackTrace();
			          if (e instanceof SSLException) {
	                      try {
	                          Thread.sleep(500);
	                      } catch (InterruptedException e1) {
	                          e1.printStackTrace();
	                          Thread.currentThread().interrupt();
	                      }
	                      return getFuturePMPIp(con);
	                  }else
			          RESPONSE = "";
			    }
			       
			  return RESPONSE;
		}
	
		/**
		 * Returns null after a non-SSL exception and an empty list for an empty reply. Each record
		 * needs at least 10 fields; fields 2 and 4 are not read.
		 */
		private ArrayList<ContractInfo2> getFutureWatchListDetails(Context con,String login, String password, String watchListID){	
		String SOAP_ACTION="http://fats.service.example/ATrader/GetWatchListContracts";
		String OPERATION_NAME="GetWatchListContracts";
		String WSDL_TARGET_NAMESPACE = "http://fats.service.example/ATrader/";
		String RESPONSE = "";		 
		SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		request.addProperty("login",login);
		request.addProperty("sessionID",AppGlobals.AppState.sessionId);
		request.addProperty("channel",AppConstants.defaultId);
		request.addProperty("WatchlistID",watchListID);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet=true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://fats.trading.example/ATrader_Apps_v2/RM.asmx",15000);
		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call(SOAP_ACTION, soapEnvelope);
			Object response = soapEnvelope.getResponse();
		    RESPONSE = String.valueOf(response);
		    String[] wlList = String.valueOf(response).split("~%~");
			int wlCount = wlList.length;
			ArrayList<ContractInfo2> FutureList = new ArrayList<ContractInfo2>();
			if (!(String.valueOf(response).equals("anyType{}"))){
				for(int k=0; k<wlCount; k++){
					String[] tempList = wlList[k].split("~:~");	
					ContractInfo2 wl = new ContractInfo2();
					wl.name = tempList[1];
					wl.code = tempList[3];
				    // Contract code "C1" gives the feed path \\RealTime\\HKFEFeed\\C1, since each
				    // "\\\\" literal is two backslashes.
				    wl.feedCode = "\\\\RealTime\\\\HKFEFeed\\\\"+ tempList[3];
					wl.month = tempList[5];
				
					wl.year = tempList[6];
					wl.strike = tempList[7];
					wl.callPut = tempList[8];
					wl.accountId = tempList[9];
										
					FutureList.add(wl);
				}
			}
			return FutureList;
		} catch (Exception e) {
           e.printStackTrace();
           if (e instanceof SSLException) {
               try {
                   Thread.sleep(500);
               } catch (InterruptedException e1) {
                   e1.printStackTrace();
                   Thread.currentThread().interrupt();
               }
               return getFutureWatchListDetails(con,login,password,watchListID);
           }else
           return null;
       }
	}

	/*
	 * Wraps the SOAP and HTTP calls the app makes. Every method blocks until its reply or timeout, so
	 * none of them should run on the UI thread. Each catches its own exceptions and returns a fallback
	 * value.
	 */
    public static AccountBalance getHKStockBalance(Context context)
    {
    	String METHOD_NAME = "GetAccountBalance_App";
		
		SoapObject Request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
		
		Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		Request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // The dotNet flag makes ksoap2 write the request in the form an ASP.NET .asmx service
        // expects.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        // Each call gets its own transport with a 15000 ms timeout.
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        
        try
        {
        	// The XML version tag must be set before call(), because it is written at the start of
        	// the request body.
        	androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	// The SOAPAction is the namespace plus the method name. It has to match the service's
        	// declared action, or the call fails.
        	androidHttpTransport.call("http://tempuri.org/MobileAppWS/"+METHOD_NAME, soapEnvelope);
        	Object result = soapEnvelope.getResponse();
        	String strResult = String.valueOf(result);
        	if(AppUtils.checkSessionExpired(String.valueOf(result)))
			{
				// Null means the session expired. Any other non-SSL failure returns an empty
				// AccountBalance, so callers can tell the two cases apart.
				return null;
			}
        	ArrayList<AccountBalance> balances = new ArrayList<AccountBalance>();
        	String [] tmpS0 = String.valueOf(result).split("~%~");
        	// Only the first "~%~" record is read. It must have at least 19 "~:~" fields, because
        	// index 18 is read below. A shorter record throws, and the caller gets an empty
        	// AccountBalance instead of null.
        	String [] tmpS = tmpS0[0].split("~:~");
			
			AccountBalance loop = new AccountBalance();
			
			// This is a second service call, made before the balance fields are parsed. If parsing
			// fails later, its result is thrown away.
			String bonusPoints = getHKStockBonusPoints(context);
			
			loop.bonusPoints = AppUtils.formatIntegerString(bonusPoints);
			loop.marketValue = AppUtils.formatAmountString(tmpS[11]);
			loop.availableValue = AppUtils.formatAmountString(tmpS[10]);
			loop.cashBalance = AppUtils.formatAmountString(tmpS[2]);
			// The fund transfer is field 5 plus field 4, added as doubles before formatting. For
			// example, "1000.5" and "200" give 1200.5. A value in either field that is not numeric
			// throws, and the catch then returns an empty AccountBalance.
			loop.fundTransfer = AppUtils.formatAmount(Double.valueOf(tmpS[5]).doubleValue() + Double.valueOf(tmpS[4]).doubleValue());
			loop.capital = AppUtils.formatAmountString(tmpS[3]);
			loop.cashFlow = AppUtils.formatAmountString(tmpS[13]);
			loop.balanceHkd = AppUtils.formatAmountString(tmpS[7]);
			loop.balanceCny = AppUtils.formatAmountString(tmpS[8]);
			loop.balanceUsd = AppUtils.formatAmountString(tmpS[9]);
			loop.mmfHkd = AppUtils.formatAmountString(tmpS[14]);
			loop.stockValue = AppUtils.formatAmountString(tmpS[15]);
			loop.bondValue = AppUtils.formatAmountString(tmpS[16]);
			loop.unitTrustValue = AppUtils.formatAmountString(tmpS[17]);
			loop.accountType = tmpS[18];

			return loop;
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	if(ex instanceof SSLException)
        	{
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
        		// Each SSLException sends the whole request again after a 500 ms pause, with the
        		// same session values read again from AppGlobals. The interrupt flag is set again
        		// so callers can still see an interrupt that arrives during the pause.
        		return getHKStockBalance(context);
        	}
        	return new AccountBalance();
        }
    }
    
    public static String getHKStockBonusPoints(Context context)
    {
    	String METHOD_NAME = "GetClientCredits";
        
    	SoapObject Request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
		Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		Request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        
        try 
        {
        	androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	androidHttpTransport.call("http://tempuri.org/MobileAppWS/"+METHOD_NAME, soapEnvelope);
        	Object result = soapEnvelope.getResponse();
        	if(AppUtils.checkSessionExpired(String.valueOf(result)))
			{
				// An expired session and a failed call both return "", so callers cannot tell them
				// apart.
				return "";
			}
        	return String.valueOf(result);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	if(ex instanceof SSLException)
        	{
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
        		return getHKStockBonusPoints(context);
        	}
        	return "";
        }
    }
    
    public static void getHKStockFeeder(Context context)
    {
    	String METHOD_NAME = "GetStockFeeder";
        
    	SoapObject Request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
		Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		Request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		Request.addProperty("FeederType", "PMP");
		Request.addProperty("FeederName", "SEHKFeed");
		Request.addProperty("Location", "H");
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        
        try 
        {
        	androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	androidHttpTransport.call("http://tempuri.org/MobileAppWS/"+METHOD_NAME, soapEnvelope);
        	Object result = soapEnvelope.getResponse();
        	// An empty reply prints as "anyType{}". In that case the stored feeder URL is left
        	// unchanged.
        	if(!String.valueOf(result).equals("anyType{}"))
		    {
		    	AppGlobals.pmp103Url = String.valueOf(result);
		    }
        	
        	result.toString();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	if(ex instanceof SSLException)
        	{
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
        		getHKStockFeeder(context);
        	}
        }
    }
    
    public static String getHKStockRights(Context context)
    {
    	String METHOD_NAME = "CheckForLivePriceAccess";
    	
    	SoapObject Request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
		Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		Request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        
        try
        {        
        	androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	androidHttpTransport.call("http://tempuri.org/MobileAppWS/"+METHOD_NAME, soapEnvelope);
        	Object result = soapEnvelope.getResponse();
        	String strResult = String.valueOf(result);
        	if(AppUtils.checkSessionExpired(String.valueOf(result)))
			{
				return "";
			}
        	return String.valueOf(result);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	if(ex instanceof SSLException)
        	{
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
        		return getHKStockRights(context);
        	}
        	// Non-SSL failures return "2", while an expired session returns "". The two results
        	// differ.
        	return "2";
        }
    }
    
    public static String getHKStockSession(Context context, String fccNo)
    {
    	String METHOD_NAME = "presession";
        
    	SoapObject Request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
		// Only the given number is sent here, with no session id.
		Request.addProperty("PoemsID", fccNo);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        
        try
        {
        	androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	androidHttpTransport.call("http://tempuri.org/MobileAppWS/"+METHOD_NAME, soapEnvelope);
        	Object result = soapEnvelope.getResponse();
    		// Returns the second ";"-separated field of the reply. For example, "a;b" gives "b". A
    		// reply with no ";" throws and the method returns "".
    		return String.valueOf(result).split(";")[1];
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	if(ex instanceof SSLException)
        	{
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
        		return getHKStockSession(context, fccNo);
        	}
        	return "";
        }
    }
    
    @SuppressWarnings("unused")
	private ArrayList<AShareEntry> getHKStockWatchListDetails(Context context, String watchlistId)
    {
    	String METHOD_NAME = "GetWatchListDetails";
        
    	SoapObject Request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
		Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		Request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		Request.addProperty("WatchlistID", watchlistId);
		Request.addProperty("channel", AppConstants.defaultId);
		Request.addProperty("lang", AppGlobals.AppState.versionCode);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        
        try
        {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/"+METHOD_NAME, soapEnvelope);
			Object result = soapEnvelope.getResponse();
			String strResult = String.valueOf(result);
			if(AppUtils.checkSessionExpired(String.valueOf(result)))
			{
				return null;
			}
			ArrayList<AShareEntry> list = new ArrayList<AShareEntry>();
			
			String [] arrayList = String.valueOf(result).split("~%~");
			
			int len = arrayList.length;
			// A reply of "anyType{}" still splits into one element, so this check is what gives an
			// empty list for it.
			if(!String.valueOf(result).equals("anyType{}"))
			{
				for(int i=0; i < len; i++)
				{
					// This split has no limit, so trailing empty fields are dropped. A row whose
					// last fields are empty comes back shorter than 17 entries, throws on a high
					// index, and the method returns null.
					String [] tmpS = arrayList[i].split("~:~");
					AShareEntry entry = new AShareEntry();
					entry.watchlistId = tmpS[0];
					entry.market = tmpS[2];
					// The name falls back to field 14 when field 3 is empty or "*".
					entry.name = (!tmpS[3].equals("") && !tmpS[3].equals("*")) ? tmpS[3] : tmpS[14];
					entry.stockCode = tmpS[4];
					entry.currency = tmpS[5]; // the row shows it after the name
					entry.bid = tmpS[6];
					entry.ask = tmpS[7];
					entry.openPrice = tmpS[8];
					entry.price = tmpS[9];
					entry.high = tmpS[10];
					entry.low = tmpS[11];
					entry.close = tmpS[12];
					entry.change = tmpS[13];
					entry.feedCode = tmpS[15];
					entry.lotSize = tmpS[16];
					
					list.add(entry);
				}
			}
			return list;
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	if(ex instanceof SSLException)
        	{
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
        		return getHKStockWatchListDetails(context, watchlistId);
        	}
        	return null;
        }
    }
    
    public static ArrayList<IpoOrderStatus> getIPOOrderStatusNew(Context context, String investCode, String outstading)
    {
        String METHOD_NAME = "getIPOOrderStatusNew";
        
        SoapObject Request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
		Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		Request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		Request.addProperty("StockCode", investCode);
		Request.addProperty("lang", AppGlobals.AppState.versionCode);
		Request.addProperty("IsOutstanding", outstading);
        
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        
        try
        {
        	androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	androidHttpTransport.call("http://tempuri.org/MobileAppWS/"+METHOD_NAME, soapEnvelope);
        	Object result = soapEnvelope.getResponse();
        	
        	// "anyType{}" is removed before the session check. An empty reply then splits to a
        	// single empty row, and reading tmp[1] throws. The catch turns that into an empty
        	// list, not null.
        	String strResult = result.toString().trim().replace("anyType{}", "");
            
        	if(AppUtils.checkSessionExpired(strResult))
            {
				return null;
            }
            
            ArrayList<IpoOrderStatus> ipoList = new ArrayList<IpoOrderStatus>();
            
    		String [] tmpS = strResult.split("~%~");
    		
    		for(String i : tmpS)
    		{
    			String [] tmp = i.split("~:~");
				
				IpoOrderStatus loop = new IpoOrderStatus();
				
				loop.stockCode = tmp[0];
				// With "EN" the English name is used. Otherwise the Chinese name is used, falling
				// back to English when it is empty.
				loop.stockName = AppGlobals.AppState.versionCode.equals("EN") ? tmp[1] : (tmp[2].equals("") ? tmp[1] : tmp[2]);
				loop.stockNameEn = tmp[1];
				loop.chineseName = tmp[2];
				loop.orderPrice = "$"+ AppUtils.formatAmountString(tmp[3]);
				// Quantity is field 4 minus field 5. For example, 2000 and 500 give "1500" before
				// formatting. Both fields must parse as integers.
				loop.quantity = AppUtils.formatIntegerString(String.valueOf(Integer.valueOf(tmp[4]).intValue() - Integer.valueOf(tmp[5]).intValue()));
				loop.statusCode = tmp[6];
				loop.orderDate = tmp[8];
				loop.cancelFlag = tmp[9];
				loop.marginType = tmp[11];
				loop.status = tmp[13];
				loop.statusText = tmp[14];
				loop.interestDay = tmp[12];
				loop.orderAmount = "$"+ AppUtils.formatAmountString(tmp[15]);
				// The "$" prefix is added only when the fee value parses as a number. Otherwise
				// the raw text is shown.
				loop.adminFee = AppUtils.isDouble(tmp[16]) ? "$"+ AppUtils.formatAmountString(tmp[16]) : tmp[16];
				loop.otherFee = "$"+ AppUtils.formatAmountString(tmp[17]);
				loop.marginRate = AppUtils.formatAmountString(tmp[7]) +"%";
				loop.ipoReqAmount = "$"+ AppUtils.formatAmountString(tmp[18]);
				// Only an exact "T" disables the withdrawal.
				loop.withdrawDisabled = tmp[19].equals("T");
				loop.orderNo = tmp[20];
				loop.handlingFee = "$"+ AppUtils.formatAmountString(tmp[21]);
				
				ipoList.add(loop);
    		}
    		
    		return ipoList;
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	if(ex instanceof SSLException)
        	{
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
        		return getIPOOrderStatusNew(context, investCode, outstading);
        	}
        	return new ArrayList<IpoOrderStatus>();
        }
    }
    
    @SuppressWarnings("unused")
	private ArrayList<AShareEntry> getPMPFutureWatchListDetails(Context context, String login, String password, String watchlistId)
    {
    	String METHOD_NAME = "GetWatchListContracts";
        
    	SoapObject Request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
		Request.addProperty("login", login);
		Request.addProperty("password", password);
		Request.addProperty("channel", AppConstants.defaultId);
		Request.addProperty("WatchlistID", watchlistId);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        
        try
        {
        	androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	androidHttpTransport.call("http://tempuri.org/MobileAppWS/"+METHOD_NAME, soapEnvelope);
        	
        	// The service response is not read; fixed contract lists are used for watchlists 44 and 45
        	String strResult = watchlistId.equals("44") ? "44~:~1~:~HSIX2~:~\\\\RealTime\\\\HKFEFeed\\\\HSIX2~:~A50~:~~%~44~:~1~:~HSIZ2~:~\\\\RealTime\\\\HKFEFeed\\\\HSIZ2~:~China Mobile~:~~%~44~:~1~:~MHIX2~:~\\\\RealTime\\\\HKFEFeed\\\\MHIX2~:~A50~:~~%~44~:~1~:~MHIZ2~:~\\\\RealTime\\\\HKFEFeed\\\\MHIZ2~:~China Mobile~:~~%~44~:~1~:~HHIX2~:~\\\\RealTime\\\\HKFEFeed\\\\HHIX2~:~A50~:~~%~44~:~1~:~HHIZ2~:~\\\\RealTime\\\\HKFEFeed\\\\HHIZ2~:~China Mobile~:~~%~" : (watchlistId.equals("45") ? "44~:~1~:~BCL2.50K2~:~\\\\RealTime\\\\HKFEFeed\\\\BCL2.50K2~:~ICBC~:~~%~44~:~1~:~BCL2.60K2~:~\\\\RealTime\\\\HKFEFeed\\\\BCL2.60K2~:~ICBC~:~~%~44~:~1~:~BCL2.70K2~:~\\\\RealTime\\\\HKFEFeed\\\\BCL2.70K2~:~ICBC~:~~%~44~:~1~:~BCL2.80K2~:~\\\\RealTime\\\\HKFEFeed\\\\BCL2.80K2~:~ICBC~:~~%~44~:~1~:~BCL2.90K2~:~\\\\RealTime\\\\HKFEFeed\\\\BCL2.90K2~:~ICBC~:~~%~44~:~1~:~BCL3.00K2~:~\\\\RealTime\\\\HKFEFeed\\\\BCL3.00K2~:~ICBC~:~~%~44~:~1~:~BCL3.10K2~:~\\\\RealTime\\\\HKFEFeed\\\\BCL3.10K2~:~ICBC~:~~%~44~:~1~:~BCL3.20K2~:~\\\\RealTime\\\\HKFEFeed\\\\BCL3.20K2~:~ICBC~:~~%~" : "");
			
			// The fixed strings end in "~%~", and split drops the trailing empty piece, so no
			// blank row is produced. Any other watchlist id gives "", whose single empty row
			// throws on tmpS[2], and the method returns null.
			String [] arrayList = strResult.split("~%~");
			
			int len = arrayList.length;
			ArrayList<AShareEntry> list = new ArrayList<AShareEntry>();
			// This check never matches the fixed strings above. An empty or unmatched id is
			// handled by the catch instead.
			if(!strResult.equals("anyType{}"))
			{
				for(int i=0; i < len; i++)
				{
					String [] tmpS = arrayList[i].split("~:~");
					AShareEntry entry = new AShareEntry();
					entry.code = tmpS[2];
					entry.feedPath = tmpS[3];
					entry.name = tmpS[4];
					
					list.add(entry);
				}
			}
			return list;
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	if(ex instanceof SSLException)
        	{
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
        		return getPMPFutureWatchListDetails(context, login, password, watchlistId);
        	}
        	return null;
        }
    }
    
    @SuppressWarnings("unused")
	private ArrayList<ContractInfo2> getStockOptionWatchListDetails(Context context, String login, String password, String ip, String watchlistId)
    {
    	String METHOD_NAME = "GetWatchListContracts_Apps";
        
    	// This call uses a different namespace and endpoint. The SOAPAction below must be that
    	// same namespace followed by the method name.
    	SoapObject Request = new SoapObject("http://tempuri.org/RM_OATS/RM/", METHOD_NAME);
    	Request.addProperty("PoemsID", login);
		Request.addProperty("Acct_no", password);
		Request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		Request.addProperty("WatchlistID", watchlistId);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
        
        try
        {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/"+METHOD_NAME, soapEnvelope);
			Object result = soapEnvelope.getResponse();
			
			String [] arrayList = String.valueOf(result).split("~%~");
			
			int len = arrayList.length;
			ArrayList<ContractInfo2> list = new ArrayList<ContractInfo2>();
			if(!String.valueOf(result).equals("anyType{}"))
			{
				for(int i=0; i < len; i++)
				{
					// The -1 limit keeps trailing empty fields, so an empty price at the end of a
					// row still gives an empty string at its index.
					String [] tmpS = arrayList[i].split("~:~", -1);
					ContractInfo2 entry = new ContractInfo2();
					entry.name = tmpS[1];
					entry.code = tmpS[3];
					entry.month = tmpS[5];
					// The feed path is built from the contract code, not read from the reply.
					entry.feedCode = "\\\\RealTime\\\\HKFEFeed\\\\" + tmpS[3];
					entry.year = tmpS[6];
					entry.strike = tmpS[7];
					entry.optionType = tmpS[8];
					entry.lowPrice = tmpS[9];
					
					list.add(entry);
				}
			}
			return list;
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	if(ex instanceof SSLException)
        	{
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
        		return getStockOptionWatchListDetails(context, login, password, ip, watchlistId);
        	}
        	return null;
        }
    }
    
    public static String getVersionCode(Context context)
    {
        String output = "";
        BufferedReader reader = null;

        try
        {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpget = new HttpGet();
            URI website = new URI(ServerUrl.resolve(context.getString(R.string.versionCheck_uri)));
            httpget.setURI(website);
            HttpResponse response = client.execute(httpget);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            // Only the first line of the body is read. readLine returns null for an empty body, so
            // output can be null.
            output = reader.readLine();
            reader.close();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	if(e instanceof SSLException)
        	{
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
        		// A non-SSL failure falls through and returns "".
        		return getVersionCode(context);
        	}
        }
        finally
        {
            if(reader != null)
            {
                try
                {
                    // Closing a BufferedReader that is already closed has no effect, so this
                    // second close is harmless after a normal read.
                    reader.close();
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }
        }

        return output;
    }

	/*
	 * Login and account calls: a SOAP login, and a REST 2FA flow whose steps pass nonce, key, JWT and
	 * timing values to each other through PreferenceStore. Results and the session go into
	 * AppGlobals.AppState.
	 */
    public static void loginHKStock(Context context)
    {
        final String METHOD_NAME = "Login_Apps_2FA";
         // The session is fetched first because it is sent as SessionID in this request.
         AppGlobals.AppState.sessionId = getHKStockSession(context, AppGlobals.AppState.poemsId);
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("pwd", AppGlobals.AppState.jobId);
        request.addProperty("SessionID", AppGlobals.AppState.sessionId);
        request.addProperty("channel", AppConstants.defaultId);
        request.addProperty("lang", AppGlobals.AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // With dotNet set, ksoap2 serializes the envelope in the form ASP.NET .asmx services
        // expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String urlHK = "https://stock.broker.example/MobileAppWS/STOCKRM.asmx";
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, urlHK, 15000);
        Object response = "";
        try{
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The SOAP action is the namespace followed directly by the method name, which relies
            // on the namespace ending in "/".
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);
            response = envelope.getResponse();
            String t =  String.valueOf(response);
            AppGlobals.AppState.statusFlag = String.valueOf(response);
            // The feeder and ipUrl are refreshed only after the login call returns without
            // throwing.
            getHKStockFeeder(context);
            AppGlobals.ipUrl = getFuturePMPIp(context);
        }catch(Exception e){
            e.printStackTrace();
            // If the call itself failed, response still holds "", so statusFlag becomes "".
            AppGlobals.AppState.statusFlag = String.valueOf(response);
            // Only SSL failures are retried, after 500 ms. Every other exception ends the login
            // with statusFlag set as above.
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // The interrupt status is restored so callers can still see it; the retry
                    // still runs.
                    Thread.currentThread().interrupt();
                }
                loginHKStock(context);
            }
        }
    }

    /**
     * Performs the encrypted 2FA login. Returns the decrypted Payload on StatusCode "T", the
     * decrypted error text on a non-success reply, and null otherwise.
     */
    public static String loginRequest(Context mContext) {
        // The nonce call must succeed first: it stores the "nonce" read below and, when none was
        // stored yet, the "publicKey" used to encrypt the login fields.
        if(!nonceRequest(mContext))
            return null;
        String ResponseCode = null;
        String Description = "";
        AppGlobals.AppState.sessionId = getHKStockSession(mContext, AppGlobals.AppState.poemsId);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .connectTimeout(5,TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        String nonce = preferenceStore.getString("nonce");
        String publicKey = preferenceStore.getString("publicKey");

        String randomToken = AppUtils.generateRandomToken();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String clientIp = AppUtils.getLocalIpAddress();

        String originCipherPoemsID = AppGlobals.AppState.poemsId + "~:~" + clientIp + "~:~" + timestamp + "~:~" + randomToken;
        String cipherPoemsID = AppUtils.rsaEncryptWithPem(originCipherPoemsID, publicKey);
        // The password is only sent hashed together with the nonce just fetched and this call's
        // randomToken, so each login produces a different value.
        String hashPassword = AppUtils.sha256Hex(AppGlobals.AppState.jobId + nonce + randomToken);

        FormBody body = new FormBody.Builder()
                .add("cipherPoemsID", cipherPoemsID)
                .add("hashPassword", hashPassword)
                .add("channel", String.valueOf(AppConstants.defaultId))
                .build();

        Request request = new Request.Builder()
                .url(ServerUrl.resolve("https://auth.broker.example/mobileloginws_v2/API/V2/2FA/Login"))
                .post(body)
                .build();

        okhttp3.Response response = null;
        try {
            response = client.newCall(request).execute();
            // The body is read and parsed as JSON before the success check, so both branches need
            // a JSON reply. Any parse, field or decrypt failure is caught below and returns null.
            String resStr = response.body().string();
            JSONObject jsonObj  = new JSONObject(resStr);
            if (response.isSuccessful()){
                String ciphertext = jsonObj.getString("ciphertext");
                // The reply is encrypted with a key derived from the login fields sent above
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.poemsId + clientIp + timestamp + randomToken);
                String plainResStr = AppUtils.decryptAes(ciphertext, decKey, randomToken);

                JSONObject resData = new JSONObject(plainResStr).getJSONObject("Data");
                String statusCode = resData.getString("StatusCode");
                String JWT         = resData.getString("JWT");
                String NonceNew    = resData.getString("NonceNew");
                String ServerTime  = resData.getString("ServerTime");
                String TimeOffset  = resData.getString("TimeOffset");
                String Payload     = resData.getString("Payload");

                // These four values are stored before StatusCode is checked, so they are kept even
                // when the result is not "T". twoFA_VerifyPasscodeRequest and
                // verify2ndPasswordRequest read them back, so this call has to run before either
                // of those.
                preferenceStore.putString("jwt", JWT);
                preferenceStore.putString("nonceNew", NonceNew);
                preferenceStore.putString("serverTime", ServerTime);
                preferenceStore.putString("timeOffset", TimeOffset);

                // Each successful login reply resets this flag to false.
                preferenceStore.putBoolean("decommissionedMsgShown", false);

                // Only StatusCode "T" yields the Payload. Every other outcome, including a failed
                // nonce call or an exception, returns null, so callers cannot tell these apart.
                if (statusCode.equals("T")) {
                    return Payload;

                } else
                    return null;
            }else{
                // responseCode is mapped to text only for the log line. Codes outside 102–107
                // leave Description empty.
                ResponseCode = jsonObj.getString("responseCode");
                String ciphertext = jsonObj.getString("ciphertext");
                switch (ResponseCode) {
                    case "102":
                        Description = "Wrong format to cipher PoemsID";
                        break;
                    case "103":
                        Description = "Invalid IP";
                        break;
                    case "104":
                        Description = "Invalid username";
                        break;
                    case "105":
                        Description = "Invalid timestamp";
                        break;
                    case "106":
                        Description = "Fail to verify login info";
                        break;
                    case "107":
                        Description = "Fail to generate key";
                        break;
                }
                Log.e("Okhttp", "Error: " + response.code() + ", ResponseCode: " + ResponseCode + ", Description: " + Description);
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.poemsId + clientIp + timestamp + randomToken);
                String plainResStr = AppUtils.decryptAes(ciphertext, decKey, randomToken);

                // The decrypted error text is returned with all double quotes removed, e.g.
                // "\"Locked\"" becomes Locked. A non-null return therefore does not mean success.
                return plainResStr.replace("\"","");
            }

        }catch(Exception e){
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches a fresh nonce, and a public key if none is stored. Returns true only when a
     * non-empty nonce was received.
     */
    public static boolean nonceRequest(Context mContext) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .connectTimeout(5,TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        String publicKey = preferenceStore.getString("publicKey");

        String requirePK = "";
        // A public key is requested only while none is stored. Once saved, it is reused on every
        // later login.
        if (TextUtils.isEmpty(publicKey)) {
            requirePK = "true";
        } else {
            requirePK = "false";
        }

        String params = "ip=" + AppUtils.getLocalIpAddress() + "&requirePK=" + requirePK;
        Request request = new Request.Builder()
                .url(ServerUrl.resolve("https://auth.broker.example/mobileloginws_v2/API/2FA/Nonce?".concat(params)))
                .build();

        try {
            okhttp3.Response response = client.newCall(request).execute();
            if (response.isSuccessful()){
                String resStr = response.body().string();
                JSONObject jsonObj  = new JSONObject(resStr);
                String nonce = jsonObj.getString("nonce");
                String pubKey = jsonObj.getString("pubKey");

                preferenceStore.putString("nonce", nonce);

                // An empty pubKey never overwrites a stored key, so a reply with requirePK=false
                // keeps the existing one.
                if (!TextUtils.isEmpty(pubKey)){
                    preferenceStore.putString("publicKey", pubKey);
                }

                // The nonce is stored even when empty, but only a non-empty nonce counts as
                // success. A missing field throws and also gives false.
                return !TextUtils.isEmpty(nonce);
            }else{
                Log.e("Okhttp", "Error: " + response.code());
                return false;
            }

        }catch(Exception e){
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Verifies the 2FA passcode using state saved by loginRequest. Returns the server StatusCode
     * on success and "F" on any failure.
     */
    public static String twoFA_VerifyPasscodeRequest(Context mContext, String twoFA) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .connectTimeout(5,TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        String nonceNew    = preferenceStore.getString("nonceNew");
        String publicKey   = preferenceStore.getString("publicKey");
        String jwt         = preferenceStore.getString("jwt");
        String serverTime  = preferenceStore.getString("serverTime");
        String timeOffset  = preferenceStore.getString("timeOffset");

        String randomToken = AppUtils.generateRandomToken();
        String clientIp = AppUtils.getLocalIpAddress();

        // Five fields are joined with "~:~" and RSA-encrypted with the stored public key. The
        // hashes below each bind one field to nonceNew from loginRequest and this call's
        // randomToken.
        String originCipherOTPInfo = AppGlobals.AppState.poemsId + "~:~" + twoFA + "~:~" + AppConstants.defaultId + "~:~" + clientIp + "~:~" + randomToken;
        String cipherOTPInfo       = AppUtils.rsaEncryptWithPem(originCipherOTPInfo, publicKey);
        String HashIP            = AppUtils.sha256Hex(clientIp + nonceNew + randomToken);
        String HashChannel         = AppUtils.sha256Hex(AppConstants.defaultId + nonceNew + randomToken);
        String HashOTP             = AppUtils.sha256Hex(twoFA + nonceNew + randomToken);

        FormBody body = new FormBody.Builder()
                .add("cipherOTPInfo", cipherOTPInfo)
                .add("HashIP", HashIP)
                .add("HashChannel", HashChannel)
                .add("HashOTP", HashOTP)
                .build();

        Request request = new Request.Builder()
                .url(ServerUrl.resolve("https://auth.broker.example/mobileloginws_v2/API/V2/2FA/VerifyPasscode"))
                .addHeader("Authorization", "Bearer " + jwt)
                .post(body)
                .build();

        okhttp3.Response response = null;
        try {
            response = client.newCall(request).execute();
            String resStr = response.body().string();
            JSONObject jsonObj  = new JSONObject(resStr);
            if (response.isSuccessful()){
                String cipherResStr = jsonObj.getString("ciphertext");
                // The reply key adds serverTime and timeOffset saved by loginRequest to twoFA and
                // this call's randomToken. The third decrypt argument here is twoFA, whereas
                // loginRequest passes randomToken.
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.poemsId + twoFA + serverTime + timeOffset + randomToken);
                String plainResStr = AppUtils.decryptAes(cipherResStr, decKey, twoFA);

                JSONObject plainObj  = new JSONObject(plainResStr);
                // sessionId is replaced by the session returned here. Later SOAP calls send sessionId
                // as their session field, so ipUrl is refreshed only after this assignment.
                AppGlobals.AppState.sessionId = plainObj.getString("AuthenticatedSessionID");
                AppGlobals.ipUrl = getFuturePMPIp(mContext);
                return plainObj.getString("StatusCode");
            }else{
                String statusCode = "";
                String ResponseCode = jsonObj.getString("responseCode");
                String ciphertext = jsonObj.getString("ciphertext");
                // Codes 102–116 are mapped to text only for logging. An unlisted code leaves
                // statusCode empty.
                switch (ResponseCode) {
                    case "102":
                        statusCode = "Wrong format to cipher PoemsID";
                        break;
                    case "103":
                        statusCode = "Invalid IP";
                        break;
                    case "104":
                        statusCode = "Invalid channel format";
                        break;
                    case "105":
                        statusCode = "Invalid username";
                        break;
                    case "106":
                        statusCode = "Authorization header is missing";
                        break;
                    case "107":
                        statusCode = "Authorization header must start with 'Bearer '";
                        break;
                    case "108":
                        statusCode = "Fail to validate JWT";
                        break;
                    case "109":
                        statusCode = "Fail to generate hash to user info";
                        break;
                    case "110":
                        statusCode = "Fail to validate user info";
                        break;
                    case "111":
                        statusCode = "Fail to verify passcode";
                        break;
                    case "112":
                        statusCode = "No timestamp data has been found";
                        break;
                    case "113":
                        statusCode = "Fail to verify timestamp";
                        break;
                    case "114":
                        statusCode = "Fail to generate key";
                        break;
                    case "115":
                        statusCode = "Fail to update login status";
                        break;
                    case "116":
                        statusCode = "Crypto service error";
                        break;
                }
                Log.e("Okhttp", "Error: " + response.code() + ", ResponseCode: " + ResponseCode + ", Description: " + statusCode);
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.poemsId + twoFA + serverTime + timeOffset + randomToken);
                String plainResStr = AppUtils.decryptAes(ciphertext, decKey, twoFA);

                Log.e("Okhttp", "Error: " + response.code());
                // All server-side failures return "F", the same value returned on an exception.
                return "F";
            }

        }catch(Exception e){
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return "F";
        }
    }

    /**
     * Same flow as twoFA_VerifyPasscodeRequest against the second-password endpoint, with the same
     * "F" on failure.
     */
    public static String verify2ndPasswordRequest(Context mContext, String twoFA) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .connectTimeout(5,TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        String nonceNew    = preferenceStore.getString("nonceNew");
        String publicKey   = preferenceStore.getString("publicKey");
        String jwt         = preferenceStore.getString("jwt");
        String serverTime  = preferenceStore.getString("serverTime");
        String timeOffset  = preferenceStore.getString("timeOffset");

        String randomToken = AppUtils.generateRandomToken();
        String clientIp = AppUtils.getLocalIpAddress();

        String originCipher2ndPwdInfo = AppGlobals.AppState.poemsId + "~:~" + twoFA + "~:~" + AppConstants.defaultId + "~:~" + clientIp + "~:~" + randomToken;
        String cipher2ndPwdInfo       = AppUtils.rsaEncryptWithPem(originCipher2ndPwdInfo, publicKey);
        String HashIP                 = AppUtils.sha256Hex(clientIp + nonceNew + randomToken);
        String HashChannel            = AppUtils.sha256Hex(AppConstants.defaultId + nonceNew + randomToken);
        String Hash2ndPwd             = AppUtils.sha256Hex(twoFA + nonceNew + randomToken);

        FormBody body = new FormBody.Builder()
                .add("cipher2ndPwdInfo", cipher2ndPwdInfo)
                .add("HashIP", HashIP)
                .add("HashChannel", HashChannel)
                .add("Hash2ndPwd", Hash2ndPwd)
                .build();

        Request request = new Request.Builder()
                .url(ServerUrl.resolve("https://auth.broker.example/mobileloginws_v2/API/V2/Verify2ndPW"))
                .addHeader("Authorization", "Bearer " + jwt)
                .post(body)
                .build();

        okhttp3.Response response = null;
        try {
            response = client.newCall(request).execute();
            String resStr = response.body().string();
            JSONObject jsonObj  = new JSONObject(resStr);
            if (response.isSuccessful()){
                String cipherResStr = jsonObj.getString("ciphertext");
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.poemsId + twoFA + serverTime + timeOffset + randomToken);
                String plainResStr = AppUtils.decryptAes(cipherResStr, decKey, twoFA);

                JSONObject plainObj  = new JSONObject(plainResStr);
                // sessionId is left unchanged when poemsId equals "000000"; for any other value it
                // takes AuthenticatedSessionID.
                if(!(AppGlobals.AppState.poemsId.equals("000000"))) {
                    AppGlobals.AppState.sessionId = plainObj.getString("AuthenticatedSessionID");
                }
                AppGlobals.ipUrl = getFuturePMPIp(mContext);
                return plainObj.getString("StatusCode");
            }else{
                String statusCode = "";
                String ResponseCode = jsonObj.getString("responseCode");
                String ciphertext = jsonObj.getString("ciphertext");
                switch (ResponseCode) {
                    case "102":
                        statusCode = "Wrong format to cipher PoemsID";
                        break;
                    case "103":
                        statusCode = "Invalid IP";
                        break;
                    case "104":
                        statusCode = "Invalid channel format";
                        break;
                    case "105":
                        statusCode = "Invalid username";
                        break;
                    case "106":
                        statusCode = "Authorization header is missing";
                        break;
                    case "107":
                        statusCode = "Authorization header must start with 'Bearer '";
                        break;
                    case "108":
                        statusCode = "Fail to validate JWT";
                        break;
                    case "109":
                        statusCode = "Fail to generate hash to user info";
                        break;
                    case "110":
                        statusCode = "Fail to validate user info";
                        break;
                    case "111":
                        statusCode = "Fail to verify passcode";
                        break;
                    case "112":
                        statusCode = "No timestamp data has been found";
                        break;
                    case "113":
                        statusCode = "Fail to verify timestamp";
                        break;
                    case "114":
                        statusCode = "Fail to generate key";
                        break;
                    case "115":
                        statusCode = "Fail to update login status";
                        break;
                    case "116":
                        statusCode = "Crypto service error";
                        break;
                }
                Log.e("Okhttp", "Error: " + response.code() + ", ResponseCode: " + ResponseCode + ", Description: " + statusCode);
                String decKey = AppUtils.sha256Hex(AppGlobals.AppState.poemsId + twoFA + serverTime + timeOffset + randomToken);
                String plainResStr = AppUtils.decryptAes(ciphertext, decKey, twoFA);

                Log.e("Okhttp", "Error: " + response.code());
                return "F";
            }

        }catch(Exception e){
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return "F";
        }
    }

    /**
     * Returns the SOAP response as text, or "-1" for any failure other than an SSL error, which is
     * retried after 500 ms.
     */
    public String AddPriceAlert(Context mContext, String email, String stkcode, String target, String compare) {
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String METHOD_NAME = "AddPriceAlert";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("Email", email);
        request.addProperty("StkCode", stkcode);
        request.addProperty("Target", target);
        request.addProperty("Compare", compare);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String URL = "https://stock.broker.example/MobileAppWS/STOCKRM.asmx";
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(mContext, URL, 15000);
        try{
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);

            return String.valueOf(envelope.getResponse());
        }catch(Exception e){
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return AddPriceAlert(mContext, email, stkcode, target, compare);
            }
            return "-1";
        }
    }

    //-------------------------------add watchlist -------------------------------//

    public boolean AddToFutureWatchList(Context mContext, String contract, String WatchlistID) {
        String NAMESPACE = "http://ns.broker.example/ATrader/";
        final String METHOD_NAME = "InsertWatchlistContract";

        String response = "";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("nWatchlistID", WatchlistID);
        request.addProperty("strContract", contract);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String URL = "https://futures.broker.example/ATrader_Apps_v2/RM.asmx";

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(mContext, URL, 15000);
        try{
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);
            response = String.valueOf(envelope.getResponse());

            // True only when the response is exactly "T".
            if((String.valueOf(response).equals("T"))) {
                return true;
            } else {
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return AddToFutureWatchList(mContext, contract, WatchlistID);
            }
            return false;
        }
    }

    /**
     * Uses the same namespace and method as AddToFutureWatchList but a different endpoint, and
     * also sends the password.
     */
    public boolean AddToForeignFutureWatchList(Context mContext, String contract, String WatchlistID) {
        String NAMESPACE = "http://ns.broker.example/ATrader/";
        final String METHOD_NAME = "InsertWatchlistContract";

        String response = "";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", AppGlobals.AppState.poemsId);
        request.addProperty("Pwd", AppGlobals.AppState.jobId);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("nWatchlistID", WatchlistID);
        request.addProperty("strContract", contract);
        request.addProperty("SessionID", AppGlobals.AppState.sessionId);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String urlFuturePMPIp = "https://futures.broker.example/FFATrader/FFRM.asmx";
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(mContext, urlFuturePMPIp, 15000);

        try{
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);
            response = String.valueOf(envelope.getResponse());

            // A session-expired response gives false before the "T" check.
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return false;
            else {
                if ((String.valueOf(response).equals("T"))) {
                    return true;
                } else {
                    return false;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return AddToForeignFutureWatchList(mContext, contract, WatchlistID);
            }
            return false;
        }
    }

    public boolean AddToForeignStockWatchList(Context mContext, String code, String Wid, String mkt) {
        String NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
        final String METHOD_NAME = "AddWatchListCounter";

        String response = "";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("watchlistID", Wid);
        request.addProperty("symbol", code);
        // code is sent as both symbol and companyCode.
        request.addProperty("companyCode", code);
        request.addProperty("market", mkt);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String Uri = "https://stock.broker.example/MobileAppFSWS/FSSTOCKRM.asmx";

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(mContext, Uri, 15000);
        try{
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);
            response = String.valueOf(envelope.getResponse());

            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return false;
            else {
                // Success here is "1", not "T" as in the futures watchlists.
                if ((String.valueOf(response).equals("1"))) {
                    return true;
                } else {
                    return false;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return AddToForeignStockWatchList(mContext, code, Wid, mkt);
            }
            return false;
        }
    }

	/*
	 * Each public method makes one blocking SOAP 1.1 call with session fields from
	 * AppGlobals.SessionState and maps the reply to a return value. The SSL retry sleeps too, so these
	 * calls block the calling thread and must not run on Android's main thread.
	 */
	public String AddToHKStockWatchList(Context ctx, String counterCode,
			String watchlistID) {
		String methodName = "AddWatchListCounter";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("watchlistID", watchlistID);
		request.addProperty("symbol", counterCode);
		// counterCode is sent as both symbol and companyCode. CCAddToHKStockWatchList calls the
		// same service method but sends a separate name as companyCode.
		request.addProperty("companyCode", counterCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet makes ksoap2 write parameters the way an ASMX service expects. Parameter names
		// are matched as written, so per-method casing such as sessionID here versus SessionID
		// elsewhere must be kept.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		try {
			// Adds a UTF-8 XML declaration in front of the request body.
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// The SOAPAction is the request namespace followed by the method name. Both must match
			// the service, here and in every method below.
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());
			// An expired session and a non-SSL failure both give "0", so a caller cannot tell
			// either apart from a "0" reply.
			if (AppUtils.checkSessionExpired(String.valueOf(obj))) {
				return "0";
			} else {
				return String.valueOf(obj);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					// Restores the interrupt flag that the catch cleared, so callers can still see
					// it. The retry below runs regardless.
					Thread.currentThread().interrupt();
				}
				// Every SSLException starts another full attempt with the same arguments and
				// request, so only non-SSL failures reach the fallback below. A write such as this
				// add is sent again on each attempt.
				return AddToHKStockWatchList(ctx, counterCode, watchlistID);
			}
			return "0";
		}
	}

	public boolean AddToStockOptionWatchList(Context ctx, String contract,
			String watchlistID)

	{
		String methodName = "InsertWatchlistContract_Apps";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject(
				"http://tempuri.org/RM_OATS/RM/", methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("Acct_no", AppGlobals.AppState.valueText);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("WatchlistID", watchlistID);
		request.addProperty("Contract", contract);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call(
					"http://tempuri.org/RM_OATS/RM/" + methodName, envelope);
			Object obj = (envelope.getResponse());

			// Only an exact "T" counts as success. An expired session or any other reply gives
			// false, because this method does not call checkSessionExpired.
			if (String.valueOf(obj).equals("T")) {

				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				// The retry repeats the insert with the same contract and watchlist, and its
				// boolean is returned directly.
				return AddToStockOptionWatchList(ctx, contract, watchlistID);
			}
			return false;
		}
	}

	public String AmendHKStockOrder(Context ctx, String orderNo,
			Integer amendedQty, String newPrice) {
		String methodName = "AmendOrder_App";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("orderNo", orderNo);
		request.addProperty("amendedQty", amendedQty);
		request.addProperty("newPrice", newPrice);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());

			// An expired session gives null, while a non-SSL failure gives "0". Callers need to
			// check for both.
			if (AppUtils.checkSessionExpired(String.valueOf(obj))) {
				return null;
			} else
				return String.valueOf(obj);

		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return AmendHKStockOrder(ctx, orderNo, amendedQty, newPrice);
			}
			return "0";
		}
	}

	public String BMW_getPopupStatus(Context ctx) {
		String methodName = "BMW_getPopupStatus";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());

			// An expired session gives "F", while a non-SSL failure gives null.
			if (AppUtils.checkSessionExpired(String.valueOf(obj))) {
				return "F";
			} else
				return String.valueOf(obj);

		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return BMW_getPopupStatus(ctx);
			}
			return null;
		}
	}

	public String BMW_setStatus(Context ctx, String status) {
		String methodName = "BMW_setStatus";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		// Channel is sent as an Integer built from AppConstants.defaultId. The same conversion is
		// used in CCSearchStock and DeleteFromForeignFutureWatchList.
		request.addProperty("Channel", Integer.valueOf(AppConstants.defaultId));
		request.addProperty("ApproveStatus", status);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());

			// An expired session gives "", while a non-SSL failure gives null.
			if (AppUtils.checkSessionExpired(String.valueOf(obj))) {
				return "";
			} else
				return String.valueOf(obj);

		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return BMW_setStatus(ctx, status);
			}
			return null;
		}
	}

	public String CCAddToHKStockWatchList(Context ctx, String counterCode,
			String StockName, String watchlistID) {
		String methodName = "AddWatchListCounter";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("watchlistID", watchlistID);
		request.addProperty("symbol", counterCode);
		request.addProperty("companyCode", StockName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());

			// An expired session and a non-SSL failure both give "0", as in AddToHKStockWatchList.
			if (AppUtils.checkSessionExpired(String.valueOf(obj))) {
				return "0";
			} else
				return String.valueOf(obj);

		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return CCAddToHKStockWatchList(ctx, counterCode, StockName, watchlistID);
			}
			return "0";
		}
	}

	public String CCGetPhillipMartStockPositionByStock(Context ctx,
			String StockCode) {
		String methodName = "GetPhillipMartStockPositionByStock";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);
		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		request.addProperty("StockCode", StockCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());
			String resultStr = String.valueOf(obj);
			if (!AppUtils.checkSessionExpired(resultStr)) {
				// An empty reply maps to "0", the same value a non-SSL failure returns, while an
				// expired session gives null.
				if (resultStr.equals("anyType{}")) {
					return "0";
				} else {

					return resultStr;
				}
			} else
				return null;

		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return CCGetPhillipMartStockPositionByStock(ctx, StockCode);
			}
			return "0";
		}
	}

	public String CCGetStockPositionByStock(Context ctx, String StockCode) {
		String methodName = "CCGetStockPositionByStock";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		request.addProperty("StockCode", StockCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());
			String resultStr = String.valueOf(obj);
			if (!AppUtils.checkSessionExpired(resultStr)) {
				// Same mapping as CCGetPhillipMartStockPositionByStock: "0" for an empty reply or
				// a failure, null for an expired session.
				if (resultStr.equals("anyType{}")) {
					return "0";
				} else {

					return resultStr;
				}
			} else
				return null;

		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return CCGetStockPositionByStock(ctx, StockCode);
			}
			return "0";
		}
	}

	public String CCSZ_GetStockPositionByStock(Context ctx, String StockCode,
			String market) {
		String methodName = "CCSZ_GetStockPositionByStock";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		request.addProperty("StockCode", StockCode);
		request.addProperty("Market", market);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());
			String resultStr = String.valueOf(obj);
			if (!AppUtils.checkSessionExpired(resultStr)) {
				// Same mapping as the other position lookups: "0" for an empty reply or a failure,
				// null for an expired session. Market is the only extra parameter.
				if (resultStr.equals("anyType{}")) {
					return "0";
				} else {

					return resultStr;
				}
			} else
				return null;

		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return CCSZ_GetStockPositionByStock(ctx, StockCode, market);
			}
			return "0";
		}
	}

	/**
	 * Returns one AShareEntry per "~%~" row, null for an empty reply or an expired session, and an
	 * empty list when the call fails.
	 */
	public ArrayList<AShareEntry> CCSearchStock(Context ctx, String keyword,
			String Market) {
		String methodName = "CCSearch_App";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);
		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("SearchString", keyword);
		request.addProperty("Market", Market);
		// The row count is sent as the fixed integer 10.
		request.addProperty("RowCount", 10);
		request.addProperty("Language", AppGlobals.AppState.versionCode);
		request.addProperty("Channel", Integer.valueOf(AppConstants.defaultId));

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());
			boolean isValid = true;
			if (AppUtils.checkSessionExpired(String.valueOf(obj)))
				isValid = false;
			// An empty reply ("anyType{}") and an expired session both give null, unlike the empty
			// list returned after a failed call.
			if ((String.valueOf(obj).equals("anyType{}")) || (!isValid))
				return null;

			// rows are separated by "~%~", columns by "~:~"
			String[] dataList = String.valueOf(obj).split("~%~");

			ArrayList<AShareEntry> letters = new ArrayList<AShareEntry>();

			for (String aList : dataList) {
				// The -1 limit keeps trailing empty columns. With it, "A~:~B~:~C~:~~:~~:~" splits
				// into 6 parts; without it, into 3, and aDetail[5] below would throw. Each row
				// needs at least six columns, and column 4 is never read.
				String[] aDetail = String.valueOf(aList).split("~:~", -1);
				AShareEntry a = new AShareEntry();
				a.stockCode = aDetail[0];
				a.feederCode = aDetail[1];
				// Only an exact "EN" takes the name from column 2 directly. The same value is also
				// sent as "Language" in the request.
				if (AppGlobals.AppState.versionCode.equals("EN")) {
					a.stockName = aDetail[2];
				} else {
					// Outside English, column 3 is preferred, and column 2 is used when column 3
					// is empty.
					if (aDetail[3].equals("")) {
						a.stockName = aDetail[2];
					} else {
						a.stockName = aDetail[3];
					}
				}

				// A row that is too short throws here or above. The catch then returns an empty
				// list rather than null, so null means only an empty reply or an expired session.
				a.market = aDetail[5];
				letters.add(a);
			}
			return letters;

		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return CCSearchStock(ctx, keyword, Market);
			}
			return new ArrayList<AShareEntry>();
		}
	}

	/**
	 * Returns nothing, so callers cannot learn whether the cancel took effect. Failures are only
	 * printed, and the outcome of the retry is discarded as well.
	 */
	public void CancelCashWithdrawal(Context ctx, String number,
			String debitFromProduct) {
		String methodName = "CancelCashWithdrawal";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		request.addProperty("InputNumber", number);
		request.addProperty("DebitFromProduct", debitFromProduct);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());

			// the response is not used
			String.valueOf(obj);
		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				// The retry's result is not passed back, and the method simply ends afterwards.
				CancelCashWithdrawal(ctx, number, debitFromProduct);
			}
		}
	}

	public String Change2ndPassword(Context ctx, String old2ndPwd,
			String new2ndPwd) {
		String methodName = "Change2ndPassword";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		request.addProperty("OldPassword", old2ndPwd);
		request.addProperty("New2ndPassword", new2ndPwd);
		request.addProperty("lang", AppGlobals.AppState.versionCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());

			// There is no session-expiry check here. The reply text is returned as is for the
			// caller to interpret.
			String out = String.valueOf(obj);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return Change2ndPassword(ctx, old2ndPwd, new2ndPwd);
			}
			// Fixed text returned for any non-SSL failure. Callers receive it exactly as written,
			// spelling included.
			return "F;Unknwon Exception";
		}
	}

	public String ChangePassword(Context ctx, String oldPwd, String newPwd) {
		String methodName = "ChangePassword";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		request.addProperty("OldPassword", oldPwd);
		request.addProperty("NewPassword", newPwd);
		request.addProperty("lang", AppGlobals.AppState.versionCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());

			// Like Change2ndPassword, the raw reply is returned with no session-expiry check.
			String out = String.valueOf(obj);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return ChangePassword(ctx, oldPwd, newPwd);
			}
			// Same fixed fallback text as Change2ndPassword.
			return "F;Unknwon Exception";
		}
	}

	public String Create2ndPW(Context ctx, String new2ndPwd) {
		String methodName = "Create2ndPW";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		request.addProperty("Pwd2nd", new2ndPwd);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
			Object obj = (envelope.getResponse());

			String out = String.valueOf(obj);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return Create2ndPW(ctx, new2ndPwd);
			}
			// Returns an empty string on a non-SSL failure. The reply itself is never checked for
			// session expiry.
			return "";
		}
	}

	/**
	 * Takes watchlistID before counterCode, the reverse of the add methods. It calls a different
	 * service and namespace from the rest of the class and identifies the user with UserID and Pwd
	 * instead of PoemsID.
	 */
	public String DeleteFromForeignFutureWatchList(Context ctx,
			String watchlistID, String counterCode) {
		String methodName = "DeleteWatchlistContract";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://fats.namespace.example/ATrader/",
				methodName);
		// Add request parameter
		request.addProperty("UserID", AppGlobals.AppState.poemsId);
		request.addProperty("Pwd", AppGlobals.AppState.jobId);
		request.addProperty("nChannel", Integer.valueOf(AppConstants.defaultId));
		request.addProperty("nWatchlistID", watchlistID);
		request.addProperty("strContract", counterCode);
		// SessionID is added last here, but it is matched by name, so its position does not matter
		// to a .NET service.
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = SoapTransportFactory.create(ctx,
				"https://fats.broker.example/FFATrader/FFRM.asmx", 15000);
		try {
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://fats.namespace.example/ATrader/" + methodName, envelope);
			Object obj = (envelope.getResponse());

			// An expired session gives null, while a non-SSL failure gives "".
			if (AppUtils.checkSessionExpired(String.valueOf(obj))) {
				return null;
			} else {
				return String.valueOf(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// retry after a short pause on SSL failures
			if (e instanceof SSLException){
				try
				{
					Thread.sleep(500);
					
				}
				catch(InterruptedException eie)
				{
					eie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return DeleteFromForeignFutureWatchList(ctx, watchlistID, counterCode);
			}
			return "";
		}
	}

	/*
	 * Each public method makes one synchronous SOAP 1.1 call to an ASMX service, reading the user and
	 * session values from AppGlobals.AppState at call time. Calls block for the network round trip and
	 * for any 500 ms retry pause. They must therefore run off the Android main thread, where network
	 * access throws NetworkOnMainThreadException.
	 */
    //HK Stock===================================================
    public String DeleteFromHKStockWatchList(Context p_objContext,String p_strWatchListID,String p_strCompanyCode)
    {
        // SOAP_ACTION is NAMESPACE followed by METHOD_NAME. ASMX services dispatch on this action,
        // so the two must change together.
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/DeleteWatchListCounter";
        String METHOD_NAME = "DeleteWatchListCounter";
        String strResult=""; String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String URL ="https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters
        Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        Request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        Request.addProperty("watchlistID",p_strWatchListID );
        Request.addProperty("companyCode", p_strCompanyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet mode makes ksoap2 write each parameter in the method namespace, which is how ASMX
        // services bind them by name. Property names must match the service's parameter names
        // exactly, since XML element names are case-sensitive.
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(p_objContext,URL, 15000);
        try
        {
            // The declaration states UTF-8 so the server decodes non-ASCII text, such as names and
            // search strings, the same way the client encoded it.
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object resultString  = envelope.getResponse();
            // String.valueOf turns a null response into the text "null", so the caller gets "null"
            // rather than a null reference.
            strResult = String.valueOf(resultString);
        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            // Only an SSLException is retried; every other exception falls through to the
            // empty-string result. The retry is a fresh recursive call that re-reads the session
            // values from AppGlobals.AppState. There is no attempt limit, so it repeats for as
            // long as SSLException keeps occurring, adding a stack frame each time.
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // The interrupt flag is restored, but the retry still runs. With the flag set,
                    // the next Thread.sleep throws at once, so any later retries happen without
                    // the 500 ms pause.
                    Thread.currentThread().interrupt();
                }

                return DeleteFromHKStockWatchList(p_objContext,p_strWatchListID,p_strCompanyCode);
            }
            // Any other failure returns the empty string.
            strResult ="";

        }
        return strResult;
    }
    //Futures
    public String DeleteFromFutureWatchList(Context p_objContext,String p_strWatchListID,String p_strContract){
        String SOAP_ACTION = "http://fats.poems.com.hk/ATrader/DeleteWatchlistContract";
        String METHOD_NAME = "DeleteWatchlistContract";
        String NAMESPACE = "http://fats.poems.com.hk/ATrader/";
        String strResult="";
        String URL ="https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters
        Request.addProperty("UserID",AppGlobals.AppState.poemsId );
        Request.addProperty("sessionID",AppGlobals.AppState.sessionId );
        Request.addProperty("nChannel", AppConstants.defaultId);
        Request.addProperty("nWatchlistID",p_strWatchListID);
        Request.addProperty("strContract",p_strContract );

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(p_objContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object resultString  = envelope.getResponse();
            strResult = String.valueOf(resultString);

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return DeleteFromFutureWatchList(p_objContext,p_strWatchListID,p_strContract);
            }
            strResult ="";

        }
        return strResult;
    }
    //Stock Option
    public String DeleteFromStockOptionWatchList(Context p_objContext,String p_strWatchListID,String p_strContract){
        String SOAP_ACTION = "http://tempuri.org/RM_OATS/RM/DeleteWatchlistContract_Apps";
        String METHOD_NAME = "DeleteWatchlistContract_Apps";
        String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
        String strResult="";
        String URL ="https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters
        Request.addProperty("PoemsID",AppGlobals.AppState.poemsId );
        Request.addProperty("Acct_no",AppGlobals.AppState.valueText );
        Request.addProperty("sessionID",AppGlobals.AppState.sessionId );
        Request.addProperty("WatchlistID",p_strWatchListID);
        Request.addProperty("Contract",p_strContract );

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(p_objContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object resultString  = envelope.getResponse();
            strResult = String.valueOf(resultString);

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return DeleteFromStockOptionWatchList(p_objContext,p_strWatchListID,p_strContract);
            }
            strResult ="";

        }
        return strResult;
    }
    //fs
    public String DeleteFromForeignStockWatchList(Context p_objContext,String p_strWatchListID,String p_strCompanyCode){
        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/DeleteWatchListCounter";
        String METHOD_NAME = "DeleteWatchListCounter";
        String NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
        String strResult="";
        String URL ="https://sats.broker.example/MobileAppFSWS/FSSTOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters
        Request.addProperty("PoemsID",AppGlobals.AppState.poemsId );
        Request.addProperty("sessionID",AppGlobals.AppState.sessionId );
        Request.addProperty("watchlistID",p_strWatchListID);
        Request.addProperty("companyCode",p_strCompanyCode );

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(p_objContext, URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object resultString  = envelope.getResponse();
            strResult = String.valueOf(resultString);

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return DeleteFromForeignStockWatchList(p_objContext,p_strWatchListID,p_strCompanyCode);
            }
            strResult ="";

        }
        return strResult;
    }
    //fs
    public ArrayList<ForeignStockItem> FSSearchStock(Context LoginContext,String p_strMarket,String p_strSearchString){
        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/SearchFS_App";
        String METHOD_NAME = "SearchFS_App";
        String NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
        String strResult="";
        String URL ="https://sats.broker.example/MobileAppFSWS/FSSTOCKRM.asmx";
        ArrayList<ForeignStockItem> list = new ArrayList<ForeignStockItem>();
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        Request.addProperty("PoemsID", AppGlobals.AppState.poemsId );
        Request.addProperty("sessionID", AppGlobals.AppState.sessionId );
        Request.addProperty("SearchString", p_strSearchString );
        Request.addProperty("Market", p_strMarket );
        Request.addProperty("RowCount", 10 );
        Request.addProperty("Language", AppGlobals.AppState.versionCode );
        Request.addProperty("Channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext, URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            // An expired session returns null, while a network or parse failure returns an empty
            // list. Callers must handle both.
            if (AppUtils.checkSessionExpired(strResult))
            {
                return null;
            }

            // Records are separated by "~%~" and fields by "~:~", in the order code, name, market.
            // For example, "AAA~:~Name A~:~M1~%~BBB~:~Name B~:~M1" yields two items.
            String Sty = String.valueOf(response);String[] Sing=Sty.split("~%~");
            for (String token:Sing)
            {
                // Limit -1 keeps trailing empty fields, so a blank market still yields three
                // fields. A record with fewer than three fields throws, and the catch returns an
                // empty list, dropping items already parsed. An empty reply also ends that way,
                // because "" splits into one record with one field.
                String[] arr=String.valueOf(token).split("~:~", -1);

                ForeignStockItem lstData = new ForeignStockItem();
                lstData.stockCode=(arr[0]);
                lstData.stockName=(arr[1]);
                lstData.marketCode=(arr[2]);

                list.add(lstData);
            }

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return FSSearchStock(LoginContext,p_strMarket,p_strSearchString);
            }
            return new ArrayList<ForeignStockItem>();

        }
        return list;
    }

    //FSSubmitOrder
    public String ForeignStockInputOrder(Context LoginContext,ForeignStockOrder p_objOBJ,String p_OrderType){
        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/InputFSOrder_App";
        String METHOD_NAME = "InputFSOrder_App";
        String NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
        String strResult="";
        String URL ="https://sats.broker.example/MobileAppFSWS/FSSTOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.poemsId );
        Request.addProperty("sessionID", AppGlobals.AppState.sessionId );
        Request.addProperty("CompanyCode", p_objOBJ.stockCode );
        Request.addProperty("OrderQty", p_objOBJ.quantity);
        Request.addProperty("LimitPrice", p_objOBJ.price );
        Request.addProperty("OrderSide", p_objOBJ.side);
        Request.addProperty("NewDMA", p_objOBJ.settleType );
        Request.addProperty("Market", p_objOBJ.market);
        Request.addProperty("Currency", p_objOBJ.currency);
        Request.addProperty("HKSetCurr", p_objOBJ.settleCurrency);
        Request.addProperty("OrderType", p_OrderType);
        Request.addProperty("SubmittedBy", AppGlobals.AppState.poemsId );
        Request.addProperty("PC", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            if (AppUtils.checkSessionExpired(strResult))
            {
                // An expired session gives "", the same result as a failed call.
                return "";
            }

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            // The retry sends the complete order request again with the same fields, built from
            // the same p_objOBJ.
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return ForeignStockInputOrder(LoginContext,p_objOBJ,p_OrderType);
            }
            strResult ="";

        }
        return strResult;
    }
    //futureOrder
    public String ForeignFutureInputOrder(Context LoginContext,OrderRequest orderRequest){
        String SOAP_ACTION = "http://fats.poems.com.hk/ATrader/FFInputOrder_Apps";
        String METHOD_NAME = "FFInputOrder_Apps";
        String NAMESPACE = "http://fats.poems.com.hk/ATrader/";
        String strResult="";
        String URL ="https://fats.broker.example/FFATrader/FFRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("accode", AppGlobals.AppState.sideText );
        Request.addProperty("raw_contract_code", orderRequest.code);
        Request.addProperty("y", orderRequest.expiry.year );
        Request.addProperty("order_type", orderRequest.orderType);
        Request.addProperty("buy", orderRequest.orderFlag );
        Request.addProperty("price", orderRequest.price);
        Request.addProperty("stopprice", orderRequest.limitPrice );
        Request.addProperty("qty",orderRequest.quantity);
        Request.addProperty("pc", AppConstants.defaultId);
        Request.addProperty("ae", AppGlobals.AppState.jumpTarget);
        Request.addProperty("dealer", "1");
        Request.addProperty("Submitted_by", AppGlobals.AppState.poemsId);
        Request.addProperty("UserID", AppGlobals.AppState.poemsId);
        Request.addProperty("pwd", AppGlobals.AppState.jobId);
        Request.addProperty("nChannel", AppConstants.defaultId);
        Request.addProperty("SessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            if (AppUtils.checkSessionExpired(strResult))
            {
                // Unlike the stock order, an expired session here gives null while a failed call
                // gives "".
                return null;
            }

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            // As with the stock order, the retry rebuilds and resends the same futures order from
            // orderRequest.
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return ForeignFutureInputOrder(LoginContext,orderRequest);
            }
            strResult ="";

        }
        return strResult;
    }
    //GBM_setStatus
    public String GBM_setStatus(Context LoginContext,String p_strAppStatusID) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GBM_setStatus";
        String METHOD_NAME = "GBM_setStatus";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String strResult = "";
        String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        Request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        Request.addProperty("Channel", AppConstants.defaultId);
        Request.addProperty("ApproveStatus", p_strAppStatusID);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            strResult = String.valueOf(response);

        } catch (Exception objEX) {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GBM_setStatus(LoginContext, p_strAppStatusID);
            }
            // Unlike the watch-list methods, a non-SSL failure here returns null, not "".
            strResult = null;

        }
        return strResult;
    }
    //GBM
    public String GBM_getPopupStatus(Context LoginContext) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GBM_getPopupStatus";
        String METHOD_NAME = "GBM_getPopupStatus";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        Request.addProperty("sessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return "F";
            } else {
                return String.valueOf(response);
            }
        } catch (Exception objEX) {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GBM_getPopupStatus(LoginContext);
            }
            return null;

        }

    }
    //GetAHShares
    public String GetAHShares(Context LoginContext) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetAHShares";
        String METHOD_NAME = "GetAHShares";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String strResult = "";
        String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        // This service takes "SessionID" with a capital S, unlike the "sessionID" used by the
        // watch-list methods.
        Request.addProperty("SessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            // The raw reply is returned as well as parsed into the tables. After a failed parse
            // the caller still gets "", not this text.
            strResult = String.valueOf(response);
            // both tables are rebuilt and only replaced once the whole response is parsed
            Hashtable<String, String> newBlockTable = new Hashtable<>();
            Hashtable<String, String> newCacheTable = new Hashtable<>();
            String[] newArray = String.valueOf(response).split("~%~");
            for (String token : newArray) {
                // Limit -1 keeps trailing empty fields, so "A~:~" gives ["A", ""]. A record
                // without a "~:~" separator throws on arr[1]. An empty reply does the same,
                // because "" splits into one record. The catch then returns "" and the previous
                // blockTable and cacheTable stay in place.
                String[] arr = token.split("~:~", -1);
                String Key = arr[0];
                String Value = arr[1];
                newBlockTable.put(Key, Value);
                // cacheTable is the inverse of blockTable. With duplicate keys or values the later
                // record wins, so the tables can differ in size: "X~:~1~%~Y~:~1" gives blockTable
                // {X=1, Y=1} but cacheTable {1=Y}.
                newCacheTable.put(Value, Key);

            }
            AppGlobals.AppState.blockTable = newBlockTable;
            AppGlobals.AppState.cacheTable = newCacheTable;


        } catch (Exception objEX) {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetAHShares(LoginContext);
            }
            strResult = "";

        }
        return strResult;

    }

    public void GetAllHKStockTop20(Context LoginContext) {}
    //GetAllAShares
    public void GetAllAShares(Context LoginContext) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetAllAShares";
        String METHOD_NAME = "GetAllAShares";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        Request.addProperty("SessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            // The list is cleared before parsing, so a failure partway through leaves only the
            // records read before the bad one. An empty reply leaves it empty, because "" splits
            // into one record with no second field.
            AppGlobals.AppState.checkedList.clear();

            String[] newArray = String.valueOf(response).split("~%~");
            for (String token : newArray) {
                String[] arr = token.split("~:~", -1);
                AShareEntry ashare = new AShareEntry();
                ashare.code = arr[0];
                ashare.name = arr[1];
                AppGlobals.AppState.checkedList.add(ashare);

            }


        } catch (Exception objEX) {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                // The method returns nothing either way. The outcome of this retry, like the first
                // attempt, is visible only through AppGlobals.AppState.checkedList.
                GetAllAShares(LoginContext);
            }


        }


    }
    //Attention
    public AttentionDetail GetAttentionDetail(Context LoginContext, String AttentionID){
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/getAttentionDetail";
        String METHOD_NAME = "getAttentionDetail";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String strResult="";
        String URL ="https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters
        AppGlobals.AppState.DeviceInfo dinfo = null;
        Request.addProperty("PoemsID",AppGlobals.AppState.poemsId );
        Request.addProperty("sessionID",AppGlobals.AppState.sessionId );
        Request.addProperty("DeviceToken",dinfo.registrationId.equals("")?dinfo.jpushRegId:dinfo.registrationId);
        Request.addProperty("Channel", dinfo.registrationId.equals("")?AppConstants.pushProvider: AppConstants.platformName);
        Request.addProperty("AppID", "1");
        Request.addProperty("attentionID", AttentionID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            AttentionDetail detail = new AttentionDetail();
            String[] arr = strResult.split("~%~")[0].split("~:~",-1);
            detail.title = arr[1];
            detail.content = arr[2];
            String[] ARR2 = arr[0].split(" ");
            detail.date = ARR2[0];
            detail.time = ARR2[1];
            if (AppUtils.checkSessionExpired(strResult)){
                return null;
            }
            return detail;
        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetAttentionDetail(LoginContext, AttentionID);
            }
            return null;

        }


    }
    //ForeignFutureQuoteRequest
    public void ForeignFutureQuoteRequest(Context LoginContext,String p_strContract){
        String SOAP_ACTION = "http://fats.poems.com.hk/ATrader/FFQuoteRequest";
        String METHOD_NAME = "FFQuoteRequest";
        String NAMESPACE = "http://fats.poems.com.hk/ATrader/";
        String strResult="";
        String URL ="https://fats.broker.example/FFATrader/FFRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("contract", p_strContract );
        Request.addProperty("UserID", AppGlobals.AppState.poemsId);
        Request.addProperty("pwd", AppGlobals.AppState.jobId);
        Request.addProperty("nChannel", AppConstants.defaultId);
        Request.addProperty("SessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            AppUtils.checkSessionExpired(strResult);
        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                ForeignFutureQuoteRequest(LoginContext,p_strContract);
            }

        }

    }
    //DeletePriceAlert
    public String DeletePriceAlert(Context LoginContext,String p_strRefNo){
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/DeletePriceAlert";
        String METHOD_NAME = "DeletePriceAlert";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String strResult="";
        String URL ="https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        Request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        Request.addProperty("RefNo", p_strRefNo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            return strResult;

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return DeletePriceAlert(LoginContext,p_strRefNo);
            }
            // "-1" marks a failed call; a successful call returns whatever text the server sent.
            return "-1";

        }

    }


	
	public ArrayList<CategoryItem> GetForeignFutureCategoryList(Context context) {		
		String METHOD_NAME = "GetContractCategoryList";
		String NAMESPACE = "http://fats.broker.example/ATrader/";
		String URL = "https://fats.broker.example/FFATrader/FFRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("UserID", AppState.poemsId);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("SessionID", AppState.sessionId);
		
		// SoapEnvelope.VER11 sends the request as SOAP 1.1.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Asks ksoap2 for the .NET style of encoding that ASMX services read.
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ArrayList<CategoryItem> retArray = new ArrayList<CategoryItem>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = envelope.getResponse();
			
			String resultString = String.valueOf(responseString);

			// Returning null means the session expired. An empty list means there were no rows or
			// the call failed, so callers must tell null and empty apart.
			if(AppUtils.checkSessionExpired(resultString))
				return null;
			
			String delims = "~%~";
			String[] items = resultString.split(delims);
			
			for(String s: items)
			{
				// An empty response prints as "anyType{}". The scan stops when it reaches it.
				if(s.equals("anyType{}"))
					break;
				// Empty pieces, such as one left by a leading separator, are skipped.
				if(!s.equals("")){
					String[] c = s.split("~:~");
					CategoryItem ci = new CategoryItem();
					// c[0] is not read. Each row needs at least five fields, or the handler below
					// ends the scan.
					ci.categoryCode = c[1];
					ci.nameEn = c[2];
					ci.nameZh = c[3];
					ci.nameGb = c[4];
					retArray.add(ci);
				}
			}
			
		} catch (Exception e) {
			// On a failure the list keeps the rows parsed before the error. On SSLException the
			// method waits 500 ms and calls itself with the same arguments, and the list from that
			// call replaces this one.
			e.printStackTrace();
			
			if (e instanceof javax.net.ssl.SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					// sleep clears the interrupt status when it throws, so setting it again lets
					// callers still see the interrupt.
					Thread.currentThread().interrupt();
				}
				retArray = GetForeignFutureCategoryList(context);
			}
		}
		
		return retArray; 
	}
	
	public ArrayList<CommodityItem> GetForeignFutureCommodityList(Context context, String typeOfContract) {		
		String METHOD_NAME = "GetCommodityList";
		String NAMESPACE = "http://fats.broker.example/ATrader/";
		String URL = "https://fats.broker.example/FFATrader/FFRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("UserID", AppState.poemsId);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strContractType", typeOfContract);
		request.addProperty("SessionID", AppState.sessionId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ArrayList<CommodityItem> retArray = new ArrayList<CommodityItem>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = envelope.getResponse();
			
			String resultString = String.valueOf(responseString);
			
			if(AppUtils.checkSessionExpired(resultString))
				return null;
			
			String delims = "~%~";
			String[] items = resultString.split(delims);
			
			for(String s: items)
			{
				if(s.equals("anyType{}"))
					break;
				if(!s.equals("")){
					String[] c = s.split("~:~");
					CommodityItem ci = new CommodityItem();
					// The server's field order differs from the item's: commodityCode and c come
					// from c[3] and c[0]. Each row needs at least five fields.
					ci.commodityCode = c[3];
					ci.exchange = c[2];
					ci.c = c[0];
					ci.nameEn = ci.nameZh = ci.nameGb = c[1];
					ci.e = c[4];
					retArray.add(ci);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			if (e instanceof javax.net.ssl.SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				retArray = GetForeignFutureCommodityList(context, typeOfContract);
			}
		}
		
		return retArray; 
	}
	
	public ContractTypeFlags GetForeignFutureContractTypeList(Context context, String exchangeCode, String code) {
		String METHOD_NAME = "GetContractTypeList";
		String NAMESPACE = "http://fats.broker.example/ATrader/";
		String URL = "https://fats.broker.example/FFATrader/FFRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("UserID", AppState.poemsId);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strPatsExch", exchangeCode);
		request.addProperty("strPatsContractName", code);
		request.addProperty("SessionID", AppState.sessionId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ContractTypeFlags retArray = new ContractTypeFlags();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = envelope.getResponse();
			
			String resultString = String.valueOf(responseString);
			
			if(AppUtils.checkSessionExpired(resultString))
				return null;
			
			String delims = "~%~";
			String[] items = resultString.split(delims);
			
			for(String s: items)
			{
				if(s.equals("anyType{}"))
					break;
				if(!s.equals("")){
					String[] c = s.split("~:~");
					// The first field of each row is a type letter. F, C and P set the matching
					// flag, other letters are ignored, and a repeated letter changes nothing.
					if(c[0].equals("F")){
						retArray.hasFutures = true;
					}
					else if(c[0].equals("C")){
						retArray.hasCall = true;
					}
					else if(c[0].equals("P")){
						retArray.hasPut = true;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Reset so that a failure partway through the scan does not return flags set from only
			// part of the response.
			retArray = new ContractTypeFlags();
			if (e instanceof javax.net.ssl.SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				retArray = GetForeignFutureContractTypeList(context, exchangeCode, code);
			}
		}
		
		return retArray; 
	}
	
	public ArrayList<PaddedCode> GetForeignFutureExpiryDateList(Context context, 
			String exchangeCode, String code, String contractType) {
		String METHOD_NAME = "GetExpiryDateList";
		String NAMESPACE = "http://fats.broker.example/ATrader/";
		String URL = "https://fats.broker.example/FFATrader/FFRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("UserID", AppState.poemsId);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strPatsExch", exchangeCode);
		request.addProperty("strPatsContractName", code);
		request.addProperty("strContractType", contractType);
		request.addProperty("SessionID", AppState.sessionId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ArrayList<PaddedCode> retArray = new ArrayList<PaddedCode>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = envelope.getResponse();
			
			String resultString = String.valueOf(responseString);
			
			if(AppUtils.checkSessionExpired(resultString))
				return null;
			
			String delims = "~%~";
			String[] items = resultString.split(delims);
			
			for(String s: items)
			{
				if(s.equals("anyType{}"))
					break;
				if(!s.equals("")){
					String[] c = s.split("~:~");
					retArray.add(new PaddedCode(c[0], c[1]));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			if (e instanceof javax.net.ssl.SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				retArray = GetForeignFutureExpiryDateList(context, exchangeCode, code, contractType);
			}
		}
		
		return retArray; 
	}
	
	public ContractInfo GetForeignFutureContractCode(Context context, 
			String exchangeCode, String futureCode, String futureType,
			PaddedCode expiryDate, String strikePrice) {
		String METHOD_NAME = "GetContractCode";
		String NAMESPACE = "http://fats.broker.example/ATrader/";
		String URL = "https://fats.broker.example/FFATrader/FFRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("UserID", AppState.poemsId);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strPatsExch", exchangeCode);
		request.addProperty("strPatsContractName", futureCode);
		request.addProperty("strContractType", futureType);
		request.addProperty("nYear", expiryDate.primary);
		request.addProperty("nMonth", expiryDate.secondary);
		request.addProperty("dStrikePrice", strikePrice);
		request.addProperty("SessionID", AppState.sessionId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ContractInfo ci = new ContractInfo();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = envelope.getResponse();
			
			String resultString = String.valueOf(responseString);
			
			if(AppUtils.checkSessionExpired(resultString))
				return null;
			
			String delims = "~%~";
			String[] items = resultString.split(delims);
			
			for(String s: items)
			{
				// A response of only "anyType{}" gives an empty ContractInfo rather than null.
				if(s.equals("anyType{}")){
					ci = new ContractInfo();
					break;
				}
				if(!s.equals("")){
					String[] c = s.split("~:~");
					ci = new ContractInfo();
					ci.contractCode = c[0];
					ci.contractName = c[1];
					ci.expiry = new PaddedCode(c[2], c[3]);
					ci.exchangeCode = c[4];
					ci.contractType = c[5];
					ci.tradeUnit = c[6];
					ci.tickSize = c[7];
					ci.currency = c[8];
					// Also stores the account number in the shared AppGlobals.accountNo as a side
					// effect.
					ci.accountNo = AppGlobals.accountNo = c[9];
					ci.subFolder = c[10];
					
					// only the file name of the gdf file path is needed
					String filePath = c[11];
					// Keeps the text after the last backslash, so "dir\\X.gdf" gives "X.gdf". With
					// no backslash, lastIndexOf gives -1, +1 makes it 0, and the whole string is
					// kept.
					String gdfName = filePath.substring(filePath.lastIndexOf("\\")+1);
					// Each Java literal holds two backslashes, so a subfolder "S" and the name
					// "X.gdf" give \\RealTime\\S\\X.gdf.
					ci.path = "\\\\RealTime\\\\" + c[10] + "\\\\" + gdfName;
					// Only the first non-empty row is used. Any later rows are ignored.
					return ci;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards fields already set. Only an SSL retry can return a filled
			// result.
			ci = new ContractInfo();
			if (e instanceof javax.net.ssl.SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				ci = GetForeignFutureContractCode(context, exchangeCode, futureCode, futureType, expiryDate, strikePrice);
			}
		}
		
		return ci; 
	}
	
	public ArrayList<CommodityItem> GetForeignFutureCommodityListWithOption(Context context) {		
		String METHOD_NAME = "GetCommodityListWithOptions";
		String NAMESPACE = "http://fats.broker.example/ATrader/";
		String URL = "https://fats.broker.example/FFATrader/FFRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("UserID", AppState.poemsId);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("SessionID", AppState.sessionId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ArrayList<CommodityItem> retArray = new ArrayList<CommodityItem>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = envelope.getResponse();
			
			if(AppUtils.checkSessionExpired(String.valueOf(responseString)))
				return null;
			
			String resultString = String.valueOf(responseString);
			
			String delims = "~%~";
			String[] items = resultString.split(delims);
			
			for(String s: items)
			{
				if(s.equals("anyType{}"))
					break;
				if(!s.equals("")){
					String[] c = s.split("~:~");
					CommodityItem ci = new CommodityItem();
					ci.code = c[0];
					// The label joins the first two fields, so "A" and "B" give "A - B".
					ci.name = c[0] + " - " + c[1];
					ci.exchangeCode = c[2];
					ci.commodityType = c[3];
					retArray.add(ci);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			if (e instanceof javax.net.ssl.SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				retArray = GetForeignFutureCommodityListWithOption(context);
			}
		}
		
		return retArray; 
	}
	
	/**
	 * Fills in the passed ContractInfo in place, using its contractCode as the key.
	 */
	public ContractInfo GetForeignFutureContractDetailFromContractCode(Context context, ContractInfo ci) {		
		String METHOD_NAME = "GetContractDetailFromContractCode";
		String NAMESPACE = "http://fats.broker.example/ATrader/";
		String URL = "https://fats.broker.example/FFATrader/FFRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("UserID", AppState.poemsId);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strContractCode", ci.code);
		request.addProperty("SessionID", AppState.sessionId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = envelope.getResponse();
			
			String resultString = String.valueOf(responseString);
			
			if(AppUtils.checkSessionExpired(resultString))
				return null;
			
			String delims = "~%~";
			String[] items = resultString.split(delims);
			
			// Only the first row is read. It needs at least 16 fields; c[14] is the strike, which
			// the ticket asks the strike list around.
			String[] c = items[0].split("~:~");
			ci.code = c[0];
			ci.strikePrice = c[14];
			ci.exchangeName = c[6];
			ci.commodityName = c[7];
			ci.contractType = c[5];
			ci.expiry = new PaddedCode(c[2], c[3]);
			ci.exchange = c[4];
			ci.tradeUnit = c[8];
			ci.tickSize = c[9];
			ci.currency = c[10];
			ci.accountNo = AppGlobals.accountNo = c[11];
			ci.subFolder = c[12];
			
			String filePath = c[13];
			String gdfName = filePath.substring(filePath.lastIndexOf("\\")+1);
			ci.path = "\\\\RealTime\\\\" + c[12] + "\\\\" + gdfName;
			
			ci.lastTradeDate = c[15];
			
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof javax.net.ssl.SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				ci = GetForeignFutureContractDetailFromContractCode(context, ci);
			}
			else
				ci = new ContractInfo();
		}
		
		return ci; 
	}
	
	public ArrayList<AttentionDetail> GetAttentionList(Context context) {		
		String METHOD_NAME = "getAttentionList";
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		// Falls back to the other token when the main one is empty.
		String deviceToken = AppState.DeviceInfo.registrationId.equals("") ? AppState.DeviceInfo.jpushRegId : AppState.DeviceInfo.registrationId;
		request.addProperty("DeviceToken", deviceToken);
		
		request.addProperty("Accode", AppState.poemsId);
		// The Channel value depends on the same empty-token test as DeviceToken.
		String divideToken = AppState.DeviceInfo.registrationId.equals("") ? AppConstants.pushProvider : AppConstants.platformName;
		request.addProperty("Channel",divideToken);
		request.addProperty("AppID","1");
	
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ArrayList<AttentionDetail> retArray = new ArrayList<AttentionDetail>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = envelope.getResponse();
			
			String resultString = String.valueOf(responseString);
			
			if(AppUtils.checkSessionExpired(resultString))
				return null;
			
			String delims = "~%~";
			String[] items = resultString.split(delims);
			
			// There is no "anyType{}" or empty-row check here. Every piece is parsed as a row.
			for(String s: items)
			{
					AttentionDetail ci = new AttentionDetail();
					// The -1 limit keeps trailing empty fields, so a row that ends in empty values
					// still has c[1] and c[2]. The other parsers split without it and drop those
					// fields.
					String[] c = s.split("~:~", -1);
					ci.attentionId = c[0];
					ci.title = c[1];
					
					// The date and time are split on a single space, so "D T" gives date "D" and
					// time "T". A value without a space makes dateTime[1] throw, and the handler
					// then returns null.
					String dateTime[] = c[2].split(" ");
					ci.date = dateTime[0];
					ci.time = dateTime[1];
					
					retArray.add(ci);
			}
			
		} catch (Exception e) {
			// Set before the SSL check, so any non-SSL failure, including a malformed row, returns
			// null instead of a partial list.
			retArray = null;
			e.printStackTrace();
			
			if (e instanceof javax.net.ssl.SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				retArray = GetAttentionList(context);
			}
		}
		
		return retArray; 
	}
	
	/**
	 * Returns nothing. The results are stored in AppState.yieldList and AppState.zoneList.
	 */
	public void GetCCStockGTCValidDateList(Context context)
	{
		String METHOD_NAME = "CCGetGTCValidDateList";
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = envelope.getResponse();
			
			String resultString = String.valueOf(responseString);
			
			if(AppUtils.checkSessionExpired(resultString))
				return;
			
			String delims = "~%~";
			String[] items = resultString.split(delims);
			
			ArrayList<String> yield = new ArrayList<String>();
			ArrayList<String> zone = new ArrayList<String>();
			
			String[] c;
			for(String s: items)
			{
					// The two lists stay index-aligned: entry i of each comes from the same row.
					c = s.split("~:~", -1);
					yield.add(c[0]);
					zone.add(c[1]);
			}
			// Both lists are replaced together, and only after every row has been parsed. A
			// failure or an expired session leaves the previous lists in place.
			AppState.yieldList = yield;
			AppState.zoneList = zone;
		} catch (Exception e) {
			e.printStackTrace();
			
			if (e instanceof javax.net.ssl.SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				GetCCStockGTCValidDateList(context);
			}
		}
	}
	
	
	public String GetDefaultBankAcc(Context context) {
		// The result is "0" when the response is empty or the call fails, and null when the
		// session expired.
		String result = "0";
		
		String METHOD_NAME = "GetDefaultBankAcc";
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("SessionID", AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object responseString = envelope.getResponse();
			
			String resultString = String.valueOf(responseString);
			
			if(AppUtils.checkSessionExpired(resultString))
				return null;
			
			// "anyType{}" is the printed form of an empty response, which is reported as "0".
			if(resultString.equals("anyType{}"))
				result = "0";
			else
				result = String.valueOf(responseString);
		} 
		catch (Exception e) {
			e.printStackTrace();
			
			if (e instanceof javax.net.ssl.SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				result = GetDefaultBankAcc(context);
			}
		}
		
		return result; 
	}

	/*
	 * This applies to the whole class because the ordersByKey values are cast to
	 * ArrayList<ForeignOrderStatus> without a generic check.
	 */
	@SuppressWarnings("unchecked")
	
	public ArrayList<OrderStatus> GetForeignFutureOrderStatus(Context fContext, Integer nView, Integer nMode, Integer nOrder, String strOrderNbr) {
		
		//Request
		
		SoapObject request = new SoapObject("http://futures.broker.example/ATrader/", "FFAllOrder2_Apps");
	
		request.addProperty("accode", AppGlobals.AppState.accountCode);
		request.addProperty("UserID", AppGlobals.AppState.poemsId);
		request.addProperty("pwd", AppGlobals.AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("nView", nView);
		request.addProperty("nMode", nMode);
		request.addProperty("nOrder", nOrder);
		request.addProperty("lRefNo", strOrderNbr);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The endpoints are ASP.NET .asmx services, which expect ksoap2's .NET-style request
        // encoding.
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);
        
        // Timeout of 15000 ms for this call.
        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(fContext, "https://futures-api.broker.example/FFATrader/FFRM.asmx", 15000);
		
        try {
        	
        	// Declares UTF-8 in the request's XML prolog.
        	httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	httpTransport.call("http://futures.broker.example/ATrader/" + "FFAllOrder2_Apps", envelope);
        	
        	Object response = envelope.getResponse();
        	String strResponse = String.valueOf(response);
        	
        	// An expired session returns null, while other failures return an empty list, so
        	// callers must check for null before iterating.
        	if(AppUtils.checkSessionExpired(String.valueOf(response))){
        		return null;
        	}
    			
    		String[] strOutputData;
    		ArrayList<OrderStatus> newOrderList = new ArrayList<OrderStatus>();
    		
			// String.valueOf turns a null response into the text "null", so a missing result gives
			// an empty list instead of a parse error.
			if (!String.valueOf(response).equals("null")) {
				// flat list of fields, 25 per order
				strOutputData = String.valueOf(response).split("~:~");
				// Each order takes 25 consecutive fields, i to i+24. A trailing partial record
				// throws an index error, and the catch turns that into an empty list, so one short
				// record loses every order.
				for (int i = 0; i < strOutputData.length; i = i+25) {
					OrderStatus newItem = new OrderStatus();

					newItem.orderId = newItem.refNo = strOutputData[i];
					// the order this row belongs to (its own number on the order's row)
					newItem.orderNo = strOutputData[i+21];
					newItem.callPut = strOutputData[i+3];
					newItem.stockCode = newItem.contractCode = strOutputData[i+1];
					newItem.symbol = newItem.contract = strOutputData[i+7].toUpperCase();
					// Integer.valueOf throws on a non-numeric side field, which empties the whole
					// list.
					Integer nSideCode = newItem.action = Integer.valueOf(strOutputData[i+9]);	// 1 = buy, otherwise sell
					if(nSideCode == 1) {
						newItem.sideCode = nSideCode;
						newItem.side = ((AppConstants.TradeSideCode) null).buyCode;
					} else {
						newItem.sideCode = nSideCode;
						newItem.side = ((AppConstants.TradeSideCode) null).sellCode;
					}
					newItem.price = newItem.submitPrice = newItem.orderPrice = AppUtils.formatPrice(strOutputData[i+12]);
					newItem.amount = AppUtils.formatPrice(strOutputData[i+22]);
					
					newItem.quantity = newItem.submitQty = newItem.orderQty = strOutputData[i+10];
					newItem.filledQty = newItem.doneQty = strOutputData[i+11];
					// Despite the local name, this is quantity minus filled quantity. Quantity
					// "10" and filled "3" give 7.0, and Math.round returns a long, so the text is
					// "7" rather than "7.0".
					double filledQty = Double.valueOf(newItem.quantity).doubleValue() - Double.valueOf(newItem.filledQty).doubleValue();
					newItem.remainingQty = newItem.outstandingQty = newItem.unfilledQty = String.valueOf(Math.round(filledQty));
					
					newItem.time = newItem.submitTime = strOutputData[i+18];
					
					newItem.statusCode = strOutputData[i+8];
					// Unknown status codes leave the text blank rather than showing the raw code.
					if(newItem.statusCode.equals("RJ")) {
						newItem.statusText = fContext.getString(R.string.status_rj_zh);
					} else if(newItem.statusCode.equals("OP")) {
						newItem.statusText = fContext.getString(R.string.status_op_zh);
					} else if(newItem.statusCode.equals("OR")) {
						newItem.statusText = fContext.getString(R.string.status_or_zh);
					} else if(newItem.statusCode.equals("OS")) {
						newItem.statusText = fContext.getString(R.string.status_os_zh);
					} else if(newItem.statusCode.equals("PA")) {
						newItem.statusText = fContext.getString(R.string.status_pa_zh);
					} else if(newItem.statusCode.equals("PW")) {
						newItem.statusText = fContext.getString(R.string.status_pw_zh);
					} else if(newItem.statusCode.equals("DN")) {
						newItem.statusText = fContext.getString(R.string.status_dn_zh);
					} else if(newItem.statusCode.equals("WD")) {
						newItem.statusText = fContext.getString(R.string.status_wd_zh);
					} else if(newItem.statusCode.equals("WP")) {
						newItem.statusText = fContext.getString(R.string.status_wp_zh);
					} else if(newItem.statusCode.equals("PD")) {
						newItem.statusText = fContext.getString(R.string.status_pd_zh);
					} else if(newItem.statusCode.equals("SO")) {
						newItem.statusText = fContext.getString(R.string.status_so_zh);
					} else if(newItem.statusCode.equals("PE")) {
						newItem.statusText = fContext.getString(R.string.status_pe);						
					} else {
						newItem.statusText = "";
					}
					
					newItem.status = newItem.statusText;
					newItem.orderDate = strOutputData[i+4];
					newItem.expiry = new PaddedCode(strOutputData[i+6], strOutputData[i+5]);
					newItem.account = strOutputData[i+17];
					newItem.validity = strOutputData[i+15];
					
					// A blank average price is shown as "--" instead of being formatted.
					if(!AppUtils.hasValue(strOutputData[i+13])) {
						newItem.avgPrice = "--";
					} else {
						newItem.avgPrice = AppUtils.formatPrice(strOutputData[i+13]);
					}
					newItem.executedPrice = newItem.avgPrice;
					newItem.stopPrice = strOutputData[i+16];
					newItem.rejectReason = newItem.message = strOutputData[i+19];
					newItem.orderType = strOutputData[i+14];
					newItem.remarks = strOutputData[i+23];
					// Cancellable only for the exact value "Y".
					newItem.isCancellable = newItem.actionAllowed = strOutputData[i+24].equals("Y") ? true : false;
					newOrderList.add(newItem);
				}
			}
			return newOrderList;

        } catch (Exception e) {
        	e.printStackTrace();
        	
        	// Only an SSLException is retried: the thread waits 500 ms and the same request is
        	// sent again by recursion. Any other failure ends in an empty list.
        	if(e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					// Catching InterruptedException cleared the interrupt flag, so it is set again
					// here for callers to see. The retry below still runs.
					Thread.currentThread().interrupt();
				}
				return GetForeignFutureOrderStatus(fContext, nView, nMode, nOrder, strOrderNbr);
			}
        	
        	return new ArrayList<OrderStatus>();
        	
        }
        
	}
		
	public ArrayList<String> GetForeignFutureStrikePriceList(Context fContext, String lPatsExch, String lPatsContract, String strContractType, PaddedCode expiryDate, String strKerb) {
		
		SoapObject request = new SoapObject("http://futures.broker.example/ATrader/", "GetStrikePriceList");

		request.addProperty("UserID", AppGlobals.AppState.poemsId);
		request.addProperty("Pwd", AppGlobals.AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strPatsExch", lPatsExch);
		request.addProperty("strPatsContractName", lPatsContract);
		request.addProperty("strContractType", strContractType);
		request.addProperty("nYear", expiryDate.primary);
		request.addProperty("nMonth", expiryDate.secondary);
		request.addProperty("dStrikePrice", strKerb);
		request.addProperty("nStrikePriceMode", 0);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        
        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(fContext, "https://futures-api.broker.example/FFATrader/FFRM.asmx", 15000);
        
		// Created outside the try, so a non-SSL exception still returns the entries parsed before
		// it. An expired session returns null instead.
		ArrayList<String> strikePriceList = new ArrayList<String>();
		
		try {
			
			httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			httpTransport.call("http://futures.broker.example/ATrader/" + "GetStrikePriceList", envelope);
					
			Object response = envelope.getResponse();
			
			if(AppUtils.checkSessionExpired(String.valueOf(response))) {
				return null;
			} else {
				String strResponse = String.valueOf(response);
				
				// Records are split on "~%~" and fields on "~:~"; only the first field of each
				// record is kept, and empty records are skipped.
				String[] foStrikePrices = strResponse.split("~%~");
				for(String strData : foStrikePrices) {
					// ksoap2 renders an empty element as "anyType{}". That gives a single "--"
					// entry and stops reading.
					if(strData.equals("anyType{}")) {
						strikePriceList.add("--");
						break;
					} else if(!strData.equals("")) {
						String[] foStrikePriceData = strData.split("~:~");
						strikePriceList.add(foStrikePriceData[0]);
					}
				}
			
			}
			
        } catch (Exception e) {
			e.printStackTrace();
			
			if(e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetForeignFutureStrikePriceList(fContext, lPatsExch, lPatsContract, strContractType, expiryDate, strKerb);
			}
		}
		
		return strikePriceList;
	}
	
	/**
	 * Fills the account fields on AppGlobals.appState instead of returning them. An expired
	 * session leaves the earlier values in place. Any exception first resets them to blank or
	 * false, and an SSLException then retries.
	 */
	public void GetForeignStockAcctInfo(Context fContext) {
				
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetFSAccInfo");

		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("ComputerName", AppGlobals.AppState.computerName);
		request.addProperty("Channel", AppConstants.defaultId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
        
		HttpTransportSE httpTransport = SoapTransportFactory.createTransport(
				fContext, "https://stocks-api.broker.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);
    	
		try {
			httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			httpTransport.call("http://tempuri.org/MobileAppFSWS/" + "GetFSAccInfo", envelope);
			
			Object response = envelope.getResponse();
			
			if(AppUtils.checkSessionExpired(String.valueOf(response))) {
				return;
			} else {	
				@SuppressWarnings("unused")
				String strResponse = String.valueOf(response);
				
				String strAllResponse = String.valueOf(response);
				
				// Only the first "~%~" record is read. The -1 limit keeps trailing empty fields,
				// so indexes 8 to 11 exist even when the last values are blank.
				String[] foAccData = strAllResponse.split("~%~")[0].split("~:~", -1);
				
				// The foreign-stock ticket reads these: timeText (the account is set up), isReady
				// (US markets allowed), isLogged (US prices: field 10 contains "P" anywhere) and
				// isOpen (Singapore prices: field 11 contains "SG" anywhere).
				AppGlobals.AppState.timeText = foAccData[0];
				AppGlobals.AppState.isReady = foAccData[8].equals("Y");
				AppGlobals.AppState.isLogged = foAccData[10].contains("P");
				AppGlobals.AppState.isOpen = foAccData[11].contains("SG");

			}
        } catch (Exception e) {
				
			e.printStackTrace();
			
			// The reset runs before the SSL retry, so a retry that also fails still leaves these
			// defaults.
			AppGlobals.AppState.timeText = "";
			AppGlobals.AppState.isReady = false;
			AppGlobals.AppState.isLogged = false;
			AppGlobals.AppState.isOpen = false;
			
			if(e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					Thread.currentThread().interrupt();
				}
				GetForeignStockAcctInfo(fContext);
			}
		}
		
	}

	public ArrayList<ForeignStockBalance> GetForeignStockBalance(Context fContext) {
		
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetBalance_App");

		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
        
		HttpTransportSE httpTransport = SoapTransportFactory.createTransport(fContext, "https://stocks-api.broker.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);
        
		try {
			httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			httpTransport.call("http://tempuri.org/MobileAppFSWS/" + "GetBalance_App", envelope);
			
			Object response = envelope.getResponse();
			String strResponse = String.valueOf(response);
			
			// Unlike the futures order call, an expired session here gives an empty list, not
			// null.
			if(AppUtils.checkSessionExpired(String.valueOf(response))) {
				return new ArrayList<ForeignStockBalance>();
			} else {	
				
				String[] foBalanceItems = String.valueOf(response).split("~%~");
				
				ArrayList<ForeignStockBalance> balanceList;
				
				balanceList = new ArrayList<ForeignStockBalance>();
				for (String strItem: foBalanceItems) {
					// The -1 limit keeps trailing empty fields, so the remark at index 8 exists
					// even when blank. An empty response still forms one record of one field,
					// which throws and ends in an empty list.
					String[] foBalanceItemData = String.valueOf(strItem).split("~:~", -1);
					ForeignStockBalance balanceItem = new ForeignStockBalance();
					balanceItem.accountCode = foBalanceItemData[0];
					balanceItem.currency = balanceItem.stockCode = foBalanceItemData[1];
					balanceItem.balanceAmount = balanceItem.value = foBalanceItemData[2];
					balanceItem.availableAmount = foBalanceItemData[3];
					balanceItem.debitAmount = foBalanceItemData[4];
					balanceItem.creditAmount = foBalanceItemData[5];
					balanceItem.date = foBalanceItemData[6];
					balanceItem.statusCode = foBalanceItemData[7];
					// S and U are matched without regard to case; any other status code is shown
					// as received.
					if(balanceItem.statusCode.toUpperCase().equals("S")) {
						balanceItem.statusText = fContext.getString(R.string.done);
					} else if(foBalanceItemData[7].toUpperCase().equals("U")) {
						balanceItem.statusText = fContext.getString(R.string.outstanding);
					} else {
						balanceItem.statusText = balanceItem.statusCode;
					}
					balanceItem.remark = balanceItem.stockName = foBalanceItemData[8];
					balanceItem.lotSize = "1"; // a currency's balance: the code line shows the currency alone
					balanceList.add(balanceItem);
				}
			
				return balanceList;
			}
			
        } catch (Exception e) {
        	e.printStackTrace();
        	
        	if(e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetForeignStockBalance(fContext);
			}
        	
			return new ArrayList<ForeignStockBalance>();
        }
		
	}

	public ForeignStockBalanceSummary GetForeignStockBalanceSummary(Context fContext) {
		
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetBalanceSummary_App");

		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
        
		HttpTransportSE httpTransport = SoapTransportFactory.createTransport(fContext, "https://stocks-api.broker.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);
		
		try {
			httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			httpTransport.call("http://tempuri.org/MobileAppFSWS/" + "GetBalanceSummary_App", envelope);
			Object response = envelope.getResponse();
			String strResponse = String.valueOf(response);
			
			if(AppUtils.checkSessionExpired(String.valueOf(response))) {
				// Expired session and failure both give a blank ForeignStockBalanceSummary, so callers
				// cannot tell them apart.
				return new ForeignStockBalanceSummary();
			} else {	
				String strAllResponse = String.valueOf(response);
				
				String[] foBalanceItems = strAllResponse.split("~%~");
				String strBalanceRes = String.valueOf(foBalanceItems[0]);
				// Only the first record is read. The -1 limit keeps trailing blank fields, so
				// index 20 is reachable.
				String[] foBalanceItemData = strBalanceRes.split("~:~", -1);
				
				ForeignStockBalanceSummary balanceItem = new ForeignStockBalanceSummary();
				balanceItem.accountName = foBalanceItemData[0];
				balanceItem.accountType = foBalanceItemData[1];
				balanceItem.currency = foBalanceItemData[2];
				balanceItem.exchangeRate = foBalanceItemData[3];
				balanceItem.cashBalance = balanceItem.prevBalance = foBalanceItemData[4];
				balanceItem.marginBalance = balanceItem.marginValue = foBalanceItemData[5];
				balanceItem.totalValue = foBalanceItemData[6];
				balanceItem.marketValue = foBalanceItemData[7];
				balanceItem.pendingAmount = balanceItem.fundTransfer = foBalanceItemData[8];
				balanceItem.buyingPower = balanceItem.allowance = foBalanceItemData[9];
				balanceItem.creditLimit = balanceItem.loanLimit = foBalanceItemData[10];
				balanceItem.availableCredit = balanceItem.availableBal = foBalanceItemData[11];		
				balanceItem.outstandingAmount = balanceItem.cashFlow = foBalanceItemData[12];
				balanceItem.interestAmount = foBalanceItemData[13];
				balanceItem.feeAmount = foBalanceItemData[14];
				balanceItem.netAsset = foBalanceItemData[15];
				balanceItem.equity = foBalanceItemData[16];
				balanceItem.haircut = foBalanceItemData[17];
				balanceItem.maintenanceMargin = foBalanceItemData[18];
				balanceItem.callAmount = foBalanceItemData[19];
				balanceItem.excessAmount = balanceItem.totalAvailable = foBalanceItemData[20];

			
				return balanceItem;
			}
			
        } catch (Exception e) {
        	
        	e.printStackTrace();
        	
        	if(e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetForeignStockBalanceSummary(fContext);
			}
        	
			return new ForeignStockBalanceSummary();
			
        }
		
	}

	public ExpandableOrders GetForeignStockExpandableOrder(Context fContext, Integer sortColumn, Integer sortOrder, Integer isToday, Integer isSummary, String refNo) {
		
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetFSOrder_App");

		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("sortColumn", sortColumn);
		request.addProperty("sortOrder", sortOrder);
		request.addProperty("isToday", isToday);
		request.addProperty("isSummary", isSummary);
		request.addProperty("refNo", refNo);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE httpTransport = SoapTransportFactory.createTransport(fContext, "https://stocks-api.broker.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);
		
		ArrayList<ForeignOrderStatus> orderList = new ArrayList<ForeignOrderStatus>();
		ExpandableOrders expandableOrder = new ExpandableOrders();
		
		try {
			
			httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			httpTransport.call("http://tempuri.org/MobileAppFSWS/" + "GetFSOrder_App", envelope);
			
			Object response = envelope.getResponse();
			String strResponse = String.valueOf(response);

			if(AppUtils.checkSessionExpired(String.valueOf(response))) {
				return new ExpandableOrders();
			} else {	
				String strAllResponse = String.valueOf(response);
				
				String[] foBalanceItems = strAllResponse.split("~%~");
				for (String orderItemStr: foBalanceItems) {
					String[] orderItem = String.valueOf(orderItemStr).split("~:~", -1);
					ForeignOrderStatus newItem = new ForeignOrderStatus();
					
					// Indexes reach 50, so each record needs at least 51 fields. A shorter record
					// throws, and the whole call returns an empty ExpandableOrders.
					newItem.refNo = orderItem[0];
					newItem.accountCode = orderItem[1];
					newItem.statusCode = orderItem[6];
					newItem.rejectReason = orderItem[49];
					newItem.quantity = orderItem[11];
					newItem.sideCode = Integer.valueOf(orderItem[13]);
					// 1 maps to "B"; every other side value, including 0, maps to "S".
					newItem.side = newItem.sideCode == 1 ? "B" : "S";
					newItem.orderType = orderItem[14];
					
					// Numeric prices are formatted; non-numeric price text is kept as received.
					if(AppUtils.isDouble(orderItem[15])) {
						newItem.price = AppUtils.formatQuantityString(orderItem[15]);
					} else {
						newItem.price = orderItem[15];
					}
					
					newItem.orderQty = AppUtils.formatIntegerString(orderItem[17]);
					newItem.doneQty = AppUtils.formatIntegerString(orderItem[18]);

					newItem.time = orderItem[19];
					
					// difference of the raw quantities in fields 17 and 18, zero for withdrawn or rejected orders
					if(newItem.statusCode.equals("WD") || newItem.statusCode.equals("WP") || newItem.statusCode.equals("RJ")) { 
						newItem.unfilledQty = "0";
					} else {
						// Fields 17 and 18 of "1000" and "400" give "600" before formatting. Both
						// must be plain integers, because a decimal throws and empties the whole
						// result. Withdrawn and rejected orders skip this parse.
						newItem.unfilledQty = AppUtils.formatIntegerString(String.valueOf(Integer.valueOf(orderItem[17]).intValue()-Integer.valueOf(orderItem[18]).intValue())); 
					}	
					
					// OR orders leave validity unset, and the status check ignores case.
					if(!newItem.statusCode.toUpperCase().equals("OR")) {
						newItem.status = newItem.validity = orderItem[39];
					}
					
					newItem.groupKey = orderItem[22];
					newItem.stockCode = orderItem[27];
					newItem.stockName = orderItem[5];
					newItem.currency = orderItem[23];
					newItem.settleCurrency = orderItem[24];
					newItem.expiry = orderItem[28];
					newItem.exchange = orderItem[46];
					newItem.orderDate = orderItem[50];
					
					// Orders whose number (column 0) equals column 1 are always kept; other
					// orders are kept only with status DN. Kept rows are grouped by groupKey, and
					// keys lists each group once, in first-seen order.
					if(newItem.refNo.equals(newItem.accountCode) || (!newItem.refNo.equals(newItem.accountCode) && newItem.statusCode.equals("DN"))) {
						ArrayList<ForeignOrderStatus> groupOrders = (ArrayList<ForeignOrderStatus>) expandableOrder.ordersByKey.get(newItem.groupKey);
						if(groupOrders != null) {
							groupOrders.add(newItem);
						} else {
							ArrayList<ForeignOrderStatus> orders = new ArrayList<ForeignOrderStatus>();
							orders.add(newItem);
							expandableOrder.ordersByKey.put(newItem.groupKey, orders);
						}
						if(!expandableOrder.keys.contains(newItem.groupKey)) {
							expandableOrder.keys.add(newItem.groupKey);
						}	
					}
					
				}
			
				return expandableOrder;
				
			}
			
        } catch (Exception e) {
        	e.printStackTrace();
					
        	if(e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetForeignStockExpandableOrder(fContext, sortColumn, sortOrder, isToday, isSummary, refNo);
			}
        	
			return new ExpandableOrders();
        }

	}
	
	public ForeignStockItem GetForeignStockInfoByStockCode(Context fContext, String strStockCode) {

		SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetForeignStockInfoByStockCode");

		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("company_Code", strStockCode);
		request.addProperty("Channel", AppConstants.defaultId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
        
		HttpTransportSE httpTransport = SoapTransportFactory.createTransport(fContext, "https://stocks-api.broker.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);
         
		try {
			httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			httpTransport.call("http://tempuri.org/MobileAppFSWS/" + "GetForeignStockInfoByStockCode", envelope);
			Object response = envelope.getResponse();
			String strResponse = String.valueOf(response);
			
			if(AppUtils.checkSessionExpired(String.valueOf(response))) {
				return new ForeignStockItem();
			} else {	
				String[] foStockInfoData = strResponse.split("~%~");
				ArrayList<String> foStockInfoList = new ArrayList<String>(); 
				String strRealStockInfo = foStockInfoData[0];
				String[] each = strRealStockInfo.split("~:~", -1);
				
				ForeignStockItem stockItem = new ForeignStockItem();
				stockItem.stockCode = each[0];
				stockItem.stockName = each[1];
				stockItem.exchange = each[2];
				stockItem.currency = each[3];
				stockItem.board = each[4];
				stockItem.companyCode = each[5];
				stockItem.alternateCode = each[6];
				// In this layout code copies alternateCode; the PMP call builds it from two fields
				// instead.
				stockItem.code = stockItem.alternateCode;
				stockItem.sector = each[7];
				stockItem.listingStatus = each[8];
				// Tradable only when field 9 is exactly "T".
				stockItem.isTradable = each[9].equals("T");

				return stockItem;
				
			}
			
        } catch (Exception e) {
        	e.printStackTrace();
        	
        	if(e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetForeignStockInfoByStockCode(fContext, strStockCode);
			}
        	
			return new ForeignStockItem();
        }
		
	}
	
	public ForeignStockItem GetForeignStockInfoByStockCodePMP(Context fContext, String strStockCode) {
		
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "B2BGetForeignStockInfoByStockCodePMP");

		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("company_Code", strStockCode);
		request.addProperty("Channel", AppConstants.defaultId);
		request.addProperty("b2bcompany", "PH");
		request.addProperty("market", "");
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
        
		HttpTransportSE httpTransport = SoapTransportFactory.createTransport(fContext, "https://stocks-api.broker.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);
         
		try {
			httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			httpTransport.call("http://tempuri.org/MobileAppFSWS/" + "B2BGetForeignStockInfoByStockCodePMP", envelope);
			Object response = envelope.getResponse();
			String strResponse = String.valueOf(response);
			
			if(AppUtils.checkSessionExpired(String.valueOf(response))) {
				return new ForeignStockItem();
			} else {	
				String[] foStockInfoData = strResponse.split("~%~");
				ArrayList<String> foStockInfoList = new ArrayList<String>(); 
				String strRealStockInfo = foStockInfoData[0];
				String[] each = strRealStockInfo.split("~:~", -1);
				
				ForeignStockItem stockItem = new ForeignStockItem();
				stockItem.stockCode = each[0];
				stockItem.stockName = each[1];
				stockItem.exchange = each[2];
				stockItem.currency = each[3];
				// This layout has no board field, so from the company code on, the indexes are one
				// lower than in GetForeignStockInfoByStockCode.
				stockItem.companyCode = each[4];
				// Each "\\\\" literal is two backslash characters, so fields "A" and "B" give
				// \\A\\B.
				stockItem.code = "\\\\" + each[4] + "\\\\" + each[5];
				stockItem.sector = each[6];
				stockItem.listingStatus = each[7];
				stockItem.isTradable = each[8].equals("T");
				// Only the exact, case-sensitive text "True" enables the item.
				stockItem.isEnabled = each[9] != null && each[9].equals("True");
				// 10: the lot size; the ticket shows it and steps the quantity by it
				stockItem.lotSize = each[10];

				return stockItem;
				
			}
			
        } catch (Exception e) {
        	e.printStackTrace();
        	
        	if(e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return GetForeignStockInfoByStockCodePMP(fContext, strStockCode);
			}
        	
			return new ForeignStockItem();
        }
		
	}

	/*
	 * Each method sends one SOAP 1.1 call carrying the session fields from AppGlobals.SessionState and
	 * turns the text reply into app objects. Replies are records split by "~%~", with fields inside a
	 * record split by "~:~". A reply that checkSessionExpired flags yields an empty result, and an
	 * SSLException makes the method call itself again.
	 */
    /**
     * Returns the raw reply text. It returns "" both for an expired session and for any failure
     * other than SSLException, so callers cannot tell those cases apart.
     */
    public String GetForeignStockIsTradable(Context c,String ordState, String memberCode, String buyCurcode, String qty, String price){
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "IsTradable");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("CompanyCode", ordState);
        request.addProperty("Market", memberCode);
        request.addProperty("Currency", buyCurcode);
        // Grouping commas are removed from the quantity, so "1,000" is sent as "1000".
        request.addProperty("Qty", qty.replace(",",""));
        request.addProperty("LimitPrice", price);
        request.addProperty("lang",   AppGlobals.AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // ksoap2 flag for .NET asmx services, which changes how element namespaces are written.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/IsTradable";
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return "";
            else
                return String.valueOf(response);
        } catch (Exception e) {
            e.printStackTrace();
            // a failed TLS handshake is retried after a short pause
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // Restores the interrupt flag cleared by sleep so code further up can still
                    // see it. The retry below runs anyway.
                    Thread.currentThread().interrupt();
                }
                return GetForeignStockIsTradable(c,ordState, memberCode, buyCurcode, qty, price);
            }else{
                return "";
            }
        }
    }

    //GetForeignStockIsWithdrawable
    public Boolean GetForeignStockIsWithdrawable(Context c,String Market, String Status, String OrderId){
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "IsWithdrawable");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("Market", Market);
        request.addProperty("Status", Status);
        request.addProperty("OrderId", OrderId);

        String input = Market + "-" + Status + "-" + OrderId;

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/IsWithdrawable";
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return false;
            else
                return  String.valueOf(response).equals("T") ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetForeignStockIsWithdrawable(c,Market, Status, OrderId);
            }else{
                return false;
            }
        }
    }

    /**
     * Runs three calls in order: account info, market info, then the PMPIP base address.
     */
    public void GetForeignStockMarketInfo(Context c){
        GetForeignStockAcctInfo(c);

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetMarketInfo");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("Channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/GetMarketInfo";

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            // An expired session returns here, which skips the PMPIP call at the end. Any other
            // exception still falls through to it.
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return;
            else {
                String[] stringSplit = String.valueOf(response).split("~%~");
                // The shared list is replaced before parsing. An expired session keeps the old
                // list. A short record throws out of the loop, and that exception is caught, so
                // the list keeps only the records parsed before it.
                AppGlobals.AppState.orderList = new ArrayList<>();
                for(String stringItem : stringSplit){
                    // The -1 limit keeps trailing empty fields, so a record ending in blank
                    // columns still has all six indexes.
                    String[] itemSplit = String.valueOf(stringItem).split("~:~", -1);
                    MarketInfo marketItem = new MarketInfo();
                    marketItem.market = itemSplit[0];
                    marketItem.marketNameEN = itemSplit[1];
                    marketItem.marketNameZH = itemSplit[2];
                    marketItem.lotSizePrimary = itemSplit[3];
                    marketItem.currency = itemSplit[4];
                    marketItem.tradeInSoper = itemSplit[5];
                    AppGlobals.AppState.orderList.add(marketItem);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                GetForeignStockMarketInfo(c);
            }
        }
        GetForeignStockPMPIP(c);
    }

    /**
     * Returns one page of foreign-stock orders built from 51-field records (indexes up to 50). Any
     * record that fails to parse sends the call into the catch block, which returns an empty list,
     * so one bad record discards the whole page.
     */
    public ArrayList<ForeignOrderStatus> GetForeignStockOrder(Context c,Integer column,Integer order,Integer Today,Integer Summary,String refno){

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetFSOrder_App");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("sortColumn", column);
        request.addProperty("sortOrder", order);
        request.addProperty("isToday", Today);
        request.addProperty("isSummary",Summary);
        request.addProperty("refNo", refno);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/GetFSOrder_App";

        ArrayList<ForeignOrderStatus> resultString = new ArrayList<ForeignOrderStatus>();

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return new ArrayList<ForeignOrderStatus>();
            else
            {
                String[] stringSplit = String.valueOf(response).split("~%~");
                for (String s: stringSplit) {
                    String[] inner = s.split("~:~",-1);
                    ForeignOrderStatus fs = new ForeignOrderStatus();
                    fs.refNo = inner[0];
                    fs.originalOrderNo = inner[1];
                    fs.statusCode = inner[6];
                    fs.message = inner[49];
                    fs.quantity = inner[11];
                    fs.sideCode = Integer.valueOf(inner[13]);
                    // A trade side of 1 means buy; every other value is shown as sell.
                    fs.side = fs.sideCode ==  1 ? "B":"S";
                    fs.orderType = inner[14];

                    if(AppUtils.isDouble(inner[15])){
                        fs.orderPrice = AppUtils.formatQuantityString(inner[15]);
                    }else{
                        fs.orderPrice = inner[15];
                    }
                    fs.orderQty = AppUtils.formatIntegerString(inner[17]);
                    fs.doneQty = AppUtils.formatIntegerString(inner[18]);
                    fs.submitTime = inner[19];

                    // Withdrawn, partly withdrawn and rejected orders have nothing left to fill,
                    // so their remainder is forced to zero. Other orders use order minus executed
                    // quantity, e.g. 1000 - 300 = 700. Integer.valueOf throws if either field
                    // holds grouping commas.
                    if(fs.statusCode.equals("WD") || fs.statusCode.equals("WP") || fs.statusCode.equals("RJ"))
                    {
                        fs.remainingQty = "0";
                    }
                    else
                        fs.remainingQty = AppUtils.formatIntegerString(String.valueOf(Integer.valueOf(inner[17]) - Integer.valueOf(inner[18])));

                    // The comparison ignores case. For "OR" orders statusRemark is never assigned
                    // and keeps its default.
                    if(!fs.statusCode.toUpperCase().equals("OR"))
                        fs.statusText = fs.statusRemark = inner[39];

                    fs.marketCode = inner[22];
                    fs.stockCode = inner[27];
                    fs.executedPrice = inner[28];
                    fs.executeTime = inner[29];
                    fs.stockName = inner[5];
                    fs.averageOrderPrice = inner[46];
                    fs.remark = inner[50];

                    // orders whose two numbers differ are only listed once they are done
                    if(fs.refNo.equals(fs.originalOrderNo) || (!fs.refNo.equals(fs.originalOrderNo) && fs.statusCode.equals("DN"))) {
                        resultString.add(fs);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetForeignStockOrder(c,column, order, Today, Summary, refno);
            }else{
                return new ArrayList<>();
            }
        }
        return resultString;
    }
    public void GetForeignStockPMPIP(Context c){

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "B2BGetPMPIP");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("B2BCompany", "PH");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/B2BGetPMPIP";

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();

            // response holds the protocol and the host, joined into a base address
            String[] stringSplit = String.valueOf(response).split("~:~",-1);
            AppGlobals.foreignStockPmpUrl = stringSplit[0].toLowerCase() + "://" + stringSplit[1];

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                GetForeignStockPMPIP(c);
            }
        }
    }

    public ArrayList<ForeignStockPosition>  GetForeignStockPosition(Context c){

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetPosition_App");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/GetPosition_App";

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return new ArrayList<>();
            else {
                String[] stringSplit = String.valueOf(response).split("~%~");
                ArrayList<ForeignStockPosition> positionList = new ArrayList<ForeignStockPosition>();
                for (String s : stringSplit) {
                    String[] inner = s.split("~:~", -1);
                    ForeignStockPosition inds= new ForeignStockPosition();

                    inds.market = inner[0];
                    inds.code = inner[1];
                    inds.name = inner[2];
                    inds.companyNameZH = inner[3];
                    // Commas are removed before formatting, so "12,345.6" is parsed as 12345.6.
                    inds.marketValue = AppUtils.formatQuantityString(inner[4].replace(",",""));
                    inds.quantity = inner[5];
                    inds.avgPrice = inner[6];
                    inds.lastPrice = inner[7];
                    inds.pl = inner[8];
                    inds.plPercentage = inner[9];
                    inds.curcode = inner[10];


                    positionList.add(inds);

                }
                return  positionList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetForeignStockPosition(c);
            }else{
                return new ArrayList<>();
            }
        }
    }

    public TotalMarketValue GetForeignStockTotalMarketValue(Context c){

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetTotalMarketValue_App");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/GetTotalMarketValue_App";

        TotalMarketValue resultString = new TotalMarketValue();

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return new TotalMarketValue();
            else {
                // only the first record is used
                String[] inner = String.valueOf(String.valueOf(response).split("~%~")[0]).split("~:~", -1);
                TotalMarketValue inds = new TotalMarketValue();

                inds.marketValue = inner[0];
                inds.marginValue = inner[1];
                resultString = inds;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetForeignStockTotalMarketValue(c);
            }else{
                return new TotalMarketValue();
            }
        }
        return resultString;
    }

    public ArrayList<OrderStatusItem> GetHKStockAEOrderStatus(Context c, Integer column,Integer order){

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "GetAEOrderStatus_App");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("sortColumn", column);
        request.addProperty("sortOrder", order);
        request.addProperty("language", AppGlobals.AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetAEOrderStatus_App";

        ArrayList<OrderStatusItem> resultString = new ArrayList<>();

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            // This method alone returns null on an expired session, while its failure path returns
            // an empty list. Callers must handle both.
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return null;
            else
            {
                // String.valueOf turns a null reply into the text "null", so an empty reply yields
                // an empty list instead of a parse error.
                if(!String.valueOf(response).equals("null")) {
                    String[] stringSplit = String.valueOf(response).split("~%~");
                    for (String s : stringSplit) {
                        String[] inner = s.split("~:~");

                        OrderStatusItem qi = new OrderStatusItem();
                        qi.refNo = inner[0];
                        qi.buyCurcode = inner[15];
                        // strip the exchange decoration to get the plain numeric code
                        qi.stockCode = Integer.valueOf(inner[1].toUpperCase().replace("X", "").replace(".HK", "")).toString();
                        // Keeps the undecorated code as received, for display or resubmission.
                        qi.orderXorder = inner[1];

                        // The field at index 13 is the English name. Other languages use index 2
                        // and fall back to 13 when index 2 is blank.
                        if(AppGlobals.AppState.versionCode.equals("EN")){
                            qi.stockName = inner[13];
                        }else{
                            qi.stockName = inner[2].equals("")?inner[13]:inner[2];
                        }
                        qi.statusCode = inner[5];
                        qi.side = Integer.valueOf(inner[6]);
                        qi.sideText = qi.side == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                        qi.price = inner[7];
                        qi.qty = AppUtils.formatIntegerString(inner[18]);
                        qi.doneQty = AppUtils.formatIntegerString(inner[9]);
                        qi.orderQty = AppUtils.formatIntegerString(inner[8]);
                        qi.orderTime = inner[20];
                        // A reference code not listed here gives an empty status text.
                        qi.statusText = qi.statusCode.equals("RJ") ? c.getString(R.string.status_rj_zh) :
                                qi.statusCode.equals("OP") ? c.getString(R.string.status_op_zh) :
                                        qi.statusCode.equals("OR") ? c.getString(R.string.status_or_zh) :
                                                qi.statusCode.equals("OS") ? c.getString(R.string.status_os_zh) :
                                                        qi.statusCode.equals("PA") ? c.getString(R.string.status_pa_zh) :
                                                                qi.statusCode.equals("PW") ? c.getString(R.string.status_pw_zh) :
                                                                        qi.statusCode.equals("DN") ? c.getString(R.string.status_dn_zh) :
                                                                                qi.statusCode.equals("WD") ? c.getString(R.string.status_wd_zh) :
                                                                                        qi.statusCode.equals("WP") ? c.getString(R.string.status_wp_zh) :
                                                                                                qi.statusCode.equals("PD") ? c.getString(R.string.status_pd_zh) :
                                                                                                        qi.statusCode.equals("SO") ? c.getString(R.string.status_so_zh) :
                                                                                                                qi.statusCode.equals("PE") ? c.getString(R.string.status_pe) :
                                                                                                                        qi.statusCode.equals("MO") ? c.getString(R.string.status_mo) :
                                                                                                                                qi.statusCode.equals("PM") ? c.getString(R.string.status_pm) : "";
                        qi.orderExchange = inner[11];
                        qi.remark = inner[12];
                        qi.exchangeOrderId =
                                AppUtils.isPositiveNumber(inner[14]) ?  inner[14] : "--";
                        qi.exchangeInfo = true;


                        resultString.add(qi);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetHKStockAEOrderStatus(c,column,order);
            }else{
                return new ArrayList<>();
            }
        }
        return resultString;
    }

    

	/*
	 * Wraps SOAP calls to one asmx endpoint. Session values come from AppState.current, and answers
	 * are delimited text: records are separated by "~%~" and fields by "~:~".
	 */
	
//--------------------------------------------------------------- Orders -------------------------------------------------------------------------------------------
	public ArrayList<OrderStatusItem> GetHKStockAEOrderStatusDetails(Context context, String oriRefNo){
	    final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
	    final String METHOD = "GetAEOrderStatusDetails_App";
		
		ArrayList<OrderStatusItem> orderList;
		SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD);
		
		soapRequest.addProperty("PoemsID", AppState.poemsId);
		soapRequest.addProperty("sessionID", AppState.sessionId);
		soapRequest.addProperty("ref_no", oriRefNo);
		soapRequest.addProperty("market", "HK");
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 serializes the request in the form a .NET asmx service expects.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapRequest);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, "https://api.example/MobileAppWS/STOCKRM.asmx", 15000);   
		try {
		    // Adds an XML declaration with UTF-8 encoding to the request body.
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    // The SOAP action is namespace plus method name, and it must match the service's
		    // declared action.
		    androidHttpTransport.call(NAMESPACE+METHOD, soapEnvelope);   
		    Object response = soapEnvelope.getResponse();
		    if(AppUtils.checkSessionExpired(String.valueOf(response))){
		    	// Returns null only on session expiry. Other non-SSL failures return an empty
		    	// list, so callers can tell the two apart.
		    	return null;
		    }

		    orderList = new ArrayList<OrderStatusItem>();
		    // String.valueOf(null) yields "null", so a missing response gives an empty list, not a
		    // parse of the text "null".
		    if(!String.valueOf(response).equals("null")){
			    String[] result = String.valueOf(response).split("~%~");
				for(String item : result){	
					// The -1 limit keeps trailing empty fields, so fixed indexes up to i[22] stay
					// valid when the last columns are blank.
					String[] i = item.split("~:~", -1);
					
					OrderStatusItem OSItem = new OrderStatusItem();
					OSItem.refNo = i[0];
					OSItem.stockCode = i[1];
					// With "EN", the name always comes from i[21]. Otherwise i[2] is used unless
					// it is empty, then i[21].
					if(AppState.versionCode.equals("EN")){
						OSItem.name = i[21];
					}else{
						if (i[2].equals("")){
							OSItem.name = i[21];
						}else{
							OSItem.name = i[2];
						}
					}
					OSItem.statusCode = i[7];
					// A non-integer side field throws and ends the whole call through the catch,
					// not just this row.
					OSItem.side = Integer.valueOf(i[5]);
					// Only side code 1 is a buy; any other value is treated as a sell.
					OSItem.sideText = (OSItem.side == 1) ? TradeSide.buy : TradeSide.sell;
					OSItem.orderType = i[8];
					OSItem.orderQty = AppUtils.formatIntegerString(i[4]);
					OSItem.doneQty = AppUtils.formatIntegerString(i[10]);
					// Remaining is computed as order minus filled quantity. Math.round returns a
					// long, so "1000" and "400" give "600", not "600.0", before formatting.
					OSItem.remainingQty = AppUtils.formatIntegerString(String.valueOf(Math.round(Double.valueOf(i[4]) - Double.valueOf(i[10]))));
					
					// Stays empty for any status code not listed below.
					String statusText = "";
					if(OSItem.statusCode.equals("RJ")){
						statusText = context.getString(R.string.status_rj_zh);
					}else if(OSItem.statusCode.equals("OP")){
						statusText = context.getString(R.string.status_op_zh);
					}else if(OSItem.statusCode.equals("OR")){
						statusText = context.getString(R.string.status_or_zh);
					}else if(OSItem.statusCode.equals("OS")){
						statusText = context.getString(R.string.status_os_zh);
					}else if(OSItem.statusCode.equals("PA")){
						statusText = context.getString(R.string.status_pa_zh);
					}else if(OSItem.statusCode.equals("PW")){
						statusText = context.getString(R.string.status_pw_zh);
					}else if(OSItem.statusCode.equals("DN")){
						statusText = context.getString(R.string.status_dn_zh);
					}else if(OSItem.statusCode.equals("WD")){
						statusText = context.getString(R.string.status_wd_zh);
					}else if(OSItem.statusCode.equals("WP")){
						statusText = context.getString(R.string.status_wp_zh);
					}else if(OSItem.statusCode.equals("PD")){
						statusText = context.getString(R.string.status_pd_zh);
					}else if(OSItem.statusCode.equals("SO")){
						statusText = context.getString(R.string.status_so_zh);
					}else if(OSItem.statusCode.equals("PE")){
						statusText = context.getString(R.string.status_pe);
					}else if(OSItem.statusCode.equals("MO")){
						statusText = context.getString(R.string.status_mo);
					}else if(OSItem.statusCode.equals("PM")){
						statusText = context.getString(R.string.status_pm);
					}
					
					OSItem.statusText = statusText;
					OSItem.price = i[11];
					OSItem.value = i[12];
					if(OSItem.refNo.equals(oriRefNo)){
						// Both branches give the same result: i[9] when i[20] is a positive
						// number, otherwise "--".
						OSItem.memo = (AppUtils.isPositiveNumber(i[20])) ? i[9] : "--";
					}else{
						OSItem.memo = (AppUtils.isPositiveNumber(i[20])) ? i[9] : "--";
					}					
					OSItem.remark = i[22];
					OSItem.enabled = true;

					orderList.add(OSItem);
				}
		    }
		    
		    return orderList;

		} catch (Exception e) {
		    e.printStackTrace();
		    // On SSLException, waits 500 ms and repeats the same request with the same arguments.
		    // Every other exception falls through to an empty result.
		    if(e instanceof SSLException){
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					// Restores the interrupt flag that sleep cleared, so callers can still see the
					// interruption.
					Thread.currentThread().interrupt();
				}
		    	// The retry runs on the calling thread, so its time adds to that thread's wait.
		    	return GetHKStockAEOrderStatusDetails(context,oriRefNo);
		    }else{
		    	orderList = new ArrayList<OrderStatusItem>();
		    	return orderList;
		    }
		}		
	}
	
	public ArrayList<OrderStatusItem> GetHKStockAEOrderStatusDetailsWithCCOrders(Context context, String oriRefNo, String market){
		final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		final String METHOD = "CCGetAEOrderStatusDetailsWithCCOrders_App";
		
		ArrayList<OrderStatusItem> orderList;
		SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD);
		
		soapRequest.addProperty("PoemsID", AppState.poemsId);
		soapRequest.addProperty("sessionID", AppState.sessionId);
		soapRequest.addProperty("ref_no", oriRefNo);
		soapRequest.addProperty("Market", market);
		// The language is also sent, so the server can localise fields, besides the client-side
		// name choice below.
		soapRequest.addProperty("language", AppState.versionCode);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapRequest);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, "https://api.example/MobileAppWS/STOCKRM.asmx", 15000);   
		try {
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    androidHttpTransport.call(NAMESPACE+METHOD, soapEnvelope);   
		    Object response = soapEnvelope.getResponse();
		    if(AppUtils.checkSessionExpired(String.valueOf(response))){
		    	return null;
		    }

		    orderList = new ArrayList<OrderStatusItem>();
		    if(!String.valueOf(response).equals("null")){
			    String[] result = String.valueOf(response).split("~%~");
				for(String item : result){	
					String[] i = item.split("~:~", -1);
					
					OrderStatusItem OSItem = new OrderStatusItem();
					OSItem.refNo = i[0];
					// Uppercases, strips "X" and the ".HK", ".SH" and ".SZ" suffixes, then parses
					// as Integer to drop leading zeros, e.g. "00700.HK" becomes "700". A
					// non-numeric remainder throws NumberFormatException, so the catch returns an
					// empty list.
					OSItem.stockCode = String.valueOf(Integer.valueOf(i[1].toUpperCase().replace("X", "").replace(".HK", "").replace(".SH", "").replace(".SZ", "")));
					// Keeps the untouched code, because stockCode has lost its suffix and leading
					// zeros.
					OSItem.rawCode = i[1];
					if(AppState.versionCode.equals("EN")){
						OSItem.name = i[21];
					}else{
						if (i[2].equals("")){
							OSItem.name = i[21];
						}else{
							OSItem.name = i[2];
						}
					}
					OSItem.statusCode = i[7];
					OSItem.side = Integer.valueOf(i[5]);
					OSItem.sideText = (OSItem.side == 1) ? TradeSide.buy : TradeSide.sell;
					OSItem.orderPrice = i[8];
					OSItem.orderQuantity = AppUtils.formatIntegerString(i[4]);
					OSItem.quantity = AppUtils.formatIntegerString(i[10]);
					OSItem.remainingQty = AppUtils.formatIntegerString(String.valueOf(Math.round(Double.valueOf(i[4]) - Double.valueOf(i[10]))));
					
					if(OSItem.statusCode.equals("RJ")){
						OSItem.statusText = context.getString(R.string.status_rj_zh);
					}else if(OSItem.statusCode.equals("OP")){
						OSItem.statusText = context.getString(R.string.status_op_zh);
					}else if(OSItem.statusCode.equals("OR")){
						OSItem.statusText = context.getString(R.string.status_or_zh);
					}else if(OSItem.statusCode.equals("OS")){
						OSItem.statusText = context.getString(R.string.status_os_zh);
					}else if(OSItem.statusCode.equals("PA")){
						OSItem.statusText = context.getString(R.string.status_pa_zh);
					}else if(OSItem.statusCode.equals("PW")){
						OSItem.statusText = context.getString(R.string.status_pw_zh);
					}else if(OSItem.statusCode.equals("DN")){
						OSItem.statusText = context.getString(R.string.status_dn_zh);
					}else if(OSItem.statusCode.equals("WD")){
						OSItem.statusText = context.getString(R.string.status_wd_zh);
					}else if(OSItem.statusCode.equals("WP")){
						OSItem.statusText = context.getString(R.string.status_wp_zh);
					}else if(OSItem.statusCode.equals("PD")){
						OSItem.statusText = context.getString(R.string.status_pd_zh);
					}else if(OSItem.statusCode.equals("SO")){
						OSItem.statusText = context.getString(R.string.status_so_zh);
					}else if(OSItem.statusCode.equals("PE")){
						OSItem.statusText = context.getString(R.string.status_pe);
					}else if(OSItem.statusCode.equals("MO")){
						OSItem.statusText = context.getString(R.string.status_mo);
					}else if(OSItem.statusCode.equals("PM")){
						OSItem.statusText = context.getString(R.string.status_pm);
					}else{
						OSItem.statusText = "";
					}
					
					OSItem.submitTime = i[11];
					OSItem.executedTime = i[12];
					if(OSItem.refNo.equals(oriRefNo)){
						OSItem.priceText = (AppUtils.isPositiveNumber(i[20])) ? i[9] : "--";
					}else{
						OSItem.priceText = (AppUtils.isPositiveNumber(i[20])) ? i[9] : "--";
					}					
					OSItem.remark = i[22];
					
					// Index 24 requires this response to have at least 25 fields per record. A
					// shorter record throws and the whole list comes back empty.
					OSItem.parentRefNo = i[24];
					
					OSItem.canTrade = true;

					orderList.add(OSItem);
				}
		    }
		    
		    return orderList;

		} catch (Exception e) {
		    e.printStackTrace();
		    if(e instanceof SSLException){
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
		    	return GetHKStockAEOrderStatusDetailsWithCCOrders(context, oriRefNo, market);
		    }else{
		    	orderList = new ArrayList<OrderStatusItem>();
		    	return orderList;
		    }
		}		
	}
	
	public OrderStatusGroups GetHKStockAEOrderStatusWithCCOrders(Context context, Integer sortColumn, Integer sortOrder){
		final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		final String METHOD = "CCGetAEOrderStatusWithCCOrders_App";
		
		ArrayList<OrderStatusItem> orderList;
		SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD);
		
		soapRequest.addProperty("PoemsID", AppState.poemsId);
		soapRequest.addProperty("sessionID", AppState.sessionId);
		soapRequest.addProperty("sortColumn", sortColumn);
		soapRequest.addProperty("sortOrder", sortOrder);
		soapRequest.addProperty("language", AppState.versionCode);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapRequest);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, "https://api.example/MobileAppWS/STOCKRM.asmx", 15000);   
		
		orderList = new ArrayList<OrderStatusItem>();
		OrderStatusGroups orderGroups = new OrderStatusGroups();
		
		try {
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    androidHttpTransport.call(NAMESPACE+METHOD, soapEnvelope);   
		    Object response = soapEnvelope.getResponse();
		    if(AppUtils.checkSessionExpired(String.valueOf(response))){
		    	// Session expiry returns empty groups, so callers cannot tell it apart from an
		    	// empty or failed query.
		    	return new OrderStatusGroups();
		    }
		    
		    // There is no "null" check here. A null response is parsed as the single field "null",
		    // the first index past 0 throws, and the catch returns empty groups.
		    String[] result = String.valueOf(response).split("~%~");
			for(String item : result){
				String[] i = item.split("~:~", -1);
				
				OrderStatusItem OSItem = new OrderStatusItem();
				OSItem.refNo = i[0];
				OSItem.parentRefNo = i[15];
				OSItem.stockCode = String.valueOf(Integer.valueOf(i[1].toUpperCase().replace("X", "").replace(".HK", "").replace(".SH", "").replace(".SZ", "")));
				OSItem.rawCode = i[1];
				if(AppState.versionCode.equals("EN")){
					OSItem.name = i[13];
				}else{
					if (i[2].equals("")){
						OSItem.name = i[13];
					}else{
						OSItem.name = i[2];
					}
				}
				OSItem.statusCode = i[5];
				OSItem.side = Integer.valueOf(i[6]);
				OSItem.sideText = (OSItem.side == 1) ? TradeSide.buy : TradeSide.sell;
				OSItem.price = i[7];
				OSItem.orderQty = AppUtils.formatIntegerString(i[18]);
				OSItem.doneQty = AppUtils.formatIntegerString(i[9]);
				// This response carries the remaining quantity directly in i[8] instead of
				// deriving it. Its field layout differs from the detail calls, e.g. status is i[5]
				// here, not i[7].
				OSItem.remainingQty = AppUtils.formatIntegerString(i[8]);
				OSItem.dateTime = i[20];
				
				if(OSItem.statusCode.equals("RJ")){
					OSItem.statusText = context.getString(R.string.status_rj_zh);
				}else if(OSItem.statusCode.equals("OP")){
					OSItem.statusText = context.getString(R.string.status_op_zh);
				}else if(OSItem.statusCode.equals("OR")){
					OSItem.statusText = context.getString(R.string.status_or_zh);
				}else if(OSItem.statusCode.equals("OS")){
					OSItem.statusText = context.getString(R.string.status_os_zh);
				}else if(OSItem.statusCode.equals("PA")){
					OSItem.statusText = context.getString(R.string.status_pa_zh);
				}else if(OSItem.statusCode.equals("PW")){
					OSItem.statusText = context.getString(R.string.status_pw_zh);
				}else if(OSItem.statusCode.equals("DN")){
					OSItem.statusText = context.getString(R.string.status_dn_zh);
				}else if(OSItem.statusCode.equals("WD")){
					OSItem.statusText = context.getString(R.string.status_wd_zh);
				}else if(OSItem.statusCode.equals("WP")){
					OSItem.statusText = context.getString(R.string.status_wp_zh);
				}else if(OSItem.statusCode.equals("PD")){
					OSItem.statusText = context.getString(R.string.status_pd_zh);
				}else if(OSItem.statusCode.equals("SO")){
					OSItem.statusText = context.getString(R.string.status_so_zh);
				}else if(OSItem.statusCode.equals("PE")){
					OSItem.statusText = context.getString(R.string.status_pe);
				}else if(OSItem.statusCode.equals("MO")){
					OSItem.statusText = context.getString(R.string.status_mo);
				}else if(OSItem.statusCode.equals("PM")){
					OSItem.statusText = context.getString(R.string.status_pm);
				}else{
					OSItem.statusText = "";
				}
				
				OSItem.amount = i[11];
				OSItem.expiryDate = i[12];

				// Here the memo is i[14] itself, and only when it is a positive number.
				OSItem.memo = (AppUtils.isPositiveNumber(i[14])) ? i[14] : "--";

				OSItem.market = i[29];
				// This layout needs at least 33 fields per record for groupId (i[29]) and
				// extraInfo (i[32]).
				OSItem.extraInfo = i[32];
				OSItem.enabled = true;

				// Parent orders, and child orders that are done, are grouped by their group id
				if(OSItem.refNo.equals(OSItem.parentRefNo) || (!OSItem.refNo.equals(OSItem.parentRefNo) && OSItem.statusCode.equals("DN"))){
					// Rows that fail the filter above, such as child orders not yet done, are
					// dropped and appear in no group.
					ArrayList<OrderStatusItem> groupItem = orderGroups.ordersByGroup.get(OSItem.market);
					if(groupItem != null){
						groupItem.add(OSItem);
					}else{
						groupItem = new ArrayList<OrderStatusItem>();
						groupItem.add(OSItem);
						orderGroups.ordersByGroup.put(OSItem.market, groupItem);
					}
					
					// groupNames records each group id once, in the order first seen, so groups
					// follow the server's row order for the requested sort.
					if(!orderGroups.groupNames.contains(OSItem.market)){
						orderGroups.groupNames.add(OSItem.market);						
					}
				}

			}
		    
		    return orderGroups;

		} catch (Exception e) {
		    e.printStackTrace();
		    if(e instanceof SSLException){
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
		    	return GetHKStockAEOrderStatusWithCCOrders(context, sortColumn, sortOrder);
		    }else{
		    	return new OrderStatusGroups();
		    }
		}
	}
//---------------------------------------------------------------- End Orders --------------------------------------------------------------------------------------

	public void GetHKStockAccInfo(Context context){
	    final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
	    final String METHOD = "getAccountInfo_App";
		
		SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD);
		
		soapRequest.addProperty("PoemsID", AppState.poemsId);
		soapRequest.addProperty("sessionID", AppState.sessionId);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapRequest);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, "https://api.example/MobileAppWS/STOCKRM.asmx", 15000);   
		try {
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    androidHttpTransport.call(NAMESPACE+METHOD, soapEnvelope);   
		    Object response = soapEnvelope.getResponse();
		    // On session expiry or a non-SSL failure, AppState is left unchanged.
		    if(!AppUtils.checkSessionExpired(String.valueOf(response))){
			    // Text "anyType{}" is removed first so those fields read as empty strings. The -1
			    // limit keeps trailing empties so result[4] exists.
			    String[] result = String.valueOf(response).replace("anyType{}", "").split("~:~", -1);
				AppState.lastSymbol = result[3];
				AppState.addressText = result[4];
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		    if(e instanceof SSLException){
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
		    	// On retry, AppState is filled by the repeated call. This method returns nothing
		    	// either way.
		    	GetHKStockAccInfo(context);
		    }
		}
	}

//--------------------------------------------------------------- Quote -----------------------------------------------------------------------------------------
	
	public Boolean GetHKStockAllBidSize(Context context){
	    final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
	    final String METHOD = "getHKAllBidSize";
		
		SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapRequest);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, "https://api.example/MobileAppWS/STOCKRM.asmx", 15000);   
		try {
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    androidHttpTransport.call(NAMESPACE+METHOD, soapEnvelope);   
		    Object response = soapEnvelope.getResponse();
		    if(AppUtils.checkSessionExpired(String.valueOf(response))){
		    	return false;
		    }
			
			String[] result = String.valueOf(response).split("~%~");
			ArrayList<BidSizeLevel> quoteList = new ArrayList<BidSizeLevel>();
			
			for(String item : result){
				BidSizeLevel bidSize = new BidSizeLevel();
				// Without a -1 limit, trailing empty fields are dropped, so this array can be
				// shorter than the record.
				String[] i = item.split("~:~");
	    		
				// The isDouble fallbacks cover fields that are present but not numeric: tick size
				// defaults to 0.01, volumes to 0.
				bidSize.priceTick = AppUtils.isDouble(i[0])   ? Double.valueOf(i[0]) : Double.valueOf(0.01);
				bidSize.lowerBound = AppUtils.isDouble(i[1])   ? Double.valueOf(i[1]) : Double.valueOf(0);
				bidSize.upperBound = AppUtils.isDouble(i[2])   ? Double.valueOf(i[2]) : Double.valueOf(0);
	    		
	    		quoteList.add(bidSize); 
			}
			
			// The whole list is replaced only after every row parsed. A failure part way leaves
			// the previous quoteList in place.
			AppState.quoteList = quoteList;
			
			// These follow-up results are not checked, so true reflects only the bid size table.
			GetHKStockBidSizeException(context);
			GetSpreadTableByType(context);
			
			return true;
		} catch (Exception e) {
		    e.printStackTrace();
		    if(e instanceof SSLException){
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
		    	// Retries the full chain, including the two follow-up calls made after a
		    	// successful parse.
		    	return GetHKStockAllBidSize(context);
		    }else{
		    	return false;
		    }
		}
	}
	
	public Boolean GetHKStockBidSizeException(Context context){
	    final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
	    final String METHOD = "getHKBidSizeException";
		
		SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapRequest);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, "https://api.example/MobileAppWS/STOCKRM.asmx", 15000);   
		try {
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    androidHttpTransport.call(NAMESPACE+METHOD, soapEnvelope);   
		    Object response = soapEnvelope.getResponse();
		    if(AppUtils.checkSessionExpired(String.valueOf(response))){
		    	return false;
		    }
			
			String[] result = String.valueOf(response).split("~%~");
			HashMap<String, String> nonAutomationList = new HashMap<String, String>();
			
			for(String item : result){
				String[] i = item.split("~:~");
				// When a key repeats, the first value wins.
				if (!nonAutomationList.containsKey(i[0])){
					nonAutomationList.put(i[0], i[1]);
				}
			}
			
			// Replaces symbolMap as a whole, after all rows have parsed.
			AppState.symbolMap = nonAutomationList;

			return true;
		} catch (Exception e) {
		    e.printStackTrace();
		    if(e instanceof SSLException){
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
		    	return GetHKStockBidSizeException(context);
		    }else{
		    	return false;
		    }
		}
	}

	public Boolean GetHKStockCCIsAmendable(Context context, String refNo, String CCOITagLine){
	    final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
	    final String METHOD = "CCIsAmendable";
		
		SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD);
		
		soapRequest.addProperty("PoemsID", AppState.poemsId);
		soapRequest.addProperty("sessionID", AppState.sessionId);
		soapRequest.addProperty("Ref_no", refNo);
		// The CCOITagLine argument is sent under the "Market" property name.
		soapRequest.addProperty("Market", CCOITagLine);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapRequest);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, "https://api.example/MobileAppWS/STOCKRM.asmx", 15000);   
		
		try {
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    androidHttpTransport.call(NAMESPACE+METHOD, soapEnvelope);   
		    Object response = soapEnvelope.getResponse();
		    
		    if(AppUtils.checkSessionExpired(String.valueOf(response))){
		    	return false;
		    }

		    // Only the exact text "T" means amendable. Expiry, any other text and non-SSL errors
		    // all give false.
		    return (String.valueOf(response).equals("T")) ? true : false;

		} catch (Exception e) {
		    e.printStackTrace();
		    if(e instanceof SSLException){
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
		    	return GetHKStockCCIsAmendable(context, refNo, CCOITagLine);
		    }else{
		    	return false;
		    }
		}		
	}
	
//---------------------------------------------------------------- End Quote --------------------------------------------------------------------------------------
	

	/*
	 * SOAP calls to the stock service. Every request carries PoemsID and sessionID from AppState.
	 * HttpTransportSE.call blocks on the network, so these methods must not run on the Android main
	 * thread.
	 */
    // <----HK Stock---->

    public Boolean GetHKStockCCIsWithdrawable(Context parent, String ref, String market) {
        String METHOD_NAME = "CCIsWithdrawable";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("Ref_no", ref);
        request.addProperty("Market", market);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The .asmx endpoint is an ASP.NET service, and ksoap2 needs dotNet set to use the
        // encoding that such services bind parameters from.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            // Sends an explicit UTF-8 XML declaration ahead of the envelope.
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The SOAPAction must be the namespace plus the method name, matching the request
            // element built above.
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String result = String.valueOf(response);
            if (AppUtils.checkSessionExpired(String.valueOf(result))) return false;

            // A null response becomes the text "null" and so compares as false.
            return result.equals("T");

        } catch (Exception e) {
            e.printStackTrace();
            // Only an SSLException is retried: the same call is repeated after a 500 ms pause, and
            // nothing limits how many times this recurses while SSL failures continue. Any other
            // exception ends at once with false.
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockCCIsWithdrawable(parent, ref, market);
            }
            return false;
        }
    }

    /**
     * Fills AppState.watchList and AppState.indexList from records separated by "~_~", each
     * holding two fields joined by "~:~". Returns without changes on session expiry.
     */
    public void GetHKStockGTCValidDateList(Context parent) {
        String METHOD_NAME = "getGTCValidDateList";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String result = String.valueOf(response);
            if (AppUtils.checkSessionExpired(String.valueOf(result)))
                return;

            String[] resArray = String.valueOf(response).split("~_~");
            ArrayList<String> watchList = new ArrayList<>();
            ArrayList<String> indexList = new ArrayList<>();
            for (String val : resArray) {
                // The -1 limit keeps an empty second field as "", so a record like "a~:~" adds ""
                // to indexList. A record with no separator at all still has no rtnMsg[1] and
                // throws.
                String[] rtnMsg = val.split("~:~", -1);
                watchList.add(rtnMsg[0]);
                indexList.add(rtnMsg[1]);
            }
            // Both lists are assigned together and only after the full parse, so they always stay
            // the same length and in matching order. A failure keeps the previous pair.
            AppState.watchList = watchList;
            AppState.indexList = indexList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                GetHKStockGTCValidDateList(parent);
            }
        }
    }

    /**
     * Loads major indices for the current language into AppState.volumeList. Each record needs at
     * least three non-empty fields, since this split drops trailing empties.
     */
    public void GetHKStockIndices(Context parent) {
        String METHOD_NAME = "getMajorIndices";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        // Unlike the other calls, the values go through String.valueOf, so a null state field is
        // sent as the text "null" instead of an absent value.
        request.addProperty("PoemsID", String.valueOf(AppState.poemsId));
        request.addProperty("sessionID", String.valueOf(AppState.sessionId));
        request.addProperty("lang", String.valueOf(AppState.versionCode));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String result = String.valueOf(response);
            if (AppUtils.checkSessionExpired(String.valueOf(result)))
                return;

            String[] resArray = String.valueOf(response).split("~%~");
            ArrayList<AShareEntry> indexList = new ArrayList<AShareEntry>();
            for (String val : resArray) {
                String[] rtnMsg = val.split("~:~");
                AShareEntry md = new AShareEntry();
                md.name = rtnMsg[0];
                // Rounded to two decimals, half up, and printed without exponent notation. For
                // example, "12345.675" -> "12345.68" and "1E+3" -> "1000.00". A non-numeric value
                // throws, and volumeList keeps its previous contents.
                md.value = new BigDecimal(rtnMsg[1]).setScale(2, RoundingMode.HALF_UP).toPlainString();
                md.change = rtnMsg[2];
                indexList.add(md);
            }
            // volumeList is replaced only after every record has parsed. Any failure part-way
            // leaves the earlier list in place.
            AppState.volumeList = indexList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                GetHKStockIndices(parent);
            }
        }
    }

    /**
     * True only for an exact "T" reply. Session expiry and non-SSL failures give false.
     */
    public Boolean GetHKStockIsAmendable(Context parent, String ref) {
        String METHOD_NAME = "IsAmendable";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("Ref_no", ref);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String result = String.valueOf(response);
            if (AppUtils.checkSessionExpired(result)) return false;

            return result.equals("T");
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockIsAmendable(parent, ref);
            }
            return false;
        }
    }

    /**
     * True only for an exact "T" reply. Session expiry and non-SSL failures give false.
     */
    public Boolean GetHKStockIsWithdrawable(Context parent, String ref) {
        String METHOD_NAME = "IsWithdrawable";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("Ref_no", ref);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String result = String.valueOf(response);
            if (AppUtils.checkSessionExpired(String.valueOf(result))) return false;


            return result.equals("T");
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockIsWithdrawable(parent, ref);
            }
            return false;
        }
    }

    /**
     * Fetches the order list sorted by the given column and direction. This returns null on
     * session expiry, an empty list on a null body or any non-SSL failure, and otherwise one item
     * per "~%~" record.
     */
    public ArrayList<OrderStatusItem> GetHKStockOrderStatus(Context parent, Integer orderByColumn, Integer orderByAsc) {
        String METHOD_NAME = "GetOrderStatus_App";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("sortColumn", orderByColumn);
        request.addProperty("sortOrder", orderByAsc);
        request.addProperty("language", AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            // A session-expired reply returns null, while transport or parse failures return an
            // empty list. Callers must check for null separately from empty.
            if (AppUtils.checkSessionExpired(String.valueOf(response))) return null;

            ArrayList<OrderStatusItem> orderList = new ArrayList<OrderStatusItem>();
            // String.valueOf turns a null response into the text "null", so a missing body yields
            // an empty list instead of a parse attempt.
            if (!String.valueOf(response).equals("null")) {
                String[] resArray = String.valueOf(response).split("~%~");
                for (String val : resArray) {
                    // Without the -1 limit, trailing empty fields are dropped. Every index read
                    // below, up to rtnMsg[20], must therefore be backed by a non-empty field at or
                    // after it, or the read throws and the catch returns an empty list.
                    String[] rtnMsg = val.split("~:~");
                    OrderStatusItem order = new OrderStatusItem();
                    order.orderNo = rtnMsg[0];
                    order.orderSeq = rtnMsg[15];
                    // Uppercases, strips "X" and ".HK", and round-trips through Integer to drop
                    // leading zeros, e.g. "00700.HK" -> "00700" -> 700 -> "700". A code that is
                    // still not numeric throws NumberFormatException, and the whole list comes
                    // back empty.
                    order.stockCode = Integer.valueOf(rtnMsg[1].toUpperCase().replace("X", "").replace(".HK", "")).toString();
                    order.fullProductCode = rtnMsg[1];
                    // English always uses field 13. Other languages use field 2 and fall back to
                    // field 13 when field 2 is blank.
                    if (AppState.versionCode.equals("EN"))
                        order.stockName = rtnMsg[13];
                    else if (rtnMsg[2].equals(""))
                        order.stockName = rtnMsg[13];
                    else
                        order.stockName = rtnMsg[2];
                    order.statusCode = rtnMsg[5];
                    order.side = Integer.valueOf(rtnMsg[6]);
                    // Only side 1 is a buy; every other value is treated as a sell.
                    order.sideText = order.side == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                    order.orderPrice = rtnMsg[7];
                    // Quantities come straight from the server fields: order 18, filled 9,
                    // outstanding 8.
                    order.orderQty = AppUtils.formatIntegerString(rtnMsg[18]);
                    order.doneQty = AppUtils.formatIntegerString(rtnMsg[9]);
                    order.outstandingQty = AppUtils.formatIntegerString(rtnMsg[8]);
                    order.remark = rtnMsg[20];

                    // Codes not listed here get an empty status text. PE, MO and PM use resources
                    // without the _zh suffix.
                    if (order.statusCode.equals("RJ"))
                        order.statusText = parent.getString(R.string.status_rj_zh);
                    else if (order.statusCode.equals("OP"))
                        order.statusText = parent.getString(R.string.status_op_zh);
                    else if (order.statusCode.equals("OR"))
                        order.statusText = parent.getString(R.string.status_or_zh);
                    else if (order.statusCode.equals("OS"))
                        order.statusText = parent.getString(R.string.status_os_zh);
                    else if (order.statusCode.equals("PA"))
                        order.statusText = parent.getString(R.string.status_pa_zh);
                    else if (order.statusCode.equals("PW"))
                        order.statusText = parent.getString(R.string.status_pw_zh);
                    else if (order.statusCode.equals("DN"))
                        order.statusText = parent.getString(R.string.status_dn_zh);
                    else if (order.statusCode.equals("WD"))
                        order.statusText = parent.getString(R.string.status_wd_zh);
                    else if (order.statusCode.equals("WP"))
                        order.statusText = parent.getString(R.string.status_wp_zh);
                    else if (order.statusCode.equals("PD"))
                        order.statusText = parent.getString(R.string.status_pd_zh);
                    else if (order.statusCode.equals("SO"))
                        order.statusText = parent.getString(R.string.status_so_zh);
                    else if (order.statusCode.equals("PE"))
                        order.statusText = parent.getString(R.string.status_pe);
                    else if (order.statusCode.equals("MO"))
                        order.statusText = parent.getString(R.string.status_mo);
                    else if (order.statusCode.equals("PM"))
                        order.statusText = parent.getString(R.string.status_pm);
                    else
                        order.statusText = "";

                    order.orderTime = rtnMsg[11];
                    order.lastUpdateTime = rtnMsg[12];
                    // The average price is shown only when positive; otherwise it is "--".
                    if (AppUtils.isPositiveNumber(rtnMsg[14]))
                        order.avgPrice = rtnMsg[14];
                    else
                        order.avgPrice = "--";
                    order.selectable = true;
                    orderList.add(order);
                }
            }
            return orderList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockOrderStatus(parent, orderByColumn, orderByAsc);
            }
            return new ArrayList<OrderStatusItem>();
        }
    }

    /**
     * Details for one reference number, always with market "HK". Null means the session expired,
     * and an empty list means a null body or failure. The reply may hold several records, and not
     * every record need carry refNo.
     */
    public ArrayList<OrderStatusItem> GetHKStockOrderStatusDetails(Context parent, String refNo) {
        String METHOD_NAME = "GetOrderStatusDetails_App";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("ref_no", refNo);
        request.addProperty("market", "HK");
        request.addProperty("language", AppState.versionCode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();

            if (AppUtils.checkSessionExpired(String.valueOf(response))) return null;

            ArrayList<OrderStatusItem> orderList = new ArrayList<OrderStatusItem>();
            if (!String.valueOf(response).equals("null")) {
                String[] resArray = String.valueOf(response).split("~%~");
                for (String val : resArray) {
                    // The -1 limit keeps trailing empty fields, so blank values at the end of a
                    // record still occupy indexes up to rtnMsg[23].
                    String[] rtnMsg = val.split("~:~", -1);

                    OrderStatusItem order = new OrderStatusItem();
                    order.refNo = rtnMsg[0];
                    order.productCode = rtnMsg[1];
                    // Same language rule as the list, but the fallback name sits in field 21.
                    if (AppState.versionCode.equals("EN"))
                        order.productName = rtnMsg[21];
                    else if (rtnMsg[2].equals(""))
                        order.productName = rtnMsg[21];
                    else
                        order.productName = rtnMsg[2];
                    order.statusCode = rtnMsg[7];
                    order.side = Integer.valueOf(rtnMsg[5]);
                    order.sideText = order.side == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                    order.price = rtnMsg[8];
                    order.orderQty = AppUtils.formatIntegerString(rtnMsg[4]);
                    order.doneQty = AppUtils.formatIntegerString(rtnMsg[10]);
                    // Unlike the order list, the outstanding quantity is derived here as order qty
                    // minus filled qty, rounded to a whole number. For example, "2000" and "500.0"
                    // give 1500, then "1500" is formatted. Non-numeric fields throw and empty the
                    // whole result.
                    order.outstandingQty = AppUtils.formatIntegerString(String.valueOf(Math.round(Double.valueOf(rtnMsg[4]) - Double.valueOf(rtnMsg[10]))));

                    if (order.statusCode.equals("RJ"))
                        order.statusText = parent.getString(R.string.status_rj_zh);
                    else if (order.statusCode.equals("OP"))
                        order.statusText = parent.getString(R.string.status_op_zh);
                    else if (order.statusCode.equals("OR"))
                        order.statusText = parent.getString(R.string.status_or_zh);
                    else if (order.statusCode.equals("OS"))
                        order.statusText = parent.getString(R.string.status_os_zh);
                    else if (order.statusCode.equals("PA"))
                        order.statusText = parent.getString(R.string.status_pa_zh);
                    else if (order.statusCode.equals("PW"))
                        order.statusText = parent.getString(R.string.status_pw_zh);
                    else if (order.statusCode.equals("DN"))
                        order.statusText = parent.getString(R.string.status_dn_zh);
                    else if (order.statusCode.equals("WD"))
                        order.statusText = parent.getString(R.string.status_wd_zh);
                    else if (order.statusCode.equals("WP"))
                        order.statusText = parent.getString(R.string.status_wp_zh);
                    else if (order.statusCode.equals("PD"))
                        order.statusText = parent.getString(R.string.status_pd_zh);
                    else if (order.statusCode.equals("SO"))
                        order.statusText = parent.getString(R.string.status_so_zh);
                    else if (order.statusCode.equals("PE"))
                        order.statusText = parent.getString(R.string.status_pe);
                    else if (order.statusCode.equals("MO"))
                        order.statusText = parent.getString(R.string.status_mo);
                    else if (order.statusCode.equals("PM"))
                        order.statusText = parent.getString(R.string.status_pm);
                    else
                        order.statusText = "";

                    order.orderTime = rtnMsg[11];
                    order.lastUpdateTime = rtnMsg[12];
                    // In both cases field 9 is shown as the average price only when field 20 holds
                    // a positive number; otherwise it is "--".
                    if (order.refNo.equals(refNo)) {
                        if (AppUtils.isPositiveNumber(rtnMsg[20]))
                            order.avgPrice = rtnMsg[9];
                        else
                            order.avgPrice = "--";
                    } else {
                        if (AppUtils.isPositiveNumber(rtnMsg[20]))
                            order.avgPrice = rtnMsg[9];
                        else
                            order.avgPrice = "--";
                    }
                    // Fields 22 and 23 are read without a check, so every record must have at
                    // least 24 fields.
                    order.channel = rtnMsg[22];
                    order.validDate = rtnMsg[23];
                    order.selectable = true;
                    orderList.add(order);
                }
            }
            return orderList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockOrderStatusDetails(parent, refNo);
            }
            return new ArrayList<OrderStatusItem>();
        }
    }

    /**
     * Same parsing as GetHKStockOrderStatusDetails, but the market is passed in, and each record
     * also carries ccOrderRef, so at least 25 fields are needed.
     */
    public ArrayList<OrderStatusItem> GetHKStockOrderStatusDetailsWithCCOrders(Context parent, String refNo, String market) {
        String METHOD_NAME = "CCGetOrderStatusDetailsWithCCOrders_App";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("ref_no", refNo);
        // Unlike the plain details call, the market here comes from the caller instead of being
        // fixed to "HK".
        request.addProperty("Market", market);
        request.addProperty("language", AppState.versionCode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();

            if (AppUtils.checkSessionExpired(String.valueOf(response))) return null;

            ArrayList<OrderStatusItem> orderList = new ArrayList<OrderStatusItem>();
            if (!String.valueOf(response).equals("null")) {
                String[] resArray = String.valueOf(response).split("~%~");
                for (String val : resArray) {
                    String[] rtnMsg = val.split("~:~", -1);

                    OrderStatusItem order = new OrderStatusItem();
                    order.refNo = rtnMsg[0];
                    order.productCode = rtnMsg[1];
                    if (AppState.versionCode.equals("EN"))
                        order.productName = rtnMsg[21];
                    else if (rtnMsg[2].equals(""))
                        order.productName = rtnMsg[21];
                    else
                        order.productName = rtnMsg[2];
                    order.statusCode = rtnMsg[7];
                    order.side = Integer.valueOf(rtnMsg[5]);
                    order.sideText = order.side == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                    order.orderPrice = rtnMsg[8];
                    order.submittedQty = AppUtils.formatIntegerString(rtnMsg[4]);
                    order.executedQty = AppUtils.formatIntegerString(rtnMsg[10]);
                    order.outstandingQty = AppUtils.formatIntegerString(String.valueOf(Math.round(Double.valueOf(rtnMsg[4]) - Double.valueOf(rtnMsg[10]))));

                    if (order.statusCode.equals("RJ"))
                        order.statusText = parent.getString(R.string.status_rj_zh);
                    else if (order.statusCode.equals("OP"))
                        order.statusText = parent.getString(R.string.status_op_zh);
                    else if (order.statusCode.equals("OR"))
                        order.statusText = parent.getString(R.string.status_or_zh);
                    else if (order.statusCode.equals("OS"))
                        order.statusText = parent.getString(R.string.status_os_zh);
                    else if (order.statusCode.equals("PA"))
                        order.statusText = parent.getString(R.string.status_pa_zh);
                    else if (order.statusCode.equals("PW"))
                        order.statusText = parent.getString(R.string.status_pw_zh);
                    else if (order.statusCode.equals("DN"))
                        order.statusText = parent.getString(R.string.status_dn_zh);
                    else if (order.statusCode.equals("WD"))
                        order.statusText = parent.getString(R.string.status_wd_zh);
                    else if (order.statusCode.equals("WP"))
                        order.statusText = parent.getString(R.string.status_wp_zh);
                    else if (order.statusCode.equals("PD"))
                        order.statusText = parent.getString(R.string.status_pd_zh);
                    else if (order.statusCode.equals("SO"))
                        order.statusText = parent.getString(R.string.status_so_zh);
                    else if (order.statusCode.equals("PE"))
                        order.statusText = parent.getString(R.string.status_pe);
                    else if (order.statusCode.equals("MO"))
                        order.statusText = parent.getString(R.string.status_mo);
                    else if (order.statusCode.equals("PM"))
                        order.statusText = parent.getString(R.string.status_pm);
                    else
                        order.statusText = "";

                    order.submittedTime = rtnMsg[11];
                    order.executedTime = rtnMsg[12];
                    if (order.refNo.equals(refNo)) {
                        if (AppUtils.isPositiveNumber(rtnMsg[20]))
                            order.averagePrice = rtnMsg[9];
                        else
                            order.averagePrice = "--";
                    } else {
                        if (AppUtils.isPositiveNumber(rtnMsg[20]))
                            order.averagePrice = rtnMsg[9];
                        else
                            order.averagePrice = "--";
                    }
                    order.channel = rtnMsg[22];
                    order.gtcValidDate = rtnMsg[23];
                    // Field 24 is needed for every record; a shorter one throws and the whole list
                    // comes back empty.
                    order.parentRef = rtnMsg[24];
                    order.lotSize = rtnMsg[16]; // the amend dialog's lot size check reads it
                    order.actionable = true;
                    orderList.add(order);
                }
            }
            return orderList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockOrderStatusDetailsWithCCOrders(parent, refNo, market);
            }
            return new ArrayList<OrderStatusItem>();
        }
    }

	/*
	 * Blocking SOAP calls to one .asmx service, each sending the session fields from AppGlobals.AppState.
	 * Replies are text with rows split by "~%~" and columns by "~:~". Each method parses inside a
	 * single try, so one bad row discards the whole reply, not just that row.
	 */
    /** 下單記錄 匯總單 **/

    // 港股
    public OrderStatusGroups GetHKStockOrderStatusWithCCOrders(Context context, Integer sortColumn, Integer sortOrder){
        // Returns only parent orders and DN rows, grouped by market. Session expiry and non-SSL
        // failures both give an empty OrderStatusGroups, never null.
        String methodName = "CCGetOrderStatusWithCCOrders_App";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId); // keycode
        request.addProperty("sortColumn", sortColumn); // 排序 column
        request.addProperty("sortOrder", sortOrder); // 排序 asc/desc
        request.addProperty("language", AppGlobals.AppState.versionCode); // 英文/中文 版

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 encode the properties in the form an ASP.NET .asmx service binds by name.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        ArrayList<OrderStatusItem> list = new ArrayList<OrderStatusItem>();
        OrderStatusGroups groups = new OrderStatusGroups();
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The SOAP action must be the namespace plus the method name, matching the request
            // object built above.
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object resultString = envelope.getResponse();
            String resultstr=String.valueOf(resultString);
            // Checked before splitting so an expiry reply is never parsed as rows.
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return new OrderStatusGroups();
            } else {
                // An empty reply still yields one empty row. Its aList[15] read throws, so control
                // reaches the catch and the method returns empty groups.
                String[] groupList = String.valueOf(resultstr).split("~%~");
                for (String aGroupList : groupList) {
                    // Limit -1 keeps trailing empty columns, so indexes up to 31 stay valid when
                    // the last fields are blank. A row with fewer than 32 columns still throws and
                    // loses the whole result.
                    String[] aList = aGroupList.split("~:~", -1);
                    OrderStatusItem aOrder = new OrderStatusItem();
                    aOrder.refNo = aList[0];                          					// 0   						//如果是有回報單，單號會跟15一致
                    aOrder.parentOrderNo      = aList[15];                                          // 15
                    // 股票代号如果有X去除X
                    aOrder.stockCode          = Integer.valueOf(aList[1].toUpperCase().replace("X","").replace(".HK","").replace(".SH","").replace(".SZ","")).toString();           // 1
                    // rawStockCode keeps the code as sent. stockCode drops every X, the
                    // .HK/.SH/.SZ suffix and leading zeros, e.g. "00700.HK" becomes "700". A code
                    // that is still not an integer after this throws and empties the result.
                    aOrder.rawStockCode       = aList[1];                                           // 1
                    // English uses column 13. Otherwise column 2 is used, falling back to 13 when
                    // 2 is empty.
                    if (AppGlobals.AppState.versionCode.equals("EN")){
                        aOrder.stockName	  = aList[13];                                          // 13
                    }else{
                        aOrder.stockName	  = aList[2].equals("") ? aList[13]  : aList[2] ;      	// 2
                    }
                    aOrder.statusCode		  = aList[5];                                              // 5
                    // Any side value other than 1 is treated as sell. A non-numeric value throws
                    // and empties the result.
                    aOrder.side           = Integer.valueOf(aList[6]);
                    aOrder.sideText = aOrder.side == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;                             		// 6
                    aOrder.price = aList[7];                       						// 7
                    aOrder.orderQty = AppUtils.formatIntegerString(aList[18]);                                  				// 18
                    aOrder.doneQty = AppUtils.formatIntegerString(aList[9]);                 // 9
                    aOrder.outstandingQty = AppUtils.formatIntegerString(aList[8]);                           			// 8
                    aOrder.orderTime		  = aList[20];                        					// 20
                    // Status codes not listed give an empty statusText.
                    aOrder.statusText = aOrder.statusCode.equals("RJ") ? context.getString(R.string.status_rj_zh) :
                            aOrder.statusCode.equals("OP") ? context.getString(R.string.status_op_zh) :
                            aOrder.statusCode.equals("OR") ? context.getString(R.string.status_or_zh) :
                                    aOrder.statusCode.equals("OS") ? context.getString(R.string.status_os_zh) :
                                            aOrder.statusCode.equals("PA") ? context.getString(R.string.status_pa_zh) :
                                                    aOrder.statusCode.equals("PW") ? context.getString(R.string.status_pw_zh) :
                                                            aOrder.statusCode.equals("DN") ? context.getString(R.string.status_dn_zh) :
                                                                    aOrder.statusCode.equals("WD") ? context.getString(R.string.status_wd_zh) :
                                                                            aOrder.statusCode.equals("WP") ? context.getString(R.string.status_wp_zh) :
                                                                                    aOrder.statusCode.equals("PD") ? context.getString(R.string.status_pd_zh) :
                                                                                            aOrder.statusCode.equals("SO") ? context.getString(R.string.status_so_zh) :
                                                                                                    aOrder.statusCode.equals("PE") ? context.getString(R.string.status_pe) :
                                                                                                            aOrder.statusCode.equals("MO") ? context.getString(R.string.status_mo) :
                                                                                                                    aOrder.statusCode.equals("PM") ? context.getString(R.string.status_pm) : "";
                    aOrder.amount			  = aList[11];
                    aOrder.expiryDate		  = aList[12];
                    // Column 14 is kept only when isPositiveNumber accepts it; otherwise the
                    // remark is "--".
                    aOrder.remark    		  = AppUtils.isPositiveNumber(aList[14]) ? aList[14] : "--";
                    aOrder.market = aList[29];
                    aOrder.settleCurrency = aList[31];
                    aOrder.isValid = true;
                    System.out.println("market:" + aList[29]);
                    // 只显示母单，更新回报不需要显示
                    if(aOrder.refNo.equals(aOrder.parentOrderNo) || (!aOrder.refNo.equals(aOrder.parentOrderNo) && aOrder.statusCode.equals("DN")) ){
                        // This block runs for every row whose orderNo equals parentOrderNo, and
                        // for any DN row. The inequality test in the second clause adds nothing,
                        // so child rows with any other status are dropped.
                        ArrayList<OrderStatusItem> marketList = groups.ordersByGroup.get(aOrder.market);
                        if(marketList != null){
                            marketList.add(aOrder);
                        } else {
                            ArrayList<OrderStatusItem> newMarketList = new ArrayList<OrderStatusItem>();
                            newMarketList.add(aOrder);
                            groups.ordersByGroup.put(aOrder.market, newMarketList);
                        }

                        // Keeps each market once, in the order it was first seen, alongside the
                        // ordersByGroup map.
                        if(!groups.groupNames.contains(aOrder.market)){
                            groups.groupNames.add(aOrder.market);
                        }
                    }

                }

                return groups;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Only SSLException is retried: after 500 ms the method calls itself with the same
            // arguments. There is no retry count, so it repeats for as long as SSL failures
            // continue.
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // Restores the interrupt flag. Any later retry's sleep then throws at once, so
                    // further retries run without the 500 ms pause.
                    Thread.currentThread().interrupt();
                }
                return GetHKStockOrderStatusWithCCOrders(context, sortColumn, sortOrder);
            } else {
                return new OrderStatusGroups();
            }
        }
    }

    /** 港股 Top 20 升幅 **/
    public ArrayList<AShareEntry> GetHKStockTop20Gainer(Context context){
        // Returns null on session expiry or any non-SSL failure, unlike the order-status call,
        // which returns an empty object.
        String methodName = "getTop20Gainer";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", String.valueOf(AppGlobals.AppState.poemsId));
        request.addProperty("sessionID", String.valueOf(AppGlobals.AppState.sessionId)); // keycode
        request.addProperty("lang", String.valueOf(AppGlobals.AppState.versionCode)); // language

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE =  SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {

                String[] entryList = String.valueOf(resultstr).split("~%~");
                ArrayList<AShareEntry> list = new ArrayList<AShareEntry>();

                for (String anEntryList : entryList) {
                    // No limit here, so trailing empty columns are removed. A row whose last
                    // fields up to index 27 are blank comes back shorter, and the read throws and
                    // loses the whole list.
                    String[] aEntry = anEntryList.split("~:~");
                    AShareEntry e = new AShareEntry();
                    e.entryId       = aEntry[0];
                    e.code          = aEntry[0];
                    e.shortName     = aEntry[3];    // 股票名(SHORT)
                    e.prevClosePrice  = aEntry[8];
                    e.lastPrice     = aEntry[11];
                    e.highPrice     = aEntry[9];		// 最高
                    e.lowPrice      = aEntry[10];		// 最低
                    e.volume        = aEntry[12];		// 成交
                    e.bidPrice      = aEntry[13];  	// 買入價
                    e.askPrice      = aEntry[17];  	// 賣出價
                    e.turnover      = aEntry[14];       	// 成交金額
                    e.marketCap     = aEntry[15];      	// 總市值
                    // Double.valueOf throws on a blank or non-numeric price, which also discards
                    // the whole list.
                    double prev     = Double.valueOf(e.prevClosePrice);
                    double last     = Double.valueOf(e.lastPrice);
                    e.change        = AppUtils.formatTwoDecimals(last - prev);
                    e.changePercent = AppUtils.formatTwoDecimals(((last - prev)*100.0d)/ prev)+"%";
                    // 中文名為空時改用第 4 欄
                    e.name          = aEntry[23].trim().replace("*","").equals("")?aEntry[4]:aEntry[23];  // 股票名(ZH)
                    // Asterisks are stripped only for the emptiness test. A name taken from column
                    // 23 keeps them, and only its outer spaces are trimmed here.
                    e.name          = e.name.trim();
                    e.market        = aEntry[27];   //market
                    list.add(e);
                }

                return list;
            }

        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetHKStockTop20Gainer(context);
            } else {
                return null;
            }
        }
    }

    /** 港股 Top 20 跌幅 **/
    public ArrayList<AShareEntry> GetHKStockTop20Loser(Context context){
        // Request, column layout and failure handling are the same as GetHKStockTop20Gainer; only
        // the method name differs.
        String methodName = "getTop20Loser";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", String.valueOf(AppGlobals.AppState.poemsId));
        request.addProperty("sessionID", String.valueOf(AppGlobals.AppState.sessionId)); // keycode
        request.addProperty("lang", String.valueOf(AppGlobals.AppState.versionCode)); // language

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {
                String[] entryList = String.valueOf(resultstr).split("~%~");
                ArrayList<AShareEntry> list = new ArrayList<AShareEntry>();

                for (String anEntryList : entryList) {
                    String[] aEntry = anEntryList.split("~:~");
                    AShareEntry e = new AShareEntry();
                    e.entryId       = aEntry[0];
                    e.code          = aEntry[0];
                    e.shortName     = aEntry[3];    // 股票名(SHORT)
                    e.prevClosePrice        = aEntry[8];
                    e.lastPrice     = aEntry[11];
                    e.highPrice     = aEntry[9];		// 最高
                    e.lowPrice      = aEntry[10];		// 最低
                    e.volume        = aEntry[12];		// 成交
                    e.bidPrice      = aEntry[13];  	// 買入價
                    e.askPrice      = aEntry[17];  	// 賣出價
                    e.turnover      = aEntry[14];       	// 成交金額
                    e.marketCap     = aEntry[15];      	// 總市值
                    e.name          = aEntry[23].trim().replace("*","").equals("")?aEntry[4]:aEntry[23];  // 股票名(ZH)
                    e.name          = e.name.trim();
                    double prev     = Double.valueOf(e.prevClosePrice);
                    double last     = Double.valueOf(e.lastPrice);
                    e.change        = AppUtils.formatTwoDecimals(last - prev);
                    e.changePercent = AppUtils.formatTwoDecimals(((last - prev)*100.0d)/ prev)+"%";
                    e.market        = aEntry[27];   //market
                    list.add(e);
                }

                return list;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetHKStockTop20Loser(context);
            } else {
                return null;
            }
        }
    }

    /** 港股 Top 20 成交額 **/
    public ArrayList<AShareEntry> GetHKStockTop20Turnover(Context context){
        // Request, column layout and failure handling are the same as GetHKStockTop20Gainer; only
        // the method name differs.
        String methodName = "getTop20Turnover";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", String.valueOf(AppGlobals.AppState.poemsId));
        request.addProperty("sessionID", String.valueOf(AppGlobals.AppState.sessionId)); // keycode
        request.addProperty("lang", String.valueOf(AppGlobals.AppState.versionCode)); // language

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {
                String[] entryList = String.valueOf(resultstr).split("~%~");
                ArrayList<AShareEntry> list = new ArrayList<AShareEntry>();

                for (String anEntryList : entryList) {
                    String[] aEntry = anEntryList.split("~:~");
                    AShareEntry e = new AShareEntry();
                    e.entryId       = aEntry[0];
                    e.code          = aEntry[0];
                    e.shortName     = aEntry[3];    // 股票名(SHORT)
                    e.prevClosePrice        = aEntry[8];
                    e.lastPrice     = aEntry[11];
                    e.highPrice     = aEntry[9];		// 最高
                    e.lowPrice      = aEntry[10];		// 最低
                    e.volume        = aEntry[12];		// 成交
                    e.bidPrice      = aEntry[13];  	// 買入價
                    e.askPrice      = aEntry[17];  	// 賣出價
                    e.turnover      = aEntry[14];       	// 成交金額
                    e.marketCap     = aEntry[15];      	// 總市值
                    e.name          = aEntry[23].trim().replace("*","").equals("")?aEntry[4]:aEntry[23];  // 股票名(ZH)
                    e.name          = e.name.trim();
                    double prev     = Double.valueOf(e.prevClosePrice);
                    double last     = Double.valueOf(e.lastPrice);
                    e.change        = AppUtils.formatTwoDecimals(last - prev);
                    e.changePercent = AppUtils.formatTwoDecimals(((last - prev)*100.0d)/ prev)+"%";
                    e.market        = aEntry[27];   //market
                    list.add(e);
                }

                return list;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetHKStockTop20Turnover(context);
            } else {
                return null;
            }
        }
    }

    /** 港股 Top 20 成交量 **/
    public ArrayList<AShareEntry> GetHKStockTop20Volume(Context context){
        // Request, column layout and failure handling are the same as GetHKStockTop20Gainer; only
        // the method name differs.
        String methodName = "getTop20Volume";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", String.valueOf(AppGlobals.AppState.poemsId));
        request.addProperty("sessionID", String.valueOf(AppGlobals.AppState.sessionId)); // keycode
        request.addProperty("lang", String.valueOf(AppGlobals.AppState.versionCode)); // language

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {
                String[] entryList = String.valueOf(resultstr).split("~%~");
                ArrayList<AShareEntry> list = new ArrayList<AShareEntry>();

                for (String anEntryList : entryList) {
                    String[] aEntry = anEntryList.split("~:~");
                    AShareEntry e = new AShareEntry();
                    e.entryId       = aEntry[0];
                    e.code          = aEntry[0];
                    e.shortName     = aEntry[3];    // 股票名(SHORT)
                    e.prevClosePrice        = aEntry[8];
                    e.lastPrice     = aEntry[11];
                    e.highPrice     = aEntry[9];		// 最高
                    e.lowPrice      = aEntry[10];		// 最低
                    e.volume        = aEntry[12];		// 成交
                    e.bidPrice      = aEntry[13];  	// 買入價
                    e.askPrice      = aEntry[17];  	// 賣出價
                    e.turnover      = aEntry[14];       	// 成交金額
                    e.marketCap     = aEntry[15];      	// 總市值
                    e.name          = aEntry[23].trim().replace("*","").equals("")?aEntry[4]:aEntry[23];  // 股票名(ZH)
                    e.name          = e.name.trim();
                    double prev     = Double.valueOf(e.prevClosePrice);
                    double last     = Double.valueOf(e.lastPrice);
                    e.change        = AppUtils.formatTwoDecimals(last - prev);
                    e.changePercent = AppUtils.formatTwoDecimals(((last - prev)*100.0d)/ prev)+"%";
                    e.market        = aEntry[27];   //market
                    list.add(e);
                }

                return list;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetHKStockTop20Volume(context);
            } else {
                return null;
            }
        }
    }

    /** 新股認購 **/
    // 開戶資料
    public void GetIPOAccInfo(Context context){
        // Returns nothing; results are written to accountInfo on AppGlobals.AppState. Session expiry
        // and non-SSL errors leave the fields untouched, but a row that fails partway leaves the
        // fields before it already written.
        String methodName = "getIPOAccInfo";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId); // keycode

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {

            } else {

                ArrayList<Object> list = new ArrayList<Object>();
                String[] entryList = String.valueOf(resultstr).split("~%~");

                // Every row writes the same fields, so with several rows the last one wins.
                for (String anEntryList : entryList) {
                    String[] aData = anEntryList.split("~:~");
                    AppGlobals.AppState.AccountInfo.accountLabel = aData[0].trim().toUpperCase(); // App 賬戶
                    // True only for exactly "T"; column 1 is not trimmed or upper-cased before the
                    // test.
                    AppGlobals.AppState.AccountInfo.isActive     = aData[1].equals("T");          // 是否已開戶
                    AppGlobals.AppState.AccountInfo.phoneNo      = aData[1];
                    AppGlobals.AppState.AccountInfo.accountId = aData[2].trim().toUpperCase(); //賬户号
                    AppGlobals.AppState.AccountInfo.tokenValue = aData[3].trim().toUpperCase(); //token

                }

            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                GetIPOAccInfo(context);
            }
        }
    }

    /** 免責聲明 **/
    public void GetIPODisclaimer(Context context){
        // Stores the trimmed reply text on accountInfo. Session expiry and errors leave the
        // previous value in place.
        String methodName = "getIPODisclaimer";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId); // keycode
        request.addProperty("lang", AppGlobals.AppState.versionCode); //語言

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {

            } else {
                AppGlobals.AppState.AccountInfo.emailAddr = String.valueOf(resultstr).trim();
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                GetIPODisclaimer(context);
            }
        }
    }

    /** 認購清單 **/
    public ArrayList<IpoOrderStatus> GetIPOList(Context context){
        // Returns null on session expiry but an empty list on other failures, so callers must
        // handle both.
        String methodName = "getIPOList";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId); // keycode

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);

        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {

                ArrayList<IpoOrderStatus> list = new ArrayList<IpoOrderStatus>();
                // 以 ~%~ 分割行
                String[] ipoList = String.valueOf(resultstr).split("~%~");

                for (String anIpoList : ipoList) {
                    // 以 ~:~ 分割欄
                    String[] ipoData = anIpoList.split("~:~");
                    // No limit on split, so trailing blank columns vanish. Reading index 11 then
                    // throws when the end dates are empty.
                    IpoOrderStatus ipo = new IpoOrderStatus();
                    ipo.code = ipoData[0];                           							    //0
                    if (AppGlobals.AppState.versionCode.equals("EN")){
                        ipo.name = ipoData[1];														// 1
                    }else{
                        ipo.name = ipoData[2].equals("") ? ipoData[1] : ipoData[2];               	 	// 2
                    }
                    ipo.nameEn	   = ipoData[1];
                    ipo.nameZh	   = ipoData[2];
                    ipo.market       = ipoData[3];                           							//3
                    ipo.price	   	   = AppUtils.formatIntegerString(ipoData[4]);                     //4
                    ipo.closeDate    = ipoData[6];                        								//6
                    ipo.statusCode   = ipoData[7];                        								//7
                    ipo.remark	   = ipoData[8];														//8
                    // A numeric column 9 becomes the quantity, e.g. "3000" gives 3000, and a
                    // non-numeric one gives 2000000. A decimal that isDouble accepts still makes
                    // Integer.valueOf throw, losing the list.
                    ipo.minQuantity  = AppUtils.isDouble(ipoData[9]) ? Integer.valueOf(ipoData[9]) : 2000000;							//9
                    ipo.startDate    = ipoData[10];                                          			//10
                    ipo.endDate	   = ipoData[11];														//11
                    list.add(ipo);
                }

                return list;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetIPOList(context);
            } else {
                return new ArrayList<IpoOrderStatus>();
            }
        }
    }

    /** 認購清單 **/
    public ArrayList<IpoOrderStatus> GetIPOListNew(Context context){
        // Columns match GetIPOList only up to index 3; index 4 is the lot size. There is no
        // quantity column, the dates shift down by one, subscription and listing fields follow at
        // 10 to 14, the price and interest days at 15 and 16. Null and empty-list returns follow
        // the same rules as GetIPOList.
        String methodName = "getIPOListNew";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId); // keycode

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);

        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {

                ArrayList<IpoOrderStatus> list = new ArrayList<IpoOrderStatus>();
                // 以 ~%~ 分割行
                String[] ipoList = String.valueOf(resultstr).split("~%~");

                for (String anIpoList : ipoList) {
                    // 以 ~:~ 分割欄
                    String[] ipoData = anIpoList.split("~:~", -1);
                    // Limit -1 keeps trailing empty columns, so blank dates at the end still
                    // index. A row with fewer than 17 columns still throws and loses the list.
                    IpoOrderStatus ipo = new IpoOrderStatus();
                    ipo.stockCode = ipoData[0];                           							// 0
                    if (AppGlobals.AppState.versionCode.equals("EN")){
                        ipo.stockName = ipoData[1];														// 1
                    }else{
                        ipo.stockName = ipoData[2].equals("") ? ipoData[1] : ipoData[2];               	// 2
                    }
                    ipo.nameEn	   = ipoData[1];
                    ipo.chineseName	   = ipoData[2];
                    ipo.market       = ipoData[3];                           							// 3
                    // A whole number with thousands separators: the lot size the list and the form show.
                    ipo.lotSize	   = AppUtils.formatIntegerString(ipoData[4]);                     	// 4
                    ipo.expiry    = ipoData[5];                        									// 5
                    ipo.statusCode   = ipoData[6];                        									// 6
                    ipo.remark	   = ipoData[7];														// 7
                    ipo.startDate    = ipoData[8];                                          			 	// 8
                    ipo.endDate	   = ipoData[9];														// 9

                    ipo.subscriptionNo = ipoData[10];														// 10 认购限制
                    ipo.subscriptionStart = ipoData[11];														// 11 认购开始日
                    ipo.subscriptionEnd = ipoData[12];														// 12 认购截止日
                    ipo.allotmentDate = ipoData[13];														// 13 放票日
                    ipo.listingDate = ipoData[14];														// 14 上市日
                    // 15 and 16: the issue price and the financed days the application form shows and
                    // charges interest for.
                    ipo.price = ipoData[15];														// 15
                    ipo.interestDay = ipoData[16];														// 16
                    list.add(ipo);
                }

                return list;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetIPOListNew(context);
            } else {
                return new ArrayList<IpoOrderStatus>();
            }
        }
    }

	/*
	 * Each method sends one SOAP 1.1 call and parses its text result, splitting records on "~%~" and
	 * fields on "~:~". Every call sends AppGlobals.AppState.poemsId and sessionId in the user and
	 * session parameters. The calls do network I/O and may sleep, so on Android they must run off the
	 * main thread.
	 */
    /**
     * Returns null only when AppUtils.checkSessionExpired flags the response. Any other non-SSL
     * failure, including one malformed record, returns an empty list, so callers can tell the two
     * cases apart. Each record needs four numeric fields: an integer, a double and two floats.
     */
    public ArrayList<IpoMarginInfo> GetIPOMarginInfo(Context context, String stockCode){
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String METHOD_NAME = "getIPOMarginInfo";
        final String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        // The action is the namespace followed by the method name. The trailing slash in NAMESPACE
        // is what separates them, e.g. ".../MobileAppWS/getIPOMarginInfo".
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<IpoMarginInfo> ipoMarginInfoArray = null;

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("PoemsID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.poemsId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.sessionId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("StockCode"); // Set Parameter Name
        pi.setValue(stockCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet mode makes ksoap2 write parameters in the namespace form that .asmx services
        // read.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            // Every request starts with an explicit UTF-8 XML declaration.
            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = soapEnvelope.getResponse();
            if(AppUtils.checkSessionExpired(String.valueOf(response))){
                return null;
            }
            String responseStr = String.valueOf(response);
            // Records are separated by "~%~" and fields by "~:~". Neither contains a regex
            // metacharacter, so split matches them literally. Example: "3~:~1.5~:~0.2~:~0.1" gives
            // a = 3, b = 1.5, c = 0.2f and d = 0.1f.
            String[] sourceArray = responseStr.split("~%~");

            ipoMarginInfoArray = new ArrayList<IpoMarginInfo>();
            IpoMarginInfo ipoMarginInfo;
            // There is no "anyType{}" or empty-record check here. A blank response splits into one
            // empty record, Integer.parseInt("") throws, and the result becomes an empty list
            // through the catch.
            for(String ipoInfoStr: sourceArray){
                ipoMarginInfo = new IpoMarginInfo();
                // Trailing empty fields are dropped, so a record with a blank last field has fewer
                // than four entries and throws on index 3.
                String[] sourceStrArray = ipoInfoStr.split("~:~");

                ipoMarginInfo.quantity = Integer.parseInt(sourceStrArray[0]);
                ipoMarginInfo.amount = Double.parseDouble(sourceStrArray[1]);
                ipoMarginInfo.primaryRate = Float.parseFloat(sourceStrArray[2]);
                ipoMarginInfo.secondaryRate = Float.parseFloat(sourceStrArray[3]);


                ipoMarginInfoArray.add(ipoMarginInfo);
            }

            return ipoMarginInfoArray;

        } catch (Exception e) {
            e.printStackTrace();
            // On an SSLException the method waits 500 ms and calls itself with the same arguments,
            // building a fresh request and transport. It does this again each time an SSLException
            // occurs.
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // Restores the interrupt flag that the catch cleared, so code further up can
                    // still see it; the retry still follows.
                    Thread.currentThread().interrupt();
                }
                return GetIPOMarginInfo(context, stockCode);
            }else{
                return new ArrayList<IpoMarginInfo>();
            }

        }

    }

    /**
     * Returns items with a and c taken from the first two fields of each record. Parsing stops at
     * the first "anyType{}" record and keeps the items read before it. On a non-SSL failure the
     * items parsed so far are returned, not an empty list.
     */
    public ArrayList<CommodityItem> GetLocalFutureCommodityList(Context context, String Exhange){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "GetCommodityList";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<CommodityItem> commodityItems = new ArrayList<CommodityItem>();

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.poemsId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.sessionId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.defaultId);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strExch"); // Set Parameter Name
        pi.setValue(Exhange);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = soapEnvelope.getResponse();
            String responseStr = String.valueOf(response);
            String[] sourceArray = responseStr.split("~%~");

            for(String commodityStr: sourceArray){
                if(commodityStr.equals("anyType{}")){
                    return commodityItems;
                }

                // Empty records come from an empty response or a leading separator, and are
                // skipped.
                if(commodityStr.equals(""))
                    continue;

                // Without a limit, split drops trailing empty fields, so a record with an empty
                // second field throws on index 1.
                String[] sourceStrArray = commodityStr.split("~:~");
                CommodityItem commodityItem = new CommodityItem();
                commodityItem.code = sourceStrArray[0];
                commodityItem.name = sourceStrArray[1];

                commodityItems.add(commodityItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureCommodityList(context, Exhange);
            }
        }

        return commodityItems;
    }

    /**
     * Returns the first non-empty record as a ContractInfo with a, o, r, n, u and v set. An
     * "anyType{}" record before any data gives an empty ContractInfo. A response with no usable
     * record, or a non-SSL failure, gives null, so callers must handle both results.
     */
    public ContractInfo GetLocalFutureContractCode(Context context, String Exhange, String Commodity, String Type, PaddedCode ExpiryDate, String Price){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "GetContractCode";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ContractInfo contractInfo = null;
        ArrayList<CommodityItem> commodityItems = new ArrayList<CommodityItem>();

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.poemsId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.sessionId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.defaultId);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strExch"); // Set Parameter Name
        pi.setValue(Exhange);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strCommodityCode"); // Set Parameter Name
        pi.setValue(Commodity);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strContractType"); // Set Parameter Name
        pi.setValue(Type);
        pi.setType(String.class);
        Request.addProperty(pi);

        // Year and month are added as plain values rather than through a PropertyInfo, so no type
        // is set on them here.
        Request.addProperty("nYear", ExpiryDate.primary);

        Request.addProperty("nMonth", ExpiryDate.secondary);

        pi = new PropertyInfo();
        pi.setName("dStrikePrice"); // Set Parameter Name
        pi.setValue(Price);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = soapEnvelope.getResponse();
            String responseStr = String.valueOf(response);
            String[] sourceArray = responseStr.split("~%~");

            for(String commodityStr: sourceArray){
                // An "anyType{}" record ends the search even if real records follow it.
                if(commodityStr.equals("anyType{}")){
                    return new ContractInfo();
                }

                if(commodityStr.equals(""))
                    continue;

                // the first non-empty record is the result
                String[] sourceStrArray = commodityStr.split("~:~",-1);
                contractInfo = new ContractInfo();
                contractInfo.contractCode = sourceStrArray[0];
                contractInfo.contractAlias = sourceStrArray[1];
                // Same doubled-backslash path as in the detail lookup; field 2 "X" gives
                // \\RealTime\\HKFEFeed\\X.
                contractInfo.quoteCode = "\\\\RealTime\\\\HKFEFeed\\\\" + sourceStrArray[2].toString();
                contractInfo.contractName = sourceStrArray[3];
                contractInfo.underlying = sourceStrArray[4];
                // Only these two exact names switch to the MAINIndex path.
                if(!sourceStrArray[5].equals("HSI_INDEX") && !sourceStrArray[5].equals("HHI_INDEX")){
                    contractInfo.underlyingQuoteCode = "\\\\RealTime\\\\HKFEFeed\\\\" + sourceStrArray[5].toString();
                }else{
                    contractInfo.underlyingQuoteCode = "\\\\RealTime\\\\MAINIndex\\\\" + sourceStrArray[5].toString();
                }
                return contractInfo;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureContractCode(context, Exhange, Commodity, Type, ExpiryDate, Price);
            }
        }

        return null;
    }

    /**
     * Fills the caller's ContractInfo in place and returns that same object; only its field a is
     * sent to the server. If parsing fails partway, the caller's object keeps whatever fields were
     * already set, while a new empty ContractInfo is returned. The first record of any response
     * must hold at least 12 fields.
     */
    public ContractInfo GetLocalFutureContractDetailFromContractCode(Context context, ContractInfo contractInfo){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "GetContractDetailFromContractCode";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.poemsId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.sessionId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.defaultId);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strContractCode"); // Set Parameter Name
        pi.setValue(contractInfo.contractCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = soapEnvelope.getResponse();
            String responseStr = String.valueOf(response);

            // only the first record of the response is read
            String[] sourceStrArray = responseStr.split("~%~")[0].split("~:~",-1);
            contractInfo.contractCode = sourceStrArray[0];
            contractInfo.exchange = sourceStrArray[1];
            contractInfo.underlyingCode = sourceStrArray[2];
            contractInfo.callPutFuture = sourceStrArray[3];
            // the third-last character of the contract code; when it is "W", the last two characters go into the expiry
            String tempCode = contractInfo.contractCode.substring(contractInfo.contractCode.length() - 3, contractInfo.contractCode.length() - 2);
            if(tempCode.equals("W")){
                String tempExpCode = contractInfo.contractCode.substring(contractInfo.contractCode.length() - 2, contractInfo.contractCode.length());
                contractInfo.expiryDate = new PaddedCode(sourceStrArray[4], sourceStrArray[5], tempExpCode);
            }else {
                contractInfo.expiryDate = new PaddedCode(sourceStrArray[4], sourceStrArray[5], "00");
            }
            contractInfo.strikePrice = sourceStrArray[6];
            contractInfo.contractAlias = sourceStrArray[7];
            // The Java literal holds doubled backslashes, so a field 8 of "X" gives
            // \\RealTime\\HKFEFeed\\X.
            contractInfo.quoteCode = "\\\\RealTime\\\\HKFEFeed\\\\" + sourceStrArray[8].toString();
            contractInfo.underlyingName = sourceStrArray[9];
            contractInfo.underlying = sourceStrArray[10];
            // Only these two exact names go under the MAINIndex path. Every other value, including
            // an empty one, goes under HKFEFeed.
            if(!sourceStrArray[11].equals("HSI_INDEX") && !sourceStrArray[11].equals("HHI_INDEX")){
                contractInfo.underlyingQuoteCode = "\\\\RealTime\\\\HKFEFeed\\\\" + sourceStrArray[11].toString();
            }else{
                contractInfo.underlyingQuoteCode = "\\\\RealTime\\\\MAINIndex\\\\" + sourceStrArray[11].toString();
            }

            return contractInfo;

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureContractDetailFromContractCode(context, contractInfo);
            }
        }

        return new ContractInfo();
    }

    /**
     * Keeps the first field of each non-empty record. Unlike the other list calls, no "anyType{}"
     * record is filtered out here. On a non-SSL failure the exchanges read so far are returned.
     */
    public ArrayList<String> GetLocalFutureExhangeList(Context context){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "GetExchList";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<String> futureExchangeList = new ArrayList<String>();

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.poemsId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.sessionId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.defaultId);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = soapEnvelope.getResponse();
            String responseStr = String.valueOf(response);
            String[] sourceArray = responseStr.split("~%~");

            for(String commodityStr: sourceArray){
                if(commodityStr.equals(""))
                    continue;

                String[] sourceStrArray = commodityStr.split("~:~");
                String futureExchange = sourceStrArray[0];

                futureExchangeList.add(futureExchange);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureExhangeList(context);
            }
        }

        return futureExchangeList;
    }

    /**
     * Each record needs three fields, which go into a PaddedCode in that order. It stops and skips
     * records the same way as GetLocalFutureCommodityList and returns a partial list on a non-SSL
     * failure.
     */
    public ArrayList<PaddedCode> GetLocalFutureExpiryDateList(Context context, String exhange, String commodityCode, String commodityType){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "GetExpiryDateList";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<PaddedCode> expiryDateList = new ArrayList<PaddedCode>();

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.poemsId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.sessionId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.defaultId);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strExch"); // Set Parameter Name
        pi.setValue(exhange);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strCommodityCode"); // Set Parameter Name
        pi.setValue(commodityCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strContractType"); // Set Parameter Name
        pi.setValue(commodityType);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = soapEnvelope.getResponse();
            String responseStr = String.valueOf(response);

            String[] sourceArray = responseStr.split("~%~");

            for(String expiryDateStr: sourceArray){
                // Items collected before an "anyType{}" record are kept; records after it are not
                // read.
                if(expiryDateStr.equals("anyType{}")){
                    return expiryDateList;
                }

                if(expiryDateStr.equals(""))
                    continue;

                String[] sourceStrArray = expiryDateStr.split("~:~");
                PaddedCode expiryDate = new PaddedCode(sourceStrArray[0], sourceStrArray[1], sourceStrArray[2]);

                expiryDateList.add(expiryDate);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureExpiryDateList(context, exhange, commodityCode, commodityType);
            }
        }

        return expiryDateList;
    }

    /**
     * The service parameters map as follows: nMode carries tradeSide, nOrder carries lRefNo, and
     * lRefNo carries szSystemNo. A null response gives an empty list. Any non-SSL failure also
     * gives an empty list, even if earlier records parsed. Each record needs at least 20 fields.
     */
    public ArrayList<OrderStatus> GetLocalFutureOrderStatus(Context context, Integer nView, Integer tradeSide, Integer lRefNo, String szSystemNo){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "RecoverOrders_Apps";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<OrderStatus> futureOrderStatusList = null;

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("accode"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.rateText);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.poemsId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.sessionId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.defaultId);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nView"); // Set Parameter Name
        pi.setValue(nView);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nMode"); // Set Parameter Name
        pi.setValue(tradeSide);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nOrder"); // Set Parameter Name
        pi.setValue(lRefNo);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("lRefNo"); // Set Parameter Name
        pi.setValue(szSystemNo);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = soapEnvelope.getResponse();
            futureOrderStatusList = new ArrayList<OrderStatus>();
            // String.valueOf turns a null response into "null". A missing result and a literal
            // "null" string therefore both give an empty list.
            if(!String.valueOf(response).equals("null")) {
                String responseStr = String.valueOf(response);
                String[] sourceArray = responseStr.split("~%~");

                for (String orderStatusStr : sourceArray) {
                    // Without a limit, split drops trailing empty fields. A record whose last
                    // fields are blank then has fewer than 20 entries, the read of index 19
                    // throws, and the catch empties the whole list.
                    String[] sourceStrArray = orderStatusStr.split("~:~");
                    OrderStatus futureOrderStatus = new OrderStatus();
                    futureOrderStatus.refNo = sourceStrArray[0];
                    futureOrderStatus.buySell = Integer.valueOf(sourceStrArray[1]);
                    // Only 1 maps to buyCode; every other value, including 0 or 2, maps to
                    // sellCode.
                    futureOrderStatus.side = (futureOrderStatus.buySell == 1) ? AppConstants.TradeSideCode.buyCode : AppConstants.TradeSideCode.sellCode;
                    futureOrderStatus.contract = sourceStrArray[2];
                    futureOrderStatus.orderPrice = sourceStrArray[3];
                    futureOrderStatus.stopPrice = sourceStrArray[4];
                    Double tempPrice = Double.valueOf(futureOrderStatus.orderPrice);
                    Double tempStop = Double.valueOf(futureOrderStatus.stopPrice);
                    // Example: price "23150.5" and stop "23100" give 50.5, stored as "51".
                    // Math.round rounds halves upward, so -50.5 gives "-50". A non-numeric price
                    // or stop throws and empties the list.
                    Double tempSLSpread = tempPrice - tempStop;
                    futureOrderStatus.stopLossSpread = String.valueOf(Math.round(tempSLSpread));
                    futureOrderStatus.orderQty = sourceStrArray[5];
                    futureOrderStatus.statusType = sourceStrArray[6];
                    // A status code not listed below leaves status as the empty string.
                    String temp_k = "";
                    if (futureOrderStatus.statusType.equals("RJ")) {
                        temp_k = context.getString(R.string.status_rj_zh);
                    } else if (futureOrderStatus.statusType.equals("OP")) {
                        temp_k = context.getString(R.string.status_op_zh);
                    } else if (futureOrderStatus.statusType.equals("OS")) {
                        temp_k = context.getString(R.string.status_os_zh);
                    } else if (futureOrderStatus.statusType.equals("PA")) {
                        temp_k = context.getString(R.string.status_pa_zh);
                    } else if (futureOrderStatus.statusType.equals("PW")) {
                        temp_k = context.getString(R.string.status_pw_zh);
                    } else if (futureOrderStatus.statusType.equals("DN")) {
                        temp_k = context.getString(R.string.status_dn_zh);
                    } else if (futureOrderStatus.statusType.equals("WD")) {
                        temp_k = context.getString(R.string.status_wd_zh);
                    } else if (futureOrderStatus.statusType.equals("PD")) {
                        temp_k = context.getString(R.string.status_pd_zh);
                    } else if (futureOrderStatus.statusType.equals("SO")) {
                        temp_k = context.getString(R.string.status_so_zh);
                    }
                    futureOrderStatus.status = temp_k;
                    futureOrderStatus.submitTime = sourceStrArray[7];
                    futureOrderStatus.expiry = new PaddedCode(sourceStrArray[8], sourceStrArray[9]);
                    futureOrderStatus.filledQty = sourceStrArray[10];
                    futureOrderStatus.outstandingQty = sourceStrArray[11];
                    futureOrderStatus.inputter = sourceStrArray[12];
                    futureOrderStatus.orderType = sourceStrArray[13];
                    futureOrderStatus.donePrice = sourceStrArray[14];
                    futureOrderStatus.callPut = sourceStrArray[15];
                    // A field 16 of exactly "0" is shown as "--"; any other text is kept as is.
                    futureOrderStatus.message = sourceStrArray[16].equals("0") ? "--" : sourceStrArray[16];
                    futureOrderStatus.statusCode = sourceStrArray[17];
                    futureOrderStatus.doneTime = sourceStrArray[18];
                    // Only exactly "T" counts as true; "t", "Y" or a blank give false.
                    futureOrderStatus.cancellable = ((sourceStrArray[19]).equals("T")) ? true : false;

                    futureOrderStatusList.add(futureOrderStatus);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureOrderStatus(context, nView, tradeSide, lRefNo, szSystemNo);
            }else{
                // This replaces any partly filled list, so a failure on any one record discards
                // every record already parsed.
                futureOrderStatusList = new ArrayList<OrderStatus>();
            }

        }

        return futureOrderStatusList;
    }

    /**
     * Sends the same request as GetLocalFutureOrderStatus and parses it the same way, but also
     * reads field 20 into session. Each record therefore needs at least 21 fields, or the whole list is
     * emptied through the catch.
     */
    public ArrayList<OrderStatus> GetLocalFutureOrderStatus_AHFT(Context context, Integer nView, Integer tradeSide, Integer lRefNo, String szSystemNo){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "RecoverOrders_Apps";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<OrderStatus> futureOrderStatusList = null;

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("accode"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.rateText);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.poemsId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.sessionId);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.defaultId);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nView"); // Set Parameter Name
        pi.setValue(nView);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nMode"); // Set Parameter Name
        pi.setValue(tradeSide);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nOrder"); // Set Parameter Name
        pi.setValue(lRefNo);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("lRefNo"); // Set Parameter Name
        pi.setValue(szSystemNo);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = soapEnvelope.getResponse();
            futureOrderStatusList = new ArrayList<OrderStatus>();
            if(!String.valueOf(response).equals("null")) {
                String responseStr = String.valueOf(response);
                String[] sourceArray = responseStr.split("~%~");

                for (String orderStatusStr : sourceArray) {
                    String[] sourceStrArray = orderStatusStr.split("~:~");
                    OrderStatus futureOrderStatus = new OrderStatus();
                    futureOrderStatus.refNo = futureOrderStatus.orderRef = sourceStrArray[0];
                    futureOrderStatus.buySell = Integer.valueOf(sourceStrArray[1]);
                    futureOrderStatus.side = (futureOrderStatus.buySell == 1) ? AppConstants.TradeSideCode.buyCode : AppConstants.TradeSideCode.sellCode;
                    futureOrderStatus.contract = futureOrderStatus.contractCode = sourceStrArray[2];
                    futureOrderStatus.orderPrice = futureOrderStatus.price = futureOrderStatus.submitPrice = sourceStrArray[3];
                    futureOrderStatus.stopPrice = sourceStrArray[4];
                    Double tempPrice = Double.valueOf(futureOrderStatus.orderPrice);
                    Double tempStop = Double.valueOf(futureOrderStatus.stopPrice);
                    Double tempSLSpread = tempPrice - tempStop;
                    futureOrderStatus.stopLossSpread = String.valueOf(Math.round(tempSLSpread));
                    futureOrderStatus.orderQty = futureOrderStatus.quantity = futureOrderStatus.submitQty = sourceStrArray[5];
                    futureOrderStatus.statusType = sourceStrArray[6];
                    String temp_k = "";
                    if (futureOrderStatus.statusType.equals("RJ")) {
                        temp_k = context.getString(R.string.status_rj_zh);
                    } else if (futureOrderStatus.statusType.equals("OP")) {
                        temp_k = context.getString(R.string.status_op_zh);
                    } else if (futureOrderStatus.statusType.equals("OS")) {
                        temp_k = context.getString(R.string.status_os_zh);
                    } else if (futureOrderStatus.statusType.equals("PA")) {
                        temp_k = context.getString(R.string.status_pa_zh);
                    } else if (futureOrderStatus.statusType.equals("PW")) {
                        temp_k = context.getString(R.string.status_pw_zh);
                    } else if (futureOrderStatus.statusType.equals("DN")) {
                        temp_k = context.getString(R.string.status_dn_zh);
                    } else if (futureOrderStatus.statusType.equals("WD")) {
                        temp_k = context.getString(R.string.status_wd_zh);
                    } else if (futureOrderStatus.statusType.equals("PD")) {
                        temp_k = context.getString(R.string.status_pd_zh);
                    } else if (futureOrderStatus.statusType.equals("SO")) {
                        temp_k = context.getString(R.string.status_so_zh);
                    }
                    futureOrderStatus.status = futureOrderStatus.statusText = temp_k;
                    futureOrderStatus.submitTime = sourceStrArray[7];
                    futureOrderStatus.expiry = new PaddedCode(sourceStrArray[8], sourceStrArray[9]);
                    futureOrderStatus.filledQty = futureOrderStatus.doneQty = sourceStrArray[10];
                    futureOrderStatus.outstandingQty = sourceStrArray[11];
                    futureOrderStatus.inputter = sourceStrArray[12];
                    futureOrderStatus.orderType = sourceStrArray[13];
                    futureOrderStatus.donePrice = sourceStrArray[14];
                    futureOrderStatus.callPut = sourceStrArray[15];
                    futureOrderStatus.message = sourceStrArray[16].equals("0") ? "--" : sourceStrArray[16];
                    futureOrderStatus.statusCode = sourceStrArray[17];
                    futureOrderStatus.doneTime = sourceStrArray[18];
                    futureOrderStatus.cancellable = futureOrderStatus.isOutstanding = ((sourceStrArray[19]).equals("T")) ? true : false;
                    // As with cancellable, only exactly "T" gives true.
                    futureOrderStatus.session = ((sourceStrArray[20]).equals("T")) ? true : false;


                    futureOrderStatusList.add(futureOrderStatus);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureOrderStatus_AHFT(context, nView, tradeSide, lRefNo, szSystemNo);
            }else{
                futureOrderStatusList = new ArrayList<OrderStatus>();
            }
        }

        return futureOrderStatusList;
    }


    /**
     * Loads whether the mart feature is visible for the current user account
     *
     * @param context Context of activity
     */
    public void GetPOEMSPhillipMartVisible(final Context context) {
        final String METHOD_NAME = "GetPOEMSPhillipMartVisible";

        final String URL = "https://stocks.example/MobileAppWS/STOCKRM.asmx";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, URL, 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String responseStr = String.valueOf(response);

            if (AppUtils.checkSessionExpired(responseStr) || AppUtils.checkServiceNotAvailable(responseStr))
                return;

            AppState.AccountInfo.isVerified = String.valueOf(response).equals("T");

            // These accounts always see the feature
            if (AppState.poemsId.equals("P12345") || AppState.poemsId.equals("000000"))
                AppState.AccountInfo.isVerified = true;

        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                GetPOEMSPhillipMartVisible(context);
            }
        }
    }

    /**
     * Verify user account product feature access
     *
     * @param context
     */
    public void GetPOEMSProduct(final Context context) {
        final String METHOD_NAME = "GetEnabledProducts";

        final String URL = "https://stocks.example/MobileAppWS/STOCKRM.asmx";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", String.valueOf(AppState.poemsId));
        request.addProperty("sessionID", AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, URL, 15000);

        try {

            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

            Object response = envelope.getResponse();
            String responseStr = String.valueOf(response);

            // Each letter in the response enables one product
            AppState.isEnabled = responseStr.contains("V");

            AppState.FeatureFlags.showFuture = responseStr.contains("F");
            AppState.FeatureFlags.showFx = responseStr.contains("X");
            AppState.FeatureFlags.showBullion = responseStr.contains("B");
            AppState.FeatureFlags.showStockOption = responseStr.contains("O");
            AppState.FeatureFlags.showStock = responseStr.contains("S");

            AppState.isStockInactive = responseStr.replace("I3", "").replace("I4", "").contains("I");
            AppState.isStockOptionInactive = responseStr.contains("I3");
            AppState.isForeignStockInactive = responseStr.contains("I4");

            AppState.FeatureFlags.showForeignFuture = checkForeignFutureAcctExisted(context);

        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                GetPOEMSProduct(context);
            }
        }
    }

    // Listing part

    /**
     * Get Orders
     *
     * @param context   The context
     * @param sortType  Sort column
     * @param sortOrder Sort order
     * @return Order list, or null when the session has expired
     */
    public ArrayList<OrderStatusItem> GetPhillipMartAEOrderStatus(Context context, final Integer sortType, final Integer sortOrder) {

        final String METHOD_NAME = "GetPhillipMartAEOrderStatus_App";

        final String URL = "https://stocks.example/MobileAppWS/STOCKRM.asmx";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("sortColumn", sortType);
        request.addProperty("sortOrder", sortOrder);
        request.addProperty("language", AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, URL, 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

            Object response = envelope.getResponse();
            String responseStr = String.valueOf(response);

            if (AppUtils.checkSessionExpired(responseStr))
                return null;

            ArrayList<OrderStatusItem> orderList = new ArrayList<OrderStatusItem>();

            if (!String.valueOf(response).equals("null")) {

                String res = String.valueOf(response);
                String[] orders = res.split("~%~");

                for (String o : orders) {
                    String[] fields = o.split("~:~");

                    OrderStatusItem newOrder = new OrderStatusItem();

                    newOrder.refNo = fields[0];
                    newOrder.orderId = fields[15];
                    newOrder.stockCode = Integer.valueOf(fields[1].toUpperCase().replace("X", "").replace(".HK", "")).toString();
                    newOrder.rawStockCode = fields[1];

                    if (AppState.versionCode.equals("EN"))
                        newOrder.stockName = fields[13];
                    else
                        newOrder.stockName = fields[2].equals("") ? fields[13] : fields[2];

                    newOrder.statusCode = fields[5];
                    newOrder.side = Integer.valueOf(fields[6]);
                    newOrder.sideText = (newOrder.side == 1) ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;

                    newOrder.price = fields[7];
                    newOrder.quantity = AppUtils.formatIntegerString(fields[18]);
                    newOrder.doneQty = AppUtils.formatIntegerString(fields[9]);
                    newOrder.outstandingQty = AppUtils.formatIntegerString(fields[8]);

                    newOrder.orderTime = fields[20];

                    if (newOrder.statusCode.equals("RJ"))
                        newOrder.statusText = context.getString(R.string.status_rj_zh);
                    else if (newOrder.statusCode.equals("OP"))
                        newOrder.statusText = context.getString(R.string.status_op_zh);
                    else if (newOrder.statusCode.equals("OR"))
                        newOrder.statusText = context.getString(R.string.status_or_zh);
                    else if (newOrder.statusCode.equals("OS"))
                        newOrder.statusText = context.getString(R.string.status_os_zh);
                    else if (newOrder.statusCode.equals("PA"))
                        newOrder.statusText = context.getString(R.string.status_pa_zh);
                    else if (newOrder.statusCode.equals("PW"))
                        newOrder.statusText = context.getString(R.string.status_pw_zh);
                    else if (newOrder.statusCode.equals("DN"))
                        newOrder.statusText = context.getString(R.string.status_dn_zh);
                    else if (newOrder.statusCode.equals("WD"))
                        newOrder.statusText = context.getString(R.string.status_wd_zh);
                    else if (newOrder.statusCode.equals("WP"))
                        newOrder.statusText = context.getString(R.string.status_wp_zh);
                    else if (newOrder.statusCode.equals("PD"))
                        newOrder.statusText = context.getString(R.string.status_pd_zh);
                    else if (newOrder.statusCode.equals("SO"))
                        newOrder.statusText = context.getString(R.string.status_so_zh);
                    else if (newOrder.statusCode.equals("PE"))
                        newOrder.statusText = context.getString(R.string.status_pe);
                    else
                        newOrder.statusText = "";

                    newOrder.amount = fields[11];
                    newOrder.expiryDate = fields[12];

                    newOrder.remark = AppUtils.isPositiveNumber(fields[14]) ? fields[14] : "--";

                    newOrder.isValid = true;
                    newOrder.settleCurrency = fields[31];
                    orderList.add(newOrder);
                }
            }

            return orderList;
        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetPhillipMartAEOrderStatus(context, sortType, sortOrder);
            } else
                return new ArrayList<OrderStatusItem>();
        }
    }

    /**
     * Get order status
     *
     * @param context Context
     * @param refNo   Reference no
     * @return Order detail list, or null when the session has expired
     */
    public ArrayList<OrderStatusItem> GetPhillipMartAEOrderStatusDetails(final Context context, final String refNo) {

        final String METHOD_NAME = "GetPhillipMartAEOrderStatusDetails_App";

        final String URL = "https://stocks.example/MobileAppWS/STOCKRM.asmx";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("ref_no", refNo);
        request.addProperty("market", "HK");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, URL, 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

            Object response = envelope.getResponse();
            String responseStr = String.valueOf(response);

            if (AppUtils.checkSessionExpired(responseStr))
                return null;

            ArrayList<OrderStatusItem> orderList = new ArrayList<OrderStatusItem>();

            if (!String.valueOf(response).equals("null")) {

                String res = String.valueOf(response);
                String[] orders = res.split("~%~");

                for (String o : orders) {
                    String[] fields = o.split("~:~");

                    OrderStatusItem newOrder = new OrderStatusItem();

                    newOrder.refNo = fields[0];
                    newOrder.stockCode = fields[1];

                    if (AppState.versionCode.equals("EN"))
                        newOrder.stockName = fields[21];
                    else
                        newOrder.stockName = fields[2].equals("") ? fields[21] : fields[2];

                    newOrder.statusCode = fields[7];
                    newOrder.side = Integer.valueOf(fields[5]);
                    newOrder.sideText = (newOrder.side == 1) ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;

                    newOrder.submitTime = fields[13];

                    newOrder.price = fields[8];
                    newOrder.submittedQty = AppUtils.formatIntegerString(fields[4]);
                    newOrder.quantity = AppUtils.formatIntegerString(fields[10]);
                    newOrder.executedQty = AppUtils.formatIntegerString(fields[19]);
                    newOrder.outstandingQty = AppUtils.formatIntegerString(String.valueOf(Math.round(Double.valueOf(fields[4]) - Double.valueOf(fields[18]))));

                    if (newOrder.statusCode.equals("RJ"))
                        newOrder.statusText = context.getString(R.string.status_rj_zh);
                    else if (newOrder.statusCode.equals("OP"))
                        newOrder.statusText = context.getString(R.string.status_op_zh);
                    else if (newOrder.statusCode.equals("OR"))
                        newOrder.statusText = context.getString(R.string.status_or_zh);
                    else if (newOrder.statusCode.equals("OS"))
                        newOrder.statusText = context.getString(R.string.status_os_zh);
                    else if (newOrder.statusCode.equals("PA"))
                        newOrder.statusText = context.getString(R.string.status_pa_zh);
                    else if (newOrder.statusCode.equals("PW"))
                        newOrder.statusText = context.getString(R.string.status_pw_zh);
                    else if (newOrder.statusCode.equals("DN"))
                        newOrder.statusText = context.getString(R.string.status_dn_zh);
                    else if (newOrder.statusCode.equals("WD"))
                        newOrder.statusText = context.getString(R.string.status_wd_zh);
                    else if (newOrder.statusCode.equals("WP"))
                        newOrder.statusText = context.getString(R.string.status_wp_zh);
                    else if (newOrder.statusCode.equals("PD"))
                        newOrder.statusText = context.getString(R.string.status_pd_zh);
                    else if (newOrder.statusCode.equals("SO"))
                        newOrder.statusText = context.getString(R.string.status_so_zh);
                    else if (newOrder.statusCode.equals("PE"))
                        newOrder.statusText = context.getString(R.string.status_pe);
                    else
                        newOrder.statusText = "";

                    newOrder.orderTime = fields[11];
                    newOrder.updateTime = fields[12];

                    newOrder.status = fields[22];
                    newOrder.lotSize = fields[16]; // the amend dialog's lot size check reads it

                    // Done orders take their price from another column
                    if (!newOrder.status.equals("DONE"))
                        newOrder.avgPrice = AppUtils.isPositiveNumber(fields[20]) ? fields[20] : "--";
                    else
                        newOrder.avgPrice = AppUtils.isPositiveNumber(fields[9]) ? fields[9] : "--";

                    newOrder.isValid = true;

                    orderList.add(newOrder);
                }
            }

            return orderList;

        } catch (Exception e) {

            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetPhillipMartAEOrderStatusDetails(context, refNo);
            } else
                return new ArrayList<OrderStatusItem>();
        }
    }

    /// Future Stop Order

    /**
     * Retrieve local future stop orders
     *
     * @param context
     * @return Stop order list
     */
    public ArrayList<LocalFutureStopOrder> GetLocalFutureStopOrder(final Context context) {

        final String METHOD_NAME = "RecoverStopOrders_AHFT_Apps";

        final String FUTURE_URL = "https://futures.example/ATrader_Apps_v2/RM.asmx";
        final String FUTURE_NAMESPACE = "http://futures-ns.example/ATrader/";

        SoapObject request = new SoapObject(FUTURE_NAMESPACE, METHOD_NAME);

        request.addProperty("Accode", AppState.rateText);
        request.addProperty("UserID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("nChannel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, FUTURE_URL, 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(FUTURE_NAMESPACE + METHOD_NAME, envelope);

            Object response = envelope.getResponse();

            String res = String.valueOf(response);

            ArrayList<LocalFutureStopOrder> stopOrderList = new ArrayList<LocalFutureStopOrder>();

            if (!String.valueOf(response).equals("null")) {

                String[] stopOrders = res.split("~%~");

                for (String o : stopOrders) {
                    String[] fields = o.split("~:~");

                    LocalFutureStopOrder newOrder = new LocalFutureStopOrder();

                    newOrder.orderNo = fields[0];
                    newOrder.contract = fields[2];
                    newOrder.stopPrice = fields[3];
                    newOrder.compareOperator = fields[4] + "=";

                    if (fields[5].equals("A"))
                        newOrder.compareField = context.getString(R.string.AskPrice);
                    else if (fields[5].equals("B"))
                        newOrder.compareField = context.getString(R.string.BidPrice);
                    else if (fields[5].equals("L"))
                        newOrder.compareField = context.getString(R.string.LastPrice);

                    newOrder.orderPrice = fields[6];
                    newOrder.orderQty = fields[7];
                    newOrder.orderContract = fields[8];
                    newOrder.orderTime = fields[9];

                    int tif = -1;
                    if (AppUtils.isDouble(fields[10]))
                        tif = Integer.valueOf(fields[10]);

                    newOrder.buySellFlag = tif;
                    newOrder.orderType = tif == 1 ? AppConstants.TradeSideCode.buyCode
                            : AppConstants.TradeSideCode.sellCode;

                    newOrder.status = fields[11];

                    newOrder.ahft = fields[12].equals("512");

                    stopOrderList.add(newOrder);
                }
            }
            return stopOrderList;
        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetLocalFutureStopOrder(context);

            } else
                return new ArrayList<LocalFutureStopOrder>();
        }
    }

    /**
     * Retrieve future strike price list
     *
     * @param context            Context
     * @param exchCode           Exchange code
     * @param commodityCode      Commodity code
     * @param contractType       contract type
     * @param contactMonth       Contract month
     * @param strikePriceOfFirst Strike price of first
     * @return Strike price list
     */
    public ArrayList<String> GetLocalFutureStrikePriceList(final Context context, final String exchCode,
                                                           final String commodityCode,
                                                           final String contractType,
                                                           final PaddedCode contactMonth,
                                                           final String strikePriceOfFirst) {

        final String METHOD_NAME = "GetStrikePriceList";

        final String FUTURE_URL = "https://futures.example/ATrader_Apps_v2/RM.asmx";
        final String FUTURE_NAMESPACE = "http://futures-ns.example/ATrader/";

        SoapObject request = new SoapObject(FUTURE_NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("strExch", exchCode);
        request.addProperty("strCommodityCode", commodityCode);
        request.addProperty("strContractType", contractType);
        request.addProperty("nYear", contactMonth.primary);
        request.addProperty("nMonth", contactMonth.secondary);
        request.addProperty("dStrikePrice", strikePriceOfFirst);
        request.addProperty("nStrikePriceMode", 0);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, FUTURE_URL, 15000);

        ArrayList<String> strikePriceList = new ArrayList<String>();

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(FUTURE_NAMESPACE + METHOD_NAME, envelope);
            Object response = envelope.getResponse();

            String res = String.valueOf(response);
            String[] list = res.split("~%~");

            for (String s : list) {
                // Empty response
                if (s.equals("anyType{}")) {
                    strikePriceList.add("--");
                    break;
                }

                if (s.equals("")) {
                    continue;
                }

                String[] fields = s.split("~:~");
                strikePriceList.add(fields[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetLocalFutureStrikePriceList(context, exchCode,
                        commodityCode,
                        contractType,
                        contactMonth,
                        strikePriceOfFirst);
            }
        }
        return strikePriceList;
    }

    /**
     * Get second login password
     *
     * @param context Context
     * @return Second login password, or an empty string on failure
     */
    public String GetLogin2ndPW(final Context context) {
        final String METHOD_NAME = "GetLogin2ndPW";

        final String URL = "https://stocks.example/MobileAppWS/STOCKRM.asmx";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("SessionID", AppState.sessionId);
        request.addProperty("channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, URL, 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

            Object response = envelope.getResponse();

            return String.valueOf(response);
        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetLogin2ndPW(context);
            }
        }

        return "";
    }

	/*
	 * Blocking SOAP calls to one ASMX endpoint. Replies are records separated by "~%~", with fields
	 * inside each record separated by "~:~". ksoap2's call() is synchronous, so these methods must run
	 * off the Android main thread.
	 */
    public StockInfo GetPhillipMartStockInfoByStockCode(Context context, String strStockCode) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetPhillipMartStockInfoByStockCode";
        String METHOD_NAME = "GetPhillipMartStockInfoByStockCode";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("StockCode", strStockCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 serialize parameters the way an ASP.NET web service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            // Sends an explicit UTF-8 XML declaration ahead of the request body.
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            String strResponse = String.valueOf(response);

            if (AppUtils.checkSessionExpired(strResponse)){
                return null;
            }

            if(AppUtils.checkServiceNotAvailable(strResponse)) {
                return null;
            }

            String[] strLine = strResponse.split("~%~");

            StockInfo stockInfo = new StockInfo();
            // The -1 limit keeps trailing empty fields, so indices 17, 19 and 20 exist even when
            // blank. A record with fewer than 21 fields still throws, and the call returns an
            // empty StockInfo.
            String[] strElement = strLine[0].split("~:~", -1);
            stockInfo.code = strElement[0];
            // Field 17 wins when it is non-empty; otherwise the value falls back to field 5.
            stockInfo.name = strElement[17].equals("") ? strElement[5] : strElement[17];
            stockInfo.nameEN = strElement[5];
            stockInfo.price = strElement[4];
            stockInfo.lotSize = strElement[8];
            stockInfo.currency = strElement[19];
            stockInfo.feedCode = strElement[20];
            return stockInfo;
        }
        catch (Exception e){
            e.printStackTrace();
            // An SSLException waits 500 ms and calls this method again with the same arguments.
            // There is no counter, so it repeats for as long as that exception recurs. Other
            // exceptions return an empty StockInfo, unlike the null returned for an expired
            // session or an unavailable service.
            if (e instanceof javax.net.ssl.SSLException){
                // Restores the interrupt flag so code further up can still see it; the retry below
                // runs regardless.
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetPhillipMartStockInfoByStockCode(context, strStockCode);
            }
            return new StockInfo();
        }
    }

    public ArrayList<String> GetPhillipMartTradingStock(Context context) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetPhillipMartTradingStock";
        String METHOD_NAME = "GetPhillipMartTradingStock";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            String strResponse = String.valueOf(response);

            if (AppUtils.checkSessionExpired(strResponse)){
                return null;
            }

            if(AppUtils.checkServiceNotAvailable(strResponse)) {
                return null;
            }

            String[] strLine = strResponse.split("~%~");

            ArrayList<String> tradingStock = new ArrayList<>();

            for(String aStrLine : strLine){
                tradingStock.add(aStrLine);
            }

            return tradingStock;

        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetPhillipMartTradingStock(context);
            }
            return new ArrayList<>();
        }
    }

    public void GetPhillipMartVisibleToPublic(Context context) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetPhillipMartVisibleToPublic";
        String METHOD_NAME = "GetPhillipMartVisibleToPublic";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            String strResponse = String.valueOf(response);

            if (AppUtils.checkSessionExpired(strResponse))
            {
                return;
            }

            if(AppUtils.checkServiceNotAvailable(strResponse)) {
                return;
            }

            // Only the exact reply "T" sets true; any other reply that passes the checks above
            // sets false. An expired session, an unavailable service or an exception leaves the
            // current value unchanged.
            AppGlobals.AppState.AccountInfo.isVerified = strResponse.equals("T");

        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                // The retry's outcome is not reported; the method returns nothing either way.
                GetPhillipMartVisibleToPublic(context);
            }
        }
    }

    public String GetStockDelayPrice(Context context, String strStockCode) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetStockDelayPrice";
        String METHOD_NAME = "GetStockDelayPrice";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("StockCode", strStockCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            // No session or availability check here: the raw reply goes to the caller. "-1" is
            // returned only for exceptions other than SSLException.
            return String.valueOf(response);

        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetStockDelayPrice(context, strStockCode);
            }
            return "-1";
        }
    }

    public Boolean GetSpreadTableByType(Context context) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetSpreadTableByType";
        String METHOD_NAME = "GetSpreadTableByType";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("Channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            // Only an expired session is checked. An unavailable-service reply is parsed like data
            // and will usually fail on the field indices below.
            if (AppUtils.checkSessionExpired(String.valueOf(response))){
                return false;
            }

            String[] strLine = String.valueOf(response).split("~%~");

            ArrayList<SpreadTableEntry> arrSpread = new ArrayList<>();

            for(String s : strLine){
                SpreadTableEntry entry = new SpreadTableEntry();
                String[] strElement = s.split("~:~");
                entry.code = strElement[0];
                entry.lowerBound = AppUtils.isDouble(strElement[1]) ? Double.valueOf(strElement[1]) : 0;
                entry.upperBound = AppUtils.isDouble(strElement[2]) ? Double.valueOf(strElement[2]) : 0;
                // A non-numeric field 3 defaults to 0.01, while fields 1 and 2 default to 0.
                entry.priceTick = AppUtils.isDouble(strElement[3]) ? Double.valueOf(strElement[3]) : 0.01;
                arrSpread.add(entry);
            }

            // The global table is replaced only after every record has parsed. If any record
            // throws, the previous table stays and the method returns false.
            AppGlobals.AppState.spreadTable = arrSpread;

            return true;
        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetSpreadTableByType(context);
            }
        }
        return false;
    }

    //<editor-fold desc="Attention">

    public ArrayList<AttentionDetail> GetPublicAttentionList(Context context) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/getPublicAttentionList";
        String METHOD_NAME = "getPublicAttentionList";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        // When registrationId is empty, jpushRegId is sent; the channel below tests the same
        // condition so token and channel always stay paired.
        request.addProperty("DeviceToken", !AppGlobals.AppState.DeviceInfo.registrationId.equals("") ? AppGlobals.AppState.DeviceInfo.registrationId : AppGlobals.AppState.DeviceInfo.jpushRegId);
        request.addProperty("Channel", !AppGlobals.AppState.DeviceInfo.registrationId.equals("") ? AppConstants.platformName : AppConstants.pushProvider);
        request.addProperty("AppID", "1");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.getResponse();

            String strResponse = String.valueOf(response);

            if (AppUtils.checkSessionExpired(strResponse)) {
                return null;
            }

            ArrayList<AttentionDetail> attentionList = new ArrayList<>();

            String[] strLine = String.valueOf(response).split("~%~");

            for (String aStrLine : strLine) {
                AttentionDetail detail = new AttentionDetail();
                String[] strElement = aStrLine.split("~:~", -1);
                detail.attentionId = strElement[0];
                detail.title = strElement[1];
                // Field 2 must contain a space, or index 1 throws and the whole list is lost to
                // the catch block, which returns null.
                String[] dateElement = strElement[2].split(" ");
                detail.date = dateElement[0];
                detail.time = dateElement[1];
                attentionList.add(detail);
            }

            return attentionList;
        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetPublicAttentionList(context);
            }
        }

        return null;
    }

    public AttentionDetail GetPublicAttentionDetail(Context context, String attentionID) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/getPublicAttentionDetail";
        String METHOD_NAME = "getPublicAttentionDetail";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("DeviceToken", !AppGlobals.AppState.DeviceInfo.registrationId.equals("") ? AppGlobals.AppState.DeviceInfo.registrationId : AppGlobals.AppState.DeviceInfo.jpushRegId);
        request.addProperty("Channel", !AppGlobals.AppState.DeviceInfo.registrationId.equals("") ? AppConstants.platformName : AppConstants.pushProvider);
        request.addProperty("AppID", "1");
        request.addProperty("attentionID", attentionID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.getResponse();

            String strResponse = String.valueOf(response);

            AttentionDetail detail = new AttentionDetail();
            String[] recordSplit = strResponse.split("~%~");
            String[] strElement = recordSplit[0].split("~:~", -1);
            detail.title = strElement[1];
            detail.content = strElement[2];
            // Field 0 must contain a space, e.g. "X Y" gives date "X", time "Y"; without one, index
            // 1 throws. This layout differs from the list call, where the split field is index 2.
            String[] dateElement = strElement[0].split(" ");
            detail.date = dateElement[0];
            detail.time = dateElement[1];

            // The session check runs only after parsing. An expired-session reply that lacks three
            // fields or a space in field 0 throws first and reaches the catch block, which also
            // yields null.
            return AppUtils.checkSessionExpired(strResponse) ? null : detail;
        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetPublicAttentionDetail(context, attentionID);
            }
        }
        return null;
    }

    // </editor-fold>

    // <editor-fold desc="Order status">
    public ArrayList<OrderStatusItem> GetPhillipMartOrderStatus(Context context, Integer intSortColumn, Integer intSortDirection) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetPhillipMartOrderStatus_App";
        String METHOD_NAME = "GetPhillipMartOrderStatus_App";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("sortColumn", intSortColumn);
        request.addProperty("sortOrder", intSortDirection);
        request.addProperty("language", AppGlobals.AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            String strResponse = String.valueOf(response);

            if (AppUtils.checkSessionExpired(strResponse)){
                return null;
            }

            ArrayList<OrderStatusItem> orderStatusList = new ArrayList<>();

            // String.valueOf turns a null response into the text "null"; that case gives an empty
            // list, not null.
            if(!String.valueOf(response).equals("null")) {
                String[] strLine = String.valueOf(response).split("~%~");

                for (String aStrLine : strLine) {
                    // Split without -1 drops trailing empty fields, so a record must have a
                    // non-empty field at index 31. Otherwise the index throws and the call returns
                    // an empty list instead of a partial one.
                    String[] strElement = aStrLine.split("~:~");
                    OrderStatusItem orderStatus = new OrderStatusItem();
                    orderStatus.refNo = strElement[0];
                    orderStatus.orderId = strElement[15];
                    // Uppercases the code, strips every "X" and ".HK", then round-trips through
                    // Integer to drop leading zeros, e.g. "00700.HK" becomes "700". A code that is
                    // not numeric after stripping throws, and the whole list is lost to the catch
                    // block.
                    orderStatus.stockCode = Integer.valueOf(strElement[1].toUpperCase().replace("X", "").replace(".HK", "")).toString();
                    orderStatus.rawStockCode = strElement[1];
                    // For "EN" the name always comes from field 13. For any other value, field 2
                    // is used unless it is empty.
                    if (AppGlobals.AppState.versionCode.equals("EN")) {
                        orderStatus.stockName = strElement[13];
                    } else {
                        orderStatus.stockName = strElement[2].equals("") ? strElement[13] : strElement[2];
                    }
                    orderStatus.statusCode = strElement[5];
                    orderStatus.side = Integer.valueOf(strElement[6]);
                    // Only a value of 1 maps to buy; every other value, including 0, maps to sell.
                    orderStatus.sideText = orderStatus.side == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                    orderStatus.price = strElement[7];
                    orderStatus.orderQty = AppUtils.formatIntegerString(strElement[18]);
                    orderStatus.doneQty = AppUtils.formatIntegerString(strElement[9]);
                    orderStatus.outstandingQty = AppUtils.formatIntegerString(strElement[8]);
                    orderStatus.orderTime = strElement[20];
                    // Maps the status in field 5 to a display string; codes not listed here give
                    // an empty string.
                    orderStatus.statusText = orderStatus.statusCode.equals("RJ") ? context.getString(R.string.status_rj_zh) : orderStatus.statusCode.equals("OP") ? context.getString(R.string.status_op_zh) :
                                    orderStatus.statusCode.equals("OR") ? context.getString(R.string.status_or_zh) : orderStatus.statusCode.equals("OS") ? context.getString(R.string.status_os_zh) :
                                    orderStatus.statusCode.equals("PA") ? context.getString(R.string.status_pa_zh) : orderStatus.statusCode.equals("PW") ? context.getString(R.string.status_pw_zh) :
                                    orderStatus.statusCode.equals("DN") ? context.getString(R.string.status_dn_zh) : orderStatus.statusCode.equals("WD") ? context.getString(R.string.status_wd_zh) :
                                    orderStatus.statusCode.equals("WP") ? context.getString(R.string.status_wp_zh) : orderStatus.statusCode.equals("PD") ? context.getString(R.string.status_pd_zh) :
                                    orderStatus.statusCode.equals("SO") ? context.getString(R.string.status_so_zh) : orderStatus.statusCode.equals("PE") ? context.getString(R.string.status_pe) : "";
                    orderStatus.amount = strElement[11];
                    orderStatus.expiryDate = strElement[12];
                    // A value that is not positive is shown as "--".
                    orderStatus.remark = AppUtils.isPositiveNumber(strElement[14]) ? strElement[14] : "--";
                    orderStatus.isValid = true;
                    orderStatus.settleCurrency = strElement[31];

                    orderStatusList.add(orderStatus);
                }
            }

            return orderStatusList;

        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetPhillipMartOrderStatus(context, intSortColumn, intSortDirection);
            }
        }
        return new ArrayList<>();
    }

    /**
     * The same record type as the order list, but with a different field layout: the name falls
     * back to index 21 and the status is read from index 7.
     */
    public ArrayList<OrderStatusItem> GetPhillipMartOrderStatusDetails(Context context, String strPEPS_REF) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetPhillipMartOrderStatusDetails_App";
        String METHOD_NAME = "GetPhillipMartOrderStatusDetails_App";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("ref_no", strPEPS_REF);
        request.addProperty("market", "HK");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            String strResponse = String.valueOf(response);

            // Null means the session has expired; an empty list means there was no data or an
            // exception occurred.
            if (AppUtils.checkSessionExpired(strResponse)){
                return null;
            }

            ArrayList<OrderStatusItem> orderStatusList = new ArrayList<>();

            if(!String.valueOf(response).equals("null")) {
                String[] strLine = String.valueOf(response).split("~%~");

                for (String aStrLine : strLine) {
                    // Split without -1 drops trailing empty fields, so each record needs a
                    // non-empty field at index 22.
                    String[] strElement = aStrLine.split("~:~");
                    OrderStatusItem orderStatus = new OrderStatusItem();
                    orderStatus.refNo = strElement[0];
                    orderStatus.stockCode = strElement[1];
                    if (AppGlobals.AppState.versionCode.equals("EN")) {
                        orderStatus.stockName = strElement[21];
                    } else {
                        orderStatus.stockName = strElement[2].equals("") ? strElement[21] : strElement[2];
                    }
                    orderStatus.statusCode = strElement[7];
                    orderStatus.side = Integer.valueOf(strElement[5]);
                    orderStatus.sideText = orderStatus.side == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                    orderStatus.submitTime = strElement[13];
                    orderStatus.price = strElement[8];
                    orderStatus.quantity = AppUtils.formatIntegerString(strElement[4]);
                    orderStatus.doneQty = AppUtils.formatIntegerString(strElement[10]);
                    orderStatus.executedQty = AppUtils.formatIntegerString(strElement[19]);
                    // Field 4 minus field 18, rounded to a whole number before formatting, e.g.
                    // 1000 - 400.0 gives "600". Both fields must parse as doubles, or the whole
                    // list falls to the catch block.
                    Double exeQty = (Double.valueOf(strElement[4]) - Double.valueOf(strElement[18]));
                    orderStatus.outstandingQty = AppUtils.formatIntegerString(String.valueOf(Math.round(exeQty)));
                    orderStatus.status = orderStatus.statusCode.equals("RJ") ? context.getString(R.string.status_rj_zh) : orderStatus.statusCode.equals("OP") ? context.getString(R.string.status_op_zh) :
                                    orderStatus.statusCode.equals("OR") ? context.getString(R.string.status_or_zh) : orderStatus.statusCode.equals("OS") ? context.getString(R.string.status_os_zh) :
                                    orderStatus.statusCode.equals("PA") ? context.getString(R.string.status_pa_zh) : orderStatus.statusCode.equals("PW") ? context.getString(R.string.status_pw_zh) :
                                    orderStatus.statusCode.equals("DN") ? context.getString(R.string.status_dn_zh) : orderStatus.statusCode.equals("WD") ? context.getString(R.string.status_wd_zh) :
                                    orderStatus.statusCode.equals("WP") ? context.getString(R.string.status_wp_zh) : orderStatus.statusCode.equals("PD") ? context.getString(R.string.status_pd_zh) :
                                    orderStatus.statusCode.equals("SO") ? context.getString(R.string.status_so_zh) : orderStatus.statusCode.equals("PE") ? context.getString(R.string.status_pe) : "";
                    orderStatus.orderTime = strElement[11];
                    orderStatus.executedTime = strElement[12];
                    orderStatus.recordType = strElement[22];
                    orderStatus.lotSize = strElement[16]; // the amend dialog's lot size check reads it
                    // Any status other than "DONE" takes the price from field 20, and "DONE" takes
                    // it from field 9. A value that is not positive is shown as "--".
                    if(!orderStatus.recordType.equals("DONE")) {
                        orderStatus.executedPrice = AppUtils.isPositiveNumber(strElement[20]) ? strElement[20] : "--";
                    }
                    else{
                        orderStatus.executedPrice =  AppUtils.isPositiveNumber(strElement[9]) ? strElement[9] : "--";
                    }
                    orderStatus.isValid = true;

                    orderStatusList.add(orderStatus);
                }
            }

            return orderStatusList;

        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetPhillipMartOrderStatusDetails(context, strPEPS_REF);
            }
        }
        return new ArrayList<>();
    }
    //</editor-fold>

	// SOAP web-service calls that fetch commodity lists, option contracts, margin,
	// order status, positions and notifications, and submit or amend orders.
	/**
	 * Fetches HKFE stock-futures commodities as code and display-name pairs. Building the request
	 * happens outside the try, so a null session field propagates to the caller.
	 */
	public ArrayList<CommodityItem> GetStockFuturesCommodityList(Context context) 
	{
		SoapObject request = new SoapObject("http://futures-ns.broker.example/ATrader/", "GetCommodityListStockFutures");           
        request.addProperty("UserID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("strExch", "HKFE");
                    
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // With dotNet set, ksoap2 serializes the request the way ASMX services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
		ArrayList<CommodityItem> returnItem = new ArrayList<CommodityItem>();
		try 
		{
			String soapResult = "";
            // Prepends a UTF-8 XML declaration to each request this transport sends.
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://futures-ns.broker.example/ATrader/GetCommodityListStockFutures", envelope);
            soapResult = String.valueOf(envelope.getResponse());
			// Records are separated by "~%~" and fields by "~:~". Java's split drops trailing
			// empty strings, and the empty check below skips any empty entries in the middle.
			String[] results = soapResult.split("~%~");
			for(String result : results)
			{
				// ksoap2 renders an empty response object as "anyType{}", so this marks the end of
				// the data rather than a record.
				if(result.equals("anyType{}"))
				{
					break;
				}
				
				if(!result.equals(""))
				{
					String[] resultItems = result.split("~:~");
					CommodityItem item = new CommodityItem();
					item.code = resultItems[0];
					// A record needs at least four fields. For "A~:~B~:~C~:~D" this gives code "A"
					// and name "B - C - D". A shorter record throws inside the try, and the list
					// keeps only the items parsed before it.
					item.name = resultItems[1] + " - " + resultItems[2] + " - " + resultItems[3];
					returnItem.add(item);
				}
			}
		} 
		catch (Exception e) 
		{
			// Any failure other than SSL returns the items collected so far, which may be an empty
			// list.
			e.printStackTrace();
			if(e instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					// Sleep for 500 ms, then call again with the same arguments. This repeats for
					// every SSLException.
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					// Restore the interrupt flag, because the InterruptedException that set it has
					// been consumed here.
					Thread.currentThread().interrupt();
				}
				
				return GetStockFuturesCommodityList(context);
			}
		}

		return returnItem;
	}
	
	/**
	 * Fetches option commodities, where the name is the second field only. Records with fewer than
	 * two fields end parsing, and the items read before that are still returned.
	 */
	public ArrayList<CommodityItem> GetStockOptionCommodityList(Context context, String SelectedTradeContractCode) 
	{
		SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "GetCommodityList_Apps");           
        request.addProperty("PoemsID",AppGlobals.AppState.poemsId);
        request.addProperty("sessionID",AppGlobals.AppState.sessionId);
        String lang = AppGlobals.AppState.versionCode;
        request.addProperty("Lang",!lang.equals("GB") ? lang : "GB");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);           
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
		ArrayList<CommodityItem> returnItem = new ArrayList<CommodityItem>();
		try 
		{
			String soapResult = "";
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetCommodityList_Apps", envelope);
            soapResult = String.valueOf(envelope.getResponse());
			String[] results = soapResult.split("~%~");
			for(String result : results)
			{
				if(result.equals("anyType{}"))
				{
					break;
				}
				
				if(!result.equals(""))
				{
					String[] resultItems = result.split("~:~");
					CommodityItem item = new CommodityItem();
					item.code = resultItems[0];
					item.name = resultItems[1];
					returnItem.add(item);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			if(e instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				return GetStockOptionCommodityList(context, SelectedTradeContractCode);
			}
		}
		
		return returnItem;
	}

	/**
	 * Returns the first non-empty record as contract details. An empty response, or a non-SSL
	 * failure, yields a ContractInfo with default fields.
	 */
	public ContractInfo GetStockOptionContractCode(Context context, String orderType,
			String lastTradeExpiryCode, String cp, PaddedCode paddedCode, String strickPrice) 
	{
		SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "GetContractCode_WeeklyOptions_Apps");           
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID",AppGlobals.AppState.sessionId);
        request.addProperty("CommodityCode",lastTradeExpiryCode);
        request.addProperty("ContractType",cp);
        request.addProperty("Year",paddedCode.primary);
        request.addProperty("Month",paddedCode.secondary);
        // An empty or null tertiary part is sent as day "0".
        request.addProperty("nDay", TextUtils.isEmpty(paddedCode.tertiary) ? "0" : paddedCode.tertiary);
        request.addProperty("StrikePrice",strickPrice);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);       
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
		ContractInfo returnItem = new ContractInfo();
		try 
		{
			String soapResult = "";
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetContractCode_WeeklyOptions_Apps", envelope);
            
            soapResult = String.valueOf(envelope.getResponse());
            
			String[] results = soapResult.split("~%~");
			for(String result : results)
			{
				if(result.equals("anyType{}"))
				{
					break;
				}
				
				if(!result.equals(""))
				{
					String[] resultItems = result.split("~:~");
					ContractInfo item = new ContractInfo();
					item.contractCode = resultItems[0];
					item.hkfeCode = resultItems[1];
					// The Java literal becomes a path with doubled backslashes. A third field "X"
					// gives \\RealTime\\HKFEFeed\\X.
					item.streamCode = "\\\\RealTime\\\\HKFEFeed\\\\"+resultItems[2];
					item.stockCode = resultItems[3];
					
					item.closePrice = resultItems[4];
					item.subscriptionCode = "\\\\RealTime\\\\SEHKFeed\\\\"+resultItems[5];
					// A record needs seven fields. A shorter one throws here, and the method
					// returns the empty ContractInfo.
					item.contractCodeG = resultItems[6];
					
					// Only the first non-empty record is used, and any later records are ignored.
					return item;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();	
			if(e instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				return GetStockOptionContractCode(context, orderType, lastTradeExpiryCode, cp, paddedCode, strickPrice);
			}
		}
		
		return returnItem;
	}
	
	/**
	 * Returns the raw response text. An empty response comes back as "anyType{}", and a non-SSL
	 * failure comes back as "".
	 */
	public String GetStockOptionMarginReqPerContract(Context context, String SelectedTradeContract)
	{
		SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "getMarginReqPerContract_Apps");        
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID",AppGlobals.AppState.sessionId);
        request.addProperty("contract",SelectedTradeContract);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);       
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
		String returnValue = "";
		try 
		{
			String soapResult = "";
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/getMarginReqPerContract_Apps", envelope);
            soapResult = String.valueOf(envelope.getResponse());
            returnValue = soapResult;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();		
			if(e instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				return GetStockOptionMarginReqPerContract(context, SelectedTradeContract);
			}
		}
		
		return returnValue;
	}

	/**
	 * Reads order rows from the options service. Any non-SSL failure, including one malformed row,
	 * discards every row parsed so far and returns an empty list.
	 */
	public ArrayList<OrderStatusRecord> GetStockOptionOrderStatus(Context context, Integer nView, Integer type, Integer buySell, String refNo) 
	{
        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "RecoverOrders_Apps1");           
        request.addProperty("PoemsID",AppGlobals.AppState.poemsId);
        request.addProperty("Acct_no", AppGlobals.AppState.valueText);
        request.addProperty("sessionID",AppGlobals.AppState.sessionId);
        request.addProperty("nView",nView);
        request.addProperty("nMode",type);
        request.addProperty("nOrder",buySell);
        request.addProperty("lRefNo",refNo);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);       
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
		ArrayList<OrderStatusRecord> returnItem = new ArrayList<OrderStatusRecord>();
		try 
		{
			String soapResult = "";
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                       
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/RecoverOrders_Apps1", envelope);
            
            soapResult = String.valueOf(envelope.getResponse());
            String rentValue = String.valueOf(envelope.getResponse());
			String[] results = rentValue.split("~%~");
			// String.valueOf turns a null response into "null", so a null response skips parsing
			// and returns an empty list. "anyType{}" is not checked here: it fails at field 1 and
			// ends in the empty list.
			if(!String.valueOf(envelope.getResponse()).equals("null"))
			{
				for(String result : results)
				{
					// Each row must carry at least 22 fields, indexes 0 through 21. A non-numeric
					// side field also throws.
					String[] resultItems = result.split("~:~");
					OrderStatusRecord item = new OrderStatusRecord();
					item.submitTime = resultItems[0];
					item.buySell = Integer.valueOf(resultItems[1]);
					// Only side 1 maps to buy, and every other value maps to sell.
					item.side = item.buySell == 1? AppConstants.TradeSideCode.buyCode : AppConstants.TradeSideCode.sellCode;
					item.contractCode = resultItems[2];
					item.orderQty = resultItems[3];
					item.filledQty = resultItems[4];
					item.outstandingQty = String.valueOf(Math.round(Double.valueOf(item.orderQty) - Double.valueOf(item.filledQty)));
					item.orderPrice = resultItems[5];
					item.statusCode = resultItems[6];
				
					String StatusString = "";
					if(item.statusCode.equals("RJ"))
					{
						StatusString = context.getString(R.string.status_rj_zh); 
					}
					else if(item.statusCode.equals("OP"))
					{
						StatusString = context.getString(R.string.status_op_zh); 
					}
					else if(item.statusCode.equals("OS"))
					{
						StatusString = context.getString(R.string.status_os_zh); 
					}
					else if(item.statusCode.equals("PA"))
					{
						StatusString = context.getString(R.string.status_pa_zh); 
					}
					else if(item.statusCode.equals("PW"))
					{
						StatusString = context.getString(R.string.status_pw_zh); 
					}
					else if(item.statusCode.equals("DN"))
					{
						StatusString = context.getString(R.string.status_dn_zh); 
					}
					else if(item.statusCode.equals("WD"))
					{
						StatusString = context.getString(R.string.status_wd_zh); 
					}
					else if(item.statusCode.equals("PD"))
					{
						StatusString = context.getString(R.string.status_pd_zh); 
					}
					else if(item.statusCode.equals("SO"))
					{
						StatusString = context.getString(R.string.status_so_zh); 
					}
					// A status code not listed above leaves the text empty.
					item.status = StatusString;
					item.inputter = resultItems[7];
	            
					item.expiry = new PaddedCode(resultItems[8], resultItems[9]);
					
					item.callPut = resultItems[10];
					
					item.strikePrice = resultItems[11];
					item.orderRef = resultItems[12];
					item.parentRef = resultItems[13];
					item.doneQty = resultItems[14];
					item.donePrice = resultItems[15];
					// The order's reference (theoretical) price, the base of the amend's price
					// checks; "0", none, is shown as "--".
					item.referencePrice = resultItems[16];
					item.percentChange = resultItems[16].equals("0")? "--" : resultItems[16];
					item.totalBuyVolume = resultItems[17];
					item.totalSellVolume = resultItems[18];
					// The flag is true only when the field is exactly "T".
					item.editable = item.pending = resultItems[19].equals("T");
					item.orderType = resultItems[20];
					item.openClose = resultItems[21];
					returnItem.add(item);
				}		
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			if(ex instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				return GetStockOptionOrderStatus(context, nView, type, buySell, refNo);
			}
			else
			{
				return new ArrayList<OrderStatusRecord>();
			}
		}
		
		return returnItem;
	}
	
	/**
	 * Returns the raw position record. An empty response or a non-SSL failure gives the same
	 * fallback string.
	 */
	public String GetStockOptionPositionFromContractCode(Context context, String SelectedTradeContract) 
	{
		SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "GetPositionByContractCode_Apps");
        request.addProperty("PoemsID",AppGlobals.AppState.poemsId);
        request.addProperty("sessionID",AppGlobals.AppState.sessionId);
        request.addProperty("Acct_no", AppGlobals.AppState.valueText);
        request.addProperty("ContractCode",SelectedTradeContract);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);       
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
		String returnValue = "";
		try 
		{
			String soapResult = "";
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetPositionByContractCode_Apps", envelope);
            
            soapResult = String.valueOf(envelope.getResponse());
            
            if(soapResult.equals("anyType{}"))
			{
            	// The fallback is one record of three zero fields plus an empty fourth, so callers
            	// that split on the same separators read a zero position.
            	returnValue = "0~:~0~:~0~:~~%~";
			}
            else
            {
            	returnValue = soapResult;
            }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();		
			if(e instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				return GetStockOptionPositionFromContractCode(context, SelectedTradeContract);
			}
			else
			{
				returnValue = "0~:~0~:~0~:~~%~";
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Returns the first field of the first non-empty record. It returns "" for an empty response
	 * or a non-SSL failure.
	 */
	public String GetStockOptionPrevClose(Context context, String SelectedTradeContract)
	{
		SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "GetStockPrevClose_Apps");  
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID",AppGlobals.AppState.sessionId);
        request.addProperty("StockCode",SelectedTradeContract);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);       
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
		String returnValue = "";
		try 
		{
			String soapResult = "";
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetStockPrevClose_Apps", envelope);
            soapResult = String.valueOf(envelope.getResponse());
			String[] results = soapResult.split("~%~");
			for(String result : results)
			{
				if(result.equals("anyType{}"))
				{
					returnValue = "";
					break;
				}
				
				if(!result.equals(""))
				{
					String[] resultItems = result.split("~:~");
					// Only field 0 is read, so a record with a single field is enough.
					returnValue = resultItems[0];
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();	
			
			if(e instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				return GetStockOptionPrevClose(context, SelectedTradeContract);
			}
		}
		
		return returnValue;
	}

	/**
	 * Returns the notification text. It returns "" when the session has expired or a non-SSL
	 * failure occurs.
	 */
	public String GetUserNotification(Context context)
	{
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "getUserNotification");           
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID",AppGlobals.AppState.sessionId);
        // With no device token, the request sends jpushRegId with the pushProvider channel.
        // Otherwise it sends the token with platformName. Token must not be null.
        request.addProperty("DeviceToken", AppGlobals.AppState.DeviceInfo.registrationId.equals("") ? AppGlobals.AppState.DeviceInfo.jpushRegId : AppGlobals.AppState.DeviceInfo.registrationId);
        request.addProperty("Channel", AppGlobals.AppState.DeviceInfo.registrationId.equals("") ? AppConstants.pushProvider : AppConstants.platformName);
        request.addProperty("AppID", "1");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);       
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		String returnValue = "";
		try 
		{
			String soapResult = "";
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                       
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/getUserNotification", envelope);
            
            soapResult = String.valueOf(envelope.getResponse());
            
            // An expired session is reported as "" rather than as the server's text.
            if(AppUtils.checkSessionExpired(soapResult))
			{
            	returnValue = "";
			}
            else
            {
            	returnValue = soapResult;
            }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			
			if(e instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				return GetUserNotification(context);
			}
			else
			{
				returnValue = "";
			}
		}
		
		return returnValue;
	}

	/**
	 * Return values: null means the session expired, "0" means a non-SSL failure, and anything
	 * else is the server response. Callers must tell all three apart.
	 */
	public String HKStockCCAmendOrder(Context context, String ordNo, Integer amendedQty, String newPrice, String Market)
	{
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "CCAmendOrder_App");           
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID",AppGlobals.AppState.sessionId);
        request.addProperty("orderNo", ordNo);
        request.addProperty("amendedQty", amendedQty);
        request.addProperty("newPrice", newPrice);
        request.addProperty("Market", Market);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);       
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		String returnValue = "";
		try 
		{
			String soapResult = "";
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                       
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/CCAmendOrder_App", envelope);
            soapResult = String.valueOf(envelope.getResponse());
            if(AppUtils.checkSessionExpired(soapResult))
			{
            	// Null here is distinct from the "0" returned on a transport failure.
            	returnValue = null;
			}
            else
            {
            	returnValue = soapResult;
            }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();	
			if(e instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				// An SSL failure sends the same amendment again.
				return HKStockCCAmendOrder(context, ordNo, amendedQty, newPrice, Market);
			}
			else 
			{
				returnValue = "0";
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Submits a new order and returns the server response. An expired session and a non-SSL
	 * failure both return "".
	 */
	public String HKStockCCInputOrder(Context context, OrderRequest orderRequest)
	{
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "CCInputOrder_App");           
        request.addProperty("PoemsID",AppGlobals.AppState.poemsId);
        request.addProperty("sessionID",AppGlobals.AppState.sessionId);
        request.addProperty("companyCode", orderRequest.companyCode);
        request.addProperty("buy", orderRequest.buy);
        request.addProperty("orderPrice", orderRequest.orderPrice);
        request.addProperty("orderQty", orderRequest.orderQty);
        request.addProperty("PC", AppConstants.defaultId);

        request.addProperty("Market", orderRequest.marketType);
        
        request.addProperty("Market", orderRequest.market);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);        
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		String returnValue = "";
		try 
		{
			String soapResult = "";
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                       
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/CCInputOrder_App", envelope);
            soapResult = String.valueOf(envelope.getResponse());
            if(AppUtils.checkSessionExpired(soapResult))
			{
            	returnValue = "";
			}
            else
            {
            	returnValue = soapResult;
            }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();		
			if(e instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				// An SSL failure sends the same order again.
				return HKStockCCInputOrder(context, orderRequest);
			}
		}
		
		return returnValue;
	}

	/**
	 * Withdraws through the amend operation, sending an empty newPrice. Return values match
	 * HKStockCCAmendOrder: null, "0", or the server response.
	 */
	public String HKStockCCWithdrawOrder(Context context, String ordNo, Integer amendedQty, String Market)
	{
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "CCAmendOrder_App");           
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID",AppGlobals.AppState.sessionId);
        request.addProperty("orderNo", ordNo);
        request.addProperty("amendedQty", amendedQty);
        // The empty price is what separates this withdrawal from an amendment on the same
        // operation.
        request.addProperty("newPrice", "");
        request.addProperty("Market", Market);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);      
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request); 
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
        		context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
		String returnValue = "";
		try 
		{
			String soapResult = "";
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                      
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/CCAmendOrder_App", envelope);
            soapResult = String.valueOf(envelope.getResponse());
            if(AppUtils.checkSessionExpired(soapResult))
			{
            	returnValue = null;
			}
            else
            {
            	returnValue = soapResult;
            }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();		
			if(e instanceof SSLException)
			{
				// retry after a short pause when the SSL connection fails
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				// An SSL failure sends the same withdrawal again.
				return HKStockCCWithdrawOrder(context, ordNo, amendedQty, Market);
			}
			else 
			{
				returnValue = "0";
			}
		}
		
		return returnValue;
	}

	/*
	 * Builds and sends SOAP 1.1 calls to the stock, FX and futures web services. Session values are
	 * read from AppGlobals.appState each time a call is made. Each method blocks on the network and may
	 * sleep, so it must not run on the Android main thread.
	 */
	// ################## -------- Stock WebService --------- ##################
	
	public String HKStockGTCWithCCStockInputOrder(Context context, OrderRequest orderRequest, String poemspw) {
 		// Submits a GTC stock order and returns the raw reply. It returns "" on session expiry or
 		// on any failure that is not retried.
 		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "CCInputGTCOrder_App_New");
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
  		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
   		request.addProperty("password", poemspw);
   		request.addProperty("companyCode", orderRequest.stockCode);
  		request.addProperty("buy", orderRequest.side);
  		request.addProperty("orderPrice", orderRequest.price);
  		request.addProperty("orderQty", orderRequest.quantity);
  		request.addProperty("PC", AppConstants.defaultId);
  		request.addProperty("ValidDate", orderRequest.gtdDate);
  		request.addProperty("Mobile", "");
   		request.addProperty("SettleCur", orderRequest.settleCurrency);
   		request.addProperty("OrderType", orderRequest.priceFlag);

         // Declare the version of the SOAP request
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // With dotNet set, ksoap2 writes the parameters in the form ASMX services expect. Every
        // method here sets it for the same reason.
        soapEnvelope.dotNet = true;
         
        soapEnvelope.setOutputSoapObject(request);
          
        HttpTransportSE transport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);
         
        String resultString = null;
        
		try {

	    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    	// The SOAPAction is the namespace followed by the method name given to the SoapObject,
	    	// so the two must change together.
	    	transport.call("http://tempuri.org/MobileAppWS/CCInputGTCOrder_App_New", soapEnvelope);
			Object result = soapEnvelope.getResponse();        
			// String.valueOf turns a null response into the text "null", so this path never hands
			// a null back to the caller.
			resultString = String.valueOf(result);
			
			// A session-expired reply returns "", the same value as a failed call, so the caller
			// cannot tell the two apart from the result.
			if(AppUtils.checkSessionExpired(resultString)){
				return "";
			}

	     	} catch (Exception e) {
	     		
	     		e.printStackTrace();
	     		// Only SSLException is retried. After a 500 ms pause the method calls itself with
	     		// the same arguments, so the request and transport are rebuilt from the start. Any
	     		// other exception, including a SOAP fault thrown by getResponse, ends in the
	     		// failure value below.
	     		if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						// The interrupt flag is restored and the retry still runs. With the flag
						// set, Thread.sleep in any later retry throws at once, so those retries
						// come without the pause.
						Thread.currentThread().interrupt();
					}
					return HKStockGTCWithCCStockInputOrder(context, orderRequest, poemspw);
	     	    }
	     		return "";
	     	}
	     	return resultString;
	    }

		/**
		 * Submits an IPO order and returns the raw reply. It returns "F" on session expiry or on
		 * failure.
		 */
		public String InputInternetIPO(Context context, String stockCode, String qty, String pwd, String by) {
			SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "InputIPO_App");
			request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
			request.addProperty("sessionID", AppGlobals.AppState.sessionId);
			request.addProperty("StockCode", stockCode);
			request.addProperty("OrderQty", qty);
			request.addProperty("OrderSide", pwd);
			request.addProperty("pc", AppConstants.defaultId);
			request.addProperty("UsePoemsCredit", by);

			// Declare the version of the SOAP request
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;

			soapEnvelope.setOutputSoapObject(request);

			HttpTransportSE transport = SoapTransportFactory
					.createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);

			String resultString = null;

			try {
				transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				transport.call("http://tempuri.org/MobileAppWS/InputIPO_App", soapEnvelope);
				Object result = soapEnvelope.getResponse();
				resultString = String.valueOf(result);
				if(AppUtils.checkSessionExpired(resultString)){
					return "F";
				}

			} catch (Exception e) {
				e.printStackTrace();
				if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						Thread.currentThread().interrupt();
					}
					return InputInternetIPO(context, stockCode, qty, pwd, by);
				}
				return "F";
			}
			return resultString;
		}

	/**
	 * Returns the raw reply, or "F" on session expiry or failure.
	 */
	public String InputInternetIPONew(Context context, String stockCode, String qty, String plan, String by) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "InputIPONew_App");
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("StockCode", stockCode);
		// Thousands separators are removed before sending, so "1,000" goes out as "1000". A null
		// qty throws NullPointerException before any network call.
		request.addProperty("OrderQty", qty.replace(",",""));
		request.addProperty("PlanID", plan);
		request.addProperty("pc", AppConstants.defaultId);
		request.addProperty("UsePoemsCredit", by);

		// Declare the version of the SOAP request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE transport = SoapTransportFactory
				.createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);

		String resultString = null;

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/InputIPONew_App", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);

			if(AppUtils.checkSessionExpired(resultString)){
				return "F";
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return InputInternetIPONew(context, stockCode, qty, plan, by);
			}
			return "F";
		}
		return resultString;
	}

		/**
		 * Session expiry returns "F", but a non-SSL exception returns null. Callers must handle
		 * both values.
		 */
		public String IsPhillipMartAmendable(Context context, String poemspw) {
			SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "IsPhillipMartAmendable");
			request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
			request.addProperty("sessionID", AppGlobals.AppState.sessionId);
			request.addProperty("OrderNo", poemspw);

			// Declare the version of the SOAP request
	        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        soapEnvelope.dotNet = true;
	         
	        soapEnvelope.setOutputSoapObject(request);
	          
	        Object result = null;
	        HttpTransportSE transport = SoapTransportFactory
	                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);
	         
	        String resultString = null;
	        
			try {

		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    	transport.call("http://tempuri.org/MobileAppWS/IsPhillipMartAmendable", soapEnvelope);
		     	result = soapEnvelope.getResponse();        
		     	resultString = String.valueOf(result);

				if(AppUtils.checkSessionExpired(resultString)){
					return "F";
				}

		    } catch (Exception e) {
		    	
		    	e.printStackTrace();
				
		     	if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						Thread.currentThread().interrupt();
					}
					return IsPhillipMartAmendable(context, poemspw);
		     	}
					return null;
		    }
	     	return resultString;
	    }

		/**
		 * Same result rules as the amendable check: "F" on session expiry, null on failure,
		 * otherwise the raw reply.
		 */
		public String IsPhillipMartWithdrawable(Context context, String orderNo) {
			SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "IsPhillipMartWithdrawable");
			request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
			request.addProperty("sessionID", AppGlobals.AppState.sessionId);
			request.addProperty("orderNo", orderNo);

			// Declare the version of the SOAP request
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;

			soapEnvelope.setOutputSoapObject(request);

			Object result = null;
			HttpTransportSE transport = SoapTransportFactory
					.createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);

			String resultString = null;

			try {

				transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				transport.call("http://tempuri.org/MobileAppWS/IsPhillipMartWithdrawable", soapEnvelope);
				result = soapEnvelope.getResponse();
				resultString = String.valueOf(result);
				if(AppUtils.checkSessionExpired(resultString)){
					return "F";
				}


			} catch (Exception e) {

				e.printStackTrace();

				if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						Thread.currentThread().interrupt();
					}
					return IsPhillipMartWithdrawable(context, orderNo);
				}
				return null;
			}
			return resultString;
		}

		/**
		 * There is no session-expiry check here. The reply is returned unchanged, and "" is
		 * returned on failure.
		 */
		public String InsertSign(Context context, String sign) {
			SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "submitSignature");
			request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
			request.addProperty("sessionID", AppGlobals.AppState.sessionId);
			request.addProperty("Channel", AppConstants.defaultId);
			request.addProperty("sign", sign);

			// Declare the version of the SOAP request
	        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        soapEnvelope.dotNet = true;
	         
	        soapEnvelope.setOutputSoapObject(request);
	          
	        HttpTransportSE transport = SoapTransportFactory
	                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);
	         
	        String resultString = null;
	        
			try {

		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    	transport.call("http://tempuri.org/MobileAppWS/submitSignature", soapEnvelope);
		     	Object result = soapEnvelope.getResponse();        
		     	resultString = String.valueOf(result);
		    
		    } catch (Exception e) {
		    	
		    	e.printStackTrace();
				
		     	if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						Thread.currentThread().interrupt();
					}
					return InsertSign(context, sign);
		     	}
					return "";
		     	}
	     	return resultString;
	    }

		/**
		 * Places an FX or Gold order against the FX service. Which appState fields are sent
		 * depends on currentProduct.
		 */
		public String InputOrder(Context context, OrderRequest orderRequest) {
			SoapObject request = new SoapObject("http://fats.trader.example/FXATrader_Apps/", "InputOrder");
			// currentProduct must not be null, because equals on it would throw before any request is
			// built. When it is neither "FX" nor "Gold", no accode is added.
			if(AppGlobals.AppState.currentProduct.equals("FX")) {
				request.addProperty("accode", AppGlobals.AppState.fxAccode);
			} else if(AppGlobals.AppState.currentProduct.equals("Gold")){
				request.addProperty("accode", AppGlobals.AppState.goldAccode);
			}
			request.addProperty("contract", orderRequest.contract);
			request.addProperty("OrderType", orderRequest.fxOrderType);
			request.addProperty("Fut_Opt", "F");
			request.addProperty("buy", orderRequest.buy);
			request.addProperty("price", orderRequest.price);
			request.addProperty("qty", orderRequest.quantity);
			request.addProperty("order_trigger_side", orderRequest.triggerSide);
			request.addProperty("order_pips", 10);
			request.addProperty("isGTC", orderRequest.gtc);
			// Same split as above. AE, inputBy and password are sent only for "FX" or "Gold", each
			// taken from its own set of appState fields.
			if(AppGlobals.AppState.currentProduct.equals("FX")) {
				request.addProperty("AE", AppGlobals.AppState.filterKey);
				request.addProperty("inputBy", AppGlobals.AppState.headerText);
				request.addProperty("password", AppGlobals.AppState.jobId);
			} else if(AppGlobals.AppState.currentProduct.equals("Gold")){
				request.addProperty("AE", AppGlobals.AppState.groupKey);
				request.addProperty("inputBy", AppGlobals.AppState.itemCode);
				request.addProperty("password", AppGlobals.AppState.messageText);
			}
			// The trailing and stop fields always carry these fixed values from this method, with
			// stop_pips at -1.
			request.addProperty("trailing_order_price", 0);
			request.addProperty("trailing_market_move", 0);
			request.addProperty("trailing_order_move", 0);
			request.addProperty("stop_loss_price", 0);
			request.addProperty("stop_trigger_side", "0");
			request.addProperty("stop_pips", -1);
			request.addProperty("stop_earn_price", 0);
			request.addProperty("channel", AppConstants.defaultId);
			request.addProperty("sessionID", AppGlobals.AppState.labelText);

			// Declare the version of the SOAP request
	        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        soapEnvelope.dotNet = true;
	         
	        soapEnvelope.setOutputSoapObject(request);
	          
            HttpTransportSE transport = SoapTransportFactory
                    .createTransport(context, "https://fats.broker.example/FXATrader_Apps/FXRM.asmx", 15*1000);
	         
	 	    String resultString = null;
	 	    
			try {
				transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				transport.call("http://fats.trader.example/FXATrader_Apps/InputOrder", soapEnvelope);
				Object result = soapEnvelope.getResponse();
		     	resultString = String.valueOf(result);
		    
		    } catch (Exception e) {
		    	
		    	e.printStackTrace();

		     	if(e instanceof SSLException) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						Thread.currentThread().interrupt();
					}
					return InputOrder(context, orderRequest);
		     	}
		     	// The failure value here is "0". There is no session-expiry check, so any other
		     	// server reply is returned as is.
		     	return "0";
		    }
	     	return resultString;
	    }

	/**
	 * Places a futures order. It returns the raw reply with no session-expiry check, or "" on
	 * failure.
	 */
	public String LocalFutureInputOrder(Context context, OrderRequest orderRequest) {
		SoapObject request = new SoapObject("http://fats.trader.example/ATrader/", "InputOrder_Apps");
		request.addProperty("accode", AppGlobals.AppState.rateText);
		request.addProperty("contract", orderRequest.contract);
		// expiry must be non-null because month and year are read from it directly.
		request.addProperty("m", orderRequest.expiry.secondary);
		request.addProperty("y", orderRequest.expiry.primary);
		request.addProperty("exchange", orderRequest.exchange);
		request.addProperty("buy", orderRequest.buy);
		request.addProperty("price", orderRequest.price);
		request.addProperty("qty", orderRequest.quantity);
		request.addProperty("ae", AppGlobals.AppState.hostName);
		request.addProperty("dealer", "1");
		request.addProperty("inputby", AppGlobals.AppState.poemsId);
		request.addProperty("delta", orderRequest.delta);
		request.addProperty("pwd", AppGlobals.AppState.jobId);
		request.addProperty("ordertype", 2);
		request.addProperty("uniquekey", orderRequest.uniqueKey);
		request.addProperty("inputsource", "AD");
		request.addProperty("UserID", AppGlobals.AppState.poemsId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);

		// Declare the version of the SOAP request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE transport = SoapTransportFactory
				.createTransport(context, "https://fats.broker.example/ATrader_Apps_v2/RM.asmx", 15*1000);

		String resultString = null;

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://fats.trader.example/ATrader/InputOrder_Apps", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);

		} catch (Exception e) {

			e.printStackTrace();

			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LocalFutureInputOrder(context, orderRequest);
			}
			return "";
		}
		return resultString;
	}

	/**
	 * Same fields as LocalFutureInputOrder plus AHFT, sent to a different SOAP method. Same result
	 * rules.
	 */
	public String LocalFutureInputOrder_MultiCurr_AHFT(Context context, OrderRequest orderRequest) {
		SoapObject request = new SoapObject("http://fats.trader.example/ATrader/", "InputOrder_MultiCurr_AHFT_Apps");
		request.addProperty("accode", AppGlobals.AppState.rateText);
		request.addProperty("contract", orderRequest.contract);
		request.addProperty("m", orderRequest.expiry.secondary);
		request.addProperty("y", orderRequest.expiry.primary);
		request.addProperty("exchange", orderRequest.exchange);
		request.addProperty("buy", orderRequest.buy);
		request.addProperty("price", orderRequest.price);
		request.addProperty("qty", orderRequest.quantity);
		request.addProperty("ae", AppGlobals.AppState.hostName);
		request.addProperty("dealer", "1");
		request.addProperty("inputby", AppGlobals.AppState.poemsId);
		request.addProperty("delta", orderRequest.delta);
		request.addProperty("pwd", AppGlobals.AppState.jobId);
		request.addProperty("ordertype", 2);
		request.addProperty("uniquekey", orderRequest.uniqueKey);
		request.addProperty("inputsource", "AD");
		// The flag is sent as the string "512" when ahft is true and as "0" otherwise.
		request.addProperty("AHFT", orderRequest.ahft ? "512" : "0");
		request.addProperty("UserID", AppGlobals.AppState.poemsId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);

		// Declare the version of the SOAP request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE transport = SoapTransportFactory
				.createTransport(context, "https://fats.broker.example/ATrader_Apps_v2/RM.asmx", 15*1000);

		String resultString = null;

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://fats.trader.example/ATrader/InputOrder_MultiCurr_AHFT_Apps", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);

		} catch (Exception e) {

			e.printStackTrace();

			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LocalFutureInputOrder_MultiCurr_AHFT(context, orderRequest);
			}
			return "";
		}
		return resultString;
	}

	/**
	 * Same fields as the AHFT order plus markup. Only the SOAP method name sets the two apart.
	 */
	public String LocalFutureInputStopOrder_MultiCurr_AHFT(Context context, OrderRequest orderRequest) {
		SoapObject request = new SoapObject("http://fats.trader.example/ATrader/", "InputStopOrder_MultiCurr_AHFT_Apps");
		request.addProperty("accode", AppGlobals.AppState.rateText);
		request.addProperty("contract", orderRequest.contract);
		request.addProperty("m", orderRequest.expiry.secondary);
		request.addProperty("y", orderRequest.expiry.primary);
		request.addProperty("exchange", orderRequest.exchange);
		request.addProperty("buy", orderRequest.buy);
		request.addProperty("price", orderRequest.price);
		request.addProperty("qty", orderRequest.quantity);
		request.addProperty("ae", AppGlobals.AppState.hostName);
		request.addProperty("dealer", "1");
		request.addProperty("inputby", AppGlobals.AppState.poemsId);
		request.addProperty("delta", orderRequest.delta);
		request.addProperty("pwd", AppGlobals.AppState.jobId);
		request.addProperty("ordertype", 2);
		request.addProperty("uniquekey", orderRequest.uniqueKey);
		request.addProperty("inputsource", "AD");
		request.addProperty("AHFT", orderRequest.ahft ? "512" : "0");
		request.addProperty("markup", orderRequest.markup);
		request.addProperty("UserID", AppGlobals.AppState.poemsId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);

		// Declare the version of the SOAP request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE transport = SoapTransportFactory
				.createTransport(context, "https://fats.broker.example/ATrader_Apps_v2/RM.asmx", 15*1000);

		String resultString = null;

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://fats.trader.example/ATrader/InputStopOrder_MultiCurr_AHFT_Apps", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);

		} catch (Exception e) {

			e.printStackTrace();

			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LocalFutureInputStopOrder_MultiCurr_AHFT(context, orderRequest);
			}
			return "";
		}
		return resultString;
	}

	/**
	 * The contract comes from the shared priceData in appState rather than from a parameter, so
	 * priceData must be set before this call. Returns the raw reply, or "" on failure.
	 */
	public String LocalFutureQuoteRequest(Context context) {
		SoapObject request = new SoapObject("http://fats.trader.example/ATrader/", "QuoteRequest_Apps");
		request.addProperty("contract", AppGlobals.AppState.priceData.contractCode);
		request.addProperty("UserID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("nChannel", AppConstants.defaultId);

		// Declare the version of the SOAP request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE transport = SoapTransportFactory
				.createTransport(context, "https://fats.broker.example/ATrader_Apps_v2/RM.asmx", 15*1000);

		String resultString = null;

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://fats.trader.example/ATrader/QuoteRequest_Apps", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);

		} catch (Exception e) {
			e.printStackTrace();

			if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LocalFutureQuoteRequest(context);
			}
			return "";
		}
		return resultString;
	}

	/**
	 * Returns the raw reply, or "" on failure. Only a reply of exactly "T" triggers the follow-up
	 * loads.
	 */
	public String Login2ndPW(Context context, String TKTID, String passwordInToken, String otp) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "Login2ndPW");
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);
		request.addProperty("channel", AppConstants.defaultId);
		request.addProperty("Pwd2nd1", TKTID);
		request.addProperty("Pwd2nd2", passwordInToken);
		request.addProperty("Pwd2nd3", otp);
		
		// Declare the version of the SOAP request
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
         
        soapEnvelope.setOutputSoapObject(request);
         
        HttpTransportSE transport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15*1000);
         
        String resultString = null;
        
		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/Login2ndPW", soapEnvelope);
			Object result = soapEnvelope.getResponse();
			resultString = String.valueOf(result);
			// On a successful second-password login, load the stock feeder and the future server address
			if(resultString.equals("T"))
			{
				// Both follow-up calls run inside the same try block. If either throws, the catch
				// returns "" even though the login itself succeeded, and an SSLException there
				// sends the whole login again.
				getHKStockFeeder(context);
				// Overwrites the global ipUrl with whatever getFuturePMPIp returns, including an
				// empty or failed result.
				AppGlobals.ipUrl = getFuturePMPIp(context);
			}
	     	
	    } catch (Exception e) {
	    	
	    	e.printStackTrace();

	    	if(e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return Login2ndPW(context, TKTID, passwordInToken, otp);
	    	}
			return "";
		}
	     	
	    return resultString;
	}

	/*
	 * Each method sends one SOAP 1.1 request to one of two .asmx endpoints and blocks until the reply
	 * arrives, so callers must run these methods off the Android main thread. The session values
	 * (PoemsID, sessionID) are read from AppState at call time, so they must be set before any call is
	 * made.
	 */
	/**
	 * Returns the service reply as text, or "0" on a non-TLS failure. On an SSLException it
	 * sends the same modify again and returns that call's result.
	 */
	public String ModifyStockOptionOrder(final Context context, String orderId,
			Integer reduceQty, String newPrice, Integer newQty) {
		final String SOAP_ACTION = "http://tempuri.org/RM_OATS/RM/ModifyOrder_Apps";
		final String METHOD_NAME = "ModifyOrder_Apps";
		final String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
		final String URL = "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("order_no", orderId);
		request.addProperty("reduceQty", reduceQty);
		request.addProperty("newPrice", newPrice);
		request.addProperty("newQty", newQty);
		request.addProperty("withdrawBy", AppState.valueText);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("channel", AppConstants.defaultId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// ASP.NET .asmx services expect the .NET style of parameter encoding, which this flag
		// turns on in ksoap2.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			// String.valueOf turns a null response into the text "null", not a Java null, so
			// callers never receive null from this line.
			String strResult = String.valueOf(result);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					// This pause spaces out the follow-up request after a TLS failure.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					// Re-raises the interrupt flag so code further up can still see it. The
					// follow-up request below still runs.
					Thread.currentThread().interrupt();
				}
				return ModifyStockOptionOrder(context, orderId, reduceQty, newPrice, newQty);
			}
			return "0";
		}
	}

	/**
	 * This method repeats the whole order submission after a 500 ms pause for as long as
	 * SSLException keeps occurring. It returns "" on any other failure.
	 */
	public String StockOptionInputOrder(final Context context, OrderRequest order) {
		final String strMethodName = "InputOrderCoverPutV2_Apps";
		final String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
		final String URL = "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx";
		final String SOAP_ACTION = NAMESPACE + strMethodName;
		SoapObject request = new SoapObject(NAMESPACE, strMethodName);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("acct_no", AppState.valueText);
		request.addProperty("contract", order.contract);
		request.addProperty("m", order.expiry.secondary);
		request.addProperty("y", order.expiry.primary);
		request.addProperty("exchange", order.exchange);
		request.addProperty("buy", order.action);
		request.addProperty("price", order.price);
		request.addProperty("qty", order.qty);
		request.addProperty("ae", AppState.keyword);
		request.addProperty("dealer", "1");
		request.addProperty("inputby", AppState.valueText);
		request.addProperty("delta", order.delta);
		request.addProperty("sessionID", AppState.sessionId);
		// The service takes a number here: "O" maps to 1 and any other value maps to 2. A null
		// openClose throws before any request is sent.
		request.addProperty("openclose", order.openClose.equals("O") ? 1 : 2);
		request.addProperty("channel", AppConstants.defaultId);
		request.addProperty("coverPut", order.coverPut);
		// The same AppState.jobId value is sent as "pwd" here, "password" in PhillipMartInputOrder
		// and "OldPassword" in SMSVerification.
		request.addProperty("pwd", AppState.jobId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			String strResult = String.valueOf(result);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				// The result of the repeated submission is returned as this call's result.
				return StockOptionInputOrder(context, order);
			}
		}
		return "";
	}

	public String StockOptionGetSnapshotStockPrice(final Context context, String stock) {
		final String strMethodName = "GetSnapshotStockPrice_Apps";
		final String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
		final String URL = "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx";
		final String SOAP_ACTION = NAMESPACE + strMethodName;
		SoapObject request = new SoapObject(NAMESPACE, strMethodName);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("StockCode", stock);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			String strResult = String.valueOf(result);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return StockOptionGetSnapshotStockPrice(context, stock);
			}
			return "";
		}
	}

	/**
	 * Returns "" when a non-TLS failure happens before any response is read, because result keeps
	 * its initial value.
	 */
	public String StockOptionQuoteRequest(final Context context) {
		final String SOAP_ACTION = "http://tempuri.org/RM_OATS/RM/QuoteRequest_Apps";
		final String METHOD_NAME = "QuoteRequest_Apps";
		final String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
		final String URL = "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx";
		String result = "";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("contract", AppState.priceData.contractCode);
		request.addProperty("acct_no", AppState.poemsId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object res = envelope.getResponse();
			result = String.valueOf(res);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return StockOptionQuoteRequest(context);
			}
		}
		return result;

	}

	public String StockOptionCheckOCByContract(final Context context, OrderRequest order) {
		final String strMethodName = "CheckOCByContract_Apps";
		final String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
		final String URL = "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx";
		final String SOAP_ACTION = NAMESPACE + strMethodName;
		SoapObject request = new SoapObject(NAMESPACE, strMethodName);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("contract", order.contract);
		// Only buy == 1 maps to "B"; every other value, including 0, is sent as "A".
		request.addProperty("side", order.action == 1 ? "B" : "A");
		// Unlike StockOptionInputOrder, openClose is sent here as the raw string, not mapped to 1
		// or 2.
		request.addProperty("openClose", order.openClose);
		request.addProperty("qty", order.qty);
		request.addProperty("acct_no", AppState.valueText);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			return String.valueOf(result);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return StockOptionCheckOCByContract(context, order);
			}
		}
		return "";
	}

	/**
	 * Returns null when the reply signals an expired session and "0" on a non-TLS failure. Callers
	 * must handle both cases separately from a normal reply.
	 */
	public String ModifyPhillipMartOrder(final Context context, String orderNo,
			String price,Integer qty) {
		final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/PhillipMartModifyOrder_App";
		final String METHOD_NAME = "PhillipMartModifyOrder_App";
		final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("orderNo", orderNo);
		request.addProperty("newPrice", price);
		request.addProperty("newQty", qty);
		request.addProperty("PC", AppConstants.defaultId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			// The expiry check runs on the string form of the reply, so a null reply is checked as
			// the text "null".
			if(AppUtils.checkSessionExpired(String.valueOf(result))){
				return null;
			}
			String strResult = String.valueOf(result);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return ModifyPhillipMartOrder(context, orderNo,price,qty);
			}
			return "0";
		}
	}

	public String LoginForm_setStatus(final Context context, String status,
			  String type) {
		final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/LoginForm_setStatus";
		final String METHOD_NAME = "LoginForm_setStatus";
		final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("Channel", AppConstants.defaultId);
		request.addProperty("ApproveStatus",status);
		request.addProperty("formName",type);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			String strResult = String.valueOf(result);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return LoginForm_setStatus(context, status,type);
			}
			return "";
		}
	}

	/**
	 * The reply is read but discarded. A retry after SSLException runs the whole logout again, and
	 * no result is reported to the caller.
	 */
	public void Logout(final Context context) {
		final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/Logout_Apps_Session";
		final String METHOD_NAME = "Logout_Apps_Session";
		final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				 Logout(context);
			}
		}
	}

    /**
     * Returns the reply text, or "-1" when any other exception than an SSLException occurs. An
     * SSLException sends the same request again and returns its result.
     */
    public String ModifyPriceAlert(final Context context, String RefNo, String email,
								   String stkCode, String target, String compare) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/ModifyPriceAlert";
        final String METHOD_NAME = "ModifyPriceAlert";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("RefNo", RefNo);
        request.addProperty("Email", email);
        request.addProperty("StkCode", stkCode);
        request.addProperty("Target", target);
        request.addProperty("Compare", compare);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object result = envelope.getResponse();
            return String.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return ModifyPriceAlert(context, RefNo,email,stkCode,target,compare);
            }
            return "-1";
        }
    }

    /**
     * Returns null for an expired session or an empty reply, and an empty list on any other
     * failure. Callers can therefore tell "nothing found" (null) apart from "request failed"
     * (empty list) only by this difference.
     */
    public ArrayList<AShareEntry> SearchStock(final Context context, String searchString) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/Search_App";
        final String METHOD_NAME = "Search_App";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("SearchString", searchString);
        // The market is fixed to HK and at most 10 rows are requested.
        request.addProperty("Market", "HK");
        request.addProperty("RowCount", 10);
        request.addProperty("Language", AppState.versionCode);
		request.addProperty("Channel", AppConstants.defaultId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object results = envelope.getResponse();
			String rr = String.valueOf(results);
            if(AppUtils.checkSessionExpired(String.valueOf(results))){
                return null;
            }
            // This is the text ksoap2 produces for an empty response element. Treating it as "no
            // results" stops it from being parsed as a one-record list.
            if(String.valueOf(results).equals("anyType{}")){
				return null;
			}
			ArrayList<AShareEntry> result = new ArrayList<>();
            // records are separated by "~%~", fields within a record by "~:~"
            String[] stocks = String.valueOf(results).split("~%~");
            for (String stock : stocks) {
                // The limit of -1 keeps trailing empty fields. For example, "00700~:~T~:~Name~:~"
                // splits into 4 parts with parts[3] equal to "". Without the limit the trailing
                // empty field would be dropped and parts[3] would throw.
                String[] parts = String.valueOf(stock).split("~:~",-1);
				AShareEntry stk = new AShareEntry();

				// A record needs at least 3 fields for EN and at least 4 otherwise. A shorter
				// record throws ArrayIndexOutOfBoundsException, which the catch below turns into
				// an empty list, discarding any records already parsed.
				stk.stockCode = parts[0];
				stk.feederCode = parts[1];
				// For any language other than EN, the second name is used, falling back to
				// parts[2] when it is empty.
				if(AppState.versionCode.equals("EN"))
					stk.stockName = parts[2];
				else
					stk.stockName = parts[3].equals("") ? parts[2] : parts[3];

				result.add(stk);
            }
			return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return SearchStock(context, searchString);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Returns "" both for an expired session and for a non-TLS failure, so callers cannot tell
     * these two cases apart from the returned value.
     */
    public String SetUserNotification(final Context context, String fields, String bind) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/setUserNotification";
        final String METHOD_NAME = "setUserNotification";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        AppState.DeviceInfo deviceInfo = null;
        request.addProperty("DeviceToken",
                deviceInfo.registrationId.equals("") ? deviceInfo.jpushRegId : deviceInfo.registrationId);
        request.addProperty("Channel",
                deviceInfo.registrationId.equals("") ? AppConstants.pushProvider :
						AppConstants.platformName);
        request.addProperty("Lang", deviceInfo.language);
        request.addProperty("AppID", "1");
        request.addProperty("FuncSetting", fields);
        request.addProperty("BindCheck", bind);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object results = envelope.getResponse();
            if(AppUtils.checkSessionExpired(String.valueOf(results))){
                return "";
            }
            return String.valueOf(results);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return SetUserNotification(context, fields,bind);
            }
        }
        return "";
    }

    /**
     * Failures return "F;Unknwon Exception", which uses the same "F;" prefix style as the service
     * replies. Callers parsing the prefix treat a failure like a service-side rejection.
     */
    public String ResendSMS(final Context context) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/SendSMSCode";
        final String METHOD_NAME = "SendSMSCode";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("SessionID", AppState.sessionId);
        request.addProperty("lang", AppState.versionCode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object result = envelope.getResponse();
            String strResult = String.valueOf(result);
            return strResult;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return ResendSMS(context);
            }
            return "F;Unknwon Exception";
        }
    }

    /**
     * The current password comes from AppState.jobId, not from a parameter, so it must be set
     * before this call. Failures return the same "F;" sentinel as ResendSMS.
     */
    public String SMSVerification(final Context context, String SMSCode, String newPwd,
								  String ID) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/VerifiySMSCode";
        final String METHOD_NAME = "VerifiySMSCode";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("SessionID", AppState.sessionId);
        request.addProperty("SMSCode",SMSCode);
        request.addProperty("ID",ID);
        request.addProperty("OldPassword", AppState.jobId);
        request.addProperty("NewPassword", newPwd);
        request.addProperty("lang", AppState.versionCode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object result = envelope.getResponse();
            String strResult = String.valueOf(result);
            Hashtable cacheTable = AppState.cacheTable;
            return strResult;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return SMSVerification(context, SMSCode, newPwd,ID);
            }
            return "F;Unknwon Exception";
        }
    }

    /**
     * Returns "" both for an expired session and for a non-TLS failure.
     */
    public String PhillipMartInputOrder(final Context context, OrderRequest order) {
        final String strMethodName = "PhillipMartInputOrder_App_new";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String URL = "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx";
        final String SOAP_ACTION = NAMESPACE + strMethodName;
        SoapObject request = new SoapObject(NAMESPACE, strMethodName);
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("password", AppState.jobId);
        request.addProperty("companyCode", order.code);
        request.addProperty("buy", order.side);
        request.addProperty("orderPrice", order.price);
        request.addProperty("orderQty", order.qty);
        request.addProperty("PC", AppConstants.defaultId);
		request.addProperty("Currency", order.currency);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object result = envelope.getResponse();
            String strResult = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(result))){
                return "";
            }
            return String.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return PhillipMartInputOrder(context, order);
            }
            return "";
        }
    }

	/**
	 * The loop must run before the reassignment below, because it pushes each name from the old
	 * AppState.historyList before that list is replaced by the pages fetched from the server. The
	 * detail fetch runs last, after the new list is in place.
	 */
	public void UpdateClientWatchlist(final Context context) {
		for (WatchList wl: AppState.historyList) {
			UpdateClientWatchlistName(context, wl.id, wl.name);
		}
		AppState.historyList = getFutureWatchListPages(context);
		getFutureWatchListPagesDetail(context);
	}
	

	/*
	 * Client for several SOAP 1.1 .asmx services: order withdrawal and reduction, watchlist renames
	 * and cash withdrawal. Every method builds a ksoap2 request and makes the network call
	 * synchronously on the calling thread, so it must not be called on the Android main thread.
	 */
    /**
     * Asks the local futures service to reduce an order by reduceQty and returns its reply as
     * text. Any failure other than SSLException gives "0".
     */
    public String WithdrawLocalFutureOrder(Context context, String orderNo, Integer reduceQty) {
        SoapObject request = new SoapObject("http://futures.trader.example/ATrader/", "ReduceOrder_Apps");
        request.addProperty("order_no", orderNo);
        request.addProperty("reduceQty", reduceQty);
        // poemsId is sent as both withdrawBy and UserID.
        request.addProperty("withdrawBy", AppGlobals.AppState.poemsId);
        request.addProperty("UserID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("nChannel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 shape the request the way ASP.NET .asmx services expect. The
        // services called in this class are all .asmx endpoints.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            // Prepends a UTF-8 XML declaration to every request body.
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The SOAPAction passed here must equal the request namespace plus the method name
            // from the SoapObject above. Change the two together or the service will not match the
            // call.
            androidHttpTransport.call("http://futures.trader.example/ATrader/ReduceOrder_Apps", envelope);
            Object response = envelope.getResponse();

            // String.valueOf turns a null response into the text "null", so callers never get a
            // Java null from this method.
            return String.valueOf(response);

        } catch (Exception exception) {
            exception.printStackTrace();
            // On SSLException the method waits 500 ms, then calls itself again with the same
            // arguments and returns whatever that attempt returns. The pause and the retry also
            // happen when the exception is raised again.
            if(exception instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that sleep cleared, so code further up can still
                    // see the interruption. The retry below still runs.
                    Thread.currentThread().interrupt();
                }
                return WithdrawLocalFutureOrder(context, orderNo, reduceQty);
            }
            return "0";
        }
    }

    /**
     * Renames a watchlist on the local futures service. The response is read but not checked.
     * Failures other than SSLException are printed and otherwise ignored, so the caller gets no
     * result.
     */
    public void UpdateClientWatchlistName(Context context, String watchlistId, String watchlistName) {
        SoapObject request = new SoapObject("http://futures.trader.example/ATrader/", "UpdateClientWatchlistName");
        request.addProperty("nWatchlistID", watchlistId);
        request.addProperty("strWatchlistName", watchlistName);
        request.addProperty("UserID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("nChannel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://futures.trader.example/ATrader/UpdateClientWatchlistName", envelope);
            envelope.getResponse();

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                UpdateClientWatchlistName(context, watchlistId, watchlistName);
            }
        }
    }

    /**
     * Sends every name held in favoriteList to the foreign futures service. It then replaces
     * favoriteList with a fresh copy from the server and loads its details. With an empty list no
     * rename is sent, but the refresh still runs.
     */
    public void UpdateForeignFutureClientWatchlist(Context context) {
        ArrayList<ForeignWatchlistEntry> watchList = AppGlobals.AppState.favoriteList;

        // The loop walks the list reference taken before the refresh, so reassigning the field
        // afterwards does not disturb the iteration.
        for (ForeignWatchlistEntry foreignWatchlistEntry : watchList) {
            this.UpdateForeignFutureClientWatchlistName(context, foreignWatchlistEntry.id, foreignWatchlistEntry.name);
        }

        // The reload runs only after every rename call has returned, so the fetched pages come
        // after all renames were sent. The detail fetch runs after the list has been replaced.
        AppGlobals.AppState.favoriteList = this.getForeignFutureWatchListPages(context);
        this.getForeignFutureWatchListPagesDetail(context);
    }

    /**
     * This uses the same SOAP method as UpdateClientWatchlistName, but on the FFRM endpoint, with
     * an extra Pwd field and "SessionID" capitalised. Property names are matched as written, so
     * each service keeps its own spelling.
     */
    public void UpdateForeignFutureClientWatchlistName(Context context, String watchlistId, String watchlistName) {
        SoapObject request = new SoapObject("http://futures.trader.example/ATrader/", "UpdateClientWatchlistName");
        request.addProperty("nWatchlistID", watchlistId);//watchlist id that client used to name new watchlist
        request.addProperty("strWatchlistName", watchlistName);//string name that client name watchlist
        request.addProperty("UserID", AppGlobals.AppState.poemsId);
        request.addProperty("Pwd", AppGlobals.AppState.jobId);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("SessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/FFATrader/FFRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            androidHttpTransport.call("http://futures.trader.example/ATrader/UpdateClientWatchlistName", envelope);

            final Object fullResponse = envelope.getResponse();
            // The session-expiry result is not used here; the method returns the same way either
            // way.
            AppUtils.checkSessionExpired(String.valueOf(fullResponse));

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                UpdateForeignFutureClientWatchlistName(context, watchlistId, watchlistName);
            }
        }
    }

    /**
     * Same rename-then-reload sequence as the foreign futures version, driven by recentList and
     * the foreign stock service.
     */
    public void UpdateForeignStockClientWatchlist(Context context) {
        ArrayList<ForeignWatchlistEntry> watchList = AppGlobals.AppState.recentList;

        for (ForeignWatchlistEntry foreignWatchlistEntry : watchList) {
            this.UpdateForeignStockWatchlistName(context, foreignWatchlistEntry.id, foreignWatchlistEntry.name);
        }

        AppGlobals.AppState.recentList = this.getForeignStockWatchListPages(context);
        this.getForeignStockWatchListPagesDetail(context);
    }

    /**
     * Renames a watchlist on the foreign stock service. Its namespace ends in MobileAppFSWS,
     * unlike the MobileAppWS namespace of the HK stock rename. Each must match its own endpoint.
     */
    public void UpdateForeignStockWatchlistName(Context context, String watchlistId, String watchlistName) {
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "RenameWatchList");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("watchlistID", watchlistId);
        request.addProperty("newWatchList", watchlistName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppFSWS/RenameWatchList", envelope);
            final Object fullResponse = envelope.getResponse();
            AppUtils.checkSessionExpired(String.valueOf(fullResponse));

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                UpdateForeignStockWatchlistName(context, watchlistId, watchlistName);
            }
        }
    }

    /**
     * Same rename-then-reload sequence, driven by pendingList and the HK stock service.
     */
    public void UpdateHKStockClientWatchlist(Context context) {
        ArrayList<WatchList> watchList = AppGlobals.AppState.pendingList;

        for (WatchList list : watchList) {
            this.UpdateHKStockWatchlistName(context, list.watchListId, list.name);
        }

        AppGlobals.AppState.pendingList = this.getHKStockWatchListPages(context);
        this.getHKStockWatchListPagesDetail(context);
    }

    public void UpdateHKStockWatchlistName(Context context, String watchlistId, String watchlistName) {
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "RenameWatchList");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("watchlistID", watchlistId);
        request.addProperty("newWatchList", watchlistName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            androidHttpTransport.call("http://tempuri.org/MobileAppWS/RenameWatchList", envelope);
            final Object fullResponse = envelope.getResponse();
            AppUtils.checkSessionExpired(String.valueOf(fullResponse));

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                UpdateHKStockWatchlistName(context, watchlistId, watchlistName);
            }
        }
    }

    /**
     * Same rename-then-reload sequence, driven by orderHistory and the stock option service.
     */
    public void UpdateStockOptionClientWatchlist(Context context) {
        ArrayList<WatchList> watchList = AppGlobals.AppState.orderHistory;

        for (WatchList list : watchList) {
            this.UpdateStockOptionWatchlistName(context, list.id, list.name);
        }

        AppGlobals.AppState.orderHistory = this.getStockOptionWatchListPages(context);
        this.getStockOptionWatchListPagesDetail(context);
    }

    /**
     * Unlike the other renames, this one sends the account number from valueText and no nChannel.
     */
    public void UpdateStockOptionWatchlistName(Context context, String watchlistId, String watchlistName) {
        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "UpdateClientWatchlistName_Apps");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("WatchlistID", watchlistId);
        request.addProperty("WatchlistName", watchlistName);
        request.addProperty("Acct_no", AppGlobals.AppState.valueText);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/UpdateClientWatchlistName_Apps", envelope);
            // The response is fetched but neither kept nor checked for session expiry.
            envelope.getResponse();

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                UpdateStockOptionWatchlistName(context, watchlistId, watchlistName);
            }
        }
    }

    /**
     * Withdraws a foreign futures order. The server reply is returned as text. null means the
     * session has expired, and "0" means a failure other than SSLException.
     */
    public String WithdrawForeignFutureOrder(Context context, String orderNo) {
        SoapObject request = new SoapObject("http://futures.trader.example/ATrader/", "FFWithdrawOrder_Apps");
        request.addProperty("accode", AppGlobals.AppState.stockInfo);
        request.addProperty("order_no", orderNo);
        request.addProperty("UserID", AppGlobals.AppState.poemsId);
        request.addProperty("pwd", AppGlobals.AppState.jobId);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("SessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/FFATrader/FFRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            androidHttpTransport.call("http://futures.trader.example/ATrader/FFWithdrawOrder_Apps", envelope);
            Object fullResponse = envelope.getResponse();
            final String result = String.valueOf(fullResponse);

            // On session expiry this returns null, not "0", so callers can tell expiry apart from
            // a failed call.
            if (AppUtils.checkSessionExpired(result)) {
                return null;
            }
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();

            if(exception instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawForeignFutureOrder(context, orderNo);
            }

            return "0";
        }
    }

    /**
     * Withdraws a foreign stock order. Both session expiry and a non-SSL failure return "-1", so
     * callers cannot tell them apart.
     */
    public String WithdrawForeignStockOrder(Context context, String orderNo) {
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "WithdrawFSOrder_App");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("OrderNo", orderNo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppFSWS/WithdrawFSOrder_App", envelope);

            final Object fullResponse = envelope.getResponse();

            if (AppUtils.checkSessionExpired(String.valueOf(fullResponse))) {
                return "-1";
            }
            return String.valueOf(fullResponse);
        } catch (Exception exception) {
            exception.printStackTrace();

            if(exception instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawForeignStockOrder(context, orderNo);
            }
            return "-1";
        }
    }

    /**
     * The withdrawal goes to the service as an AmendOrder_App request carrying amendedQty. null
     * means session expiry, "0" means a non-SSL failure, and anything else is the server reply.
     */
    public String WithdrawHKStockOrder(Context context, String orderNo, Integer amendedQty) {
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "AmendOrder_App");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("orderNo", orderNo);
        request.addProperty("amendedQty", amendedQty);
        request.addProperty("newPrice", "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/AmendOrder_App", envelope);
            final Object fullResponse = envelope.getResponse();
            final String result = String.valueOf(fullResponse);
            if (AppUtils.checkSessionExpired(result)) {
                return null;
            }
            return result;

        } catch (Exception exception) {
            exception.printStackTrace();
            if(exception instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawHKStockOrder(context, orderNo, amendedQty);
            }
            return "0";
        }

    }

    /**
     * Cancels an IPO application. Returns true only when the service answers exactly "T". Session
     * expiry, any other answer, and a non-SSL failure all give false.
     */
    public boolean WithdrawIPO(Context context, String stockCode, String orderQty, String orderSide) {

        boolean bolResult = false;
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "CancelIPO_App");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("StockCode", stockCode);
        // Strips thousands separators, so "1,000" is sent as "1000". This runs outside the try
        // block, so a null orderQty throws NullPointerException to the caller before any request
        // is made.
        request.addProperty("OrderQty", orderQty.replace(",", ""));
        request.addProperty("OrderSide", orderSide);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/CancelIPO_App", envelope);

            final Object fullResponse = envelope.getResponse();

            final String fullResponseStr = String.valueOf(fullResponse);
            if (AppUtils.checkSessionExpired(fullResponseStr)) {
                return false;
            }

            // The comparison is exact and case-sensitive. "t" or "T " counts as a failure.
            if (fullResponseStr.equals("T")) {
                bolResult = true;
            }

        } catch (Exception exp) {
            exp.printStackTrace();
            if(exp instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawIPO(context, stockCode, orderQty, orderSide);
            }
            return false;
        }

        return bolResult;
    }

    /**
     * Submits a cash withdrawal. null means session expiry. "F" means an empty reply or any
     * failure. Otherwise the server reply is returned unchanged.
     */
    public String WithdrawCash(Context context, String fromType, String toType, String currency, String toCurrency, String amountType, String amount) {
        String result;

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "WithdrawCash");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("SessionID", AppGlobals.AppState.sessionId);
        request.addProperty("FromType", fromType);
        request.addProperty("ToType", toType);
        request.addProperty("Currency", currency);
        request.addProperty("ToCurrency", toCurrency);
        request.addProperty("AmountType", amountType);
        request.addProperty("Amount", amount);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/WithdrawCash", envelope);
            final Object fullResponse = envelope.getResponse();

            result = String.valueOf(fullResponse);
            if (AppUtils.checkSessionExpired(result)) {
                return null;
            }

            // ksoap2 prints an empty response element as "anyType{}". That case is mapped to the
            // same "F" used for failures.
            if (String.valueOf(fullResponse).equals("anyType{}")) {
                return "F";
            } else {
                return String.valueOf(fullResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawCash(context, fromType, toType, currency, toCurrency, amountType, amount);
            }
            return "F";
        }
    }

    /**
     * Same contract as WithdrawCash, with the extra ToAC field naming the destination account.
     */
    public String WithdrawCash_New(Context context, String fromType, String toType, String currency, String toCurrency,
                                   String amountType, String amount, String toAc) {
        String result;

        final SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "WithdrawCash_New");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("SessionID", AppGlobals.AppState.sessionId);
        request.addProperty("FromType", fromType);
        request.addProperty("ToType", toType);
        request.addProperty("Currency", currency);
        request.addProperty("ToCurrency", toCurrency);
        request.addProperty("AmountType", amountType);
        request.addProperty("Amount", amount);
        request.addProperty("ToAC", toAc);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/WithdrawCash_New", envelope);
            final Object fullResponse = envelope.getResponse();

            result = String.valueOf(fullResponse);
            if (AppUtils.checkSessionExpired(result)) {
                return null;
            }

            if (String.valueOf(fullResponse).equals("anyType{}")) {
                return "F";
            } else {
                return String.valueOf(fullResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawCash_New(context, fromType, toType, currency, toCurrency, amountType, amount, toAc);
            }
            return "F";
        }
    }

    /**
     * Same contract as WithdrawCash, with both ToAC and FromAC sent.
     */
    public String WithdrawCash_Allproduct(Context context, String fromType, String toType, String currency, String toCurrency, String amountType, String amount,
                                          String toAc, String fromAc) {
        String result;

        final SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "WithdrawCash_Allproduct");
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("SessionID", AppGlobals.AppState.sessionId);
        request.addProperty("FromType", fromType);
        request.addProperty("ToType", toType);
        request.addProperty("Currency", currency);
        request.addProperty("ToCurrency", toCurrency);
        request.addProperty("AmountType", amountType);
        request.addProperty("Amount", amount);
        request.addProperty("ToAC", toAc);
        request.addProperty("FromAC", fromAc);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/WithdrawCash_Allproduct", envelope);
            final Object fullResponse = envelope.getResponse();

            result = String.valueOf(fullResponse);
            if (AppUtils.checkSessionExpired(result)) {
                return null;
            }

            if (String.valueOf(fullResponse).equals("anyType{}")) {
                return "F";
            } else {
                return String.valueOf(fullResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawCash_Allproduct(context, fromType, toType, currency, toCurrency, amountType, amount, toAc, fromAc);
            }
            return "F";
        }
    }

	/*
	 * Every request method here builds a SOAP 1.1 envelope, makes a blocking network call on the
	 * calling thread and reads session fields from AppGlobals.AppState. Only an SSLException triggers a
	 * retry: the method waits 500 ms and calls itself again with the same arguments. Any other
	 * exception yields that method's own fallback value.
	 */
	/**
	 * 
	 * Name: WithdrawMonitorStopOrder_AHFT
	 * Description: withdraw monitor stop order
	 */
	public String WithdrawMonitorStopOrder_AHFT(Context context, LocalFutureStopOrder lfso) {
		
		// Init Soap request "obj"
		String method = "WithdrawMonitorStopOrder_AHFT_Apps";
		String namespace = "http://fats.broker.example/ATrader/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);
		obj.addProperty("OrderNo", lfso.orderNo);
		obj.addProperty("Acct", AppGlobals.AppState.acct);
		obj.addProperty("Contract", lfso.contract);
		obj.addProperty("WithdrawBy", AppGlobals.AppState.poemsId);
		obj.addProperty("UserID", AppGlobals.AppState.poemsId);
		obj.addProperty("sessionID", AppGlobals.AppState.sessionId);
		obj.addProperty("nChannel", AppConstants.defaultId);
		
		// web service of this web method
		String serviceUrl = "https://fats.trading.example/ATrader_Apps_v2/RM.asmx";
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// The dotNet flag makes ksoap2 encode parameters in the form that ASP.NET .asmx services
		// expect.
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE httpTrans = SoapTransportFactory.create(context, serviceUrl, 15000);
		
		String response;
		
		try {
			httpTrans.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			httpTrans.call(soapAction, envelope);
			Object objRes = envelope.getResponse();

			// String.valueOf(null) yields "null", so a missing result and a literal "null" reply
			// both become "". Other methods in this class return "null" in that case.
			response = (String.valueOf(objRes).equals("null")) ? "" : String.valueOf(objRes);
			
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				// The interrupt flag is restored, but the retry below still runs.
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				response = this.WithdrawMonitorStopOrder_AHFT(context, lfso);
			}else{
				response = "";
			}
		}
				
		return response;
	}
	
	
	
	/**
	 * 
	 * Name: WithdrawOrder
	 * Description: withdraw FX or gold order
	 */
	public String WithdrawOrder(Context context, OrderRecord orderRecord) {
		
		String serviceUrl = "https://fats.trading.example/FXATrader_Apps/FXRM.asmx";
		String serviceNamespace = "http://fats.broker.example/FXATrader_Apps/";
				
		SoapObject obj = new SoapObject(serviceNamespace, "WithdrawOrder");
		obj.addProperty("OrderNo", orderRecord.orderNo);
		
		// Any currentProduct other than "FX" takes the gold login here, while getBalance and
		// getChartData require exactly "Gold".
		if(AppGlobals.AppState.currentProduct.equals("FX")) {
			obj.addProperty("withdraw_by", AppGlobals.AppState.headerText);
		}else {
			obj.addProperty("withdraw_by", AppGlobals.AppState.itemCode);
		}
		obj.addProperty("channel", AppConstants.defaultId);
		
		if(AppGlobals.AppState.currentProduct.equals("FX")) {
			obj.addProperty("login", AppGlobals.AppState.headerText);
		}else {
			obj.addProperty("login", AppGlobals.AppState.itemCode);
		}
		
		if(AppGlobals.AppState.currentProduct.equals("FX")) {
			obj.addProperty("sessionID", AppGlobals.AppState.labelText);
		}else {
			obj.addProperty("sessionID", AppGlobals.AppState.labelText);
		}
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, serviceUrl, 15000);

		String cmdResponse = "";

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			String soapActionUrl = serviceNamespace + "WithdrawOrder";
			androidHttpTransport.call(soapActionUrl, envelope);

			Object objResonse = envelope.getResponse();
			cmdResponse = String.valueOf(objResonse);
			
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				cmdResponse = this.WithdrawOrder(context, orderRecord);
			}else{
				// A non-SSL failure returns "-1". A missing server result returns "null", because
				// the result is not checked here.
				cmdResponse = "-1";
			}		
		}
		
		return cmdResponse;
	}

	
	/**
	 * 
	 * Name: WithdrawPhillipMartOrder
	 * Description: withdraw stock order
	 */
	public String WithdrawPhillipMartOrder(Context context, String orderNo, Integer reduceQty) {
		
		String serviceUrl = "https://sats.trading.example/MobileAppWS/STOCKRM.asmx";
				
		String method = "PhillipMartWithdrawOrder_App";
		String namespace = "http://tempuri.org/MobileAppWS/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);
	
		obj.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		obj.addProperty("sessionID", AppGlobals.AppState.sessionId);
		obj.addProperty("orderNo", orderNo);
		obj.addProperty("reduceQty", reduceQty);
		obj.addProperty("PC", AppConstants.defaultId);
				
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE httpTrans = SoapTransportFactory.create(context, serviceUrl, 15000);
		
		String cmdResponse = "";

		try {
			httpTrans.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			httpTrans.call(soapAction, envelope);

			Object result = envelope.getResponse();
			cmdResponse = String.valueOf(result);
			
			// A session-expired reply returns null, separate from the "0" returned on a non-SSL
			// failure.
			if(AppUtils.checkSessionExpired(cmdResponse)) {
				return null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				cmdResponse = this.WithdrawPhillipMartOrder(context, orderNo, reduceQty);
			}else{
				// Failure value for this method is "0", not "" or "-1" as elsewhere.
				cmdResponse = "0";
			}
		}
				
		return cmdResponse;
	}


	/**
	 * Name: WithdrawStockOptionOrder
	 * Description: withdraw stock option order
	 */
	public String WithdrawStockOptionOrder(Context context, String orderNo, Integer reduceQty) {
		
		String serviceUrl = "https://oats.trading.example/ATraderOp_Apps_v2/RM.asmx";
				
		String method = "ReduceOrder_Apps";
		String namespace = "http://tempuri.org/RM_OATS/RM/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);
	
		obj.addProperty("order_no", orderNo);
		obj.addProperty("reduceQty", reduceQty);
		
		obj.addProperty("withdrawBy", AppGlobals.AppState.stockWithdrawBy);
		obj.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		obj.addProperty("sessionID", AppGlobals.AppState.sessionId);
		obj.addProperty("channel", AppConstants.defaultId);
						
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE httpTrans = SoapTransportFactory.create(context, serviceUrl, 15000);
		
		String cmdResponse;

		try {
			httpTrans.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			httpTrans.call(soapAction, envelope);
			Object result = envelope.getResponse();
			cmdResponse = String.valueOf(result);		
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				cmdResponse = this.WithdrawStockOptionOrder(context, orderNo, reduceQty);
			}else{
				// A non-SSL failure returns "0". A missing server result returns "null".
				cmdResponse = "0";
			}	
		}
				
		return cmdResponse;
	}

	
	/**
	 * Name: checkForeignFutureAcctExisted
	 * Description: check foreign future account existed
	 */
	public boolean checkForeignFutureAcctExisted(Context context) {
		
		String serviceUrl = "https://sats.trading.example/brokerservice/brokerservice.asmx";
				
		String method = "CheckFFAccount_BySession";
		String namespace = "http://www.broker.example/BrokerService/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);
		obj.addProperty("POEMSID", AppGlobals.AppState.poemsId);
		obj.addProperty("SessionID", AppGlobals.AppState.sessionId);
		obj.addProperty("nChannel", AppConstants.defaultId);
				
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE httpTrans = SoapTransportFactory.create(context,serviceUrl, 15000);
		
		boolean b = false;

		try {
			httpTrans.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			httpTrans.call(soapAction, envelope);

			Object returned = envelope.getResponse();		
			// Only an exact "T" counts as true. Any other reply, and any non-SSL failure, leaves
			// false.
			b = (String.valueOf(returned).equals("T")) ? true : false;
		    
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				b = this.checkForeignFutureAcctExisted(context);
			}	
		}	
		
		return b;
	}
	
	
	
	/**
	 * Returns nothing; its only effect is storing the matched account code and name in
	 * AppGlobals.AppState. A login longer than seven characters is compared without its last
	 * character.
	 */
	public void getAcct(Context context,String poemIdString, String account, String orderNo)
	{
		String serviceUrl = "https://fats.trading.example/FXATrader_Apps/FXRM.asmx";
		
		String method = "GetAcct";
		String namespace = "http://fats.broker.example/FXATrader_Apps/";
		String soapAction = namespace + method;
			
		SoapObject obj = new SoapObject(namespace, method);
		obj.addProperty("UserID", poemIdString);
		obj.addProperty("channel", AppConstants.defaultId);
		obj.addProperty("login", poemIdString);
		obj.addProperty("sessionID", AppGlobals.AppState.labelText);
				
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, serviceUrl, 15000);
		
		String cmdResponse = "";
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			androidHttpTransport.call(soapAction, envelope);
		
	
			Object result = envelope.getResponse();
			String[] tmpResultStr = String.valueOf(result).split("~%~");
			for (String string : tmpResultStr) {
				// Without a limit, split drops trailing empty fields. A row shorter than three
				// fields throws at tmpStr[2], which ends the loop but keeps fields already
				// written.
				String[] tmpStr = String.valueOf(string).split("~:~");
				// compare without the trailing check character of ids longer than 7
				String login = (poemIdString.length() <= 7) ? poemIdString : poemIdString.substring(0,poemIdString.length() - 1);
				// The same rule is applied to the server code, so "12345678" and "1234567X" both
				// reduce to "1234567", while "1234567" is kept whole.
				String accode = (tmpStr[0].length() <= 7) ? tmpStr[0] : tmpStr[0].substring(0,tmpStr[0].length() - 1);
				
				if(login.equals(accode)) {
					
					// orderNo equal to "X" writes the FX account fields. Any other value writes
					// the gold fields. Every matching row overwrites the previous one, so the last
					// match wins.
					if(orderNo.equals("X")) {
						AppGlobals.AppState.fxAccode = tmpStr[0];
						AppGlobals.AppState.fxAcctName = tmpStr[2];
					}else {
						AppGlobals.AppState.goldAccode = tmpStr[0];
						AppGlobals.AppState.goldAcctName = tmpStr[2];
					}
				}
			}
			
			cmdResponse = String.valueOf(result);
			
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				this.getAcct(context,poemIdString, account, orderNo);
			}			
		}		
	}
	
	
	/**
	 * Requests the first page of 40 headlines in the session language. Each record is split on
	 * "~%~" and its fields on "~:~". Field 0 is the id, 3 the headline, and 4 and 5 the date and
	 * time.
	 */
	public ArrayList<NewsHeadline> getAllNewsHeadline(Context context)
	{
		String serviceUrl = "https://sats.trading.example/MobileAppWS/STOCKRM.asmx";
				
		String method = "getNewsHeadLine";
		String namespace = "http://tempuri.org/MobileAppWS/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);
		obj.addProperty("PageNo", "1");
		obj.addProperty("RowPerPage", "40");
		obj.addProperty("NewsCategory", "0");
		obj.addProperty("CompanyNewsCode", "");
		obj.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		obj.addProperty("sessionID", AppGlobals.AppState.sessionId);
		obj.addProperty("lang", (AppGlobals.AppState.versionCode));
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE httpTrans = SoapTransportFactory.create(context, serviceUrl, 15000);
			
		String cmdRespone;
		
		ArrayList<NewsHeadline> newsHeadlines;	
		
		try {
			httpTrans.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			httpTrans.call(soapAction, envelope);		
	
			Object result = envelope.getResponse();
			cmdRespone = String.valueOf(result);
			
			// A session-expired reply returns null, not an empty list, so callers must tell the
			// two apart.
			if(AppUtils.checkSessionExpired(cmdRespone)) {
				return null;
			}
			
			newsHeadlines = new ArrayList<NewsHeadline>();
					
			String[] tmpResultStr = String.valueOf(cmdRespone).split("~%~");
			
			for (String string : tmpResultStr) {
										
				// The -1 limit keeps trailing empty fields, so indexes 3 to 5 exist even when the
				// last fields are blank. Without it, split drops them and the index would throw.
				String[] tmpStr = string.split("~:~",-1);
				
				NewsHeadline newsHeadLine = new NewsHeadline();				
				newsHeadLine.newsId = tmpStr[0];	//newsid
				newsHeadLine.headline = tmpStr[3]; //headline
				newsHeadLine.date = tmpStr[4] + ' ' + tmpStr[5]; //publish date and time, format dd MMM yyyy HH:mm
				
				// display correct locale of day and month 
				Locale l;
				// Parsing uses English so month abbreviations such as "Mar" parse whatever the
				// device locale is.
				DateFormat input = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
				
				if(AppGlobals.AppState.versionCode.equals("EN")) {
					l = new Locale("en");
				}else {
					l = new Locale("zh");
				}			
				
				// A ParseException on any row jumps to the catch, and the whole result becomes an
				// empty list, not just that row.
				Date dateTime = input.parse(newsHeadLine.date);
				
				// %tF gives yyyy-MM-dd and %tT gives HH:mm:ss, so "dd MMM yyyy HH:mm" input is
				// split into a date part and a time part with seconds ":00".
				newsHeadLine.date = String.format(l, "%tF", dateTime); //publish date
				newsHeadLine.time = String.format(l, "%tT", dateTime); //publish time
				
				newsHeadlines.add(newsHeadLine);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				newsHeadlines = this.getAllNewsHeadline(context);
			}else{
				newsHeadlines = new ArrayList<NewsHeadline>();
			}			
		}
				
		return newsHeadlines;
	}
	
	
	/**
	 * A non-SSL failure yields a BalanceInfo built from an empty string instead of null.
	 */
	public BalanceInfo getBalance(Context context)	{
		
		String serviceUrl = "https://fats.trading.example/FXATrader_Apps/FXRM.asmx";
		
		String method = "GetAllBalance";
		String namespace = "http://fats.broker.example/FXATrader_Apps/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);
		
		// For a currentProduct other than "FX" or "Gold", accode, login and sessionID are not sent at
		// all.
		if(AppGlobals.AppState.currentProduct.equals("FX")) {
			obj.addProperty("accode", AppGlobals.AppState.fxAccode);
			obj.addProperty("login", AppGlobals.AppState.headerText);
			obj.addProperty("sessionID", AppGlobals.AppState.labelText);
		}else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
			obj.addProperty("accode", AppGlobals.AppState.goldAccode);
			obj.addProperty("login", AppGlobals.AppState.itemCode);
			obj.addProperty("sessionID", AppGlobals.AppState.labelText);
		}

		obj.addProperty("channel", AppConstants.defaultId);
				
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, serviceUrl, 15000);
		
		BalanceInfo b;
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		
			androidHttpTransport.call(soapAction, envelope);

			Object result = envelope.getResponse();
			
			b = new BalanceInfo(String.valueOf(result), context);
			
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				b = this.getBalance(context);
			}else{
				b = new BalanceInfo("", context);
			}

		}
		
		return b;
	}
	
	
	/**
	 * Splits the chart reply on "#" into a map keyed by segment position.
	 */
	public HashMap<String,String> getChartData(Context context, String currency, String chartType, String dtFrom, String dtTo) 
	{
		String serviceUrl = "https://fats.trading.example/FXATrader_Apps/FXRM.asmx";
				
		String method = "GetChartDataByInterval";
		String namespace = "http://fats.broker.example/FXATrader_Apps/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);
		obj.addProperty("DateTo", dtTo);
		obj.addProperty("DateFrom", dtFrom);
		obj.addProperty("curr", currency);
		obj.addProperty("ChartType", chartType);
		obj.addProperty("channel", AppConstants.defaultId);
		
		// As in getBalance, an unknown currentProduct sends no login or sessionId.
		if(AppGlobals.AppState.currentProduct.equals("FX")) {
			obj.addProperty("login", AppGlobals.AppState.fxAccode);
			obj.addProperty("sessionId", AppGlobals.AppState.labelText);
		}else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
			obj.addProperty("login", AppGlobals.AppState.goldAccode);
			obj.addProperty("sessionId", AppGlobals.AppState.labelText);
		}
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, serviceUrl, 15000);
		
		HashMap<String,String> map;
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			androidHttpTransport.call(soapAction, envelope);

			Object result = envelope.getResponse();
			String chartData = String.valueOf(result);
			
			map = new HashMap<String,String>();
			
			// Keys are the segment positions as strings: "0", "1", and so on. An empty reply still
			// gives one entry, "0" mapped to "". A missing result gives "0" mapped to "null".
			String[] tmpStr = String.valueOf(chartData).split("#");
			
			for (int i = 0; i < tmpStr.length; i++) {
				map.put(String.valueOf(i), tmpStr[i]);				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				map = this.getChartData(context, currency, chartType, dtFrom, dtTo);
			}else{
				map = new HashMap<String,String>();
			}
		}
		
		return map;
	}
	
	public Bitmap getChartImage(Context context, String imageUrl) {
		return AppUtils.downloadBitmap(imageUrl);
	}
	
	public Drawable getChartImageDrawable(Context context, String imageUrl) {
		return AppUtils.loadDrawableFromUrl(context, imageUrl);
	}
	
	public String getChartUrl(Context context) 
	{
		String serviceUrl = "https://fats.trading.example/FXATrader_Apps/FXRM.asmx";
		
		String method = "GetUrl";
		String namespace = "http://fats.broker.example/FXATrader_Apps/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);		

		obj.addProperty("strID", 6);  
				
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, serviceUrl, 15000);
		
		// Stays "" on a non-SSL failure.
		String cmdResponse = "";
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			androidHttpTransport.call(soapAction, envelope);

			Object result = envelope.getResponse();
			cmdResponse = String.valueOf(result);
			
		} catch (Exception e) {
			e.printStackTrace();

			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				cmdResponse = this.getChartUrl(context);
			}
		}
				
		return cmdResponse;
	}

	
	/**
	 * Name: getContractInfo
	 * Description: Get stock contract info
	 */
	public String getContractInfo(Context context, String contract) {
		
		String serviceUrl = "https://oats.trading.example/ATraderOp_Apps_v2/RM.asmx";
				
		String method = "GetContractInfo_Apps";
		String namespace = "http://tempuri.org/RM_OATS/RM/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);
	
		obj.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		obj.addProperty("sessionID", AppGlobals.AppState.sessionId);
		obj.addProperty("contract", contract);
				
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE httpTrans =  SoapTransportFactory.create(context, serviceUrl, 15000);
		
		String cmdResponse;

		try {
			httpTrans.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			httpTrans.call(soapAction, envelope);
			Object result = envelope.getResponse();
			cmdResponse = String.valueOf(result);			
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				cmdResponse = this.getContractInfo(context, contract);
			}else{
				// "0" is returned on a non-SSL failure. A missing server result gives "null".
				cmdResponse = "0";
			}
		}
				
		return cmdResponse;
	}
	

	
	
	/**
	 * Fills contractSize and displayName from the row whose first field equals contractTitle. If
	 * nothing matches or the call fails, the object comes back unchanged.
	 */
	public ContractInfo getContractSize(Context context, ContractInfo contract) 
	{
		String serviceUrl = "https://fats.trading.example/FXATrader_Apps/FXRM.asmx";
		
		String method = "GetDefaultContractsExtend";
		String namespace = "http://fats.broker.example/FXATrader_Apps/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, serviceUrl, 15000);
		
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			androidHttpTransport.call(soapAction, envelope);

			Object result = envelope.getResponse();			
			String[] tmpResult = String.valueOf(result).split("~%~");
			
			for (String s : tmpResult) 
			{
				// A matching row needs at least six non-empty trailing fields. A shorter one
				// throws at tmpStr[4] or tmpStr[5] and leaves the contract as it was.
				String[] tmpStr = s.split("~:~");

				if(		
						contract.name.equals(tmpStr[0]) //contract title:
				  )
				{
					contract.contractSize = tmpStr[4];//contract size
					contract.decimals = tmpStr[5];//decimal places
					
					// The first row whose title matches wins. The passed object is changed in
					// place and returned.
					break;
				}												
			}	
			
		} catch (Exception e) {
			e.printStackTrace();

			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				contract = this.getContractSize(context, contract);
			}
		}
				
		return contract;
	}

	
	/**
	 * Builds FX contracts from "~%~"-separated rows with "~:~"-separated fields. Field 0 is the
	 * title, 1 the exchange code, 3 the RIC and 4 the pip value.
	 */
	public ArrayList<FxContract>  getContracts(Context context) 
	{
		String serviceUrl = "https://fats.trading.example/FXATrader_Apps/FXRM.asmx"; 
		
		String method = "GetDefaultContracts";
		String namespace = "http://fats.broker.example/FXATrader_Apps/";
		String soapAction = namespace + method;
		
		SoapObject obj = new SoapObject(namespace, method);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;		
		envelope.setOutputSoapObject(obj);
		
		HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, serviceUrl, 15000);
		
		// If currentProduct is neither "FX" nor "Gold", no branch runs and the list stays empty.
		ArrayList<FxContract> contractsArr = new ArrayList<FxContract>();
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			androidHttpTransport.call(soapAction, envelope);

			Object result = envelope.getResponse();
			
			String response = String.valueOf(result);
			
			FxContract contract = new FxContract();
			
			String[] tmpResult = response.split("~%~");
			
			if(AppGlobals.AppState.currentProduct.equals("FX")) {
				for (String s : tmpResult) {
					
					String[] tmpStr = s.split("~:~");				
					
					contract = new FxContract();				
					contract.title = tmpStr[0];//Contract Title
					contract.exchangeCode = tmpStr[1];//Exchange code 
					// Uppercasing runs before the replace, so a lowercase placeholder matches too.
					// Each "\\\\" in the literal yields two backslash characters, e.g.
					// "[fx100k]abc" becomes "\\RealTime\\XATSFeed\\ABC".
					contract.ric = tmpStr[3].toUpperCase().replace("[FX100K]", "\\\\RealTime\\\\XATSFeed\\\\");//RIC				
					contract.pipValue = tmpStr[4];//Pip value
					
					contractsArr.add(contract);
				}
			}else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
				for (String s : tmpResult) {
					
					String[] tmpStr = s.split("~:~");					
					
					// In the gold market only the XAG/USD and XAU/USD rows are kept.
					if(tmpStr[0].equals("XAG/USD") || tmpStr[0].equals("XAU/USD")) {
						contract = new FxContract();				
						contract.title = tmpStr[0];//Contract Title
						contract.exchangeCode = tmpStr[1];//Exchange code 
						contract.ric = tmpStr[3].toUpperCase().replace("[FX100K]", "\\\\RealTime\\\\XATSFeed\\\\");//RIC				
						contract.pipValue = tmpStr[4];//Pip value
						
						contractsArr.add(contract);
					}					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SSLException) {
				try { Thread.sleep(500); } catch (InterruptedException E) {E.printStackTrace(); Thread.currentThread().interrupt();}
				contractsArr = this.getContracts(context);
			}else{
				contractsArr = new ArrayList<FxContract>();
			}
		}
				
		return contractsArr;
	}

	

	/*
	 * These are ksoap2 clients for the trading web services. Each call builds a SOAP 1.1 request,
	 * parses the "~%~"/"~:~" delimited text reply, and writes some results into AppGlobals.AppState.
	 */
	public ArrayList<ArrayList<ContractInfo2>> getDemoWatchList(
			Context context, String product) {
		AppGlobals.retryCount = 1;
		try {
			ArrayList<ArrayList<ContractInfo2>> returnCashList = new ArrayList<ArrayList<ContractInfo2>>();
			ArrayList<ContractInfo2> tempList = new ArrayList<ContractInfo2>();

			ArrayList<ContractInfo2> contractInfoList = getDemoWatchListDetails(
					context, product);

			// The outer list always holds exactly one inner list, the watchlist contracts.
			returnCashList.add(contractInfoList);
			// The list is cached in AppGlobals.AppState.cashList only on success. A non-SSL failure
			// returns an empty outer list and leaves the cache as it was.
			AppGlobals.AppState.cashList = returnCashList;
			return returnCashList;
		
		} catch (Exception e) {
			e.printStackTrace();
			// SSL errors are treated as transient: wait 500 ms and repeat the whole call. Other
			// errors give an empty result.
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					// This restores the interrupt flag that catching InterruptedException cleared,
					// so code further up the stack still sees the interrupt.
					Thread.currentThread().interrupt();
				}
				return getDemoWatchList(context, product);
			} else {
				return new ArrayList<ArrayList<ContractInfo2>>();
			}

		}
	}
	
	
	public ArrayList<ContractInfo2> getDemoWatchListDetails(
			Context context, String product) {
		
		
		final String METHOD_NAME = "GetWatchListContracts";
		final String NAMESPACE = "http://www.tradeapp.example/PoemsService/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		request.addProperty("Product",product);
		request.addProperty("ComputerName",AppGlobals.AppState.pathName);
		request.addProperty("Channel",AppConstants.defaultId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// The dotNet flag makes ksoap2 write the parameters in the form the .asmx service expects.
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://sats.broker.example/poemsservice/poemsservice.asmx",
                15000
        );	
		
		try {
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        	// The SOAPAction is the namespace followed by the method name, which is what an
	        	// .asmx endpoint matches on.
	        	androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
		        
			Object result = envelope.getResponse();

			if (!String.valueOf(result).equals("")) {
				// Records are separated by "~%~" and fields within a record by "~:~". Every parser
				// in this class uses that layout.
				String[] quoteArray = String.valueOf(result).split("~%~");
				int len = quoteArray.length;
				
				ArrayList<ContractInfo2> returnCashList = new ArrayList<ContractInfo2>();

				for (int i = 0; i < len; i++) {
					// Only fields 1 and 3 of each record are used, as code and path. A record with
					// fewer than 4 fields throws.
					String[] quoteArray2 = quoteArray[i].split("~:~");
					ContractInfo2 contractInfo = new ContractInfo2();
					contractInfo.code = quoteArray2[1];
					// String.replace is literal, not a regex, so the brackets need no escaping.
					// Each "\\\\" in the source is two backslash characters, so "[FX100K]EURUSD"
					// becomes \\RealTime\\XATSFeed\\EURUSD with doubled separators.
					contractInfo.path = quoteArray2[3].replace("[FX100K]","\\\\RealTime\\\\XATSFeed\\\\");
					returnCashList.add(contractInfo);
				}
				return returnCashList;
			} else {
				// Empty response: wait and ask again
				Thread.sleep(3000L);
				return getDemoWatchListDetails(context, product);
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getDemoWatchListDetails(context, product);
			} else {
				return new ArrayList<ContractInfo2>();
			}
		}
	}

	/**
	 * Each record contributes its fields 2 and 3 as description and status.
	 */
	public ArrayList<DepositRecord> getDepositHistory(Context context) {

		final String METHOD_NAME = "getDepositHistory";
		final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
		request.addProperty("sessionID", AppGlobals.AppState.sessionId);
		request.addProperty("Channel", AppConstants.defaultId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://sats.broker.example/MobileAppWS/STOCKRM.asmx",
                15000
        );
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = envelope.getResponse();
			String tempResult = String.valueOf(result);
			String[] itemArray = String.valueOf(result).split("~%~");


			ArrayList<DepositRecord> temp = new ArrayList<DepositRecord>();
			for (String val : itemArray) {
				DepositRecord dItem = new DepositRecord();
				// The -1 limit keeps trailing empty fields. "a~:~b~:~d~:~" splits into 4 fields,
				// so itemDetail[3] is "" rather than out of range.
				String[] itemDetail = val.split("~:~", -1);
				dItem.description = itemDetail[2];
				dItem.status = itemDetail[3];

				temp.add(dItem);
			}
			return temp;
		} catch (Exception ee) {
			ee.printStackTrace();
			if (ee instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getDepositHistory(context);
			}
			return new ArrayList<DepositRecord>();
		}
	}

	/**
	 * Each record must have six fields, in order: code, name, min quantity, max quantity, price
	 * and remark.
	 */
	public ArrayList<OrderTypeItem> getFFOrderType(Context context) {
		final String METHOD_NAME = "FFGetOrderType_App";
		final String NAMESPACE = "http://fats.tradeapp.example/ATrader/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("UserID", AppGlobals.AppState.poemsId);
		request.addProperty("pwd", AppGlobals.AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://fats.broker.example/FFATrader/FFRM.asmx",
                15000
        );

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = envelope.getResponse();
			String tempResponse = String.valueOf(result);
			ArrayList<OrderTypeItem> orderTypeItems = new ArrayList<OrderTypeItem>();
			String[] rItems = String.valueOf(result).split("~%~");

			for (String orderItem : rItems) {
				// There is no -1 limit here, so a record with an empty remark, such as
				// "L~:~Limit~:~1~:~10~:~0~:~", splits into 5 fields. Reading index 5 then throws,
				// and the catch returns an empty list.
				String[] itemDetail = orderItem.split("~:~");

				OrderTypeItem oItem = new OrderTypeItem();
				oItem.setOrderTypeCode(itemDetail[0]);
				oItem.setOrderTypeName(itemDetail[1]);
				oItem.setMinQuantity(itemDetail[2]);
				oItem.setMaxQuantity(itemDetail[3]);
				oItem.setPrice(itemDetail[4]);
				oItem.setRemark(itemDetail[5]);

				orderTypeItems.add(oItem);
			}

			return orderTypeItems;

		} catch (Exception ee) {
			ee.printStackTrace();
			if (ee instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getFFOrderType(context);
			}
			return new ArrayList<OrderTypeItem>();
		}
	}

	public String getFXMaxUserContract(Context context, String username,
			String channel) {
		try {
			final String METHOD_NAME = "GetUserMaxContract";

			final String NAMESPACE = "http://fats.tradeapp.example/FXATrader_Apps/";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("UserID", username);// username
			request.addProperty("channel", AppConstants.defaultId);
			request.addProperty("login", username);// username
			request.addProperty("sessionID", AppGlobals.AppState.labelText);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
					context,
                    "https://fats.broker.example/FXATrader_Apps/FXRM.asmx",
                    15000
            );
			
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = envelope.getResponse();
			String strMaxUserContract = "";
			String strArr[] = String.valueOf(result).split("~:~");
			
			// ksoap2 renders an empty response as "anyType{}". That case, and a first field that
			// is not a positive number, fall back to AppConstants.ipoQuantity.
			if (!strArr[0].equals("anyType{}")) {
				if (AppUtils.isPositiveNumber(strArr[0])) {
					
					// Only the first field is tested, but the whole response, including any
					// further fields, is returned.
					strMaxUserContract =  String.valueOf(result);
					return strMaxUserContract;

				}else{
					return AppConstants.ipoQuantity;	
				}
				
			} else {
				return AppConstants.ipoQuantity;
			}
			
		} catch (Exception ce) {
			ce.printStackTrace();
			if (ce instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getFXMaxUserContract(context, username, channel);
			}
			return "";
		}

	}
	
	public String getFXPMPDomainName(Context context)
	{
		try
		{
			final String METHOD_NAME = "GetUrl";
			final String NAMESPACE = "http://fats.tradeapp.example/FXATrader_Apps/";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strID", "11");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                    context,
                    "https://fats.broker.example/FXATrader_Apps/FXRM.asmx",
                    15000
            );
			
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object result = (Object)envelope.getResponse();
			if(!String.valueOf(result).equals(""))
			{
				// An empty-valued response falls back to AppGlobals.webUrl, as an empty string
				// does.
				if(String.valueOf(result).equals("anyType{}"))
				{
					return AppGlobals.webUrl;
				}
				else
				{
					return String.valueOf(result);

				}
			}
			else
				return AppGlobals.webUrl;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getFXPMPDomainName(context);
			}
			return "";
		}
	
	}

    public String getFXPublicKey(Context context)
    {
        Object res="";
        final String METHOD_NAME = "GetPublicKey";

        final String NAMESPACE = "http://fats.tradeapp.example/FXATrader_Apps/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE ht = SoapTransportFactory.createTransport(
                context,
                "https://fats.broker.example/FXATrader_Apps/FXRM.asmx",
                15000
        );
        
        
        try {
            ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            ht.call(NAMESPACE + METHOD_NAME, envelope);

            res = (Object)envelope.getResponse();


            return res.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // res is still "" if the call failed before a response was read. Otherwise it holds
            // the response text, so statusFlag records how far the call got.
            AppGlobals.AppState.statusFlag = String.valueOf(res);
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getFXPublicKey(context);
            }
            // Failures other than SSL return an empty string.
            return "";
        }
    }

	public String getFXWDSIp(Context context) {

		try {
			final String METHOD_NAME = "GetWDSIP";

			final String NAMESPACE = "http://fats.tradeapp.example/FXATrader_Apps/";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("Source", "XATS");
			request.addProperty("Location", "A");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
	
			HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                    context,
                    "https://fats.broker.example/FXATrader_Apps/FXRM.asmx",
                    15000
            );
			
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = envelope.getResponse();

			if (!String.valueOf(result).equals("")) {
				// Like getFXPMPDomainName, this falls back to AppGlobals.webUrl when the value is
				// empty.
				if (String.valueOf(result).equals("anyType{}"))
					return AppGlobals.webUrl;
				else
					return String.valueOf(result);
			} else
				return AppGlobals.webUrl;
		} catch (Exception e) {
			e.printStackTrace();
			// Like the other calls, only an SSL error is retried (here after 300 ms); any other
			// failure gives "".
			if (!(e instanceof SSLException))
				return "";
			try {
				Thread.sleep(300L);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
				Thread.currentThread().interrupt();
			}
			return getFXWDSIp(context);
		}

	}

	/**
	 * This method returns nothing. Its only result is AppGlobals.AppState.jumpTarget.
	 */
	public void getForeignFutureAcct(Context context, String login,
			String password) {

		final String METHOD_NAME = "FFGetAcct_Apps";
		final String NAMESPACE = "http://fats.tradeapp.example/ATrader/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("UserID", AppGlobals.AppState.poemsId);
		request.addProperty("pwd", AppGlobals.AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://fats.broker.example/FFATrader/FFRM.asmx",
                15000
        );

		try {
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = envelope.getResponse();

			if (!AppUtils.checkSessionExpired(String.valueOf(result))) {
				String[] quoteArray = String.valueOf(result).split("~%~");
				int len = quoteArray.length;

				// Every record overwrites jumpTarget, so only field 2 of the last record is kept.
				// On an expired session it is left unchanged.
				for (int i = 0; i < len; i++) {
					String[] quoteArray2 = quoteArray[i].split("~:~");

					AppGlobals.AppState.jumpTarget = String.valueOf(quoteArray2[2]);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				getForeignFutureAcct(context, login, password);
			}
		}
	}

	public ArrayList<ForeignBalanceItem> getForeignFutureAllBalance(
			Context context) {
		final String METHOD_NAME = "FFGetEquity_Apps";
		final String NAMESPACE = "http://fats.tradeapp.example/ATrader/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("client_no", AppGlobals.AppState.sideText);
		request.addProperty("UserID", AppGlobals.AppState.poemsId);
		request.addProperty("pwd", AppGlobals.AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);

		Hashtable firstCacheTable = AppGlobals.AppState.cacheTable;
		Hashtable secondCacheTable = AppGlobals.AppState.cacheTable;
		Hashtable thirdCacheTable = AppGlobals.AppState.cacheTable;

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://fats.broker.example/FFATrader/FFRM.asmx",
                15000
        );
		
		try {
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = envelope.getResponse();
			String tempResult = String.valueOf(result);
			// A null return means the session expired. Any other failure returns an empty list, so
			// callers can tell the two cases apart.
			if (AppUtils.checkSessionExpired(String.valueOf(result))) {
				return null;
			}
			ArrayList<ForeignBalanceItem> returnList = new ArrayList<ForeignBalanceItem>();

			String[] quoteArray = String.valueOf(result).split("~:~");
			int len = quoteArray.length;
			// Each balance record spans 8 fields
			for (int i = 0; i < len; i += 8) {
				ForeignBalanceItem fbItem = new ForeignBalanceItem();

				fbItem.currency = quoteArray[i + 1];
				fbItem.cashBalance = AppUtils.formatAmountString(
						quoteArray[i + 2]);
				fbItem.marginBalance = AppUtils.formatAmountString(
						quoteArray[i + 3]);
				fbItem.marketValue = AppUtils.formatAmountString(
						quoteArray[i + 4]);
				fbItem.availableBalance = AppUtils.formatAmountString(
						quoteArray[i + 5]);
				fbItem.pendingAmount = AppUtils.formatAmountString(
						quoteArray[i + 6]);
				fbItem.totalEquity = AppUtils.formatAmountString(
						quoteArray[i + 7]);
				returnList.add(fbItem);

			}
			return returnList;

		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getForeignFutureAllBalance(context);
			}
			return new ArrayList<ForeignBalanceItem>();

		}

	}


	public ArrayList<FutureOpenPosition> getForeignFutureAllOpenPosition(Context context) {
		try {

			ArrayList<FutureOpenPosition> futureOpenPositionFutures = getForeignFutureOpenPositionFutures(context);

			// Futures come first and options follow. A throw from either call, or a null from
			// either one, makes addAll fail, and the whole result becomes an empty list.
			futureOpenPositionFutures.addAll(getForeignFutureOpenPositionOption(context));

			return futureOpenPositionFutures;

		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<FutureOpenPosition>();
		}
	}

	public ArrayList<ForeignWatchlistEntry> getForeignFutureDefaultListPages(Context context) {
		final String METHOD_NAME = "GetClientWatchLists";
		final String NAMESPACE = "http://fats.tradeapp.example/ATrader/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// This asks for the shared "DEFAULT" watchlists, not the logged-in user's own lists.
		request.addProperty("login", "DEFAULT");
		request.addProperty("password", AppGlobals.AppState.jobId);
		request.addProperty("channel", AppConstants.defaultId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                        context,
                        "https://fats.broker.example/FFATrader/FFRM.asmx",
                        15000
                );
		
		try {
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = envelope.getResponse();
			String tempResult = String.valueOf(result);
			if (AppUtils.checkSessionExpired(String.valueOf(result))) {
				return null;
			}
			if (!String.valueOf(result).equals("anyType{}")
					&& !String.valueOf(result).equals("")) {

				String[] watchListNameArray = String.valueOf(result).split("~%~");
				int watchListCount = watchListNameArray.length;
				// retryCount is set to the number of watchlists returned. getDemoWatchList sets it
				// to 1.
				AppGlobals.retryCount = watchListCount;
				ArrayList<ForeignWatchlistEntry> returnWatchList = new ArrayList<ForeignWatchlistEntry>();
				for (int i = 0; i < watchListCount; i++) {

					String[] quoteArray2 = watchListNameArray[i].split("~:~", -1);
					ForeignWatchlistEntry wItem = new ForeignWatchlistEntry();

					wItem.name = quoteArray2[0];
					// Every entry gets the same hotProducts label. Only the name comes from the
					// response.
					wItem.label = context.getString(R.string.hotProducts);
					returnWatchList.add(wItem);
				}
				// The list is stored before returning so that
				// getForeignFutureDefaultListPagesDetail can fill it later.
				AppGlobals.AppState.alertList= returnWatchList;
				return returnWatchList;
			} else {
				// An empty or "anyType{}" response gives an empty list, as a failure does.
				return new ArrayList<ForeignWatchlistEntry>();
			}

		} catch (Exception ce) {
			ce.printStackTrace();
			if (ce instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getForeignFutureDefaultListPages(context);
			}
			return new ArrayList<ForeignWatchlistEntry>();
		}

	}

	
	
	/**
	 * This reads the list that getForeignFutureDefaultListPages stored in
	 * AppGlobals.AppState.alertList, so that method must run first.
	 */
	public void getForeignFutureDefaultListPagesDetail(Context context) {
		ArrayList<ForeignWatchlistEntry> tempWatchList = AppGlobals.AppState.alertList;
		for (ForeignWatchlistEntry fEntry : tempWatchList) {
			// This makes one request per watchlist, in order, and replaces each entry's items in
			// place.
			fEntry.items = getForeignFutureWatchListDetails(context, AppGlobals.AppState.poemsId, AppGlobals.AppState.jobId, fEntry.name) ;	
		}
	}


	
	public boolean getForeignFutureMarketStatus(Context context) {
		final String METHOD_NAME = "GetMarketStatus";
		final String NAMESPACE = "http://fats.tradeapp.example/ATrader/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("Channel", AppConstants.defaultId);
		request.addProperty("SessionID", AppGlobals.AppState.sessionId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(
                context,
                "https://fats.broker.example/FFATrader/FFRM.asmx",
                15000
        );

		try {
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object result = envelope.getResponse();
			if (AppUtils.checkSessionExpired(String.valueOf(result))) {
				return false;
			}

			// Only the exact text "T" means open. An expired session, any other text and a non-SSL
			// failure all read as closed.
			if (String.valueOf(result).equals("T")) {
				return true;

			} else {
				return false;

			}
		} catch (Exception ce) {
			ce.printStackTrace();
			if (ce instanceof SSLException) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return getForeignFutureMarketStatus(context);
			}
			return false;
		}

	}

	/*
	 * Each method builds one SOAP request from the logged-in state in AppGlobals.appState, sends it
	 * synchronously on the calling thread, and splits the text reply on "~%~" between rows and "~:~"
	 * between fields. Most list methods return null when the session has expired and an empty list on
	 * any other failure, so callers can tell the two apart.
	 */
    /**
     * Fetches futures positions (type 1). The same service method with type 2 returns option
     * positions in a different field layout, parsed by getForeignFutureOpenPositionOption.
     */
    public ArrayList<FutureOpenPosition> getForeignFutureOpenPositionFutures(Context context) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "FFGetOpenPosition_WithLME_Apps");
        soapObject.addProperty("client_no", AppGlobals.AppState.sideText);
        soapObject.addProperty("type", 1);
        soapObject.addProperty("UserID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("pwd", AppGlobals.AppState.jobId);
        soapObject.addProperty("nChannel", AppConstants.defaultId);
        soapObject.addProperty("SessionID", AppGlobals.AppState.sessionId);

        // VER11 is ksoap2's SOAP 1.1 envelope version. dotNet makes ksoap2 encode the body the way
        // ASP.NET .asmx services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/FFATrader/FFRM.asmx", 15000);

        try {
            // Prepends an XML declaration with UTF-8 encoding to the request body.
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/FFGetOpenPosition_WithLME_Apps", envelope);
            Object response = envelope.getResponse();
            // The expiry check runs before parsing, so an expiry message is never split into
            // fields and read as a position.
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            ArrayList<FutureOpenPosition> result = new ArrayList<>();
            // The response is a flat list of fields, 14 per position
            String[] fields = String.valueOf(response).split("~:~");
            // Position n starts at fields[14 * n], so the second position begins at fields[14].
            // Field 6 is the LME prompt day ("00" for the rolling 3-month contract).
            for (int i = 0; i < fields.length; i += 14) {
                FutureOpenPosition futureOpenPosition = new FutureOpenPosition();
                futureOpenPosition.exchange = fields[i];
                futureOpenPosition.commodityCode = fields[i + 1];
                futureOpenPosition.maturityYear = fields[i + 2];
                futureOpenPosition.maturityMonth = fields[i + 3];
                futureOpenPosition.maturitySuffix = fields[i + 6];
                futureOpenPosition.quantityLong = fields[i + 4];
                futureOpenPosition.quantityShort = fields[i + 5];
                try {
                    // Net is long minus short, so "5" and "2" give "3". If either field is empty
                    // or not an integer, Integer.valueOf throws and the net is stored as "0".
                    futureOpenPosition.netQuantity = String.valueOf(Integer.valueOf(fields[i + 4]) - Integer.valueOf(fields[i + 5]));
                } catch (Exception e) {
                    e.printStackTrace();
                    futureOpenPosition.netQuantity = "0";
                }
                futureOpenPosition.longAveragePrice = AppUtils.formatPrice(fields[i + 7]);
                futureOpenPosition.shortAveragePrice = AppUtils.formatPrice(fields[i + 8]);
                // the average cost of the side the position nets to
                futureOpenPosition.avgCost = futureOpenPosition.netQuantity.startsWith("-") ? futureOpenPosition.shortAveragePrice : futureOpenPosition.longAveragePrice;
                futureOpenPosition.marketPrice = AppUtils.formatPrice(fields[i + 9]);
                futureOpenPosition.profitLoss = AppUtils.formatPrice(fields[i + 10]);
                futureOpenPosition.currency = fields[i + 11];
                futureOpenPosition.name = fields[i + 12];
                // Only the exact string "T" sets the flag. Any other value, including "t" or "",
                // leaves it false.
                futureOpenPosition.tradable = futureOpenPosition.isLme = fields[i + 13].equals("T");
                result.add(futureOpenPosition);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Retry after a short pause on SSL errors
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // Restores the interrupt flag that Thread.sleep cleared. The retry below still
                    // runs after an interrupted pause.
                    Thread.currentThread().interrupt();
                }
                return getForeignFutureOpenPositionFutures(context);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Option positions (type 2) carry a strike and an option type in fields 2 and 3. This pushes
     * year, month and quantities two places later than in the futures layout. There is no market
     * price or currency.
     */
    public ArrayList<FutureOpenPosition> getForeignFutureOpenPositionOption(Context context) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "FFGetOpenPosition_WithLME_Apps");
        soapObject.addProperty("client_no", AppGlobals.AppState.sideText);
        soapObject.addProperty("type", 2);
        soapObject.addProperty("UserID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("pwd", AppGlobals.AppState.jobId);
        soapObject.addProperty("nChannel", AppConstants.defaultId);
        soapObject.addProperty("SessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/FFATrader/FFRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/FFGetOpenPosition_WithLME_Apps", envelope);
            Object response = envelope.getResponse();
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            ArrayList<FutureOpenPosition> result = new ArrayList<>();
            // The response is a flat list of fields, 13 per position
            String[] fields = String.valueOf(response).split("~:~");
            // Position n starts at fields[13 * n], so the third position begins at fields[26].
            for (int i = 0; i < fields.length; i += 13) {
                FutureOpenPosition futureOpenPosition = new FutureOpenPosition();
                futureOpenPosition.exchange = fields[i];
                futureOpenPosition.commodityCode = fields[i + 1];
                futureOpenPosition.strikePrice = fields[i + 2];
                futureOpenPosition.optionType = fields[i + 3];
                futureOpenPosition.maturityYear = fields[i + 4];
                futureOpenPosition.maturityMonth = fields[i + 5];
                futureOpenPosition.quantityLong = fields[i + 6];
                futureOpenPosition.quantityShort = fields[i + 7];
                try {
                    futureOpenPosition.netQuantity = String.valueOf(Integer.valueOf(fields[i + 6]) - Integer.valueOf(fields[i + 7]));
                } catch (Exception e) {
                    e.printStackTrace();
                    futureOpenPosition.netQuantity = "0";
                }
                futureOpenPosition.longAveragePrice = AppUtils.formatPrice(fields[i + 8]);
                futureOpenPosition.shortAveragePrice = AppUtils.formatPrice(fields[i + 9]);
                futureOpenPosition.avgCost = futureOpenPosition.netQuantity.startsWith("-") ? futureOpenPosition.shortAveragePrice : futureOpenPosition.longAveragePrice;
                futureOpenPosition.profitLoss = AppUtils.formatPrice(fields[i + 10]);
                futureOpenPosition.name = fields[i + 11];
                futureOpenPosition.tradable = futureOpenPosition.isLme = fields[i + 12].equals("T");
                result.add(futureOpenPosition);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getForeignFutureOpenPositionOption(context);
            }
            return new ArrayList<>();
        }
    }

    /**
     * paddedCode.primary is sent as Year and paddedCode.secondary as Month. Each "~%~" row is one
     * strike: call code, bid and ask, then the strike, then put code, bid and ask.
     */
    public ArrayList<FutureOptionChainEntry> getForeignFutureOptionChain(Context context, String commodityCode, PaddedCode paddedCode) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetOptionChainList_Apps");
        soapObject.addProperty("UserID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("pwd", AppGlobals.AppState.jobId);
        soapObject.addProperty("CommodityCode", commodityCode);
        soapObject.addProperty("Year", paddedCode.primary);
        soapObject.addProperty("Month", paddedCode.secondary);
        soapObject.addProperty("channel", AppConstants.defaultId);
        soapObject.addProperty("SessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/FFATrader/FFRM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetOptionChainList_Apps", envelope);
            Object response = envelope.getResponse();
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            String[] rows = String.valueOf(response).split("~%~");
            ArrayList<FutureOptionChainEntry> result = new ArrayList<>();
            for (String row : rows) {
                // Without a limit, split drops trailing empty strings, so "a~:~b~:~" yields two
                // fields, not three.
                String[] fields = row.split("~:~");
                FutureOptionChainEntry futureOptionChainEntry = new FutureOptionChainEntry();
                futureOptionChainEntry.callCode = fields[0];
                futureOptionChainEntry.callBid = fields[1];
                futureOptionChainEntry.callAsk = fields[2];
                futureOptionChainEntry.strikePrice = fields[3];
                futureOptionChainEntry.putCode = fields[4];
                futureOptionChainEntry.putBid = fields[5];
                futureOptionChainEntry.putAsk = fields[6];
                result.add(futureOptionChainEntry);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getForeignFutureOptionChain(context, commodityCode, paddedCode);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Sends the quote request and only checks the reply for session expiry. Nothing is parsed or
     * returned.
     */
    public void getForeignFutureOptionChain_WithMidStrike(Context context, String commodityCode, PaddedCode paddedCode, String middleStrike) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetOptionChainList_QuoteRequest_Apps");
        soapObject.addProperty("UserID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("pwd", AppGlobals.AppState.jobId);
        soapObject.addProperty("CommodityCode", commodityCode);
        soapObject.addProperty("Year", paddedCode.primary);
        soapObject.addProperty("Month", paddedCode.secondary);
        soapObject.addProperty("channel", AppConstants.defaultId);
        soapObject.addProperty("SessionID", AppGlobals.AppState.sessionId);
        soapObject.addProperty("MiddleStrike", middleStrike);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/FFATrader/FFRM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetOptionChainList_QuoteRequest_Apps", envelope);
            AppUtils.checkSessionExpired(String.valueOf(envelope.getResponse()));
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                getForeignFutureOptionChain_WithMidStrike(context, commodityCode, paddedCode, middleStrike);
            }
        }
    }

    /**
     * Lists the client's futures watch lists from the FFRM service and stores them in
     * appState.favoriteList for getForeignFutureWatchListPagesDetail.
     */
    public ArrayList<ForeignWatchlistEntry> getForeignFutureWatchListPages(Context context) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetClientWatchLists");
        soapObject.addProperty("login", AppGlobals.AppState.poemsId);
        soapObject.addProperty("password", AppGlobals.AppState.jobId);
        soapObject.addProperty("channel", AppConstants.defaultId);
        soapObject.addProperty("SessionID", AppGlobals.AppState.sessionId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/FFATrader/FFRM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetClientWatchLists", envelope);
            Object response = envelope.getResponse();
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            String[] rows = String.valueOf(response).split("~%~");
            // Splitting an empty string still yields one element, so the row count here is never
            // 0.
            int length = rows.length;
            // retryCount is set to the number of watch lists received.
            AppGlobals.retryCount = length;
            ArrayList<ForeignWatchlistEntry> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // The -1 limit keeps trailing empty fields, so a row ending in an empty name still
                // has an index 4.
                String[] fields = rows[i].split("~:~", -1);
                ForeignWatchlistEntry watchList = new ForeignWatchlistEntry();
                watchList.id = fields[0];
                watchList.name = fields[4];
                result.add(watchList);
            }
            // getForeignFutureWatchListPagesDetail reads this list, so this method has to run
            // first.
            AppGlobals.AppState.favoriteList = result;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getForeignFutureWatchListPages(context);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Requires favoriteList to be filled by getForeignFutureWatchListPages. Issues one details
     * request per watch list, one after another, and writes each result into the entry in place.
     */
    public void getForeignFutureWatchListPagesDetail(Context context) {
        ArrayList<ForeignWatchlistEntry> watchLists = AppGlobals.AppState.favoriteList;
        int size = watchLists.size();
        for (int i = 0; i < size; i++) {
            ForeignWatchlistEntry watchList = watchLists.get(i);
            watchList.futureItems = getForeignFutureWatchListDetails(context, AppGlobals.AppState.poemsId, AppGlobals.AppState.jobId, watchList.id);
        }
    }

    /**
     * Loads the items of all stock watch lists in one request and attaches them to the matching
     * entries in appState.recentList, which getForeignStockWatchListPages has to fill first.
     * Always returns null; the results live only in those entries.
     */
    public ArrayList<ForeignStockItem> getForeignStockWatchListDetailsAdvance(Context context) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetWatchListDetailsAdvance");
        soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
        soapObject.addProperty("channel", AppConstants.defaultId);
        soapObject.addProperty("lang", AppGlobals.AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://stocks-api.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppFSWS/GetWatchListDetailsAdvance", envelope);
            Object response = envelope.getResponse();
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            String[] rows = String.valueOf(response).split("~%~");
            int length = rows.length;
            ArrayList<ForeignWatchlistEntry> watchLists = AppGlobals.AppState.recentList;
            ArrayList items = new ArrayList();
            String code = "";
            // Rows come grouped by watch list id; each finished group is attached to its watch list
            if (!String.valueOf(response).equals("anyType{}")) {
                for (int i = 0; i < length; i++) {
                    String[] fields = rows[i].split("~:~", -1);
                    // Rows arrive grouped by watch-list id in fields[0]. When the id changes, the
                    // items gathered so far belong to the previous id in code. They are handed to
                    // that entry and a fresh list is started. For example, ids A, A, B give A two
                    // items here and B one item after the loop.
                    if (!fields[0].equals(code)) {
                        Iterator<ForeignWatchlistEntry> it = watchLists.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            ForeignWatchlistEntry entry = it.next();
                            if (entry.id.equals(code)) {
                                entry.stockItems = items;
                                ArrayList newItems = new ArrayList();
                                items = newItems;
                                break;
                            }
                        }
                        code = fields[0];
                    }
                    ForeignStockItem stockItem = new ForeignStockItem();
                    stockItem.code = fields[1];
                    stockItem.name = fields[2];
                    stockItem.exchange = fields[5];
                    stockItem.currency = fields[6];
                    stockItem.lastPrice = fields[7];
                    stockItem.previousPrice = fields[7];
                    items.add(stockItem);
                }
            }
            // The last group has no following id change, so it is attached here. Entries whose id
            // does not appear in the reply keep their earlier stockItems.
            Iterator<ForeignWatchlistEntry> it2 = watchLists.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    return null;
                }
                ForeignWatchlistEntry entry = it2.next();
                if (entry.id.equals(code)) {
                    entry.stockItems = items;
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getForeignStockWatchListDetailsAdvance(context);
            }
            return null;
        }
    }

    /**
     * Lists the stock watch lists and stores them in appState.recentList. Both
     * getForeignStockWatchListDetailsAdvance and getForeignStockWatchListPagesDetail read from it.
     */
    public ArrayList<ForeignWatchlistEntry> getForeignStockWatchListPages(Context context) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetWatchLists");
        soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
        soapObject.addProperty("channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://stocks-api.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppFSWS/GetWatchLists", envelope);
            Object response = envelope.getResponse();
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            String[] rows = String.valueOf(response).split("~%~");
            int length = rows.length;
            AppGlobals.retryCount = length;
            ArrayList<ForeignWatchlistEntry> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String[] fields = rows[i].split("~:~", -1);
                ForeignWatchlistEntry watchList = new ForeignWatchlistEntry();
                watchList.id = fields[0];
                // Stock watch-list rows carry the name in field 2. Futures watch-list rows carry
                // it in field 4.
                watchList.name = fields[2];
                result.add(watchList);
            }
            AppGlobals.AppState.recentList = result;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getForeignStockWatchListPages(context);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Requires recentList to be filled by getForeignStockWatchListPages. Returns that same list
     * after replacing each entry's stockItems.
     */
    public ArrayList<ForeignWatchlistEntry> getForeignStockWatchListPagesDetail(Context context) {
        ArrayList<ForeignWatchlistEntry> watchLists = AppGlobals.AppState.recentList;
        for (ForeignWatchlistEntry watchList : watchLists) {
            watchList.stockItems = getForeignStockWatchListDetailsPMP(context, watchList.id);
        }
        return watchLists;
    }

    public ArrayList<ContractInfo2> getFutureContracts(Context context) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetContracts");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/ATrader_Apps_v2/RM.asmx", 15000);
        ArrayList<ContractInfo2> result = new ArrayList<>();
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetContracts", envelope);
            envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getFutureContracts(context);
            }
        }
        return result;
    }

    /**
     * Returns the server's reply as text. An empty reply falls back to AppGlobals.serverUrlC, and
     * any non-SSL failure returns "", so callers must check for "" before using the value.
     */
    public String getFutureWDSIp(Context context) {
        try {
            SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetWDSIP_Apps");

            soapObject.addProperty("Source", "FATS");
            soapObject.addProperty("Location", "i");
            soapObject.addProperty("UserID", AppGlobals.AppState.poemsId);
            soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
            soapObject.addProperty("nChannel", AppConstants.defaultId);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);

            HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/ATrader_Apps_v2/RM.asmx", 15000);

            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetWDSIP_Apps", envelope);
            Object response = envelope.getResponse();
            if (String.valueOf(response).equals("anyType{}")) {
                return AppGlobals.serverUrlC;
            }
            return String.valueOf(response);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getFutureWDSIp(context);
            }
            return "";
        }
    }

    /**
     * Same service method name as getForeignFutureWatchListPages, but sent to the RM endpoint with
     * a sessionID instead of a password. Results go to appState.historyList.
     */
    public ArrayList<WatchList> getFutureWatchListPages(Context context) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetClientWatchLists");
        soapObject.addProperty("login", AppGlobals.AppState.poemsId);
        soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
        soapObject.addProperty("channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/ATrader_Apps_v2/RM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetClientWatchLists", envelope);
            Object response = envelope.getResponse();
            String[] rows = String.valueOf(response).split("~%~");
            int length = rows.length;
            AppGlobals.retryCount = length;
            ArrayList<WatchList> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String[] fields = rows[i].split("~:~", -1);
                WatchList watchList = new WatchList();
                watchList.id = fields[0];
                watchList.name = fields[4];
                result.add(watchList);
            }
            AppGlobals.AppState.historyList = result;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getFutureWatchListPages(context);
            }

            return new ArrayList<>();
        }
    }

    /**
     * Requires historyList to be filled by getFutureWatchListPages. Returns that same list with
     * each entry's contracts replaced.
     */
    public ArrayList<WatchList> getFutureWatchListPagesDetail(Context context) {
        ArrayList<WatchList> watchLists = AppGlobals.AppState.historyList;
        for (WatchList watchList : watchLists) {
            watchList.contracts = getFutureWatchListDetails(context, AppGlobals.AppState.poemsId, AppGlobals.AppState.jobId, watchList.id);
        }
        return watchLists;
    }

    public GifDrawable getGIFImageDrawable(Context context, String imageName) {
        return AppUtils.downloadGif(context, imageName);
    }

	/*
	 * SOAP 1.1 calls to the stock web services, authenticated with AppState.poemsId and
	 * AppState.sessionId. Each call parses the "~%~"/"~:~" delimited text response into maps or row
	 * objects.
	 */
	public ArrayList<HashMap<String, String>> getHKIntradayPrices(Context thisContext, String strStockCode) {
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String METHOD_NAME = "getIntradayPrices";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("StockCode", strStockCode);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 encodes the request in the form that .NET asmx services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ArrayList<HashMap<String, String>> intradayList = new ArrayList<HashMap<String, String>>();
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			// Rows are separated by "~%~" and fields by "~:~". An empty response still splits into
			// one empty row, which fails on param[1].
			String arrInfo[] = strResponse.split("~%~");
			for (String value : arrInfo) {
				HashMap<String, String> dParams = new HashMap<String, String>();
				// The -1 limit keeps trailing empty fields, so "a~:~b~:~" gives three fields and
				// param[2] exists. A row with fewer than three fields throws, and the catch
				// returns an empty list in place of the rows already parsed.
				String[] param = value.split("~:~", -1);
				dParams.put("ConDate", param[0]);
				dParams.put("DayClose", param[1]);
				dParams.put("DayVolume", param[2]);
				intradayList.add(dParams);
			}
			return intradayList;

		} catch (Exception exception) {
			exception.printStackTrace();

			// Retry after a short pause when the secure connection fails
			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKIntradayPrices(thisContext, strStockCode);
			}
			return new ArrayList<HashMap<String, String>>();
		}
	}

	public ArrayList<HashMap<String, String>> getHKIntradayPricesCandleStick(Context thisContext, String strStockCode, String strPeriod) {

		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String METHOD_NAME = "getIntradayPricesCandleStick";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("StockCode", strStockCode);
		request.addProperty("Period", strPeriod);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ArrayList<HashMap<String, String>> intradayList = new ArrayList<HashMap<String, String>>();
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			String arrInfo[] = strResponse.split("~%~");
			// Walks the rows from last to first, so the list holds them in the reverse of the
			// server's order.
			for (int i = arrInfo.length - 1; i >= 0; i--) {
				HashMap<String, String> dParams = new HashMap<String, String>();
				String[] param = arrInfo[i].split("~:~", -1);
				// The first field is split at a space into date and time. "YYYY-MM-DD HH:MM:SS"
				// becomes Date "YYYYMMDD" and Time "HHMMSS". A value with no space makes date[1]
				// throw.
				String[] date = param[0].split(" ");
				dParams.put("Date", date[0].replace("-", ""));
				dParams.put("Time", date[1].replace(":", ""));
				dParams.put("Open", param[1]);
				dParams.put("High", param[2]);
				dParams.put("Low", param[3]);
				dParams.put("Close", param[4]);
				intradayList.add(dParams);
			}
			return intradayList;

		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKIntradayPricesCandleStick(thisContext, strStockCode, strPeriod);
			}
			return new ArrayList<HashMap<String, String>>();
		}
	}

	public String getHKSecuritiesWDSIp(Context thisContext) {
		try {
			String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
			String METHOD_NAME = "GetWDSIP_Apps";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("PoemsID", AppState.poemsId);
			request.addProperty("sessionID", AppState.sessionId);
			request.addProperty("FeederName", "SEHKFeed");
			request.addProperty("Location", "i");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext,
					"https://orders.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			// An empty response falls back to the default address
			if (String.valueOf(strResponse).equals("anyType{}"))
				return AppGlobals.serverUrlD;
			return String.valueOf(strResponse);

		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKSecuritiesWDSIp(thisContext);
			}
			// Any failure other than SSLException gives "", which differs from the serverUrlD
			// fallback for an empty response.
			return "";
		}
	}

	public ArrayList<HashMap<String, String>> getHKStockCandleStickDailyPrices(Context thisContext, String strStockCode, String strPeriod) {

		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String METHOD_NAME = "getDailyPricesCandleStick";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("StockCode", strStockCode);
		request.addProperty("Period", strPeriod);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		ArrayList<HashMap<String, String>> dailyList = new ArrayList<HashMap<String, String>>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			String arrInfo[] = strResponse.split("~%~");

			for (String value : arrInfo) {
				HashMap<String, String> dParams = new HashMap<String, String>();
				String[] param = value.split("~:~", -1);
				// Same split as the intraday candlestick, but rows keep the response order here.
				String[] date = param[0].split(" ");
				dParams.put("Date", date[0].replace("-", ""));
				dParams.put("Time", date[1].replace(":", ""));
				dParams.put("Open", param[1]);
				dParams.put("High", param[2]);
				dParams.put("Low", param[3]);
				dParams.put("Close", param[4]);
				dailyList.add(dParams);
			}
			return dailyList;

		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockCandleStickDailyPrices(thisContext, strStockCode, strPeriod);
			}
			return new ArrayList<HashMap<String, String>>();
		}
	}

	public ArrayList<HashMap<String, String>> getHKStockDailyPrices(Context thisContext, String strStockCode, String strPeriod) {
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String METHOD_NAME = "getDailyPrices";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("StockCode", strStockCode);
		request.addProperty("Period", strPeriod);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		ArrayList<HashMap<String, String>> dailyList = new ArrayList<HashMap<String, String>>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			String arrInfo[] = strResponse.split("~%~");

			// Rows are added from last to first, the reverse of the response order, unlike
			// getHKIntradayPrices.
			for (int i = arrInfo.length - 1; i >= 0; i--) {
				HashMap<String, String> dParams = new HashMap<String, String>();
				String[] param = arrInfo[i].split("~:~", -1);
				dParams.put("ConDate", param[0]);
				dParams.put("DayClose", param[1]);
				dParams.put("DayVolume", param[2]);
				dailyList.add(dParams);
			}
			return dailyList;

		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockDailyPrices(thisContext, strStockCode, strPeriod);
			}
			return new ArrayList<HashMap<String, String>>();
		}
	}

	public ArrayList<NewsHeadline> getHKStockNewsCompanyHeadline(Context thisContext, String strStockCode) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "getNewsHeadLine");

		request.addProperty("PageNo", "1");// 1
		request.addProperty("RowPerPage", "10");// 10
		request.addProperty("NewsCategory", "");
		request.addProperty("CompanyNewsCode", strStockCode);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("lang", AppState.versionCode);

		// SoapEnvelope.VER11 makes this the same SOAP 1.1 envelope that the
		// other calls use.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {

			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/getNewsHeadLine", envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);

			// A session-expired response returns null, not an empty list, so callers must tell the
			// two apart.
			if (AppUtils.checkSessionExpired(strResponse)) {
				return null;
			}

			final ArrayList<NewsHeadline> vNews = new ArrayList<NewsHeadline>();
			String arrInfo[] = strResponse.split("~%~");
			for (String value : arrInfo) {
				String[] param = value.split("~:~", -1);
				NewsHeadline nhl = new NewsHeadline();
				nhl.newsId = param[0];
				nhl.headline = param[3];

				nhl.date = param[4] + " " + param[5];
				// The server sends the date and time fields as "dd MMM yyyy HH:mm" with English
				// month names, so parsing uses Locale.ENGLISH whatever the app language is. A
				// value that doesn't parse throws ParseException, and the catch returns an empty
				// list.
				SimpleDateFormat viewformat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
				Locale mVersionCode;
				if (AppState.versionCode.equals("EN")) {
					mVersionCode = new Locale("en");
				} else {
					mVersionCode = new Locale("zh");
				}
				Date mydate = viewformat.parse(nhl.date);
				// %tF renders yyyy-MM-dd and %tT renders HH:mm:ss. Seconds are always 00 because
				// the parsed pattern has none.
				nhl.date = (String.format(mVersionCode, "%tF", mydate));
				nhl.time = (String.format(mVersionCode, "%tT", mydate));
				vNews.add(nhl);
			}
			return vNews;
		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockNewsCompanyHeadline(thisContext, strStockCode);
			}
		}

		// Reached after any failure other than SSLException.
		return new ArrayList<NewsHeadline>();
	}

	public String getHKStockNewsContent(Context thisContext, final String newsId) {

		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "getNewsDetail");
		request.addProperty("NewsID", newsId);
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("lang", AppState.versionCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {

			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/getNewsDetail", envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);

			if (AppUtils.checkSessionExpired(strResponse)) {
				return null;
			}

			String arrInfo[] = strResponse.split("~%~");
			// Only the first field of the first row is returned. Any further fields or rows are
			// ignored.
			String[] param = arrInfo[0].split("~:~", -1);
			String msg = param[0];
			return msg;
		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockNewsContent(thisContext, newsId);
			}
		}
		return "";
	}

	public ArrayList<OpenPosition> getHKStockOpenPosition(Context thisContext) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "CCSZ_GetOpenPositionList_App");
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		// Any app language other than "EN" is sent as "ZH".
		if (!AppState.versionCode.equals("EN"))
			request.addProperty("lang", "ZH");
		else
			request.addProperty("lang", "EN");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/CCSZ_GetOpenPositionList_App", envelope);

			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);

			if (AppUtils.checkSessionExpired(strResponse)) {
				return null;
			}

			final ArrayList<OpenPosition> vOpenPosition = new ArrayList<OpenPosition>();
			String arrInfo[] = strResponse.split("~%~");
			for (String value : arrInfo) {
				// Without a limit, split drops trailing empty fields. A row whose last field is
				// blank therefore has fewer than eight entries, and param[7] throws.
				String[] param = value.split("~:~");
				OpenPosition openPosition = new OpenPosition();
				openPosition.stockCode = param[0];
				openPosition.stockName = param[1];
				openPosition.exchangeCode = param[2];
				openPosition.quantity = AppUtils.formatIntegerString(param[3]);
				openPosition.profitLoss = AppUtils.formatAmountString(param[4]);
				openPosition.status = param[5];
				openPosition.profitLossPercent = AppUtils.formatAmountString(param[6]) + "%";
				openPosition.tradable = param[7].equals("T");
				// Each position starts expanded.
				openPosition.expanded = true;
				vOpenPosition.add(openPosition);
			}
			return vOpenPosition;
		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockOpenPosition(thisContext);
			}
		}

		return new ArrayList<OpenPosition>();
	}

	public ArrayList<OtherPosition> getHKStockOtherPosition(Context thisContext) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "GetPositionsFS");
		request.addProperty("PoemsID", AppState.poemsId);
		// This call names the session parameter "SessionId", not the "sessionID" used by the other
		// calls.
		request.addProperty("SessionId", AppState.sessionId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {

			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/GetPositionsFS", envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);

			if (AppUtils.checkSessionExpired(strResponse)) {
				return null;
			}

			final ArrayList<OtherPosition> vOtherPosition = new ArrayList<OtherPosition>();
			String arrInfo[] = strResponse.split("~%~");
			for (String value : arrInfo) {
				// Needs at least 13 fields. Trailing empty fields are dropped by this split, so a
				// blank remark makes param[12] throw.
				String[] param = value.split("~:~");
				OtherPosition otherPosition = new OtherPosition();
				otherPosition.stockCode = param[0];
				otherPosition.symbol = param[2];
				// The symbol is split at '.', and the part before the first dot is checked for
				// "UT".
				String name[] = otherPosition.symbol.split("\\.");
				if (name[0].toUpperCase().contains("UT"))
					otherPosition.quantity = AppUtils.formatAmountString(param[1]);
				else
					otherPosition.quantity = AppUtils.formatAmountString(param[1]);
				otherPosition.rate = AppUtils.formatSixDecimals(param[3]);
				otherPosition.amount = AppUtils.formatAmountString(param[4]);
				otherPosition.market = param[5];
				otherPosition.currency = param[6];
				otherPosition.settlement = param[7];
				otherPosition.side = param[8];
				otherPosition.status = param[9];
				otherPosition.date = param[10];
				otherPosition.time = param[11];
				otherPosition.remark = param[12];
				// Each position starts unselected.
				otherPosition.selected = false;
				vOtherPosition.add(otherPosition);
			}
			return vOtherPosition;
		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockOtherPosition(thisContext);
			}
		}

		return new ArrayList<OtherPosition>();
	}

	public ArrayList<AShareEntry> getHKStockWatchListDetailsAdvance(Context thisContext) {
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "GetWatchListDetailsAdvance");
		request.addProperty("PoemsID", AppState.poemsId);
		request.addProperty("sessionID", AppState.sessionId);
		request.addProperty("channel", AppConstants.defaultId);
		request.addProperty("lang", AppState.versionCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {

			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call("http://tempuri.org/MobileAppWS/GetWatchListDetailsAdvance", envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);

			if (AppUtils.checkSessionExpired(strResponse)) {
				return null;
			}
			String arrInfo[] = strResponse.split("~%~");
			// The results are written into the entries of the watch lists in AppState.pendingList.
			// The method returns null in every path except an SSL retry.
			final ArrayList<WatchList> vWatchList = AppState.pendingList;

			String key;
			ArrayList<AShareEntry> vAShareEntry = new ArrayList<AShareEntry>();
			key = "";

			// Rows arrive grouped by watch list name (field 17); each finished group is handed to its watch list
			if (!String.valueOf(strResponse).equals("anyType{}"))
				for (String value : arrInfo) {
					// Trailing empty fields are dropped here, so a row whose last fields are blank
					// yields a shorter array, and reading index 17 throws. The catch then ends the
					// whole parse.
					String[] param = value.split("~:~");

					// A change of field 17 closes the previous group. That group's rows go to the
					// pending watch list whose groupName equals the old key, and a fresh list is
					// started. For the first row the old key is "", so this only matches a watch
					// list named "".
					if (!param[17].equals(key)) {
						for (WatchList wl : vWatchList) {
							if (wl.watchListId.equals(key)) {
								wl.entries = vAShareEntry;
								vAShareEntry = new ArrayList<AShareEntry>();
								break;
							}
						}
						key = param[17];
					}
					AShareEntry aShareEntry = new AShareEntry();
					aShareEntry.stockCode = param[0];
					aShareEntry.currency = param[1]; // the row shows it after the name
					aShareEntry.stockName = param[2];
					// A blank or "*" display name falls back to field 14.
					if (param[3].equals("") || param[3].equals("*"))
						aShareEntry.name = param[14];
					else
						aShareEntry.name = param[3];
					aShareEntry.feedCode = param[4];
					aShareEntry.market = param[5];
					aShareEntry.lastPrice = param[6];
					aShareEntry.change = param[7];
					aShareEntry.volume = param[8];
					aShareEntry.turnover = param[9];
					aShareEntry.high = param[10];
					aShareEntry.low = param[11];
					aShareEntry.open = param[12];
					aShareEntry.close = param[13];
					aShareEntry.previousClose = param[15];
					aShareEntry.lastTrade = param[16];
					vAShareEntry.add(aShareEntry);

				}
			// Hands the last group to its watch list. When the response was "anyType{}", key is
			// still "" and the empty list goes to a watch list named "", if there is one.
			for (WatchList wl : vWatchList) {
				if (wl.watchListId.equals(key)) {
					wl.entries = vAShareEntry;
					break;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getHKStockWatchListDetailsAdvance(thisContext);
			}
		}

		return null;
	}

	/*
	 * Each call builds a SOAP 1.1 request, posts it to an .asmx endpoint and parses a flat text reply
	 * in which rows are separated by "~%~" and columns within a row by "~:~". Column positions are
	 * fixed per operation, so a server-side change in column order silently shifts every field.
	 */
    // hk stock module
    public ArrayList<WatchList> getHKStockWatchListPages(final Context context) {
        // The rights flag is refreshed through getHKStockRights before every watch-list fetch, so
        // the session flag matches the current account.
        AppGlobals.AppState.advanceFlag = this.getHKStockRights(context);

        ArrayList<WatchList> stockPendingList = null;

        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "GetWatchLists";
        final String OPERATION_NAME = "GetWatchLists";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("channel", AppConstants.defaultId);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The .asmx service expects .NET-style serialization of the request elements.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            // An explicit UTF-8 XML declaration is sent so the service decodes non-ASCII text
            // consistently.
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();

            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            final String outputString = String.valueOf(response);
            final String[] rows = outputString.split("~%~");
            // retryCount is set to the number of rows returned, for example 3 for "a~%~b~%~c".
            AppGlobals.retryCount = rows.length;

            stockPendingList = new ArrayList<WatchList>();

            for(final String row : rows) {
                // The limit of -1 keeps trailing empty fields, so a row whose name is the last,
                // empty field still has index 2. The parsers below split without a limit, so
                // trailing empty fields are dropped. Indexing past them throws, and that sends the
                // whole call into the catch.
                final String[] columns = row.split("~:~", -1);

                WatchList watchList = new WatchList();
                watchList.watchListId = columns[0];
                watchList.name = columns[2];

                stockPendingList.add(watchList);
            }

            // The parsed list is also kept in session state, and getHKStockWatchListPagesDetail
            // iterates over it.
            AppGlobals.AppState.pendingList = stockPendingList;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // The interrupt flag is restored so code further up can still see the
                    // interruption. The retry below still goes ahead.
                    Thread.currentThread().interrupt();
                }

                // On an SSLException the same call is repeated with the same arguments after a 500
                // ms pause. Any other failure returns an empty list, while a session-expired reply
                // returns null, so callers must tell null apart from empty.
                return this.getHKStockWatchListPages(context);
            }else {
                return new ArrayList<WatchList>();
            }
        }

        return stockPendingList;
    }

    public ArrayList<WatchList> getHKStockWatchListPagesDetail(final Context context) {
        AppGlobals.AppState.advanceFlag = this.getHKStockRights(context);

        // This relies on pendingList having been filled by getHKStockWatchListPages first. When
        // that call fails or the session has expired, pendingList keeps whatever it held before.
        for(WatchList watchList : AppGlobals.AppState.pendingList) {
            // This makes one blocking request per watch list, in order, and writes the details
            // into the shared list objects in place.
            watchList.entries = this.getHKStockWatchListDetails(context, watchList.watchListId);
        }

        return AppGlobals.AppState.pendingList;
    }

    public ArrayList<IpoOrderStatus> getIPOOrderStatus(final Context context, final String stockCode) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "getIPOOrderStatus";
        final String OPERATION_NAME = "getIPOOrderStatus";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("StockCode", stockCode);
        request.addProperty("lang", AppGlobals.AppState.versionCode);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();
            final String outputString = String.valueOf(response);

            // The expiry check runs before any parsing, so an expired session returns null instead
            // of an attempt to read an expiry message as columns.
            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            ArrayList<IpoOrderStatus> ipoOrderStatusList = new ArrayList<IpoOrderStatus>();
            final String[] rows = outputString.split("~%~");

            for(final String row : rows) {
                final String[] columns = row.split("~:~");

                IpoOrderStatus ipoOrderStatus = new IpoOrderStatus();
                ipoOrderStatus.stockCode = columns[0];

                // English sessions show the English name in column 1. Other languages show the
                // local name in column 2, falling back to column 1 when it is blank.
                if(AppGlobals.AppState.versionCode.equals("EN")) {
                    ipoOrderStatus.displayName = columns[1];
                }else {
                    if(columns[2].equals("")) {
                        ipoOrderStatus.displayName = columns[1];
                    }else {
                        ipoOrderStatus.displayName = columns[2];
                    }
                }

                ipoOrderStatus.englishName = columns[1];
                ipoOrderStatus.localName = columns[2];
                ipoOrderStatus.price = "$" + AppUtils.formatAmountString(columns[3]);
                // The quantity shown is column 4 minus column 5, for example "2000" and "500" give
                // 1500 before formatting. Integer.valueOf throws on an empty or decimal value,
                // which empties the whole result list.
                ipoOrderStatus.quantity = AppUtils.formatIntegerString(String.valueOf(Integer.valueOf(columns[4]) - Integer.valueOf(columns[5])));
                ipoOrderStatus.status = columns[6];
                ipoOrderStatus.orderDate = columns[8];
                ipoOrderStatus.remark = columns[14];
                ipoOrderStatus.referenceNo = columns[15];
                ipoOrderStatus.orderType = columns[12];
                ipoOrderStatus.appliedAmount = "$" + AppUtils.formatAmountString(columns[16]);

                // The allotted amount gets the "$" prefix and number formatting only when it
                // parses as a number. Otherwise the server text is shown as it is.
                if(AppUtils.isDouble(columns[17])) {
                    ipoOrderStatus.allottedAmount = "$" + AppUtils.formatAmountString(columns[17]);
                }else {
                    ipoOrderStatus.allottedAmount = columns[17];
                }

                ipoOrderStatus.handlingFee = "$" + AppUtils.formatAmountString(columns[18]);
                ipoOrderStatus.refundAmount = "$" + AppUtils.formatAmountString(columns[19]);
                // An order counts as enabled only for the exact value "T". Any other value,
                // including "t" or "", leaves it disabled.
                ipoOrderStatus.enabled = columns[20].equals("T");
                ipoOrderStatus.allottedQty = columns[21];
                ipoOrderStatus.depositAmount = "$" + AppUtils.formatAmountString(columns[22]);
                ipoOrderStatusList.add(ipoOrderStatus);
            }

            return ipoOrderStatusList;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getIPOOrderStatus(context, stockCode);
            }else {
                return new ArrayList<IpoOrderStatus>();
            }
        }
    }

    public ArrayList<IpoOrderStatus> getIPOOutstandingOrderStatus(final Context context, final String stockCode) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "getIPOOutstandingOrderStatus";
        final String OPERATION_NAME = "getIPOOutstandingOrderStatus";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("StockCode", stockCode);
        request.addProperty("lang", AppGlobals.AppState.versionCode);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();

            String outputString = String.valueOf(response);

            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            // An empty reply prints as "anyType{}". It is turned straight into an empty list.
            // getIPOOrderStatus has no such check, and there an empty reply ends up as an empty
            // list only through the index exception in the catch.
            if(String.valueOf(response).equals("anyType{}")) {
                return new ArrayList<IpoOrderStatus>();
            }

            ArrayList<IpoOrderStatus> ipoOrderStatusList = new ArrayList<IpoOrderStatus>();
            final String[] rows = outputString.split("~%~");

            for(final String row : rows) {
                final String[] columns = row.split("~:~");

                IpoOrderStatus ipoOrderStatus = new IpoOrderStatus();
                ipoOrderStatus.stockCode = columns[0];

                // The same name rule as getIPOOrderStatus applies: English uses column 1, other
                // languages use column 2 unless it is blank.
                if(AppGlobals.AppState.versionCode.equals("EN")) {
                    ipoOrderStatus.displayName = columns[1];
                }else {
                    if(columns[2].equals("")) {
                        ipoOrderStatus.displayName = columns[1];
                    }else {
                        ipoOrderStatus.displayName = columns[2];
                    }
                }

                ipoOrderStatus.englishName = columns[1];
                ipoOrderStatus.localName = columns[2];
                ipoOrderStatus.price = "$" + AppUtils.formatAmountString(columns[3]);
                // This is the same derivation as getIPOOrderStatus: column 4 minus column 5, both
                // parsed as int.
                ipoOrderStatus.quantity = AppUtils.formatIntegerString(String.valueOf(Integer.valueOf(columns[4]) - Integer.valueOf(columns[5])));
                ipoOrderStatus.status = columns[6];
                ipoOrderStatus.orderDate = columns[8];
                ipoOrderStatus.remark = columns[14];
                ipoOrderStatus.referenceNo = columns[15];
                ipoOrderStatus.orderType = columns[12];
                ipoOrderStatus.appliedAmount = "$" + AppUtils.formatAmountString(columns[16]);

                if(AppUtils.isDouble(columns[17])) {
                    ipoOrderStatus.allottedAmount = "$" + AppUtils.formatAmountString(columns[17]);
                }else {
                    ipoOrderStatus.allottedAmount = columns[17];
                }
                ipoOrderStatus.handlingFee = "$" + AppUtils.formatAmountString(columns[18]);
                ipoOrderStatus.refundAmount = "$" + AppUtils.formatAmountString(columns[19]);
                ipoOrderStatus.enabled = columns[20].equals("T");
                ipoOrderStatus.allottedQty = columns[21];
                ipoOrderStatus.depositAmount = "$" + AppUtils.formatAmountString(columns[22]);
                ipoOrderStatusList.add(ipoOrderStatus);
            }

            return ipoOrderStatusList;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getIPOOutstandingOrderStatus(context, stockCode);
            }else {
                return new ArrayList<IpoOrderStatus>();
            }
        }
    }

    public IpoPlanDetail getIPOPlanDetail(final Context context, final String stockCode, final String selectedQty, final String selectedChoice) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "getIPOPlanDetail";
        final String OPERATION_NAME = "getIPOPlanDetail";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("StockCode", stockCode);
        request.addProperty("eStatementStatus", AppGlobals.AppState.AccountInfo.tokenValue);
        // Thousands separators are removed before sending, so "1,000" goes out as "1000".
        request.addProperty("selectedQty", selectedQty.replace(",", ""));
        request.addProperty("selectedPlanID", selectedChoice);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();

            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            IpoPlanDetail ipoPlanDetail = new IpoPlanDetail();
            final String[] rows = String.valueOf(response).split("~%~");

            // Every row writes the same fields, so only the last row's values survive. planId
            // always comes from selectedChoice, never from the reply.
            for(final String row : rows) {
                final String[] columns = row.split("~:~");

                ipoPlanDetail.planId = selectedChoice;
                ipoPlanDetail.planCode = columns[0];
                ipoPlanDetail.planName = columns[1];
                ipoPlanDetail.interestRate = columns[2];
                // A non-numeric amount or fee throws here, and the method then returns null.
                ipoPlanDetail.handlingFee = Double.parseDouble(columns[3]);
                ipoPlanDetail.adminFee = columns[4];
                ipoPlanDetail.marginRatio = Double.parseDouble(columns[5]);
            }

            return ipoPlanDetail;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getIPOPlanDetail(context, stockCode, selectedQty, selectedChoice);
            }else {
                // Unlike the list methods, a non-SSL failure yields null rather than an empty
                // object.
                return null;
            }
        }
    }

    public IpoPlanList getIPOPlanList(final Context context, final String ipoCode, final String selectedQty) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "getIPOPlanList";
        final String OPERATION_NAME = "getIPOPlanList";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("StockCode", ipoCode);
        request.addProperty("eStatementStatus", AppGlobals.AppState.AccountInfo.tokenValue);
        request.addProperty("selectedQty", selectedQty.replace(",", ""));

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();

            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            IpoPlanList ipoPlanList = new IpoPlanList();
            final String[] rows = String.valueOf(response).split("~%~");

            for(final String row : rows) {
                final String[] columns = row.split("~:~");

                // The four plan lists are parallel, with one entry per row at the same index. They
                // must stay the same length for index-based lookup to work.
                ipoPlanList.selectedQty = selectedQty;
                ipoPlanList.planIds.add(columns[0]);
                ipoPlanList.enLabels.add(columns[1]);
                ipoPlanList.zhLabels.add(columns[2]);
                ipoPlanList.gbLabels.add(columns[3]);
            }

            return ipoPlanList;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getIPOPlanList(context, ipoCode, selectedQty);
            }else {
                return null;
            }
        }
    }

    public SymbolGroup getIPOQtyList(final Context context, final String ipoCode) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "getIPOQtyList";
        final String OPERATION_NAME = "getIPOQtyList";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("StockCode", ipoCode);
        request.addProperty("eStatementStatus", AppGlobals.AppState.AccountInfo.tokenValue);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();

            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            SymbolGroup symbolGroup = new SymbolGroup();
            final String[] rows = String.valueOf(response).split("~%~");

            for(final String row : rows) {
                final String[] columns = row.split("~:~");

                // quantities and amounts are parallel, one entry per row. Non-numeric values
                // become "0" and "0.00" so both lists keep the same length. stockCode ends up
                // holding the last row's value.
                symbolGroup.codes.add(AppUtils.isDouble(columns[1]) ? AppUtils.formatIntegerString(columns[1]) : "0");
                symbolGroup.entries.add(AppUtils.isDouble(columns[2]) ? AppUtils.formatAmount(Double.valueOf(columns[2])) : "0.00");
                symbolGroup.name = columns[0];
            }

            return symbolGroup;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getIPOQtyList(context, ipoCode);
            }else {
                return null;
            }
        }
    }

    public Drawable getImageDrawable(final Context context, final String imgUrl) {
        return AppUtils.loadDrawableFromUrl(context, imgUrl);
    }

    // futures module
    public void getLocalFutureAcct(final Context context, final String accNo, final String accType) {
        final String SOAP_ACTION = "http://futures-ws.broker.example/ATrader/" + "GetAcct_Apps";
        final String OPERATION_NAME = "GetAcct_Apps";
        final String NAMESPACE = "http://futures-ws.broker.example/ATrader/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("POEMSID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("nChannel", AppConstants.defaultId);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();
            final String outputString = String.valueOf(response);
            final String[] rows = outputString.split("~%~");

            // Only the last row's host name and page size are kept. Integer.valueOf on a
            // non-integer page size throws into the catch.
            for(final String row : rows) {
                final String[] columns = String.valueOf(row).split("~:~");

                AppGlobals.AppState.hostName = columns[2];
                AppGlobals.AppState.pageSize = Integer.valueOf(columns[3]);
            }
        } catch (final Exception e) {
            // hostName is cleared on every failure, including before an SSL retry, so a failed
            // lookup leaves it null.
            AppGlobals.AppState.hostName = null;
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                // The retried call's result is not returned. It only refreshes the session fields
                // as a side effect.
                this.getLocalFutureAcct(context, accNo, accType);
            }
        }
    }

    public FutureBalance getLocalFutureAllBalance(final Context context) {
        final String SOAP_ACTION = "http://futures-ws.broker.example/ATrader/" + "GetAllBalance_Apps";
        final String OPERATION_NAME = "GetAllBalance_Apps";
        final String NAMESPACE = "http://futures-ws.broker.example/ATrader/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("accode", AppGlobals.AppState.rateText);
        request.addProperty("UserID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("nChannel", AppConstants.defaultId);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final String output = String.valueOf(envelope.getResponse());
            // The reply is a single row of at least seven "~:~" columns.
            final String[] columns = output.split("~:~");
            FutureBalance futuresAccount = new FutureBalance();
            futuresAccount.balance = AppUtils.formatAmountString(columns[0]);
            futuresAccount.fpl = AppUtils.formatAmountString(columns[1]);
            futuresAccount.realizedPnl = AppUtils.formatAmountString(columns[2]);
            futuresAccount.otherBalance = AppUtils.formatAmountString(columns[3]);
            // The total is the sum of the raw values in columns 0 to 3, taken before formatting.
            // For example 1000 + -50.5 + 20 + 0 gives 969.5. Any non-numeric column throws, and
            // the method then returns a blank FutureBalance.
            futuresAccount.totalBalance = AppUtils.formatAmountString(String.valueOf(Double.valueOf(columns[0]) + Double.valueOf(columns[1]) +
                    Double.valueOf(columns[2]) + Double.valueOf(columns[3])));
            futuresAccount.margin = AppUtils.formatAmountString(columns[4]);
            futuresAccount.marginLimit = columns[5];
            futuresAccount.available = AppUtils.formatAmountString(columns[6]);
            return futuresAccount;
        } catch (Exception ee) {
            ee.printStackTrace();

            if (ee instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getLocalFutureAllBalance(context);
            }else {
                // A blank FutureBalance is returned rather than null, so callers see empty fields
                // instead of a missing object.
                return new FutureBalance();
            }
        }
    }

    public ArrayList<FutureBalance> getLocalFutureAllBalanceMultiCur(final Context context) {
        final String SOAP_ACTION = "http://futures-ws.broker.example/ATrader/" + "GetAllBalance_MultiCurr_Apps";
        final String OPERATION_NAME = "GetAllBalance_MultiCurr_Apps";
        final String NAMESPACE = "http://futures-ws.broker.example/ATrader/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("accode", AppGlobals.AppState.rateText);
        request.addProperty("UserID", AppGlobals.AppState.poemsId);
        request.addProperty("sessionID", AppGlobals.AppState.sessionId);
        request.addProperty("nChannel", AppConstants.defaultId);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            final Object response = envelope.getResponse();
            final String outputString = String.valueOf(response);

            ArrayList<FutureBalance> futuresAccountList = new ArrayList<FutureBalance>();

            final String[] columns = outputString.split("~:~");

            // The reply is one flat column list holding consecutive 8-field groups per currency:
            // currency, cash, unrealized P&L, realized P&L, other, margin requirement, margin
            // level, available. For example, 16 columns give two entries, read at i = 0 and i = 8.
            // A length that is not a multiple of 8 overruns the last group and discards the whole
            // list through the catch.
            int i = 0; //multiple of 8

            while(i < columns.length) {
                FutureBalance futureBalance = new FutureBalance();
                futureBalance.currency = columns[i];
                futureBalance.balance = AppUtils.formatAmountString(columns[i + 1]);
                futureBalance.fpl = AppUtils.formatAmountString(columns[i + 2]);
                futureBalance.realizedPnl = AppUtils.formatAmountString(columns[i + 3]);
                futureBalance.otherBalance = AppUtils.formatAmountString(columns[i + 4]);
                // Each currency's total is the sum of its four raw balance fields, the same way
                // getLocalFutureAllBalance computes its total.
                futureBalance.totalBalance = AppUtils.formatAmountString(String.valueOf(Double.valueOf(columns[i + 1]) + Double.valueOf(columns[i + 2]) +
                        Double.valueOf(columns[i + 3]) + Double.valueOf(columns[i + 4])));
                futureBalance.margin = AppUtils.formatAmountString(columns[i + 5]);
                futureBalance.marginLimit = columns[i + 6];
                futureBalance.available = AppUtils.formatAmountString(columns[i + 7]);
                futuresAccountList.add(futureBalance);

                i = i + 8;
            }

            return futuresAccountList;
        } catch (Exception ee) {
            ee.printStackTrace();

            if (ee instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getLocalFutureAllBalanceMultiCur(context);
            }else {
                return new ArrayList<FutureBalance>();
            }
        }
    }

	/*
	 * Every request method follows one pattern: it builds a SOAP 1.1 request from session values in
	 * AppGlobals.AppState, calls the service, and parses a delimited string response. On SSLException
	 * it waits 500 ms and calls itself again with the same arguments. Any other exception gives an
	 * empty fallback value, and the exception is printed rather than thrown.
	 */
    public ArrayList<HashMap<String, String>> getLocalFutureChartData(Context context, String contractCode) {
        SoapObject soapObject = new SoapObject("http://api.trading.example/ATrader/", "getFuturePrices_App");
        soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
        soapObject.addProperty("ContractCode", contractCode);
        soapObject.addProperty("period", "-2.5");
        soapObject.addProperty("nChannel", Integer.valueOf(AppConstants.defaultId));
        // VER11 is ksoap2's SOAP 1.1 envelope version.
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // With dotNet enabled, ksoap2 encodes the request in the style expected by .NET web
        // services.
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            // The transport writes this XML declaration ahead of the envelope.
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/ATrader/getFuturePrices_App", soapSerializationEnvelope);
            // The response is one flat "~"-separated list with no record separator, so records are
            // recovered by stride.
            String[] split = String.valueOf(soapSerializationEnvelope.getResponse()).split("~");
            // Each record spans six fields: open, high, low, close, (unused), date-time
            for (int i = 0; i < split.length; i += 6) {
                HashMap hashMap = new HashMap();
                // The date-time field is split on single spaces. Tokens X Y Z T give Date "XYZ"
                // and Time "T", joined with no separator.
                String[] split2 = split[i + 5].split(" ");
                hashMap.put("Date", split2[0] + split2[1] + split2[2]);
                hashMap.put("Time", split2[3]);
                hashMap.put("Open", split[i]);
                hashMap.put("High", split[i + 1]);
                hashMap.put("Low", split[i + 2]);
                hashMap.put("Close", split[i + 3]);
                arrayList.add(hashMap);
            }
            // Return the records in reverse of the received order
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                // The maps are moved, not copied, so both lists refer to the same HashMap objects.
                arrayList2.add((HashMap) arrayList.get(size));
            }
            return arrayList2;
        } catch (Exception e) {
            e.printStackTrace();
            // Retry after a short pause on SSL failures
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    // Catching InterruptedException clears the thread's interrupt flag. Setting it
                    // again keeps the interruption visible to callers, and the retry still
                    // happens.
                    Thread.currentThread().interrupt();
                }
                return getLocalFutureChartData(context, contractCode);
            }
            return new ArrayList();
        }
    }

    public ArrayList<HashMap<String, String>> getLocalFutureChartDataInterval(Context context, String contractCode, String startSeq, Date endTime, Date startTime) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "getFuturePrices_App");
        soapObject.addProperty("ContCode", contractCode);
        org.ksoap2.serialization.PropertyInfo propertyInfo = new org.ksoap2.serialization.PropertyInfo();
        propertyInfo.name = "StartTime";
        propertyInfo.type = MarshalDate.DATE_CLASS;
        // StartTime takes the second Date argument and EndTime the first, so callers pass the end
        // time before the start time.
        propertyInfo.setValue(startTime);
        org.ksoap2.serialization.PropertyInfo propertyInfo2 = new org.ksoap2.serialization.PropertyInfo();
        propertyInfo2.name = "EndTime";
        propertyInfo2.type = MarshalDate.DATE_CLASS;
        propertyInfo2.setValue(endTime);
        soapObject.addProperty(propertyInfo);
        soapObject.addProperty(propertyInfo2);
        // This runs before the try block, so a non-numeric startSeq throws NumberFormatException to
        // the caller instead of producing the empty-list fallback.
        soapObject.addProperty("StartSeq", Long.valueOf(Long.valueOf(startSeq).longValue()));
        soapObject.addProperty("UserID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
        soapObject.addProperty("nChannel", Integer.valueOf(AppConstants.defaultId));
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // This request uses plain encoding, unlike the others, and needs MarshalDate registered
        // so the Date properties serialize.
        soapSerializationEnvelope.dotNet = false;
        // Registering must happen before the call so that properties typed MarshalDate.DATE_CLASS
        // can be written.
        new MarshalDate().register(soapSerializationEnvelope);
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/getFuturePrices_App", soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            String[] split = String.valueOf(response).split("~%~");
            ArrayList<HashMap<String, String>> arrayList2 = new ArrayList<>();
            for (String split2 : split) {
                HashMap hashMap = new HashMap();
                // The limit of -1 keeps trailing empty fields, so a record ending in "~:~" still
                // yields all five entries.
                String[] split3 = split2.split("~:~", -1);
                String[] split4 = split3[0].split(" ");
                // A first field such as "YYYY-MM-DD hh:mm" gives Date "YYYYMMDD" and Time "hhmm".
                // A record without a space in its first field throws, and the whole call returns
                // an empty list.
                hashMap.put("Date", split4[0].replace("-", ""));
                hashMap.put("Time", split4[1].replace(":", ""));
                hashMap.put("Open", split3[1]);
                hashMap.put("High", split3[2]);
                hashMap.put("Low", split3[3]);
                hashMap.put("Close", split3[4]);
                arrayList2.add(hashMap);
            }
            // Records stay in the order received; getLocalFutureChartData reverses its records
            // instead.
            return arrayList2;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getLocalFutureChartDataInterval(context, contractCode, startSeq, endTime, startTime);
            }
            return new ArrayList<>();
        }
    }

    public ArrayList<FutureOpenPositionRecord> getLocalFutureOpenPosition(Context context) {
        SoapObject soapObject = new SoapObject("http://api.trading.example/ATrader/", "GetAvgPrice_Apps");
        soapObject.addProperty("accode", AppGlobals.AppState.rateText);
        soapObject.addProperty("dayTrade", "N");
        soapObject.addProperty("UserID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
        soapObject.addProperty("nChannel", Integer.valueOf(AppConstants.defaultId));
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/ATrader/GetAvgPrice_Apps", soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            ArrayList<FutureOpenPositionRecord> arrayList = new ArrayList<>();
            // The whole response is one flat "~:~" list. Unlike the other parsers, it has no "~%~"
            // record separator.
            String[] split = String.valueOf(response).split("~:~");
            // Each record spans nine fields; the last one is a "T" flag
            for (int i = 0; i < split.length; i += 9) {
                FutureOpenPositionRecord info = new FutureOpenPositionRecord();
                info.code = split[i];
                info.bid = split[i + 1];
                info.offer = split[i + 2];
                info.quantity = split[i + 3];
                info.averageCost = split[i + 4];
                info.column5 = split[i + 5];
                info.column6 = split[i + 6];
                info.profitLoss = split[i + 7];
                // Only an exact "T" sets tradable. Any other text, including lowercase "t", leaves
                // it false.
                info.tradable = split[i + 8].equals("T");
                arrayList.add(info);
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getLocalFutureOpenPosition(context);
            }
            return new ArrayList<>();
        }
    }

    public ArrayList<FutureOptionChainEntry> getLocalFutureOptionChain(Context context, String commodityCode, PaddedCode paddedCode) {
        SoapObject soapObject = new SoapObject("http://api.trading.example/ATrader/", "GetOptionChainList_WeeklyOptions_Apps");
        soapObject.addProperty("UserID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
        soapObject.addProperty("CommodityCode", commodityCode);
        soapObject.addProperty("Year", paddedCode.primary);
        soapObject.addProperty("Month", paddedCode.secondary);
        // A null or empty day is sent as "0".
        soapObject.addProperty("Day", TextUtils.isEmpty(paddedCode.tertiary) ? "0" : paddedCode.tertiary);
        soapObject.addProperty("channel", Integer.valueOf(AppConstants.defaultId));
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/ATrader/GetOptionChainList_WeeklyOptions_Apps", soapSerializationEnvelope);
            // Records are separated by "~%~" and their fields by "~:~".
            String[] split = String.valueOf(soapSerializationEnvelope.getResponse()).split("~%~");
            ArrayList<FutureOptionChainEntry> arrayList = new ArrayList<>();
            for (String split2 : split) {
                // The field order is call code, strike price, put code. A record with fewer than
                // three fields throws, and the call returns an empty list.
                String[] split3 = split2.split("~:~");
                FutureOptionChainEntry info = new FutureOptionChainEntry();
                info.strikePrice = split3[1];
                info.callCode = split3[0];
                info.putCode = split3[2];
                // The Java literal holds doubled backslashes. A call code C gives the path
                // \\RealTime\\HKFEFeed\\C with each separator written twice.
                info.callFeedPath = "\\\\RealTime\\\\HKFEFeed\\\\" + split3[0];
                info.putFeedPath = "\\\\RealTime\\\\HKFEFeed\\\\" + split3[2];
                arrayList.add(info);
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getLocalFutureOptionChain(context, commodityCode, paddedCode);
            }
            return new ArrayList<>();
        }
    }

    public void getMarginReq(Context context, BalanceInfo info, String str, String str2, String str3) {
        SoapObject soapObject = new SoapObject("http://api.trading.example/FXATrader_Apps/", "GetMarginReq");
        // The FX platform uses a different account code and login from every other value of
        // currentProduct. The sessionID is the same in both cases.
        if (AppGlobals.AppState.currentProduct.equals("FX")) {
            soapObject.addProperty("accode", AppGlobals.AppState.fxAccode);
        } else {
            soapObject.addProperty("accode", AppGlobals.AppState.goldAccode);
        }
        soapObject.addProperty("channel", Integer.valueOf(AppConstants.defaultId));
        if (AppGlobals.AppState.currentProduct.equals("FX")) {
            soapObject.addProperty("login", AppGlobals.AppState.headerText);
        } else {
            soapObject.addProperty("login", AppGlobals.AppState.itemCode);
        }
        soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/FXATrader_Apps/FXRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/FXATrader_Apps/GetMarginReq", soapSerializationEnvelope);
            // Each record is code, initial margin, maintenance margin. A non-numeric margin throws
            // and stops the remaining updates.
            String[] split = String.valueOf(soapSerializationEnvelope.getResponse()).split("~%~");
            // Rows are updated in place on the passed BalanceInfo, and nothing is returned. A
            // failure partway through leaves the rows already matched updated and the rest
            // unchanged.
            ArrayList arrayList = info.getRows();
            // This format groups thousands and always shows two decimals. For example, 1234567.5
            // becomes "1,234,567.50" and 0.5 becomes "0.50".
            Format decimalFormat = new DecimalFormat("###,###,###,###,##0.00");
            // Fill the margin values into the row with the matching code
            for (String split2 : split) {
                String[] split3 = split2.split("~:~");
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    BalanceRow row = (BalanceRow) arrayList.get(i);
                    // Only the first row whose code matches is updated. Response codes with no
                    // matching row are ignored.
                    if (split3[0].equals(row.code)) {
                        row.brokerage = decimalFormat.format(Double.valueOf(split3[1]));
                        row.total = decimalFormat.format(Double.valueOf(split3[2]));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                getMarginReq(context, info, str, str2, str3);
            }
        }
    }

    public String getMarketStatus(Context context) {
        SoapObject soapObject = new SoapObject("http://api.trading.example/FXATrader_Apps/", "GetMarketStatus");
        // "X" is sent for the FX platform and "B" for every other value of currentProduct.
        soapObject.addProperty("Platform", AppGlobals.AppState.currentProduct.equals("FX") ? "X" : "B");
        soapObject.addProperty("Channel", Integer.valueOf(AppConstants.defaultId));
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/FXATrader_Apps/FXRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/FXATrader_Apps/GetMarketStatus", soapSerializationEnvelope);
            return String.valueOf(soapSerializationEnvelope.getResponse());
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getMarketStatus(context);
            }
            // The empty string is the failure value, distinct from any status the service returns.
            return "";
        }
    }

    public OpenPositionList getOpenPosition(Context context) {
        SoapObject soapObject = new SoapObject("http://api.trading.example/FXATrader_Apps/", "GetOpenPositions");
        // When currentProduct is neither "FX" nor "Gold", the request carries no accode, login or
        // sessionID, only channel.
        if (AppGlobals.AppState.currentProduct.equals("FX")) {
            soapObject.addProperty("accode", AppGlobals.AppState.fxAccode);
            soapObject.addProperty("login", AppGlobals.AppState.headerText);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        } else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
            soapObject.addProperty("accode", AppGlobals.AppState.goldAccode);
            soapObject.addProperty("login", AppGlobals.AppState.itemCode);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        }
        soapObject.addProperty("channel", Integer.valueOf(AppConstants.defaultId));
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/FXATrader_Apps/FXRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/FXATrader_Apps/GetOpenPositions", soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            return new OpenPositionList(String.valueOf(response), context);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getOpenPosition(context);
            }
            // The fallback is an OpenPositionList built from an empty response string, not null.
            return new OpenPositionList("", context);
        }
    }

    public String getOrderStatus(Context context) {
        SoapObject soapObject = new SoapObject("http://api.trading.example/FXATrader_Apps/", "RecoverOrdersSpecific");
        soapObject.addProperty("channel", Integer.valueOf(AppConstants.defaultId));
        if (AppGlobals.AppState.currentProduct.equals("FX")) {
            // UserID and login carry the same value on both branches.
            soapObject.addProperty("UserID", AppGlobals.AppState.headerText);
            soapObject.addProperty("login", AppGlobals.AppState.headerText);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        } else {
            soapObject.addProperty("UserID", AppGlobals.AppState.itemCode);
            soapObject.addProperty("login", AppGlobals.AppState.itemCode);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        }
        // nMode "2" is the only request difference from getOustandingOrderStatus, which sends "1".
        soapObject.addProperty("nMode", "2");
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/FXATrader_Apps/FXRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/FXATrader_Apps/RecoverOrdersSpecific", soapSerializationEnvelope);
            return String.valueOf(soapSerializationEnvelope.getResponse());
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getOrderStatus(context);
            }
            return "";
        }
    }

    public String getOustandingOrderStatus(Context context) {
        SoapObject soapObject = new SoapObject("http://api.trading.example/FXATrader_Apps/", "RecoverOrdersSpecific");
        soapObject.addProperty("channel", Integer.valueOf(AppConstants.defaultId));
        if (AppGlobals.AppState.currentProduct.equals("FX")) {
            soapObject.addProperty("UserID", AppGlobals.AppState.headerText);
            soapObject.addProperty("login", AppGlobals.AppState.headerText);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        } else {
            soapObject.addProperty("UserID", AppGlobals.AppState.itemCode);
            soapObject.addProperty("login", AppGlobals.AppState.itemCode);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        }
        // This is the same request as getOrderStatus except for nMode "1".
        soapObject.addProperty("nMode", "1");
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/FXATrader_Apps/FXRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/FXATrader_Apps/RecoverOrdersSpecific", soapSerializationEnvelope);
            return String.valueOf(soapSerializationEnvelope.getResponse());
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getOustandingOrderStatus(context);
            }
            return "";
        }
    }

    public ArrayList<WatchList> getPMPFutureWatchListPagesDetail(Context context) {
        // The shared pendingList is modified in place and the same list is returned. Each page's
        // details come from a separate request, made one after another.
        ArrayList arrayList = AppGlobals.AppState.pendingList;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            WatchList watchList = (WatchList) arrayList.get(i);
            watchList.entries = getPMPFutureWatchListDetails(context, AppGlobals.AppState.poemsId, AppGlobals.AppState.jobId, watchList.pageId);
        }
        return arrayList;
    }

    public PhillipMartBalance getPhillipMartBalance(Context context) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "getPhillipMartBalance");
        soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/getPhillipMartBalance", soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            // An expired session returns null. A failed call returns an empty PhillipMartBalance,
            // so callers can tell the two cases apart.
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            String[] split = String.valueOf(response).split("~%~");
            // Only the first "~%~" record is read. It needs at least 15 "~:~" fields because index
            // 14 is used. With fewer fields, the call throws and the empty fallback is returned.
            String[] split2 = split[0].split("~:~");
            PhillipMartBalance balance = new PhillipMartBalance();
            // This call runs before any response field is parsed, so it still runs when the later
            // parsing fails.
            balance.bonusPoints = getHKStockBonusPoints(context);
            balance.marketValue = AppUtils.formatAmountString(split2[11]);
            balance.availableValue = AppUtils.formatAmountString(split2[10]);
            balance.cashBalance = AppUtils.formatAmountString(split2[2]);
            double second = 0.0d;
            double first = 0.0d;
            // Unparsable values count as zero
            try {
                // If index 4 parses but index 5 does not, first keeps its value and second stays
                // 0. For example, "10" and "x" sum to 10.
                first = Double.valueOf(split2[4]);
                second = Double.parseDouble(split2[5]);
            } catch (Exception e) {
            }
            balance.fundTransfer = AppUtils.formatAmount(first + second);
            balance.capital = AppUtils.formatAmountString(split2[3]);
            balance.cashFlow = AppUtils.formatAmountString(split2[13]);
            balance.balanceHkd = AppUtils.formatAmountString(split2[7]);
            balance.balanceCny = AppUtils.formatAmountString(split2[8]);
            balance.balanceUsd = AppUtils.formatAmountString(split2[9]);
            balance.mmfHkd = AppUtils.formatAmountString(split2[14]);

            return balance;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getPhillipMartBalance(context);
            }
            return new PhillipMartBalance();
        }
    }

    /**
     * The result is stored only in AppGlobals.feederData. A non-SSL failure leaves the previous
     * value in place.
     */
    public void getPhillipMartFeeder(Context context) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "GetPhillipMartFeeder");
        soapObject.addProperty("PoemsID", AppGlobals.AppState.poemsId);
        soapObject.addProperty("sessionID", AppGlobals.AppState.sessionId);
        soapObject.addProperty("FeederType", "PMP");
        soapObject.addProperty("FeederName", "PFeeder");
        soapObject.addProperty("Location", "H");
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/GetPhillipMartFeeder", soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            // An empty SOAP value keeps the previous feeder
            if (!String.valueOf(response).equals("anyType{}")) {
                AppGlobals.feederData = String.valueOf(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                getPhillipMartFeeder(context);
            }
        }
    }

	/*
	 * Client for the SOAP 1.1 services used by the app. Each call builds a request from session
	 * values, posts it, and parses the plain string reply: records are separated by "~%~" and fields
	 * within a record by "~:~".
	 */
    /**
     * Returns null when the session has expired and an empty list on any other failure. Callers
     * must handle both cases.
     */
    public ArrayList<OpenPosition> getPhillipMartOpenPosition(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
                "GetPhillipMartOpenPosition_App");

        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("lang", AppState.versionCode);

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Writes the parameters in the request's namespace, which a .NET service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            // Puts this XML declaration at the head of the request body.
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            // The SOAP action must be the request namespace followed by the method name, or the
            // service will not route the call.
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/GetPhillipMartOpenPosition_App",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            // String.valueOf turns a null response into the text "null" instead of throwing, so
            // the checks below always get a string.
            responseData = String.valueOf(response);

            // The expiry check runs before any parsing, so an expiry reply is never split into
            // positions.
            if (AppUtils.checkSessionExpired(responseData)) {
                // session expired
                return null;
            }

            ArrayList<OpenPosition> positionList = new ArrayList<OpenPosition>();
            // An empty reply gives one empty record. Reading its fields throws, and the catch
            // returns an empty list.
            String[] positions = responseData.split("~%~");
            for (String entry : positions) {
                // With no split limit, trailing empty fields are dropped. Each record needs five
                // fields and a non-empty amount in the last one.
                String[] items = entry.split("~:~");
                OpenPosition position = new OpenPosition();

                position.stockCode = items[0];
                position.productName = items[1];
                position.market = items[2];
                position.quantity = AppUtils.formatIntegerString(items[3]);
                position.marketValue = AppUtils.formatAmountString(items[4]);
                position.isOpenPosition = true;

                positionList.add(position);
            }

            return positionList;

        } catch (Exception exception) {
            exception.printStackTrace();

            // Only an SSLException is retried. After a 500 ms pause the same request is sent
            // again, so the outcome is whatever that call returns.
            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // This restores the interrupt flag for callers. The retry still goes ahead.
                    Thread.currentThread().interrupt();
                }
                return getPhillipMartOpenPosition(context);
            }
            // Any other failure, including a short record, gives an empty list.
            return new ArrayList<OpenPosition>();
        }
    }

    /**
     * i, j and s are sent as iOrderBy, iSort and isOutstanding. This call sends no session-expiry
     * check.
     */
    public ArrayList<PriceAlert> getPriceAlertList(Context context, Integer i, Integer j, String s) {

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
                "GetPriceAlertList");

        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("iOrderBy", i);
        request.addProperty("iSort", j);
        request.addProperty("isOutstanding", s);

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/GetPriceAlertList", envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);
            String[] temp2 = temp1.split("~%~");

            ArrayList<PriceAlert> priceAlerts = new ArrayList<PriceAlert>();
            for (String temp3 : temp2) {
                PriceAlert priceAlert = new PriceAlert();
                // The -1 limit keeps trailing empty fields so that indexes up to 10 exist. Each
                // record needs 11 fields, and column 1 is not read.
                String[] temp4 = temp3.split("~:~", -1);

                priceAlert.lastUpdate = temp4[0];
                priceAlert.productGroup = temp4[2];
                // Falls back to the next column when the display text is empty
                priceAlert.contractText = temp4[3].equals("") ? temp4[4]
                        : temp4[3];
                // Column 4 is also the fallback for contractText above.
                priceAlert.stockCode = temp4[4];
                priceAlert.targetPrice = temp4[5];
                // "L" maps to the less-than text and "H" to the more-than text. Any other code
                // leaves the direction empty.
                priceAlert.compare = temp4[6].equals("L") ? context
                        .getString(R.string.lessThan)
                        : temp4[6].equals("H") ? context
                        .getString(R.string.moreThan) : "";
                priceAlert.pressRelease = temp4[7];
                priceAlert.email = temp4[8];
                priceAlert.validity = temp4[9];
                priceAlert.refNo = temp4[10];

                priceAlerts.add(priceAlert);
            }

            return priceAlerts;
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return this.getPriceAlertList(context, i, j, s);
            }

            return new ArrayList<PriceAlert>();
        }
    }

    /**
     * Sends no session values. Results are written to static config fields, nothing is returned,
     * and a failure leaves those fields as they were.
     */
    public void getPublicServiceMenuItems(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
                "getPublicServiceMenuItems");

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/getPublicServiceMenuItems",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);

            String[] temp2 = temp1.split("~%~");
            for (String temp3 : temp2) {
                String[] items = temp3.split("~:~", -1);
                int itemType = 0;

                try {
                    // A type that is not a number leaves itemType at 0, so that record is ignored.
                    itemType = Integer.valueOf(items[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Types 1 and 2 read only column 1. Any type not listed is skipped.
                if (itemType == 1) {
                    AppGlobals.searchText = items[1];
                } else if (itemType == 2) {
                    AppGlobals.pmp102Url = items[1];
                } else if (itemType == 3) {
                    AppState.FeatureFlags.isFavouriteListingShow = items[1]
                            .equals("T");
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                this.getPublicServiceMenuItems(context);
            }
        }
    }

    /**
     * Returns a blank AllBalance, not null, on any failure. Callers cannot tell that apart from a
     * reply whose fields are empty.
     */
    public AllBalance getStockOptionAllBalance(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/",
                "GetAllBalance_Apps");

        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("Acct_no", AppState.valueText);
        request.addProperty("sessionID", AppState.sessionId);

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetAllBalance_Apps",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);
            // The reply is a single record of 12 fields, in the summary screen's row order: cheque,
            // fund transfer, cash, balance, available balance, stock value, allowance, the margin
            // call flag, initial and maintenance margin, previous equity, excess equity.
            String[] temp2 = temp1.split("~:~");

            AllBalance balance = new AllBalance();
            balance.cheque = balance.realizedPL = AppUtils.formatAmountString(temp2[0]);
            balance.fundTransfer = balance.unrealizedPL = AppUtils.formatAmountString(temp2[1]);
            balance.cash = balance.fundNetCapital = AppUtils.formatAmountString(temp2[2]);

            balance.balance = balance.realizedPLChanged = AppUtils.formatAmountString(temp2[3]);
            balance.availableBalance = balance.unrealizedPLChanged = AppUtils.formatAmountString(temp2[4]);
            balance.stockValue = balance.fundNetCapitalChanged = AppUtils.formatAmountString(temp2[5]);
            balance.allowance = balance.buyingPowerChange = AppUtils.formatAmountString(temp2[6]);
            // The margin call value is kept as sent and is not formatted as an amount.
            balance.marginCall = temp2[7];

            balance.initialMargin = balance.lmv = AppUtils.formatAmountString(temp2[8]);
            balance.maintMargin = balance.smv = AppUtils.formatAmountString(temp2[9]);
            balance.prevEquity = balance.mmv = AppUtils.formatAmountString(temp2[10]);
            balance.excessEquity = AppUtils.formatAmountString(temp2[11]);

            return balance;
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionAllBalance(context);
            }
            return new AllBalance();
        }
    }

    /**
     * Columns 9 and 10 are not read. Each record needs 15 fields.
     */
    public ArrayList<OptionOpenPosition> getStockOptionOpenPosition(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/",
                "GetAvgPrice_Apps_3");

        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("Acct_no", AppState.valueText);
        request.addProperty("sessionID", AppState.sessionId);
        // "F" is sent as dayTrade.
        request.addProperty("dayTrade", "F");

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetAvgPrice_Apps_3",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);

            ArrayList<OptionOpenPosition> positionList = new ArrayList<OptionOpenPosition>();
            String[] temp2 = temp1.split("~%~");
            for (String temp3 : temp2) {
                // With no split limit, trailing empty fields are dropped, so the market value in
                // column 14 must be non-empty.
                String[] items = temp3.split("~:~");

                OptionOpenPosition position = new OptionOpenPosition();
                position.symbol = items[0];
                position.contractCode = items[1];
                position.expiry = items[2];
                position.putOrCall = items[3];
                position.netQty = AppUtils.formatAmountString(items[4]);
                position.avgPrice = AppUtils.formatAmountString(items[5]);
                position.lastPrice = AppUtils.formatAmountString(items[6]);
                position.avgCost = AppUtils.formatAmountString(items[7]);
                position.companyName = items[8];
                // Only "T" marks the position tradable. Any other value gives false.
                position.tradable = items[11].equals("T");
                position.pAndL = AppUtils.formatAmountString(items[12]);
                position.totalCost = AppUtils.formatAmountString(items[13]);
                position.marketValue = AppUtils.formatAmountString(items[14]);
                positionList.add(position);
            }

            return positionList;
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionOpenPosition(context);
            }
            return new ArrayList<OptionOpenPosition>();
        }
    }

    /**
     * s is sent as CommodityCode. datePair supplies the year, the month and an optional day.
     */
    public ArrayList<FutureOptionChainEntry> getStockOptionOptionChain(Context context, String s,
                                                                       PaddedCode datePair) {

        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/",
                "GetOptionChainList_WeeklyOptions_Apps");

        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("sessionID", AppState.sessionId);
        request.addProperty("CommodityCode", s);
        request.addProperty("Year", datePair.primary);
        request.addProperty("Month", datePair.secondary);
        // A null or empty day is sent as "0".
        request.addProperty("nDay", TextUtils.isEmpty(datePair.tertiary)?"0":datePair.tertiary);
        request.addProperty("channel", Integer.valueOf(
                AppConstants.defaultId));

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetOptionChainList_WeeklyOptions_Apps",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            // Parsing response
            String temp1 = String.valueOf(response);
            String[] temp2 = temp1.split("~%~");

            ArrayList<FutureOptionChainEntry> optionChainList = new ArrayList<FutureOptionChainEntry>();

            for (String temp3 : temp2) {

                // Only columns 0 to 2 are read: call code, strike, put code.
                String[] items = temp3.split("~:~");
                FutureOptionChainEntry optionChain = new FutureOptionChainEntry();

                optionChain.callCode = items[0];
                optionChain.strikePrice = items[1];
                optionChain.putCode = items[2];

                // Real-time feed keys for the call and put quotes
                optionChain.callQuoteKey = "\\\\RealTime\\\\HKFEFeed\\\\" + items[0];
                // Each "\\\\" in the source is two backslash characters. For a code ABC the key is
                // \\RealTime\\HKFEFeed\\ABC.
                optionChain.putQuoteKey = "\\\\RealTime\\\\HKFEFeed\\\\" + items[2];

                optionChainList.add(optionChain);

            }
            return optionChainList;

        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionOptionChain(context, s, datePair);
            }
            return new ArrayList<FutureOptionChainEntry>();
        }
    }

    public String getStockOptionPMPIp(Context context) {
        // Building the request is inside the try as well, so any failure here returns an empty
        // string.
        try {
            SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "GetPMPIP");

            request.addProperty("UserID", AppState.poemsId);
            request.addProperty("pwd", AppState.jobId);
            request.addProperty("Source", "HKFEFeed_OMD");
            request.addProperty("Location", "I");
            request.addProperty("nChannel", Integer.valueOf(
                    AppConstants.defaultId));

            // Create soap envelop .net
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // Create HTTP call object
            HttpTransportSE androidHttpTransport = SoapTransportFactory
                    .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetPMPIP", envelope);

            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);
            String[] parseStrings = temp1.split(";", -1);

            // A reply with no ";" has no index 1. That throws, and the catch returns an empty
            // string.
            return parseStrings[1].toLowerCase().trim() + "://" + parseStrings[0];
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionPMPIp(context);
            }
            return "";
        }
    }

    public String getStockOptionWDSIp(Context context) {
        try {
            SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "GetWDSIP_Apps");

            request.addProperty("PoemsID", AppState.poemsId);
            request.addProperty("sessionID", AppState.sessionId);
            request.addProperty("FeederName", "HKFEFeed");
            request.addProperty("Location", "i");

            // Create soap envelop .net
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // Create HTTP call object
            HttpTransportSE androidHttpTransport = SoapTransportFactory
                    .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetWDSIP_Apps", envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);
            // An empty SOAP element shows as "anyType{}" as a string. In that case the configured
            // serverUrlE is used instead of the reply.
            if (String.valueOf(responseData).equals("anyType{}")) {
                return AppGlobals.serverUrlE;
            } else {
                // Any other reply is returned as the address unchanged.
                return String.valueOf(response);
            }
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionWDSIp(context);
            }
            return "";
        }
    }

    /**
     * On success the pages are also cached in AppState.orderHistory, which
     * getStockOptionWatchListPagesDetail reads. On failure the earlier cache is left in place.
     */
    public ArrayList<WatchList> getStockOptionWatchListPages(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/",
                "GetClientWatchLists_Apps");

        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("Acct_no", AppState.valueText);
        request.addProperty("sessionID", AppState.sessionId);

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetClientWatchLists_Apps",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);

            String[] temp2 = temp1.split("~%~");

            // The page count is also written to AppGlobals.retryCount.
            int pageCount = AppGlobals.retryCount = temp2.length;
            ArrayList<WatchList> watchListPageList = new ArrayList<WatchList>();
            for (int i = 0; i < pageCount; i++) {

                // The -1 limit keeps empty columns so that index 4 exists. The id is in column 0
                // and the name in column 4.
                String[] items = temp2[i].split("~:~", -1);
                WatchList watchListPage = new WatchList();

                watchListPage.id = items[0];
                watchListPage.name = items[4];

                watchListPageList.add(watchListPage);
            }

            AppState.orderHistory = watchListPageList;

            return watchListPageList;
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionWatchListPages(context);
            }
            return new ArrayList<WatchList>();
        }
    }

    /**
     * getStockOptionWatchListPages must have filled AppState.orderHistory first. The details
     * are set on those same cached objects, one request per page in order, and the same list is
     * returned.
     */
    public ArrayList<WatchList> getStockOptionWatchListPagesDetail(Context context) {
        ArrayList<WatchList> watchListPageDetailList = AppState.orderHistory;

        for (WatchList pageDetail : watchListPageDetailList) {
            ArrayList<ContractInfo2> watchListDetailList = getStockOptionWatchListDetails(context,
                    AppState.poemsId, AppState.valueText, AppState.jobId,
                    pageDetail.id);
            pageDetail.contracts = watchListDetailList;
        }

        return watchListPageDetailList;
    }

    /**
     * An expired session returns an empty string. Any other non-SSL failure returns null.
     */
    public String getUserApproval(Context context) {

        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
                "TwoFA_GetUserApproval");
        request.addProperty("PoemsID", AppState.poemsId);
        request.addProperty("SessionId", AppState.sessionId);
        request.addProperty("channel", Integer.valueOf(
                AppConstants.defaultId));

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            String response;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/TwoFA_GetUserApproval",
                    envelope);
            // Get the response
            response = String.valueOf(envelope.getResponse());

            if (AppUtils.checkSessionExpired(response)) {
                // session expired
                return "";
            }

            // The approval reply is stored for the session only when the session has not expired.
            AppGlobals.AppState.exchangeCode = response;
            return response;

        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getUserApproval(context);
            }
            return null;
        }

    }

    public ArrayList<ArrayList<ContractInfo2>> getWatchList(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://fats.trader.example/FXATrader_Apps/",
                "GetClientWatchLists");

        // Which login is sent depends on currentProduct. For values other than "FX" and "Gold", only the
        // channel is sent.
        if (AppGlobals.AppState.currentProduct.equals("FX")) {
            request.addProperty("login", AppState.headerText);
            request.addProperty("sessionID", AppState.labelText);
        } else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
            request.addProperty("login", AppState.itemCode);
            request.addProperty("sessionID", AppState.labelText);
        }
        request.addProperty("channel", Integer.valueOf(AppConstants.defaultId));

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://fats.broker.example/FXATrader_Apps/FXRM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://fats.trader.example/FXATrader_Apps/GetClientWatchLists", envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);

            String temp1 = String.valueOf(response);
            String[] temp2 = temp1.split("~%~");

            // The page count is also written to AppGlobals.retryCount.
            int pageCount = AppGlobals.retryCount = temp2.length;
            ArrayList<ArrayList<ContractInfo2>> watchListDetailList = new ArrayList<ArrayList<ContractInfo2>>();
            for (int i = 0; i < pageCount; i++) {

                // Only column 0, the watch list id, is read. Each page then costs a separate
                // details request.
                String[] items = temp2[i].split("~:~");
                ArrayList<ContractInfo2> watchListDetail = new ArrayList<ContractInfo2>();

                // For any currentProduct other than "FX" or "Gold", the page is added as an empty list.
                if (AppGlobals.AppState.currentProduct.equals("FX")) {
                    watchListDetail = getWatchListDetails(context,
                            AppState.headerText, AppState.jobId,
                            items[0]);
                } else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
                    watchListDetail = getWatchListDetails(context,
                            AppState.itemCode, AppGlobals.pmp102Url,
                            items[0]);
                }

                watchListDetailList.add(watchListDetail);
            }

            // The result is cached per mode: tradeList for FX and positionList for Gold.
            if (AppGlobals.AppState.currentProduct.equals("FX")) {
                AppGlobals.AppState.tradeList = watchListDetailList;
            } else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
                AppGlobals.AppState.positionList = watchListDetailList;
            }

            return watchListDetailList;

        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getWatchList(context);
            }
        }

        // Reached only after a failure that was not an SSLException.
        return new ArrayList<ArrayList<ContractInfo2>>();
    }

	/*
	 * Each call builds a SOAP 1.1 request, posts it to an .asmx service and parses the "~:~"-delimited
	 * text reply into AppGlobals state. An SSLException is retried by calling the same method again
	 * after a pause. Any other exception falls through to the method's default result.
	 */
	public ArrayList<ContractInfo2> getWatchListDetails(Context context,String login,String PoemsID,String WatchListID){
		
		String OPERATION_NAME = "GetWatchListContracts";
		SoapObject request = new SoapObject("http://fats.broker.example/FXATrader_Apps/",OPERATION_NAME);
		request.addProperty("login",login);
		request.addProperty("sessionID",AppGlobals.AppState.labelText);
		request.addProperty("channel",AppConstants.defaultId);
		request.addProperty("WatchlistID",WatchListID);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// The .NET flag makes ksoap2 write the request in the style expected by ASP.NET .asmx
		// services.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE ht = SoapTransportFactory.create(context,"https://fats.gateway.example/FXATrader_Apps/FXRM.asmx",15000);
		try{
		    // This prefixes the request with a UTF-8 XML declaration.
		    ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			// The SOAPAction header is the request namespace plus the operation name, so both must
			// change together.
			ht.call("http://fats.broker.example/FXATrader_Apps/"+OPERATION_NAME, envelope);

			Object result = envelope.getResponse();

			// Rows are separated by "~%~", columns by "~:~".
		    String[] aryElem =String.valueOf(result).split("~%~");
			int count = aryElem.length;
			ArrayList<ContractInfo2> contracts = new ArrayList<ContractInfo2>();
		    for (int i=0;i<count;i++){
		    	String[] aryColumn = aryElem[i].split("~:~");
		        ContractInfo2 c = new ContractInfo2();
		        // Each row needs at least four columns, because indices 1 and 3 are read. A
		        // shorter row, an empty reply or "anyType{}" throws here, and the method returns
		        // null.
		        c.contractId = aryColumn[1];
		        
		        // The Java literal places doubled backslashes in the text. For example,
		        // "[FX100K]EURUSD" becomes \\RealTime\\XATSFeed\\EURUSD.
		        c.feedPath = aryColumn[3].replace("[FX100K]", "\\\\RealTime\\\\XATSFeed\\\\");
	    
		        contracts.add(c);
		    }
		    return contracts; 
		} catch (Exception e) {
			
			e.printStackTrace();
			

			// Only SSLException triggers a retry. Every other exception ends with the null result
			// below.
			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					// This re-sets the interrupt flag so callers can still see it. The retry below
					// runs anyway.
					Thread.currentThread().interrupt();
				}
				// The retry's result is returned directly, so a later success replaces this
				// failure.
				return this.getWatchListDetails(context, login, PoemsID, WatchListID);

			}
		}
	    return null;
	}

	
	public String getWebServer(Context context){
		
		String OPERATION_NAME = "CheckWebServer";
		SoapObject request = new SoapObject("http://fats.broker.example/ATrader/",OPERATION_NAME);
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE ht = SoapTransportFactory.create(context,"https://fats.gateway.example/ATrader_Apps_v2/RM.asmx",15000);
		try{
		    ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			ht.call("http://fats.broker.example/ATrader/"+OPERATION_NAME, envelope);      
			Object result = envelope.getResponse();
	        String webServerName = String.valueOf(result);
	        return webServerName;
	      
		} catch (Exception e) {
	        
			e.printStackTrace();
			

			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return this.getWebServer(context);

			}
		}
	    // A non-SSL failure returns "" rather than null.
	    return "";
	}

/**
 * 
 * Login FX
 * 
 */
    
	public void loginFX(Context context,String uid, String pwd, String accPlatform, String machineName) {

		// The key reply must be "modulus~:~exponent". Without it (a failed lookup gives "") the
		// login fails with an empty statusFlag before a login request is built.
		String[] pubKey = getFXPublicKey(context).split("~:~");
		if (pubKey.length < 2) {
			AppGlobals.AppState.statusFlag = "";
			return;
		}
	    
	    Object result = "";
      
    	String exponent = pubKey[1];
        String mod = pubKey[0];
	    String encryptPwd = "";
	    
    	// If encryption throws, the failure is only logged, and the request goes out with
    	// encryptPwd still "".
    	try {
			encryptPwd = com.hk.braneno.poemsMobileFX.Common.AppUtils.rsaEncrypt(pwd,mod,exponent);
		} catch (Exception e) {
			CrashReporter.getInstance().recordException(e);
		} 
		String OPERATION_NAME = "CheckLoginEnc_App_FX";
		SoapObject request = new SoapObject("http://fats.broker.example/FXATrader_Apps/",OPERATION_NAME);
		request.addProperty("POEMSID", uid);
        request.addProperty("password", encryptPwd);
        request.addProperty("ComputerName", machineName);
        request.addProperty("Platform", accPlatform);
        request.addProperty("Channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.dotNet = true;
	    envelope.setOutputSoapObject(request);

		HttpTransportSE ht = SoapTransportFactory.create(context,"https://fats.gateway.example/FXATrader_Apps/FXRM.asmx",15000);
		
		try {	 
			 ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				   	
			 ht.call("http://fats.broker.example/FXATrader_Apps/"+OPERATION_NAME, envelope);

			 result = envelope.getResponse();
			                    
			 // The reply is "statusFlag~:~labelText". labelText is later sent as sessionID by
			 // getWatchListDetails. A reply without "~:~" sets statusFlag and then throws on index
			 // 1, and the catch then overwrites statusFlag.
			 AppGlobals.AppState.statusFlag = String.valueOf(result).split("~:~")[0];
			 
			 AppGlobals.AppState.labelText = String.valueOf(result).split("~:~")[1];

			 
			 // Any reply longer than two characters counts as a successful login and triggers the
			 // follow-up lookups.
			 if (String.valueOf(result).length()>2) {

			// The first field of the login reply is passed to these follow-up calls, not the typed
			// user ID.
			getAcct(context,AppGlobals.AppState.statusFlag, pwd, accPlatform);
			AppGlobals.searchText = getFXWDSIp(context);
			AppGlobals.pmp02Url = getFXPMPDomainName(context);
			String[] fxContract = getFXMaxUserContract(context, AppGlobals.AppState.statusFlag, pwd).split("~:~");
				// Only platform "X" stores the contract value as bannerUrl. Every other platform
				// stores it as pageTitle.
				if (accPlatform.equals("X")) {
					AppGlobals.AppState.bannerUrl = fxContract[0];
				} else {
					AppGlobals.AppState.pageTitle = fxContract[0];
				}
			}
			 
			result.toString();
		} catch (Exception e) {
			
			e.printStackTrace();
			 // This runs before any retry, so a retried call's own statusFlag is the value left in
			 // place.
			 AppGlobals.AppState.statusFlag = String.valueOf(result);
			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				loginFX(context, uid, pwd, accPlatform, machineName);

			}
		}
	
	}
    
    //login for foreign future
    public void loginForeignFuture(Context context, String uid, String pwd, String deviceID){

	    String OPERATION_NAME = "CheckLogin_Apps";
	    SoapObject request = new SoapObject("http://fats.broker.example/ATrader/",
    			OPERATION_NAME);
    	request.addProperty("UserID", uid);
    	request.addProperty("pwd", pwd);
    	request.addProperty("ComputerName",deviceID);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("SessionID",AppGlobals.AppState.sessionId);
        
	    Object result = "";
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.dotNet = true;
	    envelope.setOutputSoapObject(request);

	    HttpTransportSE ht = SoapTransportFactory.create(context,"https://fats.gateway.example/FFATrader/FFRM.asmx",15000);
	  
		try {	 
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			ht.call("http://fats.broker.example/ATrader/" + OPERATION_NAME, envelope); 
			
			result = envelope.getResponse();
			// An expired-session reply leaves statusFlag and sideText unchanged.
			if(!com.hk.braneno.poemsMobileFX.Common.AppUtils.checkSessionExpired(String.valueOf(result))){
			AppGlobals.AppState.statusFlag = String.valueOf(result).toUpperCase();
			
		     // Only replies longer than two characters are stored, in upper case, and followed by
		     // the account lookup.
		     if (String.valueOf(result).length()>2){
			
			     AppGlobals.AppState.sideText = String.valueOf(result).toUpperCase();
			     getForeignFutureAcct(context, uid, pwd);
		     }
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// This sets statusFlag to the raw reply, or to "" when the call failed before any
			// reply arrived. It runs before any retry, so a retried call's own statusFlag stays.
			AppGlobals.AppState.statusFlag = String.valueOf(result);			
			
			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				loginForeignFuture(context, uid, pwd, deviceID);

			}
		}

	
    }

    public void loginFuture(Context context,String uid, String pwd, String deviceID) {
   	 	// This stays "" when the call fails, so the catch sets statusFlag to "".
   	 	String result = "";
		String OPERATION_NAME = "CheckLogin_Apps";
		SoapObject request = new SoapObject("http://fats.broker.example/ATrader/",
				OPERATION_NAME);
		request.addProperty("UserID", uid);
	    request.addProperty("sessionID",AppGlobals.AppState.sessionId);
	    request.addProperty("ComputerName", deviceID);
        request.addProperty("nChannel", AppConstants.defaultId);

		Hashtable cacheTable = AppGlobals.AppState.cacheTable;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE ht = SoapTransportFactory.create(context,"https://fats.gateway.example/ATrader_Apps_v2/RM.asmx",15000);     
		try {
		    ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			ht.call("http://fats.broker.example/ATrader/" + OPERATION_NAME, envelope);
			        
			// ksoap2 renders an empty reply as "anyType{}". Stripping it turns an empty reply into
			// "" and keeps it below the length check.
			result = String.valueOf(envelope.getResponse()).replace("anyType{}", "");
			result = result.trim();
			AppGlobals.AppState.statusFlag = result;
			
			// Unlike the FX logins, this one accepts a two-character reply.
			if (result.length()>=2){
				AppGlobals.AppState.rateText = result.toUpperCase();
				
				getLocalFutureAcct(context, uid, pwd);
			
				AppGlobals.filterText = this.getFutureWDSIp(context);
				AppGlobals.ipUrl = this.getFuturePMPIp(context);
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			AppGlobals.AppState.statusFlag = result;
			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				loginFuture(context, uid, pwd, deviceID);

			}
		}
	
	}

    /**
     * The futures game's login (FuturesGameLoginActivity): the id and password the screen leaves
     * in sortOrder and sortField. statusFlag gets the reply's status: F a wrong id or password, S a
     * frozen account, P or X the game's agreement to accept before its menu, I and E no entry. A
     * reply that lets the user in also carries the game's session and its futures account, which
     * the game menu's futures screens then use, as after loginFuture.
     */
    public void loginFuturesGame(Context context) {
   	 	// This stays "" when the call fails, so the catch sets statusFlag to "".
   	 	String result = "";
		String OPERATION_NAME = "CheckLoginGame_Apps";
		String NAMESPACE = com.hk.braneno.poemsMobileFX.Common.Constant.FuturesGameNamespace;
		SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
		request.addProperty("UserID", AppGlobals.AppState.sortOrder);
		request.addProperty("pwd", AppGlobals.AppState.sortField);
        request.addProperty("nChannel", AppConstants.defaultId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE ht = SoapTransportFactory.create(context,"https://fats.gateway.example/ATrader_Apps_v2/RM.asmx",15000);
		try {
		    ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			ht.call(NAMESPACE + OPERATION_NAME, envelope);

			// A null reply becomes "null", which the login screen counts as a failure.
			result = String.valueOf(envelope.getResponse());
			String[] fields = result.split("~:~");
			AppGlobals.AppState.statusFlag = fields[0].trim().toUpperCase();

			if (fields.length >= 3) {
				AppGlobals.AppState.poemsId = AppGlobals.AppState.sortOrder;
				AppGlobals.AppState.sessionId = fields[1];
				AppGlobals.AppState.rateText = fields[2].toUpperCase();

				getLocalFutureAcct(context, AppGlobals.AppState.sortOrder, AppGlobals.AppState.sortField);

				AppGlobals.filterText = this.getFutureWDSIp(context);
				AppGlobals.ipUrl = this.getFuturePMPIp(context);
			}

		} catch (Exception e) {

			e.printStackTrace();
			AppGlobals.AppState.statusFlag = result;
			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				loginFuturesGame(context);

			}
		}

	}

    public String loginPOEMS(Context context,String uid, String pwd) {
    	String result = "";
		String OPERATION_NAME = "Login";
		SoapObject request = new SoapObject("http://www.broker.example/TradeService/",
				OPERATION_NAME);
	
		request.addProperty("POEMSID", uid);
		request.addProperty("POEMSPW", pwd);
		

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE ht = SoapTransportFactory.create(context,"https://sats.gateway.example/tradeservice/tradeservice.asmx",15000);
		
		try {
		    ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			ht.call("http://www.broker.example/TradeService/" + OPERATION_NAME, envelope);
			// "P" is returned whenever the call completes. The reply body is never read.
			result = "P";
			AppGlobals.AppState.statusFlag = result;
			return result;
				
		} catch (Exception e) {
			
			e.printStackTrace();
			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return loginPOEMS(context, uid, pwd);

			}
		}
		 // This is reached only after a non-SSL failure, and it returns "".
		 return result;
	}

    public void loginStockOption(Context context,String uid, String pwd, String deviceID) {
		Object response = "";
		String OPERATION_NAME = "GetAcct_Apps";
		SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/",OPERATION_NAME);
		request.addProperty("PoemsID",uid);
		request.addProperty("sessionID",AppGlobals.AppState.sessionId);
	    request.addProperty("ComputerName",deviceID);
	    request.addProperty("Channel",AppConstants.defaultId);
	    
	    SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.dotNet = true;

	    envelope.setOutputSoapObject(request);
	    HttpTransportSE ht = SoapTransportFactory.create(context,"https://oats.gateway.example/ATraderOp_Apps_v2/RM.asmx",15000);

		try {	 
		 ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			ht.call("http://tempuri.org/RM_OATS/RM/"+OPERATION_NAME, envelope); 		    
			 response = envelope.getResponse();
        
					String[] aryElem =String.valueOf(response).split("~:~");
				
					// An empty reply clears the three status fields but still refreshes the server
					// addresses.
					if(String.valueOf(response).equals("anyType{}")){
						
					AppGlobals.AppState.statusFlag = "";
					AppGlobals.AppState.valueText = "";
					AppGlobals.AppState.keyword = "";
					AppGlobals.serverUrlA = this.getStockOptionWDSIp(context);
					AppGlobals.serverUrlB = this.getHKSecuritiesWDSIp(context);
					Settings.StockOptionPMPDomain = this.getStockOptionPMPIp(context);
					
				}else{	
					Settings.StockOptionPMPDomain = this.getStockOptionPMPIp(context);
					AppGlobals.serverUrlA = this.getStockOptionWDSIp(context);
					AppGlobals.serverUrlB = this.getHKSecuritiesWDSIp(context);
					// A non-empty reply must carry at least seven "~:~" fields, indices 0 to 6.
					// Fewer throws, and the catch stores the raw reply in statusFlag.
					if (String.valueOf(response).length()>1){
					AppGlobals.AppState.valueText = aryElem[0];
					AppGlobals.AppState.statusFlag = aryElem[0];
					AppGlobals.AppState.keyword = aryElem[1];
					// A non-numeric third field leaves maxContracts at its previous value.
					if (com.hk.braneno.poemsMobileFX.Common.AppUtils.isInteger(aryElem[2])){
						AppGlobals.AppState.maxContracts = Integer.valueOf(aryElem[2]);
					}
					
					AppGlobals.AppState.priceDiffLimit = aryElem[3];
					AppGlobals.AppState.percentDiffLimit = aryElem[4];
					// Only an exact "T" gives true; any other text gives false.
					AppGlobals.AppState.checkPriceDiff = aryElem[5].equals("T");
					AppGlobals.AppState.checkPercentDiff = aryElem[6].equals("T");
					}
				}	
				
		} catch (Exception e) {
			e.printStackTrace();
			AppGlobals.AppState.statusFlag = String.valueOf(response);
			
			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				loginStockOption(context, uid, pwd, deviceID);

			}

		}


	}   
    
    public String testJax(Context context){
    	String OPERATION_NAME = "getGreeting";
    	    	
    	SoapObject request = new SoapObject("http://wsExample.my.com/",OPERATION_NAME);
 
    	request.addProperty("arg0", AppGlobals.AppState.poemsId);    	
    	
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    Object chatlist;
	    // This endpoint is not a .NET service, so the .NET encoding is turned off.
	    envelope.dotNet = false;
	    
	    envelope.setOutputSoapObject(request);
	    HttpTransportSE ht = SoapTransportFactory.create(context,"http://192.168.18.40:8080/wsExample",15000);
      
		try {	 
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// The SOAPAction namespace here differs from the request namespace above.
			ht.call("http://tempuri.org/MobileAppWS/"+OPERATION_NAME, envelope);
			
			chatlist = envelope.getResponse();

			// An expired session gives null, and a non-SSL failure gives "0", so callers can tell
			// the two apart.
			if(com.hk.braneno.poemsMobileFX.Common.AppUtils.checkSessionExpired(String.valueOf(chatlist))){
				return null;
			}
			return String.valueOf(chatlist);
			 
		} catch (Exception e) {
			
			e.printStackTrace();
			
			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return testJax(context);

			}
		}
		
		return "0";
	}
    
    
    public String unbindUserNotification(Context context, String bindStatus){
    	
    	String OPERATION_NAME = "setUserNotification";
    	    	
    	SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", OPERATION_NAME);
 
    	request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
    	request.addProperty("sessionID", AppGlobals.AppState.sessionId);
    	request.addProperty("DeviceToken", ((AppGlobals.AppState.DeviceInfo) null).registrationId);
    	request.addProperty("Channel", AppConstants.platformName);
    	request.addProperty("Lang", ((AppGlobals.AppState.DeviceInfo) null).language);
    	request.addProperty("AppID", "1");
    	request.addProperty("FuncSetting", bindStatus);
        request.addProperty("BindCheck", "-1");
    	    	
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    Object ret;
	    envelope.dotNet = true;
	    
	    envelope.setOutputSoapObject(request);
	    HttpTransportSE ht = SoapTransportFactory.create(context,"https://sats.gateway.example/MobileAppWS/STOCKRM.asmx",15000);
      
		try {	 
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			ht.call("http://tempuri.org/MobileAppWS/"+OPERATION_NAME, envelope);
			
			ret = envelope.getResponse();
			
			String result = String.valueOf(ret);
			
			
			// Both an expired session and a failure return "", so callers cannot tell them apart.
			if(!com.hk.braneno.poemsMobileFX.Common.AppUtils.checkSessionExpired(String.valueOf(ret))){
				return String.valueOf(ret);
			}else{
				return "";
			}
			 
		} catch (Exception e) {
			
			e.printStackTrace();
			
			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return unbindUserNotification(context, bindStatus);

			}
			
			return "";
		}

	}

    
    /**
     * This differs from the two-argument form only in sending the given channel and device token.
     */
    public String unbindUserNotification(Context context, String bindStatus, String selectedChannel, String selectedToken){
    	
    	String OPERATION_NAME = "setUserNotification";
    	    	
    	SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",OPERATION_NAME);
 
    	request.addProperty("PoemsID", AppGlobals.AppState.poemsId);
    	request.addProperty("sessionID", AppGlobals.AppState.sessionId);
    	request.addProperty("DeviceToken", selectedToken);
    	request.addProperty("Channel", selectedChannel);
    	request.addProperty("Lang", ((AppGlobals.AppState.DeviceInfo) null).language);
    	request.addProperty("AppID", "1");
    	request.addProperty("FuncSetting", bindStatus);
        request.addProperty("BindCheck", "-1");
    	    	
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    Object ret;
	    envelope.dotNet = true;
	    
	    envelope.setOutputSoapObject(request);
	    HttpTransportSE ht = SoapTransportFactory.create(context,"https://sats.gateway.example/MobileAppWS/STOCKRM.asmx",15000);
      
		try {	 
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			ht.call("http://tempuri.org/MobileAppWS/"+OPERATION_NAME, envelope);
			
			ret = envelope.getResponse();
			
			String result = String.valueOf(ret);
			
			
			if(!com.hk.braneno.poemsMobileFX.Common.AppUtils.checkSessionExpired(String.valueOf(ret))){
				return String.valueOf(ret);
			}else{
				return "";
			}

		} catch (Exception e) {
			
			e.printStackTrace();
			
			if (e instanceof SSLException) {
				// Wait for 500 ms then retry.
				try {
				    Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				return unbindUserNotification(context, bindStatus, selectedChannel, selectedToken);

			}
			
			return "";
		}

	}

	/**
	 * Intraday candles of a foreign stock for the stock charts, from the stock service's
	 * candlestick intraday prices. Rows are parsed and ordered as in
	 * getHKIntradayPricesCandleStick; the charts send no period for intraday, so Period is empty.
	 */
	public ArrayList<HashMap<String, String>> getFSIntradayPrices(Context thisContext, String strPoemsID, String strSessionID, String strExchange, String strStockCode) {
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String METHOD_NAME = "getIntradayPricesCandleStick";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", strPoemsID);
		request.addProperty("sessionID", strSessionID);
		request.addProperty("StockCode", strStockCode);
		request.addProperty("Period", "");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ArrayList<HashMap<String, String>> intradayList = new ArrayList<HashMap<String, String>>();
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);

		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			String arrInfo[] = strResponse.split("~%~");
			for (int i = arrInfo.length - 1; i >= 0; i--) {
				HashMap<String, String> dParams = new HashMap<String, String>();
				String[] param = arrInfo[i].split("~:~", -1);
				String[] date = param[0].split(" ");
				dParams.put("Date", date[0].replace("-", ""));
				dParams.put("Time", date[1].replace(":", ""));
				dParams.put("Open", param[1]);
				dParams.put("High", param[2]);
				dParams.put("Low", param[3]);
				dParams.put("Close", param[4]);
				intradayList.add(dParams);
			}
			return intradayList;

		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getFSIntradayPrices(thisContext, strPoemsID, strSessionID, strExchange, strStockCode);
			}
			return new ArrayList<HashMap<String, String>>();
		}
	}

	/**
	 * Daily candles of a foreign stock over the chart's period, from the stock service's
	 * candlestick daily prices, parsed and ordered as in getHKStockCandleStickDailyPrices.
	 */
	public ArrayList<HashMap<String, String>> getFSDailyPrices(Context thisContext, String strPoemsID, String strSessionID, String strExchange, String strStockCode, String strPeriod) {
		String NAMESPACE = "http://tempuri.org/MobileAppWS/";
		String METHOD_NAME = "getDailyPricesCandleStick";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("PoemsID", strPoemsID);
		request.addProperty("sessionID", strSessionID);
		request.addProperty("StockCode", strStockCode);
		request.addProperty("Period", strPeriod);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(thisContext, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx",
				15000);
		ArrayList<HashMap<String, String>> dailyList = new ArrayList<HashMap<String, String>>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

			Object obj = envelope.getResponse();
			String strResponse = String.valueOf(obj);
			String arrInfo[] = strResponse.split("~%~");

			for (String value : arrInfo) {
				HashMap<String, String> dParams = new HashMap<String, String>();
				String[] param = value.split("~:~", -1);
				String[] date = param[0].split(" ");
				dParams.put("Date", date[0].replace("-", ""));
				dParams.put("Time", date[1].replace(":", ""));
				dParams.put("Open", param[1]);
				dParams.put("High", param[2]);
				dParams.put("Low", param[3]);
				dParams.put("Close", param[4]);
				dailyList.add(dParams);
			}
			return dailyList;

		} catch (Exception exception) {
			exception.printStackTrace();

			if (exception instanceof SSLException) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

				return getFSDailyPrices(thisContext, strPoemsID, strSessionID, strExchange, strStockCode, strPeriod);
			}
			return new ArrayList<HashMap<String, String>>();
		}
	}
}
