/*
 * Lists the account's book stock orders in a RecyclerView and opens a detail screen for a tapped
 * order. While resumed, the list is fetched at once and then every five minutes through a
 * self-reposting Runnable, which onPause removes. Each fetch is a Volley GET carrying the account
 * id in the query and PoemsId and SessionId headers. A successful JSON array is parsed into
 * BookStockOrder objects that replace the shared orders list and go to the adapter, while errors
 * appear in a message dialog on the parent activity. The loading dialog is shown per request and
 * dismissed on either outcome.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity2;
import unnamed.BookStockAdapter;
import unnamed.BookStockOrder;
import unnamed.ApiJsonRequest;
import unnamed.LoadingDialog;
import unnamed.RequestQueueProvider;
import com.android.volley.Response;

/**
 * Registered as its own adapter's click listener, so taps come back to onItemClick with the
 * adapter position.
 */
public class OrderStatusBookStockActivity extends BaseActivity2 implements BookStockAdapter.OnItemClickListener {

    public BookStockAdapter orderAdapter;
    public LoadingDialog loadingDialog;
    /**
     * One list instance for the activity's life: each successful parse clears and refills it and
     * passes it to the adapter, and onItemClick indexes it by adapter position, so positions match
     * what the adapter was last given.
     */
    public final List orders = new ArrayList<BookStockOrder>();

    /**
     * Set in onResume and removed in onPause; refreshRunnable reposts itself, so removing its
     * pending callback ends the cycle.
     */
    public Runnable refreshRunnable;
    public Handler refreshHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the order screen as current in global app state.
        AppGlobals.AppState.screenName = AppConstants.ScreenNames.order;
        // Views are inflated with the parent activity's inflater, and the loading dialog below is
        // also bound to the parent.
        setContentView(LayoutInflater.from(getParent()).inflate(R.layout.activity_order_status_book_stock, null));

        loadingDialog = new LoadingDialog(getParent());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.Loading));

        RecyclerView recylerView = (RecyclerView)findViewById(R.id.recylerview);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout.
        recylerView.setHasFixedSize(true);
        orderAdapter = new BookStockAdapter(this);
        orderAdapter.setOnItemClickListener(OrderStatusBookStockActivity.this);
        recylerView.setAdapter(orderAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position comes from the adapter and indexes orders, the list last passed to setData.
        BookStockOrder order = (BookStockOrder) orders.get(position);

        // Only the display fields are copied into extras; fields such as broker ids, AeCode and
        // Method stay behind.
        Intent detailIntent = new Intent(this.getParent(), OrderStatusDetailBookStockActivity.class);
        detailIntent.putExtra("stockName", order.getStockName());
        detailIntent.putExtra("stockChineseName", order.getStockChineseName());
        detailIntent.putExtra("stockCode", order.getStockCode());
        detailIntent.putExtra("status", order.getStatus());
        detailIntent.putExtra("orderSide", order.getOrderSide());
        detailIntent.putExtra("orderPrice", order.getOrderPrice());
        detailIntent.putExtra("donePrice", order.getDonePrice());
        detailIntent.putExtra("orderQuantity", order.getOrderQuantity());
        detailIntent.putExtra("doneQuantity", order.getDoneQuantity());
        detailIntent.putExtra("outQuantity", order.getOutQuantity());
        detailIntent.putExtra("orderTime", order.getOrderTime());
        detailIntent.putExtra("doneTime", order.getDoneTime());
        detailIntent.putExtra("orderNo", order.getOrderNo());
        detailIntent.putExtra("messageText", order.getMessageText());
        detailIntent.putExtra("inputNumber", order.getInputNumber());
        detailIntent.putExtra("rejectedQuantity", order.getRejectedQuantity());
        detailIntent.putExtra("reducedQuantity", order.getReducedQuantity());
        // Opens the detail screen inside the parent tab group under the trade screen name, so the
        // parent must be a TabGroupActivity or this cast throws.
        TabGroupActivity parent = (TabGroupActivity)this.getParent();
        parent.launchTab(AppConstants.ScreenNames.trade, detailIntent);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so no queued refresh fires while paused; a request already
        // sent still delivers its callback.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Handler and Runnable on each resume, since onPause removed the previous pending
        // run.
        refreshHandler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refresh(); // 刷新数据
                refreshHandler.postDelayed(this, 300000); // 再次调度自己
            }
        };
        refreshHandler.postDelayed(refreshRunnable, 300000); // 初次调用
        // Immediate fetch on each resume; the delayed post above brings the next one 300000 ms,
        // five minutes, later.
        refresh();
    }

    public void refresh() {
        requestOrderStatus();
    }

    /**
     * Shows the loading dialog, then queues the request; both listeners dismiss it, and the
     * success path does so before parsing, so a parse failure still closes it.
     */
    public final void requestOrderStatus() {
        loadingDialog.show();
        // poemsId is appended as the acCode query value unchanged, and the whole URL passes
        // through ServerUrl.resolve before use.
        String url = ServerUrl.resolve("https://orders.example/SBLMobileAPI/api/order-status?acCode=" + AppGlobals.AppState.poemsId);

        ApiJsonRequest jsonObjectRequest = new ApiJsonRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The listener receives an Object, cast here to JSONArray, so the response
                        // body must be a top-level JSON array or this cast throws.
                        parseOrders((JSONArray)response);
                    }
                    public void parseOrders(JSONArray jsonArray) {
                        loadingDialog.dismiss();
                        jsonArray.toString();
                        // Records are parsed into a separate list, and orders is cleared and
                        // refilled only once every record has parsed.
                        List parsed = new ArrayList<BookStockOrder>();

                        try {
                            // Every field is read with a throwing getter, so one missing or
                            // mistyped key stops the loop. In that case orders keeps the
                            // previous records, and setData is not called.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                BookStockOrder order = new BookStockOrder();
                                order.setOrderGroup(jsonObject.getString("OrderGroup"));
                                order.setOrderNo(jsonObject.getLong("OrderNo"));
                                order.setOrderRef(jsonObject.getLong("OrderRef"));
                                order.setOrderSeq(jsonObject.getString("OrderSeq"));
                                order.setAcCode(jsonObject.getString("AcCode"));
                                order.setStockCode(jsonObject.getString("StockCode"));
                                order.setStockName(jsonObject.getString("StockName"));
                                order.setStockChineseName(jsonObject.getString("StockChineseName"));
                                order.setOrderSide(jsonObject.getString("OrderSide"));
                                order.setOrderQuantity(jsonObject.getInt("OrderQuantity"));
                                order.setOrderPrice(jsonObject.getDouble("OrderPrice"));
                                order.setOrderStatus(jsonObject.getString("OrderStatus"));
                                order.setOrderTime(jsonObject.getString("OrderTime"));
                                order.setDonePrice(jsonObject.getDouble("DonePrice"));
                                order.setDoneQuantity(jsonObject.getInt("DoneQuantity"));
                                order.setDoneTime(jsonObject.getString("DoneTime"));
                                order.setReducedQuantity(jsonObject.getInt("ReducedQuantity"));
                                order.setRejectedQuantity(jsonObject.getInt("RejectedQuantity"));
                                order.setMessageText(jsonObject.getString("MessageText"));
                                order.setAeCode(jsonObject.getString("AeCode"));
                                order.setInputer(jsonObject.getString("Inputer"));
                                order.setBuyBrokerId(jsonObject.getString("BuyBrokerId"));
                                order.setSellBrokerId(jsonObject.getString("SellBrokerId"));
                                order.setOutQuantity(jsonObject.getInt("OutQuantity"));
                                order.setWithdrawBy(jsonObject.getString("WithdrawBy"));
                                order.setInputNumber(jsonObject.getLong("InputNumber"));
                                order.setBrokerId(jsonObject.getString("BrokerId"));
                                order.setShortSell(jsonObject.getString("ShortSell"));
                                order.setMethod(jsonObject.getString("Method"));
                                order.setReceivedTime(jsonObject.getString("ReceivedTime"));
                                order.setMobile(jsonObject.getString("Mobile"));
                                order.setStatus(jsonObject.getString("Status"));

                                parsed.add(order);
                            }

                            orders.clear();
                            orders.addAll(parsed);
                            // The same orders instance is handed over on every successful parse.
                            orderAdapter.setData(orders);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorResponse) {

                        // Only errors that carry an HTTP response reach this branch. For those,
                        // the body is read as UTF-8 JSON and its Message field is shown. A body
                        // that does not parse, or has no Message field, shows the HTTP status
                        // code instead, and the dialog is still dismissed.
                        if (errorResponse != null && errorResponse.networkResponse != null) {
                            errorResponse.printStackTrace();
                            String httpStatusCode = String.valueOf(errorResponse.networkResponse.statusCode);
                            String responseBody;
                            String errorMessage;
                            try {
                                responseBody = new String(errorResponse.networkResponse.data, "UTF-8");
                                JSONObject jsonObject = new JSONObject(responseBody);
                                errorMessage = jsonObject.getString("Message");
                                AppUtils.showMessageDialog(errorMessage, getParent());
                            } catch (Exception e) {
                                AppUtils.showMessageDialog("HTTP " + httpStatusCode, getParent());
                            }
                        } else {
                            // An error with no HTTP response at all, such as when the server could
                            // not be reached, shows the generic cannot-get-data text.
                            AppUtils.showMessageDialog(getString(R.string.cannot_get_data), getParent());
                        }
                        loadingDialog.dismiss();
                    }
                }
        ) {
            // Declares a JSON content type; the request itself carries a null body since it is a
            // GET.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map getHeaders() {
                // Both ids are read from global session state each time Volley asks for the
                // headers, so a changed session is picked up by the next fetch.
                HashMap headers = new HashMap();
                headers.put("PoemsId", AppGlobals.AppState.poemsId);
                headers.put("SessionId", AppGlobals.AppState.sessionId);
                return headers;
            }
        };
        // Queued on the shared request queue; Volley delivers both listeners on the main thread,
        // so they can touch the dialog and adapter directly.
        RequestQueueProvider.getInstance(OrderStatusBookStockActivity.this).addToRequestQueue(jsonObjectRequest);
    }
}
