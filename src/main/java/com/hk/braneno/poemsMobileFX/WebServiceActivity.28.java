package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import unnamed.ContractInfo2;
import unnamed.SoapTransportFactory;
import unnamed.CrashReporter;

/**
 * Each call builds a SOAP 1.1 request, posts it to an .asmx service and parses the "~:~"-delimited
 * text reply into AppGlobals state. An SSLException is retried by calling the same method again
 * after a pause. Any other exception falls through to the method's default result.
 */
public class WebServiceActivity {

	public ArrayList<ContractInfo2> getWatchListDetails(Context context,String login,String PoemsID,String WatchListID){
		
		String OPERATION_NAME = "GetWatchListContracts";
		SoapObject request = new SoapObject("http://fats.broker.example/FXATrader_Apps/",OPERATION_NAME);
		request.addProperty("login",login);
		request.addProperty("sessionID",AppGlobals.state.labelText);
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

		// The key reply must be "modulus~:~exponent". This split runs outside any try, so a reply
		// without "~:~" throws to the caller before a login request is built.
		String[] pubKey = getFXPublicKey(context).split("~:~");
	    
	    Object result = "";
      
    	String exponent = pubKey[1];
        String mod = pubKey[0];
	    String encryptPwd = "";
	    
    	// If encryption throws, the failure is only logged, and the request goes out with
    	// encryptPwd still "".
    	try {
			encryptPwd = com.hk.braneno.poemsMobileFX.Common.AppUtils.rsaEncrypt(pwd,mod,exponent);
		} catch (Exception e) {
			CrashReporter.getInstance().logException(e);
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
			 AppGlobals.state.statusFlag = String.valueOf(result).split("~:~")[0];
			 
			 AppGlobals.state.labelText = String.valueOf(result).split("~:~")[1];

			 
			 // Any reply longer than two characters counts as a successful login and triggers the
			 // follow-up lookups.
			 if (String.valueOf(result).length()>2) {

			// The first field of the login reply is passed to these follow-up calls, not the typed
			// user ID.
			getAcct(context,AppGlobals.state.statusFlag, pwd, accPlatform);
			AppGlobals.searchText = getFXWDSIp(context);
			AppGlobals.pmp02Url = getFXPMPDomainName(context);
			String[] fxContract = getFXMaxUserContract(context, AppGlobals.state.statusFlag, pwd).split("~:~");
				// Only platform "X" stores the contract value as bannerUrl. Every other platform
				// stores it as pageTitle.
				if (accPlatform.equals("X")) {
					AppGlobals.state.bannerUrl = fxContract[0];
				} else {
					AppGlobals.state.pageTitle = fxContract[0];
				}
			}
			 
			result.toString();
		} catch (Exception e) {
			
			e.printStackTrace();
			 // This runs before any retry, so a retried call's own statusFlag is the value left in
			 // place.
			 AppGlobals.state.statusFlag = String.valueOf(result);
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
        request.addProperty("SessionID",AppGlobals.state.keyCode);
        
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
			AppGlobals.state.statusFlag = String.valueOf(result).toUpperCase();
			
		     // Only replies longer than two characters are stored, in upper case, and followed by
		     // the account lookup.
		     if (String.valueOf(result).length()>2){
			
			     AppGlobals.state.sideText = String.valueOf(result).toUpperCase();
			     getForeignFutureAcct(context, uid, pwd);
		     }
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
				loginForeignFuture(context, uid, pwd, deviceID);

			}
			// This sets statusFlag to the raw reply, or to "" when the call failed before any
			// reply arrived.
			AppGlobals.state.statusFlag = String.valueOf(result);			
		}

	
    }

    public void loginFuture(Context context,String uid, String pwd, String deviceID) {
   	 	// This stays "" when the call fails, so the catch sets statusFlag to "".
   	 	String result = "";
		String OPERATION_NAME = "CheckLogin_Apps";
		SoapObject request = new SoapObject("http://fats.broker.example/ATrader/",
				OPERATION_NAME);
		request.addProperty("UserID", uid);
	    request.addProperty("sessionID",AppGlobals.state.keyCode);
	    request.addProperty("ComputerName", deviceID);
        request.addProperty("nChannel", AppConstants.defaultId);

		Hashtable cacheTable = AppGlobals.state.cacheTable;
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
			AppGlobals.state.statusFlag = result;
			
			// Unlike the FX logins, this one accepts a two-character reply.
			if (result.length()>=2){
				AppGlobals.state.rateText = result.toUpperCase();
				
				getLocalFutureAcct(context, uid, pwd);
			
				AppGlobals.filterText = this.getFutureWDSIp(context);
				AppGlobals.ipUrl = this.getFuturePMPIp(context);
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			AppGlobals.state.statusFlag = result;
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
			AppGlobals.state.statusFlag = result;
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
		request.addProperty("sessionID",AppGlobals.state.keyCode);
	    request.addProperty("ComputerName",deviceID);
	    request.addProperty("Channel",AppConstants.defaultId);
	    request.toString();
	    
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
						
					AppGlobals.state.statusFlag = "";
					AppGlobals.state.valueText = "";
					AppGlobals.state.keyword = "";
					AppGlobals.serverUrlA = this.getStockOptionWDSIp(context);
					AppGlobals.serverUrlB = this.getHKSecuritiesWDSIp(context);
					AppGlobals.clientName = this.getStockOptionPMPIp(context);
					
				}else{	
					AppGlobals.clientName = this.getStockOptionPMPIp(context);
					AppGlobals.serverUrlA = this.getStockOptionWDSIp(context);
					AppGlobals.serverUrlB = this.getHKSecuritiesWDSIp(context);
					// A non-empty reply must carry at least seven "~:~" fields, indices 0 to 6.
					// Fewer throws, and the catch stores the raw reply in statusFlag.
					if (String.valueOf(response).length()>1){
					AppGlobals.state.valueText = aryElem[0];
					AppGlobals.state.statusFlag = aryElem[0];
					AppGlobals.state.keyword = aryElem[1];
					// A non-numeric third field leaves maxItems at its previous value.
					if (com.hk.braneno.poemsMobileFX.Common.AppUtils.isInteger(aryElem[2])){
						AppGlobals.state.maxItems = Integer.valueOf(aryElem[2]);
					}
					
					AppGlobals.state.userName = aryElem[3];
					AppGlobals.state.accountName = aryElem[4];
					// Only an exact "T" gives true; any other text gives false.
					AppGlobals.state.isValid = aryElem[5].equals("T");
					AppGlobals.state.isDirty = aryElem[6].equals("T");
					}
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
				loginStockOption(context, uid, pwd, deviceID);

			}
			AppGlobals.state.statusFlag = String.valueOf(response);

		}


	}   
    
    public String testJax(Context context){
    	String OPERATION_NAME = "getGreeting";
    	    	
    	SoapObject request = new SoapObject("http://wsExample.my.com/",OPERATION_NAME);
 
    	request.addProperty("arg0", AppGlobals.state.memoText);    	
    	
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
 
    	request.addProperty("PoemsID", AppGlobals.state.memoText);
    	request.addProperty("sessionID", AppGlobals.state.keyCode);
    	request.addProperty("DeviceToken", ((AppGlobals.State.NotificationConfig) null).deviceToken);
    	request.addProperty("Channel", AppConstants.platformName);
    	request.addProperty("Lang", ((AppGlobals.State.NotificationConfig) null).language);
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
 
    	request.addProperty("PoemsID", AppGlobals.state.memoText);
    	request.addProperty("sessionID", AppGlobals.state.keyCode);
    	request.addProperty("DeviceToken", selectedToken);
    	request.addProperty("Channel", selectedChannel);
    	request.addProperty("Lang", ((AppGlobals.State.NotificationConfig) null).language);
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
}
