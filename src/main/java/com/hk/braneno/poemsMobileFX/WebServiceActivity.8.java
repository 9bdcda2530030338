package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.AttentionDetail;
import unnamed.CategoryItem;
import unnamed.CommodityItem;
import unnamed.ContractInfo;
import unnamed.ContractTypeFlags;
import unnamed.PaddedCode;
import unnamed.SoapTransportFactory;

public class WebServiceActivity {
	
	public ArrayList<CategoryItem> GetForeignFutureCategoryList(Context context) {		
		String METHOD_NAME = "GetContractCategoryList";
		String NAMESPACE = "http://fats.broker.example/ATrader/";
		String URL = "https://fats.broker.example/FFATrader/FFRM.asmx";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("UserID", AppState.memoText);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("SessionID", AppState.keyCode);
		
		// 110 is ksoap2's SoapEnvelope.VER11 value, so the request is sent as SOAP 1.1.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		// Asks ksoap2 for the .NET style of encoding that ASMX services read.
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ArrayList<CategoryItem> retArray = new ArrayList<CategoryItem>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = (Object) envelope.getResponse();
			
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
					ci.a = c[1];
					ci.b = c[2];
					ci.c = c[3];
					ci.d = c[4];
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
		
		request.addProperty("UserID", AppState.memoText);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strContractType", typeOfContract);
		request.addProperty("SessionID", AppState.keyCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ArrayList<CommodityItem> retArray = new ArrayList<CommodityItem>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = (Object) envelope.getResponse();
			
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
					// The server's field order differs from the item's: a and c come from c[3] and
					// c[0]. Each row needs at least five fields.
					ci.a = c[3];
					ci.b = c[2];
					ci.c = c[0];
					ci.d = c[1];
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
		
		request.addProperty("UserID", AppState.memoText);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strPatsExch", exchangeCode);
		request.addProperty("strPatsContractName", code);
		request.addProperty("SessionID", AppState.keyCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ContractTypeFlags retArray = new ContractTypeFlags();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = (Object) envelope.getResponse();
			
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
						retArray.futureFlag = true;
					}
					else if(c[0].equals("C")){
						retArray.callFlag = true;
					}
					else if(c[0].equals("P")){
						retArray.putFlag = true;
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
		
		request.addProperty("UserID", AppState.memoText);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strPatsExch", exchangeCode);
		request.addProperty("strPatsContractName", code);
		request.addProperty("strContractType", contractType);
		request.addProperty("SessionID", AppState.keyCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ArrayList<PaddedCode> retArray = new ArrayList<PaddedCode>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = (Object) envelope.getResponse();
			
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
		
		request.addProperty("UserID", AppState.memoText);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strPatsExch", exchangeCode);
		request.addProperty("strPatsContractName", futureCode);
		request.addProperty("strContractType", futureType);
		request.addProperty("nYear", expiryDate.year);
		request.addProperty("nMonth", expiryDate.month);
		request.addProperty("dStrikePrice", strikePrice);
		request.addProperty("SessionID", AppState.keyCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ContractInfo ci = new ContractInfo();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = (Object) envelope.getResponse();
			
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
		request.addProperty("UserID", AppState.memoText);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("SessionID", AppState.keyCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ArrayList<CommodityItem> retArray = new ArrayList<CommodityItem>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = (Object) envelope.getResponse();
			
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
					ci.a = c[0];
					// The label joins the first two fields, so "A" and "B" give "A - B".
					ci.c = c[0] + " - " + c[1];
					ci.b = c[2];
					ci.f = c[3];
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
		
		request.addProperty("UserID", AppState.memoText);
		request.addProperty("Pwd", AppState.jobId);
		request.addProperty("nChannel", AppConstants.defaultId);
		request.addProperty("strContractCode", ci.contractCode);
		request.addProperty("SessionID", AppState.keyCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = (Object) envelope.getResponse();
			
			String resultString = String.valueOf(responseString);
			
			if(AppUtils.checkSessionExpired(resultString))
				return null;
			
			String delims = "~%~";
			String[] items = resultString.split(delims);
			
			// Only the first row is read. It needs at least 16 fields, and c[14] is not used.
			String[] c = items[0].split("~:~");
			ci.contractCode = c[0];
			ci.exchangeName = c[6];
			ci.contractName = c[7];
			ci.contractType = c[5];
			ci.expiry = new PaddedCode(c[2], c[3]);
			ci.exchangeCode = c[4];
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
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		// Falls back to the other token when the main one is empty.
		String deviceToken = AppState.DeviceInfo.token.equals("") ? AppState.DeviceInfo.fallbackToken : AppState.DeviceInfo.token;
		request.addProperty("DeviceToken", deviceToken);
		
		request.addProperty("Accode", AppState.memoText);
		// The Channel value depends on the same empty-token test as DeviceToken.
		String divideToken = AppState.DeviceInfo.token.equals("") ? AppConstants.pushProvider : AppConstants.platformName;
		request.addProperty("Channel",divideToken);
		request.addProperty("AppID","1");
	
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		ArrayList<AttentionDetail> retArray = new ArrayList<AttentionDetail>();
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = (Object) envelope.getResponse();
			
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
					ci.code = c[0];
					ci.name = c[1];
					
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
		
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			Object responseString = (Object) envelope.getResponse();
			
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

		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("SessionID", AppState.keyCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, URL, 15000);
		
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object responseString = (Object) envelope.getResponse();
			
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
				GetDefaultBankAcc(context);
			}
		}
		
		return result; 
	}
}
