/*
 * Base activity for screens that stream price fields. Subclasses assign the two static connectors
 * and mHandler, then call startConnectionThread or startSecondaryConnectionThread, which run the
 * blocking connect-and-request step on a new thread. fidUpdate forwards accepted field updates to
 * mHandler as Messages, and which ids it accepts depends on the current product and page. The
 * connectors are static, so every instance of every subclass shares them. onPause stops and nulls
 * both, so they must be assigned again before the next connection.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hk.braneno.poemsMobileFX.AppGlobals;
import com.hk.braneno.poemsMobileFX.Settings;

public class PMPActivity extends Activity{
	
	protected static PMPConnector connector;
	protected static PMPConnector secondaryConnector;
	protected Handler mHandler, m2ndHandler;


	/**
	 * Picks the accepted id ranges from AppGlobals.AppState.currentProduct and, for some products,
	 * Settings.UserInfo.CurrentPage, and drops ids outside them. Each accepted update is posted
	 * with arg1 as the id and obj as topic and value joined by a semicolon. For example, topic T
	 * with fid 6 and value 1.5 becomes arg1 6 and obj "T;1.5".
	 */
	protected void fidUpdate(String topic, short fid, String value)
	{   
		if(AppGlobals.AppState.currentProduct.equals("Future") || AppGlobals.AppState.currentProduct.equals("StockOption"))
		{
			// 1-41 for the PMP screens; the OMD Lite screens read the depth as 400-414 (prices) and 170-184 (queues)
			if ((fid >= 1 && fid <= 41) || (fid >= 170 && fid <= 184) || (fid >= 400 && fid <= 414))
			{
				Message msg = new Message();
				msg.arg1 = fid;
				msg.obj = topic + ";"+value;
				mHandler.sendMessage(msg);
			}
		}
		else if(AppGlobals.AppState.currentProduct.equals("ForeignStock"))
		{
			// On Trade or WatchList, ids 1 to 20 pass. On any other page only 3 to 8 do, so fid 10
			// is dropped there while fid 5 still passes.
			if ((fid >= 1 && fid <= 20)&&((Settings.UserInfo.CurrentPage.equals(Constant.Page.Trade))||(Settings.UserInfo.CurrentPage.equals(Constant.Page.WatchList))))
			{
				Message msg = new Message();
				msg.arg1 = fid;
				msg.obj = topic + ";"+value;
				mHandler.sendMessage(msg);
				
			}else if ((fid >= 3 && fid <= 8))
			{
				Message msg = new Message();
				msg.arg1 = fid;
				msg.obj = topic + ";"+value;
				mHandler.sendMessage(msg);
			}
		}
		//ForeignFuture Page
		else if(AppGlobals.AppState.currentProduct.equals("ForeignFuture"))
		{
			if ((fid >= 1 && fid <= 83)&&(Settings.UserInfo.CurrentPage.equals(Constant.Page.Trade)))
			{
				Message msg = new Message();
				msg.arg1 = fid;
				msg.obj = topic + ";"+value;
				mHandler.sendMessage(msg);
			}
			else if ((fid >= 5 && fid <= 8)&&(Settings.UserInfo.CurrentPage.equals(Constant.Page.WatchList) || Settings.UserInfo.CurrentPage.equals(Constant.Page.DefaultList)))
			{
				Message msg = new Message();
				msg.arg1 = fid;
				msg.obj = topic + ";"+value;
				mHandler.sendMessage(msg);
			}
			else if ((fid >= 5 && fid <= 8) || (fid >= 15 && fid <= 16))
			{
				Message msg = new Message();
				msg.arg1 = fid;
				msg.obj = topic + ";"+value;
				mHandler.sendMessage(msg);
			}
		}
		//HKStock Page
		else if(AppGlobals.AppState.currentProduct.equals("HKStock"))
		{
			if ((fid >= 1 && fid <= 201) || (fid >= 400 && fid <= 419))
			{	
				Message msg = new Message();
				msg.arg1 = fid;
				msg.obj = topic + ";"+value;
				mHandler.sendMessage(msg);
			}
		}
		//IPO Page
		else if(AppGlobals.AppState.currentProduct.equals("IPO"))
		{
			if ((fid >= 1 && fid <= 201))
			{
				Message msg = new Message();
				msg.arg1 = fid;
				msg.obj = topic + ";"+value;
				mHandler.sendMessage(msg);
			}
		}
		//Free Page
		else if (AppGlobals.AppState.currentProduct.equals("Free"))
		{
			if ((fid >= 1 && fid <= 201))
			{
				Message msg = new Message();
				msg.arg1 = fid;
				msg.obj = topic + ";"+value;
				mHandler.sendMessage(msg);
			}
		}
		// FX, Gold tab
		else if(AppGlobals.AppState.currentProduct.equals("FX") || AppGlobals.AppState.currentProduct.equals("Gold"))
		{
			if (fid >= 5 && fid <= 8)
			{
				Message msg = new Message();
				msg.arg1 = fid;
				msg.obj = topic + ";" +value;
				mHandler.sendMessage(msg);
			}
		}
		// Any other tab
		else if (fid >= 5 && fid <= 8)
		{
			Message msg = new Message();
			msg.arg1 = fid;
			msg.obj = topic + ";" + value;
			mHandler.sendMessage(msg);
		}
		
	}

	/**
	 * Blocks the calling thread during the wait below. Any exception, including a null connector
	 * after onPause, is printed and swallowed, so the caller gets no sign of failure.
	 */
	protected void connectPMP(String pmpKey, final String product, boolean isConnect)
	{
		try
		{
			if (!connector.IsConnected())
			{
							
				connector.Start();
			}
			boolean isSubsc = false;
			int i = 0;
			// Wait up to about 10 seconds for the connection
			do
			{
				// The loop body runs at least once, so it sleeps 20 ms even when the connector was
				// already connected.
				isSubsc = connector.IsConnected();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			} while (!isSubsc && i < 500);	
			// The request goes out once the loop ends, whether it ended on a connection or on the
			// 500th try. An empty key only opens the connection.
			if (!pmpKey.equals(""))
			{

				Log.d("pmp request", pmpKey);
				connector.request(pmpKey, product, isConnect);
				
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Same steps as connectPMP, run against secondaryConnector, except that the request is logged
	 * after it is sent rather than before.
	 */
	protected void connectSecondaryPMP(String pmpKey, String product, boolean isConnect)
	{
		try
		{
			if (!secondaryConnector.IsConnected())
			{
				
				secondaryConnector.Start();
			}			
			boolean isSubsc = false;
			int i = 0;
			do
			{
				isSubsc = secondaryConnector.IsConnected();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			} while (!isSubsc && i < 500);
			if(!pmpKey.equals(""))
			{
				secondaryConnector.request(pmpKey, product, isConnect);

				Log.d("secondary PMP request", pmpKey);
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		try {
			
			// A connector is stopped and cleared whether or not it has connected yet. After this, a
			// resumed activity must set up new connectors before connecting again.
			if (connector != null) {
				connector.Stop();
				connector = null;
			}
			
			if (secondaryConnector != null) {
				secondaryConnector.Stop();
				secondaryConnector = null;
			}
			
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		super.onPause();
	}
	
	/**
	 * Unlike onPause, this stops and clears a connector only while it reports itself connected, so
	 * one still connecting stays assigned. onDestroy and onBackPressed use the same test.
	 */
	@Override
	public void onStop(){
		if(connector != null && connector.IsConnected()){
			connector.Stop();
			connector = null ;
		}
		if(secondaryConnector !=null && secondaryConnector.IsConnected()){
			secondaryConnector.Stop();
			secondaryConnector = null;
		}
		super.onStop();
	}
	
	@Override 
	public void onDestroy(){
		
		if(connector != null && connector.IsConnected()){
			connector.Stop();
			connector = null ;
		}
		if(secondaryConnector !=null && secondaryConnector.IsConnected()){
			secondaryConnector.Stop();
			secondaryConnector = null;
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		try {			
			if (connector != null && connector.IsConnected()) {
				connector.Stop();
				connector = null;
			}
			
			if (secondaryConnector != null && secondaryConnector.IsConnected()) {
				secondaryConnector.Stop();
				secondaryConnector = null;
			}
			// The one-second sleep runs on the thread that delivered the back press, before the
			// default back handling starts.
			Thread.sleep(1000);
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		super.onBackPressed();
	}	
	
	/**
	 * Returns without starting anything when the key or product is null. An empty key still opens
	 * the connection but sends no request.
	 */
	protected void startConnectionThread(final String pmpKey, final String product, final boolean isConnect)
	{
		if (pmpKey == null || product == null) return;
		Thread t = new Thread() {
			public void run() {
				connectPMP(pmpKey, product, isConnect);
			}
		};
		t.start();
	}

	protected void startSecondaryConnectionThread(final String secondaryKey, final String secondaryProduct, final boolean isConnect)
	{
		if (secondaryKey == null || secondaryProduct == null) return;
		Thread t = new Thread() {
			public void run() {
				connectSecondaryPMP(secondaryKey, secondaryProduct, isConnect);
			}
		};
		t.start();
	}
	

}
