package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.AShareEntry;
import unnamed.OrderStatusItem;
import unnamed.SoapTransportFactory;

/**
 * SOAP calls to the stock service. Every request carries PoemsID and sessionID from AppState.
 * HttpTransportSE.call blocks on the network, so these methods must not run on the Android main
 * thread.
 */
public class WebServiceActivity {

    // <----HK Stock---->

    public Boolean GetHKStockCCIsWithdrawable(Context parent, String ref, String market) {
        String METHOD_NAME = "CCIsWithdrawable";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("Ref_no", ref);
        request.addProperty("Market", market);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The .asmx endpoint is an ASP.NET service, and ksoap2 needs dotNet set to use the
        // encoding that such services bind parameters from.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            // Sends an explicit UTF-8 XML declaration ahead of the envelope.
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The SOAPAction must be the namespace plus the method name, matching the request
            // element built above.
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String result = String.valueOf(response);
            if (AppUtils.checkSessionExpired(String.valueOf(result))) return false;

            // A null response becomes the text "null" and so compares as false.
            return result.equals("T");

        } catch (Exception e) {
            e.printStackTrace();
            // Only an SSLException is retried: the same call is repeated after a 500 ms pause, and
            // nothing limits how many times this recurses while SSL failures continue. Any other
            // exception ends at once with false.
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockCCIsWithdrawable(parent, ref, market);
            }
            return false;
        }
    }

    /**
     * Fills AppState.watchList and AppState.indexList from records separated by "~_~", each
     * holding two fields joined by "~:~". Returns without changes on session expiry.
     */
    public void GetHKStockGTCValidDateList(Context parent) {
        String METHOD_NAME = "getGTCValidDateList";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String result = String.valueOf(response);
            if (AppUtils.checkSessionExpired(String.valueOf(result)))
                return;

            String[] resArray = String.valueOf(response).split("~_~");
            ArrayList<String> watchList = new ArrayList<>();
            ArrayList<String> indexList = new ArrayList<>();
            for (String val : resArray) {
                // The -1 limit keeps an empty second field as "", so a record like "a~:~" adds ""
                // to indexList. A record with no separator at all still has no rtnMsg[1] and
                // throws.
                String[] rtnMsg = val.split("~:~", -1);
                watchList.add(rtnMsg[0]);
                indexList.add(rtnMsg[1]);
            }
            // Both lists are assigned together and only after the full parse, so they always stay
            // the same length and in matching order. A failure keeps the previous pair.
            AppState.watchList = watchList;
            AppState.indexList = indexList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                GetHKStockGTCValidDateList(parent);
            }
        }
    }

    /**
     * Loads major indices for the current language into AppState.volumeList. Each record needs at
     * least three non-empty fields, since this split drops trailing empties.
     */
    public void GetHKStockIndices(Context parent) {
        String METHOD_NAME = "getMajorIndices";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        // Unlike the other calls, the values go through String.valueOf, so a null state field is
        // sent as the text "null" instead of an absent value.
        request.addProperty("PoemsID", String.valueOf(AppState.memoText));
        request.addProperty("sessionID", String.valueOf(AppState.keyCode));
        request.addProperty("lang", String.valueOf(AppState.versionCode));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String result = String.valueOf(response);
            if (AppUtils.checkSessionExpired(String.valueOf(result)))
                return;

            String[] resArray = String.valueOf(response).split("~%~");
            ArrayList<AShareEntry> indexList = new ArrayList<AShareEntry>();
            for (String val : resArray) {
                String[] rtnMsg = val.split("~:~");
                AShareEntry md = new AShareEntry();
                md.name = rtnMsg[0];
                // Rounded to two decimals, half up, and printed without exponent notation. For
                // example, "12345.675" -> "12345.68" and "1E+3" -> "1000.00". A non-numeric value
                // throws, and volumeList keeps its previous contents.
                md.value = new BigDecimal(rtnMsg[1]).setScale(2, RoundingMode.HALF_UP).toPlainString();
                md.change = rtnMsg[2];
                indexList.add(md);
            }
            // volumeList is replaced only after every record has parsed. Any failure part-way
            // leaves the earlier list in place.
            AppState.volumeList = indexList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                GetHKStockIndices(parent);
            }
        }
    }

    /**
     * True only for an exact "T" reply. Session expiry and non-SSL failures give false.
     */
    public Boolean GetHKStockIsAmendable(Context parent, String ref) {
        String METHOD_NAME = "IsAmendable";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("Ref_no", ref);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String result = String.valueOf(response);
            if (AppUtils.checkSessionExpired(result)) return false;

            return result.equals("T");
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockIsAmendable(parent, ref);
            }
            return false;
        }
    }

    /**
     * True only for an exact "T" reply. Session expiry and non-SSL failures give false.
     */
    public Boolean GetHKStockIsWithdrawable(Context parent, String ref) {
        String METHOD_NAME = "IsWithdrawable";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("Ref_no", ref);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            String result = String.valueOf(response);
            if (AppUtils.checkSessionExpired(String.valueOf(result))) return false;


            return result.equals("T");
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockIsWithdrawable(parent, ref);
            }
            return false;
        }
    }

    /**
     * Fetches the order list sorted by the given column and direction. This returns null on
     * session expiry, an empty list on a null body or any non-SSL failure, and otherwise one item
     * per "~%~" record.
     */
    public ArrayList<OrderStatusItem> GetHKStockOrderStatus(Context parent, Integer orderByColumn, Integer orderByAsc) {
        String METHOD_NAME = "GetOrderStatus_App";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("sortColumn", orderByColumn);
        request.addProperty("sortOrder", orderByAsc);
        request.addProperty("language", AppState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();
            // A session-expired reply returns null, while transport or parse failures return an
            // empty list. Callers must check for null separately from empty.
            if (AppUtils.checkSessionExpired(String.valueOf(response))) return null;

            ArrayList<OrderStatusItem> orderList = new ArrayList<OrderStatusItem>();
            // String.valueOf turns a null response into the text "null", so a missing body yields
            // an empty list instead of a parse attempt.
            if (!String.valueOf(response).equals("null")) {
                String[] resArray = String.valueOf(response).split("~%~");
                for (String val : resArray) {
                    // Without the -1 limit, trailing empty fields are dropped. Every index read
                    // below, up to rtnMsg[20], must therefore be backed by a non-empty field at or
                    // after it, or the read throws and the catch returns an empty list.
                    String[] rtnMsg = val.split("~:~");
                    OrderStatusItem order = new OrderStatusItem();
                    order.refNo = rtnMsg[0];
                    order.orderSeq = rtnMsg[15];
                    // Uppercases, strips "X" and ".HK", and round-trips through Integer to drop
                    // leading zeros, e.g. "00700.HK" -> "00700" -> 700 -> "700". A code that is
                    // still not numeric throws NumberFormatException, and the whole list comes
                    // back empty.
                    order.productCode = Integer.valueOf(rtnMsg[1].toUpperCase().replace("X", "").replace(".HK", "")).toString();
                    order.fullProductCode = rtnMsg[1];
                    // English always uses field 13. Other languages use field 2 and fall back to
                    // field 13 when field 2 is blank.
                    if (AppState.versionCode.equals("EN"))
                        order.productName = rtnMsg[13];
                    else if (rtnMsg[2].equals(""))
                        order.productName = rtnMsg[13];
                    else
                        order.productName = rtnMsg[2];
                    order.statusCode = rtnMsg[5];
                    order.side = Integer.valueOf(rtnMsg[6]);
                    // Only side 1 is a buy; every other value is treated as a sell.
                    order.tradeSide = order.side == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                    order.price = rtnMsg[7];
                    // Quantities come straight from the server fields: order 18, filled 9,
                    // outstanding 8.
                    order.orderQty = AppUtils.formatIntegerString(rtnMsg[18]);
                    order.filledQty = AppUtils.formatIntegerString(rtnMsg[9]);
                    order.outstandingQty = AppUtils.formatIntegerString(rtnMsg[8]);
                    order.remark = rtnMsg[20];

                    // Codes not listed here get an empty status text. PE, MO and PM use resources
                    // without the _zh suffix.
                    if (order.statusCode.equals("RJ"))
                        order.statusText = parent.getString(R.string.status_rj_zh);
                    else if (order.statusCode.equals("OP"))
                        order.statusText = parent.getString(R.string.status_op_zh);
                    else if (order.statusCode.equals("OR"))
                        order.statusText = parent.getString(R.string.status_or_zh);
                    else if (order.statusCode.equals("OS"))
                        order.statusText = parent.getString(R.string.status_os_zh);
                    else if (order.statusCode.equals("PA"))
                        order.statusText = parent.getString(R.string.status_pa_zh);
                    else if (order.statusCode.equals("PW"))
                        order.statusText = parent.getString(R.string.status_pw_zh);
                    else if (order.statusCode.equals("DN"))
                        order.statusText = parent.getString(R.string.status_dn_zh);
                    else if (order.statusCode.equals("WD"))
                        order.statusText = parent.getString(R.string.status_wd_zh);
                    else if (order.statusCode.equals("WP"))
                        order.statusText = parent.getString(R.string.status_wp_zh);
                    else if (order.statusCode.equals("PD"))
                        order.statusText = parent.getString(R.string.status_pd_zh);
                    else if (order.statusCode.equals("SO"))
                        order.statusText = parent.getString(R.string.status_so_zh);
                    else if (order.statusCode.equals("PE"))
                        order.statusText = parent.getString(R.string.status_pe);
                    else if (order.statusCode.equals("MO"))
                        order.statusText = parent.getString(R.string.status_mo);
                    else if (order.statusCode.equals("PM"))
                        order.statusText = parent.getString(R.string.status_pm);
                    else
                        order.statusText = "";

                    order.orderTime = rtnMsg[11];
                    order.lastUpdateTime = rtnMsg[12];
                    // The average price is shown only when positive; otherwise it is "--".
                    if (AppUtils.isPositiveNumber(rtnMsg[14]))
                        order.avgPrice = rtnMsg[14];
                    else
                        order.avgPrice = "--";
                    order.selectable = true;
                    orderList.add(order);
                }
            }
            return orderList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockOrderStatus(parent, orderByColumn, orderByAsc);
            }
            return new ArrayList<OrderStatusItem>();
        }
    }

    /**
     * Details for one reference number, always with market "HK". Null means the session expired,
     * and an empty list means a null body or failure. The reply may hold several records, and not
     * every record need carry refNo.
     */
    public ArrayList<OrderStatusItem> GetHKStockOrderStatusDetails(Context parent, String refNo) {
        String METHOD_NAME = "GetOrderStatusDetails_App";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("ref_no", refNo);
        request.addProperty("market", "HK");
        request.addProperty("language", AppState.versionCode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();

            if (AppUtils.checkSessionExpired(String.valueOf(response))) return null;

            ArrayList<OrderStatusItem> orderList = new ArrayList<OrderStatusItem>();
            if (!String.valueOf(response).equals("null")) {
                String[] resArray = String.valueOf(response).split("~%~");
                for (String val : resArray) {
                    // The -1 limit keeps trailing empty fields, so blank values at the end of a
                    // record still occupy indexes up to rtnMsg[23].
                    String[] rtnMsg = val.split("~:~", -1);

                    OrderStatusItem order = new OrderStatusItem();
                    order.refNo = rtnMsg[0];
                    order.productCode = rtnMsg[1];
                    // Same language rule as the list, but the fallback name sits in field 21.
                    if (AppState.versionCode.equals("EN"))
                        order.productName = rtnMsg[21];
                    else if (rtnMsg[2].equals(""))
                        order.productName = rtnMsg[21];
                    else
                        order.productName = rtnMsg[2];
                    order.statusCode = rtnMsg[7];
                    order.side = Integer.valueOf(rtnMsg[5]);
                    order.tradeSide = order.side == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                    order.price = rtnMsg[8];
                    order.orderQty = AppUtils.formatIntegerString(rtnMsg[4]);
                    order.filledQty = AppUtils.formatIntegerString(rtnMsg[10]);
                    // Unlike the order list, the outstanding quantity is derived here as order qty
                    // minus filled qty, rounded to a whole number. For example, "2000" and "500.0"
                    // give 1500, then "1500" is formatted. Non-numeric fields throw and empty the
                    // whole result.
                    order.outstandingQty = AppUtils.formatIntegerString(String.valueOf(Math.round(Double.valueOf(rtnMsg[4]) - Double.valueOf(rtnMsg[10]))));

                    if (order.statusCode.equals("RJ"))
                        order.statusText = parent.getString(R.string.status_rj_zh);
                    else if (order.statusCode.equals("OP"))
                        order.statusText = parent.getString(R.string.status_op_zh);
                    else if (order.statusCode.equals("OR"))
                        order.statusText = parent.getString(R.string.status_or_zh);
                    else if (order.statusCode.equals("OS"))
                        order.statusText = parent.getString(R.string.status_os_zh);
                    else if (order.statusCode.equals("PA"))
                        order.statusText = parent.getString(R.string.status_pa_zh);
                    else if (order.statusCode.equals("PW"))
                        order.statusText = parent.getString(R.string.status_pw_zh);
                    else if (order.statusCode.equals("DN"))
                        order.statusText = parent.getString(R.string.status_dn_zh);
                    else if (order.statusCode.equals("WD"))
                        order.statusText = parent.getString(R.string.status_wd_zh);
                    else if (order.statusCode.equals("WP"))
                        order.statusText = parent.getString(R.string.status_wp_zh);
                    else if (order.statusCode.equals("PD"))
                        order.statusText = parent.getString(R.string.status_pd_zh);
                    else if (order.statusCode.equals("SO"))
                        order.statusText = parent.getString(R.string.status_so_zh);
                    else if (order.statusCode.equals("PE"))
                        order.statusText = parent.getString(R.string.status_pe);
                    else if (order.statusCode.equals("MO"))
                        order.statusText = parent.getString(R.string.status_mo);
                    else if (order.statusCode.equals("PM"))
                        order.statusText = parent.getString(R.string.status_pm);
                    else
                        order.statusText = "";

                    order.orderTime = rtnMsg[11];
                    order.lastUpdateTime = rtnMsg[12];
                    // In both cases field 9 is shown as the average price only when field 20 holds
                    // a positive number; otherwise it is "--".
                    if (order.refNo.equals(refNo)) {
                        if (AppUtils.isPositiveNumber(rtnMsg[20]))
                            order.avgPrice = rtnMsg[9];
                        else
                            order.avgPrice = "--";
                    } else {
                        if (AppUtils.isPositiveNumber(rtnMsg[20]))
                            order.avgPrice = rtnMsg[9];
                        else
                            order.avgPrice = "--";
                    }
                    // Fields 22 and 23 are read without a check, so every record must have at
                    // least 24 fields.
                    order.channel = rtnMsg[22];
                    order.validDate = rtnMsg[23];
                    order.selectable = true;
                    orderList.add(order);
                }
            }
            return orderList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockOrderStatusDetails(parent, refNo);
            }
            return new ArrayList<OrderStatusItem>();
        }
    }

    /**
     * Same parsing as GetHKStockOrderStatusDetails, but the market is passed in, and each record
     * also carries ccOrderRef, so at least 25 fields are needed.
     */
    public ArrayList<OrderStatusItem> GetHKStockOrderStatusDetailsWithCCOrders(Context parent, String refNo, String market) {
        String METHOD_NAME = "CCGetOrderStatusDetailsWithCCOrders_App";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", METHOD_NAME);
        request.addProperty("PoemsID", AppState.memoText);
        request.addProperty("sessionID", AppState.keyCode);
        request.addProperty("ref_no", refNo);
        // Unlike the plain details call, the market here comes from the caller instead of being
        // fixed to "HK".
        request.addProperty("Market", market);
        request.addProperty("language", AppState.versionCode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = SoapTransportFactory.createTransport(parent, "https://ws.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppWS/" + METHOD_NAME, envelope);
            Object response = envelope.getResponse();

            if (AppUtils.checkSessionExpired(String.valueOf(response))) return null;

            ArrayList<OrderStatusItem> orderList = new ArrayList<OrderStatusItem>();
            if (!String.valueOf(response).equals("null")) {
                String[] resArray = String.valueOf(response).split("~%~");
                for (String val : resArray) {
                    String[] rtnMsg = val.split("~:~", -1);

                    OrderStatusItem order = new OrderStatusItem();
                    order.refNo = rtnMsg[0];
                    order.productCode = rtnMsg[1];
                    if (AppState.versionCode.equals("EN"))
                        order.productName = rtnMsg[21];
                    else if (rtnMsg[2].equals(""))
                        order.productName = rtnMsg[21];
                    else
                        order.productName = rtnMsg[2];
                    order.statusCode = rtnMsg[7];
                    order.side = Integer.valueOf(rtnMsg[5]);
                    order.tradeSide = order.side == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                    order.price = rtnMsg[8];
                    order.orderQty = AppUtils.formatIntegerString(rtnMsg[4]);
                    order.filledQty = AppUtils.formatIntegerString(rtnMsg[10]);
                    order.outstandingQty = AppUtils.formatIntegerString(String.valueOf(Math.round(Double.valueOf(rtnMsg[4]) - Double.valueOf(rtnMsg[10]))));

                    if (order.statusCode.equals("RJ"))
                        order.statusText = parent.getString(R.string.status_rj_zh);
                    else if (order.statusCode.equals("OP"))
                        order.statusText = parent.getString(R.string.status_op_zh);
                    else if (order.statusCode.equals("OR"))
                        order.statusText = parent.getString(R.string.status_or_zh);
                    else if (order.statusCode.equals("OS"))
                        order.statusText = parent.getString(R.string.status_os_zh);
                    else if (order.statusCode.equals("PA"))
                        order.statusText = parent.getString(R.string.status_pa_zh);
                    else if (order.statusCode.equals("PW"))
                        order.statusText = parent.getString(R.string.status_pw_zh);
                    else if (order.statusCode.equals("DN"))
                        order.statusText = parent.getString(R.string.status_dn_zh);
                    else if (order.statusCode.equals("WD"))
                        order.statusText = parent.getString(R.string.status_wd_zh);
                    else if (order.statusCode.equals("WP"))
                        order.statusText = parent.getString(R.string.status_wp_zh);
                    else if (order.statusCode.equals("PD"))
                        order.statusText = parent.getString(R.string.status_pd_zh);
                    else if (order.statusCode.equals("SO"))
                        order.statusText = parent.getString(R.string.status_so_zh);
                    else if (order.statusCode.equals("PE"))
                        order.statusText = parent.getString(R.string.status_pe);
                    else if (order.statusCode.equals("MO"))
                        order.statusText = parent.getString(R.string.status_mo);
                    else if (order.statusCode.equals("PM"))
                        order.statusText = parent.getString(R.string.status_pm);
                    else
                        order.statusText = "";

                    order.orderTime = rtnMsg[11];
                    order.lastUpdateTime = rtnMsg[12];
                    if (order.refNo.equals(refNo)) {
                        if (AppUtils.isPositiveNumber(rtnMsg[20]))
                            order.avgPrice = rtnMsg[9];
                        else
                            order.avgPrice = "--";
                    } else {
                        if (AppUtils.isPositiveNumber(rtnMsg[20]))
                            order.avgPrice = rtnMsg[9];
                        else
                            order.avgPrice = "--";
                    }
                    order.channel = rtnMsg[22];
                    order.validDate = rtnMsg[23];
                    // Field 24 is needed for every record; a shorter one throws and the whole list
                    // comes back empty.
                    order.ccOrderRef = rtnMsg[24];
                    order.selectable = true;
                    orderList.add(order);
                }
            }
            return orderList;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                return GetHKStockOrderStatusDetailsWithCCOrders(parent, refNo, market);
            }
            return new ArrayList<OrderStatusItem>();
        }
    }

}
