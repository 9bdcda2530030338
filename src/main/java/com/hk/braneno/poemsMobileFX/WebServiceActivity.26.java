package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import org.apache.http.util.TextUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.OpenPositionList;
import unnamed.PhillipMartBalance;
import unnamed.BalanceInfo;
import unnamed.FutureOptionChainEntry;
import unnamed.BalanceRow;
import unnamed.PaddedCode;
import unnamed.WatchList;
import unnamed.SoapTransportFactory;
import unnamed.FutureOpenPositionRecord;
import unnamed.DateMarshaller;

/**
 * Every request method follows one pattern: it builds a SOAP 1.1 request from session values in
 * AppGlobals.AppState, calls the service, and parses a delimited string response. On SSLException
 * it waits 500 ms and calls itself again with the same arguments. Any other exception gives an
 * empty fallback value, and the exception is printed rather than thrown.
 */
public class WebServiceActivity {

    public ArrayList<HashMap<String, String>> getLocalFutureChartData(Context context, String str) {
        Throwable e;
        SoapObject soapObject = new SoapObject("http://api.trading.example/ATrader/", "getFuturePrices_App");
        soapObject.addProperty("PoemsID", AppGlobals.AppState.memoText);
        soapObject.addProperty("sessionID", AppGlobals.AppState.keyCode);
        soapObject.addProperty("ContractCode", str);
        soapObject.addProperty("period", "-2.5");
        soapObject.addProperty("nChannel ", Integer.valueOf(AppConstants.defaultId));
        // 110 is ksoap2's SOAP 1.1 envelope version.
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        // With dotNet enabled, ksoap2 encodes the request in the style expected by .NET web
        // services.
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            // The transport writes this XML declaration ahead of the envelope.
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/ATrader/getFuturePrices_App", soapSerializationEnvelope);
            // The response is one flat "~"-separated list with no record separator, so records are
            // recovered by stride.
            String[] split = String.valueOf(soapSerializationEnvelope.getResponse()).split("~");
            // Each record spans six fields: open, high, low, close, (unused), date-time
            for (int i = 0; i < split.length; i += 6) {
                HashMap hashMap = new HashMap();
                // The date-time field is split on single spaces. Tokens X Y Z T give Date "XYZ"
                // and Time "T", joined with no separator.
                String[] split2 = split[i + 5].split(" ");
                hashMap.put("Date", split2[0] + split2[1] + split2[2]);
                hashMap.put("Time", split2[3]);
                hashMap.put("Open", split[i]);
                hashMap.put("High", split[i + 1]);
                hashMap.put("Low", split[i + 2]);
                hashMap.put("Close", split[i + 3]);
                arrayList.add(hashMap);
            }
            // Return the records in reverse of the received order
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                // The maps are moved, not copied, so both lists refer to the same HashMap objects.
                arrayList2.add((HashMap) arrayList.get(size));
            }
            return arrayList2;
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            // Retry after a short pause on SSL failures
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    // Catching InterruptedException clears the thread's interrupt flag. Setting it
                    // again keeps the interruption visible to callers, and the retry still
                    // happens.
                    Thread.currentThread().interrupt();
                }
                return getLocalFutureChartData(context, str);
            }
            return new ArrayList();
        }
    }

    public ArrayList<HashMap<String, String>> getLocalFutureChartDataInterval(Context context, String str, String str2, Date date, Date date2) {
        Throwable e;
        SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "getFuturePrices_App");
        soapObject.addProperty("ContCode", str);
        org.ksoap2.serialization.PropertyInfo propertyInfo = new org.ksoap2.serialization.PropertyInfo();
        propertyInfo.name = "StartTime";
        propertyInfo.type = DateMarshaller.dateType;
        // StartTime takes the second Date argument and EndTime the first, so callers pass the end
        // time before the start time.
        propertyInfo.setValue(date2);
        org.ksoap2.serialization.PropertyInfo propertyInfo2 = new org.ksoap2.serialization.PropertyInfo();
        propertyInfo2.name = "EndTime";
        propertyInfo2.type = DateMarshaller.dateType;
        propertyInfo2.setValue(date);
        soapObject.addProperty(propertyInfo);
        soapObject.addProperty(propertyInfo2);
        // This runs before the try block, so a non-numeric str2 throws NumberFormatException to
        // the caller instead of producing the empty-list fallback.
        soapObject.addProperty("StartSeq", Long.valueOf(Long.valueOf(str2).longValue()));
        soapObject.addProperty("UserID", AppGlobals.AppState.memoText);
        soapObject.addProperty("sessionID", AppGlobals.AppState.keyCode);
        soapObject.addProperty("nChannel", Integer.valueOf(AppConstants.defaultId));
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        // This request uses plain encoding, unlike the others, and needs DateMarshaller registered
        // so the Date properties serialize.
        soapSerializationEnvelope.dotNet = false;
        // Registering must happen before the call so that properties typed DateMarshaller.dateType
        // can be written.
        new DateMarshaller().register(soapSerializationEnvelope);
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/getFuturePrices_App", soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            String.valueOf(response);
            String[] split = String.valueOf(response).split("~%~");
            ArrayList<HashMap<String, String>> arrayList2 = new ArrayList<>();
            for (String split2 : split) {
                HashMap hashMap = new HashMap();
                // The limit of -1 keeps trailing empty fields, so a record ending in "~:~" still
                // yields all five entries.
                String[] split3 = split2.split("~:~", -1);
                String[] split4 = split3[0].split(" ");
                // A first field such as "YYYY-MM-DD hh:mm" gives Date "YYYYMMDD" and Time "hhmm".
                // A record without a space in its first field throws, and the whole call returns
                // an empty list.
                hashMap.put("Date", split4[0].replace("-", ""));
                hashMap.put("Time", split4[1].replace(":", ""));
                hashMap.put("Open", split3[1]);
                hashMap.put("High", split3[2]);
                hashMap.put("Low", split3[3]);
                hashMap.put("Close", split3[4]);
                arrayList2.add(hashMap);
            }
            // Records stay in the order received; getLocalFutureChartData reverses its records
            // instead.
            return arrayList2;
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getLocalFutureChartDataInterval(context, str, str2, date, date2);
            }
            return new ArrayList<>();
        }
    }

    public ArrayList<FutureOpenPositionRecord> getLocalFutureOpenPosition(Context context) {
        Throwable e;
        SoapObject soapObject = new SoapObject("http://api.trading.example/ATrader/", "GetAvgPrice_Apps");
        soapObject.addProperty("accode", AppGlobals.AppState.rateText);
        soapObject.addProperty("dayTrade", "N");
        soapObject.addProperty("UserID", AppGlobals.AppState.memoText);
        soapObject.addProperty("sessionID", AppGlobals.AppState.keyCode);
        soapObject.addProperty("nChannel", Integer.valueOf(AppConstants.defaultId));
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/ATrader/GetAvgPrice_Apps", soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            ArrayList<FutureOpenPositionRecord> arrayList = new ArrayList<>();
            // The whole response is one flat "~:~" list. Unlike the other parsers, it has no "~%~"
            // record separator.
            String[] split = String.valueOf(response).split("~:~");
            // Each record spans nine fields; the last one is a "T" flag
            for (int i = 0; i < split.length; i += 9) {
                FutureOpenPositionRecord info = new FutureOpenPositionRecord();
                info.column0 = split[i];
                info.column1 = split[i + 1];
                info.column2 = split[i + 2];
                info.column3 = split[i + 3];
                info.column4 = split[i + 4];
                info.column5 = split[i + 5];
                info.column6 = split[i + 6];
                info.column7 = split[i + 7];
                // Only an exact "T" sets flagged. Any other text, including lowercase "t", leaves
                // it false.
                info.flagged = split[i + 8].equals("T");
                arrayList.add(info);
            }
            return arrayList;
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getLocalFutureOpenPosition(context);
            }
            return new ArrayList<>();
        }
    }

    public ArrayList<FutureOptionChainEntry> getLocalFutureOptionChain(Context context, String str, PaddedCode paddedCode) {
        Throwable e;
        SoapObject soapObject = new SoapObject("http://api.trading.example/ATrader/", "GetOptionChainList_WeeklyOptions_Apps");
        soapObject.addProperty("UserID", AppGlobals.AppState.memoText);
        soapObject.addProperty("sessionID", AppGlobals.AppState.keyCode);
        soapObject.addProperty("CommodityCode", str);
        soapObject.addProperty("Year", paddedCode.year);
        soapObject.addProperty("Month", paddedCode.month);
        // A null or empty day is sent as "0".
        soapObject.addProperty("Day", TextUtils.isEmpty(paddedCode.day) ? "0" : paddedCode.day);
        soapObject.addProperty("channel", Integer.valueOf(AppConstants.defaultId));
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/ATrader/GetOptionChainList_WeeklyOptions_Apps", soapSerializationEnvelope);
            // Records are separated by "~%~" and their fields by "~:~".
            String[] split = String.valueOf(soapSerializationEnvelope.getResponse()).split("~%~");
            ArrayList<FutureOptionChainEntry> arrayList = new ArrayList<>();
            for (String split2 : split) {
                // The field order is call code, strike price, put code. A record with fewer than
                // three fields throws, and the call returns an empty list.
                String[] split3 = split2.split("~:~");
                FutureOptionChainEntry info = new FutureOptionChainEntry();
                info.strikePrice = split3[1];
                info.callCode = split3[0];
                info.putCode = split3[2];
                // The Java literal holds doubled backslashes. A call code C gives the path
                // \\RealTime\\HKFEFeed\\C with each separator written twice.
                info.callFeedPath = "\\\\RealTime\\\\HKFEFeed\\\\" + split3[0];
                info.putFeedPath = "\\\\RealTime\\\\HKFEFeed\\\\" + split3[2];
                arrayList.add(info);
            }
            return arrayList;
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getLocalFutureOptionChain(context, str, paddedCode);
            }
            return new ArrayList<>();
        }
    }

    public void getMarginReq(Context context, BalanceInfo info, String str, String str2, String str3) {
        Throwable e;
        SoapObject soapObject = new SoapObject("http://api.trading.example/FXATrader_Apps/", "GetMarginReq");
        // The FX platform uses a different account code and login from every other value of
        // codeText. The sessionID is the same in both cases.
        if (AppGlobals.AppState.codeText.equals("FX")) {
            soapObject.addProperty("accode", AppGlobals.AppState.qtyText);
        } else {
            soapObject.addProperty("accode", AppGlobals.AppState.unitText);
        }
        soapObject.addProperty("channel", Integer.valueOf(AppConstants.defaultId));
        if (AppGlobals.AppState.codeText.equals("FX")) {
            soapObject.addProperty("login", AppGlobals.AppState.headerText);
        } else {
            soapObject.addProperty("login", AppGlobals.AppState.itemCode);
        }
        soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/FXATrader_Apps/FXRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/FXATrader_Apps/GetMarginReq", soapSerializationEnvelope);
            // Each record is code, initial margin, maintenance margin. A non-numeric margin throws
            // and stops the remaining updates.
            String[] split = String.valueOf(soapSerializationEnvelope.getResponse()).split("~%~");
            // Rows are updated in place on the passed BalanceInfo, and nothing is returned. A
            // failure partway through leaves the rows already matched updated and the rest
            // unchanged.
            ArrayList arrayList = info.getRows();
            // This format groups thousands and always shows two decimals. For example, 1234567.5
            // becomes "1,234,567.50" and 0.5 becomes "0.50".
            Format decimalFormat = new DecimalFormat("###,###,###,###,##0.00");
            // Fill the margin values into the row with the matching code
            for (String split2 : split) {
                String[] split3 = split2.split("~:~");
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    BalanceRow row = (BalanceRow) arrayList.get(i);
                    // Only the first row whose code matches is updated. Response codes with no
                    // matching row are ignored.
                    if (split3[0].equals(row.code)) {
                        row.initialMargin = decimalFormat.format(Double.valueOf(split3[1]));
                        row.maintenanceMargin = decimalFormat.format(Double.valueOf(split3[2]));
                        break;
                    }
                }
            }
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                getMarginReq(context, info, str, str2, str3);
            }
        }
    }

    public String getMarketStatus(Context context) {
        Throwable e;
        SoapObject soapObject = new SoapObject("http://api.trading.example/FXATrader_Apps/", "GetMarketStatus");
        // "X" is sent for the FX platform and "B" for every other value of codeText.
        soapObject.addProperty("Platform", AppGlobals.AppState.codeText.equals("FX") ? "X" : "B");
        soapObject.addProperty("Channel", Integer.valueOf(AppConstants.defaultId));
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/FXATrader_Apps/FXRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/FXATrader_Apps/GetMarketStatus", soapSerializationEnvelope);
            return String.valueOf(soapSerializationEnvelope.getResponse());
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getMarketStatus(context);
            }
            // The empty string is the failure value, distinct from any status the service returns.
            return "";
        }
    }

    public OpenPositionList getOpenPosition(Context context) {
        Throwable e;
        SoapObject soapObject = new SoapObject("http://api.trading.example/FXATrader_Apps/", "GetOpenPositions");
        // When codeText is neither "FX" nor "Gold", the request carries no accode, login or
        // sessionID, only channel.
        if (AppGlobals.AppState.codeText.equals("FX")) {
            soapObject.addProperty("accode", AppGlobals.AppState.qtyText);
            soapObject.addProperty("login", AppGlobals.AppState.headerText);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        } else if (AppGlobals.AppState.codeText.equals("Gold")) {
            soapObject.addProperty("accode", AppGlobals.AppState.unitText);
            soapObject.addProperty("login", AppGlobals.AppState.itemCode);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        }
        soapObject.addProperty("channel", Integer.valueOf(AppConstants.defaultId));
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/FXATrader_Apps/FXRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/FXATrader_Apps/GetOpenPositions", soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            return new OpenPositionList(String.valueOf(response), context);
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getOpenPosition(context);
            }
            // The fallback is an OpenPositionList built from an empty response string, not null.
            return new OpenPositionList("", context);
        }
    }

    public String getOrderStatus(Context context) {
        Throwable e;
        SoapObject soapObject = new SoapObject("http://api.trading.example/FXATrader_Apps/", "RecoverOrdersSpecific");
        soapObject.addProperty("channel", Integer.valueOf(AppConstants.defaultId));
        if (AppGlobals.AppState.codeText.equals("FX")) {
            // UserID and login carry the same value on both branches.
            soapObject.addProperty("UserID", AppGlobals.AppState.headerText);
            soapObject.addProperty("login", AppGlobals.AppState.headerText);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        } else {
            soapObject.addProperty("UserID", AppGlobals.AppState.itemCode);
            soapObject.addProperty("login", AppGlobals.AppState.itemCode);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        }
        // nMode "2" is the only request difference from getOustandingOrderStatus, which sends "1".
        soapObject.addProperty("nMode", "2");
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/FXATrader_Apps/FXRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/FXATrader_Apps/RecoverOrdersSpecific", soapSerializationEnvelope);
            return String.valueOf(soapSerializationEnvelope.getResponse());
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getOrderStatus(context);
            }
            return "";
        }
    }

    public String getOustandingOrderStatus(Context context) {
        Throwable e;
        SoapObject soapObject = new SoapObject("http://api.trading.example/FXATrader_Apps/", "RecoverOrdersSpecific");
        soapObject.addProperty("channel", Integer.valueOf(AppConstants.defaultId));
        if (AppGlobals.AppState.codeText.equals("FX")) {
            soapObject.addProperty("UserID", AppGlobals.AppState.headerText);
            soapObject.addProperty("login", AppGlobals.AppState.headerText);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        } else {
            soapObject.addProperty("UserID", AppGlobals.AppState.itemCode);
            soapObject.addProperty("login", AppGlobals.AppState.itemCode);
            soapObject.addProperty("sessionID", AppGlobals.AppState.labelText);
        }
        // This is the same request as getOrderStatus except for nMode "1".
        soapObject.addProperty("nMode", "1");
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://futures.broker.example/FXATrader_Apps/FXRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://api.trading.example/FXATrader_Apps/RecoverOrdersSpecific", soapSerializationEnvelope);
            return String.valueOf(soapSerializationEnvelope.getResponse());
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getOustandingOrderStatus(context);
            }
            return "";
        }
    }

    public ArrayList<WatchList> getPMPFutureWatchListPagesDetail(Context context) {
        // The shared pendingList is modified in place and the same list is returned. Each page's
        // details come from a separate request, made one after another.
        ArrayList arrayList = AppGlobals.AppState.pendingList;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            WatchList watchList = (WatchList) arrayList.get(i);
            watchList.details = getPMPFutureWatchListDetails(context, AppGlobals.AppState.memoText, AppGlobals.AppState.jobId, watchList.pageId);
        }
        return arrayList;
    }

    public PhillipMartBalance getPhillipMartBalance(Context context) {
        Throwable th;
        SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "getPhillipMartBalance");
        soapObject.addProperty("PoemsID", AppGlobals.AppState.memoText);
        soapObject.addProperty("sessionID", AppGlobals.AppState.keyCode);
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/getPhillipMartBalance", soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            // An expired session returns null. A failed call returns an empty PhillipMartBalance,
            // so callers can tell the two cases apart.
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            String[] split = String.valueOf(response).split("~%~");
            // Only the first "~%~" record is read. It needs at least 15 "~:~" fields because index
            // 14 is used. With fewer fields, the call throws and the empty fallback is returned.
            String[] split2 = split[0].split("~:~");
            PhillipMartBalance info = new PhillipMartBalance();
            PhillipMartBalance hashMap = info;
            // This call runs before any response field is parsed, so it still runs when the later
            // parsing fails.
            hashMap.bonusPoints = getHKStockBonusPoints(context);
            hashMap.column11 = AppUtils.formatAmountString(split2[11]);
            hashMap.column10 = AppUtils.formatAmountString(split2[10]);
            hashMap.column2 = AppUtils.formatAmountString(split2[2]);
            double second = 0.0d;
            double first = 0.0d;
            // Unparsable values count as zero
            try {
                // If index 4 parses but index 5 does not, first keeps its value and second stays
                // 0. For example, "10" and "x" sum to 10.
                first = Double.valueOf(split2[4]);
                second = Double.parseDouble(split2[5]);
            } catch (Exception e) {
            }
            hashMap.column4Plus5 = AppUtils.formatAmount(first + second);
            hashMap.column3 = AppUtils.formatAmountString(split2[3]);
            hashMap.column13 = AppUtils.formatAmountString(split2[13]);
            hashMap.column7 = AppUtils.formatAmountString(split2[7]);
            hashMap.column8 = AppUtils.formatAmountString(split2[8]);
            hashMap.column9 = AppUtils.formatAmountString(split2[9]);
            hashMap.column14 = AppUtils.formatAmountString(split2[14]);

            return hashMap;
        } catch (Exception e2) {
            th = e2;
            th.printStackTrace();
            if (th instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getPhillipMartBalance(context);
            }
            return new PhillipMartBalance();
        }
    }

    /**
     * The result is stored only in AppGlobals.feederData. A non-SSL failure leaves the previous
     * value in place.
     */
    public void getPhillipMartFeeder(Context context) {
        Throwable e;
        SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppWS/", "GetPhillipMartFeeder");
        soapObject.addProperty("PoemsID", AppGlobals.AppState.memoText);
        soapObject.addProperty("sessionID", AppGlobals.AppState.keyCode);
        soapObject.addProperty("FeederType", "PMP");
        soapObject.addProperty("FeederName", "PFeeder");
        soapObject.addProperty("Location", "H");
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        HttpTransportSE transportSE = SoapTransportFactory.create(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/GetPhillipMartFeeder", soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            // An empty SOAP value keeps the previous feeder
            if (!String.valueOf(response).equals("anyType{}")) {
                AppGlobals.feederData = String.valueOf(response);
            }
            String.valueOf(response);
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    InterruptedException interruptedException2 = interruptedException;
                    interruptedException2.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                getPhillipMartFeeder(context);
            }
        }
    }

}
