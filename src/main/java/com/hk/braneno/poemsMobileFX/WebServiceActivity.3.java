package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import javax.net.ssl.SSLException;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import unnamed.ContractInfo2;
import unnamed.ForeignFutureContract;
import unnamed.ForeignStockItem;
import unnamed.SoapTransportFactory;

/**
 * Wrappers around the trading SOAP services. Each call builds a request from the session fields in
 * AppGlobals.AppState (memoText is sent as PoemsID or UserID, keyCode as sessionID), posts it and
 * turns the reply into a string, flag or list. An SSLException waits 500 ms and repeats the same
 * call with the same arguments, as often as the exception recurs; any other exception gives the
 * method's failure value.
 */
public class WebServiceActivity {
	
	/**
	 * Returns the raw service reply, or "" when a non-SSL exception occurs. A null response
	 * becomes the text "null" through String.valueOf.
	 */
	public static String VerifyPassword(Context con,String password){
		 String SOAP_ACTION="http://tempuri.org/MobileAppWS/verifyPassword";
		 String OPERATION_NAME="verifyPassword";
		 String WSDL_TARGET_NAMESPACE="http://tempuri.org/MobileAppWS/";
		 String RESPONSE="";
		 
		    SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		    request.addProperty("PoemsID", AppGlobals.AppState.memoText);
		    request.addProperty("Pwd", password);
		    request.addProperty("sessionID", AppGlobals.AppState.keyCode);
		    request.addProperty("channel", AppConstants.defaultId);		    
		   
		    // 110 is ksoap2's SOAP 1.1 envelope version. dotNet makes ksoap2 encode parameters the
		    // way an ASP.NET .asmx service expects.
		    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		    soapEnvelope.dotNet = true;
		    soapEnvelope.setOutputSoapObject(request);
		    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppWS/STOCKRM.asmx",15000);

		    try {
		    	// Puts an explicit UTF-8 XML declaration at the start of the request body.
		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        transport.call(SOAP_ACTION, soapEnvelope);
		        Object response = (Object) soapEnvelope.getResponse();
		        
		        String.valueOf(response);
		        RESPONSE =String.valueOf(response);
		        
		    } catch (Exception e) {
		          e.printStackTrace();
		          if (e instanceof SSLException) {
                      try {
                          Thread.sleep(500);
                      } catch (InterruptedException e1) {
                          e1.printStackTrace();
                          // Restores the interrupt flag that the sleep cleared, so code higher up
                          // can still see the interruption.
                          Thread.currentThread().interrupt();
                      }
                      // Repeats the whole request, including building a new envelope and
                      // transport.
                      return VerifyPassword(con,password);
                  }else {
		        	RESPONSE = "";
                  }
		    }
		       
		    return RESPONSE;
	}
	
	/**
	 * Returns true only when the reply is exactly "T". A session-expired reply, any other text or
	 * a non-SSL exception gives false.
	 */
	public static boolean WithdrawIPONew(Context con,String stockCode,String withDrawQty,String sideCode) {
		String SOAP_ACTION = "http://tempuri.org/MobileAppWS/CancelIPONew_App";
		String OPERATION_NAME = "CancelIPONew_App";
		String WSDL_TARGET_NAMESPACE = "http://tempuri.org/MobileAppWS/";
		boolean withdrawSufficc = false;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);	
		request.addProperty("PoemsID", AppGlobals.AppState.memoText);		
		request.addProperty("sessionID",AppGlobals.AppState.keyCode);
		request.addProperty("StockCode", stockCode);
		// Removes thousands separators so the service gets plain digits, e.g. "1,000" becomes
		// "1000".
		request.addProperty("OrderQty", withDrawQty.replace(",",""));	
		request.addProperty("OrderSide", sideCode);	
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppWS/STOCKRM.asmx",15000);

		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call(SOAP_ACTION, soapEnvelope);
			Object response = (Object) soapEnvelope.getResponse();
			// Stops on a session-expired reply before the "T" comparison.
			if(AppUtils.checkSessionExpired(String.valueOf(response))){
				return false;
			}
			withdrawSufficc	=(String.valueOf(response)).equals("T");
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawIPONew(con,stockCode,withDrawQty,sideCode);
            }else
		    	withdrawSufficc = false;
		}
		return withdrawSufficc;
	}
	
	/**
	 * Returns "Y" when the first ';'-separated field of the reply is "True", "N" for any other
	 * first field, and "DC" for an empty reply or a non-SSL exception.
	 */
	public static String checkVersion (Context con,String currentVersion) {
	 String SOAP_ACTION="http://tempuri.org/MobileAppWS/checkVersion";
	 String OPERATION_NAME="checkVersion";
	 String WSDL_TARGET_NAMESPACE = "http://tempuri.org/MobileAppWS/";
	 String RESPONSE = "";

	    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
	    request.addProperty("channel",AppConstants.defaultId);	
	    request.addProperty("versionNo",currentVersion);
	    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
	    soapEnvelope.dotNet = true;
	    soapEnvelope.setOutputSoapObject(request);
	    
	    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppWS/STOCKRM.asmx",15000);
	    try {
	    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        transport.call(SOAP_ACTION, soapEnvelope);
	        Object response = (Object) soapEnvelope.getResponse();
	        String.valueOf(response);
	        RESPONSE = String.valueOf(response);
	        // "anyType{}" is how ksoap2 renders an empty complex response. It is mapped to "DC",
	        // the same value a failed call gives.
	        if(RESPONSE.equals("anyType{}")){
	        	return "DC";
	        }
	        String[] sDetail = String.valueOf(response).split(";");
	        // Only field 0 is read. For example, "True;x" gives "Y" and "False;x" gives "N".
	        if(sDetail[0].equals("True")){
	        	return "Y";
	        }else
	        	return "N";
	    } catch (Exception e) {
	          e.printStackTrace();
	          if (e instanceof SSLException) {
                  try {
                      Thread.sleep(500);
                  } catch (InterruptedException e1) {
                      e1.printStackTrace();
                      Thread.currentThread().interrupt();
                  }
                  return checkVersion(con,currentVersion);
              }else
	        RESPONSE = "DC";
	    }
	    // Reached only through the non-SSL exception path, because the try block always returns.
	    return RESPONSE;
	}    
	
	/**
	 * Rebuilds the account-type lists in AppGlobals.AppState from the reply and returns the raw
	 * reply, or "" after a non-SSL exception. The lists are cleared only after a reply arrives, so
	 * a failed call leaves the previous contents in place.
	 */
	public static String getAccounts (Context con,String login,String password) {
		 String SOAP_ACTION="http://tempuri.org/MobileAppWS/getAccountList";
		 String OPERATION_NAME="getAccountList";
		 String WSDL_TARGET_NAMESPACE = "http://tempuri.org/MobileAppWS/";		

		 SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);		
		 request.addProperty("PoemsID",AppGlobals.AppState.memoText);	
		 request.addProperty("SessionID",AppGlobals.AppState.keyCode);
		 
		 SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		 soapEnvelope.dotNet = true;
		 soapEnvelope.setOutputSoapObject(request);
		 String res = null;
		 HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppWS/STOCKRM.asmx",15000);
		 try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    transport.call(SOAP_ACTION, soapEnvelope);
		    res = soapEnvelope.getResponse().toString();
		    // The reply holds seven "~:~" sections, in this order: HK stock, foreign stock, stock
		    // option, future, foreign future, FX, gold. Without a limit argument, split drops
		    // trailing empty sections.
		    String[] temp = res.split("~:~");

			AppGlobals.AppState.codeList.clear();
			AppGlobals.AppState.dataList.clear();
			AppGlobals.AppState.entryList.clear();
			// codeList, dataList and entryList stay parallel. Every non-empty section adds one
			// entry to each list at the same index, so an empty section leaves no gap.
			if (!temp[0].equals("")){ 
				AppGlobals.AppState.codeList.add(con.getString(R.string.HKstock));
				AppGlobals.AppState.dataList.add(temp[0]);
				// Entry codes by section: S, K, O, F, V, X, N.
				AppGlobals.AppState.entryList.add("S");
			}
			
			if (!temp[1].equals("")) {
				AppGlobals.AppState.codeList.add(con.getString(R.string.foreignStock));
				AppGlobals.AppState.dataList.add(temp[1]);
				AppGlobals.AppState.entryList.add("K");
			}	
			
			if (!temp[2].equals("")) {
				AppGlobals.AppState.codeList.add(con.getString(R.string.stockOption));
				AppGlobals.AppState.dataList.add(temp[2]);
				AppGlobals.AppState.entryList.add("O");
			}
			
			if (!temp[3].equals("")){
				AppGlobals.AppState.codeList.add(con.getString(R.string.future));
				AppGlobals.AppState.dataList.add(temp[3]);
				AppGlobals.AppState.entryList.add("F");
			}
			
			if (!temp[4].equals("")){
				AppGlobals.AppState.codeList.add(con.getString(R.string.foreign_future));
				AppGlobals.AppState.dataList.add(temp[4]);
				AppGlobals.AppState.entryList.add("V");
			}
			
			if (!temp[5].equals("")){
				AppGlobals.AppState.codeList.add(con.getString(R.string.fx_zh));
				AppGlobals.AppState.dataList.add(temp[5]);
				AppGlobals.AppState.entryList.add("X");
			}
			
			if (!temp[6].equals("")){
				AppGlobals.AppState.codeList.add(con.getString(R.string.gold_zh));
				AppGlobals.AppState.dataList.add(temp[6]);
				AppGlobals.AppState.entryList.add("N");
			}
		 } catch (Exception e) {
			 e.printStackTrace();
			 if (e instanceof SSLException) {
                 try {
                     Thread.sleep(500);
                 } catch (InterruptedException e1) {
                     e1.printStackTrace();
                     Thread.currentThread().interrupt();
                 }
                 return getAccounts(con,login,password);
             }else
			 	res = "";
		 }
		 return res;
	 }
	
	/**
	 * Returns null for a session-expired reply or a non-SSL exception, and an empty list for an
	 * empty reply.
	 */
	private ArrayList<ForeignStockItem> getForeignStockWatchListDetails(Context con,String watchListID){
		 String SOAP_ACTION="http://tempuri.org/MobileAppFSWS/GetWatchListDetails";
		 String OPERATION_NAME="GetWatchListDetails";
		 String WSDL_TARGET_NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
		 String RESPONSE = "";

		    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		    request.addProperty("PoemsID",AppGlobals.AppState.memoText);	
		    request.addProperty("sessionID",AppGlobals.AppState.keyCode);
		    request.addProperty("WatchlistID",watchListID);		
		    request.addProperty("channel",AppConstants.defaultId);	
		    request.addProperty("lang", AppGlobals.AppState.versionCode);	

		    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		    soapEnvelope.dotNet = true;
		    soapEnvelope.setOutputSoapObject(request);
		    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppFSWS/FSSTOCKRM.asmx",15000);

		    try {
		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        transport.call(SOAP_ACTION, soapEnvelope);
		        Object response = (Object) soapEnvelope.getResponse();
		        String.valueOf(response);
		        RESPONSE = String.valueOf(response);
		        if(AppUtils.checkSessionExpired(String.valueOf(response))){
					return null;
				}
		        // Records are separated by "~%~" and fields by "~:~". An "anyType{}" reply splits
		        // into one element, but the check below skips the loop for it.
		        String[] wlList = String.valueOf(response).split("~%~");
				int wlCount = wlList.length;
				ArrayList<ForeignStockItem> foreignStockWatchListItemsLocal = new ArrayList<ForeignStockItem>();
				
				if (!(String.valueOf(response).equals("anyType{}"))){
					for(int k=0; k<wlCount; k++){
						// The -1 limit keeps trailing empty fields, so a record whose last columns
						// are blank still has indexes up to 7.
						String[] tempList = wlList[k].split("~:~",-1);	
						ForeignStockItem item = new ForeignStockItem();
						item.stockCode =  tempList[0];
						item.stockName = tempList[1];
						item.market = tempList[4];
						item.exchange = tempList[5];
						// Field 6 is used both as the symbol and as the feed path. Fields 2 and 3
						// are not read.
						item.feedPath = item.symbol = tempList[6];
						// Only "T" marks an item as tradable; any other value, including empty,
						// does not.
						item.tradable = tempList[7].equals("T")?true:false;
											
						foreignStockWatchListItemsLocal.add(item);
					}
				}
				return foreignStockWatchListItemsLocal;
		    } catch (Exception e) {
		          e.printStackTrace();
		          if (e instanceof SSLException) {
                      try {
                          Thread.sleep(500);
                      } catch (InterruptedException e1) {
                          e1.printStackTrace();
                          Thread.currentThread().interrupt();
                      }
                      return getForeignStockWatchListDetails(con,watchListID);
                  }else
		        return null;
		    }
	}
	
	/**
	 * Same reply layout as getForeignStockWatchListDetails, but from index 4 the fields are
	 * exchange, symbol, tradable flag and source key.
	 */
	private ArrayList<ForeignStockItem> getForeignStockWatchListDetailsPMP(Context con,String watchListID){
		 String SOAP_ACTION="http://tempuri.org/MobileAppFSWS/GetWatchListDetailsPMP";
		 String OPERATION_NAME="GetWatchListDetailsPMP";
		 String WSDL_TARGET_NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
		 String RESPONSE = "";

		    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		    request.addProperty("PoemsID",AppGlobals.AppState.memoText);	
		    request.addProperty("sessionID",AppGlobals.AppState.keyCode);
		    request.addProperty("WatchlistID",watchListID);		
		    request.addProperty("channel",AppConstants.defaultId);	
		    request.addProperty("lang", AppGlobals.AppState.versionCode);

		    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		    soapEnvelope.dotNet = true;
		    soapEnvelope.setOutputSoapObject(request);
		    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://sats.trading.example/MobileAppFSWS/FSSTOCKRM.asmx",15000);

		    try {
		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        transport.call(SOAP_ACTION, soapEnvelope);
		        Object response = (Object) soapEnvelope.getResponse();
		        String.valueOf(response);
		        RESPONSE = String.valueOf(response);
		        if(AppUtils.checkSessionExpired(String.valueOf(response))){
					return null;
				}
		        String[] wlList = String.valueOf(response).split("~%~");
				int wlCount = wlList.length;
				ArrayList<ForeignStockItem> foreignStockWatchListItemsLocal = new ArrayList<ForeignStockItem>();
				
				if (!(String.valueOf(response).equals("anyType{}"))){
					for(int k=0; k<wlCount; k++){
						String[] tempList = wlList[k].split("~:~",-1);	
						ForeignStockItem item = new ForeignStockItem();
						item.stockCode =  tempList[0];
						item.stockName = tempList[1];
						item.exchange = tempList[4];
						item.symbol = tempList[5];
						// Each "\\\\" literal is two backslash characters. For example, exchange
						// "E1" and symbol "S1" give the path \\E1\\S1.
						item.feedPath = "\\\\"+ tempList[4] + "\\\\" + tempList[5] ;
						item.tradable = tempList[6].equals("T")?true:false;
						item.sourceKey = tempList[7];
						
						foreignStockWatchListItemsLocal.add(item);
					}
				}
				return foreignStockWatchListItemsLocal;
		    } catch (Exception e) {
		          e.printStackTrace();
		          if (e instanceof SSLException) {
                      try {
                          Thread.sleep(500);
                      } catch (InterruptedException e1) {
                          e1.printStackTrace();
                          Thread.currentThread().interrupt();
                      }
                      return getForeignStockWatchListDetailsPMP(con,watchListID);
                  }else
		        return null;
		    }
	}
	
	/**
	 * Returns null for a session-expired reply or a non-SSL exception, and an empty list for an
	 * empty reply. Each record must split into at least 15 fields.
	 */
	private ArrayList<ContractInfo2> getForeignFuturePMPWatchListDetails(Context con,String login, String password, String watchListID){	
		 String SOAP_ACTION="http://fats.service.example/ATrader/GetWatchListContracts";
		 String OPERATION_NAME="GetWatchListContracts";
		 String WSDL_TARGET_NAMESPACE = "http://fats.service.example/ATrader/";
		 String RESPONSE = "";		 
		    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		    request.addProperty("login",login);
		    request.addProperty("password",password);
		    request.addProperty("channel",AppConstants.defaultId);
		    request.addProperty("WatchlistID",watchListID);
		    request.addProperty("SessionID", AppGlobals.AppState.keyCode);
		   
		    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		    soapEnvelope.dotNet=true;
		    soapEnvelope.setOutputSoapObject(request);
		    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://fats.trading.example/FFATrader/FFRM.asmx",15000);

		    try {
		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        transport.call(SOAP_ACTION,soapEnvelope);
		        Object response=(Object) soapEnvelope.getResponse();
		        RESPONSE=String.valueOf(response);
		        if(AppUtils.checkSessionExpired(String.valueOf(response))){
					return null;
				}
		        String [] wlList=String.valueOf(response).split("~%~");
		        int wlCount = wlList.length;
		        ArrayList<ContractInfo2> fFutureList = new ArrayList<ContractInfo2>();
		        if(!(String.valueOf(response).equals("anyType{}"))){
		        	for(int k=0; k<wlCount;k++){
		        		// Without a limit argument, trailing empty fields are dropped, so blank
		        		// final columns leave fewer than 15 entries.
		        		String [] tempList = wlList[k].split("~:~");
		        		ContractInfo2 wl=new ContractInfo2();
		        		
		        		wl.contractName=tempList[1];
		        		wl.symbol=tempList[3];
		        		wl.displayName=tempList[4];
		        		wl.shortName=tempList[5];
		        		wl.exchange=tempList[6];
		        		wl.accountId=tempList[7];
		        		// Overwritten for every record, so after the loop
		        		// AppGlobals.lastContractKey holds the source key of the last record in
		        		// the reply.
		        		AppGlobals.lastContractKey = wl.sourceKey=tempList[11];
		        		wl.feedPath=tempList[13];
		        		// The product type is trimmed; the other fields are stored as received.
		        		wl.productType =(tempList[14]).trim();
		      
		        		fFutureList.add(wl);
		        	}
		        }
		        
		        return fFutureList;
		        
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof SSLException) {
	                try {
	                    Thread.sleep(500);
	                } catch (InterruptedException e1) {
	                    e1.printStackTrace();
	                    Thread.currentThread().interrupt();
	                }
	                return getForeignFuturePMPWatchListDetails(con,login,password,watchListID);
	            }else
		        return null;
			}
		    
		}
	
	/**
	 * Same call and layout as getForeignFuturePMPWatchListDetails. This version also reads
	 * currency, multiplier, tick size and expiry date from fields 8, 9, 10 and 12, all kept as
	 * strings.
	 */
	private ArrayList<ForeignFutureContract> getForeignFutureWatchListDetails(Context con,String login, String password, String watchListID){	
		 String SOAP_ACTION="http://fats.service.example/ATrader/GetWatchListContracts";
		 String OPERATION_NAME="GetWatchListContracts";
		 String WSDL_TARGET_NAMESPACE = "http://fats.service.example/ATrader/";
		 String RESPONSE = "";		 
		    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		    request.addProperty("login",login);
		    request.addProperty("password",password);
		    request.addProperty("channel",AppConstants.defaultId);
		    request.addProperty("WatchlistID",watchListID);
		    request.addProperty("SessionID", AppGlobals.AppState.keyCode);
		   
		    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		    soapEnvelope.dotNet=true;
		    soapEnvelope.setOutputSoapObject(request);
		    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://fats.trading.example/FFATrader/FFRM.asmx",15000);

		    try {
		    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        transport.call(SOAP_ACTION,soapEnvelope);
		        Object response=(Object) soapEnvelope.getResponse();
		        RESPONSE=String.valueOf(response);
		        if(AppUtils.checkSessionExpired(String.valueOf(response))){
					return null;
				}
		        String [] wlList=String.valueOf(response).split("~%~");
		        int wlCount = wlList.length;
		        ArrayList<ForeignFutureContract> fFutureList = new ArrayList<ForeignFutureContract>();
		        if(!(String.valueOf(response).equals("anyType{}"))){
		        	for(int k=0; k<wlCount;k++){
		        		String [] tempList = wlList[k].split("~:~");
		        		ForeignFutureContract wl=new ForeignFutureContract();
		        		
		        		wl.contractName=tempList[1];
		        		wl.symbol=tempList[3];
		        		wl.displayName=tempList[4];
		        		wl.shortName=tempList[5];
		        		wl.exchange=tempList[6];
		        		wl.accountId=tempList[7];
		        		wl.currency=tempList[8];
		        		wl.multiplier=tempList[9];
		        		wl.tickSize=tempList[10];
		        		// Overwritten for every record; the last record's source key remains in
		        		// AppGlobals.lastContractKey.
		        		AppGlobals.lastContractKey = wl.sourceKey=tempList[11];
		        		wl.expiryDate=tempList[12];
		        		wl.feedPath=tempList[13];
		        		wl.productType =(tempList[14]).trim();
		      
		        		fFutureList.add(wl);
		        	}
		        }
		        
		        return fFutureList;
		        
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof SSLException) {
	                try {
	                    Thread.sleep(500);
	                } catch (InterruptedException e1) {
	                    e1.printStackTrace();
	                    Thread.currentThread().interrupt();
	                }
	                return getForeignFutureWatchListDetails(con,login,password,watchListID);
	            }else
		        return null;
			}
		    
		}
	
		//get IP for future PMP service
		public static String getFuturePMPIp(Context con ){
			 String SOAP_ACTION="http://fats.service.example/ATrader/GetPMPIP_Apps";
			 String OPERATION_NAME="GetPMPIP_Apps";
			 String WSDL_TARGET_NAMESPACE = "http://fats.service.example/ATrader/";
			 String RESPONSE;
			 String [] ftIP;
			 try {
			    // Unlike the other calls, the request is built inside the try, so a failure while
			    // building it also takes the retry and "" paths.
			    SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
			    request.addProperty("Source","HKFEFeed");
			    request.addProperty("Location","A");
			   
			    request.addProperty("UserID",AppGlobals.AppState.memoText);
			    request.addProperty("sessionID",AppGlobals.AppState.keyCode);
			    request.addProperty("nChannel",AppConstants.defaultId);
					   
			    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
			    soapEnvelope.dotNet=true;
			    soapEnvelope.setOutputSoapObject(request);
			    HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://fats.trading.example/ATrader_Apps_v2/RM.asmx",15000);

			    	transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			        transport.call(SOAP_ACTION,soapEnvelope);
			        Object response=(Object) soapEnvelope.getResponse();
			        RESPONSE=String.valueOf(response);
			        ftIP = RESPONSE.split(";");
			        // A reply without ';' throws here and ends in the catch, which returns "".
			        RESPONSE = ftIP[1].toLowerCase().trim() + "://" + ftIP[0];
			    } catch (Exception e) {
			          e.printStackTrace();
			          if (e instanceof SSLException) {
	                      try {
	                          Thread.sleep(500);
	                      } catch (InterruptedException e1) {
	                          e1.printStackTrace();
	                          Thread.currentThread().interrupt();
	                      }
	                      return getFuturePMPIp(con);
	                  }else
			          RESPONSE = "";
			    }
			       
			  return RESPONSE;
		}
	
		/**
		 * Returns null after a non-SSL exception and an empty list for an empty reply. Each record
		 * needs at least 10 fields; fields 2 and 4 are not read.
		 */
		private ArrayList<ContractInfo2> getFutureWatchListDetails(Context con,String login, String password, String watchListID){	
		String SOAP_ACTION="http://fats.service.example/ATrader/GetWatchListContracts";
		String OPERATION_NAME="GetWatchListContracts";
		String WSDL_TARGET_NAMESPACE = "http://fats.service.example/ATrader/";
		String RESPONSE = "";		 
		SoapObject request =new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		request.addProperty("login",login);
		request.addProperty("sessionID",AppGlobals.AppState.keyCode);
		request.addProperty("channel",AppConstants.defaultId);
		request.addProperty("WatchlistID",watchListID);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.dotNet=true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE transport=SoapTransportFactory.createTransport(con,"https://fats.trading.example/ATrader_Apps_v2/RM.asmx",15000);
		try {
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call(SOAP_ACTION, soapEnvelope);
			Object response = (Object) soapEnvelope.getResponse();
		    RESPONSE = String.valueOf(response);
		    String[] wlList = String.valueOf(response).split("~%~");
			int wlCount = wlList.length;
			ArrayList<ContractInfo2> FutureList = new ArrayList<ContractInfo2>();
			if (!(String.valueOf(response).equals("anyType{}"))){
				for(int k=0; k<wlCount; k++){
					String[] tempList = wlList[k].split("~:~");	
					ContractInfo2 wl = new ContractInfo2();
					wl.contractName = tempList[1];
					wl.contractCode = tempList[3];
				    // Contract code "C1" gives the feed path \\RealTime\\HKFEFeed\\C1, since each
				    // "\\\\" literal is two backslashes.
				    wl.feedPath = "\\\\RealTime\\\\HKFEFeed\\\\"+ tempList[3];
					wl.description = tempList[5];
				
					wl.displayName = tempList[6];
					wl.shortName = tempList[7];
					wl.exchange = tempList[8];
					wl.accountId = tempList[9];
										
					FutureList.add(wl);
				}
			}
			return FutureList;
		} catch (Exception e) {
           e.printStackTrace();
           if (e instanceof SSLException) {
               try {
                   Thread.sleep(500);
               } catch (InterruptedException e1) {
                   e1.printStackTrace();
                   Thread.currentThread().interrupt();
               }
               return getFutureWatchListDetails(con,login,password,watchListID);
           }else
           return null;
       }
	}

}
