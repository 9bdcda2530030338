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
import unnamed.StockInfo;
import unnamed.PaddedCode;
import unnamed.SoapTransportFactory;

public class WebServiceActivity {
	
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
		request.addProperty("PoemsID"          , AppState.memoText     );
		request.addProperty("sessionID"          , AppState.keyCode     );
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

			info.column1 = params[1];

			info.column42 = params[42];
			// Column 5, or column 24 when column 5 is empty or "*"
			info.column5 = (!params[5].equals("") && !params[5].equals("*")) ? params[5] : params[24];
			info.column24 = params[24];
			info.column4 = params[4];
			info.column6 = params[6];

			info.column8 = params[8];

			info.column9 = params[9];

			info.column10 = params[10];

			info.column11 = params[11];

			info.column12 = params[12];

			info.column13 = params[13];

			info.column18 = params[18];

			info.column15 = params[15];

			info.column16 = params[16];

			info.column29 = params[29];

			info.column14 = params[14];

			info.column28 = params[28];

			info.column30 = params[30];

			info.column31 = params[31];

			info.column32 = params[32];

			info.column33 = params[33];

			info.column34 = params[34];

			info.column35 = params[35];

			info.column36 = params[36];

			info.column37 = params[37];

			info.column38 = params[38];

			info.column39 = params[39];

			// Pick the column that matches the current language
			if(AppState.versionCode.equals("EN")){
				info.localizedColumn = params[40];
			}else{
				info.localizedColumn = params[41];
			}

			info.column43 = params[43];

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
		request.addProperty("UserID"          , AppState.memoText     );
		request.addProperty("sessionID"          , AppState.keyCode     );
		request.addProperty("nChannel"        , AppConstants.defaultId      );
		request.addProperty("strExch"  , exchange);
		request.addProperty("strCommodityCode"         , commodityCode      );
		request.addProperty("strContractType"         , contractType      );
		request.addProperty("nYear"         , expiryDate.year      );
		request.addProperty("nMonth"         , expiryDate.month      );
		// A null or empty day is sent as "0".
		request.addProperty("nDay"         , TextUtils.isEmpty(expiryDate.day) ? "0" : expiryDate.day      );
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
					tempFuture.feedPath = "\\\\RealTime\\\\HKFEFeed\\\\"+contractParam[2];
					tempFuture.contractName = contractParam[3];
					tempFuture.underlyingCode = contractParam[4];
					// Only HSI_INDEX and HHI_INDEX map under MAINIndex. Every other underlying
					// code maps under HKFEFeed.
					tempFuture.underlyingFeedPath = (contractParam[5].equals("HSI_INDEX") || contractParam[5].equals("HHI_INDEX")) ? "\\\\RealTime\\\\MAINIndex\\\\"+contractParam[5] : "\\\\RealTime\\\\HKFEFeed\\\\"+contractParam[5];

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
		request.addProperty("PoemsID"          , AppState.memoText     );
		// The server matches parameter names exactly, and this method uses "SessionID". Keep each
		// method's casing as it is.
		request.addProperty("SessionID"          , AppState.keyCode);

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
		request.addProperty("PoemsID"          , AppState.memoText     );
		request.addProperty("sessionID"          , AppState.keyCode     );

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
		request.addProperty("PoemsID"          , AppState.memoText     );
		request.addProperty("sessionID"          , AppState.keyCode     );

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
		request.addProperty("PoemsID"          , AppState.memoText     );
		request.addProperty("sessionID"          , AppState.keyCode     );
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
		request.addProperty("PoemsID"          , AppState.memoText     );
		request.addProperty("sessionID"          , AppState.keyCode     );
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
			contract.marketType = params[1];
			contract.commodityCode = params[2];
			contract.callPut = params[3];

			// The expiry date is built from fields 4, 5 and 16, not from consecutive fields.
			contract.expiryDate = new PaddedCode(params[4],params[5],params[16]);
			contract.strikePrice = params[6];
			contract.contractAlias = params[7];
			// Alias and display code both come from field 7.
			contract.displayCode = params[7];
			contract.feedPath = "\\\\RealTime\\\\HKFEFeed\\\\"+params[8];
			contract.contractName = params[9];
			contract.underlyingCode = params[10];
			// The underlying feed path uses SEHKFeed, unlike the futures list, which uses
			// HKFEFeed.
			contract.underlyingFeedPath = "\\\\RealTime\\\\SEHKFeed\\\\"+params[11];
			// Only the exact value "T" means tradable. Any other value, including lowercase or
			// blank, means not tradable.
			contract.tradable = params[12].equals("T") ? true : false;
			contract.formattedAmount = AppUtils.formatAmountString(params[13]);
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
		request.addProperty("PoemsID"          , AppState.memoText     );
		request.addProperty("sessionID"          , AppState.keyCode     );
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
		request.addProperty("PoemsID"          , AppState.memoText     );
		request.addProperty("sessionID"          , AppState.keyCode     );
		request.addProperty("CommodityCode"        , symbol     );
		request.addProperty("ContractType"         , callPut      );
		request.addProperty("Year"         , pDate.year      );
		request.addProperty("Month"         , pDate.month      );
		// A null or empty day is sent as "0", the same way as for the futures contract list.
		request.addProperty("nDay"         , TextUtils.isEmpty(pDate.day) ? "0" : pDate.day      );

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
		request.addProperty("PoemsID"          , AppState.memoText     );
		request.addProperty("sessionID"          , AppState.keyCode     );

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
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);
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

		request.addProperty("PoemsID"          , AppState.memoText     );
		// This method sends the session as "SessionId". The casing must match what the service
		// expects.
		request.addProperty("SessionId"          , AppState.keyCode     );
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
		request.addProperty("PoemsID", AppState.memoText);
		request.addProperty("sessionID", AppState.keyCode);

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

}
