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

/**
 * Static wrappers around the SOAP services. Each call sends a request that carries PoemsID and the
 * session key from AppGlobals.appState. It blocks until the call returns, so it must run off the
 * UI thread. An SSLException waits 500 ms and repeats the whole call. Any other exception falls
 * through to that method's default return.
 */
public class WebServiceActivity {

	public static BankAccountInfo GetAllBankAcc(Context context) {
		getAccounts(context, AppGlobals.appState.memoText,
				AppGlobals.appState.keyCode);

		SoapObject soapObject;
		soapObject = new SoapObject(
				"http://tempuri.org/MobileAppWS/", "GetAllBankAcc");
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("SessionID", AppGlobals.appState.keyCode);

		// 110 is the ksoap2 code for SOAP 1.1, which this .asmx endpoint is called with. Every
		// method in this class uses the same value.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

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
			bankAccountInfo.column0 = parts[0];
			bankAccountInfo.column1 = parts[1];
			bankAccountInfo.column2 = parts[2];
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
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		// Property names go to the server as written, so the "sessionID" spelling here must stay
		// as the service defines it.
		soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);
		soapObject.addProperty("appToken", "APP_TOKEN_PLACEHOLDER");
		soapObject.addProperty("exchange", "PM");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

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
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("SessionID", AppGlobals.appState.keyCode);
		// The language code is sent as Lang, so the server can return text in that language.
		soapObject.addProperty("Lang", AppGlobals.appState.versionCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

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
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);

		soapObject.toString();
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/Ashare_getPopupStatus", envelope);
			Object response = envelope.getResponse();
			String.valueOf(response);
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
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/ChangePwd_getPopupStatus", envelope);
			Object response = envelope.getResponse();
			String.valueOf(response);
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
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);

		soapObject.toString();

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/FPL_getPopupStatus", envelope);
			Object response = envelope.getResponse();
			String.valueOf(response);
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
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);
		// Channel is boxed as an Integer so ksoap2 serialises it as a number rather than a string.
		soapObject.addProperty("Channel", Integer.valueOf(AppConstants.defaultId));
		// approveStatus is sent exactly as given; no check is made here.
		soapObject.addProperty("ApproveStatus", approveStatus);

		soapObject.toString();

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/FPL_setStatus", envelope);
			Object response = envelope.getResponse();
			String.valueOf(response);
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
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);

		soapObject.toString();

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/ForceUpdPwd_getPopupStatus", envelope);
			Object response = envelope.getResponse();
			String.valueOf(response);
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
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);
		// This sets the status without a status argument; only identity, session and channel are
		// sent.
		soapObject.addProperty("Channel", Integer.valueOf(AppConstants.defaultId));

		soapObject.toString();

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = SoapTransportFactory.create(context,
				"https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call("http://tempuri.org/MobileAppWS/ForceUpdPwd_setStatus", envelope);
			Object response = envelope.getResponse();
			String.valueOf(response);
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
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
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
				AppGlobals.appState.weightText = String.valueOf(response);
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
			url = new java.net.URL(address);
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
		AppGlobals.appState.advanceFlag = getHKStockRights(context);
		SoapObject soapObject = new SoapObject(
				"http://tempuri.org/MobileAppWS/", "CCSZ_GetStockInfo_App");
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);
		soapObject.addProperty("StockCode", stockCode);
		// Any market other than "HK" is sent as "SH". A null market throws here, before the try,
		// so the exception reaches the caller.
		soapObject.addProperty("Market", !market.equals("HK") ? "SH"
				: "HK");
		soapObject.addProperty("Type", type);
		soapObject.addProperty("LivePriceAccess",
				AppGlobals.appState.advanceFlag);
		soapObject.addProperty("Language", AppGlobals.appState.versionCode);
		soapObject.addProperty("Channel",
				Integer.valueOf(AppConstants.defaultId));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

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
			stockInfo.column1 = fields[1];
			stockInfo.column42 = fields[42];
			// column 5 unless it is empty or "*", else column 24
			stockInfo.column5Or24 = !fields[5].equals("") && !fields[5].equals("*") ? fields[5]
					: fields[24];
			stockInfo.column24 = fields[24];
			stockInfo.column4 = fields[4];
			stockInfo.column6 = fields[6];
			stockInfo.column8 = fields[8];
			stockInfo.column9 = fields[9];
			stockInfo.column10 = fields[10];
			stockInfo.column11 = fields[11];
			stockInfo.column12 = fields[12];
			stockInfo.column13 = fields[13];
			stockInfo.column18 = fields[18];
			stockInfo.column15 = fields[15];
			stockInfo.column16 = fields[16];
			stockInfo.column29 = fields[29];
			stockInfo.column14 = fields[14];
			stockInfo.column28 = fields[28];
			stockInfo.column30 = fields[30];
			stockInfo.column31 = fields[31];
			stockInfo.column32 = fields[32];
			stockInfo.column33 = fields[33];
			stockInfo.column34 = fields[34];
			stockInfo.column35 = fields[35];
			stockInfo.column36 = fields[36];
			stockInfo.column37 = fields[37];
			stockInfo.column38 = fields[38];
			stockInfo.column39 = fields[39];
			// Only the exact code "EN" selects field 40. Every other language code takes field 41.
			if (AppGlobals.appState.versionCode.equals("EN")) {
				stockInfo.localizedColumn = fields[40];
			} else {
				stockInfo.localizedColumn = fields[41];
			}
			stockInfo.column43 = fields[43];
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
				return GetHKStockInfoByStockCode(context, stockCode,
						type);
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
				110);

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
		soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
		soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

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
}
