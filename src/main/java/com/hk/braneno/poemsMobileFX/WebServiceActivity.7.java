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
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.AShareEntry;
import unnamed.AttentionDetail;
import unnamed.ForeignStockItem;
import unnamed.ForeignStockOrder;
import unnamed.OrderRequest;
import unnamed.SoapTransportFactory;

/**
 * Each public method makes one synchronous SOAP 1.1 call to an ASMX service, reading the user and
 * session values from AppGlobals.AppState at call time. Calls block for the network round trip and
 * for any 500 ms retry pause. They must therefore run off the Android main thread, where network
 * access throws NetworkOnMainThreadException.
 */
public class WebServiceActivity {
    //HK Stock===================================================
    public String DeleteFromHKStockWatchList(Context p_objContext,String p_strWatchListID,String p_strCompanyCode)
    {
        // SOAP_ACTION is NAMESPACE followed by METHOD_NAME. ASMX services dispatch on this action,
        // so the two must change together.
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/DeleteWatchListCounter";
        String METHOD_NAME = "DeleteWatchListCounter";
        String strResult=""; String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String URL ="https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters
        Request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        Request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        Request.addProperty("watchlistID",p_strWatchListID );
        Request.addProperty("companyCode", p_strCompanyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet mode makes ksoap2 write each parameter in the method namespace, which is how ASMX
        // services bind them by name. Property names must match the service's parameter names
        // exactly, since XML element names are case-sensitive.
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(p_objContext,URL, 15000);
        try
        {
            // The declaration states UTF-8 so the server decodes non-ASCII text, such as names and
            // search strings, the same way the client encoded it.
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object resultString  = envelope.getResponse();
            // String.valueOf turns a null response into the text "null", so the caller gets "null"
            // rather than a null reference.
            strResult = String.valueOf(resultString);
        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            // Only an SSLException is retried; every other exception falls through to the
            // empty-string result. The retry is a fresh recursive call that re-reads the session
            // values from AppGlobals.AppState. There is no attempt limit, so it repeats for as
            // long as SSLException keeps occurring, adding a stack frame each time.
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // The interrupt flag is restored, but the retry still runs. With the flag set,
                    // the next Thread.sleep throws at once, so any later retries happen without
                    // the 500 ms pause.
                    Thread.currentThread().interrupt();
                }

                return DeleteFromHKStockWatchList(p_objContext,p_strWatchListID,p_strCompanyCode);
            }
            // Any other failure returns the empty string.
            strResult ="";

        }
        return strResult;
    }
    //Futures
    public String DeleteFromFutureWatchList(Context p_objContext,String p_strWatchListID,String p_strContract){
        String SOAP_ACTION = "http://fats.poems.com.hk/ATrader/DeleteWatchlistContract";
        String METHOD_NAME = "DeleteWatchlistContract";
        String NAMESPACE = "http://fats.poems.com.hk/ATrader/";
        String strResult="";
        String URL ="https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters
        Request.addProperty("UserID",AppGlobals.AppState.memoText );
        Request.addProperty("sessionID",AppGlobals.AppState.keyCode );
        Request.addProperty("nChannel", AppConstants.defaultId);
        Request.addProperty("nWatchlistID",p_strWatchListID);
        Request.addProperty("strContract",p_strContract );

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(p_objContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object resultString  = envelope.getResponse();
            strResult = String.valueOf(resultString);

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return DeleteFromFutureWatchList(p_objContext,p_strWatchListID,p_strContract);
            }
            strResult ="";

        }
        return strResult;
    }
    //Stock Option
    public String DeleteFromStockOptionWatchList(Context p_objContext,String p_strWatchListID,String p_strContract){
        String SOAP_ACTION = "http://tempuri.org/RM_OATS/RM/DeleteWatchlistContract_Apps";
        String METHOD_NAME = "DeleteWatchlistContract_Apps";
        String NAMESPACE = "http://tempuri.org/RM_OATS/RM/";
        String strResult="";
        String URL ="https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters
        Request.addProperty("PoemsID",AppGlobals.AppState.memoText );
        Request.addProperty("Acct_no",AppGlobals.AppState.valueText );
        Request.addProperty("sessionID",AppGlobals.AppState.keyCode );
        Request.addProperty("WatchlistID",p_strWatchListID);
        Request.addProperty("Contract",p_strContract );

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(p_objContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object resultString  = envelope.getResponse();
            strResult = String.valueOf(resultString);

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return DeleteFromStockOptionWatchList(p_objContext,p_strWatchListID,p_strContract);
            }
            strResult ="";

        }
        return strResult;
    }
    //fs
    public String DeleteFromForeignStockWatchList(Context p_objContext,String p_strWatchListID,String p_strCompanyCode){
        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/DeleteWatchListCounter";
        String METHOD_NAME = "DeleteWatchListCounter";
        String NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
        String strResult="";
        String URL ="https://sats.broker.example/MobileAppFSWS/FSSTOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters
        Request.addProperty("PoemsID",AppGlobals.AppState.memoText );
        Request.addProperty("sessionID",AppGlobals.AppState.keyCode );
        Request.addProperty("watchlistID",p_strWatchListID);
        Request.addProperty("companyCode",p_strCompanyCode );

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(p_objContext, URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object resultString  = envelope.getResponse();
            strResult = String.valueOf(resultString);

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return DeleteFromForeignStockWatchList(p_objContext,p_strWatchListID,p_strCompanyCode);
            }
            strResult ="";

        }
        return strResult;
    }
    //fs
    public ArrayList<ForeignStockItem> FSSearchStock(Context LoginContext,String p_strMarket,String p_strSearchString){
        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/SearchFS_App";
        String METHOD_NAME = "SearchFS_App";
        String NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
        String strResult="";
        String URL ="https://sats.broker.example/MobileAppFSWS/FSSTOCKRM.asmx";
        ArrayList<ForeignStockItem> list = new ArrayList<ForeignStockItem>();
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        Request.addProperty("PoemsID", AppGlobals.AppState.memoText );
        Request.addProperty("sessionID", AppGlobals.AppState.keyCode );
        Request.addProperty("SearchString", p_strSearchString );
        Request.addProperty("Market", p_strMarket );
        Request.addProperty("RowCount", 10 );
        Request.addProperty("Language", AppGlobals.AppState.versionCode );
        Request.addProperty("Channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext, URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            // An expired session returns null, while a network or parse failure returns an empty
            // list. Callers must handle both.
            if (AppUtils.checkSessionExpired(strResult))
            {
                return null;
            }

            // Records are separated by "~%~" and fields by "~:~", in the order code, name, market.
            // For example, "AAA~:~Name A~:~M1~%~BBB~:~Name B~:~M1" yields two items.
            String Sty = String.valueOf(response);String[] Sing=Sty.split("~%~");
            for (String token:Sing)
            {
                // Limit -1 keeps trailing empty fields, so a blank market still yields three
                // fields. A record with fewer than three fields throws, and the catch returns an
                // empty list, dropping items already parsed. An empty reply also ends that way,
                // because "" splits into one record with one field.
                String[] arr=String.valueOf(token).split("~:~", -1);

                ForeignStockItem lstData = new ForeignStockItem();
                lstData.stockCode=(arr[0]);
                lstData.stockName=(arr[1]);
                lstData.marketCode=(arr[2]);

                list.add(lstData);
            }

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return FSSearchStock(LoginContext,p_strMarket,p_strSearchString);
            }
            return new ArrayList<ForeignStockItem>();

        }
        return list;
    }

    //FSSubmitOrder
    public String ForeignStockInputOrder(Context LoginContext,ForeignStockOrder p_objOBJ,String p_OrderType){
        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/InputFSOrder_App";
        String METHOD_NAME = "InputFSOrder_App";
        String NAMESPACE = "http://tempuri.org/MobileAppFSWS/";
        String strResult="";
        String URL ="https://sats.broker.example/MobileAppFSWS/FSSTOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.memoText );
        Request.addProperty("sessionID", AppGlobals.AppState.keyCode );
        Request.addProperty("CompanyCode", p_objOBJ.companyCode );
        Request.addProperty("OrderQty", p_objOBJ.orderQty);
        Request.addProperty("LimitPrice", p_objOBJ.limitPrice );
        Request.addProperty("OrderSide", p_objOBJ.orderSide);
        Request.addProperty("NewDMA", p_objOBJ.newDma );
        Request.addProperty("Market", p_objOBJ.market);
        Request.addProperty("Currency", p_objOBJ.currency);
        Request.addProperty("HKSetCurr", p_objOBJ.hkSetCurr);
        Request.addProperty("OrderType", p_OrderType);
        Request.addProperty("SubmittedBy", AppGlobals.AppState.memoText );
        Request.addProperty("PC", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            if (AppUtils.checkSessionExpired(strResult))
            {
                // An expired session gives "", the same result as a failed call.
                return "";
            }

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            // The retry sends the complete order request again with the same fields, built from
            // the same p_objOBJ.
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return ForeignStockInputOrder(LoginContext,p_objOBJ,p_OrderType);
            }
            strResult ="";

        }
        return strResult;
    }
    //futureOrder
    public String ForeignFutureInputOrder(Context LoginContext,OrderRequest orderRequest){
        String SOAP_ACTION = "http://fats.poems.com.hk/ATrader/FFInputOrder_Apps";
        String METHOD_NAME = "FFInputOrder_Apps";
        String NAMESPACE = "http://fats.poems.com.hk/ATrader/";
        String strResult="";
        String URL ="https://fats.broker.example/FFATrader/FFRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("accode", AppGlobals.AppState.sideText );
        Request.addProperty("raw_contract_code", orderRequest.rawContractCode);
        Request.addProperty("y", orderRequest.contractInfo.yearCode );
        Request.addProperty("order_type", orderRequest.orderType);
        Request.addProperty("buy", orderRequest.buySell );
        Request.addProperty("price", orderRequest.price);
        Request.addProperty("stopprice", orderRequest.stopPrice );
        Request.addProperty("qty",orderRequest.quantity);
        Request.addProperty("pc", AppConstants.defaultId);
        Request.addProperty("ae", AppGlobals.AppState.jumpTarget);
        Request.addProperty("dealer", "1");
        Request.addProperty("Submitted_by", AppGlobals.AppState.memoText);
        Request.addProperty("UserID", AppGlobals.AppState.memoText);
        Request.addProperty("pwd", AppGlobals.AppState.jobId);
        Request.addProperty("nChannel", AppConstants.defaultId);
        Request.addProperty("SessionID", AppGlobals.AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            if (AppUtils.checkSessionExpired(strResult))
            {
                // Unlike the stock order, an expired session here gives null while a failed call
                // gives "".
                return null;
            }

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            // As with the stock order, the retry rebuilds and resends the same futures order from
            // orderRequest.
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return ForeignFutureInputOrder(LoginContext,orderRequest);
            }
            strResult ="";

        }
        return strResult;
    }
    //GBM_setStatus
    public String GBM_setStatus(Context LoginContext,String p_strAppStatusID) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GBM_setStatus";
        String METHOD_NAME = "GBM_setStatus";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String strResult = "";
        String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        Request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        Request.addProperty("Channel", AppConstants.defaultId);
        Request.addProperty("ApproveStatus", p_strAppStatusID);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            strResult = String.valueOf(response);

        } catch (Exception objEX) {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GBM_setStatus(LoginContext, p_strAppStatusID);
            }
            // Unlike the watch-list methods, a non-SSL failure here returns null, not "".
            strResult = null;

        }
        return strResult;
    }
    //GBM
    public String GBM_getPopupStatus(Context LoginContext) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GBM_getPopupStatus";
        String METHOD_NAME = "GBM_getPopupStatus";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        Request.addProperty("sessionID", AppGlobals.AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return "F";
            } else {
                return String.valueOf(response);
            }
        } catch (Exception objEX) {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GBM_getPopupStatus(LoginContext);
            }
            return null;

        }

    }
    //GetAHShares
    public String GetAHShares(Context LoginContext) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetAHShares";
        String METHOD_NAME = "GetAHShares";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String strResult = "";
        String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        // This service takes "SessionID" with a capital S, unlike the "sessionID" used by the
        // watch-list methods.
        Request.addProperty("SessionID", AppGlobals.AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            // The raw reply is returned as well as parsed into the tables. After a failed parse
            // the caller still gets "", not this text.
            strResult = String.valueOf(response);
            // both tables are rebuilt and only replaced once the whole response is parsed
            Hashtable<String, String> newBlockTable = new Hashtable<>();
            Hashtable<String, String> newCacheTable = new Hashtable<>();
            String[] newArray = String.valueOf(response).split("~%~");
            for (String token : newArray) {
                // Limit -1 keeps trailing empty fields, so "A~:~" gives ["A", ""]. A record
                // without a "~:~" separator throws on arr[1]. An empty reply does the same,
                // because "" splits into one record. The catch then returns "" and the previous
                // blockTable and cacheTable stay in place.
                String[] arr = token.split("~:~", -1);
                String Key = arr[0];
                String Value = arr[1];
                newBlockTable.put(Key, Value);
                // cacheTable is the inverse of blockTable. With duplicate keys or values the later
                // record wins, so the tables can differ in size: "X~:~1~%~Y~:~1" gives blockTable
                // {X=1, Y=1} but cacheTable {1=Y}.
                newCacheTable.put(Value, Key);

            }
            AppGlobals.AppState.blockTable = newBlockTable;
            AppGlobals.AppState.cacheTable = newCacheTable;


        } catch (Exception objEX) {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetAHShares(LoginContext);
            }
            strResult = "";

        }
        return strResult;

    }

    public void GetAllHKStockTop20(Context LoginContext) {}
    //GetAllAShares
    public void GetAllAShares(Context LoginContext) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetAllAShares";
        String METHOD_NAME = "GetAllAShares";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        Request.addProperty("SessionID", AppGlobals.AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            // The list is cleared before parsing, so a failure partway through leaves only the
            // records read before the bad one. An empty reply leaves it empty, because "" splits
            // into one record with no second field.
            AppGlobals.AppState.checkedList.clear();

            String[] newArray = String.valueOf(response).split("~%~");
            for (String token : newArray) {
                String[] arr = token.split("~:~", -1);
                AShareEntry ashare = new AShareEntry();
                ashare.code = arr[0];
                ashare.name = arr[1];
                AppGlobals.AppState.checkedList.add(ashare);

            }


        } catch (Exception objEX) {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                // The method returns nothing either way. The outcome of this retry, like the first
                // attempt, is visible only through AppGlobals.AppState.checkedList.
                GetAllAShares(LoginContext);
            }


        }


    }
    //Attention
    public AttentionDetail GetAttentionDetail(Context LoginContext, String AttentionID){
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/getAttentionDetail";
        String METHOD_NAME = "getAttentionDetail";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String strResult="";
        String URL ="https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters
        AppGlobals.AppState.DeviceInfo dinfo = null;
        Request.addProperty("PoemsID",AppGlobals.AppState.memoText );
        Request.addProperty("sessionID",AppGlobals.AppState.keyCode );
        Request.addProperty("DeviceToken",dinfo.deviceToken.equals("")?dinfo.fallbackToken:dinfo.deviceToken);
        Request.addProperty("Channel", dinfo.deviceToken.equals("")?AppConstants.pushProvider: AppConstants.platformName);
        Request.addProperty("AppID", "1");
        Request.addProperty("attentionID", AttentionID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            AttentionDetail detail = new AttentionDetail();
            String[] arr = strResult.split("~%~")[0].split("~:~",-1);
            detail.title = arr[1];
            detail.content = arr[2];
            String[] ARR2 = arr[0].split(" ");
            detail.date = ARR2[0];
            detail.time = ARR2[1];
            if (AppUtils.checkSessionExpired(strResult)){
                return null;
            }
            return detail;
        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetAttentionDetail(LoginContext, AttentionID);
            }
            return null;

        }


    }
    //ForeignFutureQuoteRequest
    public void ForeignFutureQuoteRequest(Context LoginContext,String p_strContract){
        String SOAP_ACTION = "http://fats.poems.com.hk/ATrader/FFQuoteRequest";
        String METHOD_NAME = "FFQuoteRequest";
        String NAMESPACE = "http://fats.poems.com.hk/ATrader/";
        String strResult="";
        String URL ="https://fats.broker.example/FFATrader/FFRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("contract", p_strContract );
        Request.addProperty("UserID", AppGlobals.AppState.memoText);
        Request.addProperty("pwd", AppGlobals.AppState.jobId);
        Request.addProperty("nChannel", AppConstants.defaultId);
        Request.addProperty("SessionID", AppGlobals.AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            AppUtils.checkSessionExpired(strResult);
        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                ForeignFutureQuoteRequest(LoginContext,p_strContract);
            }

        }

    }
    //DeletePriceAlert
    public String DeletePriceAlert(Context LoginContext,String p_strRefNo){
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/DeletePriceAlert";
        String METHOD_NAME = "DeletePriceAlert";
        String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        String strResult="";
        String URL ="https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        //add parameters

        Request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        Request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        Request.addProperty("RefNo", p_strRefNo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(LoginContext,URL, 15000);
        try
        {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response= envelope.getResponse();
            strResult = String.valueOf(response);
            return strResult;

        }
        catch(Exception objEX)
        {
            objEX.printStackTrace();
            if (objEX instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return DeletePriceAlert(LoginContext,p_strRefNo);
            }
            // "-1" marks a failed call; a successful call returns whatever text the server sent.
            return "-1";

        }

    }

}
