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
import unnamed.ExpandableOrders;
import unnamed.ForeignBalanceItem;
import unnamed.ForeignBalanceSummary;
import unnamed.ForeignOrderStatus;
import unnamed.ForeignStockItem;
import unnamed.OrderStatus;
import unnamed.PaddedCode;
import unnamed.SoapTransportFactory;

/**
 * This applies to the whole class because the ordersByKey values are cast to
 * ArrayList<ForeignOrderStatus> without a generic check.
 */
@SuppressWarnings("unchecked")
public class WebServiceActivity {

	
	public ArrayList<OrderStatus> GetForeignFutureOrderStatus(Context fContext, Integer nView, Integer nMode, Integer nOrder, String strOrderNbr) {
		
		//Request
		
		SoapObject request = new SoapObject("http://futures.broker.example/ATrader/", "FFAllOrder2_Apps");
	
		request.addProperty("accode", AppGlobals.appState.accountCode);
		request.addProperty("UserID", AppGlobals.appState.userId);
		request.addProperty("pwd", AppGlobals.appState.password);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("nView", nView);
		request.addProperty("nMode", nMode);
		request.addProperty("nOrder", nOrder);
		request.addProperty("lRefNo", strOrderNbr);
		request.addProperty("SessionID", AppGlobals.appState.sessionId);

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

					newItem.orderId = strOutputData[i];
					newItem.stockCode = strOutputData[i+1];
					newItem.symbol = strOutputData[i+7].toUpperCase();
					// Integer.valueOf throws on a non-numeric side field, which empties the whole
					// list.
					Integer nSideCode = Integer.valueOf(strOutputData[i+9]);	// 1 = buy, otherwise sell
					if(nSideCode == 1) {
						newItem.sideCode = nSideCode;
						newItem.side = ((AppConstants.TradeSideCode) null).buy;
					} else {
						newItem.sideCode = nSideCode;
						newItem.side = ((AppConstants.TradeSideCode) null).sell;
					}
					newItem.price = AppUtils.formatPrice(strOutputData[i+12]);
					newItem.amount = AppUtils.formatPrice(strOutputData[i+22]);
					
					newItem.quantity = strOutputData[i+10];
					newItem.filledQty = strOutputData[i+11];
					// Despite the local name, this is quantity minus filled quantity. Quantity
					// "10" and filled "3" give 7.0, and Math.round returns a long, so the text is
					// "7" rather than "7.0".
					double filledQty = Double.valueOf(newItem.quantity).doubleValue() - Double.valueOf(newItem.filledQty).doubleValue();
					newItem.remainingQty = String.valueOf(Math.round(filledQty));
					
					newItem.time = strOutputData[i+18];
					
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
					newItem.rejectReason = strOutputData[i+19];
					newItem.orderType = strOutputData[i+14];
					newItem.remarks = strOutputData[i+23];
					// Cancellable only for the exact value "Y".
					newItem.isCancellable = strOutputData[i+24].equals("Y") ? true : false;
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

		request.addProperty("UserID", AppGlobals.appState.userId);
		request.addProperty("Pwd", AppGlobals.appState.password);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strPatsExch", lPatsExch);
		request.addProperty("strPatsContractName", lPatsContract);
		request.addProperty("strContractType", strContractType);
		request.addProperty("nYear", expiryDate.year);
		request.addProperty("nMonth", expiryDate.month);
		request.addProperty("dStrikePrice", strKerb);
		request.addProperty("nStrikePriceMode", 0);
		request.addProperty("SessionID", AppGlobals.appState.sessionId);
		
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

		request.addProperty("PoemsID", AppGlobals.appState.userId);
		request.addProperty("sessionID", AppGlobals.appState.sessionId);
		request.addProperty("ComputerName", AppGlobals.appState.computerName);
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
				
				AppGlobals.appState.accountName = foAccData[0];
				AppGlobals.appState.isActive = foAccData[8].equals("Y");
				// hasPmp is set when field 10 contains "P" anywhere, and hasSg when field 11
				// contains "SG" anywhere.
				AppGlobals.appState.hasPmp = foAccData[10].contains("P");
				AppGlobals.appState.hasSg = foAccData[11].contains("SG");

			}
        } catch (Exception e) {
				
			e.printStackTrace();
			
			// The reset runs before the SSL retry, so a retry that also fails still leaves these
			// defaults.
			AppGlobals.appState.accountName = "";
			AppGlobals.appState.isActive = false;
			AppGlobals.appState.hasPmp = false;
			AppGlobals.appState.hasSg = false;
			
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

	public ArrayList<ForeignBalanceItem> GetForeignStockBalance(Context fContext) {
		
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetBalance_App");

		request.addProperty("PoemsID", AppGlobals.appState.userId);
		request.addProperty("sessionID", AppGlobals.appState.sessionId);
		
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
				return new ArrayList<ForeignBalanceItem>();
			} else {	
				
				String[] foBalanceItems = String.valueOf(response).split("~%~");
				
				ArrayList<ForeignBalanceItem> balanceList;
				
				balanceList = new ArrayList<ForeignBalanceItem>();
				for (String strItem: foBalanceItems) {
					// The -1 limit keeps trailing empty fields, so the remark at index 8 exists
					// even when blank. An empty response still forms one record of one field,
					// which throws and ends in an empty list.
					String[] foBalanceItemData = String.valueOf(strItem).split("~:~", -1);
					ForeignBalanceItem balanceItem = new ForeignBalanceItem();
					balanceItem.accountCode = foBalanceItemData[0];
					balanceItem.currency = foBalanceItemData[1];
					balanceItem.balanceAmount = foBalanceItemData[2];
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
					balanceItem.remark = foBalanceItemData[8];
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
        	
			return new ArrayList<ForeignBalanceItem>();
        }
		
	}

	public ForeignBalanceSummary GetForeignStockBalanceSummary(Context fContext) {
		
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetBalanceSummary_App");

		request.addProperty("PoemsID", AppGlobals.appState.userId);
		request.addProperty("sessionID", AppGlobals.appState.sessionId);
		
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
				// Expired session and failure both give a blank ForeignBalanceSummary, so callers
				// cannot tell them apart.
				return new ForeignBalanceSummary();
			} else {	
				String strAllResponse = String.valueOf(response);
				
				String[] foBalanceItems = strAllResponse.split("~%~");
				String strBalanceRes = String.valueOf(foBalanceItems[0]);
				// Only the first record is read. The -1 limit keeps trailing blank fields, so
				// index 20 is reachable.
				String[] foBalanceItemData = strBalanceRes.split("~:~", -1);
				
				ForeignBalanceSummary balanceItem = new ForeignBalanceSummary();
				balanceItem.accountName = foBalanceItemData[0];
				balanceItem.accountType = foBalanceItemData[1];
				balanceItem.currency = foBalanceItemData[2];
				balanceItem.exchangeRate = foBalanceItemData[3];
				balanceItem.cashBalance = foBalanceItemData[4];
				balanceItem.marginBalance = foBalanceItemData[5];
				balanceItem.totalValue = foBalanceItemData[6];
				balanceItem.marketValue = foBalanceItemData[7];
				balanceItem.pendingAmount = foBalanceItemData[8];
				balanceItem.buyingPower = foBalanceItemData[9];
				balanceItem.creditLimit = foBalanceItemData[10];
				balanceItem.availableCredit = foBalanceItemData[11];		
				balanceItem.outstandingAmount = foBalanceItemData[12];
				balanceItem.interestAmount = foBalanceItemData[13];
				balanceItem.feeAmount = foBalanceItemData[14];
				balanceItem.netAsset = foBalanceItemData[15];
				balanceItem.equity = foBalanceItemData[16];
				balanceItem.haircut = foBalanceItemData[17];
				balanceItem.maintenanceMargin = foBalanceItemData[18];
				balanceItem.callAmount = foBalanceItemData[19];
				balanceItem.excessAmount = foBalanceItemData[20];

			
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
        	
			return new ForeignBalanceSummary();
			
        }
		
	}

	public ExpandableOrders GetForeignStockExpandableOrder(Context fContext, Integer sortColumn, Integer sortOrder, Integer isToday, Integer isSummary, String refNo) {
		
		SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetFSOrder_App");

		request.addProperty("PoemsID", AppGlobals.appState.userId);
		request.addProperty("sessionID", AppGlobals.appState.sessionId);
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
					newItem.clientCode = orderItem[0];
					newItem.accountCode = orderItem[1];
					newItem.statusCode = orderItem[6];
					newItem.rejectReason = orderItem[49];
					newItem.quantity = orderItem[11];
					newItem.side = Integer.valueOf(orderItem[13]);
					// 1 maps to "B"; every other side value, including 0, maps to "S".
					newItem.sideCode = newItem.side == 1 ? "B" : "S";
					newItem.orderType = orderItem[14];
					
					// Numeric prices are formatted; non-numeric price text is kept as received.
					if(AppUtils.isDouble(orderItem[15])) {
						newItem.price = AppUtils.formatQuantityString(orderItem[15]);
					} else {
						newItem.price = orderItem[15];
					}
					
					newItem.filledQty = AppUtils.formatIntegerString(orderItem[17]);
					newItem.remainingQty = AppUtils.formatIntegerString(orderItem[18]);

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
						newItem.validity = orderItem[39];
					}
					
					newItem.groupKey = orderItem[22];
					newItem.stockCode = orderItem[27];
					newItem.expiry = orderItem[28];
					newItem.exchange = orderItem[46];
					newItem.orderDate = orderItem[50];
					
					// Orders whose client code equals the account code are always kept; other
					// orders are kept only with status DN. Kept rows are grouped by groupKey, and
					// keys lists each group once, in first-seen order.
					if(newItem.clientCode.equals(newItem.accountCode) || (!newItem.clientCode.equals(newItem.accountCode) && newItem.statusCode.equals("DN"))) {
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

		request.addProperty("PoemsID", AppGlobals.appState.userId);
		request.addProperty("sessionID", AppGlobals.appState.sessionId);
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

		request.addProperty("PoemsID", AppGlobals.appState.userId);
		request.addProperty("sessionID", AppGlobals.appState.sessionId);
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

}
