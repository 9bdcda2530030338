/*
 * Starts chart-price web-service calls through CallWebServiceAsyncTask, passing market code,
 * contract code, flag and chart size as the parameter array, and keeps the running task in pbTask.
 * The daily request's Handler calls the no-argument getDailyPrices when a message arrives, and
 * that method reads pbTask.retObj and returns early when it is null or prints as empty. The
 * intraday Handler ignores its message. Each request replaces pbTask, so a handler reads whichever
 * task was started last.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.CallWebServiceAsyncTask;

public class MD_Chart {
    Activity MainContext=null;
    CallWebServiceAsyncTask pbTask=null;
    StockChart ViewChart=null;

    public MD_Chart(Activity objContext){
        MainContext = objContext;
    }
    public void setChart(StockChart objChart){
        ViewChart=objChart;
    }
    public void getDailyPrices(String mktCode,String conShortCode,String cLFlag,String chartSize){
        Handler handler;
        // The no-argument Handler binds to the calling thread's Looper, so these methods must run
        // on a thread that has one, such as the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getDailyPrices();
            }
        };
        Object[] objParam = new Object[] { mktCode, conShortCode, cLFlag, chartSize };
        pbTask = new CallWebServiceAsyncTask("getDailyPrices", MainContext, handler, true, objParam);
        pbTask.execute(new Integer[] { 0 });
    }
    public void getIntradayPrices(String mktCode,String conShortCode,String cLFlag,String chartSize){
        Handler handler;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };
        Object[] objParam = new Object[] { mktCode, conShortCode, cLFlag, chartSize };
        pbTask = new CallWebServiceAsyncTask("getIntradayPrices", MainContext, handler, true, objParam);
        pbTask.execute(new Integer[] { 0 });
    }
    public void getDailyPrices(){
        // pbTask is null until a request has been started, so this must only run after
        // getDailyPrices with arguments.
        if (pbTask.retObj == null || "".equals(pbTask.retObj.toString())) {

            return;
        }
    }
    public void getIntradayPrices(){
        if (pbTask.retObj == null || "".equals(pbTask.retObj.toString())) {

            return;
        }
    }
}
