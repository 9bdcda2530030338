package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import org.apache.http.util.TextUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.AppConfig.SessionState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.AllBalance;
import unnamed.ContractInfo2;
import unnamed.FutureOptionChainEntry;
import unnamed.OpenPosition;
import unnamed.OptionOpenPosition;
import unnamed.PaddedCode;
import unnamed.PriceAlert;
import unnamed.SoapTransportFactory;
import unnamed.WatchList;

/**
 * Client for the SOAP 1.1 services used by the app. Each call builds a request from session
 * values, posts it, and parses the plain string reply: records are separated by "~%~" and fields
 * within a record by "~:~".
 */
public class WebServiceActivity {

    /**
     * Returns null when the session has expired and an empty list on any other failure. Callers
     * must handle both cases.
     */
    public ArrayList<OpenPosition> getPhillipMartOpenPosition(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
                "GetPhillipMartOpenPosition_App");

        request.addProperty("PoemsID", SessionState.memoText);
        request.addProperty("sessionID", SessionState.keyCode);
        request.addProperty("lang", SessionState.versionCode);

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Writes the parameters in the request's namespace, which a .NET service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            // Puts this XML declaration at the head of the request body.
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            // The SOAP action must be the request namespace followed by the method name, or the
            // service will not route the call.
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/GetPhillipMartOpenPosition_App",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            // String.valueOf turns a null response into the text "null" instead of throwing, so
            // the checks below always get a string.
            responseData = String.valueOf(response);

            // The expiry check runs before any parsing, so an expiry reply is never split into
            // positions.
            if (AppUtils.checkSessionExpired(responseData)) {
                // session expired
                return null;
            }

            ArrayList<OpenPosition> positionList = new ArrayList<OpenPosition>();
            // An empty reply gives one empty record. Reading its fields throws, and the catch
            // returns an empty list.
            String[] positions = responseData.split("~%~");
            for (String entry : positions) {
                // With no split limit, trailing empty fields are dropped. Each record needs five
                // fields and a non-empty amount in the last one.
                String[] items = entry.split("~:~");
                OpenPosition position = new OpenPosition();

                position.productCode = items[0];
                position.productName = items[1];
                position.productType = items[2];
                position.quantity = AppUtils.formatIntegerString(items[3]);
                position.amount = AppUtils.formatAmountString(items[4]);
                position.isOpenPosition = true;

                positionList.add(position);
            }

            return positionList;

        } catch (Exception exception) {
            exception.printStackTrace();

            // Only an SSLException is retried. After a 500 ms pause the same request is sent
            // again, so the outcome is whatever that call returns.
            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // This restores the interrupt flag for callers. The retry still goes ahead.
                    Thread.currentThread().interrupt();
                }
                return getPhillipMartOpenPosition(context);
            }
            // Any other failure, including a short record, gives an empty list.
            return new ArrayList<OpenPosition>();
        }
    }

    /**
     * i, j and s are sent as iOrderBy, iSort and isOutstanding. This call sends no session-expiry
     * check.
     */
    public ArrayList<PriceAlert> getPriceAlertList(Context context, Integer i, Integer j, String s) {

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
                "GetPriceAlertList");

        request.addProperty("PoemsID", SessionState.memoText);
        request.addProperty("sessionID", SessionState.keyCode);
        request.addProperty("iOrderBy", i);
        request.addProperty("iSort", j);
        request.addProperty("isOutstanding", s);

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/GetPriceAlertList", envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);
            String[] temp2 = temp1.split("~%~");

            ArrayList<PriceAlert> priceAlerts = new ArrayList<PriceAlert>();
            for (String temp3 : temp2) {
                PriceAlert priceAlert = new PriceAlert();
                // The -1 limit keeps trailing empty fields so that indexes up to 10 exist. Each
                // record needs 11 fields, and column 1 is not read.
                String[] temp4 = temp3.split("~:~", -1);

                priceAlert.entryDate = temp4[0];
                priceAlert.productGroup = temp4[2];
                // Falls back to the next column when the display text is empty
                priceAlert.contractText = temp4[3].equals("") ? temp4[4]
                        : temp4[3];
                // Column 4 is also the fallback for contractText above.
                priceAlert.triggerPrice = temp4[4];
                priceAlert.alertPrice = temp4[5];
                // "L" maps to the less-than text and "H" to the more-than text. Any other code
                // leaves the direction empty.
                priceAlert.triggerDirection = temp4[6].equals("L") ? context
                        .getString(R.string.lessThan)
                        : temp4[6].equals("H") ? context
                        .getString(R.string.moreThan) : "";
                priceAlert.pressRelease = temp4[7];
                priceAlert.headline = temp4[8];
                priceAlert.validity = temp4[9];
                priceAlert.contractCode = temp4[10];

                priceAlerts.add(priceAlert);
            }

            return priceAlerts;
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return this.getPriceAlertList(context, i, j, s);
            }

            return new ArrayList<PriceAlert>();
        }
    }

    /**
     * Sends no session values. Results are written to static config fields, nothing is returned,
     * and a failure leaves those fields as they were.
     */
    public void getPublicServiceMenuItems(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
                "getPublicServiceMenuItems");

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/getPublicServiceMenuItems",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);

            String[] temp2 = temp1.split("~%~");
            for (String temp3 : temp2) {
                String[] items = temp3.split("~:~", -1);
                int itemType = 0;

                try {
                    // A type that is not a number leaves itemType at 0, so that record is ignored.
                    itemType = Integer.valueOf(items[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Types 1 and 2 read only column 1. Any type not listed is skipped.
                if (itemType == 1) {
                    AppConfig.searchText = items[1];
                } else if (itemType == 2) {
                    AppConfig.pmp102Url = items[1];
                } else if (itemType == 3) {
                    SessionState.ConfigurationBean publicServiceConfiguration = null;
                    publicServiceConfiguration.isFavouriteListingShow = items[1]
                            .equals("T");
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                this.getPublicServiceMenuItems(context);
            }
        }
    }

    /**
     * Returns a blank AllBalance, not null, on any failure. Callers cannot tell that apart from a
     * reply whose fields are empty.
     */
    public AllBalance getStockOptionAllBalance(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/",
                "GetAllBalance_Apps");

        request.addProperty("PoemsID", SessionState.memoText);
        request.addProperty("Acct_no", SessionState.valueText);
        request.addProperty("sessionID", SessionState.keyCode);

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetAllBalance_Apps",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);
            // The reply is a single record. It needs 12 fields in a fixed order: the PL and
            // capital values, then their changes, then the margin and market values.
            String[] temp2 = temp1.split("~:~");

            AllBalance balance = new AllBalance();
            balance.realizedPL = AppUtils.formatAmountString(temp2[0]);
            balance.unrealizedPL = AppUtils.formatAmountString(temp2[1]);
            balance.fundNetCapital = AppUtils.formatAmountString(temp2[2]);

            balance.realizedPLChanged = AppUtils.formatAmountString(temp2[3]);
            balance.unrealizedPLChanged = AppUtils.formatAmountString(temp2[4]);
            balance.fundNetCapitalChanged = AppUtils.formatAmountString(temp2[5]);
            balance.buyingPowerChange = AppUtils.formatAmountString(temp2[6]);
            // The margin call value is kept as sent and is not formatted as an amount.
            balance.marginCall = temp2[7];

            balance.lmv = AppUtils.formatAmountString(temp2[8]);
            balance.smv = AppUtils.formatAmountString(temp2[9]);
            balance.mmv = AppUtils.formatAmountString(temp2[10]);
            balance.excessEquity = AppUtils.formatAmountString(temp2[11]);

            return balance;
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionAllBalance(context);
            }
            return new AllBalance();
        }
    }

    /**
     * Columns 9 and 10 are not read. Each record needs 15 fields.
     */
    public ArrayList<OptionOpenPosition> getStockOptionOpenPosition(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/",
                "GetAvgPrice_Apps_3");

        request.addProperty("PoemsID", SessionState.memoText);
        request.addProperty("Acct_no", SessionState.valueText);
        request.addProperty("sessionID", SessionState.keyCode);
        // "F" is sent as dayTrade.
        request.addProperty("dayTrade", "F");

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetAvgPrice_Apps_3",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);

            ArrayList<OptionOpenPosition> positionList = new ArrayList<OptionOpenPosition>();
            String[] temp2 = temp1.split("~%~");
            for (String temp3 : temp2) {
                // With no split limit, trailing empty fields are dropped, so the market value in
                // column 14 must be non-empty.
                String[] items = temp3.split("~:~");

                OptionOpenPosition position = new OptionOpenPosition();
                position.symbol = items[0];
                position.conId = items[1];
                position.expiry = items[2];
                position.putOrCall = items[3];
                position.position = AppUtils.formatAmountString(items[4]);
                position.avgPrice = AppUtils.formatAmountString(items[5]);
                position.currentPrice = AppUtils.formatAmountString(items[6]);
                position.avgCost = AppUtils.formatAmountString(items[7]);
                position.companyName = items[8];
                // Only "T" marks market data. Any other value gives false.
                position.isMarketData = items[11].equals("T");
                position.totalPnl = AppUtils.formatAmountString(items[12]);
                position.totalCost = AppUtils.formatAmountString(items[13]);
                position.marketValue = AppUtils.formatAmountString(items[14]);
                positionList.add(position);
            }

            return positionList;
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionOpenPosition(context);
            }
            return new ArrayList<OptionOpenPosition>();
        }
    }

    /**
     * s is sent as CommodityCode. datePair supplies the year, the month and an optional day.
     */
    public ArrayList<FutureOptionChainEntry> getStockOptionOptionChain(Context context, String s,
                                                                       PaddedCode datePair) {

        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/",
                "GetOptionChainList_WeeklyOptions_Apps");

        request.addProperty("PoemsID", SessionState.memoText);
        request.addProperty("sessionID", SessionState.keyCode);
        request.addProperty("CommodityCode", s);
        request.addProperty("Year", datePair.primary);
        request.addProperty("Month", datePair.secondary);
        // A null or empty day is sent as "0".
        request.addProperty("nDay", TextUtils.isEmpty(datePair.tertiary)?"0":datePair.tertiary);
        request.addProperty("channel", Integer.valueOf(
                AppConstants.defaultId));

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetOptionChainList_WeeklyOptions_Apps",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            // Parsing response
            String temp1 = String.valueOf(response);
            String[] temp2 = temp1.split("~%~");

            ArrayList<FutureOptionChainEntry> optionChainList = new ArrayList<FutureOptionChainEntry>();

            for (String temp3 : temp2) {

                // Only columns 0 to 2 are read: call code, strike, put code.
                String[] items = temp3.split("~:~");
                FutureOptionChainEntry optionChain = new FutureOptionChainEntry();

                optionChain.callCode = items[0];
                optionChain.strikePrice = items[1];
                optionChain.putCode = items[2];

                // Real-time feed keys for the call and put quotes
                optionChain.callQuoteKey = "\\\\RealTime\\\\HKFEFeed\\\\" + items[0];
                // Each "\\\\" in the source is two backslash characters. For a code ABC the key is
                // \\RealTime\\HKFEFeed\\ABC.
                optionChain.putQuoteKey = "\\\\RealTime\\\\HKFEFeed\\\\" + items[2];

                optionChainList.add(optionChain);

            }
            return optionChainList;

        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionOptionChain(context, s, datePair);
            }
            return new ArrayList<FutureOptionChainEntry>();
        }
    }

    public String getStockOptionPMPIp(Context context) {
        // Building the request is inside the try as well, so any failure here returns an empty
        // string.
        try {
            SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "GetPMPIP");

            request.addProperty("UserID", SessionState.memoText);
            request.addProperty("pwd", SessionState.jobId);
            request.addProperty("Source", "HKFEFeed_OMD");
            request.addProperty("Location", "I");
            request.addProperty("nChannel", Integer.valueOf(
                    AppConstants.defaultId));

            // Create soap envelop .net
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // Create HTTP call object
            HttpTransportSE androidHttpTransport = SoapTransportFactory
                    .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetPMPIP", envelope);

            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);
            String[] parseStrings = temp1.split(";", -1);

            // A reply with no ";" has no index 1. That throws, and the catch returns an empty
            // string.
            return parseStrings[1].toLowerCase().trim() + "://" + parseStrings[0];
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionPMPIp(context);
            }
            return "";
        }
    }

    public String getStockOptionWDSIp(Context context) {
        try {
            SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/", "GetWDSIP_Apps");

            request.addProperty("PoemsID", SessionState.memoText);
            request.addProperty("sessionID", SessionState.keyCode);
            request.addProperty("FeederName", "HKFEFeed");
            request.addProperty("Location", "i");

            // Create soap envelop .net
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // Create HTTP call object
            HttpTransportSE androidHttpTransport = SoapTransportFactory
                    .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetWDSIP_Apps", envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);
            // An empty SOAP element shows as "anyType{}" as a string. In that case the configured
            // serverUrlE is used instead of the reply.
            if (String.valueOf(responseData).equals("anyType{}")) {
                return AppConfig.serverUrlE;
            } else {
                // Any other reply is returned as the address unchanged.
                return String.valueOf(response);
            }
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionWDSIp(context);
            }
            return "";
        }
    }

    /**
     * On success the pages are also cached in SessionState.orderHistory, which
     * getStockOptionWatchListPagesDetail reads. On failure the earlier cache is left in place.
     */
    public ArrayList<WatchList> getStockOptionWatchListPages(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/RM_OATS/RM/",
                "GetClientWatchLists_Apps");

        request.addProperty("PoemsID", SessionState.memoText);
        request.addProperty("Acct_no", SessionState.valueText);
        request.addProperty("sessionID", SessionState.keyCode);

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://oats.broker.example/ATraderOp_Apps_v2/RM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/RM_OATS/RM/GetClientWatchLists_Apps",
                    envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);
            String temp1 = String.valueOf(response);

            String[] temp2 = temp1.split("~%~");

            // The page count is also written to AppConfig.retryCount.
            int pageCount = AppConfig.retryCount = temp2.length;
            ArrayList<WatchList> watchListPageList = new ArrayList<WatchList>();
            for (int i = 0; i < pageCount; i++) {

                // The -1 limit keeps empty columns so that index 4 exists. The id is in column 0
                // and the name in column 4.
                String[] items = temp2[i].split("~:~", -1);
                WatchList watchListPage = new WatchList();

                watchListPage.watchListId = items[0];
                watchListPage.watchListName = items[4];

                watchListPageList.add(watchListPage);
            }

            SessionState.orderHistory = watchListPageList;

            return watchListPageList;
        } catch (Exception exception) {
            exception.printStackTrace();

            if (exception instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getStockOptionWatchListPages(context);
            }
            return new ArrayList<WatchList>();
        }
    }

    /**
     * getStockOptionWatchListPages must have filled SessionState.orderHistory first. The details
     * are set on those same cached objects, one request per page in order, and the same list is
     * returned.
     */
    public ArrayList<WatchList> getStockOptionWatchListPagesDetail(Context context) {
        ArrayList<WatchList> watchListPageDetailList = SessionState.orderHistory;

        for (WatchList pageDetail : watchListPageDetailList) {
            ArrayList<ContractInfo2> watchListDetailList = getStockOptionWatchListDetails(context,
                    SessionState.memoText, SessionState.valueText, SessionState.jobId,
                    pageDetail.watchListId);
            pageDetail.details = watchListDetailList;
        }

        return watchListPageDetailList;
    }

    /**
     * An expired session returns an empty string. Any other non-SSL failure returns null.
     */
    public String getUserApproval(Context context) {

        // Create request
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/",
                "TwoFA_GetUserApproval");
        request.addProperty("PoemsID", SessionState.memoText);
        request.addProperty("SessionId", SessionState.keyCode);
        request.addProperty("channel", Integer.valueOf(
                AppConstants.defaultId));

        // Create soap envelop .net
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://sats.broker.example/MobileAppWS/STOCKRM.asmx", 15000);

        try {
            String response;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://tempuri.org/MobileAppWS/TwoFA_GetUserApproval",
                    envelope);
            // Get the response
            response = String.valueOf(envelope.getResponse());

            if (AppUtils.checkSessionExpired(response)) {
                // session expired
                return "";
            }

            // The approval reply is stored for the session only when the session has not expired.
            AppConfig.SessionState.exchangeCode = response;
            return response;

        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getUserApproval(context);
            }
            return null;
        }

    }

    public ArrayList<ArrayList<ContractInfo2>> getWatchList(Context context) {
        // Create request
        SoapObject request = new SoapObject("http://fats.trader.example/FXATrader_Apps/",
                "GetClientWatchLists");

        // Which login is sent depends on codeText. For values other than "FX" and "Gold", only the
        // channel is sent.
        if (AppConfig.SessionState.codeText.equals("FX")) {
            request.addProperty("login", SessionState.headerText);
            request.addProperty("sessionID", SessionState.labelText);
        } else if (AppConfig.SessionState.codeText.equals("Gold")) {
            request.addProperty("login", SessionState.itemCode);
            request.addProperty("sessionID", SessionState.labelText);
        }
        request.addProperty("channel", Integer.valueOf(AppConstants.defaultId));

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SoapTransportFactory
                .createTransport(context, "https://fats.broker.example/FXATrader_Apps/FXRM.asmx", 15000);

        try {
            String responseData;
            Object response = null;
            String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            androidHttpTransport.setXmlVersionTag(xmlVersionTag);
            androidHttpTransport.call("http://fats.trader.example/FXATrader_Apps/GetClientWatchLists", envelope);
            // Get the response
            response = envelope.getResponse();
            responseData = String.valueOf(response);

            String temp1 = String.valueOf(response);
            String[] temp2 = temp1.split("~%~");

            // The page count is also written to AppConfig.retryCount.
            int pageCount = AppConfig.retryCount = temp2.length;
            ArrayList<ArrayList<ContractInfo2>> watchListDetailList = new ArrayList<ArrayList<ContractInfo2>>();
            for (int i = 0; i < pageCount; i++) {

                // Only column 0, the watch list id, is read. Each page then costs a separate
                // details request.
                String[] items = temp2[i].split("~:~");
                ArrayList<ContractInfo2> watchListDetail = new ArrayList<ContractInfo2>();

                // For any codeText other than "FX" or "Gold", the page is added as an empty list.
                if (AppConfig.SessionState.codeText.equals("FX")) {
                    watchListDetail = getWatchListDetails(context,
                            SessionState.headerText, SessionState.jobId,
                            items[0]);
                } else if (AppConfig.SessionState.codeText.equals("Gold")) {
                    watchListDetail = getWatchListDetails(context,
                            SessionState.itemCode, SessionState.pmp102Url,
                            items[0]);
                }

                watchListDetailList.add(watchListDetail);
            }

            // The result is cached per mode: tradeList for FX and positionList for Gold.
            if (AppConfig.SessionState.codeText.equals("FX")) {
                AppConfig.SessionState.tradeList = watchListDetailList;
            } else if (AppConfig.SessionState.codeText.equals("Gold")) {
                AppConfig.SessionState.positionList = watchListDetailList;
            }

            return watchListDetailList;

        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return getWatchList(context);
            }
        }

        // Reached only after a failure that was not an SSLException.
        return new ArrayList<ArrayList<ContractInfo2>>();
    }
}
