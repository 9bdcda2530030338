package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLException;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.Constants.TradeSide;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import unnamed.BidSizeLevel;
import unnamed.OrderStatusItem;
import unnamed.OrderStatusGroups;
import unnamed.SoapTransportFactory;

/**
 * Wraps SOAP calls to one asmx endpoint. Session values come from AppState.current, and answers
 * are delimited text: records are separated by "~%~" and fields by "~:~".
 */
public class WebServiceActivity {
	
//--------------------------------------------------------------- Orders -------------------------------------------------------------------------------------------
	public ArrayList<OrderStatusItem> GetHKStockAEOrderStatusDetails(Context context, String oriRefNo){
	    final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
	    final String METHOD = "GetAEOrderStatusDetails_App";
		
		ArrayList<OrderStatusItem> orderList;
		SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD);
		
		soapRequest.addProperty("PoemsID", AppState.current.memoText);
		soapRequest.addProperty("sessionID", AppState.current.keyCode);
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
					if(AppState.current.versionCode.equals("EN")){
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
					OSItem.sideCode = Integer.valueOf(i[5]);
					// Only side code 1 is a buy; any other value is treated as a sell.
					OSItem.side = (OSItem.sideCode == 1) ? TradeSide.buy : TradeSide.sell;
					OSItem.orderType = i[8];
					OSItem.orderQty = AppUtils.formatIntegerString(i[4]);
					OSItem.filledQty = AppUtils.formatIntegerString(i[10]);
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
		
		soapRequest.addProperty("PoemsID", AppState.current.memoText);
		soapRequest.addProperty("sessionID", AppState.current.keyCode);
		soapRequest.addProperty("ref_no", oriRefNo);
		soapRequest.addProperty("Market", market);
		// The language is also sent, so the server can localise fields, besides the client-side
		// name choice below.
		soapRequest.addProperty("language", AppState.current.versionCode);
		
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
					if(AppState.current.versionCode.equals("EN")){
						OSItem.name = i[21];
					}else{
						if (i[2].equals("")){
							OSItem.name = i[21];
						}else{
							OSItem.name = i[2];
						}
					}
					OSItem.statusCode = i[7];
					OSItem.sideCode = Integer.valueOf(i[5]);
					OSItem.side = (OSItem.sideCode == 1) ? TradeSide.buy : TradeSide.sell;
					OSItem.orderType = i[8];
					OSItem.orderQty = AppUtils.formatIntegerString(i[4]);
					OSItem.filledQty = AppUtils.formatIntegerString(i[10]);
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
					
					OSItem.price = i[11];
					OSItem.value = i[12];
					if(OSItem.refNo.equals(oriRefNo)){
						OSItem.memo = (AppUtils.isPositiveNumber(i[20])) ? i[9] : "--";
					}else{
						OSItem.memo = (AppUtils.isPositiveNumber(i[20])) ? i[9] : "--";
					}					
					OSItem.remark = i[22];
					
					// Index 24 requires this response to have at least 25 fields per record. A
					// shorter record throws and the whole list comes back empty.
					OSItem.extraInfo = i[24];
					
					OSItem.enabled = true;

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
		
		soapRequest.addProperty("PoemsID", AppState.current.memoText);
		soapRequest.addProperty("sessionID", AppState.current.keyCode);
		soapRequest.addProperty("sortColumn", sortColumn);
		soapRequest.addProperty("sortOrder", sortOrder);
		soapRequest.addProperty("language", AppState.current.versionCode);
		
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
				if(AppState.current.versionCode.equals("EN")){
					OSItem.name = i[13];
				}else{
					if (i[2].equals("")){
						OSItem.name = i[13];
					}else{
						OSItem.name = i[2];
					}
				}
				OSItem.statusCode = i[5];
				OSItem.sideCode = Integer.valueOf(i[6]);
				OSItem.side = (OSItem.sideCode == 1) ? TradeSide.buy : TradeSide.sell;
				OSItem.orderType = i[7];
				OSItem.orderQty = AppUtils.formatIntegerString(i[18]);
				OSItem.filledQty = AppUtils.formatIntegerString(i[9]);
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
				
				OSItem.price = i[11];
				OSItem.value = i[12];

				// Here the memo is i[14] itself, and only when it is a positive number.
				OSItem.memo = (AppUtils.isPositiveNumber(i[14])) ? i[14] : "--";

				OSItem.groupId = i[29];
				// This layout needs at least 33 fields per record for groupId (i[29]) and
				// extraInfo (i[32]).
				OSItem.extraInfo = i[32];
				OSItem.enabled = true;

				// Parent orders, and child orders that are done, are grouped by their group id
				if(OSItem.refNo.equals(OSItem.parentRefNo) || (!OSItem.refNo.equals(OSItem.parentRefNo) && OSItem.statusCode.equals("DN"))){
					// Rows that fail the filter above, such as child orders not yet done, are
					// dropped and appear in no group.
					ArrayList<OrderStatusItem> groupItem = orderGroups.groupMap.get(OSItem.groupId);
					if(groupItem != null){
						groupItem.add(OSItem);
					}else{
						groupItem = new ArrayList<OrderStatusItem>();
						groupItem.add(OSItem);
						orderGroups.groupMap.put(OSItem.groupId, groupItem);
					}
					
					// groupKeys records each group id once, in the order first seen, so groups
					// follow the server's row order for the requested sort.
					if(!orderGroups.groupKeys.contains(OSItem.groupId)){
						orderGroups.groupKeys.add(OSItem.groupId);						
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
		
		soapRequest.addProperty("PoemsID", AppState.current.memoText);
		soapRequest.addProperty("sessionID", AppState.current.keyCode);
		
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
				AppState.current.lastSymbol = result[3];
				AppState.current.addressText = result[4];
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
				bidSize.tickSize  = AppUtils.isDouble(i[0])   ? Double.valueOf(i[0]) : Double.valueOf(0.01);
				bidSize.bidVolume = AppUtils.isDouble(i[1])   ? Double.valueOf(i[1]) : Double.valueOf(0);
				bidSize.askVolume = AppUtils.isDouble(i[2])   ? Double.valueOf(i[2]) : Double.valueOf(0);
	    		
	    		quoteList.add(bidSize); 
			}
			
			// The whole list is replaced only after every row parsed. A failure part way leaves
			// the previous quoteList in place.
			AppState.current.quoteList = quoteList;
			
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
			AppState.current.symbolMap = nonAutomationList;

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
		
		soapRequest.addProperty("PoemsID", AppState.current.memoText);
		soapRequest.addProperty("sessionID", AppState.current.keyCode);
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
	
}
