/*
 * Base activity that keeps two static market-data connectors shared by all its subclasses and
 * filters incoming field updates before posting them to mHandler. The connect methods block while
 * polling for a connection, so the startSlingShotThread methods run them on background threads.
 * Pausing, stopping or destroying any such activity stops both connectors and clears the static
 * fields, so a subclass must assign new ones before connecting again.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hk.braneno.poemsMobileFX.Settings;

public class SlingShotActivity extends Activity {
	/**
	 * Static, so every subclass instance shares one connection; it must be assigned before
	 * connectSlingShot runs.
	 */
	protected static PMPConnector connector;
	protected static PMPConnector secondaryConnector;
	
	/**
	 * Subclasses must set this before updates arrive, since fidUpdate posts to it without a null
	 * check.
	 */
	protected Handler mHandler;	   
	protected Handler m2ndHandler;
	
	/**
	 * Forwards a field update to mHandler as arg1 fid and obj "topic;value". Which ids pass depends
	 * on the current tab and page; all others are dropped.
	 */
	protected void fidUpdate(String topic,short fid, String value)
	{		
		// Futures and stock-option tabs forward field ids 1 to 41 on any page.
		if(Settings.UserInfo.CurrentTab.equals("Future") || Settings.UserInfo.CurrentTab.equals("StockOption"))
		{
			if( fid >= 1 && fid <= 41 )
			{
				Message m = new Message();
				m.arg1 = fid;
				m.obj = topic + ";" + value; 
		    	mHandler.sendMessage(m); 
			}
		}
		else if(Settings.UserInfo.CurrentTab.equals("ForeignFuture"))
		{
			// On the Trade page every id from 1 to 83 passes.
			if(fid >= 1 && fid <= 83 && Settings.UserInfo.CurrentPage.equals(Constant.Page.Trade))
			{
				Message m = new Message();
				m.arg1 = fid;
				m.obj = topic+ ";" + value; 
		    	mHandler.sendMessage(m); 
			}
			else if( fid >= 5 && fid <= 8 && (Settings.UserInfo.CurrentPage.equals(Constant.Page.WatchList) || Settings.UserInfo.CurrentPage.equals(Constant.Page.DefaultList)))
			{
				Message m = new Message();
				m.arg1 = fid;
				m.obj = topic+ ";" + value; 
		    	mHandler.sendMessage(m); 
			}
			else if( fid >= 5 && fid <= 8 || fid >= 15 && fid <= 16 )
			{
				// Reached on pages other than Trade, and on list pages for ids outside 5 to 8.
				// Since && binds tighter than ||, ids 5 to 8 and 15 to 16 pass here; e.g. fid 16
				// on WatchList fails both earlier tests and is sent by this branch.
				Message m = new Message();
				m.arg1 = fid;
				m.obj = topic + ";" + value; 
		    	mHandler.sendMessage(m); 
			}
		}
		else if(Settings.UserInfo.CurrentTab.equals("ForeignStock"))
		{
			// ForeignStock applies the same three rules as ForeignFuture.
			if(fid >= 1 && fid <= 83 && Settings.UserInfo.CurrentPage.equals(Constant.Page.Trade))
			{
				Message m = new Message();
				m.arg1 = fid;
				m.obj = topic+ ";" + value; 
		    	mHandler.sendMessage(m); 
			}
			else if( fid >= 5 && fid <= 8 && (Settings.UserInfo.CurrentPage.equals(Constant.Page.WatchList) || Settings.UserInfo.CurrentPage.equals(Constant.Page.DefaultList)))
			{
				Message m = new Message();
				m.arg1 = fid;
				m.obj = topic+ ";" + value; 
		    	mHandler.sendMessage(m); 
			}
			else if( fid >= 5 && fid <= 8 || fid >= 15 && fid <= 16)
			{
				Message m = new Message();
				m.arg1 = fid;
				m.obj = topic + ";" + value; 
		    	mHandler.sendMessage(m); 
			}
		}
		else
		{
			// Any other tab forwards only ids 5 to 8.
			if( fid >= 5 && fid <= 8 )
			{
				Message m = new Message();
				m.arg1 = fid;
				m.obj = topic + ";" + value; 
		    	mHandler.sendMessage(m); 
			}
		}

	}
	
	protected void connectSlingShot(String key, String product){
		boolean connected = false;
		
		int cnt = 0;
		try {
			// Start is called only when not already connected, so a repeat call reuses the live
			// connection.
			if(!connector.IsConnected())
				connector.Start();
			// Wait up to about 10 seconds for the connection
			do {
		         connected = connector.IsConnected();
		         try {
		            Thread.sleep(20);
		         } catch (InterruptedException e) {
		            e.printStackTrace();
		         }
		         cnt++;
		      }
		      while(!connected && cnt < 500);

			// The request is sent after the loop whether or not a connection was seen. An empty
			// key skips it, and a null key throws and is caught below.
			if(!key.equals(""))
			{
				connector.request(key, product, true);
				Log.d("slingshot request", key);					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	
	protected void connectSecondarySlingShot(String key, String product){
		boolean connected = false;
		
		int cnt = 0;
		try {
			// Mirrors connectSlingShot for the secondary connector, with the same limit of 500
			// polls of 20 ms.
			if(!secondaryConnector.IsConnected())
				secondaryConnector.Start();
			do {
				connected = secondaryConnector.IsConnected();
		         try {
		            Thread.sleep(20);
		         } catch (InterruptedException e) {
		            e.printStackTrace();
		         }
		         cnt++;
		      }
		      while(!connected && cnt < 500);

			if(!key.equals(""))
			{
				secondaryConnector.request(key, product, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	public void onPause() 
    { 
		super.onPause(); 
		// The null checks let onPause, onStop and onDestroy run in turn without stopping a
		// connector twice.
		if ( connector != null )
		{
			connector.Stop();
			connector = null;   
		}

		if ( secondaryConnector != null )
		{
			secondaryConnector.Stop();
			secondaryConnector = null;   
		}
	} 

	public void onStop() 
	{ 		
		super.onStop();   

		if ( connector != null )
		{
			connector.Stop();
			connector = null;   
		}

		if ( secondaryConnector != null )
		{
			secondaryConnector.Stop();
			secondaryConnector = null;   
		}
	}
	
	public void onDestroy() 
	{ 	
		super.onDestroy();  

		if ( connector != null )
		{
			connector.Stop();
			connector = null;   
		}

		if ( secondaryConnector != null )
		{
			secondaryConnector.Stop();
			secondaryConnector = null;   
		}
	} 
	
	protected void startSlingShotThread(final String key, final String product )
	{
   		// A null key or product starts no thread, so nothing is requested.
   		if(key!=null && product != null)
   		{
	   		Thread thread = new Thread(){
	   			public void run() {
	   				connectSlingShot(key,product);
	   			};
	   		};
	   		
	   		thread.start();
   		}
	}
	
	protected void startSecondarySlingShotThread(final String key, final String product)
	{
		if(key!=null && product != null)
   		{
	   		Thread thread = new Thread(){
	   			public void run() {
	   				connectSecondarySlingShot(key,product);
	   			};
	   		};
	   		
	   		thread.start();
   		}
	}
}
