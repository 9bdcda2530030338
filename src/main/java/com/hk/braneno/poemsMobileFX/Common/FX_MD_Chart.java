/*
 * Requests chart data over a time window and hands the resulting map to a DataLoadCallBack.
 * fetchChartData builds an argument array of main tab, chart type and start and end times
 * formatted as yyyy-MM-dd HH:mm. It then runs a CallWebServiceAsyncTask for getChartData. When the
 * task signals the handler, the handler reads that task's retObj through the shared pbTask field
 * and passes it on with id 0.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.CallWebServiceAsyncTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class FX_MD_Chart {
	Activity MainContext = null;
	/**
	 * Shared with the handler, which reads it when the message arrives, so it must hold the task
	 * that posts the message.
	 */
	CallWebServiceAsyncTask pbTask = null;
	
	public FX_MD_Chart(Activity context)
	{
		MainContext = context;
	}
	
	public void fetchChartData(String Tab, String contract, String MainTab, String ContractType, String CPFType, String type, final DataLoadCallBack dataLoadCallBack)
	{
		// The no-argument Handler binds to the calling thread's Looper, so this method must run on
		// a thread that has one, such as the UI thread.
		Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				// The callback fires only for a non-null result with non-empty text. A result that
				// is not a HashMap would throw ClassCastException at the cast.
				if (pbTask.retObj != null && !"".equals(pbTask.retObj.toString())) {
					dataLoadCallBack.dataLoaded((HashMap<String, String>)pbTask.retObj, 0);
				}
			}
		};
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		// MainTab, type, startDate, endDate
		Object[] objArray = new Object[4];
		objArray[0] = MainTab;
		objArray[1] = ContractType;
		
		// The range ends now and reaches back a number of hours that depends on the chart type
		switch (Integer.valueOf(ContractType)) {
			case 1 :
				objArray[3] = dateFormat.format(calendar.getTime());
				calendar.add(Calendar.HOUR, -1);
				objArray[2] = dateFormat.format(calendar.getTime());
				break;
			case 2 :
				objArray[3] = dateFormat.format(calendar.getTime());
				calendar.add(Calendar.HOUR, -5);
				objArray[2] = dateFormat.format(calendar.getTime());
				break;
			// Example: type 3 at 14:00 gives an end of 14:00 and a start of 23:00 the previous
			// day.
			case 3 :
				objArray[3] = dateFormat.format(calendar.getTime());
				calendar.add(Calendar.HOUR, -15);
				objArray[2] = dateFormat.format(calendar.getTime());
				break;
			case 4 :
				objArray[3] = dateFormat.format(calendar.getTime());
				calendar.add(Calendar.HOUR, -30);
				objArray[2] = dateFormat.format(calendar.getTime());
				break;
			case 5 :
				objArray[3] = dateFormat.format(calendar.getTime());
				calendar.add(Calendar.HOUR, -60);
				objArray[2] = dateFormat.format(calendar.getTime());
				break;
			// 1440 hours reaches back 60 days.
			case 11 :
				objArray[3] = dateFormat.format(calendar.getTime());
				calendar.add(Calendar.HOUR, -1440);
				objArray[2] = dateFormat.format(calendar.getTime());
				break;
		}

		pbTask =
				new CallWebServiceAsyncTask("getChartData", MainContext, handler, false, objArray);
		pbTask.execute(0);
	}
}
