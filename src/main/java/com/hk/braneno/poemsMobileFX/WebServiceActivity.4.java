package com.hk.braneno.poemsMobileFX;

import android.content.Context;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import unnamed.AShareEntry;
import unnamed.ContractInfo2;
import unnamed.IpoOrderStatus;
import unnamed.SoapTransportFactory;
import unnamed.StockBalance;

/**
 * Wraps the SOAP and HTTP calls the app makes. Every method blocks until its reply or timeout, so
 * none of them should run on the UI thread. Each catches its own exceptions and returns a fallback
 * value.
 */
public class WebServiceActivity {

    public static StockBalance getHKStockBalance(Context context)
    {
    	String METHOD_NAME = "GetAccountBalance_App";
		
		SoapObject Request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
		
		Request.addProperty("PoemsID", AppGlobals.appState.memoText);
		Request.addProperty("sessionID", AppGlobals.appState.keyCode);
		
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
				// StockBalance, so callers can tell the two cases apart.
				return null;
			}
        	ArrayList<StockBalance> balances = new ArrayList<StockBalance>();
        	String [] tmpS0 = String.valueOf(result).split("~%~");
        	// Only the first "~%~" record is read. It must have at least 19 "~:~" fields, because
        	// index 18 is read below. A shorter record throws, and the caller gets an empty
        	// StockBalance instead of null.
        	String [] tmpS = tmpS0[0].split("~:~");
			
			StockBalance loop = new StockBalance();
			
			// This is a second service call, made before the balance fields are parsed. If parsing
			// fails later, its result is thrown away.
			String bonusPoints = getHKStockBonusPoints(context);
			
			loop.bonusPoints = AppUtils.formatIntegerString(bonusPoints);
			loop.cashBalance = AppUtils.formatAmountString(tmpS[11]);
			loop.availableCash = AppUtils.formatAmountString(tmpS[10]);
			loop.accountNumber = AppUtils.formatAmountString(tmpS[2]);
			// Total assets is field 5 plus field 4, added as doubles before formatting. For
			// example, "1000.5" and "200" give 1200.5. A value in either field that is not numeric
			// throws, and the catch then returns an empty StockBalance.
			loop.totalAssets = AppUtils.formatAmount(Double.valueOf(tmpS[5]).doubleValue() + Double.valueOf(tmpS[4]).doubleValue());
			loop.currency = AppUtils.formatAmountString(tmpS[3]);
			loop.creditLimit = AppUtils.formatAmountString(tmpS[13]);
			loop.marketValue = AppUtils.formatAmountString(tmpS[7]);
			loop.pendingBuy = AppUtils.formatAmountString(tmpS[8]);
			loop.pendingSell = AppUtils.formatAmountString(tmpS[9]);
			loop.frozenAmount = AppUtils.formatAmountString(tmpS[14]);
			loop.withdrawable = AppUtils.formatAmountString(tmpS[15]);
			loop.netAssets = AppUtils.formatAmountString(tmpS[16]);
			loop.dueAmount = AppUtils.formatAmountString(tmpS[17]);
			loop.remarks = tmpS[18];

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
        	return new StockBalance();
        }
    }
    
    public static String getHKStockBonusPoints(Context context)
    {
    	String METHOD_NAME = "GetClientCredits";
        
    	SoapObject Request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
		Request.addProperty("PoemsID", AppGlobals.appState.memoText);
		Request.addProperty("sessionID", AppGlobals.appState.keyCode);
		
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
		Request.addProperty("PoemsID", AppGlobals.appState.memoText);
		Request.addProperty("sessionID", AppGlobals.appState.keyCode);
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
		Request.addProperty("PoemsID", AppGlobals.appState.memoText);
		Request.addProperty("sessionID", AppGlobals.appState.keyCode);
		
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
		Request.addProperty("PoemsID", AppGlobals.appState.memoText);
		Request.addProperty("sessionID", AppGlobals.appState.keyCode);
		Request.addProperty("WatchlistID", watchlistId);
		Request.addProperty("channel", AppConstants.defaultId);
		Request.addProperty("lang", AppGlobals.appState.versionCode);
		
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
					entry.code = tmpS[4];
					entry.bidPrice = tmpS[6];
					entry.askPrice = tmpS[7];
					entry.openPrice = tmpS[8];
					entry.price = tmpS[9];
					entry.high = tmpS[10];
					entry.low = tmpS[11];
					entry.close = tmpS[12];
					entry.change = tmpS[13];
					entry.feedPath = tmpS[15];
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
		Request.addProperty("PoemsID", AppGlobals.appState.memoText);
		Request.addProperty("sessionID", AppGlobals.appState.keyCode);
		Request.addProperty("StockCode", investCode);
		Request.addProperty("lang", AppGlobals.appState.versionCode);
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
				loop.stockName = AppGlobals.appState.versionCode.equals("EN") ? tmp[1] : (tmp[2].equals("") ? tmp[1] : tmp[2]);
				loop.stockNameEn = tmp[1];
				loop.stockNameZh = tmp[2];
				loop.offerPrice = "$"+ AppUtils.formatAmountString(tmp[3]);
				// Quantity is field 4 minus field 5. For example, 2000 and 500 give "1500" before
				// formatting. Both fields must parse as integers.
				loop.quantity = AppUtils.formatIntegerString(String.valueOf(Integer.valueOf(tmp[4]).intValue() - Integer.valueOf(tmp[5]).intValue()));
				loop.status = tmp[6];
				loop.orderDate = tmp[8];
				loop.listingDate = tmp[13];
				loop.refundDate = tmp[14];
				loop.allotmentDate = tmp[12];
				loop.appliedAmount = "$"+ AppUtils.formatAmountString(tmp[15]);
				// The "$" prefix is added only when the refund value parses as a number. Otherwise
				// the raw text is shown.
				loop.refundAmount = AppUtils.isDouble(tmp[16]) ? "$"+ AppUtils.formatAmountString(tmp[16]) : tmp[16];
				loop.feeRate = AppUtils.formatAmountString(tmp[7]) +"%";
				loop.totalAmount = "$"+ AppUtils.formatAmountString(tmp[18]);
				// Only an exact "T" counts as refundable.
				loop.isRefundable = tmp[19].equals("T");
				loop.orderNo = tmp[20];
				loop.depositAmount = "$"+ AppUtils.formatAmountString(tmp[21]);
				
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
		Request.addProperty("sessionID", AppGlobals.appState.keyCode);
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
					entry.underlying = tmpS[1];
					entry.contractCode = tmpS[3];
					entry.displayName = tmpS[5];
					// The feed path is built from the contract code, not read from the reply.
					entry.feedPath = "\\\\RealTime\\\\HKFEFeed\\\\" + tmpS[3];
					entry.closePrice = tmpS[6];
					entry.highPrice = tmpS[7];
					entry.lastPrice = tmpS[8];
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
            URI website = new URI(context.getString(R.string.versionCheck_uri));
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
}
