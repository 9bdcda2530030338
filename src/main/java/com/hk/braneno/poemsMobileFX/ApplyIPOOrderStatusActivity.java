/*
 * Lists IPO orders fetched from the server, each with a computed payable amount and a status, and
 * opens a detail screen for orders whose status code is "O". Every onResume shows the spinner and
 * fetches all orders through AsyncLoader. The callback dismisses the spinner and passes the list
 * to showOrders, which clears orderPanel and adds one row per order through addOrderRow. onCreate
 * must run first, since it sets the parent context, the spinner and orderPanel that the later
 * steps use.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import java.util.ArrayList;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.IpoOrderStatus;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;

public class ApplyIPOOrderStatusActivity extends BaseActivity2 {
    /**
     * The hosting parent activity, which is also cast to TabGroupActivity when a row opens
     * details.
     */
    public Context context;
    public LoadingDialog progressDialog;
    /**
     * Row container that is cleared and refilled on each load.
     */
    public LinearLayout orderPanel;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderstatus_apply_ipo);

        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.applyIpoStatus;
        this.context = this.getParent();
        progressDialog = new LoadingDialog(this.getParent());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        // Looked up once here; showOrders and addOrderRow depend on it being set.
        orderPanel = (LinearLayout) findViewById(R.id.ApplyIPOOrderStatusPanel);
    }

    /**
     * Refetches on every resume, not only on first creation, and shows the spinner until the
     * callback dismisses it.
     */
    @Override
    public void onResume() {
        super.onResume();
        progressDialog.show();
        AsyncLoader.load(context,
                new BackgroundTask<ArrayList>() {
                    @Override
                    public ArrayList call() {
                        return WebServiceActivity.getIPOOrderStatusNew(ApplyIPOOrderStatusActivity.getContext(ApplyIPOOrderStatusActivity.this), "", "0");
                    }
                },
                new LoadCallback<ArrayList>() {

                    @Override
                    public void onSuccess(Context context, ArrayList result) {
                        this.handleOrders(context, result);
                    }

                    public void handleOrders(Context context, ArrayList orders) {
                        if (ApplyIPOOrderStatusActivity.getProgressDialog(ApplyIPOOrderStatusActivity.this) != null) {
                            ApplyIPOOrderStatusActivity.getProgressDialog(ApplyIPOOrderStatusActivity.this).dismiss();
                        }

                        showOrders(orders);
                    }

                    @Override
                    public void onError(Context context, Exception e) {
                        if (ApplyIPOOrderStatusActivity.getProgressDialog(ApplyIPOOrderStatusActivity.this) != null) {
                            ApplyIPOOrderStatusActivity.getProgressDialog(ApplyIPOOrderStatusActivity.this).dismiss();
                        }
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }


                });
    }

    /**
     * Static accessor for the parent context, used by the anonymous loader and by the row click
     * handler.
     */
    public static Context getContext(final ApplyIPOOrderStatusActivity activity) {
        return activity.context;
    }

    public void showOrders(ArrayList orders) {

        // Expiry handling does not return early, so the rows below are still rebuilt.
        if (AppGlobals.AppState.isLocked) {
            AppUtils.handleSessionExpired(getParent().getParent());
        }

        // An empty or null result clears rows from an earlier load and reveals the no-record panel.
        // A non-empty result hides that panel and replaces all rows, so repeated resumes never
        // duplicate them.
        orderPanel.removeAllViews();
        if (orders == null || orders.size() <= 0) {
            LinearLayout no_record_panel = (LinearLayout) findViewById(R.id.no_record_panel);
            no_record_panel.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_record_panel).setVisibility(View.GONE);

            for (Object obj : orders) {
                IpoOrderStatus ob = (IpoOrderStatus) obj;
                this.addOrderRow(ob);
            }
        }

    }

    /**
     * Builds one row with stock code and name, order price, payable amount and status text,
     * weighted 1.8 : 1.5 : 1.5 : 1.5, so the stock cell takes 1.8/6.3 of the width, about 29%.
     */
    private void addOrderRow(final IpoOrderStatus ipoOrder) {
        //------- dynamically add UI Elements------
        Resources r = getResources();

        float weightZero = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());
        float px5 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
        float px10 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());


        TextView Stock = new TextView(context, null);
        Stock.setText(ipoOrder.stockCode + " " + ipoOrder.stockName);
        Stock.setPadding(Math.round(px5), 0, Math.round(px5), 0);
        Stock.setId(R.id.stock);
        Stock.setLayoutParams(new LinearLayout.LayoutParams(Math.round(weightZero), ViewGroup.LayoutParams.MATCH_PARENT, 1.8f));
        Stock.setGravity(Gravity.CENTER_VERTICAL);

        Stock.setSingleLine();
        Stock.setSelected(true);
        Stock.setHorizontallyScrolling(true);
        Stock.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        Stock.setTextColor(r.getColor(R.color.record_font_color));

        TextView Price = new TextView(context, null);
        Price.setText(ipoOrder.orderPrice);
        Price.setId(R.id.orderStatus_Order_Price);
        Price.setLayoutParams(new LinearLayout.LayoutParams(Math.round(weightZero), ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        Price.setGravity(Gravity.CENTER);

        Price.setTextColor(r.getColor(R.color.record_font_color));

        // Maps the marginType code to a margin label string with exact, case-sensitive matches; a
        // code that matches nothing gives an empty string.
        String marginRate = ipoOrder.marginType.equals(AppConstants. CodeLetters.code5) ? this.getString(R.string.magin50)
                : ipoOrder.marginType.equals(AppConstants.CodeLetters. code7) ? this.getString(R.string.magin70)
                : ipoOrder.marginType.equals(AppConstants.CodeLetters. codeM) ? this.getString(R.string.magin90)
                : ipoOrder.marginType.equals(AppConstants.CodeLetters. codeN) ? this.getString(R.string.magin95)
                : ipoOrder.marginType.equals(AppConstants.CodeLetters. codeI) ? this.getString(R.string.magin97)
                : ipoOrder.marginType.equals(AppConstants.CodeLetters. codeK) ? this.getString(R.string.magin98)
                : ipoOrder.marginType.equals(AppConstants.CodeLetters. codeJ) ? this.getString(R.string.magin99)
                : ipoOrder.marginType.equals(AppConstants.CodeLetters. codeU) ? this.getString(R.string.magin100)
                : ipoOrder.marginType.equals(AppConstants.CodeLetters. codeF) ? this.getString(R.string.full_paid)
                : "";

        double dblmarginRate = 0;
        try {
            // Keeps only the label's digits and divides by 100, so a label whose digits are 90
            // gives 0.9. An empty or digit-free label makes parseDouble throw; the exception is
            // printed and the rate stays 0, so the full amount counts as payable.
            marginRate = marginRate.replaceAll("\\D+","");
            dblmarginRate = Double.parseDouble(marginRate) / 100;
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Payable = amount × (1 − margin) + handling fee + other fee. For example, "$10,000.00" at
        // 0.5 with fees of $100 and $5 gives 5105. The two fees are stripped of "$" and ",". A parse
        // failure here is not caught and ends showOrders.
        double orderAmount = Double.parseDouble(ipoOrder.orderAmount.replace("$", "").replace(",", ""));
        double handlingFee = Double.parseDouble(ipoOrder.handlingFee.replace("$", "").replace(",", ""));
        double otherFee = Double.parseDouble(ipoOrder.otherFee.replace("$", "").replace(",", ""));
        double transactionFee = orderAmount * (1 - dblmarginRate) + handlingFee + otherFee;
        TextView tvamount = new TextView(context, null);
        tvamount.setText("$"+AppUtils.formatAmount(transactionFee));
        tvamount.setId(R.id.amount);
        tvamount.setLayoutParams(new LinearLayout.LayoutParams(Math.round(weightZero), ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        tvamount.setGravity(Gravity.CENTER);
        tvamount.setTextColor(r.getColor(R.color.record_font_color));

        TextView orderStatus = new TextView(context, null);
        orderStatus.setText(ipoOrder.statusText);
        orderStatus.setId(R.id.order_status);
        orderStatus.setLayoutParams(new LinearLayout.LayoutParams(Math.round(weightZero), ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        orderStatus.setGravity(Gravity.CENTER);

        // A status code of "O", in any case, keeps the normal colour; every other code is shown in
        // red.
        if(ipoOrder.statusCode.toUpperCase().equals("O")) {
            orderStatus.setTextColor(r.getColor(R.color.record_font_color));
        } else {
            orderStatus.setTextColor(r.getColor(R.color.red));
        }

        LinearLayout orderBlock = new LinearLayout(context, null);
        orderBlock.setGravity(Gravity.CENTER_VERTICAL);
        //bind handler to go ipo order detail
        orderBlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only "O" orders open the detail screen, and taps on other rows do nothing. The
                // order goes in as IPOOBJECT, and the tab is launched through the parent context
                // cast to TabGroupActivity.
                if(ipoOrder.statusCode.toUpperCase().equals("O")) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("IPOOBJECT", ipoOrder);

                    Intent intent = new Intent(ApplyIPOOrderStatusActivity.this.getParent(), ApplyIPOOrderStatusDetailActivity.class);
                    intent.putExtras(bundle);

                    ((TabGroupActivity) ApplyIPOOrderStatusActivity.getContext(ApplyIPOOrderStatusActivity.this)).launchTab(AppConstants.ScreenNames.ipoStatusDetail, intent);
                }
            }
        });

        orderBlock.addView(Stock);
        orderBlock.addView(Price);
        orderBlock.addView(tvamount);
        orderBlock.addView(orderStatus);

        orderBlock.setBackgroundResource(R.drawable.record_bg);

        orderPanel.addView(orderBlock);
    }

    /**
     * Static accessor the anonymous callback uses to reach the spinner.
     */
    public static LoadingDialog getProgressDialog(ApplyIPOOrderStatusActivity activity) {
        return activity.progressDialog;
    }

}
