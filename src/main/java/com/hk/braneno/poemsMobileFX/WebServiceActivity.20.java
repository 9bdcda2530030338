package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import unnamed.ForeignWatchlistEntry;
import unnamed.SoapTransportFactory;
import unnamed.WatchList;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

/**
 * Client for several SOAP 1.1 .asmx services: order withdrawal and reduction, watchlist renames
 * and cash withdrawal. Every method builds a ksoap2 request and makes the network call
 * synchronously on the calling thread, so it must not be called on the Android main thread.
 */
public class WebServiceActivity {

    /**
     * Asks the local futures service to reduce an order by reduceQty and returns its reply as
     * text. Any failure other than SSLException gives "0".
     */
    public String WithdrawLocalFutureOrder(Context context, String orderNo, Integer reduceQty) {
        SoapObject request = new SoapObject("http://futures.trader.example/ATrader/", "ReduceOrder_Apps");
        request.addProperty("order_no", orderNo);
        request.addProperty("reduceQty", reduceQty);
        // memoText is sent as both withdrawBy and UserID.
        request.addProperty("withdrawBy", AppGlobals.AppState.memoText);
        request.addProperty("UserID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("nChannel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 shape the request the way ASP.NET .asmx services expect. The
        // services called in this class are all .asmx endpoints.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            // Prepends a UTF-8 XML declaration to every request body.
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The SOAPAction passed here must equal the request namespace plus the method name
            // from the SoapObject above. Change the two together or the service will not match the
            // call.
            androidHttpTransport.call("http://futures.trader.example/ATrader/ReduceOrder_Apps", envelope);
            Object response = envelope.getResponse();

            // String.valueOf turns a null response into the text "null", so callers never get a
            // Java null from this method.
            return String.valueOf(response);

        } catch (Exception exception) {
            exception.printStackTrace();
            // On SSLException the method waits 500 ms, then calls itself again with the same
            // arguments and returns whatever that attempt returns. The pause and the retry also
            // happen when the exception is raised again.
            if(exception instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that sleep cleared, so code further up can still
                    // see the interruption. The retry below still runs.
                    Thread.currentThread().interrupt();
                }
                return WithdrawLocalFutureOrder(context, orderNo, reduceQty);
            }
            return "0";
        }
    }

    /**
     * Renames a watchlist on the local futures service. The response is read but not checked.
     * Failures other than SSLException are printed and otherwise ignored, so the caller gets no
     * result.
     */
    public void UpdateClientWatchlistName(Context context, String watchlistId, String watchlistName) {
        SoapObject request = new SoapObject("http://futures.trader.example/ATrader/", "UpdateClientWatchlistName");
        request.addProperty("nWatchlistID", watchlistId);
        request.addProperty("strWatchlistName", watchlistName);
        request.addProperty("UserID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("nChannel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://futures.trader.example/ATrader/UpdateClientWatchlistName", envelope);
            envelope.getResponse();

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                UpdateClientWatchlistName(context, watchlistId, watchlistName);
            }
        }
    }

    /**
     * Sends every name held in favoriteList to the foreign futures service. It then replaces
     * favoriteList with a fresh copy from the server and loads its details. With an empty list no
     * rename is sent, but the refresh still runs.
     */
    public void UpdateForeignFutureClientWatchlist(Context context) {
        ArrayList<ForeignWatchlistEntry> watchList = AppGlobals.AppState.favoriteList;

        // The loop walks the list reference taken before the refresh, so reassigning the field
        // afterwards does not disturb the iteration.
        for (ForeignWatchlistEntry foreignWatchlistEntry : watchList) {
            this.UpdateForeignFutureClientWatchlistName(context, foreignWatchlistEntry.watchlistId, foreignWatchlistEntry.watchlistName);
        }

        // The reload runs only after every rename call has returned, so the fetched pages come
        // after all renames were sent. The detail fetch runs after the list has been replaced.
        AppGlobals.AppState.favoriteList = this.getForeignFutureWatchListPages(context);
        this.getForeignFutureWatchListPagesDetail(context);
    }

    /**
     * This uses the same SOAP method as UpdateClientWatchlistName, but on the FFRM endpoint, with
     * an extra Pwd field and "SessionID" capitalised. Property names are matched as written, so
     * each service keeps its own spelling.
     */
    public void UpdateForeignFutureClientWatchlistName(Context context, String watchlistId, String watchlistName) {
        SoapObject request = new SoapObject("http://futures.trader.example/ATrader/", "UpdateClientWatchlistName");
        request.addProperty("nWatchlistID", watchlistId);//watchlist id that client used to name new watchlist
        request.addProperty("strWatchlistName", watchlistName);//string name that client name watchlist
        request.addProperty("UserID", AppGlobals.AppState.memoText);
        request.addProperty("Pwd", AppGlobals.AppState.jobId);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("SessionID", AppGlobals.AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/FFATrader/FFRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            androidHttpTransport.call("http://futures.trader.example/ATrader/UpdateClientWatchlistName", envelope);

            final Object fullResponse = envelope.getResponse();
            // The session-expiry result is not used here; the method returns the same way either
            // way.
            AppUtils.checkSessionExpired(String.valueOf(fullResponse));

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                UpdateForeignFutureClientWatchlistName(context, watchlistId, watchlistName);
            }
        }
    }

    /**
     * Same rename-then-reload sequence as the foreign futures version, driven by recentList and
     * the foreign stock service.
     */
    public void UpdateForeignStockClientWatchlist(Context context) {
        ArrayList<ForeignWatchlistEntry> watchList = AppGlobals.AppState.recentList;

        for (ForeignWatchlistEntry foreignWatchlistEntry : watchList) {
            this.UpdateForeignStockWatchlistName(context, foreignWatchlistEntry.watchlistId, foreignWatchlistEntry.watchlistName);
        }

        AppGlobals.AppState.recentList = this.getForeignStockWatchListPages(context);
        this.getForeignStockWatchListPagesDetail(context);
    }

    /**
     * Renames a watchlist on the foreign stock service. Its namespace ends in MobileAppFSWS,
     * unlike the MobileAppWS namespace of the HK stock rename. Each must match its own endpoint.
     */
    public void UpdateForeignStockWatchlistName(Context context, String watchlistId, String watchlistName) {
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "RenameWatchList");
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("watchlistID", watchlistId);
        request.addProperty("newWatchList", watchlistName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppFSWS/RenameWatchList", envelope);
            final Object fullResponse = envelope.getResponse();
            AppUtils.checkSessionExpired(String.valueOf(fullResponse));

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                UpdateForeignStockWatchlistName(context, watchlistId, watchlistName);
            }
        }
    }

    /**
     * Same rename-then-reload sequence, driven by pendingList and the HK stock service.
     */
    public void UpdateHKStockClientWatchlist(Context context) {
        ArrayList<WatchList> watchList = AppGlobals.AppState.pendingList;

        for (WatchList list : watchList) {
            this.UpdateHKStockWatchlistName(context, list.watchlistId, list.watchlistName);
        }

        AppGlobals.AppState.pendingList = this.getHKStockWatchListPages(context);
        this.getHKStockWatchListPagesDetail(context);
    }

    public void UpdateHKStockWatchlistName(Context context, String watchlistId, String watchlistName) {
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "RenameWatchList");
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("watchlistID", watchlistId);
        request.addProperty("newWatchList", watchlistName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            androidHttpTransport.call("http://tempuri.org/MobileAppWS/RenameWatchList", envelope);
            final Object fullResponse = envelope.getResponse();
            AppUtils.checkSessionExpired(String.valueOf(fullResponse));

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                UpdateHKStockWatchlistName(context, watchlistId, watchlistName);
            }
        }
    }

    /**
     * Same rename-then-reload sequence, driven by orderHistory and the stock option service.
     */
    public void UpdateStockOptionClientWatchlist(Context context) {
        ArrayList<WatchList> watchList = AppGlobals.AppState.orderHistory;

        for (WatchList list : watchList) {
            this.UpdateStockOptionWatchlistName(context, list.watchlistId, list.watchlistName);
        }

        AppGlobals.AppState.orderHistory = this.getStockOptionWatchListPages(context);
        this.getStockOptionWatchListPagesDetail(context);
    }

    /**
     * Unlike the other renames, this one sends the account number from valueText and no nChannel.
     */
    public void UpdateStockOptionWatchlistName(Context context, String watchlistId, String watchlistName) {
        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "UpdateClientWatchlistName_Apps");
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("WatchlistID", watchlistId);
        request.addProperty("WatchlistName", watchlistName);
        request.addProperty("Acct_no", AppGlobals.AppState.valueText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://options.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/UpdateClientWatchlistName_Apps", envelope);
            // The response is fetched but neither kept nor checked for session expiry.
            envelope.getResponse();

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                UpdateStockOptionWatchlistName(context, watchlistId, watchlistName);
            }
        }
    }

    /**
     * Withdraws a foreign futures order. The server reply is returned as text. null means the
     * session has expired, and "0" means a failure other than SSLException.
     */
    public String WithdrawForeignFutureOrder(Context context, String orderNo) {
        SoapObject request = new SoapObject("http://futures.trader.example/ATrader/", "FFWithdrawOrder_Apps");
        request.addProperty("accode", AppGlobals.AppState.stockInfo);
        request.addProperty("order_no", orderNo);
        request.addProperty("UserID", AppGlobals.AppState.memoText);
        request.addProperty("pwd", AppGlobals.AppState.jobId);
        request.addProperty("nChannel", AppConstants.defaultId);
        request.addProperty("SessionID", AppGlobals.AppState.keyCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/FFATrader/FFRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            androidHttpTransport.call("http://futures.trader.example/ATrader/FFWithdrawOrder_Apps", envelope);
            Object fullResponse = envelope.getResponse();
            final String result = String.valueOf(fullResponse);

            // On session expiry this returns null, not "0", so callers can tell expiry apart from
            // a failed call.
            if (AppUtils.checkSessionExpired(result)) {
                return null;
            }
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();

            if(exception instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawForeignFutureOrder(context, orderNo);
            }

            return "0";
        }
    }

    /**
     * Withdraws a foreign stock order. Both session expiry and a non-SSL failure return "-1", so
     * callers cannot tell them apart.
     */
    public String WithdrawForeignStockOrder(Context context, String orderNo) {
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "WithdrawFSOrder_App");
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("OrderNo", orderNo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppFSWS/WithdrawFSOrder_App", envelope);

            final Object fullResponse = envelope.getResponse();

            if (AppUtils.checkSessionExpired(String.valueOf(fullResponse))) {
                return "-1";
            }
            return String.valueOf(fullResponse);
        } catch (Exception exception) {
            exception.printStackTrace();

            if(exception instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawForeignStockOrder(context, orderNo);
            }
            return "-1";
        }
    }

    /**
     * The withdrawal goes to the service as an AmendOrder_App request carrying amendedQty. null
     * means session expiry, "0" means a non-SSL failure, and anything else is the server reply.
     */
    public String WithdrawHKStockOrder(Context context, String orderNo, Integer amendedQty) {
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "AmendOrder_App");
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("orderNo", orderNo);
        request.addProperty("amendedQty", amendedQty);
        request.addProperty("newPrice", "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/AmendOrder_App", envelope);
            final Object fullResponse = envelope.getResponse();
            final String result = String.valueOf(fullResponse);
            if (AppUtils.checkSessionExpired(result)) {
                return null;
            }
            return result;

        } catch (Exception exception) {
            exception.printStackTrace();
            if(exception instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawHKStockOrder(context, orderNo, amendedQty);
            }
            return "0";
        }

    }

    /**
     * Cancels an IPO application. Returns true only when the service answers exactly "T". Session
     * expiry, any other answer, and a non-SSL failure all give false.
     */
    public boolean WithdrawIPO(Context context, String stockCode, String orderQty, String orderSide) {

        boolean bolResult = false;
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "CancelIPO_App");
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("sessionID", AppGlobals.AppState.keyCode);
        request.addProperty("StockCode", stockCode);
        // Strips thousands separators, so "1,000" is sent as "1000". This runs outside the try
        // block, so a null orderQty throws NullPointerException to the caller before any request
        // is made.
        request.addProperty("OrderQty", orderQty.replace(",", ""));
        request.addProperty("OrderSide", orderSide);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/CancelIPO_App", envelope);

            final Object fullResponse = envelope.getResponse();

            final String fullResponseStr = String.valueOf(fullResponse);
            if (AppUtils.checkSessionExpired(fullResponseStr)) {
                return false;
            }

            // The comparison is exact and case-sensitive. "t" or "T " counts as a failure.
            if (fullResponseStr.equals("T")) {
                bolResult = true;
            }

        } catch (Exception exp) {
            exp.printStackTrace();
            if(exp instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return WithdrawIPO(context, stockCode, orderQty, orderSide);
            }
            return false;
        }

        return bolResult;
    }

    /**
     * Submits a cash withdrawal. null means session expiry. "F" means an empty reply or any
     * failure. Otherwise the server reply is returned unchanged.
     */
    public String WithdrawCash(Context context, String fromType, String toType, String currency, String toCurrency, String amountType, String amount) {
        String result;

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "WithdrawCash");
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("SessionID", AppGlobals.AppState.keyCode);
        request.addProperty("FromType", fromType);
        request.addProperty("ToType", toType);
        request.addProperty("Currency", currency);
        request.addProperty("ToCurrency", toCurrency);
        request.addProperty("AmountType", amountType);
        request.addProperty("Amount", amount);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/WithdrawCash", envelope);
            final Object fullResponse = envelope.getResponse();

            result = String.valueOf(fullResponse);
            if (AppUtils.checkSessionExpired(result)) {
                return null;
            }

            // ksoap2 prints an empty response element as "anyType{}". That case is mapped to the
            // same "F" used for failures.
            if (String.valueOf(fullResponse).equals("anyType{}")) {
                return "F";
            } else {
                return String.valueOf(fullResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                WithdrawCash(context, fromType, toType, currency, toCurrency, amountType, amount);
            }
            return "F";
        }
    }

    /**
     * Same contract as WithdrawCash, with the extra ToAC field naming the destination account.
     */
    public String WithdrawCash_New(Context context, String fromType, String toType, String currency, String toCurrency,
                                   String amountType, String amount, String toAc) {
        String result;

        final SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "WithdrawCash_New");
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("SessionID", AppGlobals.AppState.keyCode);
        request.addProperty("FromType", fromType);
        request.addProperty("ToType", toType);
        request.addProperty("Currency", currency);
        request.addProperty("ToCurrency", toCurrency);
        request.addProperty("AmountType", amountType);
        request.addProperty("Amount", amount);
        request.addProperty("ToAC", toAc);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/WithdrawCash_New", envelope);
            final Object fullResponse = envelope.getResponse();

            result = String.valueOf(fullResponse);
            if (AppUtils.checkSessionExpired(result)) {
                return null;
            }

            if (String.valueOf(fullResponse).equals("anyType{}")) {
                return "F";
            } else {
                return String.valueOf(fullResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                WithdrawCash_New(context, fromType, toType, currency, toCurrency, amountType, amount, toAc);
            }
            return "F";
        }
    }

    /**
     * Same contract as WithdrawCash, with both ToAC and FromAC sent.
     */
    public String WithdrawCash_Allproduct(Context context, String fromType, String toType, String currency, String toCurrency, String amountType, String amount,
                                          String toAc, String fromAc) {
        String result;

        final SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "WithdrawCash_Allproduct");
        request.addProperty("PoemsID", AppGlobals.AppState.memoText);
        request.addProperty("SessionID", AppGlobals.AppState.keyCode);
        request.addProperty("FromType", fromType);
        request.addProperty("ToType", toType);
        request.addProperty("Currency", currency);
        request.addProperty("ToCurrency", toCurrency);
        request.addProperty("AmountType", amountType);
        request.addProperty("Amount", amount);
        request.addProperty("ToAC", toAc);
        request.addProperty("FromAC", fromAc);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stocks.broker.example/MobileAppWS/STOCKRM.asmx", 15000);
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/WithdrawCash_Allproduct", envelope);
            final Object fullResponse = envelope.getResponse();

            result = String.valueOf(fullResponse);
            if (AppUtils.checkSessionExpired(result)) {
                return null;
            }

            if (String.valueOf(fullResponse).equals("anyType{}")) {
                return "F";
            } else {
                return String.valueOf(fullResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                WithdrawCash_Allproduct(context, fromType, toType, currency, toCurrency, amountType, amount, toAc, fromAc);
            }
            return "F";
        }
    }
}
