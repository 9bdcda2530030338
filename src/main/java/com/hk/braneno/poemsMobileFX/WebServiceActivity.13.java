package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.OrderStatusGroups;
import unnamed.OrderStatusItem;
import unnamed.IpoOrderStatus;
import unnamed.SoapTransportFactory;
import unnamed.AShareEntry;

/**
 * Blocking SOAP calls to one .asmx service, each sending the session fields from AppGlobals.state.
 * Replies are text with rows split by "~%~" and columns by "~:~". Each method parses inside a
 * single try, so one bad row discards the whole reply, not just that row.
 */
public class WebServiceActivity
{
    /** 下單記錄 匯總單 **/

    // 港股
    public OrderStatusGroups GetHKStockOrderStatusWithCCOrders(Context context, Integer sortColumn, Integer sortOrder){
        // Returns only parent orders and DN rows, grouped by market. Session expiry and non-SSL
        // failures both give an empty OrderStatusGroups, never null.
        String methodName = "CCGetOrderStatusWithCCOrders_App";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", AppGlobals.state.memoText); // Memo
        request.addProperty("sessionID", AppGlobals.state.keyCode); // keycode
        request.addProperty("sortColumn", sortColumn); // 排序 column
        request.addProperty("sortOrder", sortOrder); // 排序 asc/desc
        request.addProperty("language", AppGlobals.state.versionCode); // 英文/中文 版

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 encode the properties in the form an ASP.NET .asmx service binds by name.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        ArrayList<OrderStatusItem> list = new ArrayList<OrderStatusItem>();
        OrderStatusGroups groups = new OrderStatusGroups();
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The SOAP action must be the namespace plus the method name, matching the request
            // object built above.
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object resultString = envelope.getResponse();
            String resultstr=String.valueOf(resultString);
            // Checked before splitting so an expiry reply is never parsed as rows.
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return new OrderStatusGroups();
            } else {
                // An empty reply still yields one empty row. Its aList[15] read throws, so control
                // reaches the catch and the method returns empty groups.
                String[] groupList = String.valueOf(resultstr).split("~%~");
                for (String aGroupList : groupList) {
                    // Limit -1 keeps trailing empty columns, so indexes up to 31 stay valid when
                    // the last fields are blank. A row with fewer than 32 columns still throws and
                    // loses the whole result.
                    String[] aList = aGroupList.split("~:~", -1);
                    OrderStatusItem aOrder = new OrderStatusItem();
                    aOrder.orderNo      	  = aList[0];                          					// 0   						//如果是有回報單，單號會跟15一致
                    aOrder.parentOrderNo      = aList[15];                                          // 15
                    // 股票代号如果有X去除X
                    aOrder.stockCode          = Integer.valueOf(aList[1].toUpperCase().replace("X","").replace(".HK","").replace(".SH","").replace(".SZ","")).toString();           // 1
                    // rawStockCode keeps the code as sent. stockCode drops every X, the
                    // .HK/.SH/.SZ suffix and leading zeros, e.g. "00700.HK" becomes "700". A code
                    // that is still not an integer after this throws and empties the result.
                    aOrder.rawStockCode       = aList[1];                                           // 1
                    // English uses column 13. Otherwise column 2 is used, falling back to 13 when
                    // 2 is empty.
                    if (AppGlobals.state.versionCode.equals("EN")){
                        aOrder.stockName	  = aList[13];                                          // 13
                    }else{
                        aOrder.stockName	  = aList[2].equals("") ? aList[13]  : aList[2] ;      	// 2
                    }
                    aOrder.statusCode		  = aList[5];                                              // 5
                    // Any side value other than 1 is treated as sell. A non-numeric value throws
                    // and empties the result.
                    aOrder.sideCode           = Integer.valueOf(aList[6]);
                    aOrder.side           	  = aOrder.sideCode == 1 ? AppConstants.TradeSide.buy : AppConstants.TradeSide.sell;                             		// 6
                    aOrder.quantity			  = aList[7];                       						// 7
                    aOrder.price			  = AppUtils.formatIntegerString(aList[18]);                                  				// 18
                    aOrder.filledQuantity	  = AppUtils.formatIntegerString(aList[9]);                 // 9
                    aOrder.averagePrice		  = AppUtils.formatIntegerString(aList[8]);                           			// 8
                    aOrder.orderTime		  = aList[20];                        					// 20
                    // Status codes not listed give an empty statusText.
                    aOrder.statusText = aOrder.statusCode.equals("RJ") ? context.getString(R.string.status_rj_zh) :
                            aOrder.statusCode.equals("OP") ? context.getString(R.string.status_op_zh) :
                            aOrder.statusCode.equals("OR") ? context.getString(R.string.status_or_zh) :
                                    aOrder.statusCode.equals("OS") ? context.getString(R.string.status_os_zh) :
                                            aOrder.statusCode.equals("PA") ? context.getString(R.string.status_pa_zh) :
                                                    aOrder.statusCode.equals("PW") ? context.getString(R.string.status_pw_zh) :
                                                            aOrder.statusCode.equals("DN") ? context.getString(R.string.status_dn_zh) :
                                                                    aOrder.statusCode.equals("WD") ? context.getString(R.string.status_wd_zh) :
                                                                            aOrder.statusCode.equals("WP") ? context.getString(R.string.status_wp_zh) :
                                                                                    aOrder.statusCode.equals("PD") ? context.getString(R.string.status_pd_zh) :
                                                                                            aOrder.statusCode.equals("SO") ? context.getString(R.string.status_so_zh) :
                                                                                                    aOrder.statusCode.equals("PE") ? context.getString(R.string.status_pe) :
                                                                                                            aOrder.statusCode.equals("MO") ? context.getString(R.string.status_mo) :
                                                                                                                    aOrder.statusCode.equals("PM") ? context.getString(R.string.status_pm) : "";
                    aOrder.amount			  = aList[11];
                    aOrder.expiryDate		  = aList[12];
                    // Column 14 is kept only when isPositiveNumber accepts it; otherwise the
                    // remark is "--".
                    aOrder.remark    		  = AppUtils.isPositiveNumber(aList[14]) ? aList[14] : "--";
                    aOrder.market = aList[29];
                    aOrder.currency = aList[31];
                    aOrder.isValid = true;
                    System.out.println("market:" + aList[29]);
                    // 只显示母单，更新回报不需要显示
                    if(aOrder.orderNo.equals(aOrder.parentOrderNo) || (!aOrder.orderNo.equals(aOrder.parentOrderNo) && aOrder.statusCode.equals("DN")) ){
                        // This block runs for every row whose orderNo equals parentOrderNo, and
                        // for any DN row. The inequality test in the second clause adds nothing,
                        // so child rows with any other status are dropped.
                        ArrayList<OrderStatusItem> marketList = groups.itemsByMarket.get(aOrder.market);
                        if(marketList != null){
                            marketList.add(aOrder);
                        } else {
                            ArrayList<OrderStatusItem> newMarketList = new ArrayList<OrderStatusItem>();
                            newMarketList.add(aOrder);
                            groups.itemsByMarket.put(aOrder.market, newMarketList);
                        }

                        // Keeps each market once, in the order it was first seen, alongside the
                        // itemsByMarket map.
                        if(!groups.marketList.contains(aOrder.market)){
                            groups.marketList.add(aOrder.market);
                        }
                    }

                }

                return groups;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Only SSLException is retried: after 500 ms the method calls itself with the same
            // arguments. There is no retry count, so it repeats for as long as SSL failures
            // continue.
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // Restores the interrupt flag. Any later retry's sleep then throws at once, so
                    // further retries run without the 500 ms pause.
                    Thread.currentThread().interrupt();
                }
                return GetHKStockOrderStatusWithCCOrders(context, sortColumn, sortOrder);
            } else {
                return new OrderStatusGroups();
            }
        }
    }

    /** 港股 Top 20 升幅 **/
    public ArrayList<AShareEntry> GetHKStockTop20Gainer(Context context){
        // Returns null on session expiry or any non-SSL failure, unlike the order-status call,
        // which returns an empty object.
        String methodName = "getTop20Gainer";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", String.valueOf(AppGlobals.state.memoText)); // Memo
        request.addProperty("sessionID", String.valueOf(AppGlobals.state.keyCode)); // keycode
        request.addProperty("lang", String.valueOf(AppGlobals.state.versionCode)); // language

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE =  SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {

                String[] entryList = String.valueOf(resultstr).split("~%~");
                ArrayList<AShareEntry> list = new ArrayList<AShareEntry>();

                for (String anEntryList : entryList) {
                    // No limit here, so trailing empty columns are removed. A row whose last
                    // fields up to index 27 are blank comes back shorter, and the read throws and
                    // loses the whole list.
                    String[] aEntry = anEntryList.split("~:~");
                    AShareEntry e = new AShareEntry();
                    e.entryId       = aEntry[0];
                    e.entryKey      = aEntry[0];
                    e.shortName     = aEntry[3];    // 股票名(SHORT)
                    e.prevClosePrice  = aEntry[8];
                    e.lastPrice     = aEntry[11];
                    e.highPrice     = aEntry[9];		// 最高
                    e.lowPrice      = aEntry[10];		// 最低
                    e.volume        = aEntry[12];		// 成交
                    e.bidPrice      = aEntry[13];  	// 買入價
                    e.askPrice      = aEntry[17];  	// 賣出價
                    e.turnover      = aEntry[14];       	// 成交金額
                    e.marketCap     = aEntry[15];      	// 總市值
                    // Double.valueOf throws on a blank or non-numeric price, which also discards
                    // the whole list.
                    double prev     = Double.valueOf(e.prevClosePrice);
                    double last     = Double.valueOf(e.lastPrice);
                    e.changePercent = AppUtils.formatTwoDecimals((last*100.0d)/ ((prev - last)))+"%";
                    // 中文名為空時改用第 4 欄
                    e.name          = aEntry[23].trim().replace("*","").equals("")?aEntry[4]:aEntry[23];  // 股票名(ZH)
                    // Asterisks are stripped only for the emptiness test. A name taken from column
                    // 23 keeps them, and only its outer spaces are trimmed here.
                    e.name          = e.name.trim();
                    e.market        = aEntry[27];   //market
                    list.add(e);
                }

                return list;
            }

        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetHKStockTop20Gainer(context);
            } else {
                return null;
            }
        }
    }

    /** 港股 Top 20 跌幅 **/
    public ArrayList<AShareEntry> GetHKStockTop20Loser(Context context){
        // Request, column layout and failure handling are the same as GetHKStockTop20Gainer; only
        // the method name differs.
        String methodName = "getTop20Loser";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", String.valueOf(AppGlobals.state.memoText)); // Memo
        request.addProperty("sessionID", String.valueOf(AppGlobals.state.keyCode)); // keycode
        request.addProperty("lang", String.valueOf(AppGlobals.state.versionCode)); // language

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {
                String[] entryList = String.valueOf(resultstr).split("~%~");
                ArrayList<AShareEntry> list = new ArrayList<AShareEntry>();

                for (String anEntryList : entryList) {
                    String[] aEntry = anEntryList.split("~:~");
                    AShareEntry e = new AShareEntry();
                    e.entryId       = aEntry[0];
                    e.entryKey      = aEntry[0];
                    e.shortName     = aEntry[3];    // 股票名(SHORT)
                    e.prevClosePrice        = aEntry[8];
                    e.lastPrice     = aEntry[11];
                    e.highPrice     = aEntry[9];		// 最高
                    e.lowPrice      = aEntry[10];		// 最低
                    e.volume        = aEntry[12];		// 成交
                    e.bidPrice      = aEntry[13];  	// 買入價
                    e.askPrice      = aEntry[17];  	// 賣出價
                    e.turnover      = aEntry[14];       	// 成交金額
                    e.marketCap     = aEntry[15];      	// 總市值
                    e.name          = aEntry[23].trim().replace("*","").equals("")?aEntry[4]:aEntry[23];  // 股票名(ZH)
                    e.name          = e.name.trim();
                    double prev     = Double.valueOf(e.prevClosePrice);
                    double last     = Double.valueOf(e.lastPrice);
                    e.changePercent = AppUtils.formatTwoDecimals((last*100.0d)/ ((prev - last)))+"%";
                    e.market        = aEntry[27];   //market
                    list.add(e);
                }

                return list;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetHKStockTop20Loser(context);
            } else {
                return null;
            }
        }
    }

    /** 港股 Top 20 成交額 **/
    public ArrayList<AShareEntry> GetHKStockTop20Turnover(Context context){
        // Request, column layout and failure handling are the same as GetHKStockTop20Gainer; only
        // the method name differs.
        String methodName = "getTop20Turnover";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", String.valueOf(AppGlobals.state.memoText)); // Memo
        request.addProperty("sessionID", String.valueOf(AppGlobals.state.keyCode)); // keycode
        request.addProperty("lang", String.valueOf(AppGlobals.state.versionCode)); // language

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {
                String[] entryList = String.valueOf(resultstr).split("~%~");
                ArrayList<AShareEntry> list = new ArrayList<AShareEntry>();

                for (String anEntryList : entryList) {
                    String[] aEntry = anEntryList.split("~:~");
                    AShareEntry e = new AShareEntry();
                    e.entryId       = aEntry[0];
                    e.entryKey      = aEntry[0];
                    e.shortName     = aEntry[3];    // 股票名(SHORT)
                    e.prevClosePrice        = aEntry[8];
                    e.lastPrice     = aEntry[11];
                    e.highPrice     = aEntry[9];		// 最高
                    e.lowPrice      = aEntry[10];		// 最低
                    e.volume        = aEntry[12];		// 成交
                    e.bidPrice      = aEntry[13];  	// 買入價
                    e.askPrice      = aEntry[17];  	// 賣出價
                    e.turnover      = aEntry[14];       	// 成交金額
                    e.marketCap     = aEntry[15];      	// 總市值
                    e.name          = aEntry[23].trim().replace("*","").equals("")?aEntry[4]:aEntry[23];  // 股票名(ZH)
                    e.name          = e.name.trim();
                    double prev     = Double.valueOf(e.prevClosePrice);
                    double last     = Double.valueOf(e.lastPrice);
                    e.changePercent = AppUtils.formatTwoDecimals((last*100.0d)/ ((prev - last)))+"%";
                    e.market        = aEntry[27];   //market
                    list.add(e);
                }

                return list;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetHKStockTop20Turnover(context);
            } else {
                return null;
            }
        }
    }

    /** 港股 Top 20 成交量 **/
    public ArrayList<AShareEntry> GetHKStockTop20Volume(Context context){
        // Request, column layout and failure handling are the same as GetHKStockTop20Gainer; only
        // the method name differs.
        String methodName = "getTop20Volume";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", String.valueOf(AppGlobals.state.memoText)); // Memo
        request.addProperty("sessionID", String.valueOf(AppGlobals.state.keyCode)); // keycode
        request.addProperty("lang", String.valueOf(AppGlobals.state.versionCode)); // language

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {
                String[] entryList = String.valueOf(resultstr).split("~%~");
                ArrayList<AShareEntry> list = new ArrayList<AShareEntry>();

                for (String anEntryList : entryList) {
                    String[] aEntry = anEntryList.split("~:~");
                    AShareEntry e = new AShareEntry();
                    e.entryId       = aEntry[0];
                    e.entryKey      = aEntry[0];
                    e.shortName     = aEntry[3];    // 股票名(SHORT)
                    e.prevClosePrice        = aEntry[8];
                    e.lastPrice     = aEntry[11];
                    e.highPrice     = aEntry[9];		// 最高
                    e.lowPrice      = aEntry[10];		// 最低
                    e.volume        = aEntry[12];		// 成交
                    e.bidPrice      = aEntry[13];  	// 買入價
                    e.askPrice      = aEntry[17];  	// 賣出價
                    e.turnover      = aEntry[14];       	// 成交金額
                    e.marketCap     = aEntry[15];      	// 總市值
                    e.name          = aEntry[23].trim().replace("*","").equals("")?aEntry[4]:aEntry[23];  // 股票名(ZH)
                    e.name          = e.name.trim();
                    double prev     = Double.valueOf(e.prevClosePrice);
                    double last     = Double.valueOf(e.lastPrice);
                    e.changePercent = AppUtils.formatTwoDecimals((last*100.0d)/ ((prev - last)))+"%";
                    e.market        = aEntry[27];   //market
                    list.add(e);
                }

                return list;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetHKStockTop20Volume(context);
            } else {
                return null;
            }
        }
    }

    /** 新股認購 **/
    // 開戶資料
    public void GetIPOAccInfo(Context context){
        // Returns nothing; results are written to accountInfo on AppGlobals.state. Session expiry
        // and non-SSL errors leave the fields untouched, but a row that fails partway leaves the
        // fields before it already written.
        String methodName = "getIPOAccInfo";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", AppGlobals.state.memoText); // Memo
        request.addProperty("sessionID", AppGlobals.state.keyCode); // keycode

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {

            } else {

                ArrayList<Object> list = new ArrayList<Object>();
                String[] entryList = String.valueOf(resultstr).split("~%~");

                // Every row writes the same fields, so with several rows the last one wins.
                for (String anEntryList : entryList) {
                    String[] aData = anEntryList.split("~:~");
                    AppGlobals.state.accountInfo.accountLabel = aData[0].trim().toUpperCase(); // App 賬戶
                    // True only for exactly "T"; column 1 is not trimmed or upper-cased before the
                    // test.
                    AppGlobals.state.accountInfo.isActive     = aData[1].equals("T");          // 是否已開戶
                    AppGlobals.state.accountInfo.phoneNo      = aData[1];
                    AppGlobals.state.accountInfo.accountId = aData[2].trim().toUpperCase(); //賬户号
                    AppGlobals.state.accountInfo.tokenValue = aData[3].trim().toUpperCase(); //token

                }

            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                GetIPOAccInfo(context);
            }
        }
    }

    /** 免責聲明 **/
    public void GetIPODisclaimer(Context context){
        // Stores the trimmed reply text on accountInfo. Session expiry and errors leave the
        // previous value in place.
        String methodName = "getIPODisclaimer";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", AppGlobals.state.memoText); // Memo
        request.addProperty("sessionID", AppGlobals.state.keyCode); // keycode
        request.addProperty("lang", AppGlobals.state.versionCode); //語言

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);
        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {

            } else {
                AppGlobals.state.accountInfo.emailAddr = String.valueOf(resultstr).trim();
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                GetIPODisclaimer(context);
            }
        }
    }

    /** 認購清單 **/
    public ArrayList<IpoOrderStatus> GetIPOList(Context context){
        // Returns null on session expiry but an empty list on other failures, so callers must
        // handle both.
        String methodName = "getIPOList";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", AppGlobals.state.memoText); // Memo
        request.addProperty("sessionID", AppGlobals.state.keyCode); // keycode

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);

        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {

                ArrayList<IpoOrderStatus> list = new ArrayList<IpoOrderStatus>();
                // 以 ~%~ 分割行
                String[] ipoList = String.valueOf(resultstr).split("~%~");

                for (String anIpoList : ipoList) {
                    // 以 ~:~ 分割欄
                    String[] ipoData = anIpoList.split("~:~");
                    // No limit on split, so trailing blank columns vanish. Reading index 11 then
                    // throws when the end dates are empty.
                    IpoOrderStatus i = new IpoOrderStatus();
                    i.code = ipoData[0];                           							    //0
                    if (AppGlobals.state.versionCode.equals("EN")){
                        i.name = ipoData[1];														// 1
                    }else{
                        i.name = ipoData[2].equals("") ? ipoData[1] : ipoData[2];               	 	// 2
                    }
                    i.nameEn	   = ipoData[1];
                    i.nameZh	   = ipoData[2];
                    i.market       = ipoData[3];                           							//3
                    i.price	   	   = AppUtils.formatIntegerString(ipoData[4]);                     //4
                    i.closeDate    = ipoData[6];                        								//6
                    i.statusCode   = ipoData[7];                        								//7
                    i.remark	   = ipoData[8];														//8
                    // A numeric column 9 becomes the quantity, e.g. "3000" gives 3000, and a
                    // non-numeric one gives 2000000. A decimal that isDouble accepts still makes
                    // Integer.valueOf throw, losing the list.
                    i.quantity     = AppUtils.isDouble(ipoData[9]) ? Integer.valueOf(ipoData[9]) : 2000000;							//9
                    i.startDate    = ipoData[10];                                          			//10
                    i.endDate	   = ipoData[11];														//11
                    list.add(i);
                }

                return list;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetIPOList(context);
            } else {
                return new ArrayList<IpoOrderStatus>();
            }
        }
    }

    /** 認購清單 **/
    public ArrayList<IpoOrderStatus> GetIPOListNew(Context context){
        // Columns match GetIPOList only up to index 4. There is no quantity column, the dates
        // shift down by one, and subscription and listing fields follow at 10 to 14. Null and
        // empty-list returns follow the same rules as GetIPOList.
        String methodName = "getIPOListNew";
        SoapObject request = new SoapObject("http://tempuri.org/MobileAppWS/", methodName);
        request.addProperty("PoemsID", AppGlobals.state.memoText); // Memo
        request.addProperty("sessionID", AppGlobals.state.keyCode); // keycode

        SoapSerializationEnvelope envelope	= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transportSE = SoapTransportFactory.createTransport(context, "https://trade.brokerage.example/MobileAppWS/STOCKRM.asmx", 15000);

        try
        {
            transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transportSE.call("http://tempuri.org/MobileAppWS/" + methodName, envelope);
            Object result = envelope.getResponse();
            String resultstr = String.valueOf(result);
            if(AppUtils.checkSessionExpired(String.valueOf(resultstr))) {
                return null;
            } else {

                ArrayList<IpoOrderStatus> list = new ArrayList<IpoOrderStatus>();
                // 以 ~%~ 分割行
                String[] ipoList = String.valueOf(resultstr).split("~%~");

                for (String anIpoList : ipoList) {
                    // 以 ~:~ 分割欄
                    String[] ipoData = anIpoList.split("~:~", -1);
                    // Limit -1 keeps trailing empty columns, so blank dates at the end still
                    // index. A row with fewer than 15 columns still throws and loses the list.
                    IpoOrderStatus i = new IpoOrderStatus();
                    i.code = ipoData[0];                           							// 0
                    if (AppGlobals.state.versionCode.equals("EN")){
                        i.name = ipoData[1];														// 1
                    }else{
                        i.name = ipoData[2].equals("") ? ipoData[1] : ipoData[2];               	// 2
                    }
                    i.nameEn	   = ipoData[1];
                    i.nameZh	   = ipoData[2];
                    i.market       = ipoData[3];                           							// 3
                    i.price	   	   = AppUtils.formatIntegerString(ipoData[4]);                     	// 4
                    i.closeDate    = ipoData[5];                        									// 5
                    i.statusCode   = ipoData[6];                        									// 6
                    i.remark	   = ipoData[7];														// 7
                    i.startDate    = ipoData[8];                                          			 	// 8
                    i.endDate	   = ipoData[9];														// 9

                    i.subscriptionNo = ipoData[10];														// 10 认购限制
                    i.subscriptionStart = ipoData[11];														// 11 认购开始日
                    i.subscriptionEnd = ipoData[12];														// 12 认购截止日
                    i.allotmentDate = ipoData[13];														// 13 放票日
                    i.listingDate = ipoData[14];														// 14 上市日
                    list.add(i);
                }

                return list;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            if(e instanceof SSLException){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return GetIPOListNew(context);
            } else {
                return new ArrayList<IpoOrderStatus>();
            }
        }
    }

}
