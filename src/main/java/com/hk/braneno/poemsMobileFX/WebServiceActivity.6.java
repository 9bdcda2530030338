package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import unnamed.AShareEntry;
import unnamed.SoapTransportFactory;

/**
 * Each public method makes one blocking SOAP 1.1 call with session fields from
 * AppConfig.SessionState and maps the reply to a return value. The SSL retry sleeps too, so these
 * calls block the calling thread and must not run on Android's main thread.
 */
public class WebServiceActivity {

	public String AddToHKStockWatchList(Context ctx, String counterCode,
			String watchlistID) {
		String methodName = "AddWatchListCounter";

		// SoapObject is the starting point of building the web service request
		// body
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
				methodName);

		// Add request parameter
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("sessionID", AppConfig.SessionState.keyCode);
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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("Acct_no", AppConfig.SessionState.valueText);
		request.addProperty("sessionID", AppConfig.SessionState.keyCode);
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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("sessionID", AppConfig.SessionState.keyCode);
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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("sessionID", AppConfig.SessionState.keyCode);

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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("sessionID", AppConfig.SessionState.keyCode);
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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("sessionID", AppConfig.SessionState.keyCode);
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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("SessionID", AppConfig.SessionState.keyCode);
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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("SessionID", AppConfig.SessionState.keyCode);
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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("SessionID", AppConfig.SessionState.keyCode);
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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("sessionID", AppConfig.SessionState.keyCode);
		request.addProperty("SearchString", keyword);
		request.addProperty("Market", Market);
		// The row count is sent as the fixed integer 10.
		request.addProperty("RowCount", 10);
		request.addProperty("Language", AppConfig.SessionState.versionCode);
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
				a.code = aDetail[0];
				a.symbol = aDetail[1];
				// Only an exact "EN" takes the name from column 2 directly. The same value is also
				// sent as "Language" in the request.
				if (AppConfig.SessionState.versionCode.equals("EN")) {
					a.name = aDetail[2];
				} else {
					// Outside English, column 3 is preferred, and column 2 is used when column 3
					// is empty.
					if (aDetail[3].equals("")) {
						a.name = aDetail[2];
					} else {
						a.name = aDetail[3];
					}
				}

				// A row that is too short throws here or above. The catch then returns an empty
				// list rather than null, so null means only an empty reply or an expired session.
				a.extra = aDetail[5];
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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("SessionID", AppConfig.SessionState.keyCode);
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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("SessionID", AppConfig.SessionState.keyCode);
		request.addProperty("OldPassword", old2ndPwd);
		request.addProperty("New2ndPassword", new2ndPwd);
		request.addProperty("lang", AppConfig.SessionState.versionCode);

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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("SessionID", AppConfig.SessionState.keyCode);
		request.addProperty("OldPassword", oldPwd);
		request.addProperty("NewPassword", newPwd);
		request.addProperty("lang", AppConfig.SessionState.versionCode);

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
		request.addProperty("PoemsID", AppConfig.SessionState.memoText);
		request.addProperty("SessionID", AppConfig.SessionState.keyCode);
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
		request.addProperty("UserID", AppConfig.SessionState.memoText);
		request.addProperty("Pwd", AppConfig.SessionState.jobId);
		request.addProperty("nChannel", Integer.valueOf(AppConstants.defaultId));
		request.addProperty("nWatchlistID", watchlistID);
		request.addProperty("strContract", counterCode);
		// SessionID is added last here, but it is matched by name, so its position does not matter
		// to a .NET service.
		request.addProperty("SessionID", AppConfig.SessionState.keyCode);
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

}
