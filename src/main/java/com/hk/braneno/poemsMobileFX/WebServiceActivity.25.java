package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import android.graphics.drawable.Drawable;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.IpoPlanDetail;
import unnamed.WatchList;
import unnamed.IpoPlanList;
import unnamed.SymbolGroup;
import unnamed.IpoOrderStatus;
import unnamed.SoapTransportFactory;
import unnamed.FutureBalance;

/**
 * Each call builds a SOAP 1.1 request, posts it to an .asmx endpoint and parses a flat text reply
 * in which rows are separated by "~%~" and columns within a row by "~:~". Column positions are
 * fixed per operation, so a server-side change in column order silently shifts every field.
 */
public class WebServiceActivity {
    // hk stock module
    public ArrayList<WatchList> getHKStockWatchListPages(final Context context) {
        // The rights flag is refreshed through getHKStockRights before every watch-list fetch, so
        // the session flag matches the current account.
        AppConfig.sessionState.advanceFlag = this.getHKStockRights(context);

        ArrayList<WatchList> stockPendingList = null;

        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "GetWatchLists";
        final String OPERATION_NAME = "GetWatchLists";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppConfig.sessionState.memoText);
        request.addProperty("sessionID", AppConfig.sessionState.keyCode);
        request.addProperty("channel", AppConstants.defaultId);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The .asmx service expects .NET-style serialization of the request elements.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            // An explicit UTF-8 XML declaration is sent so the service decodes non-ASCII text
            // consistently.
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();

            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            final String outputString = String.valueOf(response);
            final String[] rows = outputString.split("~%~");
            // retryCount is set to the number of rows returned, for example 3 for "a~%~b~%~c".
            AppConfig.retryCount = rows.length;

            stockPendingList = new ArrayList<WatchList>();

            for(final String row : rows) {
                // The limit of -1 keeps trailing empty fields, so a row whose name is the last,
                // empty field still has index 2. The parsers below split without a limit, so
                // trailing empty fields are dropped. Indexing past them throws, and that sends the
                // whole call into the catch.
                final String[] columns = row.split("~:~", -1);

                WatchList watchList = new WatchList();
                watchList.watchListId = columns[0];
                watchList.name = columns[2];

                stockPendingList.add(watchList);
            }

            // The parsed list is also kept in session state, and getHKStockWatchListPagesDetail
            // iterates over it.
            AppConfig.sessionState.pendingList = stockPendingList;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // The interrupt flag is restored so code further up can still see the
                    // interruption. The retry below still goes ahead.
                    Thread.currentThread().interrupt();
                }

                // On an SSLException the same call is repeated with the same arguments after a 500
                // ms pause. Any other failure returns an empty list, while a session-expired reply
                // returns null, so callers must tell null apart from empty.
                return this.getHKStockWatchListPages(context);
            }else {
                return new ArrayList<WatchList>();
            }
        }

        return stockPendingList;
    }

    public ArrayList<WatchList> getHKStockWatchListPagesDetail(final Context context) {
        AppConfig.sessionState.advanceFlag = this.getHKStockRights(context);

        // This relies on pendingList having been filled by getHKStockWatchListPages first. When
        // that call fails or the session has expired, pendingList keeps whatever it held before.
        for(WatchList watchList : AppConfig.sessionState.pendingList) {
            // This makes one blocking request per watch list, in order, and writes the details
            // into the shared list objects in place.
            watchList.details = this.getHKStockWatchListDetails(context, watchList.watchListId);
        }

        return AppConfig.sessionState.pendingList;
    }

    public ArrayList<IpoOrderStatus> getIPOOrderStatus(final Context context, final String stockCode) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "getIPOOrderStatus";
        final String OPERATION_NAME = "getIPOOrderStatus";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppConfig.sessionState.memoText);
        request.addProperty("sessionID", AppConfig.sessionState.keyCode);
        request.addProperty("StockCode", stockCode);
        request.addProperty("lang", AppConfig.sessionState.versionCode);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();
            final String outputString = String.valueOf(response);

            // The expiry check runs before any parsing, so an expired session returns null instead
            // of an attempt to read an expiry message as columns.
            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            ArrayList<IpoOrderStatus> ipoOrderStatusList = new ArrayList<IpoOrderStatus>();
            final String[] rows = outputString.split("~%~");

            for(final String row : rows) {
                final String[] columns = row.split("~:~");

                IpoOrderStatus ipoOrderStatus = new IpoOrderStatus();
                ipoOrderStatus.stockCode = columns[0];

                // English sessions show the English name in column 1. Other languages show the
                // local name in column 2, falling back to column 1 when it is blank.
                if(AppConfig.sessionState.versionCode.equals("EN")) {
                    ipoOrderStatus.displayName = columns[1];
                }else {
                    if(columns[2].equals("")) {
                        ipoOrderStatus.displayName = columns[1];
                    }else {
                        ipoOrderStatus.displayName = columns[2];
                    }
                }

                ipoOrderStatus.englishName = columns[1];
                ipoOrderStatus.localName = columns[2];
                ipoOrderStatus.price = "$" + AppUtils.formatAmountString(columns[3]);
                // The quantity shown is column 4 minus column 5, for example "2000" and "500" give
                // 1500 before formatting. Integer.valueOf throws on an empty or decimal value,
                // which empties the whole result list.
                ipoOrderStatus.quantity = AppUtils.formatIntegerString(String.valueOf(Integer.valueOf(columns[4]) - Integer.valueOf(columns[5])));
                ipoOrderStatus.status = columns[6];
                ipoOrderStatus.orderDate = columns[8];
                ipoOrderStatus.remark = columns[14];
                ipoOrderStatus.referenceNo = columns[15];
                ipoOrderStatus.orderType = columns[12];
                ipoOrderStatus.appliedAmount = "$" + AppUtils.formatAmountString(columns[16]);

                // The allotted amount gets the "$" prefix and number formatting only when it
                // parses as a number. Otherwise the server text is shown as it is.
                if(AppUtils.isDouble(columns[17])) {
                    ipoOrderStatus.allottedAmount = "$" + AppUtils.formatAmountString(columns[17]);
                }else {
                    ipoOrderStatus.allottedAmount = columns[17];
                }

                ipoOrderStatus.handlingFee = "$" + AppUtils.formatAmountString(columns[18]);
                ipoOrderStatus.refundAmount = "$" + AppUtils.formatAmountString(columns[19]);
                // An order counts as enabled only for the exact value "T". Any other value,
                // including "t" or "", leaves it disabled.
                ipoOrderStatus.enabled = columns[20].equals("T");
                ipoOrderStatus.allottedQty = columns[21];
                ipoOrderStatus.depositAmount = "$" + AppUtils.formatAmountString(columns[22]);
                ipoOrderStatusList.add(ipoOrderStatus);
            }

            return ipoOrderStatusList;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getIPOOrderStatus(context, stockCode);
            }else {
                return new ArrayList<IpoOrderStatus>();
            }
        }
    }

    public ArrayList<IpoOrderStatus> getIPOOutstandingOrderStatus(final Context context, final String stockCode) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "getIPOOutstandingOrderStatus";
        final String OPERATION_NAME = "getIPOOutstandingOrderStatus";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppConfig.sessionState.memoText);
        request.addProperty("sessionID", AppConfig.sessionState.keyCode);
        request.addProperty("StockCode", stockCode);
        request.addProperty("lang", AppConfig.sessionState.versionCode);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();

            String outputString = String.valueOf(response);

            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            // An empty reply prints as "anyType{}". It is turned straight into an empty list.
            // getIPOOrderStatus has no such check, and there an empty reply ends up as an empty
            // list only through the index exception in the catch.
            if(String.valueOf(response).equals("anyType{}")) {
                return new ArrayList<IpoOrderStatus>();
            }

            ArrayList<IpoOrderStatus> ipoOrderStatusList = new ArrayList<IpoOrderStatus>();
            final String[] rows = outputString.split("~%~");

            for(final String row : rows) {
                final String[] columns = row.split("~:~");

                IpoOrderStatus ipoOrderStatus = new IpoOrderStatus();
                ipoOrderStatus.stockCode = columns[0];

                // The same name rule as getIPOOrderStatus applies: English uses column 1, other
                // languages use column 2 unless it is blank.
                if(AppConfig.sessionState.versionCode.equals("EN")) {
                    ipoOrderStatus.displayName = columns[1];
                }else {
                    if(columns[2].equals("")) {
                        ipoOrderStatus.displayName = columns[1];
                    }else {
                        ipoOrderStatus.displayName = columns[2];
                    }
                }

                ipoOrderStatus.englishName = columns[1];
                ipoOrderStatus.localName = columns[2];
                ipoOrderStatus.price = "$" + AppUtils.formatAmountString(columns[3]);
                // This is the same derivation as getIPOOrderStatus: column 4 minus column 5, both
                // parsed as int.
                ipoOrderStatus.quantity = AppUtils.formatIntegerString(String.valueOf(Integer.valueOf(columns[4]) - Integer.valueOf(columns[5])));
                ipoOrderStatus.status = columns[6];
                ipoOrderStatus.orderDate = columns[8];
                ipoOrderStatus.remark = columns[14];
                ipoOrderStatus.referenceNo = columns[15];
                ipoOrderStatus.orderType = columns[12];
                ipoOrderStatus.appliedAmount = "$" + AppUtils.formatAmountString(columns[16]);

                if(AppUtils.isDouble(columns[17])) {
                    ipoOrderStatus.allottedAmount = "$" + AppUtils.formatAmountString(columns[17]);
                }else {
                    ipoOrderStatus.allottedAmount = columns[17];
                }
                ipoOrderStatus.handlingFee = "$" + AppUtils.formatAmountString(columns[18]);
                ipoOrderStatus.refundAmount = "$" + AppUtils.formatAmountString(columns[19]);
                ipoOrderStatus.enabled = columns[20].equals("T");
                ipoOrderStatus.allottedQty = columns[21];
                ipoOrderStatus.depositAmount = "$" + AppUtils.formatAmountString(columns[22]);
                ipoOrderStatusList.add(ipoOrderStatus);
            }

            return ipoOrderStatusList;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getIPOOutstandingOrderStatus(context, stockCode);
            }else {
                return new ArrayList<IpoOrderStatus>();
            }
        }
    }

    public IpoPlanDetail getIPOPlanDetail(final Context context, final String stockCode, final String selectedQty, final String selectedChoice) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "getIPOPlanDetail";
        final String OPERATION_NAME = "getIPOPlanDetail";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppConfig.sessionState.memoText);
        request.addProperty("sessionID", AppConfig.sessionState.keyCode);
        request.addProperty("StockCode", stockCode);
        request.addProperty("eStatementStatus", AppConfig.sessionState.accountInfo.tokenValue);
        // Thousands separators are removed before sending, so "1,000" goes out as "1000".
        request.addProperty("selectedQty", selectedQty.replace(",", ""));
        request.addProperty("selectedPlanID", selectedChoice);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();

            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            IpoPlanDetail ipoPlanDetail = new IpoPlanDetail();
            final String[] rows = String.valueOf(response).split("~%~");

            // Every row writes the same fields, so only the last row's values survive. planId
            // always comes from selectedChoice, never from the reply.
            for(final String row : rows) {
                final String[] columns = row.split("~:~");

                ipoPlanDetail.planId = selectedChoice;
                ipoPlanDetail.planCode = columns[0];
                ipoPlanDetail.planName = columns[1];
                ipoPlanDetail.planDescription = columns[2];
                // A non-numeric amount or fee throws here, and the method then returns null.
                ipoPlanDetail.amount = Double.parseDouble(columns[3]);
                ipoPlanDetail.remark = columns[4];
                ipoPlanDetail.fee = Double.parseDouble(columns[5]);
            }

            return ipoPlanDetail;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getIPOPlanDetail(context, stockCode, selectedQty, selectedChoice);
            }else {
                // Unlike the list methods, a non-SSL failure yields null rather than an empty
                // object.
                return null;
            }
        }
    }

    public IpoPlanList getIPOPlanList(final Context context, final String ipoCode, final String selectedQty) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "getIPOPlanList";
        final String OPERATION_NAME = "getIPOPlanList";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppConfig.sessionState.memoText);
        request.addProperty("sessionID", AppConfig.sessionState.keyCode);
        request.addProperty("StockCode", ipoCode);
        request.addProperty("eStatementStatus", AppConfig.sessionState.accountInfo.tokenValue);
        request.addProperty("selectedQty", selectedQty.replace(",", ""));

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();

            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            IpoPlanList ipoPlanList = new IpoPlanList();
            final String[] rows = String.valueOf(response).split("~%~");

            for(final String row : rows) {
                final String[] columns = row.split("~:~");

                // The four plan lists are parallel, with one entry per row at the same index. They
                // must stay the same length for index-based lookup to work.
                ipoPlanList.selectedQty = selectedQty;
                ipoPlanList.planIds.add(columns[0]);
                ipoPlanList.planNames.add(columns[1]);
                ipoPlanList.planDescriptions.add(columns[2]);
                ipoPlanList.planRemarks.add(columns[3]);
            }

            return ipoPlanList;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getIPOPlanList(context, ipoCode, selectedQty);
            }else {
                return null;
            }
        }
    }

    public SymbolGroup getIPOQtyList(final Context context, final String ipoCode) {
        final String SOAP_ACTION = "http://tempuri.org/MobileAppWS/" + "getIPOQtyList";
        final String OPERATION_NAME = "getIPOQtyList";
        final String NAMESPACE = "http://tempuri.org/MobileAppWS/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("PoemsID", AppConfig.sessionState.memoText);
        request.addProperty("sessionID", AppConfig.sessionState.keyCode);
        request.addProperty("StockCode", ipoCode);
        request.addProperty("eStatementStatus", AppConfig.sessionState.accountInfo.tokenValue);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://stock.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();

            if(AppUtils.checkSessionExpired(String.valueOf(response))) {
                return null;
            }

            SymbolGroup symbolGroup = new SymbolGroup();
            final String[] rows = String.valueOf(response).split("~%~");

            for(final String row : rows) {
                final String[] columns = row.split("~:~");

                // quantities and amounts are parallel, one entry per row. Non-numeric values
                // become "0" and "0.00" so both lists keep the same length. stockCode ends up
                // holding the last row's value.
                symbolGroup.quantities.add(AppUtils.isDouble(columns[1]) ? AppUtils.formatIntegerString(columns[1]) : "0");
                symbolGroup.amounts.add(AppUtils.isDouble(columns[2]) ? AppUtils.formatAmount(Double.valueOf(columns[2])) : "0.00");
                symbolGroup.stockCode = columns[0];
            }

            return symbolGroup;
        } catch (final Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getIPOQtyList(context, ipoCode);
            }else {
                return null;
            }
        }
    }

    public Drawable getImageDrawable(final Context context, final String imgUrl) {
        return AppUtils.loadDrawableFromUrl(context, imgUrl);
    }

    // futures module
    public void getLocalFutureAcct(final Context context, final String accNo, final String accType) {
        final String SOAP_ACTION = "http://futures-ws.broker.example/ATrader/" + "GetAcct_Apps";
        final String OPERATION_NAME = "GetAcct_Apps";
        final String NAMESPACE = "http://futures-ws.broker.example/ATrader/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("POEMSID", AppConfig.sessionState.memoText);
        request.addProperty("sessionID", AppConfig.sessionState.keyCode);
        request.addProperty("nChannel", AppConstants.defaultId);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final Object response = envelope.getResponse();
            final String outputString = String.valueOf(response);
            final String[] rows = outputString.split("~%~");

            // Only the last row's host name and page size are kept. Integer.valueOf on a
            // non-integer page size throws into the catch.
            for(final String row : rows) {
                final String[] columns = String.valueOf(row).split("~:~");

                AppConfig.sessionState.hostName = columns[2];
                AppConfig.sessionState.pageSize = Integer.valueOf(columns[3]);
            }
        } catch (final Exception e) {
            // hostName is cleared on every failure, including before an SSL retry, so a failed
            // lookup leaves it null.
            AppConfig.sessionState.hostName = null;
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                // The retried call's result is not returned. It only refreshes the session fields
                // as a side effect.
                this.getLocalFutureAcct(context, accNo, accType);
            }
        }
    }

    public FutureBalance getLocalFutureAllBalance(final Context context) {
        final String SOAP_ACTION = "http://futures-ws.broker.example/ATrader/" + "GetAllBalance_Apps";
        final String OPERATION_NAME = "GetAllBalance_Apps";
        final String NAMESPACE = "http://futures-ws.broker.example/ATrader/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("accode", AppConfig.sessionState.rateText);
        request.addProperty("UserID", AppConfig.sessionState.memoText);
        request.addProperty("sessionID", AppConfig.sessionState.keyCode);
        request.addProperty("nChannel", AppConstants.defaultId);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the info from Server by parsing XML
            final String output = String.valueOf(envelope.getResponse());
            // The reply is a single row of at least seven "~:~" columns.
            final String[] columns = output.split("~:~");
            FutureBalance futuresAccount = new FutureBalance();
            futuresAccount.cashBalance = AppUtils.formatAmountString(columns[0]);
            futuresAccount.unrealizedPnl = AppUtils.formatAmountString(columns[1]);
            futuresAccount.realizedPnl = AppUtils.formatAmountString(columns[2]);
            futuresAccount.otherBalance = AppUtils.formatAmountString(columns[3]);
            // The total is the sum of the raw values in columns 0 to 3, taken before formatting.
            // For example 1000 + -50.5 + 20 + 0 gives 969.5. Any non-numeric column throws, and
            // the method then returns a blank FutureBalance.
            futuresAccount.totalBalance = AppUtils.formatAmountString(String.valueOf(Double.valueOf(columns[0]) + Double.valueOf(columns[1]) +
                    Double.valueOf(columns[2]) + Double.valueOf(columns[3])));
            futuresAccount.marginRequirement = AppUtils.formatAmountString(columns[4]);
            futuresAccount.marginLevel = columns[5];
            futuresAccount.availableBalance = AppUtils.formatAmountString(columns[6]);
            return futuresAccount;
        } catch (Exception ee) {
            ee.printStackTrace();

            if (ee instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getLocalFutureAllBalance(context);
            }else {
                // A blank FutureBalance is returned rather than null, so callers see empty fields
                // instead of a missing object.
                return new FutureBalance();
            }
        }
    }

    public ArrayList<FutureBalance> getLocalFutureAllBalanceMultiCur(final Context context) {
        final String SOAP_ACTION = "http://futures-ws.broker.example/ATrader/" + "GetAllBalance_MultiCurr_Apps";
        final String OPERATION_NAME = "GetAllBalance_MultiCurr_Apps";
        final String NAMESPACE = "http://futures-ws.broker.example/ATrader/";

        final SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
        request.addProperty("accode", AppConfig.sessionState.rateText);
        request.addProperty("UserID", AppConfig.sessionState.memoText);
        request.addProperty("sessionID", AppConfig.sessionState.keyCode);
        request.addProperty("nChannel", AppConstants.defaultId);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = SoapTransportFactory.createTransport(context, "https://futures.broker.example/ATrader_Apps_v2/RM.asmx", 15000);

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            final Object response = envelope.getResponse();
            final String outputString = String.valueOf(response);

            ArrayList<FutureBalance> futuresAccountList = new ArrayList<FutureBalance>();

            final String[] columns = outputString.split("~:~");

            // The reply is one flat column list holding consecutive 8-field groups per currency:
            // currency, cash, unrealized P&L, realized P&L, other, margin requirement, margin
            // level, available. For example, 16 columns give two entries, read at i = 0 and i = 8.
            // A length that is not a multiple of 8 overruns the last group and discards the whole
            // list through the catch.
            int i = 0; //multiple of 8

            while(i < columns.length) {
                FutureBalance futureBalance = new FutureBalance();
                futureBalance.currency = columns[i];
                futureBalance.cashBalance = AppUtils.formatAmountString(columns[i + 1]);
                futureBalance.unrealizedPnl = AppUtils.formatAmountString(columns[i + 2]);
                futureBalance.realizedPnl = AppUtils.formatAmountString(columns[i + 3]);
                futureBalance.otherBalance = AppUtils.formatAmountString(columns[i + 4]);
                // Each currency's total is the sum of its four raw balance fields, the same way
                // getLocalFutureAllBalance computes its total.
                futureBalance.totalBalance = AppUtils.formatAmountString(String.valueOf(Double.valueOf(columns[i + 1]) + Double.valueOf(columns[i + 2]) +
                        Double.valueOf(columns[i + 3]) + Double.valueOf(columns[i + 4])));
                futureBalance.marginRequirement = AppUtils.formatAmountString(columns[i + 5]);
                futureBalance.marginLevel = columns[i + 6];
                futureBalance.availableBalance = AppUtils.formatAmountString(columns[i + 7]);
                futuresAccountList.add(futureBalance);

                i = i + 8;
            }

            return futuresAccountList;
        } catch (Exception ee) {
            ee.printStackTrace();

            if (ee instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }

                return this.getLocalFutureAllBalanceMultiCur(context);
            }else {
                return new ArrayList<FutureBalance>();
            }
        }
    }
}
