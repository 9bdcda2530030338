package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.SSLException;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import pl.droidsonroids.gif.GifDrawable;
import unnamed.ContractInfo2;
import unnamed.ForeignStockItem;
import unnamed.ForeignWatchlistEntry;
import unnamed.FutureOpenPosition;
import unnamed.FutureOptionChainEntry;
import unnamed.PaddedCode;
import unnamed.SoapTransportFactory;
import unnamed.WatchList;

/**
 * Each method builds one SOAP request from the logged-in state in AppGlobals.appState, sends it
 * synchronously on the calling thread, and splits the text reply on "~%~" between rows and "~:~"
 * between fields. Most list methods return null when the session has expired and an empty list on
 * any other failure, so callers can tell the two apart.
 */
public class WebServiceActivity {
    /**
     * Fetches futures positions (type 1). The same service method with type 2 returns option
     * positions in a different field layout, parsed by getForeignFutureOpenPositionOption.
     */
    public ArrayList<FutureOpenPosition> getForeignFutureOpenPositionFutures(Context context) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "FFGetOpenPosition_WithLME_Apps");
        soapObject.addProperty("client_no", AppGlobals.appState.sideText);
        soapObject.addProperty("type", 1);
        soapObject.addProperty("UserID", AppGlobals.appState.memoText);
        soapObject.addProperty("pwd", AppGlobals.appState.jobId);
        soapObject.addProperty("nChannel", AppConstants.defaultId);
        soapObject.addProperty("SessionID", AppGlobals.appState.keyCode);

        // 110 is ksoap2's SOAP 1.1 envelope version. dotNet makes ksoap2 encode the body the way
        // ASP.NET .asmx services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/FFATrader/FFRM.asmx", 15000);

        try {
            // Prepends an XML declaration with UTF-8 encoding to the request body.
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/FFGetOpenPosition_WithLME_Apps", envelope);
            Object response = envelope.getResponse();
            // The expiry check runs before parsing, so an expiry message is never split into
            // fields and read as a position.
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            ArrayList<FutureOpenPosition> result = new ArrayList<>();
            // The response is a flat list of fields, 14 per position
            String[] fields = String.valueOf(response).split("~:~");
            // Position n starts at fields[14 * n], so the second position begins at fields[14].
            // Field 6 of each group is not read.
            for (int i = 0; i < fields.length; i += 14) {
                FutureOpenPosition futureOpenPosition = new FutureOpenPosition();
                futureOpenPosition.exchange = fields[i];
                futureOpenPosition.commodityCode = fields[i + 1];
                futureOpenPosition.contractYear = fields[i + 2];
                futureOpenPosition.contractMonth = fields[i + 3];
                futureOpenPosition.longQuantity = fields[i + 4];
                futureOpenPosition.shortQuantity = fields[i + 5];
                try {
                    // Net is long minus short, so "5" and "2" give "3". If either field is empty
                    // or not an integer, Integer.valueOf throws and the net is stored as "0".
                    futureOpenPosition.netQuantity = String.valueOf(Integer.valueOf(fields[i + 4]) - Integer.valueOf(fields[i + 5]));
                } catch (Exception e) {
                    e.printStackTrace();
                    futureOpenPosition.netQuantity = "0";
                }
                futureOpenPosition.longAveragePrice = AppUtils.formatPrice(fields[i + 7]);
                futureOpenPosition.shortAveragePrice = AppUtils.formatPrice(fields[i + 8]);
                futureOpenPosition.marketPrice = AppUtils.formatPrice(fields[i + 9]);
                futureOpenPosition.profitLoss = AppUtils.formatPrice(fields[i + 10]);
                futureOpenPosition.currency = fields[i + 11];
                futureOpenPosition.positionId = fields[i + 12];
                // Only the exact string "T" sets the flag. Any other value, including "t" or "",
                // leaves it false.
                futureOpenPosition.isLme = fields[i + 13].equals("T");
                result.add(futureOpenPosition);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Retry after a short pause on SSL errors
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // Restores the interrupt flag that Thread.sleep cleared. The retry below still
                    // runs after an interrupted pause.
                    Thread.currentThread().interrupt();
                }
                return getForeignFutureOpenPositionFutures(context);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Option positions (type 2) carry a strike and an option type in fields 2 and 3. This pushes
     * year, month and quantities two places later than in the futures layout. There is no market
     * price or currency.
     */
    public ArrayList<FutureOpenPosition> getForeignFutureOpenPositionOption(Context context) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "FFGetOpenPosition_WithLME_Apps");
        soapObject.addProperty("client_no", AppGlobals.appState.sideText);
        soapObject.addProperty("type", 2);
        soapObject.addProperty("UserID", AppGlobals.appState.memoText);
        soapObject.addProperty("pwd", AppGlobals.appState.jobId);
        soapObject.addProperty("nChannel", AppConstants.defaultId);
        soapObject.addProperty("SessionID", AppGlobals.appState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/FFATrader/FFRM.asmx", 15000);
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/FFGetOpenPosition_WithLME_Apps", envelope);
            Object response = envelope.getResponse();
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            ArrayList<FutureOpenPosition> result = new ArrayList<>();
            // The response is a flat list of fields, 13 per position
            String[] fields = String.valueOf(response).split("~:~");
            // Position n starts at fields[13 * n], so the third position begins at fields[26].
            for (int i = 0; i < fields.length; i += 13) {
                FutureOpenPosition futureOpenPosition = new FutureOpenPosition();
                futureOpenPosition.exchange = fields[i];
                futureOpenPosition.commodityCode = fields[i + 1];
                futureOpenPosition.strikePrice = fields[i + 2];
                futureOpenPosition.optionType = fields[i + 3];
                futureOpenPosition.contractYear = fields[i + 4];
                futureOpenPosition.contractMonth = fields[i + 5];
                futureOpenPosition.longQuantity = fields[i + 6];
                futureOpenPosition.shortQuantity = fields[i + 7];
                try {
                    futureOpenPosition.netQuantity = String.valueOf(Integer.valueOf(fields[i + 6]) - Integer.valueOf(fields[i + 7]));
                } catch (Exception e) {
                    e.printStackTrace();
                    futureOpenPosition.netQuantity = "0";
                }
                futureOpenPosition.longAveragePrice = AppUtils.formatPrice(fields[i + 8]);
                futureOpenPosition.shortAveragePrice = AppUtils.formatPrice(fields[i + 9]);
                futureOpenPosition.profitLoss = AppUtils.formatPrice(fields[i + 10]);
                futureOpenPosition.positionId = fields[i + 11];
                futureOpenPosition.isLme = fields[i + 12].equals("T");
                result.add(futureOpenPosition);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getForeignFutureOpenPositionOption(context);
            }
            return new ArrayList<>();
        }
    }

    /**
     * paddedCode.primary is sent as Year and paddedCode.secondary as Month. Each "~%~" row is one
     * strike: call code, bid and ask, then the strike, then put code, bid and ask.
     */
    public ArrayList<FutureOptionChainEntry> getForeignFutureOptionChain(Context context, String commodityCode, PaddedCode paddedCode) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetOptionChainList_Apps");
        soapObject.addProperty("UserID", AppGlobals.appState.memoText);
        soapObject.addProperty("pwd", AppGlobals.appState.jobId);
        soapObject.addProperty("CommodityCode", commodityCode);
        soapObject.addProperty("Year", paddedCode.primary);
        soapObject.addProperty("Month", paddedCode.secondary);
        soapObject.addProperty("channel", AppConstants.defaultId);
        soapObject.addProperty("SessionID", AppGlobals.appState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/FFATrader/FFRM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetOptionChainList_Apps", envelope);
            Object response = envelope.getResponse();
            String.valueOf(response);
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            String[] rows = String.valueOf(response).split("~%~");
            ArrayList<FutureOptionChainEntry> result = new ArrayList<>();
            for (String row : rows) {
                // Without a limit, split drops trailing empty strings, so "a~:~b~:~" yields two
                // fields, not three.
                String[] fields = row.split("~:~");
                FutureOptionChainEntry futureOptionChainEntry = new FutureOptionChainEntry();
                futureOptionChainEntry.callCode = fields[0];
                futureOptionChainEntry.callBid = fields[1];
                futureOptionChainEntry.callAsk = fields[2];
                futureOptionChainEntry.strikePrice = fields[3];
                futureOptionChainEntry.putCode = fields[4];
                futureOptionChainEntry.putBid = fields[5];
                futureOptionChainEntry.putAsk = fields[6];
                result.add(futureOptionChainEntry);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getForeignFutureOptionChain(context, commodityCode, paddedCode);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Sends the quote request and only checks the reply for session expiry. Nothing is parsed or
     * returned.
     */
    public void getForeignFutureOptionChain_WithMidStrike(Context context, String commodityCode, PaddedCode paddedCode, String middleStrike) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetOptionChainList_QuoteRequest_Apps");
        soapObject.addProperty("UserID", AppGlobals.appState.memoText);
        soapObject.addProperty("pwd", AppGlobals.appState.jobId);
        soapObject.addProperty("CommodityCode", commodityCode);
        soapObject.addProperty("Year", paddedCode.primary);
        soapObject.addProperty("Month", paddedCode.secondary);
        soapObject.addProperty("channel", AppConstants.defaultId);
        soapObject.addProperty("SessionID", AppGlobals.appState.keyCode);
        soapObject.addProperty("MiddleStrike", middleStrike);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/FFATrader/FFRM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetOptionChainList_QuoteRequest_Apps", envelope);
            AppUtils.checkSessionExpired(String.valueOf(envelope.getResponse()));
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                getForeignFutureOptionChain_WithMidStrike(context, commodityCode, paddedCode, middleStrike);
            }
        }
    }

    /**
     * Lists the client's futures watch lists from the FFRM service and stores them in
     * appState.favoriteList for getForeignFutureWatchListPagesDetail.
     */
    public ArrayList<ForeignWatchlistEntry> getForeignFutureWatchListPages(Context context) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetClientWatchLists");
        soapObject.addProperty("login", AppGlobals.appState.memoText);
        soapObject.addProperty("password", AppGlobals.appState.jobId);
        soapObject.addProperty("channel", AppConstants.defaultId);
        soapObject.addProperty("SessionID", AppGlobals.appState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/FFATrader/FFRM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetClientWatchLists", envelope);
            Object response = envelope.getResponse();
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            String[] rows = String.valueOf(response).split("~%~");
            // Splitting an empty string still yields one element, so the row count here is never
            // 0.
            int length = rows.length;
            // retryCount is set to the number of watch lists received.
            AppGlobals.retryCount = length;
            ArrayList<ForeignWatchlistEntry> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // The -1 limit keeps trailing empty fields, so a row ending in an empty name still
                // has an index 4.
                String[] fields = rows[i].split("~:~", -1);
                ForeignWatchlistEntry watchList = new ForeignWatchlistEntry();
                watchList.id = fields[0];
                watchList.name = fields[4];
                result.add(watchList);
            }
            // getForeignFutureWatchListPagesDetail reads this list, so this method has to run
            // first.
            AppGlobals.appState.favoriteList = result;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getForeignFutureWatchListPages(context);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Requires favoriteList to be filled by getForeignFutureWatchListPages. Issues one details
     * request per watch list, one after another, and writes each result into the entry in place.
     */
    public void getForeignFutureWatchListPagesDetail(Context context) {
        ArrayList<ForeignWatchlistEntry> watchLists = AppGlobals.appState.favoriteList;
        int size = watchLists.size();
        for (int i = 0; i < size; i++) {
            ForeignWatchlistEntry watchList = watchLists.get(i);
            watchList.futureItems = getForeignFutureWatchListDetails(context, AppGlobals.appState.memoText, AppGlobals.appState.jobId, watchList.id);
        }
    }

    /**
     * Loads the items of all stock watch lists in one request and attaches them to the matching
     * entries in appState.recentList, which getForeignStockWatchListPages has to fill first.
     * Always returns null; the results live only in those entries.
     */
    public ArrayList<ForeignStockItem> getForeignStockWatchListDetailsAdvance(Context context) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetWatchListDetailsAdvance");
        soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
        soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);
        soapObject.addProperty("channel", AppConstants.defaultId);
        soapObject.addProperty("lang", AppGlobals.appState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://stocks-api.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppFSWS/GetWatchListDetailsAdvance", envelope);
            Object response = envelope.getResponse();
            String.valueOf(response);
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            String[] rows = String.valueOf(response).split("~%~");
            int length = rows.length;
            ArrayList<ForeignWatchlistEntry> watchLists = AppGlobals.appState.recentList;
            ArrayList items = new ArrayList();
            String code = "";
            // Rows come grouped by watch list id; each finished group is attached to its watch list
            if (!String.valueOf(response).equals("anyType{}")) {
                for (int i = 0; i < length; i++) {
                    String[] fields = rows[i].split("~:~", -1);
                    // Rows arrive grouped by watch-list id in fields[0]. When the id changes, the
                    // items gathered so far belong to the previous id in code. They are handed to
                    // that entry and a fresh list is started. For example, ids A, A, B give A two
                    // items here and B one item after the loop.
                    if (!fields[0].equals(code)) {
                        Iterator<ForeignWatchlistEntry> it = watchLists.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            ForeignWatchlistEntry entry = it.next();
                            if (entry.id.equals(code)) {
                                entry.stockItems = items;
                                ArrayList newItems = new ArrayList();
                                items = newItems;
                                break;
                            }
                        }
                        code = fields[0];
                    }
                    ForeignStockItem stockItem = new ForeignStockItem();
                    stockItem.code = fields[1];
                    stockItem.name = fields[2];
                    stockItem.exchange = fields[5];
                    stockItem.currency = fields[6];
                    stockItem.lastPrice = fields[7];
                    stockItem.previousPrice = fields[7];
                    items.add(stockItem);
                }
            }
            // The last group has no following id change, so it is attached here. Entries whose id
            // does not appear in the reply keep their earlier stockItems.
            Iterator<ForeignWatchlistEntry> it2 = watchLists.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    return null;
                }
                ForeignWatchlistEntry entry = it2.next();
                if (entry.id.equals(code)) {
                    entry.stockItems = items;
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getForeignStockWatchListDetailsAdvance(context);
            }
            return null;
        }
    }

    /**
     * Lists the stock watch lists and stores them in appState.recentList. Both
     * getForeignStockWatchListDetailsAdvance and getForeignStockWatchListPagesDetail read from it.
     */
    public ArrayList<ForeignWatchlistEntry> getForeignStockWatchListPages(Context context) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetWatchLists");
        soapObject.addProperty("PoemsID", AppGlobals.appState.memoText);
        soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);
        soapObject.addProperty("channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://stocks-api.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://tempuri.org/MobileAppFSWS/GetWatchLists", envelope);
            Object response = envelope.getResponse();
            if (AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }
            String.valueOf(response);
            String[] rows = String.valueOf(response).split("~%~");
            int length = rows.length;
            AppGlobals.retryCount = length;
            ArrayList<ForeignWatchlistEntry> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String[] fields = rows[i].split("~:~", -1);
                ForeignWatchlistEntry watchList = new ForeignWatchlistEntry();
                watchList.id = fields[0];
                // Stock watch-list rows carry the name in field 2. Futures watch-list rows carry
                // it in field 4.
                watchList.name = fields[2];
                result.add(watchList);
            }
            AppGlobals.appState.recentList = result;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getForeignStockWatchListPages(context);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Requires recentList to be filled by getForeignStockWatchListPages. Returns that same list
     * after replacing each entry's stockItems.
     */
    public ArrayList<ForeignWatchlistEntry> getForeignStockWatchListPagesDetail(Context context) {
        ArrayList<ForeignWatchlistEntry> watchLists = AppGlobals.appState.recentList;
        for (ForeignWatchlistEntry watchList : watchLists) {
            watchList.stockItems = getForeignStockWatchListDetailsPMP(context, watchList.id);
        }
        return watchLists;
    }

    public ArrayList<ContractInfo2> getFutureContracts(Context context) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetContracts");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/ATrader_Apps_v2/RM.asmx", 15000);
        ArrayList<ContractInfo2> result = new ArrayList<>();
        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetContracts", envelope);
            envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getFutureContracts(context);
            }
        }
        return result;
    }

    /**
     * Returns the server's reply as text. An empty reply falls back to AppGlobals.serverUrlC, and
     * any non-SSL failure returns "", so callers must check for "" before using the value.
     */
    public String getFutureWDSIp(Context context) {
        try {
            SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetWDSIP_Apps");

            soapObject.addProperty("Source", "FATS");
            soapObject.addProperty("Location", "i");
            soapObject.addProperty("UserID", AppGlobals.appState.memoText);
            soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);
            soapObject.addProperty("nChannel", AppConstants.defaultId);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);

            HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/ATrader_Apps_v2/RM.asmx", 15000);

            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetWDSIP_Apps", envelope);
            Object response = envelope.getResponse();
            if (String.valueOf(response).equals("anyType{}")) {
                return AppGlobals.serverUrlC;
            }
            return String.valueOf(response);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getFutureWDSIp(context);
            }
            return "";
        }
    }

    /**
     * Same service method name as getForeignFutureWatchListPages, but sent to the RM endpoint with
     * a sessionID instead of a password. Results go to appState.historyList.
     */
    public ArrayList<WatchList> getFutureWatchListPages(Context context) {
        SoapObject soapObject = new SoapObject("http://futures.example/ATrader/", "GetClientWatchLists");
        soapObject.addProperty("login", AppGlobals.appState.memoText);
        soapObject.addProperty("sessionID", AppGlobals.appState.keyCode);
        soapObject.addProperty("channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransport = SoapTransportFactory.create(context, "https://futures-api.example/ATrader_Apps_v2/RM.asmx", 15000);

        try {
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            httpTransport.call("http://futures.example/ATrader/GetClientWatchLists", envelope);
            Object response = envelope.getResponse();
            String.valueOf(response);
            String[] rows = String.valueOf(response).split("~%~");
            int length = rows.length;
            AppGlobals.retryCount = length;
            ArrayList<WatchList> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String[] fields = rows[i].split("~:~", -1);
                WatchList watchList = new WatchList();
                watchList.id = fields[0];
                watchList.name = fields[4];
                result.add(watchList);
            }
            AppGlobals.appState.historyList = result;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getFutureWatchListPages(context);
            }

            return new ArrayList<>();
        }
    }

    /**
     * Requires historyList to be filled by getFutureWatchListPages. Returns that same list with
     * each entry's items replaced.
     */
    public ArrayList<WatchList> getFutureWatchListPagesDetail(Context context) {
        ArrayList<WatchList> watchLists = AppGlobals.appState.historyList;
        for (WatchList watchList : watchLists) {
            watchList.items = getFutureWatchListDetails(context, AppGlobals.appState.memoText, AppGlobals.appState.jobId, watchList.id);
        }
        return watchLists;
    }

    public GifDrawable getGIFImageDrawable(Context context, String imageName) {
        return AppUtils.downloadGif(context, imageName);
    }
}
