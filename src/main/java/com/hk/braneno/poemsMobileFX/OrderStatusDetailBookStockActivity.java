/*
 * Shows one stock order passed in through the launching Intent and lets the user amend or withdraw
 * it. onCreate reads the order from Intent extras, fills the info panel, picks which actions to
 * offer from the two-letter status code, and wires an amend form whose submit handler checks price
 * and quantity before calling amendOrder. The end of onCreate starts two loads. loadStockInfo
 * fetches the lot size that the quantity check needs, and loadOrderList fills orderList for the
 * adapter. Both loads and amendOrder share one progressDialog, and the static helpers read or
 * write this instance's fields.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import unnamed.ApiJsonRequest;
import unnamed.RequestQueueProvider;
import unnamed.BackgroundTask;
import unnamed.StockInfo;
import unnamed.AsyncLoader;
import unnamed.BookStockOrder;
import unnamed.LoadCallback;
import com.android.volley.toolbox.JsonArrayRequest;
import unnamed.BaseActivity2;
import unnamed.BookStockOrderStatusAdapter;
import unnamed.LoadingDialog;
import com.android.volley.Response;

/**
 * Views are inflated and dialogs are shown through getParent(), so the screen runs hosted inside a
 * parent activity. amendOrder casts that parent to TabGroupActivity.
 */
public class OrderStatusDetailBookStockActivity extends BaseActivity2 {

    public LoadingDialog progressDialog;
    /**
     * Accepts digits with an optional comma or dot and one to three decimals. For example, "12.5"
     * and "12,345" match, while ".5", "12." and "1.2345" do not. A comma is turned into a dot
     * before parsing, so "12,345" is read as 12.345.
     */
    public String pricePattern = "[0-9]+([,.][0-9]{1,3})?";
    /**
     * Stays 0 until loadStockInfo succeeds, and while it is 0 the submit handler rejects every
     * quantity.
     */
    public int lotSize;
    /**
     * Taken from the Intent. loadOrderList compares it with each fetched order's InputNumber.
     */
    public long inputNumber;
    public FrameLayout moreInfoLayout;
    public RecyclerView recyclerView;
    public BookStockOrderStatusAdapter adapter;
    /**
     * Reused across responses: loadOrderList clears it before refilling it and then hands it to
     * the adapter.
     */
    public List<BookStockOrder> orderList = new ArrayList<>() ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen in the shared app state so other code can tell which screen is
        // current.
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.orderDetails;
        final View contentView = LayoutInflater.from(getParent()).inflate(R.layout.activity_order_status_detail_book_stock, null);
        setContentView(contentView);

        progressDialog = new LoadingDialog(getParent());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        // The stockCode, status and orderSide extras are dereferenced below without null checks,
        // so the launcher must supply all three. Missing numeric extras fall back to 0.
        Intent intent = getIntent();

        final String stockCode = intent.getStringExtra("stockCode");
        final String stockName = intent.getStringExtra("stockName");
        final String stockChineseName = intent.getStringExtra("stockChineseName");
        final String status = intent.getStringExtra("status");
        String orderSide = intent.getStringExtra("orderSide");
        double orderPrice = intent.getDoubleExtra("orderPrice", 0);
        final double donePrice = intent.getDoubleExtra("donePrice", 0);
        final int orderQuantity = intent.getIntExtra("orderQuantity", 0);
        final int doneQuantity = intent.getIntExtra("doneQuantity", 0);
        String orderTime = intent.getStringExtra("orderTime");
        String doneTime = intent.getStringExtra("doneTime");
        final long orderNo = intent.getLongExtra("orderNo", 0);
        final String messageText = intent.getStringExtra("messageText");
        // Stored in a field rather than a local because loadOrderList's response handler reads it
        // later.
        inputNumber = intent.getLongExtra("inputNumber", 0);

        final int rejectedQuantity= intent.getIntExtra("rejectedQuantity",0);
        final int reducedQuantity = intent.getIntExtra("reducedQuantity",0);
        moreInfoLayout=findViewById(R.id.moreInfoLL);
        recyclerView = findViewById(R.id.recylerview);
        // The form starts with the unfilled part of the order. For example, 1000 ordered, 400
        // done, 0 reduced and 200 rejected gives 400. This value can be 0 or negative if the
        // extras disagree.
        recyclerView.setHasFixedSize(true);

        adapter =  new BookStockOrderStatusAdapter(OrderStatusDetailBookStockActivity.this);

        recyclerView.setAdapter(adapter);

        final LinearLayout amendLayout = findViewById(R.id.amendLL);
        final LinearLayout infoLayout = findViewById(R.id.infoLL);
        final EditText amendPrice = findViewById(R.id.amendPrice);
        final EditText amendQty = findViewById(R.id.amendQty);

        // Remaining quantity that can still be amended
        int balQty = orderQuantity - doneQuantity-reducedQuantity-rejectedQuantity;
        amendQty.setText(String.valueOf(balQty));

        Button submitBtn = findViewById(R.id.submitBtn);
        // The checks run in a fixed order, and each failure shows one message and returns, so at
        // most one dialog appears per tap. Only input that passes every check reaches amendOrder.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View submitBtn) {

                if (TextUtils.isEmpty(amendPrice.getText().toString())) {
                    AppUtils.showMessageDialog(getString(R.string.price_format_is_wrong_msg), getParent());
                    return;
                }

                if (TextUtils.isEmpty(amendQty.getText().toString())) {
                    AppUtils.showMessageDialog(getString(R.string.please_input_valid_qty), getParent());
                    return;
                }

                // Reached only when the field is non-empty. Text that is not a plain integer makes
                // parseInt throw here, before any dialog is shown.
                int qty = Integer.parseInt(amendQty.getText().toString());

                // Quantity must be a non-zero multiple of the lot size
                if (qty == 0 || lotSize == 0 || qty%lotSize>0) {
                    // For example, with a lot size of 500, a quantity of 1200 leaves 200 and is
                    // rejected, while 1000 leaves 0 and passes. A lotSize of 0, from stock info
                    // not loaded yet or failed, blocks every quantity.
                    AppUtils.showMessageDialog(getString(R.string.please_input_valid_qty), getParent());
                    return;
                }

                // The ceiling is the full orderQuantity from the Intent, not the balance put into
                // the field at start. With 1000 ordered and 400 done, 1000 is still accepted here.
                if (qty > orderQuantity) {
                    AppUtils.showMessageDialog(getString(R.string.new_qty_cannot_exceed_current_qty), getParent());
                    return;
                }

                String price = amendPrice.getText().toString();
                Pattern pattern = Pattern.compile(pricePattern);
                if (!pattern.matcher(price).matches()) {
                    AppUtils.showMessageDialog(getString(R.string.price_format_is_wrong_msg), getParent());
                    return;
                }

                // Parsing only happens after the pattern check, so the string is a plain decimal.
                // "0,25" becomes 0.25.
                double priceValue = Double.parseDouble(price.replace(',', '.'));

                // Inputs such as "0" or "0.00" pass the pattern but are turned away here.
                if (TextUtils.isEmpty(price) || priceValue == 0) {
                    AppUtils.showMessageDialog(getString(R.string.price_format_is_wrong_msg), getParent());
                    return;
                }

                // Stops a request that changes nothing. It uses exact double equality against the
                // price from the Intent, so 12.5 typed for an order at 12.5 with the same quantity
                // is caught.
                if (qty == orderQuantity && priceValue == orderPrice) {
                    AppUtils.showMessageDialog(getString(R.string.same_price_qty_input_detected), getParent());
                    return;
                }

                // The keyboard is hidden through the parent activity because the views belong to
                // the hosted content.
                AppUtils.hideKeyboard(getParent(), submitBtn);
                amendOrder(orderNo, qty, priceValue);
            }
        });

        Button cancelBtn = findViewById(R.id.cancelBtn);
        // Cancel and Amend swap the same two layouts in opposite directions, so exactly one of
        // amendLayout and infoLayout is visible after either tap.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View submitBtn) {
                AppUtils.hideKeyboard(getParent(), submitBtn);
                amendLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            }
        });

        TextView stockCodeText = findViewById(R.id.stockCode);
        TextView stockNameText = findViewById(R.id.stockName);
        TextView orderStatusText = findViewById(R.id.orderStatus);
        TextView orderActionText = findViewById(R.id.orderAction);
        TextView messageText2 = findViewById(R.id.message);
        TextView subPriceText = findViewById(R.id.subPrice);
        TextView exePriceText = findViewById(R.id.exePrice);
        TextView subQtyText = findViewById(R.id.subQty);
        TextView exeQtyText = findViewById(R.id.exeQty);
        TextView subTimeText = findViewById(R.id.subTime);
        TextView exeTimeText = findViewById(R.id.exeTime);
        final TextView grossValText = findViewById(R.id.grossVal);
        Button amendBtn = findViewById(R.id.amendBtn);
        amendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View submitBtn) {
                amendLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);
            }
        });

        Button withdrawBtn = findViewById(R.id.withdrawBtn);
        // The withdrawal itself is handled by WithdrawOrderDialog. This screen only passes it the
        // order number and shows it through the parent's fragment manager under a fixed tag.
        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View submitBtn) {

                WithdrawOrderDialog alertdFragment = new WithdrawOrderDialog ();

                // Pass the order number as an argument.
                Bundle args = new Bundle();
                args.putLong("orderNo", orderNo);
                alertdFragment.setArguments(args);
                alertdFragment.show(getParent().getFragmentManager(), "dialog_fragment_withdraw_book_stock");
            }
        });

        // This watcher and the one on amendPrice each read the other field, so the gross value
        // follows whichever of the two was edited last.
        amendQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Gross value is price times quantity, e.g. 12.5 × 400 = 5000. If either field is
                // empty, or the price does not match pricePattern, the previous value is left on
                // screen.
                String qtyStr=editable.toString();
                String price=amendPrice.getText().toString();
                if (!TextUtils.isEmpty(qtyStr) && !TextUtils.isEmpty(price) && Pattern.matches(pricePattern, price)) {
                    double grossVal = Double.parseDouble(price.replace(',', '.')) * Integer.parseInt(qtyStr);
                    grossValText.setText(AppUtils.formatAmount(grossVal));
                }
            }
        });

        // Mirrors the quantity watcher. For example, a price of "0,25" with quantity 2000 shows
        // 0.25 × 2000 = 500. A price that fails pricePattern leaves the last shown value in place.
        amendPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String price = editable.toString();
                String qtyStr = amendQty.getText().toString();
                if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(qtyStr) && Pattern.matches(pricePattern, price)) {
                    double grossVal = Double.parseDouble(price.replace(',', '.')) * Integer.parseInt(qtyStr);
                    grossValText.setText(AppUtils.formatAmount(grossVal));
                }
            }
        });

        // Computes the gross value from whatever the two fields hold right now. The order price is
        // only written into amendPrice further down, and that setText fires the price watcher
        // above, which also updates grossValText.
        String qtyStr = amendQty.getText().toString();
        String price = amendPrice.getText().toString();
        if (!TextUtils.isEmpty(qtyStr) && !TextUtils.isEmpty(price)) {
            double priceValue = Double.parseDouble(price);
            double grossVal = Integer.parseInt(qtyStr)* priceValue;
            grossValText.setText(AppUtils.formatAmount(grossVal));
        }

        // Left-pad short stock codes with zeros to four digits
        String paddedStockCode=stockCode;
        // Shifting "0000" plus the code by the code's length keeps the last four characters. For
        // example, "5" gives "00005".substring(1) = "0005", and "11" gives "0011". Codes of four
        // or more characters are left as they are.
        if (stockCode.length()< 4) {
            paddedStockCode="0000".concat(stockCode).substring(stockCode.length());
        }
        stockCodeText.setText(paddedStockCode);
        // With versionCode "EN" the English name is shown. Any other value prefers the Chinese
        // name and falls back to the English one when the Chinese name is null or empty.
        if ("EN".equals(AppGlobals.AppState.versionCode)) {
            stockNameText.setText(stockName);
        } else {
            stockNameText.setText(!TextUtils.isEmpty(stockChineseName)? stockChineseName: stockName);
        }

        // Only OR, WP and PD keep the Withdraw and Amend buttons visible. Every other listed code
        // hides both. An unrecognised code also hides both and shows an empty status label.
        String orderStatus = "";
        if (status.equals("OR")) {
            orderStatus = getString(R.string.status_or_bs_zh);
            withdrawBtn.setVisibility(View.VISIBLE);
            amendBtn.setVisibility(View.VISIBLE);
        } else if (status.equals("OP")) {
            orderStatus = getString(R.string.status_op_zh);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else if (status.equals("OS")) {
            orderStatus = getString(R.string.status_os_zh);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else if (status.equals("PA")) {
            orderStatus = getString(R.string.status_pa_zh);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else if (status.equals("PW")) {
            orderStatus = getString(R.string.status_pw_zh);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else if (status.equals("SO")) {
            orderStatus = getString(R.string.status_so_zh);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else if (status.equals("WD")) {
            orderStatus = getString(R.string.status_wd_zh);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else if (status.equals("WP")) {
            orderStatus = getString(R.string.status_wp_zh);
            withdrawBtn.setVisibility(View.VISIBLE);
            amendBtn.setVisibility(View.VISIBLE);
        } else if (status.equals("RJ")) {
            orderStatus = getString(R.string.status_rj_zh);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else if (status.equals("DN")) {
            orderStatus = getString(R.string.status_dn_zh);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else if (status.equals("PD")) {
            orderStatus = getString(R.string.status_pd_zh);
            withdrawBtn.setVisibility(View.VISIBLE);
            amendBtn.setVisibility(View.VISIBLE);
        } else if (status.equals("PE")) {
            orderStatus = getString(R.string.status_pe);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else if (status.equals("MO")) {
            orderStatus = getString(R.string.status_mo);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else if (status.equals("PM")) {
            orderStatus = getString(R.string.status_pm);
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        } else {
            orderStatus = "";
            withdrawBtn.setVisibility(View.GONE);
            amendBtn.setVisibility(View.GONE);
        }
        orderStatusText.setText(orderStatus);

        // The match ignores case, so "SELL" or "sell" shows red Sell. Any other side, including an
        // empty one, shows green Buy.
        if (orderSide.equalsIgnoreCase("Sell")) {
            orderActionText.setText(R.string.bs_sell);
            orderActionText.setTextColor(Color.RED);
        } else {
            orderActionText.setText(R.string.bs_buy);
            orderActionText.setTextColor(Color.GREEN);
        }
        messageText2.setText(messageText);
        subPriceText.setText(AppUtils.formatAmount(orderPrice));
        // The executed price is shown only for DN. Every other status shows "--" even when
        // donePrice is non-zero.
        if (!status.equals("DN")) {
            exePriceText.setText("--");
        } else {
            exePriceText.setText(AppUtils.formatAmount(donePrice));
        }
        subQtyText.setText(AppUtils.formatInteger(orderQuantity));
        // The second quantity column depends on the status: done quantity for DN, rejected for RJ,
        // reduced for WD, and "--" for anything else. The time column below follows the same three
        // statuses.
        if (status.equals("DN")) {
            exeQtyText.setText(AppUtils.formatInteger(doneQuantity));
        } else if (status.equals("RJ")) {
            exeQtyText.setText(AppUtils.formatInteger(rejectedQuantity));
        } else if (status.equals("WD")) {
            exeQtyText.setText(AppUtils.formatInteger(reducedQuantity));
        } else {
            exeQtyText.setText("--");
        }
        subTimeText.setText(orderTime);
        if (status.equals("DN") || status.equals("RJ") || status.equals("WD")) {
            exeTimeText.setText(doneTime);
        } else {
            exeTimeText.setText("--");
        }

        // Fires the amendPrice watcher, which fills the gross value shown when the screen opens.
        amendPrice.setText(AppUtils.formatAmount(orderPrice));
        // loadStockInfo runs for every status because the submit check cannot pass until lotSize
        // arrives.
        loadStockInfo(stockCode);

        // RJ and WD orders skip the related-order fetch, so moreInfoLayout keeps the visibility
        // the layout gives it.
        if (!status.equals("RJ") && !status.equals("WD")) {
            loadOrderList();
        }
    }

    /**
     * Fetches every order of the account in AppGlobals.AppState.poemsId and keeps the related
     * ones for the list below. It shares progressDialog with loadStockInfo, so whichever request
     * ends first dismisses it.
     */
    public final void loadOrderList() {
        progressDialog.show();
        // The account code goes into the query string, while the headers added in getHeaders carry
        // the same PoemsId together with the session.
        String url = ServerUrl.resolve("https://sbl-api.example/SBLMobileAPI/api/order-status?acCode=" + AppGlobals.AppState.poemsId);
        // method 0 = GET
        JsonArrayRequest request = new JsonArrayRequest(0, url, (JSONArray)null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The dialog is dismissed before parsing, so a parse failure below still
                        // leaves the screen usable.
                        progressDialog.dismiss();

                        response.toString();

                        // Clearing first means a repeated call replaces the list instead of adding
                        // duplicates to it.
                        orderList.clear();

                        try {
                            for (int i = 0; i < response.length(); i++) {
                                // An order is kept only when its InputNumber differs from
                                // inputNumber and its Status is WD, DN or PD. Orders with this
                                // screen's inputNumber are skipped whatever their status. A
                                // missing key in any order throws JSONException and ends the loop,
                                // leaving earlier orders in orderList without updating the adapter
                                // or moreInfoLayout.
                                JSONObject order = response.getJSONObject(i);

                                // Other orders of this input that are withdrawn, done or partially done
                                if (inputNumber != order.getLong("InputNumber") && (order.getString("Status").equals("WD") || order.getString("Status").equals("DN") ||order.getString("Status").equals("PD")))
                                {
                                    BookStockOrder bookStockOrderStatusModel = new BookStockOrder();
                                    bookStockOrderStatusModel.setOrderGroup(order.getString("OrderGroup"));
                                    bookStockOrderStatusModel.setOrderNo(order.getLong("OrderNo"));
                                    bookStockOrderStatusModel.setOrderRef(order.getLong("OrderRef"));
                                    bookStockOrderStatusModel.setOrderSeq(order.getString("OrderSeq"));
                                    bookStockOrderStatusModel.setAcCode(order.getString("AcCode"));
                                    bookStockOrderStatusModel.setStockCode(order.getString("StockCode"));
                                    bookStockOrderStatusModel.setStockName(order.getString("StockName"));
                                    bookStockOrderStatusModel.setStockChineseName(order.getString("StockChineseName"));
                                    bookStockOrderStatusModel.setOrderSide(order.getString("OrderSide"));
                                    bookStockOrderStatusModel.setOrderQuantity(order.getInt("OrderQuantity"));
                                    bookStockOrderStatusModel.setOrderPrice(order.getDouble("OrderPrice"));
                                    bookStockOrderStatusModel.setOrderStatus(order.getString("OrderStatus"));
                                    bookStockOrderStatusModel.setOrderTime(order.getString("OrderTime"));
                                    bookStockOrderStatusModel.setDonePrice(order.getDouble("DonePrice"));
                                    bookStockOrderStatusModel.setDoneQuantity(order.getInt("DoneQuantity"));
                                    bookStockOrderStatusModel.setDoneTime(order.getString("DoneTime"));
                                    bookStockOrderStatusModel.setReducedQuantity(order.getInt("ReducedQuantity"));
                                    bookStockOrderStatusModel.setRejectedQuantity(order.getInt("RejectedQuantity"));
                                    bookStockOrderStatusModel.setMessageText(order.getString("MessageText"));
                                    bookStockOrderStatusModel.setAeCode(order.getString("AeCode"));
                                    bookStockOrderStatusModel.setInputer(order.getString("Inputer"));
                                    bookStockOrderStatusModel.setBuyBrokerId(order.getString("BuyBrokerId"));
                                    bookStockOrderStatusModel.setSellBrokerId(order.getString("SellBrokerId"));
                                    bookStockOrderStatusModel.setOutQuantity(order.getInt("OutQuantity"));
                                    bookStockOrderStatusModel.setWithdrawBy(order.getString("WithdrawBy"));
                                    bookStockOrderStatusModel.setInputNumber(order.getLong("InputNumber"));
                                    bookStockOrderStatusModel.setBrokerId(order.getString("BrokerId"));
                                    bookStockOrderStatusModel.setShortSell(order.getString("ShortSell"));
                                    bookStockOrderStatusModel.setMethod(order.getString("Method"));
                                    bookStockOrderStatusModel.setReceivedTime(order.getString("ReceivedTime"));
                                    bookStockOrderStatusModel.setMobile(order.getString("Mobile"));
                                    bookStockOrderStatusModel.setStatus(order.getString("Status"));

                                    orderList.add(bookStockOrderStatusModel);
                                }
                            }
                           // The related-orders section is shown only when at least one order
                           // passed the filter.
                           moreInfoLayout.setVisibility(orderList.size()>0?View.VISIBLE:View.GONE);
                           adapter.setItems(orderList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A server message is shown only when the error carries an HTTP response
                        // whose body is JSON with a "Message" key. Timeouts and connection
                        // failures show nothing. The dialog is still dismissed below in every
                        // case.
                        if (error != null && error.networkResponse != null) {
                            error.printStackTrace();

                            try {
                                String body;
                                //get status code here
                                String statusCode = String.valueOf(error.networkResponse.statusCode);
                                //get response body and parse with appropriate encoding
                                body = new String(error.networkResponse.data, "UTF-8");

                                JSONObject jsonObject = new JSONObject(body);
                                String msg = jsonObject.getString("Message");
                                AppUtils.showMessageDialog(msg, getParent());
                            } catch (Exception e) {
                                // unreadable error body is ignored
                            }
                        }

                        progressDialog.dismiss();
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map getHeaders() {
                // Every request built in this class sends the same PoemsId and SessionId from the
                // shared app state.
                Map params = new HashMap();
                params.put("PoemsId", AppGlobals.AppState.poemsId);
                params.put("SessionId", AppGlobals.AppState.sessionId);
                return params;
            }
        };
        RequestQueueProvider.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Posts an amend for orderNo with the new quantity and price. The submit handler, and
     * amendOrderOnActivity, call it only after validation. The fields after NewPrice are fixed
     * values sent with every amend.
     */
    public final void amendOrder(long orderNo, int qty, double price) {

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("OrderNo", orderNo);
            jsonRequest.put("TagReinput", "L");
            jsonRequest.put("NewQuantity", qty);
            jsonRequest.put("NewPrice", price);
            jsonRequest.put("LoginName", "AppLoginUser");
            jsonRequest.put("AlertSpread", true);
            jsonRequest.put("PC", "MCAMS_A");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonRequest.toString();

        String url = ServerUrl.resolve("https://sbl-api.example/SBLMobileAPI/api/order-status/amend");
        // Shown after the body is built and before the request is queued. Each listener dismisses
        // it.
        progressDialog.show();
        // method 1 = POST
        ApiJsonRequest request = new ApiJsonRequest(1, url, jsonRequest,
        new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                progressDialog.dismiss();
                response.toString();

                // A true response shows the success message and anything false shows the failure
                // one. In both cases the code then switches the parent tab to the order list.
                if (response) {
                    AppUtils.showMessageDialog(getString(R.string.amendOrderSuccess), getParent());
                } else {
                    AppUtils.showMessageDialog(getString(R.string.amendOrderFail), getParent());
                }

                // The parent must be a TabGroupActivity, or the cast throws. launchTab is given
                // the order screen name and an Intent for OrderStatusBookStockActivity.
                Intent intent = new Intent(getParent(), OrderStatusBookStockActivity.class);
                ((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.order, intent);
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An HTTP error shows the server's Message, or the generic failure text if the
                // body is unreadable. Without a network response, only the dialog is dismissed and
                // the user stays on this screen.
                if (error != null && error.networkResponse != null) {
                    error.printStackTrace();
                    //get status code here
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    try {
                        String body;
                        //get response body and parse with appropriate encoding
                        body = new String(error.networkResponse.data, "UTF-8");

                        JSONObject jsonObject = new JSONObject(body);
                        String msg = jsonObject.getString("Message");
                        AppUtils.showMessageDialog(msg, getParent());
                    } catch (Exception e) {
                        AppUtils.showMessageDialog(getString(R.string.amendOrderFail), getParent());
                    }
                }

                progressDialog.dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map getHeaders() {
                Map params = new HashMap();
                params.put("PoemsId", AppGlobals.AppState.poemsId);
                params.put("SessionId", AppGlobals.AppState.sessionId);
                return params;
            }
        };
        RequestQueueProvider.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Runs the stock lookup through AsyncLoader off the calling thread. The result is delivered to
     * the callback, which stores the lot size that the submit check needs.
     */
    public final void loadStockInfo(final String stockCode) {
        progressDialog.show();
        AsyncLoader.load(
                this,
                new BackgroundTask<StockInfo>() {
                    @Override
                    public StockInfo call() {
                        return WebServiceActivity.CCSZ_GetHKStockInfoByStockCode(
                                getParent(),
                                stockCode,
                                "HK",
                                "Trade");
                    }
                },
                new LoadCallback<StockInfo>() {
                    @Override
                    public void onSuccess(Context context, StockInfo data) {
                        progressDialog.dismiss();
                        // The lot size arrives as a string and is parsed here. On onError, lotSize
                        // keeps its previous value, which is 0 on first load.
                        lotSize = Integer.parseInt(data.lotSize);
                    }

                    @Override
                    public void onError(Context context, Exception ex) {
                        progressDialog.dismiss();
                        ex.printStackTrace();
                    }
                });
    }

    /**
     * This static helper and those below it keep no state of their own. Each one reads or writes a
     * field of the passed instance, or forwards to its method, for callers outside the class.
     */
    public static   int  getLotSize(OrderStatusDetailBookStockActivity orderStatusDetailBookStockActivity){
        return  orderStatusDetailBookStockActivity.lotSize;
    }

    public static  void setLotSize(OrderStatusDetailBookStockActivity orderStatusDetailBookStockActivity, int lotSize){ orderStatusDetailBookStockActivity.lotSize=lotSize;}

    /**
     * Skips the submit handler's checks, so the caller must already hold a validated quantity and
     * price.
     */
    public static void amendOrderOnActivity(OrderStatusDetailBookStockActivity orderStatusDetailBookStockActivity, long orderNo, int qty, double price) {
        orderStatusDetailBookStockActivity.amendOrder(orderNo,  qty,   price);

    }

    public static  LoadingDialog getProgressDialog(OrderStatusDetailBookStockActivity orderStatusDetailBookStockActivity){
        return  orderStatusDetailBookStockActivity.progressDialog;

    }

    public static  FrameLayout getMoreInfoLayout(OrderStatusDetailBookStockActivity orderStatusDetailBookStockActivity){
        return  orderStatusDetailBookStockActivity.moreInfoLayout;

    }

    public static BookStockOrderStatusAdapter getAdapter(OrderStatusDetailBookStockActivity orderStatusDetailBookStockActivity){
        return  orderStatusDetailBookStockActivity.adapter;

    }


    /**
     * Returns the live list that loadOrderList clears and refills, not a snapshot of it.
     */
    public static List getOrderList(OrderStatusDetailBookStockActivity orderStatusDetailBookStockActivity){
        return  orderStatusDetailBookStockActivity.orderList;

    }

    public static  long getInputNumber(OrderStatusDetailBookStockActivity orderStatusDetailBookStockActivity){
        return  orderStatusDetailBookStockActivity.inputNumber;

    }

    public static  String getPricePattern(OrderStatusDetailBookStockActivity orderStatusDetailBookStockActivity){
        return  orderStatusDetailBookStockActivity.pricePattern;

    }


}
