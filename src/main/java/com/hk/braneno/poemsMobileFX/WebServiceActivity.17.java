package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import org.apache.http.util.TextUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.ContractInfo;
import unnamed.PaddedCode;
import unnamed.OrderStatusRecord;
import unnamed.OrderRequest;
import unnamed.SoapTransportFactory;
import unnamed.CommodityItem;

// SOAP web-service calls that fetch commodity lists, option contracts, margin,
// order status, positions and notifications, and submit or amend orders.
public class WebServiceActivity {

	/**
	 * Fetches HKFE stock-futures commodities as code and display-name pairs. Building the request
	 * happens outside the try, so a null session field propagates to the caller.
	 */
	public ArrayList<CommodityItem> GetStockFuturesCommodityList(Context context) 
	{
		SoapObject request = new SoapObject("http://futures-ns.broker.example/ATrader/", "GetCommodityListStockFutures");           
        request.addProperty("UserID", GlobalData.Session.memoText);
        request.addProperty("sessionID", GlobalData.Session.keyCode);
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
        request.addProperty("PoemsID",GlobalData.Session.memoText);
        request.addProperty("sessionID",GlobalData.Session.keyCode);
        String lang = GlobalData.Session.versionCode;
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
        request.addProperty("PoemsID", GlobalData.Session.memoText);
        request.addProperty("sessionID",GlobalData.Session.keyCode);
        request.addProperty("CommodityCode",lastTradeExpiryCode);
        request.addProperty("ContractType",cp);
        request.addProperty("Year",paddedCode.primary);
        request.addProperty("Month",paddedCode.secondary);
        // An empty or null tertiary part is sent as day "0".
        request.addProperty("nDay", TextUtils.isEmpty(paddedCode.tertiary) ? "0" : paddedCode.tertiary);
        request.addProperty("StrikePrice",strickPrice);
        
        request.toString();
        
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
            
            soapResult.toString();
            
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
					item.hkfeFile = "\\\\RealTime\\\\HKFEFeed\\\\"+resultItems[2];
					item.stockCode = resultItems[3];
					
					item.prevClose = resultItems[4];
					item.sehkFile = "\\\\RealTime\\\\SEHKFeed\\\\"+resultItems[5];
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
        request.addProperty("PoemsID", GlobalData.Session.memoText);
        request.addProperty("sessionID",GlobalData.Session.keyCode);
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
        request.addProperty("PoemsID",GlobalData.Session.memoText);
        request.addProperty("Acct_no", GlobalData.Session.valueText);
        request.addProperty("sessionID",GlobalData.Session.keyCode);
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
					item.transactionTime = resultItems[0];
					item.buySell = Integer.valueOf(resultItems[1]);
					// Only side 1 maps to buy, and every other value maps to sell.
					item.bsStatus = item.buySell == 1? AppConstants.TradeSideCode.buyCode : AppConstants.TradeSideCode.sellCode;
					item.contractCode = resultItems[2];
					item.amendedPrice = resultItems[3];
					item.amendedQty = resultItems[4];
					item.cancelledQty = String.valueOf(Math.round(Double.valueOf(item.amendedPrice) - Double.valueOf(item.amendedQty)));
					item.ordPrice = resultItems[5];
					item.ordStatus = resultItems[6];
				
					String StatusString = "";
					if(item.ordStatus.equals("RJ"))
					{
						StatusString = context.getString(R.string.status_rj_zh); 
					}
					else if(item.ordStatus.equals("OP"))
					{
						StatusString = context.getString(R.string.status_op_zh); 
					}
					else if(item.ordStatus.equals("OS"))
					{
						StatusString = context.getString(R.string.status_os_zh); 
					}
					else if(item.ordStatus.equals("PA"))
					{
						StatusString = context.getString(R.string.status_pa_zh); 
					}
					else if(item.ordStatus.equals("PW"))
					{
						StatusString = context.getString(R.string.status_pw_zh); 
					}
					else if(item.ordStatus.equals("DN"))
					{
						StatusString = context.getString(R.string.status_dn_zh); 
					}
					else if(item.ordStatus.equals("WD"))
					{
						StatusString = context.getString(R.string.status_wd_zh); 
					}
					else if(item.ordStatus.equals("PD"))
					{
						StatusString = context.getString(R.string.status_pd_zh); 
					}
					else if(item.ordStatus.equals("SO"))
					{
						StatusString = context.getString(R.string.status_so_zh); 
					}
					// A status code not listed above leaves the text empty.
					item.ordStatusString = StatusString;
					item.platform = resultItems[7];
	            
					item.tradeContractCode = new PaddedCode(resultItems[8], resultItems[9]);
					
					item.contractType = resultItems[10];
					
					item.strikePrice = resultItems[11];
					item.contractId = resultItems[12];
					item.fileTime1 = resultItems[13];
					item.quantity = resultItems[14];
					item.change = resultItems[15];
					// A zero percent change is shown as "--".
					item.percentChange = resultItems[16].equals("0")? "--" : resultItems[16];
					item.totalBuyVolume = resultItems[17];
					item.totalSellVolume = resultItems[18];
					// The flag is true only when the field is exactly "T".
					item.lockFilterAmount = resultItems[19].equals("T");
					item.optionsValue = resultItems[20];
					item.optionsType = resultItems[21];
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
        request.addProperty("PoemsID",GlobalData.Session.memoText);
        request.addProperty("sessionID",GlobalData.Session.keyCode);
        request.addProperty("Acct_no", GlobalData.Session.valueText);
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
        request.addProperty("PoemsID", GlobalData.Session.memoText);
        request.addProperty("sessionID",GlobalData.Session.keyCode);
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
        request.addProperty("PoemsID", GlobalData.Session.memoText);
        request.addProperty("sessionID",GlobalData.Session.keyCode);
        // With no device token, the request sends GoogleAppID with the pushProvider channel.
        // Otherwise it sends the token with platformName. Token must not be null.
        request.addProperty("DeviceToken", GlobalData.Session.DeviceInfo.Token.equals("") ? GlobalData.Session.DeviceInfo.GoogleAppID : GlobalData.Session.DeviceInfo.Token);
        request.addProperty("Channel", GlobalData.Session.DeviceInfo.Token.equals("") ? AppConstants.pushProvider : AppConstants.platformName);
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
        request.addProperty("PoemsID", GlobalData.Session.memoText);
        request.addProperty("sessionID",GlobalData.Session.keyCode);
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
        request.addProperty("PoemsID",GlobalData.Session.memoText);
        request.addProperty("sessionID",GlobalData.Session.keyCode);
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
        request.addProperty("PoemsID", GlobalData.Session.memoText);
        request.addProperty("sessionID",GlobalData.Session.keyCode);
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
}
