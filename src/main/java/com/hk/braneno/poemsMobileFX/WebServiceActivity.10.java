package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.ForeignStockPosition;
import unnamed.ForeignOrderStatus;
import unnamed.MarketInfo;
import unnamed.OrderStatusItem;
import unnamed.SoapTransportFactory;
import unnamed.TotalMarketValue;

/**
 * Each method sends one SOAP 1.1 call carrying the session fields from AppConfig.SessionState and
 * turns the text reply into app objects. Replies are records split by "~%~", with fields inside a
 * record split by "~:~". A reply that checkSessionExpired flags yields an empty result, and an
 * SSLException makes the method call itself again.
 */
public class WebServiceActivity {

    /**
     * Returns the raw reply text. It returns "" both for an expired session and for any failure
     * other than SSLException, so callers cannot tell those cases apart.
     */
    public String GetForeignStockIsTradable(Context c,String ordState, String memberCode, String buyCurcode, String qty, String price){
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "IsTradable");
        request.addProperty("PoemsID", AppConfig.SessionState.memoText);
        request.addProperty("sessionID", AppConfig.SessionState.keyCode);
        request.addProperty("CompanyCode", ordState);
        request.addProperty("Market", memberCode);
        request.addProperty("Currency", buyCurcode);
        // Grouping commas are removed from the quantity, so "1,000" is sent as "1000".
        request.addProperty("Qty", qty.replace(",",""));
        request.addProperty("LimitPrice", price);
        request.addProperty("lang",   AppConfig.SessionState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // ksoap2 flag for .NET asmx services, which changes how element namespaces are written.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/IsTradable";
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            String.valueOf(response);
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return "";
            else
                return String.valueOf(response);
        } catch (Exception e) {
            e.printStackTrace();
            // a failed TLS handshake is retried after a short pause
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // Restores the interrupt flag cleared by sleep so code further up can still
                    // see it. The retry below runs anyway.
                    Thread.currentThread().interrupt();
                }
                return GetForeignStockIsTradable(c,ordState, memberCode, buyCurcode, qty, price);
            }else{
                return "";
            }
        }
    }

    //GetForeignStockIsWithdrawable
    public Boolean GetForeignStockIsWithdrawable(Context c,String Market, String Status, String OrderId){
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "IsWithdrawable");
        request.addProperty("PoemsID", AppConfig.SessionState.memoText);
        request.addProperty("sessionID", AppConfig.SessionState.keyCode);
        request.addProperty("Market", Market);
        request.addProperty("Status", Status);
        request.addProperty("OrderId", OrderId);

        String input = Market + "-" + Status + "-" + OrderId;

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/IsWithdrawable";
        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            String.valueOf(response);
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return false;
            else
                return  String.valueOf(response).equals("T") ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetForeignStockIsWithdrawable(c,Market, Status, OrderId);
            }else{
                return false;
            }
        }
    }

    /**
     * Runs three calls in order: account info, market info, then the PMPIP base address.
     */
    public void GetForeignStockMarketInfo(Context c){
        GetForeignStockAcctInfo(c);

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetMarketInfo");
        request.addProperty("PoemsID", AppConfig.SessionState.memoText);
        request.addProperty("sessionID", AppConfig.SessionState.keyCode);
        request.addProperty("Channel", AppConstants.defaultId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/GetMarketInfo";

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            String.valueOf(response);
            // An expired session returns here, which skips the PMPIP call at the end. Any other
            // exception still falls through to it.
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return;
            else {
                String[] stringSplit = String.valueOf(response).split("~%~");
                // The shared list is replaced before parsing. An expired session keeps the old
                // list. A short record throws out of the loop, and that exception is caught, so
                // the list keeps only the records parsed before it.
                AppConfig.SessionState.orderList = new ArrayList<>();
                for(String stringItem : stringSplit){
                    // The -1 limit keeps trailing empty fields, so a record ending in blank
                    // columns still has all six indexes.
                    String[] itemSplit = String.valueOf(stringItem).split("~:~", -1);
                    MarketInfo marketItem = new MarketInfo();
                    marketItem.market = itemSplit[0];
                    marketItem.marketNameEN = itemSplit[1];
                    marketItem.marketNameZH = itemSplit[2];
                    marketItem.lotSizePrimary = itemSplit[3];
                    marketItem.currency = itemSplit[4];
                    marketItem.tradeInSoper = itemSplit[5];
                    AppConfig.SessionState.orderList.add(marketItem);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                GetForeignStockMarketInfo(c);
            }
        }
        GetForeignStockPMPIP(c);
    }

    /**
     * Returns one page of foreign-stock orders built from 51-field records (indexes up to 50). Any
     * record that fails to parse sends the call into the catch block, which returns an empty list,
     * so one bad record discards the whole page.
     */
    public ArrayList<ForeignOrderStatus> GetForeignStockOrder(Context c,Integer column,Integer order,Integer Today,Integer Summary,String refno){

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetFSOrder_App");
        request.addProperty("PoemsID", AppConfig.SessionState.memoText);
        request.addProperty("sessionID", AppConfig.SessionState.keyCode);
        request.addProperty("sortColumn", column);
        request.addProperty("sortOrder", order);
        request.addProperty("isToday", Today);
        request.addProperty("isSummary",Summary);
        request.addProperty("refNo", refno);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/GetFSOrder_App";

        ArrayList<ForeignOrderStatus> resultString = new ArrayList<ForeignOrderStatus>();

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            String.valueOf(response);
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return new ArrayList<ForeignOrderStatus>();
            else
            {
                String[] stringSplit = String.valueOf(response).split("~%~");
                for (String s: stringSplit) {
                    String[] inner = s.split("~:~",-1);
                    ForeignOrderStatus fs = new ForeignOrderStatus();
                    fs.orderNo = inner[0];
                    fs.originalOrderNo = inner[1];
                    fs.referenceNo = inner[6];
                    fs.orderDetail = inner[49];
                    fs.orderMessage = inner[11];
                    fs.tradeSide = Integer.valueOf(inner[13]);
                    // A trade side of 1 means buy; every other value is shown as sell.
                    fs.tradeSideCode = fs.tradeSide ==  1 ? "B":"S";
                    fs.price = inner[14];

                    if(AppUtils.isDouble(inner[15])){
                        fs.amount = AppUtils.formatQuantityString(inner[15]);
                    }else{
                        fs.amount = inner[15];
                    }
                    fs.orderQty = AppUtils.formatIntegerString(inner[17]);
                    fs.executedQty = AppUtils.formatIntegerString(inner[18]);
                    fs.orderDate = inner[19];

                    // Withdrawn, partly withdrawn and rejected orders have nothing left to fill,
                    // so their remainder is forced to zero. Other orders use order minus executed
                    // quantity, e.g. 1000 - 300 = 700. Integer.valueOf throws if either field
                    // holds grouping commas.
                    if(fs.referenceNo.equals("WD") || fs.referenceNo.equals("WP") || fs.referenceNo.equals("RJ"))
                    {
                        fs.remainingQty = "0";
                    }
                    else
                        fs.remainingQty = AppUtils.formatIntegerString(String.valueOf(Integer.valueOf(inner[17]) - Integer.valueOf(inner[18])));

                    // The comparison ignores case. For "OR" orders statusRemark is never assigned
                    // and keeps its default.
                    if(!fs.referenceNo.toUpperCase().equals("OR"))
                        fs.statusRemark = inner[39];

                    fs.market = inner[22];
                    fs.exchange = inner[27];
                    fs.averageExecutionPrice = inner[28];
                    fs.averageOrderPrice = inner[46];
                    fs.remark = inner[50];

                    // orders whose two numbers differ are only listed once they are done
                    if(fs.orderNo.equals(fs.originalOrderNo) || (!fs.orderNo.equals(fs.originalOrderNo) && fs.referenceNo.equals("DN"))) {
                        resultString.add(fs);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetForeignStockOrder(c,column, order, Today, Summary, refno);
            }else{
                return new ArrayList<>();
            }
        }
        return resultString;
    }
    public void GetForeignStockPMPIP(Context c){

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "B2BGetPMPIP");
        request.addProperty("PoemsID", AppConfig.SessionState.memoText);
        request.addProperty("sessionID", AppConfig.SessionState.keyCode);
        request.addProperty("B2BCompany", "PH");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/B2BGetPMPIP";

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();

            // response holds the protocol and the host, joined into a base address
            String[] stringSplit = String.valueOf(response).split("~:~",-1);
            AppConfig.clientId = stringSplit[0].toLowerCase() + "://" + stringSplit[1];

        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                GetForeignStockPMPIP(c);
            }
        }
    }

    public ArrayList<ForeignStockPosition>  GetForeignStockPosition(Context c){

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetPosition_App");
        request.addProperty("PoemsID", AppConfig.SessionState.memoText);
        request.addProperty("sessionID", AppConfig.SessionState.keyCode);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/GetPosition_App";

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            String.valueOf(response);
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return new ArrayList<>();
            else {
                String[] stringSplit = String.valueOf(response).split("~%~");
                ArrayList<ForeignStockPosition> positionList = new ArrayList<ForeignStockPosition>();
                for (String s : stringSplit) {
                    String[] inner = s.split("~:~", -1);
                    ForeignStockPosition inds= new ForeignStockPosition();

                    inds.market = inner[0];
                    inds.companyCode = inner[1];
                    inds.companyNameEN = inner[2];
                    inds.companyNameZH = inner[3];
                    // Commas are removed before formatting, so "12,345.6" is parsed as 12345.6.
                    inds.marketValue = AppUtils.formatQuantityString(inner[4].replace(",",""));
                    inds.tradeSummary = inner[5];
                    inds.averagePrice = inner[6];
                    inds.marketPrice = inner[7];
                    inds.pl = inner[8];
                    inds.plPercentage = inner[9];
                    inds.curcode = inner[10];


                    positionList.add(inds);

                }
                return  positionList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetForeignStockPosition(c);
            }else{
                return new ArrayList<>();
            }
        }
    }

    public TotalMarketValue GetForeignStockTotalMarketValue(Context c){

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppFSWS/", "GetTotalMarketValue_App");
        request.addProperty("PoemsID", AppConfig.SessionState.memoText);
        request.addProperty("sessionID", AppConfig.SessionState.keyCode);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppFSWS/FSSTOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppFSWS/GetTotalMarketValue_App";

        TotalMarketValue resultString = new TotalMarketValue();

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            String.valueOf(response);
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return new TotalMarketValue();
            else {
                // only the first record is used
                String[] inner = String.valueOf(String.valueOf(response).split("~%~")[0]).split("~:~", -1);
                TotalMarketValue inds = new TotalMarketValue();

                inds.exchangePnL = inner[0];
                inds.exchangeInvestment = inner[1];
                resultString = inds;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetForeignStockTotalMarketValue(c);
            }else{
                return new TotalMarketValue();
            }
        }
        return resultString;
    }

    public ArrayList<OrderStatusItem> GetHKStockAEOrderStatus(Context c, Integer column,Integer order){

        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", "GetAEOrderStatus_App");
        request.addProperty("PoemsID", AppConfig.SessionState.memoText);
        request.addProperty("sessionID", AppConfig.SessionState.keyCode);
        request.addProperty("sortColumn", column);
        request.addProperty("sortOrder", order);
        request.addProperty("language", AppConfig.SessionState.versionCode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = SoapTransportFactory.create(c,"https://mobile.trading.example/MobileAppWS/STOCKRM.asmx", 15000);

        String SOAP_ACTION = "http://tempuri.org/MobileAppWS/GetAEOrderStatus_App";

        ArrayList<OrderStatusItem> resultString = new ArrayList<>();

        try {
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            String.valueOf(response);
            // This method alone returns null on an expired session, while its failure path returns
            // an empty list. Callers must handle both.
            if(AppUtils.checkSessionExpired(String.valueOf(response)))
                return null;
            else
            {
                // String.valueOf turns a null reply into the text "null", so an empty reply yields
                // an empty list instead of a parse error.
                if(!String.valueOf(response).equals("null")) {
                    String[] stringSplit = String.valueOf(response).split("~%~");
                    for (String s : stringSplit) {
                        String[] inner = s.split("~:~");

                        OrderStatusItem qi = new OrderStatusItem();
                        qi.orderNo = inner[0];
                        qi.buyCurcode = inner[15];
                        // strip the exchange decoration to get the plain numeric code
                        qi.stockCode = Integer.valueOf(inner[1].toUpperCase().replace("X", "").replace(".HK", "")).toString();
                        // Keeps the undecorated code as received, for display or resubmission.
                        qi.orderXorder = inner[1];

                        // The field at index 13 is the English name. Other languages use index 2
                        // and fall back to 13 when index 2 is blank.
                        if(AppConfig.SessionState.versionCode.equals("EN")){
                            qi.stockName = inner[13];
                        }else{
                            qi.stockName = inner[2].equals("")?inner[13]:inner[2];
                        }
                        qi.refNo = inner[5];
                        qi.tradeSide = Integer.valueOf(inner[6]);
                        qi.tradeSideText = qi.tradeSide == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;
                        qi.orderPrice = inner[7];
                        qi.outstandingQty = AppUtils.formatIntegerString(inner[18]);
                        qi.executedQty = AppUtils.formatIntegerString(inner[9]);
                        qi.orderQty = AppUtils.formatIntegerString(inner[8]);
                        qi.orderTime = inner[20];
                        // A reference code not listed here gives an empty status text.
                        qi.statusText = qi.refNo.equals("RJ") ? c.getString(R.string.status_rj_zh) :
                                qi.refNo.equals("OP") ? c.getString(R.string.status_op_zh) :
                                        qi.refNo.equals("OR") ? c.getString(R.string.status_or_zh) :
                                                qi.refNo.equals("OS") ? c.getString(R.string.status_os_zh) :
                                                        qi.refNo.equals("PA") ? c.getString(R.string.status_pa_zh) :
                                                                qi.refNo.equals("PW") ? c.getString(R.string.status_pw_zh) :
                                                                        qi.refNo.equals("DN") ? c.getString(R.string.status_dn_zh) :
                                                                                qi.refNo.equals("WD") ? c.getString(R.string.status_wd_zh) :
                                                                                        qi.refNo.equals("WP") ? c.getString(R.string.status_wp_zh) :
                                                                                                qi.refNo.equals("PD") ? c.getString(R.string.status_pd_zh) :
                                                                                                        qi.refNo.equals("SO") ? c.getString(R.string.status_so_zh) :
                                                                                                                qi.refNo.equals("PE") ? c.getString(R.string.status_pe) :
                                                                                                                        qi.refNo.equals("MO") ? c.getString(R.string.status_mo) :
                                                                                                                                qi.refNo.equals("PM") ? c.getString(R.string.status_pm) : "";
                        qi.orderExchange = inner[11];
                        qi.remark = inner[12];
                        qi.exchangeOrderId =
                                AppUtils.isPositiveNumber(inner[14]) ?  inner[14] : "--";
                        qi.exchangeInfo = true;


                        resultString.add(qi);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof SSLException) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetHKStockAEOrderStatus(c,column,order);
            }else{
                return new ArrayList<>();
            }
        }
        return resultString;
    }

    }
