/*
 * Pairs a child-activity launch with a progress dialog. onPreExecute starts the child through the
 * parent TabGroupActivity on the UI thread. doInBackground then loops until
 * Settings.isFinishedLoading turns true, and onPostExecute dismisses the dialog if it is still
 * showing.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.hk.braneno.poemsMobileFX.Settings;
import com.hk.braneno.poemsMobileFX.TabGroupActivity;

/**
 * Starts a child activity and advances the progress dialog until loading has finished.
 */
public class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, String>{
	private ProgressDialog pbM;
	private String mActivityName;
	private Activity mParent;
	private Class<?> mActivityCls;
	private boolean mIsPOEMSBar;
	private static final String LOG_TAG = "PB_ASYNC_TASK";
	
	
	public ProgressBarAsyncTask (ProgressDialog pbM, Activity parent, String activityName, Class<?> activitiyCls, boolean isPOEMSBar)
	{
		Log.d(LOG_TAG, "Constructor");
		this.pbM = pbM;
		mParent = parent;
		mActivityName = activityName;
		mActivityCls = activitiyCls;
		
		mIsPOEMSBar = isPOEMSBar;
	}
	
	@Override
	protected void onPreExecute(){
		Log.d(LOG_TAG, "Pre-Execute");
		super.onPreExecute();
		// The parent must be a TabGroupActivity or the cast throws. With isPOEMSBar, the intent is
		// built on the parent's own parent activity instead.
		if(mIsPOEMSBar)
		{
			Intent intent = new Intent(mParent.getParent(),mActivityCls);
		
			((TabGroupActivity) mParent).startChildActivity(mActivityName, intent);
		}
		else
		{
			Intent intent = new Intent(mParent, mActivityCls);
			
			((TabGroupActivity) mParent).startChildActivity(mActivityName, intent);
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values){
		Log.d(LOG_TAG, "Progress Update: " + values[0].toString());
		super.onProgressUpdate(values[0]);
	}
	
	@Override
	protected void onPostExecute(String result) {
		Log.d(LOG_TAG, "Post-Execute: " + result);
		try
		{		
			if(pbM != null && pbM.isShowing())
				pbM.dismiss();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
    }
	
	@Override
	protected String doInBackground(Integer... value) {
		Log.d(LOG_TAG, "Do in backgraound: ");
		int i = 0;
		
		while(!Settings.isFinishedLoading)
		{
			// Progress grows by two per pass (2, 4, 6 and so on), with value[0] milliseconds of
			// sleep between passes, so execute needs at least one Integer argument.
			pbM.setProgress(i+=1+1);
			publishProgress(i, 5);
			try
			{
				Thread.sleep(value[0]);
			}
			catch(InterruptedException ex)
			{
				ex.printStackTrace();
			}
			
		}
		return "done";
	}

}
