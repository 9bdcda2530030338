/*
 * Shows foreign-stock holdings in two phases that share one task field. onCreate starts a
 * "GetForeignStockTotalMarketValue" task whose handler calls onSummaryLoaded. loadPositionSummary
 * reads positionTask.result as a TotalMarketValue, fills the market and margin values, then
 * replaces positionTask with a "GetForeignStockPosition" task whose handler calls
 * onPositionLoaded. buildPositionRows reads the same field as a list of ForeignStockPosition and
 * appends one weighted row per holding, tappable when tradable. refresh clears the rows and
 * restarts from the summary phase, so the type of positionTask.result depends on which phase last
 * assigned it.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

import unnamed.BaseActivity2;
import unnamed.ForeignStockItem;
import unnamed.ForeignStockPosition;
import unnamed.OrderStatusTask;
import unnamed.TotalMarketValue;

public class OpenPositionForeignStockActivity extends BaseActivity2 {
    /**
     * Parent activity, set in onCreate: row views are created with it, and its parent is the
     * activity given to each task.
     */
    public Context hostContext;
    /**
     * Holds the summary task first and the position task after; each handler reads the result of
     * whichever task is in the field at that moment.
     */
    public OrderStatusTask positionTask;

    public static void onPositionLoaded(OpenPositionForeignStockActivity openPositionActivity) {
        openPositionActivity.buildPositionRows();
    }

    private void buildPositionRows() {
        // Any exception, such as a cast failing because the result is of the other phase's type,
        // is printed and ends the build, leaving any rows already added.
        try {
            // Session expiry is handled on the grandparent here, and the build still continues
            // afterwards.
            if (AppGlobals.AppState.isLocked) {
                AppUtils.handleSessionExpired(this.getParent().getParent());
            }
            Resources res = getResources();

            float codeKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, res.getDisplayMetrics());

            float shortNameKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, res.getDisplayMetrics());

            float marginKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());

            float spaceKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());

            // 0 dp sizes with weights share the row by weight alone: 1.7 + 0.5 + 0.9 + 1.5 + 1.6 =
            // 6.2, so the symbol box gets 1.7/6.2, about 27%, and the average-price column about
            // 8%.
            float userDefinedKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, res.getDisplayMetrics());

            LinearLayout openPositionLayout = (LinearLayout) findViewById(R.id.OpenPositionPanel);
            ArrayList openPositionArray = (ArrayList) positionTask.result;

            View noInfoPanel = (LinearLayout) findViewById(R.id.no_record_panel);
            // An empty list shows the no-record panel and adds no rows; a null result throws and
            // is caught below.
            if (openPositionArray.size() > 0)
                noInfoPanel.setVisibility(View.GONE);
            else
                noInfoPanel.setVisibility(View.VISIBLE);

            Iterator iterator = openPositionArray.iterator();
            while (iterator.hasNext()) {
                ForeignStockPosition openPositionItem = (ForeignStockPosition) iterator.next();

                LinearLayout symbol = new LinearLayout(hostContext);
                symbol.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 1.7F));
                symbol.setOrientation(LinearLayout.VERTICAL);
                symbol.setPadding(Math.round(spaceKept), 0, 0, 0);
                TextView name = new TextView(hostContext, null);
                name.setText(openPositionItem.name);
                name.setPadding(0, 0, 0, 0);
                name.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Math.round(userDefinedKept), 1.0F));
                // OR-ing CENTER_VERTICAL into BOTTOM leaves BOTTOM's bits, so the name hugs the
                // lower edge of the top half and the code, with TOP, the upper edge of the lower
                // half, keeping the two lines together near the row's middle.
                name.setGravity(Gravity.CENTER_VERTICAL | Gravity.BOTTOM);
                name.setTextSize(13F);
                name.setTextColor(res.getColor(R.color.record_font_color));

                TextView code = new TextView(hostContext, null);
                code.setText(openPositionItem.code);
                code.setPadding(0, 0, 0, 0);
                code.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Math.round(userDefinedKept), 1.0F));
                code.setGravity(Gravity.CENTER_VERTICAL | Gravity.TOP);
                code.setTextSize(12F);
                code.setSingleLine(true);
                code.setSingleLine();
                // Selection is what lets the marquee scroll a long code on its single line.
                code.setSelected(true);
                code.setHorizontallyScrolling(true);
                code.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                code.setTextColor(res.getColor(R.color.record_font_color));

                symbol.addView(name);
                symbol.addView(code);

                TextView average = new TextView(hostContext, null);
                average.setText(openPositionItem.avgPrice);
                average.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 0.5F));
                average.setGravity(Gravity.CENTER);
                average.setTextSize(12F);
                average.setTextColor(res.getColor(R.color.record_font_color));

                TextView last = new TextView(hostContext, null);
                last.setText(openPositionItem.lastPrice);
                last.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 0.9F));
                last.setGravity(Gravity.CENTER);
                last.setTextColor(res.getColor(R.color.record_font_color));

                TextView quantity = new TextView(hostContext, null);
                quantity.setText(openPositionItem.quantity);
                quantity.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 1.5F));
                quantity.setGravity(Gravity.CENTER);
                quantity.setTextSize(13F);
                quantity.setTextColor(res.getColor(R.color.record_font_color));

                TextView marketValue = new TextView(hostContext, null);
                marketValue.setText(openPositionItem.marketValue);
                marketValue.setPadding(0, 0, Math.round(spaceKept), 0);
                marketValue.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 1.6F));
                marketValue.setGravity(Gravity.CENTER);
                marketValue.setTextSize(13F);
                marketValue.setTextColor(res.getColor(R.color.record_font_color));

                LinearLayout rowLayout = new LinearLayout(hostContext, null);
                // Only tradable rows get a click listener; each non-tradable row shows a long
                // toast while the list is built, so several such rows queue several toasts.
                if (openPositionItem.tradable) {
                    rowLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ForeignStockItem item = new ForeignStockItem();
                            // The stock reaches the trade screen both through the global
                            // marketData and as the "STOCKOBJECT" parcel; the tab host is the
                            // grandparent, which must be a TabGroupActivity.
                            item.stockCode = openPositionItem.code;
                            AppGlobals.AppState.marketData = item;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("STOCKOBJECT", item);
                            Intent intent = new Intent(OpenPositionForeignStockActivity.this.getParent(), TradeForeignStockPMPActivity.class);
                            intent.putExtras(bundle);
                            ((TabGroupActivity) OpenPositionForeignStockActivity.this.getParent().getParent()).launchTab(ScreenNames.trade, intent);
                        }
                    });
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.not_tradable), Toast.LENGTH_LONG).show();

                rowLayout.addView(symbol);
                rowLayout.addView(average);
                rowLayout.addView(last);
                rowLayout.addView(quantity);
                rowLayout.addView(marketValue);

                rowLayout.setBackgroundResource(R.drawable.record_bg);
                openPositionLayout.addView(rowLayout);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadPositionSummary() {
        try {
            if (AppGlobals.AppState.isLocked) {
                AppUtils.handleSessionExpired(this.getParent().getParent().getParent());
            }
            // positionTask must still be the summary task here; a null result leaves both labels
            // unchanged, but the position request still starts.
            TotalMarketValue tmv = (TotalMarketValue) positionTask.result;

            TextView maxMv = (TextView) findViewById(R.id.marketValue);
            TextView maxMm = (TextView) findViewById(R.id.marginValue);

            if (tmv != null) {
                maxMv.setText(tmv.marketValue);
                maxMm.setText(tmv.marginValue);
            }

            //********Initialize task and populate content********
            Handler positionHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    OpenPositionForeignStockActivity.this.onPositionLoaded(OpenPositionForeignStockActivity.this);
                }
            };

            // Replacing positionTask here is what switches the next handler call to reading a
            // position list.
            positionTask = new OrderStatusTask("GetForeignStockPosition", ((Activity) hostContext).getParent(), positionHandler, true);
            positionTask.execute(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void refresh() {
        LinearLayout openPositionLayout = (LinearLayout) findViewById(R.id.OpenPositionPanel);
        // Each build appends rows, so clearing first keeps a refresh from duplicating them; the
        // summary labels change only when the next total arrives non-null.
        openPositionLayout.removeAllViews();
        //********Initialize task and populate content********
        Handler positionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                OpenPositionForeignStockActivity.this.onSummaryLoaded(OpenPositionForeignStockActivity.this);
            }
        };

        // Refresh starts at the summary phase, so both the totals and the rows are reloaded.
        positionTask = new OrderStatusTask("GetForeignStockTotalMarketValue", ((Activity) hostContext).getParent(), positionHandler, true);
        positionTask.execute(0);
    }

    public static void onSummaryLoaded(OpenPositionForeignStockActivity openPositionActivity) {
        openPositionActivity.loadPositionSummary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobals.AppState.currentScreenName = ScreenNames.position;
        LayoutInflater inflater = LayoutInflater.from(this.getParent());
        View view = inflater.inflate(R.layout.open_position_foreignstock, null);
        setContentView(view);

        // Must be set before the task, which is given hostContext's parent, the grandparent of
        // this activity.
        hostContext = this.getParent();

        //********Initialize task and populate content********
        Handler positionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                OpenPositionForeignStockActivity.this.onSummaryLoaded(OpenPositionForeignStockActivity.this);
            }
        };

        positionTask = new OrderStatusTask("GetForeignStockTotalMarketValue", ((Activity) hostContext).getParent(), positionHandler, true);
        positionTask.execute(0);
    }
}
