package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import unnamed.LocalFutureStopOrder;
import unnamed.OrderStatusItem;
import unnamed.PaddedCode;
import unnamed.SoapTransportFactory;

public class WebServiceActivity {

    /**
     * Loads whether the mart feature is visible for the current user account
     *
     * @param context Context of activity
     */
    public void GetPOEMSPhillipMartVisible(final Context context) {
        final String METHOD_NAME = "GetPOEMSPhillipMartVisible";

        final String URL = "https://stocks.example/MobileAppWS/STOCKRM.asmx";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, URL, 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
            Object response = (Object) envelope.getResponse();
            String responseStr = String.valueOf(response);

            if (AppUtils.checkSessionExpired(responseStr) || AppUtils.checkServiceNotAvailable(responseStr))
                return;

            AppState.accountInfo.isVerified = String.valueOf(response).equals("T");

            // These accounts always see the feature
            if (AppState.memoText.equals("P12345") || AppState.memoText.equals("000000"))
                AppState.accountInfo.isVerified = true;

        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                GetPOEMSPhillipMartVisible(context);
            }
        }
    }

    /**
     * Verify user account product feature access
     *
     * @param context
     */
    public void GetPOEMSProduct(final Context context) {
        final String METHOD_NAME = "GetEnabledProducts";

        final String URL = "https://stocks.example/MobileAppWS/STOCKRM.asmx";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", String.valueOf(AppState.memoText));
        request.addProperty("sessionID", AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, URL, 15000);

        try {

            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

            Object response = (Object) envelope.getResponse();
            String responseStr = String.valueOf(response);

            // Each letter in the response enables one product
            AppState.isEnabled = responseStr.contains("V");

            AppState.Feature.showLogin = responseStr.contains("F");
            AppState.Feature.showTrade = responseStr.contains("X");
            AppState.Feature.showNews = responseStr.contains("B");
            AppState.Feature.showChart = responseStr.contains("O");
            AppState.Feature.showSettings = responseStr.contains("S");

            AppState.isBusy = responseStr.contains("I");
            AppState.isSaved = responseStr.contains("I3");
            AppState.isVisible = responseStr.contains("I4");

            AppState.Feature.showQuote = checkForeignFutureAcctExisted(context);

        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                GetPOEMSProduct(context);
            }
        }
    }

    // Listing part

    /**
     * Get Orders
     *
     * @param context   The context
     * @param sortType  Sort column
     * @param sortOrder Sort order
     * @return Order list, or null when the session has expired
     */
    public ArrayList<OrderStatusItem> GetPhillipMartAEOrderStatus(Context context, final Integer sortType, final Integer sortOrder) {

        final String METHOD_NAME = "GetPhillipMartAEOrderStatus_App";

        final String URL = "https://stocks.example/MobileAppWS/STOCKRM.asmx";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("sortColumn", sortType);
        request.addProperty("sortOrder", sortOrder);
        request.addProperty("language", AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, URL, 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

            Object response = (Object) envelope.getResponse();
            String responseStr = String.valueOf(response);

            if (AppUtils.checkSessionExpired(responseStr))
                return null;

            ArrayList<OrderStatusItem> orderList = new ArrayList<OrderStatusItem>();

            if (!String.valueOf(response).equals("null")) {

                String res = String.valueOf(response);
                String[] orders = res.split("~%~");

                for (String o : orders) {
                    String[] fields = o.split("~:~");

                    OrderStatusItem newOrder = new OrderStatusItem();

                    newOrder.b = fields[0];
                    newOrder.a = fields[15];
                    newOrder.c = Integer.valueOf(fields[1].toUpperCase().replace("X", "").replace(".HK", "")).toString();
                    newOrder.p = fields[1];

                    if (AppState.versionCode.equals("EN"))
                        newOrder.d = fields[13];
                    else
                        newOrder.d = fields[2].equals("") ? fields[13] : fields[2];

                    newOrder.m = fields[5];
                    newOrder.e = Integer.valueOf(fields[6]);
                    newOrder.f = (newOrder.e == 1) ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;

                    newOrder.g = fields[7];
                    newOrder.h = AppUtils.formatIntegerString(fields[18]);
                    newOrder.i = AppUtils.formatIntegerString(fields[9]);
                    newOrder.k = AppUtils.formatIntegerString(fields[8]);

                    newOrder.l = fields[20];

                    if (newOrder.m.equals("RJ"))
                        newOrder.o = context.getString(R.string.status_rj_zh);
                    else if (newOrder.m.equals("OP"))
                        newOrder.o = context.getString(R.string.status_op_zh);
                    else if (newOrder.m.equals("OR"))
                        newOrder.o = context.getString(R.string.status_or_zh);
                    else if (newOrder.m.equals("OS"))
                        newOrder.o = context.getString(R.string.status_os_zh);
                    else if (newOrder.m.equals("PA"))
                        newOrder.o = context.getString(R.string.status_pa_zh);
                    else if (newOrder.m.equals("PW"))
                        newOrder.o = context.getString(R.string.status_pw_zh);
                    else if (newOrder.m.equals("DN"))
                        newOrder.o = context.getString(R.string.status_dn_zh);
                    else if (newOrder.m.equals("WD"))
                        newOrder.o = context.getString(R.string.status_wd_zh);
                    else if (newOrder.m.equals("WP"))
                        newOrder.o = context.getString(R.string.status_wp_zh);
                    else if (newOrder.m.equals("PD"))
                        newOrder.o = context.getString(R.string.status_pd_zh);
                    else if (newOrder.m.equals("SO"))
                        newOrder.o = context.getString(R.string.status_so_zh);
                    else if (newOrder.m.equals("PE"))
                        newOrder.o = context.getString(R.string.status_pe);
                    else
                        newOrder.o = "";

                    newOrder.r = fields[11];
                    newOrder.s = fields[12];

                    newOrder.t = AppUtils.isPositiveNumber(fields[14]) ? fields[14] : "--";

                    newOrder.w = true;
                    newOrder.n = fields[31];
                    orderList.add(newOrder);
                }
            }

            return orderList;
        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetPhillipMartAEOrderStatus(context, sortType, sortOrder);
            } else
                return new ArrayList<OrderStatusItem>();
        }
    }

    /**
     * Get order status
     *
     * @param context Context
     * @param refNo   Reference no
     * @return Order detail list, or null when the session has expired
     */
    public ArrayList<OrderStatusItem> GetPhillipMartAEOrderStatusDetails(final Context context, final String refNo) {

        final String METHOD_NAME = "GetPhillipMartAEOrderStatusDetails_App";

        final String URL = "https://stocks.example/MobileAppWS/STOCKRM.asmx";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("ref_no", refNo);
        request.addProperty("market", "HK");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, URL, 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

            Object response = (Object) envelope.getResponse();
            String responseStr = String.valueOf(response);

            if (AppUtils.checkSessionExpired(responseStr))
                return null;

            ArrayList<OrderStatusItem> orderList = new ArrayList<OrderStatusItem>();

            if (!String.valueOf(response).equals("null")) {

                String res = String.valueOf(response);
                String[] orders = res.split("~%~");

                for (String o : orders) {
                    String[] fields = o.split("~:~");

                    OrderStatusItem newOrder = new OrderStatusItem();

                    newOrder.b = fields[0];
                    newOrder.c = fields[1];

                    if (AppState.versionCode.equals("EN"))
                        newOrder.d = fields[21];
                    else
                        newOrder.d = fields[2].equals("") ? fields[21] : fields[2];

                    newOrder.m = fields[7];
                    newOrder.e = Integer.valueOf(fields[5]);
                    newOrder.f = (newOrder.e == 1) ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;

                    newOrder.l = fields[13];

                    newOrder.g = fields[8];
                    newOrder.h = AppUtils.formatIntegerString(fields[4]);
                    newOrder.i = AppUtils.formatIntegerString(fields[10]);
                    newOrder.j = AppUtils.formatIntegerString(fields[19]);
                    newOrder.k = AppUtils.formatIntegerString(String.valueOf(Math.round(Double.valueOf(fields[4]) - Double.valueOf(fields[18]))));

                    if (newOrder.m.equals("RJ"))
                        newOrder.o = context.getString(R.string.status_rj_zh);
                    else if (newOrder.m.equals("OP"))
                        newOrder.o = context.getString(R.string.status_op_zh);
                    else if (newOrder.m.equals("OR"))
                        newOrder.o = context.getString(R.string.status_or_zh);
                    else if (newOrder.m.equals("OS"))
                        newOrder.o = context.getString(R.string.status_os_zh);
                    else if (newOrder.m.equals("PA"))
                        newOrder.o = context.getString(R.string.status_pa_zh);
                    else if (newOrder.m.equals("PW"))
                        newOrder.o = context.getString(R.string.status_pw_zh);
                    else if (newOrder.m.equals("DN"))
                        newOrder.o = context.getString(R.string.status_dn_zh);
                    else if (newOrder.m.equals("WD"))
                        newOrder.o = context.getString(R.string.status_wd_zh);
                    else if (newOrder.m.equals("WP"))
                        newOrder.o = context.getString(R.string.status_wp_zh);
                    else if (newOrder.m.equals("PD"))
                        newOrder.o = context.getString(R.string.status_pd_zh);
                    else if (newOrder.m.equals("SO"))
                        newOrder.o = context.getString(R.string.status_so_zh);
                    else if (newOrder.m.equals("PE"))
                        newOrder.o = context.getString(R.string.status_pe);
                    else
                        newOrder.o = "";

                    newOrder.r = fields[11];
                    newOrder.s = fields[12];

                    newOrder.u = fields[22];

                    // Done orders take their price from another column
                    if (!newOrder.u.equals("DONE"))
                        newOrder.t = AppUtils.isPositiveNumber(fields[20]) ? fields[20] : "--";
                    else
                        newOrder.t = AppUtils.isPositiveNumber(fields[9]) ? fields[9] : "--";

                    newOrder.w = true;

                    orderList.add(newOrder);
                }
            }

            return orderList;

        } catch (Exception e) {

            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetPhillipMartAEOrderStatusDetails(context, refNo);
            } else
                return new ArrayList<OrderStatusItem>();
        }
    }

    /// Future Stop Order

    /**
     * Retrieve local future stop orders
     *
     * @param context
     * @return Stop order list
     */
    public ArrayList<LocalFutureStopOrder> GetLocalFutureStopOrder(final Context context) {

        final String METHOD_NAME = "RecoverStopOrders_AHFT_Apps";

        final String FUTURE_URL = "https://futures.example/ATrader_Apps_v2/RM.asmx";
        final String FUTURE_NAMESPACE = "http://futures-ns.example/ATrader/";

        SoapObject request = new SoapObject(FUTURE_NAMESPACE, METHOD_NAME);

        request.addProperty("Accode", AppState.rateText);
        request.addProperty("UserID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("nChannel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, FUTURE_URL, 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(FUTURE_NAMESPACE + METHOD_NAME, envelope);

            Object response = (Object) envelope.getResponse();

            String res = String.valueOf(response);

            ArrayList<LocalFutureStopOrder> stopOrderList = new ArrayList<LocalFutureStopOrder>();

            if (!String.valueOf(response).equals("null")) {

                String[] stopOrders = res.split("~%~");

                for (String o : stopOrders) {
                    String[] fields = o.split("~:~");

                    LocalFutureStopOrder newOrder = new LocalFutureStopOrder();

                    newOrder.a = fields[0];
                    newOrder.b = fields[2];
                    newOrder.d = fields[3];
                    newOrder.e = fields[4] + "=";

                    if (fields[5].equals("A"))
                        newOrder.f = context.getString(R.string.AskPrice);
                    else if (fields[5].equals("B"))
                        newOrder.f = context.getString(R.string.BidPrice);
                    else if (fields[5].equals("L"))
                        newOrder.f = context.getString(R.string.LastPrice);

                    newOrder.g = fields[6];
                    newOrder.h = fields[7];
                    newOrder.c = fields[8];
                    newOrder.i = fields[9];

                    int tif = -1;
                    if (AppUtils.isDouble(fields[10]))
                        tif = Integer.valueOf(fields[10]);

                    newOrder.j = tif;
                    newOrder.k = tif == 1 ? AppConstants.TradeSideCode.buyCode
                            : AppConstants.TradeSideCode.sellCode;

                    newOrder.l = fields[11];

                    newOrder.m = fields[12].equals("512");

                    stopOrderList.add(newOrder);
                }
            }
            return stopOrderList;
        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetLocalFutureStopOrder(context);

            } else
                return new ArrayList<LocalFutureStopOrder>();
        }
    }

    /**
     * Retrieve future strike price list
     *
     * @param context            Context
     * @param exchCode           Exchange code
     * @param commodityCode      Commodity code
     * @param contractType       contract type
     * @param contactMonth       Contract month
     * @param strikePriceOfFirst Strike price of first
     * @return Strike price list
     */
    public ArrayList<String> GetLocalFutureStrikePriceList(final Context context, final String exchCode,
                                                           final String commodityCode,
                                                           final String contractType,
                                                           final PaddedCode contactMonth,
                                                           final String strikePriceOfFirst) {

        final String METHOD_NAME = "GetStrikePriceList";

        final String FUTURE_URL = "https://futures.example/ATrader_Apps_v2/RM.asmx";
        final String FUTURE_NAMESPACE = "http://futures-ns.example/ATrader/";

        SoapObject request = new SoapObject(FUTURE_NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("strExch", exchCode);
        request.addProperty("strCommodityCode", commodityCode);
        request.addProperty("strContractType", contractType);
        request.addProperty("nYear", contactMonth.primary);
        request.addProperty("nMonth", contactMonth.secondary);
        request.addProperty("dStrikePrice", strikePriceOfFirst);
        request.addProperty("nStrikePriceMode", 0);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, FUTURE_URL, 15000);

        ArrayList<String> strikePriceList = new ArrayList<String>();

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(FUTURE_NAMESPACE + METHOD_NAME, envelope);
            Object response = (Object) envelope.getResponse();

            String res = String.valueOf(response);
            String[] list = res.split("~%~");

            for (String s : list) {
                // Empty response
                if (s.equals("anyType{}")) {
                    strikePriceList.add("--");
                    break;
                }

                if (s.equals("")) {
                    continue;
                }

                String[] fields = s.split("~:~");
                strikePriceList.add(fields[0]);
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

                return GetLocalFutureStrikePriceList(context, exchCode,
                        commodityCode,
                        contractType,
                        contactMonth,
                        strikePriceOfFirst);
            }
        }
        return strikePriceList;
    }

    /**
     * Get second login password
     *
     * @param context Context
     * @return Second login password, or an empty string on failure
     */
    public String GetLogin2ndPW(final Context context) {
        final String METHOD_NAME = "GetLogin2ndPW";

        final String URL = "https://stocks.example/MobileAppWS/STOCKRM.asmx";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("SessionID", AppState.keyCode);
        request.addProperty("channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(context, URL, 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

            Object response = (Object) envelope.getResponse();

            return String.valueOf(response);
        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof javax.net.ssl.SSLException) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return GetLogin2ndPW(context);
            }
        }

        return "";
    }
}
