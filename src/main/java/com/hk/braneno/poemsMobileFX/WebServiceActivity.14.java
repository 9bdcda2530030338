package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.ContractInfo;
import unnamed.IpoMarginInfo;
import unnamed.PaddedCode;
import unnamed.SoapTransportFactory;
import unnamed.CommodityItem;
import unnamed.OrderStatus;

/**
 * Each method sends one SOAP 1.1 call and parses its text result, splitting records on "~%~" and
 * fields on "~:~". Every call sends AppGlobals.AppState.isSaved and keyCode in the user and
 * session parameters. The calls do network I/O and may sleep, so on Android they must run off the
 * main thread.
 */
public class WebServiceActivity {

    /**
     * Returns null only when AppUtils.checkSessionExpired flags the response. Any other non-SSL
     * failure, including one malformed record, returns an empty list, so callers can tell the two
     * cases apart. Each record needs four numeric fields: an integer, a double and two floats.
     */
    public ArrayList<IpoMarginInfo> GetIPOMarginInfo(Context context, String stockCode){
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";
        final String METHOD_NAME = "getIPOMarginInfo";
        final String URL = "https://sats.broker.example/MobileAppWS/STOCKRM.asmx";
        // The action is the namespace followed by the method name. The trailing slash in NAMESPACE
        // is what separates them, e.g. ".../MobileAppWS/getIPOMarginInfo".
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<IpoMarginInfo> ipoMarginInfoArray = null;

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("PoemsID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.isSaved);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.keyCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("StockCode"); // Set Parameter Name
        pi.setValue(stockCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet mode makes ksoap2 write parameters in the namespace form that .asmx services
        // read.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            // Every request starts with an explicit UTF-8 XML declaration.
            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = (Object) soapEnvelope.getResponse();
            if(AppUtils.checkSessionExpired(String.valueOf(response))){
                return null;
            }
            String responseStr = String.valueOf(response);
            // Records are separated by "~%~" and fields by "~:~". Neither contains a regex
            // metacharacter, so split matches them literally. Example: "3~:~1.5~:~0.2~:~0.1" gives
            // a = 3, b = 1.5, c = 0.2f and d = 0.1f.
            String[] sourceArray = responseStr.split("~%~");

            ipoMarginInfoArray = new ArrayList<IpoMarginInfo>();
            IpoMarginInfo ipoMarginInfo;
            // There is no "anyType{}" or empty-record check here. A blank response splits into one
            // empty record, Integer.parseInt("") throws, and the result becomes an empty list
            // through the catch.
            for(String ipoInfoStr: sourceArray){
                ipoMarginInfo = new IpoMarginInfo();
                // Trailing empty fields are dropped, so a record with a blank last field has fewer
                // than four entries and throws on index 3.
                String[] sourceStrArray = ipoInfoStr.split("~:~");

                ipoMarginInfo.a = Integer.parseInt(sourceStrArray[0]);
                ipoMarginInfo.b = Double.parseDouble(sourceStrArray[1]);
                ipoMarginInfo.c = Float.parseFloat(sourceStrArray[2]);
                ipoMarginInfo.d = Float.parseFloat(sourceStrArray[3]);


                ipoMarginInfoArray.add(ipoMarginInfo);
            }

            return ipoMarginInfoArray;

        } catch (Exception e) {
            e.printStackTrace();
            // On an SSLException the method waits 500 ms and calls itself with the same arguments,
            // building a fresh request and transport. It does this again each time an SSLException
            // occurs.
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // Restores the interrupt flag that the catch cleared, so code further up can
                    // still see it; the retry still follows.
                    Thread.currentThread().interrupt();
                }
                return GetIPOMarginInfo(context, stockCode);
            }else{
                return new ArrayList<IpoMarginInfo>();
            }

        }

    }

    /**
     * Returns items with a and c taken from the first two fields of each record. Parsing stops at
     * the first "anyType{}" record and keeps the items read before it. On a non-SSL failure the
     * items parsed so far are returned, not an empty list.
     */
    public ArrayList<CommodityItem> GetLocalFutureCommodityList(Context context, String Exhange){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "GetCommodityList";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<CommodityItem> commodityItems = new ArrayList<CommodityItem>();

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.isSaved);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.keyCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.DEFAULT_ID);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strExch"); // Set Parameter Name
        pi.setValue(Exhange);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = (Object) soapEnvelope.getResponse();
            String responseStr = String.valueOf(response);
            String[] sourceArray = responseStr.split("~%~");

            for(String commodityStr: sourceArray){
                if(commodityStr.equals("anyType{}")){
                    return commodityItems;
                }

                // Empty records come from an empty response or a leading separator, and are
                // skipped.
                if(commodityStr.equals(""))
                    continue;

                // Without a limit, split drops trailing empty fields, so a record with an empty
                // second field throws on index 1.
                String[] sourceStrArray = commodityStr.split("~:~");
                CommodityItem commodityItem = new CommodityItem();
                commodityItem.a = sourceStrArray[0];
                commodityItem.c = sourceStrArray[1];

                commodityItems.add(commodityItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureCommodityList(context, Exhange);
            }
        }

        return commodityItems;
    }

    /**
     * Returns the first non-empty record as a ContractInfo with a, o, r, n, u and v set. An
     * "anyType{}" record before any data gives an empty ContractInfo. A response with no usable
     * record, or a non-SSL failure, gives null, so callers must handle both results.
     */
    public ContractInfo GetLocalFutureContractCode(Context context, String Exhange, String Commodity, String Type, PaddedCode ExpiryDate, String Price){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "GetContractCode";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ContractInfo contractInfo = null;
        ArrayList<CommodityItem> commodityItems = new ArrayList<CommodityItem>();

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.isSaved);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.keyCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.DEFAULT_ID);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strExch"); // Set Parameter Name
        pi.setValue(Exhange);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strCommodityCode"); // Set Parameter Name
        pi.setValue(Commodity);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strContractType"); // Set Parameter Name
        pi.setValue(Type);
        pi.setType(String.class);
        Request.addProperty(pi);

        // Year and month are added as plain values rather than through a PropertyInfo, so no type
        // is set on them here.
        Request.addProperty("nYear", ExpiryDate.primary);

        Request.addProperty("nMonth", ExpiryDate.secondary);

        pi = new PropertyInfo();
        pi.setName("dStrikePrice"); // Set Parameter Name
        pi.setValue(Price);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = (Object) soapEnvelope.getResponse();
            String responseStr = String.valueOf(response);
            String[] sourceArray = responseStr.split("~%~");

            for(String commodityStr: sourceArray){
                // An "anyType{}" record ends the search even if real records follow it.
                if(commodityStr.equals("anyType{}")){
                    return new ContractInfo();
                }

                if(commodityStr.equals(""))
                    continue;

                // the first non-empty record is the result
                String[] sourceStrArray = commodityStr.split("~:~",-1);
                contractInfo = new ContractInfo();
                contractInfo.a = sourceStrArray[0];
                contractInfo.o = sourceStrArray[1];
                // Same doubled-backslash path as in the detail lookup; field 2 "X" gives
                // \\RealTime\\HKFEFeed\\X.
                contractInfo.r = "\\\\RealTime\\\\HKFEFeed\\\\" + sourceStrArray[2].toString();
                contractInfo.n = sourceStrArray[3];
                contractInfo.u = sourceStrArray[4];
                // Only these two exact names switch to the MAINIndex path.
                if(!sourceStrArray[5].equals("HSI_INDEX") && !sourceStrArray[5].equals("HHI_INDEX")){
                    contractInfo.v = "\\\\RealTime\\\\HKFEFeed\\\\" + sourceStrArray[5].toString();
                }else{
                    contractInfo.v = "\\\\RealTime\\\\MAINIndex\\\\" + sourceStrArray[5].toString();
                }
                return contractInfo;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureContractCode(context, Exhange, Commodity, Type, ExpiryDate, Price);
            }
        }

        return null;
    }

    /**
     * Fills the caller's ContractInfo in place and returns that same object; only its field a is
     * sent to the server. If parsing fails partway, the caller's object keeps whatever fields were
     * already set, while a new empty ContractInfo is returned. The first record of any response
     * must hold at least 12 fields.
     */
    public ContractInfo GetLocalFutureContractDetailFromContractCode(Context context, ContractInfo contractInfo){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "GetContractDetailFromContractCode";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.isSaved);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.keyCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.DEFAULT_ID);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strContractCode"); // Set Parameter Name
        pi.setValue(contractInfo.a);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = (Object) soapEnvelope.getResponse();
            String responseStr = String.valueOf(response);

            // only the first record of the response is read
            String[] sourceStrArray = responseStr.split("~%~")[0].split("~:~",-1);
            contractInfo.a = sourceStrArray[0];
            contractInfo.K = sourceStrArray[1];
            contractInfo.w = sourceStrArray[2];
            contractInfo.D = sourceStrArray[3];
            // the third-last character of the contract code; when it is "W", the last two characters go into the expiry
            String tempCode = contractInfo.a.substring(contractInfo.a.length() - 3, contractInfo.a.length() - 2);
            if(tempCode.equals("W")){
                String tempExpCode = contractInfo.a.substring(contractInfo.a.length() - 2, contractInfo.a.length());
                contractInfo.B = new PaddedCode(sourceStrArray[4], sourceStrArray[5], tempExpCode);
            }else {
                contractInfo.B = new PaddedCode(sourceStrArray[4], sourceStrArray[5], "00");
            }
            contractInfo.x = sourceStrArray[6];
            // Field 7 is written to both f and o.
            contractInfo.f = contractInfo.o = sourceStrArray[7];
            // The Java literal holds doubled backslashes, so a field 8 of "X" gives
            // \\RealTime\\HKFEFeed\\X.
            contractInfo.r = "\\\\RealTime\\\\HKFEFeed\\\\" + sourceStrArray[8].toString();
            contractInfo.n = sourceStrArray[9];
            contractInfo.u = sourceStrArray[10];
            // Only these two exact names go under the MAINIndex path. Every other value, including
            // an empty one, goes under HKFEFeed.
            if(!sourceStrArray[11].equals("HSI_INDEX") && !sourceStrArray[11].equals("HHI_INDEX")){
                contractInfo.v = "\\\\RealTime\\\\HKFEFeed\\\\" + sourceStrArray[11].toString();
            }else{
                contractInfo.v = "\\\\RealTime\\\\MAINIndex\\\\" + sourceStrArray[11].toString();
            }

            return contractInfo;

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureContractDetailFromContractCode(context, contractInfo);
            }
        }

        return new ContractInfo();
    }

    /**
     * Keeps the first field of each non-empty record. Unlike the other list calls, no "anyType{}"
     * record is filtered out here. On a non-SSL failure the exchanges read so far are returned.
     */
    public ArrayList<String> GetLocalFutureExhangeList(Context context){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "GetExchList";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<String> futureExchangeList = new ArrayList<String>();

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.isSaved);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.keyCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.DEFAULT_ID);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = (Object) soapEnvelope.getResponse();
            String responseStr = String.valueOf(response);
            String[] sourceArray = responseStr.split("~%~");

            for(String commodityStr: sourceArray){
                if(commodityStr.equals(""))
                    continue;

                String[] sourceStrArray = commodityStr.split("~:~");
                String futureExchange = sourceStrArray[0];

                futureExchangeList.add(futureExchange);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureExhangeList(context);
            }
        }

        return futureExchangeList;
    }

    /**
     * Each record needs three fields, which go into a PaddedCode in that order. It stops and skips
     * records the same way as GetLocalFutureCommodityList and returns a partial list on a non-SSL
     * failure.
     */
    public ArrayList<PaddedCode> GetLocalFutureExpiryDateList(Context context, String exhange, String commodityCode, String commodityType){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "GetExpiryDateList";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<PaddedCode> expiryDateList = new ArrayList<PaddedCode>();

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.isSaved);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.keyCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.DEFAULT_ID);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strExch"); // Set Parameter Name
        pi.setValue(exhange);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strCommodityCode"); // Set Parameter Name
        pi.setValue(commodityCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strContractType"); // Set Parameter Name
        pi.setValue(commodityType);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = (Object) soapEnvelope.getResponse();
            String responseStr = String.valueOf(response);

            String[] sourceArray = responseStr.split("~%~");

            for(String expiryDateStr: sourceArray){
                // Items collected before an "anyType{}" record are kept; records after it are not
                // read.
                if(expiryDateStr.equals("anyType{}")){
                    return expiryDateList;
                }

                if(expiryDateStr.equals(""))
                    continue;

                String[] sourceStrArray = expiryDateStr.split("~:~");
                PaddedCode expiryDate = new PaddedCode(sourceStrArray[0], sourceStrArray[1], sourceStrArray[2]);

                expiryDateList.add(expiryDate);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureExpiryDateList(context, exhange, commodityCode, commodityType);
            }
        }

        return expiryDateList;
    }

    /**
     * The service parameters map as follows: nMode carries tradeSide, nOrder carries lRefNo, and
     * lRefNo carries szSystemNo. A null response gives an empty list. Any non-SSL failure also
     * gives an empty list, even if earlier records parsed. Each record needs at least 20 fields.
     */
    public ArrayList<OrderStatus> GetLocalFutureOrderStatus(Context context, Integer nView, Integer tradeSide, Integer lRefNo, String szSystemNo){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "RecoverOrders_Apps";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<OrderStatus> futureOrderStatusList = null;

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("accode"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.rateText);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.isSaved);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.keyCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.DEFAULT_ID);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nView"); // Set Parameter Name
        pi.setValue(nView);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nMode"); // Set Parameter Name
        pi.setValue(tradeSide);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nOrder"); // Set Parameter Name
        pi.setValue(lRefNo);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("lRefNo"); // Set Parameter Name
        pi.setValue(szSystemNo);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = (Object) soapEnvelope.getResponse();
            futureOrderStatusList = new ArrayList<OrderStatus>();
            // String.valueOf turns a null response into "null". A missing result and a literal
            // "null" string therefore both give an empty list.
            if(!String.valueOf(response).equals("null")) {
                String responseStr = String.valueOf(response);
                String[] sourceArray = responseStr.split("~%~");

                for (String orderStatusStr : sourceArray) {
                    // Without a limit, split drops trailing empty fields. A record whose last
                    // fields are blank then has fewer than 20 entries, the read of index 19
                    // throws, and the catch empties the whole list.
                    String[] sourceStrArray = orderStatusStr.split("~:~");
                    OrderStatus futureOrderStatus = new OrderStatus();
                    futureOrderStatus.c = sourceStrArray[0];
                    futureOrderStatus.d = Integer.valueOf(sourceStrArray[1]);
                    // Only 1 maps to buyCode; every other value, including 0 or 2, maps to
                    // sellCode.
                    futureOrderStatus.e = (futureOrderStatus.d == 1) ? AppConstants.TradeSideCode.buyCode : AppConstants.TradeSideCode.sellCode;
                    futureOrderStatus.f = sourceStrArray[2];
                    futureOrderStatus.g = sourceStrArray[3];
                    futureOrderStatus.h = sourceStrArray[4];
                    Double tempPrice = Double.valueOf(futureOrderStatus.g);
                    Double tempStop = Double.valueOf(futureOrderStatus.h);
                    // Example: price "23150.5" and stop "23100" give 50.5, stored as "51".
                    // Math.round rounds halves upward, so -50.5 gives "-50". A non-numeric price
                    // or stop throws and empties the list.
                    Double tempSLSpread = tempPrice - tempStop;
                    futureOrderStatus.i = String.valueOf(Math.round(tempSLSpread));
                    futureOrderStatus.j = sourceStrArray[5];
                    futureOrderStatus.k = sourceStrArray[6];
                    // A status code not listed below leaves l as the empty string.
                    String temp_k = "";
                    if (futureOrderStatus.k.equals("RJ")) {
                        temp_k = context.getString(R.string.status_rj_zh);
                    } else if (futureOrderStatus.k.equals("OP")) {
                        temp_k = context.getString(R.string.status_op_zh);
                    } else if (futureOrderStatus.k.equals("OS")) {
                        temp_k = context.getString(R.string.status_os_zh);
                    } else if (futureOrderStatus.k.equals("PA")) {
                        temp_k = context.getString(R.string.status_pa_zh);
                    } else if (futureOrderStatus.k.equals("PW")) {
                        temp_k = context.getString(R.string.status_pw_zh);
                    } else if (futureOrderStatus.k.equals("DN")) {
                        temp_k = context.getString(R.string.status_dn_zh);
                    } else if (futureOrderStatus.k.equals("WD")) {
                        temp_k = context.getString(R.string.status_wd_zh);
                    } else if (futureOrderStatus.k.equals("PD")) {
                        temp_k = context.getString(R.string.status_pd_zh);
                    } else if (futureOrderStatus.k.equals("SO")) {
                        temp_k = context.getString(R.string.status_so_zh);
                    }
                    futureOrderStatus.l = temp_k;
                    futureOrderStatus.m = sourceStrArray[7];
                    futureOrderStatus.n = new PaddedCode(sourceStrArray[8], sourceStrArray[9]);
                    futureOrderStatus.o = sourceStrArray[10];
                    futureOrderStatus.p = sourceStrArray[11];
                    futureOrderStatus.a = sourceStrArray[12];
                    futureOrderStatus.b = sourceStrArray[13];
                    futureOrderStatus.s = sourceStrArray[14];
                    futureOrderStatus.t = sourceStrArray[15];
                    // A field 16 of exactly "0" is shown as "--"; any other text is kept as is.
                    futureOrderStatus.u = sourceStrArray[16].equals("0") ? "--" : sourceStrArray[16];
                    futureOrderStatus.q = sourceStrArray[17];
                    futureOrderStatus.r = sourceStrArray[18];
                    // Only exactly "T" counts as true; "t", "Y" or a blank give false.
                    futureOrderStatus.w = ((sourceStrArray[19]).equals("T")) ? true : false;

                    futureOrderStatusList.add(futureOrderStatus);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureOrderStatus(context, nView, tradeSide, lRefNo, szSystemNo);
            }else{
                // This replaces any partly filled list, so a failure on any one record discards
                // every record already parsed.
                futureOrderStatusList = new ArrayList<OrderStatus>();
            }

        }

        return futureOrderStatusList;
    }

    /**
     * Sends the same request as GetLocalFutureOrderStatus and parses it the same way, but also
     * reads field 20 into y. Each record therefore needs at least 21 fields, or the whole list is
     * emptied through the catch.
     */
    public ArrayList<OrderStatus> GetLocalFutureOrderStatus_AHFT(Context context, Integer nView, Integer tradeSide, Integer lRefNo, String szSystemNo){
        final String NAMESPACE = "http://fats.trader.example/ATrader/";
        final String METHOD_NAME = "RecoverOrders_Apps";
        final String URL = "https://fats.broker.example/ATrader_Apps_v2/RM.asmx";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
        ArrayList<OrderStatus> futureOrderStatusList = null;

        PropertyInfo pi ;
        pi = new PropertyInfo();
        pi.setName("accode"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.rateText);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("UserID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.isSaved);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sessionID"); // Set Parameter Name
        pi.setValue(AppGlobals.AppState.keyCode);
        pi.setType(String.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nChannel"); // Set Parameter Name
        pi.setValue(AppConstants.DEFAULT_ID);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nView"); // Set Parameter Name
        pi.setValue(nView);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nMode"); // Set Parameter Name
        pi.setValue(tradeSide);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("nOrder"); // Set Parameter Name
        pi.setValue(lRefNo);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("lRefNo"); // Set Parameter Name
        pi.setValue(szSystemNo);
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE transport = SoapTransportFactory.createTransport(context, URL, 15000);
        try {

            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.call(SOAP_ACTION, soapEnvelope);
            Object response = (Object) soapEnvelope.getResponse();
            futureOrderStatusList = new ArrayList<OrderStatus>();
            if(!String.valueOf(response).equals("null")) {
                String responseStr = String.valueOf(response);
                String[] sourceArray = responseStr.split("~%~");

                for (String orderStatusStr : sourceArray) {
                    String[] sourceStrArray = orderStatusStr.split("~:~");
                    OrderStatus futureOrderStatus = new OrderStatus();
                    futureOrderStatus.c = sourceStrArray[0];
                    futureOrderStatus.d = Integer.valueOf(sourceStrArray[1]);
                    futureOrderStatus.e = (futureOrderStatus.d == 1) ? AppConstants.TradeSideCode.buyCode : AppConstants.TradeSideCode.sellCode;
                    futureOrderStatus.f = sourceStrArray[2];
                    futureOrderStatus.g = sourceStrArray[3];
                    futureOrderStatus.h = sourceStrArray[4];
                    Double tempPrice = Double.valueOf(futureOrderStatus.g);
                    Double tempStop = Double.valueOf(futureOrderStatus.h);
                    Double tempSLSpread = tempPrice - tempStop;
                    futureOrderStatus.i = String.valueOf(Math.round(tempSLSpread));
                    futureOrderStatus.j = sourceStrArray[5];
                    futureOrderStatus.k = sourceStrArray[6];
                    String temp_k = "";
                    if (futureOrderStatus.k.equals("RJ")) {
                        temp_k = context.getString(R.string.status_rj_zh);
                    } else if (futureOrderStatus.k.equals("OP")) {
                        temp_k = context.getString(R.string.status_op_zh);
                    } else if (futureOrderStatus.k.equals("OS")) {
                        temp_k = context.getString(R.string.status_os_zh);
                    } else if (futureOrderStatus.k.equals("PA")) {
                        temp_k = context.getString(R.string.status_pa_zh);
                    } else if (futureOrderStatus.k.equals("PW")) {
                        temp_k = context.getString(R.string.status_pw_zh);
                    } else if (futureOrderStatus.k.equals("DN")) {
                        temp_k = context.getString(R.string.status_dn_zh);
                    } else if (futureOrderStatus.k.equals("WD")) {
                        temp_k = context.getString(R.string.status_wd_zh);
                    } else if (futureOrderStatus.k.equals("PD")) {
                        temp_k = context.getString(R.string.status_pd_zh);
                    } else if (futureOrderStatus.k.equals("SO")) {
                        temp_k = context.getString(R.string.status_so_zh);
                    }
                    futureOrderStatus.l = temp_k;
                    futureOrderStatus.m = sourceStrArray[7];
                    futureOrderStatus.n = new PaddedCode(sourceStrArray[8], sourceStrArray[9]);
                    futureOrderStatus.o = sourceStrArray[10];
                    futureOrderStatus.p = sourceStrArray[11];
                    futureOrderStatus.a = sourceStrArray[12];
                    futureOrderStatus.b = sourceStrArray[13];
                    futureOrderStatus.s = sourceStrArray[14];
                    futureOrderStatus.t = sourceStrArray[15];
                    futureOrderStatus.u = sourceStrArray[16].equals("0") ? "--" : sourceStrArray[16];
                    futureOrderStatus.q = sourceStrArray[17];
                    futureOrderStatus.r = sourceStrArray[18];
                    futureOrderStatus.w = ((sourceStrArray[19]).equals("T")) ? true : false;
                    // As with w, only exactly "T" gives true.
                    futureOrderStatus.y = ((sourceStrArray[20]).equals("T")) ? true : false;


                    futureOrderStatusList.add(futureOrderStatus);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetLocalFutureOrderStatus_AHFT(context, nView, tradeSide, lRefNo, szSystemNo);
            }else{
                futureOrderStatusList = new ArrayList<OrderStatus>();
            }
        }

        return futureOrderStatusList;
    }

}
