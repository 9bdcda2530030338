/*
 * Lists IPO entries fetched from the server and, when one is tapped, opens either its existing
 * order status or an order-input form. On create it shows a terms dialog unless the shared
 * AppState.isUp flag is already set, starts a server pre-check, and runs OrderStatusTask, whose
 * handler fills the list through updateIpoList. Each row holds a RowClickListener that shows the
 * shared spinner and fetches that stock's order status through AsyncLoader; OrderStatusCallback
 * then calls routeIpoResult, which picks the next screen in showIpoResult. The activity runs
 * inside a tab group, so context, dialogs and navigation go through getParent().
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.IpoOrderStatus;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState.AccountInfo;

public class ApplyIPOActivity extends BaseActivity2 {
    /**
     * Set to the hosting parent activity in onCreate; rows, dialogs and AsyncLoader calls use it
     * instead of this activity.
     */
    public Context context;
    /**
     * Its result field is read by updateIpoList after the handler fires, so it must be assigned
     * before execute is called.
     */
    public OrderStatusTask ipoTask;
    /**
     * Shared spinner built on the parent activity, shown by row taps and dismissed by
     * OrderStatusCallback.
     */
    public LoadingDialog progressDialog;
    /**
     * Raw list whose elements are cast to IpoOrderStatus when rows are built.
     */
    public ArrayList ipoList;


    /**
     * Fills the dialog's WebView by removing every '=' from the account's emailAddr and then
     * loading AccountInfo.emailAddr as UTF-8 HTML. Cache mode 0 is WebSettings.LOAD_DEFAULT. The
     * dialog must already have the agreement layout, because the WebView is looked up inside it.
     */
    private void loadAgreement(Dialog dialog) {
        WebView agreement = (WebView)dialog.findViewById(R.id.webviewAgreement);
        agreement.getSettings().setDefaultTextEncodingName("utf-8");
        agreement.getSettings().setCacheMode(0);
        AccountInfo acc = AppGlobals.AppState.accountInfo;
        acc.emailAddr = acc.emailAddr.replaceAll("=", "");
        agreement.loadData(AppGlobals.AppState.AccountInfo.emailAddr, "text/html; charset=utf-8", null);
    }

    /**
     * Shows a modal terms dialog whose answer is kept in AppState.isUp. Accept sets it to true, so
     * later onCreate calls skip the dialog. Reject sets it to false and hands navigation to the
     * parent.
     */
    public void showAgreementDialog() {
        // Create custom dialog object
        final Dialog agreementDialog = new Dialog(context);
        // Set the title
        agreementDialog.setTitle(getString(R.string.terms_conditions_zh_2));
        // inflate the layout
        agreementDialog.setContentView(R.layout.agreement);
        // Together with the back-key listener below, this leaves the two buttons as the only way
        // to close the dialog.
        agreementDialog.setCanceledOnTouchOutside(false);
        agreementDialog.setCancelable(false);
        agreementDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
            {
                // Returning true consumes the back key and keeps the dialog open; other keys fall
                // through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // Runs after setContentView, because the WebView lives in the agreement layout.
        loadAgreement(agreementDialog);
        // set button click listeners
        final Button acceptButton = (Button) agreementDialog.findViewById(R.id.agree_btn_accept);
        final Button rejectButton = (Button) agreementDialog.findViewById(R.id.agree_btn_reject);
        acceptButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // Both buttons are disabled at once, so a second tap on either is ignored while
                // the dialog closes.
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
                AppGlobals.AppState.isUp = true;
                
                try
                {
	                if(agreementDialog != null && agreementDialog.isShowing())
	                {
	                    agreementDialog.dismiss();
	                }
                }catch(Exception e)
                {
                	e.printStackTrace();
                }
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
                AppGlobals.AppState.isUp = false;

                try
                {
                    if(agreementDialog != null && agreementDialog.isShowing())
                    {
                        agreementDialog.dismiss();
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                }

                // Navigation goes to the hosting parent's onBackPressed and is skipped once this
                // activity is finishing or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    getParent().onBackPressed();
                }
            }
        });

        agreementDialog.show();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_ipo);

        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.applyIpo;
        // The context and the progress dialog use the hosting parent activity, as the rows and
        // loaders do later.
        this.context = this.getParent();
        progressDialog = new LoadingDialog(this.getParent());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        // isUp lives in shared AppState, so after one accept the dialog is not shown again while
        // that state lasts.
        if(!AppGlobals.AppState.isUp)
        {
            showAgreementDialog();
        }

        // The pre-check runs independently of the list fetch, so its message may appear before or
        // after the rows.
        this.runPreCheck();


        // Any message, whatever its what code, triggers updateIpoList, which reads ipoTask.result.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {			
                updateIpoList();				
            }
        };


        //fetch all IPO Orders
        ipoTask = new OrderStatusTask("GetIPOListNew", this.getParent(),handler,true);
        ipoTask.execute(0);
    }
    /**
     * Builds the rows from ipoTask.result. A locked session triggers expiry handling through the
     * grandparent activity, and the method still goes on. Each call appends rows to ApplyIPOPanel
     * without clearing it. Any exception, such as from a null result or an element that is not an
     * IpoOrderStatus, is printed and stops row building.
     */
    public void updateIpoList() {
        try{

            if(AppGlobals.AppState.isLocked)
            {
                AppUtils.handleSessionExpired(getParent().getParent());
            }

            this.ipoList = (ArrayList) this.ipoTask.result;

            LinearLayout no_record_panel = (LinearLayout) findViewById(R.id.no_record_panel);


            // For example, 0 items makes the no-record panel VISIBLE, while 3 items hides it and
            // three rows follow.
            if (ipoList.size() > 0) {
                no_record_panel.setVisibility(View.GONE);
            } else {
                no_record_panel.setVisibility(View.VISIBLE);
            }

            for (Object obj : ipoList) {
                IpoOrderStatus ipoOrder = (IpoOrderStatus) obj;
                addIpoRow(ipoOrder);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Tap handler for one row that carries its IpoOrderStatus; the static loader and callback
     * reach both the activity and the order through it.
     */
    private final class RowClickListener implements View.OnClickListener {

        private final ApplyIPOActivity activity;
        private final IpoOrderStatus ipoOrder;

        private RowClickListener(ApplyIPOActivity activity, IpoOrderStatus ipoOrder) {
            this.activity = activity;
            this.ipoOrder = ipoOrder;
        }

        @Override
        public void onClick(View view) {
            // The spinner stays up until OrderStatusCallback dismisses it on success or on error.
            if (activity.progressDialog != null) {
                activity.progressDialog.show();
            }

            AsyncLoader.load(activity.context,
                    new OrderStatusLoader(this),
                    new OrderStatusCallback(this));
        }

    }

    /**
     * Background work for a tap: fetches the order status for the tapped stock code with "1" as
     * the third argument, whereas the status screen passes an empty code with "0".
     */
    private static class OrderStatusLoader implements BackgroundTask<List> {
        private final RowClickListener rowClickListener;

        private OrderStatusLoader(RowClickListener rowClickListener) {
            this.rowClickListener = rowClickListener;
        }

        @Override
        public List call() {
            return WebServiceActivity.getIPOOrderStatusNew(rowClickListener.activity.context,
                    rowClickListener.ipoOrder.stockCode, "1");
        }
    }

    /**
     * Result side of a row tap: dismisses the spinner and routes to showIpoResult, but only while
     * the activity is neither finishing nor destroyed.
     */
    private static class OrderStatusCallback implements LoadCallback {

        private final RowClickListener rowClickListener;

        private OrderStatusCallback(RowClickListener rowClickListener) {
            this.rowClickListener = rowClickListener;
        }

        @Override
        public void onSuccess(Context context, Object result) {
            // The untyped LoadCallback delivers an Object, so the result is cast to List here; a
            // result that is not a List throws ClassCastException.
            List returnResult = (List)result;
            this.onOrdersLoaded(context, returnResult);
        }
        public void onOrdersLoaded(Context context, List returnResult) {
            if (!rowClickListener.activity.isFinishing() && !rowClickListener.activity.isDestroyed()) {
                if (rowClickListener.activity.progressDialog != null) {
                    rowClickListener.activity.progressDialog.dismiss();
                }

                ApplyIPOActivity.routeIpoResult(rowClickListener.activity, returnResult, rowClickListener.ipoOrder);
            }
        }

        @Override
        public void onError(Context context, Exception e) {
            // Logs the failure and dismisses the loading dialog; the tap leads nowhere.
            CrashReporter.getInstance().recordException(e);
            if (!rowClickListener.activity.isFinishing() && !rowClickListener.activity.isDestroyed()
                    && rowClickListener.activity.progressDialog != null) {
                rowClickListener.activity.progressDialog.dismiss();
            }
        }


    }


    /**
     * Runs a server pre-check in the background. Only the reply "F~:~Person", in any letter case,
     * shows the ipo_precheck_msg dialog on the parent; any other reply does nothing. Failures are
     * only printed.
     */
    public final void runPreCheck()
    {
        AsyncLoader.load(this,
                new BackgroundTask<String>() {
                    @Override
                    public String call() {
                        String result = WebServiceActivity.InputIPONew_App_PreCheck(getParent());
                        return result;
                    }
                },
                new LoadCallback<String>() {

                    @Override
                    public void onSuccess(Context context, String result) {
                        this.handlePreCheck(context, result);
                    }

                    public void handlePreCheck(Context context, String preCheckResult) {
                        if (preCheckResult.equalsIgnoreCase("F~:~Person")) {
                            AppUtils.showMessageDialog(getString(com.hk.braneno.poemsMobileFX.R.string.ipo_precheck_msg), getParent());
                        }
                    }
                    @Override
                    public void onError(Context context, Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Appends one tappable row to ApplyIPOPanel with four cells: code and name, price, lot size
     * and expiry. The weights are 2, 0.7, 1 and 1.5, a total of 5.2, so the stock cell gets about
     * 38% of the width and price about 13%.
     */
    public final void addIpoRow(IpoOrderStatus ipoOrder) {

        //------- dynamically add UI Elements------
        Resources r = getResources();

        // 0 dip converts to 0 px on any density; a width of 0 lets the weights alone decide each
        // cell's share.
        float weightZero = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());
        float px5 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
        float px10 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());

        LinearLayout orderPanel = (LinearLayout) findViewById(R.id.ApplyIPOPanel);

        TextView Stock = new TextView(context, null);
        Stock.setText(ipoOrder.stockCode + " " + ipoOrder.stockName);
        Stock.setPadding(Math.round(px5), 0, Math.round(px5), 0);
        Stock.setId(R.id.stock);
        Stock.setLayoutParams(new LinearLayout.LayoutParams(
                Math.round(weightZero), ViewGroup.LayoutParams.MATCH_PARENT, 2f));

        Stock.setGravity(Gravity.CENTER_VERTICAL);

        Stock.setSingleLine();
        // Selection is needed for the MARQUEE ellipsize to scroll, so with single line and
        // horizontal scrolling a long name moves across instead of wrapping.
        Stock.setSelected(true);
        Stock.setHorizontallyScrolling(true);
        Stock.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        Stock.setTextColor(r.getColor(R.color.record_font_color));

        TextView Price = new TextView(context, null);
        Price.setText(ipoOrder.price);
        Price.setId(R.id.orderStatus_Order_Price);
        Price.setLayoutParams(new LinearLayout.LayoutParams(Math.round(weightZero), ViewGroup.LayoutParams.MATCH_PARENT, ((float)0.7)));
        Price.setGravity(Gravity.CENTER);
        Price.setTextColor(r.getColor(R.color.record_font_color));


        TextView lotSize = new TextView(context, null);
        lotSize.setText(ipoOrder.lotSize);
        lotSize.setId(R.id.lotSize);
        lotSize.setLayoutParams(new LinearLayout.LayoutParams(Math.round(weightZero), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        lotSize.setGravity(Gravity.CENTER);
        lotSize.setTextColor(r.getColor(R.color.record_font_color));

        TextView Expiry = new TextView(context, null);
        Expiry.setText(ipoOrder.expiry);
        Expiry.setId(R.id.expiry);
        Expiry.setLayoutParams(new LinearLayout.LayoutParams(Math.round(weightZero), ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        Expiry.setGravity(Gravity.CENTER);
        Expiry.setTextColor(r.getColor(R.color.record_font_color));

        // A LinearLayout is horizontal by default, so the four cells sit side by side.
        LinearLayout orderBlock = new LinearLayout(context, null);
        orderBlock.setGravity(Gravity.CENTER_VERTICAL);

        //bind handler for click on particular row
        orderBlock.setOnClickListener(new RowClickListener(this, ipoOrder));

        orderBlock.addView(Stock);
        orderBlock.addView(Price);
        orderBlock.addView(lotSize);
        orderBlock.addView(Expiry);
        orderBlock.setBackgroundResource(R.drawable.record_bg);

        orderPanel.addView(orderBlock);
    }

    /**
     * Picks the next screen from the tapped stock's status list. A non-empty list opens
     * ApplyIPOOrderStatusActivity in the parent TabGroupActivity with the first element as
     * IPOOBJECT. A null or empty list puts IpoInputFragment for the tapped IPO into
     * fragment_container. A locked session runs expiry handling first, and routing still proceeds.
     */
    public final void showIpoResult(List list, IpoOrderStatus ipoOrder) {
        if (AppGlobals.AppState.isLocked) {
            AppUtils.handleSessionExpired(getParent().getParent());
        }

        Bundle bundle = new Bundle();
        if (list != null && !list.isEmpty()) {
            // Only element 0 is passed on, and it must be Parcelable or the cast throws.
            bundle.putParcelable("IPOOBJECT", (Parcelable) list.get(0));
            Intent intent = new Intent(getParent(), ApplyIPOOrderStatusActivity.class);
            intent.putExtras(bundle);
            TabGroupActivity parent = (TabGroupActivity) getParent();
            parent.launchTab(AppConstants.ScreenNames.applyIpoStatus, intent);
        } else {
            bundle.putParcelable("IPOOBJECT", ipoOrder);

            Fragment ipoInputFragment = IpoInputFragment.newInstance(bundle);
            ipoInputFragment.setArguments(bundle);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, ipoInputFragment)
                    .commit();
        }
    }

    public static LoadingDialog getProgressDialog(ApplyIPOActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Static bridge used by OrderStatusCallback, a static nested class that reaches the activity
     * only through RowClickListener.
     */
    public static void routeIpoResult(ApplyIPOActivity activity, List list, IpoOrderStatus ipoOrder) {
        activity.showIpoResult(list, ipoOrder);
    }
}
