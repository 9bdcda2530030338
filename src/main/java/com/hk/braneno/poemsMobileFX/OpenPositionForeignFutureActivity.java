/*
 * Shows foreign-future open positions as weighted rows. Tapping a row either opens a trade screen
 * or explains why the contract cannot be traded. onCreate records the grandparent activity as
 * hostContext and starts an OrderStatusTask for "getForeignFutureAllOpenPosition". The task's
 * handler calls onPositionLoaded, which runs buildPositionRows on positionTask.result. refresh
 * clears the rows already in positionPanel and starts the same request again, so positionPanel,
 * which is set only inside buildPositionRows, must exist before refresh is used.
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

import java.util.ArrayList;
import java.util.Iterator;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.TradeSideCode;

import unnamed.BaseActivity2;
import unnamed.ContractInfo;
import unnamed.FutureOpenPosition;
import unnamed.OrderStatusTask;

public class OpenPositionForeignFutureActivity extends BaseActivity2 {
    /**
     * Grandparent activity, set in onCreate: it is the task's activity and the intent's context,
     * and it is cast to TabGroupActivity when a row is tapped.
     */
    public Context hostContext;
    public OrderStatusTask positionTask;
    /**
     * Assigned on the first row build; refresh relies on it, so refresh must not run before one
     * load has completed.
     */
    public LinearLayout positionPanel ;

    public static void onPositionLoaded(OpenPositionForeignFutureActivity openPositionActivity) {
        openPositionActivity.buildPositionRows();
    }

    /**
     * Static accessor that lets the row click listeners reach hostContext.
     */
    public static Context getHostContext(OpenPositionForeignFutureActivity openPositionForeignFutureActivity) {
        return openPositionForeignFutureActivity.hostContext;
    }

    public final void buildPositionRows() {

        // When the session is locked, expiry is handled on the great-grandparent activity; the
        // method does not return here, so rows are still built afterwards.
        if (AppGlobals.AppState.isLocked) {
            AppUtils.handleSessionExpired(this.getParent().getParent().getParent());
        }

        Resources res = getResources();
        float codeKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, res.getDisplayMetrics());
        float shortNameKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, res.getDisplayMetrics());

        float marginKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());

        float spaceKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());

        // A 0 dp size paired with a weight lets LinearLayout hand out space purely by weight.
        float userDefinedKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, res.getDisplayMetrics());

        positionPanel = (LinearLayout) findViewById(R.id.OpenPositionPanel);
        // The result must be a non-null list of FutureOpenPosition; an empty list shows the
        // no-record panel and adds no rows.
        ArrayList openPositionArray = (ArrayList) positionTask.result;

        View noInfoPanel = (LinearLayout) findViewById(R.id.no_record_panel);

        if (openPositionArray.size() > 0) {
            noInfoPanel.setVisibility(View.GONE);
        } else {
            noInfoPanel.setVisibility(View.VISIBLE);
        }

        Iterator iterator = openPositionArray.iterator();
        while (iterator.hasNext()) {
            FutureOpenPosition openPositionItem = (FutureOpenPosition) iterator.next();

//Symbol box starting
            LinearLayout code = new LinearLayout(this, null);
            // Row widths are weighted 3.3 + 1 + 1 + 1.5 + 3 + 3 = 12.8, so this symbol box takes
            // 3.3/12.8, about 26% of the row, and the market price and profit/loss boxes about 23%
            // each.
            code.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 3.3F));
            code.setPadding(Math.round(spaceKept), 0, 0, 0);
            code.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            code.setOrientation(LinearLayout.VERTICAL);

            TextView name = new TextView(this, null);
            name.setText(openPositionItem.name);
            // Height 0 with weight 1 in a vertical box splits the height evenly among stacked
            // lines: the full height for the name alone, half each when an LME month line follows.
            name.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Math.round(userDefinedKept), 1));
            name.setPadding(Math.round(spaceKept), 0, 0, 0);
            name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            name.setSingleLine();
            // Marquee ellipsizing only animates a TextView that is selected or focused, so
            // selecting it lets long names scroll on a single line.
            name.setSelected(true);
            name.setHorizontallyScrolling(true);
            name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            name.setTextColor(res.getColor(R.color.record_font_color));

            TextView months = new TextView(this, null);
            // exchange must be non-null; the month text is filled only for LME contracts.
            if (openPositionItem.exchange.equals("LME")) {
                //display LME month
                if (openPositionItem.maturitySuffix.equals("00")) {
                    months.setText("(3M)");
                } else {
                    months.setText("(" + openPositionItem.maturityYear + "-" + openPositionItem.maturityMonth + "-" + openPositionItem.maturitySuffix + ")");
                }
            }
            months.setPadding(0, 0, 0, 0);
            months.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Math.round(userDefinedKept), 1));
            months.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            months.setTextColor(res.getColor(R.color.record_font_color));
            code.addView(name);
            // The months view is built for every row but added to the box only for LME, so other
            // exchanges show the name alone at full height.
            if (openPositionItem.exchange.equals("LME")) {
                code.addView(months);
            }

//Side box starting
            LinearLayout side = new LinearLayout(this, null);
            side.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 1F));
            side.setPadding(0, 0, 0, 0);
            side.setGravity(Gravity.LEFT);
            side.setOrientation(LinearLayout.VERTICAL);

//Alignment box starting
            LinearLayout alignment = new LinearLayout(this, null);
            alignment.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 1F));
            alignment.setGravity(Gravity.RIGHT);
            alignment.setPadding(0, 0, 0, 0);
            alignment.setOrientation(LinearLayout.VERTICAL);

            // The side column stacks the buy and sell labels in green and red, and the next column
            // stacks the long and short quantities in the same colours, so each quantity lines up
            // with its label.
            TextView buyCode = new TextView(this, null);
            buyCode.setText(TradeSideCode.buyCode);
            buyCode.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Math.round(userDefinedKept), 1));
            buyCode.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            buyCode.setTextColor(res.getColor(R.color.green));

            TextView sellCode = new TextView(this, null);
            sellCode.setText(TradeSideCode.sellCode);
            sellCode.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Math.round(userDefinedKept), 1));
            sellCode.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            sellCode.setTextColor(res.getColor(R.color.red));

            side.addView(buyCode);
            side.addView(sellCode);


//Long Short box starting
            TextView buyAmount = new TextView(this, null);
            buyAmount.setText(openPositionItem.quantityLong);
            buyAmount.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Math.round(userDefinedKept), 1));
            buyAmount.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            buyAmount.setTextColor(res.getColor(R.color.green));

            TextView sellAmount = new TextView(this, null);
            sellAmount.setText(openPositionItem.quantityShort);
            sellAmount.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Math.round(userDefinedKept), 1));
            sellAmount.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            sellAmount.setTextColor(res.getColor(R.color.red));

            alignment.addView(buyAmount);
            alignment.addView(sellAmount);
//averageCost box
            TextView averageCost = new TextView(this, null);
            averageCost.setText(openPositionItem.avgCost);
            averageCost.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 1.5F));
            averageCost.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            averageCost.setTextColor(res.getColor(R.color.record_font_color));

//marketPrice box
            TextView currentPrice = new TextView(this, null);
            currentPrice.setText(openPositionItem.marketPrice);
            currentPrice.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 3F));
            currentPrice.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            currentPrice.setTextColor(res.getColor(R.color.record_font_color));

//profitLoss box
            TextView profitLossAmount = new TextView(this, null);
            profitLossAmount.setText(openPositionItem.profitLoss);
            profitLossAmount.setLayoutParams(new LayoutParams(Math.round(userDefinedKept), LayoutParams.FILL_PARENT, 3F));
            profitLossAmount.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            profitLossAmount.setTextColor(res.getColor(R.color.record_font_color));


            // Row Linear Layout
            LinearLayout rowLayout = new LinearLayout(this, null);
            // openPositionItem is a fresh local on each loop pass, so each listener captures its
            // own row's position.
            rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tradability is checked at tap time; the contract reaches the trade screen
                    // both through the global priceData and as the "PRICEOBJECT" parcel.
                    if (openPositionItem.tradable) {

                        ContractInfo contractInfo = new ContractInfo();
                        contractInfo.code = openPositionItem.name;
                        contractInfo.type = 1;
                        AppGlobals.AppState.priceData = contractInfo;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("PRICEOBJECT", contractInfo);
                        // The trade tab is launched through hostContext, which must be a
                        // TabGroupActivity or the cast below throws.
                        Intent intent = new Intent(getHostContext(OpenPositionForeignFutureActivity.this), TradeForeignFuturePMPActivity.class);
                        intent.putExtras(bundle);
                        ((TabGroupActivity) getHostContext(OpenPositionForeignFutureActivity.this)).launchTab(ScreenNames.trade, intent);
                    } else {
                        // A non-tradable row shows a dialog with the not_tradable text followed by
                        // ": " and the contract name.
                        AppUtils.showMessageDialog(getString(R.string.not_tradable) + ": " + openPositionItem.name, getHostContext(OpenPositionForeignFutureActivity.this));
                    }
                }
            });

            rowLayout.addView(code);
            rowLayout.addView(side);
            rowLayout.addView(alignment);
            rowLayout.addView(averageCost);
            rowLayout.addView(currentPrice);
            rowLayout.addView(profitLossAmount);

            rowLayout.setBackgroundResource(R.drawable.record_bg);
            positionPanel.addView(rowLayout);
        }
    }

    public void refresh() {
        // Each build appends rows, so they are cleared first to avoid listing every position
        // twice.
        positionPanel.removeAllViews();

        //********Initialize task and populate content********
        Handler positionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                OpenPositionForeignFutureActivity.this.onPositionLoaded(OpenPositionForeignFutureActivity.this);
            }
        };

        // Same request and activity as onCreate; a new task object replaces positionTask, so the
        // handler reads the fresh result.
        positionTask = new OrderStatusTask("getForeignFutureAllOpenPosition", (Activity) hostContext, positionHandler, true);
        positionTask.execute(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this.getParent());
        View view = inflater.inflate(R.layout.open_position_foreignfuture, null);
        setContentView(view);

        // Must be set before the task is created, since the task receives it as its activity.
        hostContext = this.getParent().getParent();

        //********Initialize task and populate content********
        Handler positionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                OpenPositionForeignFutureActivity.this.onPositionLoaded(OpenPositionForeignFutureActivity.this);
            }
        };

        positionTask = new OrderStatusTask("getForeignFutureAllOpenPosition", (Activity) hostContext, positionHandler, true);
        positionTask.execute(0);
    }
}
