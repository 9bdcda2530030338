/*
 * Shows the details of one stock order inside a parent tab activity. onCreate reads the order from
 * the intent extras, inflates the layout and starts an OrderStatusTask; the task's handler calls
 * showOrderDetails when it gets a message. showOrderDetails turns the task's result list into
 * rows. The entry whose parentRefNo equals the order's refNo fills the header views and a
 * three-column submitted/executed table, and each other entry gets a block of status, price,
 * quantity and time rows under one shared title. refresh clears the screen, repeats the fetch,
 * then rebinds the trade button. orderStatus is shared state: it is set from the intent, updated
 * from the matching entry, and read when the trade screen's intent is built.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.BaseActivity2;
import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;
import unnamed.StockInfo;

/**
 * Runs as a child of a tab activity: getParent() is the Context for every created view, for the
 * task and for launching the trade tab.
 */
public class OrderStatusAEDetailHKStockWithCCOrdersActivity extends BaseActivity2 {
    /**
     * Set in onCreate from getResources(). Every color lookup goes through it, so no view can be
     * built before onCreate runs.
     */
    public Resources resources;
    /**
     * Holds the parent activity, not this one. The tasks cast it to Activity, and all dynamically
     * created views are built with it.
     */
    public Context    context;
    /**
     * Holds the most recently started fetch. showOrderDetails reads its result field, not a value
     * handed to the handler.
     */
    public OrderStatusTask detailsTask;
    /**
     * Comes from the ORDERSTATUSOBJECT extra. Its refNo and market key every fetch, and
     * showOrderDetails overwrites five of its fields from the matching result entry.
     */
    public OrderStatusItem orderStatus;
    /**
     * A raw list; each element is cast to OrderStatusItem when drawn.
     */
    public ArrayList      orderItems;
    /**
     * This is 0dp, so it rounds to 0 px and cell widths come only from layout weights. A 2f label
     * and a 3f value split the space left after padding 40%/60%, and three 1f cells each take a
     * third.
     */
    public float columnWidth;
    public float headerHeight;
    /**
     * 40dp converted to pixels. On a screen with density 2.0 this is 80 px; Math.round turns it
     * into the int that LayoutParams needs.
     */
    public float rowHeight;
    /**
     * Left indent for every data row: 15dp, which is 30 px at density 2.0.
     */
    public float indentPadding;
    /**
     * Clears the detail rows and the four header texts that the result fills in, so stale values
     * don't show while the new fetch runs. The stock, refNo and settle currency views keep their
     * values.
     */
    public void refresh(){
        ((LinearLayout) findViewById(R.id.order_detail_panel)).removeAllViews();
        ((TextView) findViewById(R.id.order_status)).setText("");
        ((TextView) findViewById(R.id.order_action)).setText("");
        ((TextView) findViewById(R.id.order_msg)).setText("");
        ((TextView) findViewById(R.id.order_GTCValidDate)).setText("");
        // A Handler built with no arguments binds to the calling thread's Looper, so refresh must
        // be called on a thread that has one, normally the UI thread, for the redraw to touch
        // views.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Redraw first: it copies the latest status fields onto orderStatus before
                // setupTradeButton reads them.
                showOrderDetails();
                setupTradeButton(orderStatus);
            }
        };
        // Same request name and refNo/market pair as in onCreate, so a refresh reloads the same
        // order.
        detailsTask = new OrderStatusTask("GetHKStockAEOrderStatusDetailsWithCCOrders",
                (Activity) context,
                handler, true, new Object[]{orderStatus.refNo, orderStatus.market});
        // Returns at once; nothing is drawn here, the handler does the drawing when it gets its
        // message.
        detailsTask.execute(0);
    }
    /**
     * Rebuilds the panel from scratch on each call, so calling it twice for one result gives the
     * same rows, not duplicates. Rows are appended in list order, so a child entry listed before
     * the main one is drawn above the main table.
     */
    public void showOrderDetails() {
        // If session expired
        if (AppGlobals.AppState.isLocked) {
            // Gets the grandparent activity. There is no return after it, so the panel is still
            // cleared and redrawn.
            AppUtils.handleSessionExpired(getParent().getParent());
        }
        LinearLayout orderDetailsPanel = (LinearLayout) findViewById(R.id.order_detail_panel);
        orderDetailsPanel.removeAllViews();
        // This reads the result of whichever task detailsTask points to now. A newer
        // refresh call replaces the field. A null result leaves the panel empty, since it
        // was cleared above.
        orderItems = (ArrayList) detailsTask.result;
        if (orderItems != null) {
            // Makes sure the title row is added only once, just before the first entry that isn't
            // the main order. If every entry matches the main refNo, no title appears.
            boolean isDetailAdd = false;
            // Reused for each row built below; only the views added to the panel matter, not its
            // final value.
            LinearLayout layout = null;
            for (Object object : orderItems) {
                // Each element must be an OrderStatusItem, or the cast throws ClassCastException.
                OrderStatusItem item = (OrderStatusItem) object;
                // Child entries are those whose parentRefNo differs from this order's refNo;
                // parentRefNo must be non-null, since equals is called on it. With refNo A and
                // entries whose parentRefNo is A, B, B, the first fills the main table and the
                // other two each get a child block, under one title.
                if (!item.parentRefNo.equals(orderStatus.refNo)) {
                    if (!isDetailAdd) {
                        // draw last row
                        LinearLayout last = new LinearLayout(context);
                        // A white blank gap row above the grey title row.
                        last.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                        last.setBackgroundColor(resources.getColor(R.color.white));

                        layout = new LinearLayout(context);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                        layout.setBackgroundColor(resources.getColor(R.color.grey));
                        // The title TextView fills the whole row and centers its text, so the
                        // label sits in the middle of the grey bar.
                        layout.setGravity(Gravity.CENTER);
                        TextView title = new TextView(context, null);
                        title.setText(getString(R.string.order_details));
                        title.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams pam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        title.setLayoutParams(pam);
                        title.setTextColor(resources.getColor(R.color.record_font_color));
                        layout.addView(title);
                        orderDetailsPanel.addView(last);
                        orderDetailsPanel.addView(layout);
                        isDetailAdd = true;
                    }

                    // A blank, indented white row that separates each child block from what is
                    // above it.
                    layout = new LinearLayout(context);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                    layout.setBackgroundColor(resources.getColor(android.R.color.white));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setPadding(Math.round(indentPadding), 0, 0, 0);
                    orderDetailsPanel.addView(layout);

                    layout = new LinearLayout(context);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                    layout.setBackgroundColor(resources.getColor(R.color.grey));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setPadding(Math.round(indentPadding), 0, 0, 0);
                    // Status, price, quantity and time rows alternate grey and dark grey. Each
                    // pairs a label of weight 2 with a value of weight 3.
                    TextView statusTitle = new TextView(context, null);
                    statusTitle.setText(getString(R.string.status_zh));
                    statusTitle.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 2f));
                    statusTitle.setGravity(Gravity.CENTER_VERTICAL);
                    statusTitle.setTextColor(resources.getColor(R.color.record_font_color));
                    TextView statusData = new TextView(context, null);
                    statusData.setText(item.statusText);
                    statusData.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 3f));
                    statusData.setGravity(Gravity.CENTER_VERTICAL);
                    statusData.setTextColor(resources.getColor(R.color.record_font_color));
                    layout.addView(statusTitle);
                    layout.addView(statusData);
                    orderDetailsPanel.addView(layout);

                    layout = new LinearLayout(context);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                    layout.setBackgroundColor(resources.getColor(R.color.dark_grey));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setPadding(Math.round(indentPadding), 0, 0, 0);
                    TextView priceTitle = new TextView(context, null);
                    priceTitle.setText(getString(R.string.price_zh));
                    priceTitle.setGravity(Gravity.CENTER_VERTICAL);
                    priceTitle.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 2f));
                    priceTitle.setTextColor(resources.getColor(R.color.record_font_color));
                    TextView priceData = new TextView(context, null);
                    // Child blocks show priceText and quantity. orderPrice and orderQuantity are
                    // shown only for the main entry.
                    priceData.setText(item.priceText);
                    priceData.setGravity(Gravity.CENTER_VERTICAL);
                    priceData.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 3f));
                    priceData.setTextColor(resources.getColor(R.color.record_font_color));
                    layout.addView(priceTitle);
                    layout.addView(priceData);
                    orderDetailsPanel.addView(layout);

                    layout = new LinearLayout(context);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                    layout.setBackgroundColor(resources.getColor(R.color.grey));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setPadding(Math.round(indentPadding), 0, 0, 0);
                    TextView quantityTitle = new TextView(context, null);
                    quantityTitle.setText(getString(R.string.quantity_zh));
                    quantityTitle.setGravity(Gravity.CENTER_VERTICAL);
                    quantityTitle.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 2f));
                    quantityTitle.setTextColor(resources.getColor(R.color.record_font_color));
                    TextView quantityData = new TextView(context, null);
                    quantityData.setText(item.quantity);
                    quantityData.setGravity(Gravity.CENTER_VERTICAL);
                    quantityData.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 3f));
                    quantityData.setTextColor(resources.getColor(R.color.record_font_color));
                    layout.addView(quantityTitle);
                    layout.addView(quantityData);
                    orderDetailsPanel.addView(layout);

                    layout = new LinearLayout(context);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                    layout.setBackgroundColor(resources.getColor(R.color.dark_grey));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setPadding(Math.round(indentPadding), 0, 0, 0);
                    TextView timeTitle = new TextView(context, null);
                    timeTitle.setText(getString(R.string.lbl_time));
                    timeTitle.setGravity(Gravity.CENTER_VERTICAL);
                    timeTitle.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 2f));
                    timeTitle.setTextColor(resources.getColor(R.color.record_font_color));
                    TextView timeData = new TextView(context, null);
                    // Child blocks show only executedTime; submitTime appears only in the main
                    // table.
                    timeData.setText(item.executedTime);
                    timeData.setGravity(Gravity.CENTER_VERTICAL);
                    timeData.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 3f));
                    timeData.setTextColor(resources.getColor(R.color.record_font_color));
                    layout.addView(timeTitle);
                    layout.addView(timeData);
                    orderDetailsPanel.addView(layout);
                }else{
                    /** update main order with the matching item */
                    orderStatus.remark = item.remark;
                    // These copies are what setupTradeButton and later draws see. stockCode,
                    // stockName, side, market and canTrade are not taken from the entry; they stay
                    // as passed in the intent.
                    orderStatus.statusText = item.statusText;
                    orderStatus.message = item.message;
                    orderStatus.accountType = item.accountType;
                    orderStatus.gtcValidDate = item.gtcValidDate;

                    //--Display refNo--//
                    TextView stockTitle = (TextView) findViewById(R.id.stock);
                    // Code and name come from the intent's order, not from the result entry.
                    stockTitle.setText(orderStatus.stockCode + " " + orderStatus.stockName);
                    // Keeps a long code and name on one line, truncated marquee style instead of
                    // wrapping.
                    stockTitle.setHorizontallyScrolling(true);
                    stockTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    ((TextView) findViewById(R.id.refNo)).setText(orderStatus.refNo);
                    ((TextView) findViewById(R.id.order_status)).setText(orderStatus.statusText);
                    TextView actionView = (TextView) findViewById(R.id.order_action);
                    // side 1 picks the bid label in green; any other value, 0 included, picks the
                    // ask label in red.
                    actionView.setText(getString(orderStatus.side == 1 ? R.string.status_bid_zh : R.string.status_ask_zh));
                    if (orderStatus.side == 1) {
                        actionView.setTextColor(resources.getColor(R.color.green));
                    } else {
                        actionView.setTextColor(resources.getColor(R.color.red));
                    }
                    ((TextView) findViewById(R.id.order_msg)).setText(orderStatus.message);
                    ((TextView) findViewById(R.id.order_GTCValidDate)).setText(orderStatus.gtcValidDate);

                    // A dark grey gap row between the header fields and the main table.
                    LinearLayout space = new LinearLayout(context);
                    space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                    space.setBackgroundColor(resources.getColor(R.color.dark_grey));
                    orderDetailsPanel.addView(space);

                    //--Submitted Excuted--//
                    LinearLayout row = new LinearLayout(context);
                    row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                    row.setBackgroundColor(resources.getColor(R.color.grey));
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setPadding(Math.round(indentPadding), 0, 0, 0);
                    TextView cell;
                    // The first header cell is left empty so the submitted and executed labels sit
                    // over the second and third columns of the rows below.
                    cell = new TextView(context);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    row.addView(cell);
                    cell = new TextView(context, null);
                    cell.setText(getString(R.string.lbl_summitted));
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    row.addView(cell);
                    cell = new TextView(context, null);
                    cell.setText(getString(R.string.lbl_executed));
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    row.addView(cell);
                    orderDetailsPanel.addView(row);

                    //--Price--//
                    row = new LinearLayout(context);
                    row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                    row.setBackgroundColor(resources.getColor(R.color.dark_grey));
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setPadding(Math.round(indentPadding), 0, 0, 0);

                    cell = new TextView(context, null);
                    cell.setText(getString(R.string.price_zh));
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    row.addView(cell);
                    cell = new TextView(context, null);
                    // In the main table the submitted column shows orderPrice and the executed
                    // column shows priceText.
                    cell.setText(item.orderPrice);
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    row.addView(cell);
                    cell = new TextView(context, null);
                    cell.setText(item.priceText);
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    // Only this cell gets an explicit size. setTextSize(float) reads the value as
                    // scaled pixels, so it follows the user's font scale.
                    cell.setTextSize(14f);
                    row.addView(cell);
                    orderDetailsPanel.addView(row);

                    //--Quantity--//
                    row = new LinearLayout(context);
                    row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                    row.setBackgroundColor(resources.getColor(R.color.grey));
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setPadding(Math.round(indentPadding), 0, 0, 0);
                    cell = new TextView(context, null);
                    cell.setText(getString(R.string.quantity_zh));
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    row.addView(cell);
                    cell = new TextView(context, null);
                    // Submitted column shows orderQuantity, executed column shows quantity.
                    cell.setText(item.orderQuantity);
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    row.addView(cell);
                    cell = new TextView(context, null);
                    cell.setText(item.quantity);
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    row.addView(cell);
                    orderDetailsPanel.addView(row);

                    //--Time--//
                    row = new LinearLayout(context);
                    row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
                    row.setBackgroundColor(resources.getColor(R.color.dark_grey));
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setPadding(Math.round(indentPadding), 0, 0, 0);
                    cell = new TextView(context, null);
                    cell.setText(getString(R.string.lbl_time));
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    row.addView(cell);
                    cell = new TextView(context, null);
                    // Submitted column shows submitTime, executed column shows executedTime.
                    cell.setText(item.submitTime);
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    row.addView(cell);
                    cell = new TextView(context, null);
                    cell.setText(item.executedTime);
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    cell.setTextColor(resources.getColor(R.color.record_font_color));
                    row.addView(cell);
                    orderDetailsPanel.addView(row);
                }
            }
        }
    }
    /**
     * Each call replaces the trade listener, so a click uses the item from the latest call.
     * Withdraw and amend are hidden on every call. This method only ever hides the trade button
     * and never shows it, so once canTrade is false it stays hidden across later refreshes.
     */
    public final void setupTradeButton(OrderStatusItem item) {
        // trade
        ((Button) findViewById(R.id.btn_trade)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new StockInfo carries only code, market and tradeType 1. It is stored in
                // global state and also passed as a Parcelable under STOCKOBJECT.
                StockInfo stockInfo = new StockInfo();
                stockInfo.code = item.stockCode;
                stockInfo.tradeType = 1;
                stockInfo.market = item.market;
                AppGlobals.AppState.stockInfo = stockInfo;
                Bundle b = new Bundle();
                b.putParcelable("STOCKOBJECT", stockInfo);
                Intent intent = null;
                // The advanced screen is chosen only when the default tab is the advanced trade
                // page and advanceFlag equals "1"; any other case gets the plain screen. Both
                // global fields must be non-null, since equals is called on them.
                if(AppGlobals.NavConstants.defaultTabId.equals(AppConstants.HkPageNames.hkAdvanceTradePage) && AppGlobals.AppState.advanceFlag.equals("1")){
                    // The intent is built against the parent activity, which launches it as a tab.
                    intent = new Intent(getParent(), TradeAdvanceCCStockActivity.class);
                } else {
                    intent = new Intent(getParent(), TradeCCStockActivity.class);
                }
                // The parent is cast to TabGroupActivity, so this screen must be hosted in one.
                // The trade screen opens as that group's trade tab, not through startActivity.
                intent.putExtras(b);
                ((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
            }
        });

        // Hidden again here because refresh calls this method without going through onCreate;
        // withdraw and amend are never offered on this screen.
        Button btnWithdraw  = (Button)findViewById(R.id.btn_withdraw);
        btnWithdraw.setVisibility(View.GONE);
        Button btnAmend  = (Button)findViewById(R.id.btn_amend);
        btnAmend.setVisibility(View.GONE);

        if(!item.canTrade){
            View btnTrade     = findViewById(R.id.btn_trade);
            btnTrade.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this screen as current in the global app state before anything else runs.
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.orderDetails;
        // getParent() is the hosting tab activity; views, the inflater and the task all use it
        // rather than this activity.
        context = getParent();
        // resources is assigned inside this first call and reused by the next three conversions.
        columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, (resources = getResources()).getDisplayMetrics());
        headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, resources.getDisplayMetrics());
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.getDisplayMetrics());
        indentPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.getDisplayMetrics());
        // The layout, the settle currency text and the fetch all depend on the extras and happen
        // only when they are present.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderStatus = (OrderStatusItem) bundle.getParcelable("ORDERSTATUSOBJECT");
            LayoutInflater layoutInflater = LayoutInflater.from(getParent());
            // Inflated with the parent's inflater and no root, then installed as content. After
            // that, findViewById here and in the other methods resolves against it.
            View layout = layoutInflater.inflate(R.layout.orderstatus_details_ccstock, null);
            setContentView(layout);
            // Withdraw and amend are hidden before the first fetch result arrives.
            Button btnWithdraw  = (Button)layout.findViewById(R.id.btn_withdraw);
            btnWithdraw.setVisibility(View.GONE);
            Button btnAmend  = (Button)layout.findViewById(R.id.btn_amend);
            btnAmend.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.order_SettleCur)).setText(orderStatus.settleCurrency);
            // Unlike refresh, this handler only redraws. The buttons are set up once
            // below, from the order passed in the intent.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showOrderDetails();
                }
            };
            // Same request as in refresh. The first draw of the panel happens when this handler
            // gets its message.
            detailsTask = new OrderStatusTask("GetHKStockAEOrderStatusDetailsWithCCOrders",
                    (Activity) context,
                    handler, true, new Object[]{orderStatus.refNo, orderStatus.market});
            detailsTask.execute(0);
        }
        // Runs before the fetch result arrives, so canTrade, stockCode and market come from the
        // order passed in the intent.
        setupTradeButton(orderStatus);
    }
}
