package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import unnamed.AttentionDetail;
import unnamed.OrderStatusItem;
import unnamed.SoapTransportFactory;
import unnamed.SpreadTableEntry;
import unnamed.StockInfo;

/**
 * Blocking SOAP calls to one ASMX endpoint. Replies are records separated by "~%~", with fields
 * inside each record separated by "~:~". ksoap2's call() is synchronous, so these methods must run
 * off the Android main thread.
 */
public class WebServiceActivity {

    public StockInfo GetPhillipMartStockInfoByStockCode(Context context, String strStockCode) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetPhillipMartStockInfoByStockCode";
        String METHOD_NAME = "GetPhillipMartStockInfoByStockCode";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("StockCode", strStockCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 serialize parameters the way an ASP.NET web service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            // Sends an explicit UTF-8 XML declaration ahead of the request body.
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            String strResponse = String.valueOf(response);

            if (AppUtils.checkSessionExpired(strResponse)){
                return null;
            }

            if(AppUtils.checkServiceNotAvailable(strResponse)) {
                return null;
            }

            String[] strLine = strResponse.split("~%~");

            StockInfo stockInfo = new StockInfo();
            // The -1 limit keeps trailing empty fields, so indices 17, 19 and 20 exist even when
            // blank. A record with fewer than 21 fields still throws, and the call returns an
            // empty StockInfo.
            String[] strElement = strLine[0].split("~:~", -1);
            stockInfo.a = strElement[0];
            // Field 17 wins when it is non-empty; otherwise the value falls back to field 5.
            stockInfo.c = strElement[17].equals("") ? strElement[5] : strElement[17];
            stockInfo.d = strElement[5];
            stockInfo.C = strElement[4];
            stockInfo.y = strElement[8];
            stockInfo.B = strElement[19];
            stockInfo.F = strElement[20];
            return stockInfo;
        }
        catch (Exception e){
            e.printStackTrace();
            // An SSLException waits 500 ms and calls this method again with the same arguments.
            // There is no counter, so it repeats for as long as that exception recurs. Other
            // exceptions return an empty StockInfo, unlike the null returned for an expired
            // session or an unavailable service.
            if (e instanceof javax.net.ssl.SSLException){
                // Restores the interrupt flag so code further up can still see it; the retry below
                // runs regardless.
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetPhillipMartStockInfoByStockCode(context, strStockCode);
            }
            return new StockInfo();
        }
    }

    public ArrayList<String> GetPhillipMartTradingStock(Context context) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetPhillipMartTradingStock";
        String METHOD_NAME = "GetPhillipMartTradingStock";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            String strResponse = String.valueOf(response);

            if (AppUtils.checkSessionExpired(strResponse)){
                return null;
            }

            if(AppUtils.checkServiceNotAvailable(strResponse)) {
                return null;
            }

            String[] strLine = strResponse.split("~%~");

            ArrayList<String> tradingStock = new ArrayList<>();

            for(String aStrLine : strLine){
                tradingStock.add(aStrLine);
            }

            return tradingStock;

        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetPhillipMartTradingStock(context);
            }
            return new ArrayList<>();
        }
    }

    public void GetPhillipMartVisibleToPublic(Context context) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetPhillipMartVisibleToPublic";
        String METHOD_NAME = "GetPhillipMartVisibleToPublic";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            String strResponse = String.valueOf(response);

            if (AppUtils.checkSessionExpired(strResponse))
            {
                return;
            }

            if(AppUtils.checkServiceNotAvailable(strResponse)) {
                return;
            }

            // Only the exact reply "T" sets true; any other reply that passes the checks above
            // sets false. An expired session, an unavailable service or an exception leaves the
            // current value unchanged.
            AppGlobals.AppState.accountInfo.isVerified = strResponse.equals("T");

        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                // The retry's outcome is not reported; the method returns nothing either way.
                GetPhillipMartVisibleToPublic(context);
            }
        }
    }

    public String GetStockDelayPrice(Context context, String strStockCode) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetStockDelayPrice";
        String METHOD_NAME = "GetStockDelayPrice";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("StockCode", strStockCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            // No session or availability check here: the raw reply goes to the caller. "-1" is
            // returned only for exceptions other than SSLException.
            return String.valueOf(response);

        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetStockDelayPrice(context, strStockCode);
            }
            return "-1";
        }
    }

    public Boolean GetSpreadTableByType(Context context) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetSpreadTableByType";
        String METHOD_NAME = "GetSpreadTableByType";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("Channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            // Only an expired session is checked. An unavailable-service reply is parsed like data
            // and will usually fail on the field indices below.
            if (AppUtils.checkSessionExpired(String.valueOf(response))){
                return false;
            }

            String[] strLine = String.valueOf(response).split("~%~");

            ArrayList<SpreadTableEntry> arrSpread = new ArrayList<>();

            for(String s : strLine){
                SpreadTableEntry entry = new SpreadTableEntry();
                String[] strElement = s.split("~:~");
                entry.a = strElement[0];
                entry.b = AppUtils.isDouble(strElement[1]) ? Double.valueOf(strElement[1]) : 0;
                entry.c = AppUtils.isDouble(strElement[2]) ? Double.valueOf(strElement[2]) : 0;
                // A non-numeric field 3 defaults to 0.01, while fields 1 and 2 default to 0.
                entry.d = AppUtils.isDouble(strElement[3]) ? Double.valueOf(strElement[3]) : 0.01;
                arrSpread.add(entry);
            }

            // The global table is replaced only after every record has parsed. If any record
            // throws, the previous table stays and the method returns false.
            AppGlobals.AppState.spreadTable = arrSpread;

            return true;
        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetSpreadTableByType(context);
            }
        }
        return false;
    }

    //<editor-fold desc="Attention">

    public ArrayList<AttentionDetail> GetPublicAttentionList(Context context) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/getPublicAttentionList";
        String METHOD_NAME = "getPublicAttentionList";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        // When deviceToken is empty, the fallback token is sent; the channel below tests the same
        // condition so token and channel always stay paired.
        request.addProperty("DeviceToken", !AppGlobals.AppState.DeviceInfo.deviceToken.equals("") ? AppGlobals.AppState.DeviceInfo.deviceToken : AppGlobals.AppState.DeviceInfo.fallbackToken);
        request.addProperty("Channel", !AppGlobals.AppState.DeviceInfo.deviceToken.equals("") ? AppConstants.platformName : AppConstants.pushProvider);
        request.addProperty("AppID", "1");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.getResponse();

            String strResponse = String.valueOf(response);

            if (AppUtils.checkSessionExpired(strResponse)) {
                return null;
            }

            ArrayList<AttentionDetail> attentionList = new ArrayList<>();

            String[] strLine = String.valueOf(response).split("~%~");

            for (String aStrLine : strLine) {
                AttentionDetail detail = new AttentionDetail();
                String[] strElement = aStrLine.split("~:~", -1);
                detail.e = strElement[0];
                detail.a = strElement[1];
                // Field 2 must contain a space, or index 1 throws and the whole list is lost to
                // the catch block, which returns null.
                String[] dateElement = strElement[2].split(" ");
                detail.b = dateElement[0];
                detail.c = dateElement[1];
                attentionList.add(detail);
            }

            return attentionList;
        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetPublicAttentionList(context);
            }
        }

        return null;
    }

    public AttentionDetail GetPublicAttentionDetail(Context context, String attentionID) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/getPublicAttentionDetail";
        String METHOD_NAME = "getPublicAttentionDetail";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("DeviceToken", !AppGlobals.AppState.DeviceInfo.deviceToken.equals("") ? AppGlobals.AppState.DeviceInfo.deviceToken : AppGlobals.AppState.DeviceInfo.fallbackToken);
        request.addProperty("Channel", !AppGlobals.AppState.DeviceInfo.deviceToken.equals("") ? AppConstants.platformName : AppConstants.pushProvider);
        request.addProperty("AppID", "1");
        request.addProperty("attentionID", attentionID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.getResponse();

            String strResponse = String.valueOf(response);

            AttentionDetail detail = new AttentionDetail();
            String[] recordSplit = strResponse.split("~%~");
            String[] strElement = recordSplit[0].split("~:~", -1);
            detail.a = strElement[1];
            detail.d = strElement[2];
            // Field 0 must contain a space, e.g. "X Y" gives b = "X", c = "Y"; without one, index
            // 1 throws. This layout differs from the list call, where the split field is index 2.
            String[] dateElement = strElement[0].split(" ");
            detail.b = dateElement[0];
            detail.c = dateElement[1];

            // The session check runs only after parsing. An expired-session reply that lacks three
            // fields or a space in field 0 throws first and reaches the catch block, which also
            // yields null.
            return AppUtils.checkSessionExpired(strResponse) ? null : detail;
        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetPublicAttentionDetail(context, attentionID);
            }
        }
        return null;
    }

    // </editor-fold>

    // <editor-fold desc="Order status">
    public ArrayList<OrderStatusItem> GetPhillipMartOrderStatus(Context context, Integer intSortColumn, Integer intSortDirection) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetPhillipMartOrderStatus_App";
        String METHOD_NAME = "GetPhillipMartOrderStatus_App";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("sortColumn", intSortColumn);
        request.addProperty("sortOrder", intSortDirection);
        request.addProperty("language", AppGlobals.AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            String strResponse = String.valueOf(response);

            if (AppUtils.checkSessionExpired(strResponse)){
                return null;
            }

            ArrayList<OrderStatusItem> orderStatusList = new ArrayList<>();

            // String.valueOf turns a null response into the text "null"; that case gives an empty
            // list, not null.
            if(!String.valueOf(response).equals("null")) {
                String[] strLine = String.valueOf(response).split("~%~");

                for (String aStrLine : strLine) {
                    // Split without -1 drops trailing empty fields, so a record must have a
                    // non-empty field at index 31. Otherwise the index throws and the call returns
                    // an empty list instead of a partial one.
                    String[] strElement = aStrLine.split("~:~");
                    OrderStatusItem orderStatus = new OrderStatusItem();
                    orderStatus.b = strElement[0];
                    orderStatus.a = strElement[15];
                    // Uppercases the code, strips every "X" and ".HK", then round-trips through
                    // Integer to drop leading zeros, e.g. "00700.HK" becomes "700". A code that is
                    // not numeric after stripping throws, and the whole list is lost to the catch
                    // block.
                    orderStatus.c = Integer.valueOf(strElement[1].toUpperCase().replace("X", "").replace(".HK", "")).toString();
                    orderStatus.p = strElement[1];
                    // For "EN" the name always comes from field 13. For any other value, field 2
                    // is used unless it is empty.
                    if (AppGlobals.AppState.versionCode.equals("EN")) {
                        orderStatus.d = strElement[13];
                    } else {
                        orderStatus.d = strElement[2].equals("") ? strElement[13] : strElement[2];
                    }
                    orderStatus.m = strElement[5];
                    orderStatus.e = Integer.valueOf(strElement[6]);
                    // Only a value of 1 maps to buy; every other value, including 0, maps to sell.
                    orderStatus.f = orderStatus.e == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                    orderStatus.g = strElement[7];
                    orderStatus.h = AppUtils.formatIntegerString(strElement[18]);
                    orderStatus.i = AppUtils.formatIntegerString(strElement[9]);
                    orderStatus.k = AppUtils.formatIntegerString(strElement[8]);
                    orderStatus.l = strElement[20];
                    // Maps the status in field 5 to a display string; codes not listed here give
                    // an empty string.
                    orderStatus.o = orderStatus.m.equals("RJ") ? context.getString(R.string.status_rj_zh) : orderStatus.m.equals("OP") ? context.getString(R.string.status_op_zh) :
                                    orderStatus.m.equals("OR") ? context.getString(R.string.status_or_zh) : orderStatus.m.equals("OS") ? context.getString(R.string.status_os_zh) :
                                    orderStatus.m.equals("PA") ? context.getString(R.string.status_pa_zh) : orderStatus.m.equals("PW") ? context.getString(R.string.status_pw_zh) :
                                    orderStatus.m.equals("DN") ? context.getString(R.string.status_dn_zh) : orderStatus.m.equals("WD") ? context.getString(R.string.status_wd_zh) :
                                    orderStatus.m.equals("WP") ? context.getString(R.string.status_wp_zh) : orderStatus.m.equals("PD") ? context.getString(R.string.status_pd_zh) :
                                    orderStatus.m.equals("SO") ? context.getString(R.string.status_so_zh) : orderStatus.m.equals("PE") ? context.getString(R.string.status_pe) : "";
                    orderStatus.r = strElement[11];
                    orderStatus.s = strElement[12];
                    // A value that is not positive is shown as "--".
                    orderStatus.t = AppUtils.isPositiveNumber(strElement[14]) ? strElement[14] : "--";
                    orderStatus.w = true;
                    orderStatus.n = strElement[31];

                    orderStatusList.add(orderStatus);
                }
            }

            return orderStatusList;

        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetPhillipMartOrderStatus(context, intSortColumn, intSortDirection);
            }
        }
        return new ArrayList<>();
    }

    /**
     * The same record type as the order list, but with a different field layout: the name falls
     * back to index 21 and the status is read from index 7.
     */
    public ArrayList<OrderStatusItem> GetPhillipMartOrderStatusDetails(Context context, String strPEPS_REF) {
        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetPhillipMartOrderStatusDetails_App";
        String METHOD_NAME = "GetPhillipMartOrderStatusDetails_App";

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("ref_no", strPEPS_REF);
        request.addProperty("market", "HK");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response= envelope.getResponse();

            String strResponse = String.valueOf(response);

            // Null means the session has expired; an empty list means there was no data or an
            // exception occurred.
            if (AppUtils.checkSessionExpired(strResponse)){
                return null;
            }

            ArrayList<OrderStatusItem> orderStatusList = new ArrayList<>();

            if(!String.valueOf(response).equals("null")) {
                String[] strLine = String.valueOf(response).split("~%~");

                for (String aStrLine : strLine) {
                    // Split without -1 drops trailing empty fields, so each record needs a
                    // non-empty field at index 22.
                    String[] strElement = aStrLine.split("~:~");
                    OrderStatusItem orderStatus = new OrderStatusItem();
                    orderStatus.b = strElement[0];
                    orderStatus.c = strElement[1];
                    if (AppGlobals.AppState.versionCode.equals("EN")) {
                        orderStatus.d = strElement[21];
                    } else {
                        orderStatus.d = strElement[2].equals("") ? strElement[21] : strElement[2];
                    }
                    orderStatus.m = strElement[7];
                    orderStatus.e = Integer.valueOf(strElement[5]);
                    orderStatus.f = orderStatus.e == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                    orderStatus.l = strElement[13];
                    orderStatus.g = strElement[8];
                    orderStatus.h = AppUtils.formatIntegerString(strElement[4]);
                    orderStatus.i = AppUtils.formatIntegerString(strElement[10]);
                    orderStatus.j = AppUtils.formatIntegerString(strElement[19]);
                    // Field 4 minus field 18, rounded to a whole number before formatting, e.g.
                    // 1000 - 400.0 gives "600". Both fields must parse as doubles, or the whole
                    // list falls to the catch block.
                    Double exeQty = (Double.valueOf(strElement[4]) - Double.valueOf(strElement[18]));
                    orderStatus.k = AppUtils.formatIntegerString(String.valueOf(Math.round(exeQty)));
                    orderStatus.o = orderStatus.m.equals("RJ") ? context.getString(R.string.status_rj_zh) : orderStatus.m.equals("OP") ? context.getString(R.string.status_op_zh) :
                                    orderStatus.m.equals("OR") ? context.getString(R.string.status_or_zh) : orderStatus.m.equals("OS") ? context.getString(R.string.status_os_zh) :
                                    orderStatus.m.equals("PA") ? context.getString(R.string.status_pa_zh) : orderStatus.m.equals("PW") ? context.getString(R.string.status_pw_zh) :
                                    orderStatus.m.equals("DN") ? context.getString(R.string.status_dn_zh) : orderStatus.m.equals("WD") ? context.getString(R.string.status_wd_zh) :
                                    orderStatus.m.equals("WP") ? context.getString(R.string.status_wp_zh) : orderStatus.m.equals("PD") ? context.getString(R.string.status_pd_zh) :
                                    orderStatus.m.equals("SO") ? context.getString(R.string.status_so_zh) : orderStatus.m.equals("PE") ? context.getString(R.string.status_pe) : "";
                    orderStatus.r = strElement[11];
                    orderStatus.s = strElement[12];
                    orderStatus.u = strElement[22];
                    // Any status other than "DONE" takes the price from field 20, and "DONE" takes
                    // it from field 9. A value that is not positive is shown as "--".
                    if(!orderStatus.u.equals("DONE")) {
                        orderStatus.t = AppUtils.isPositiveNumber(strElement[20]) ? strElement[20] : "--";
                    }
                    else{
                        orderStatus.t =  AppUtils.isPositiveNumber(strElement[9]) ? strElement[9] : "--";
                    }
                    orderStatus.w = true;

                    orderStatusList.add(orderStatus);
                }
            }

            return orderStatusList;

        }
        catch (Exception e){
            e.printStackTrace();
            if (e instanceof javax.net.ssl.SSLException){
                try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); Thread.currentThread().interrupt(); }
                return GetPhillipMartOrderStatusDetails(context, strPEPS_REF);
            }
        }
        return new ArrayList<>();
    }
    //</editor-fold>
}
