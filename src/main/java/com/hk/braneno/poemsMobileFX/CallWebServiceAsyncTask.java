/*
 * Runs one public method of WebServiceActivity, chosen by name, on an AsyncTask background thread.
 * The method gets the parent Activity as its first argument, typed as Context, followed by the
 * given params. The constructor stores the call and, when asked, shows a spinner dialog at once
 * and sets Settings.isFinishedLoading to false; the flag returns to true once the call ends. After
 * the call, whether it worked or threw, doInBackground sends an empty Message to the handler. Its
 * result string then goes to onPostExecute, which dismisses the dialog if it is still showing and
 * drops it.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.Common.MyProgressDialog;

import java.lang.reflect.Method;

public class CallWebServiceAsyncTask extends AsyncTask<Integer, Integer, String> {
    private static final String LOG_TAG = "PB_ASYNC_TASK";
    /**
     * Return value of the reflected call. It stays null if the lookup or the invocation throws,
     * and it is set before the handler message is sent.
     */
    public Object retObj;
    Method method;
    private Activity mParent;
    private Object[] mParams;
    private String mMethodName;
    private boolean mShowProgressBar;
    private Class<?> mActivityCls;
    public ProgressDialog pbM;
    private Handler mhandler;
    private boolean mIsPOEMSBar;

    /**
     * Gives false when no dialog was made, or when asking the dialog throws; the exception is
     * printed.
     */
    public boolean isProgBarShowing() {
        boolean retVal = false;
        try {
            retVal = pbM != null && pbM.isShowing();
        } catch (Exception ex) {
            retVal = false;
            ex.printStackTrace();
        }
        return retVal;
    }

    public CallWebServiceAsyncTask(java.lang.String methodName, Activity parent, Handler handler,
            boolean showProgressBar, Object... params) {
        mShowProgressBar = showProgressBar;
        if (showProgressBar) {
            try {
                pbM = new MyProgressDialog(parent);
                pbM.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pbM.setMessage(parent.getString(R.string.Loading));
                pbM.setCancelable(false);
                pbM.setCanceledOnTouchOutside(false);
                pbM.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Settings.isFinishedLoading = false;

        }
        mParent = parent;
        mMethodName = methodName;
        mhandler = handler;
        mParams = params;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onProgressUpdate(Integer[] values) {
        super.onProgressUpdate(new Integer[] { values[0] });
    }

    protected void onPostExecute(String result) {
        if (mShowProgressBar) {
            try {
                if (pbM != null && pbM.isShowing()) {
                    pbM.dismiss();
                }
                pbM = null;
                Settings.isFinishedLoading = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected String doInBackground(Integer[] values) {
        // Calls the named WebServiceActivity method by reflection, with the parent context as first argument
        if (mParams.length > 0) {
            Object activity = new WebServiceActivity();
            try {
                // Parameter types come from the runtime class of each argument, so getMethod needs
                // an exact match. An Integer argument finds a method declared with Integer, not
                // one declared with int, and an ArrayList argument does not find a List parameter.
                // A null argument throws here, so the call is skipped and retObj keeps its value.
                Class[] paramTypes = new Class[mParams.length + 1];
                paramTypes[0] = Context.class;
                for (int i = 1; i <= mParams.length; ++i) {
                    paramTypes[i] = mParams[(i - 1)].getClass();
                }
                method = (activity.getClass().getMethod(mMethodName, paramTypes));
                Object[] args = new Object[mParams.length + 1];
                args[0] = mParent;
                for (int i = 1; i <= mParams.length; ++i) {
                    args[i] = mParams[(i - 1)];
                }
                retObj = method.invoke(activity, args);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Object activity = new WebServiceActivity();
            try {
                method = (activity.getClass().getMethod(mMethodName, Context.class));
                retObj = method.invoke(activity, new Object[] { mParent });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (mShowProgressBar) {
            try {
                if ((pbM != null) && (pbM.isShowing())) {
                    pbM.dismiss();
                }
                Settings.isFinishedLoading = true;
            } catch (Exception ex) {
                System.out.print("doInBackground");
                ex.printStackTrace();
            }
        }
        // Sent on every path, including when the call threw, so the message alone does not tell
        // failure from success.
        mhandler.sendMessage(new Message());
        return "finished";
    }
}
