package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.BalanceInfo;
import unnamed.ContractInfo;
import unnamed.FxContract;
import unnamed.LocalFutureStopOrder;
import unnamed.NewsHeadline;
import unnamed.OrderRecord;
import unnamed.SoapTransportFactory;

/**
 * Every request method here builds a SOAP 1.1 envelope, makes a blocking network call on the
 * calling thread and reads session fields from AppGlobals.state. Only an SSLException triggers a
 * retry: the method waits 500 ms and calls itself again with the same arguments. Any other
 * exception yields that method's own fallback value.
 */
public class WebServiceActivity 
{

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
		obj.addProperty("Acct", AppGlobals.state.acct);
		obj.addProperty("Contract", lfso.contract);
		obj.addProperty("WithdrawBy", AppGlobals.state.poemsId);
		obj.addProperty("UserID", AppGlobals.state.poemsId);
		obj.addProperty("sessionID", AppGlobals.state.sessionId);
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
		
		// Any marketType other than "FX" takes the gold login here, while getBalance and
		// getChartData require exactly "Gold".
		if(AppGlobals.state.marketType.equals("FX")) {
			obj.addProperty("withdraw_by", AppGlobals.state.fxLogin);
		}else {
			obj.addProperty("withdraw_by", AppGlobals.state.goldLogin);
		}
		obj.addProperty("channel", AppConstants.defaultId);
		
		if(AppGlobals.state.marketType.equals("FX")) {
			obj.addProperty("login", AppGlobals.state.fxLogin);
		}else {
			obj.addProperty("login", AppGlobals.state.goldLogin);
		}
		
		if(AppGlobals.state.marketType.equals("FX")) {
			obj.addProperty("sessionID", AppGlobals.state.fxSessionId);
		}else {
			obj.addProperty("sessionID", AppGlobals.state.fxSessionId);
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
	
		obj.addProperty("PoemsID", AppGlobals.state.poemsId);
		obj.addProperty("sessionID", AppGlobals.state.sessionId);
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
		
		obj.addProperty("withdrawBy", AppGlobals.state.stockWithdrawBy);
		obj.addProperty("PoemsID", AppGlobals.state.poemsId);
		obj.addProperty("sessionID", AppGlobals.state.sessionId);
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
		obj.addProperty("POEMSID", AppGlobals.state.poemsId);
		obj.addProperty("SessionID", AppGlobals.state.sessionId);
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
	 * AppGlobals.state. A login longer than seven characters is compared without its last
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
		obj.addProperty("sessionID", AppGlobals.state.fxSessionId);
				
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
						AppGlobals.state.fxAccode = tmpStr[0];
						AppGlobals.state.fxAcctName = tmpStr[2];
					}else {
						AppGlobals.state.goldAccode = tmpStr[0];
						AppGlobals.state.goldAcctName = tmpStr[2];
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
		obj.addProperty("PoemsID", AppGlobals.state.poemsId);
		obj.addProperty("sessionID", AppGlobals.state.sessionId);
		obj.addProperty("lang", (AppGlobals.state.language));
		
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
				newsHeadLine.publishDate = tmpStr[4] + ' ' + tmpStr[5]; //publish date and time, format dd MMM yyyy HH:mm
				
				// display correct locale of day and month 
				Locale l;
				// Parsing uses English so month abbreviations such as "Mar" parse whatever the
				// device locale is.
				DateFormat input = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
				
				if(AppGlobals.state.language.equals("EN")) {
					l = new Locale("en");
				}else {
					l = new Locale("zh");
				}			
				
				// A ParseException on any row jumps to the catch, and the whole result becomes an
				// empty list, not just that row.
				Date dateTime = input.parse(newsHeadLine.publishDate);
				
				// %tF gives yyyy-MM-dd and %tT gives HH:mm:ss, so "dd MMM yyyy HH:mm" input is
				// split into a date part and a time part with seconds ":00".
				newsHeadLine.publishDate = String.format(l, "%tF", dateTime); //publish date
				newsHeadLine.publishTime = String.format(l, "%tT", dateTime); //publish time
				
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
		
		// For a marketType other than "FX" or "Gold", accode, login and sessionID are not sent at
		// all.
		if(AppGlobals.state.marketType.equals("FX")) {
			obj.addProperty("accode", AppGlobals.state.fxAccode);
			obj.addProperty("login", AppGlobals.state.fxLogin);
			obj.addProperty("sessionID", AppGlobals.state.fxSessionId);
		}else if (AppGlobals.state.marketType.equals("Gold")) {
			obj.addProperty("accode", AppGlobals.state.goldAccode);
			obj.addProperty("login", AppGlobals.state.goldLogin);
			obj.addProperty("sessionID", AppGlobals.state.fxSessionId);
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
		
		// As in getBalance, an unknown marketType sends no login or sessionId.
		if(AppGlobals.state.marketType.equals("FX")) {
			obj.addProperty("login", AppGlobals.state.fxAccode);
			obj.addProperty("sessionId", AppGlobals.state.fxSessionId);
		}else if (AppGlobals.state.marketType.equals("Gold")) {
			obj.addProperty("login", AppGlobals.state.goldAccode);
			obj.addProperty("sessionId", AppGlobals.state.fxSessionId);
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
	
		obj.addProperty("PoemsID", AppGlobals.state.poemsId);
		obj.addProperty("sessionID", AppGlobals.state.sessionId);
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
						contract.contractTitle.equals(tmpStr[0]) //contract title:
				  )
				{
					contract.contractSize = tmpStr[4];//contract size
					contract.displayName = tmpStr[5];//display name
					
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
		
		// If marketType is neither "FX" nor "Gold", no branch runs and the list stays empty.
		ArrayList<FxContract> contractsArr = new ArrayList<FxContract>();
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			androidHttpTransport.call(soapAction, envelope);

			Object result = envelope.getResponse();
			
			String response = String.valueOf(result);
			
			FxContract contract = new FxContract();
			
			String[] tmpResult = response.split("~%~");
			
			if(AppGlobals.state.marketType.equals("FX")) {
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
			}else if (AppGlobals.state.marketType.equals("Gold")) {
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

	
}
