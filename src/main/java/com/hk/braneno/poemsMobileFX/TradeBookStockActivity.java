/*
 * Shows a margin total and a list of booked stock positions for the logged-in account, loaded
 * through Volley via RequestQueueProvider. refresh starts fetchMargin, and both its success and
 * error paths call reloadPosition, which runs fetchPositions, so the two requests always run in
 * that order. Each request shows the same LoadingDialog and dismisses it when it ends. onResume
 * refreshes at once and schedules a self-repeating Runnable every 300000 ms, which onPause
 * removes. Tapping a row copies its fields into an Intent opened as a tab of the parent
 * TabGroupActivity.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import unnamed.BookedStock;
import unnamed.ApiJsonRequest;
import unnamed.LoadingDialog;
import unnamed.RequestQueueProvider;
import com.android.volley.Response;

/**
 * Lists booked stocks for the account in AppGlobals.AppState.poemsId. Each refresh loads the
 * margin total first and the positions after it, and refreshes repeat every 5 minutes while
 * resumed.
 */
public class TradeBookStockActivity extends BaseActivity2
        implements BookStockAdapter.OnItemClickListener {

    private TextView marginReqTv;
    /**
     * Parsed rows in server order; onItemClick indexes into this list by adapter position, so it
     * must match what the adapter shows.
     */
    private final List<BookedStock> items = new ArrayList<>();
    private BookStockAdapter adapter;
    /**
     * One dialog shared by both requests; each request shows it and each response or error
     * dismisses it.
     */
    private LoadingDialog progressDialog;
    private Handler handler;
    /**
     * Re-created on each resume together with handler; onPause removes it by this reference.
     */
    private Runnable refreshTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.trade;

        // Inflated with the parent activity's inflater because the screen lives inside a parent,
        // which also hosts the dialog and the launched tab.
        final LayoutInflater inflater = LayoutInflater.from(getParent());
        View v = inflater.inflate(R.layout.activity_trade_book_stock, null);
        setContentView(v);

        progressDialog = new LoadingDialog(getParent());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        RecyclerView recyclerView = v.findViewById(R.id.recylerview);
        recyclerView.setHasFixedSize(true);
        adapter = new BookStockAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        marginReqTv = findViewById(R.id.marginReqTv);
    }

    @Override
    public void onPause() {
        // Removes the pending run so no refresh fires while paused; onResume creates a fresh
        // handler and task.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new Handler();
        // Each run refreshes and then reposts itself, so refreshes keep coming every 1000 * 60 * 5
        // = 300000 ms until onPause removes the task.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                refresh();
                handler.postDelayed(this, 1000 * 60 * 5);
            }
        };
        handler.postDelayed(refreshTask, 1000 * 60 * 5);
        // Loads once right away; the first timed refresh comes five minutes later.
        refresh();
    }


    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(getParent(), TradeDetailBookStockActivity.class);
        // Every extra is read from the same row, the one at position in items.
        intent.putExtra("stockCode", items.get(position).getStockCode());
        intent.putExtra("shortSellQty", items.get(position).getShortSellQuantity());
        intent.putExtra("buyBackQty", items.get(position).getBuyBackQuantity());
        intent.putExtra("rate", items.get(position).getRate());
        intent.putExtra("price", items.get(position).getPrice());
        intent.putExtra("lotSize", items.get(position).getLotSize());
        intent.putExtra("stockChineseName", items.get(position).getStockChineseName());
        intent.putExtra("stockName", items.get(position).getStockName());
        intent.putExtra("minFee", items.get(position).getMinFee());
        intent.putExtra("bookedQuantity", items.get(position).getBookedQuantity());
        intent.putExtra("is300K", items.get(position).getIs300k());
        ((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
    }

    /**
     * Entry point for each refresh; it only starts the margin load, which then chains to the
     * positions load.
     */
    public void refresh() {
        fetchMargin(AppGlobals.AppState.poemsId);
    }

    /**
     * Loads the margin total, then always chains to the positions load when a response or an
     * error arrives.
     */
    private void fetchMargin(final String poemsId) {
        progressDialog.show();
        // The account id is appended as the last path segment before the URL goes through
        // ServerUrl.resolve.
        String url = ServerUrl.resolve("https://api.broker.example/SBLMobileAPI/api/inventory/" + poemsId);
        String contentType = "application/json; charset=utf-8";
        // Method 0 is Volley's GET, sent with a null body.
        ApiJsonRequest req = new ApiJsonRequest(0,
                url,
                null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jo = (JSONObject) response;
                progressDialog.dismiss();
                jo.toString();
                try {
                    // A missing MarginTotal leaves the previous text and is only printed; the
                    // positions load still follows.
                    marginReqTv.setText(jo.getString("MarginTotal"));

                } catch (JSONException jex) {
                    jex.printStackTrace();
                }
                // poemsId is passed both as the account code and the login name.
                reloadPosition(AppGlobals.AppState.poemsId, AppGlobals.AppState.poemsId, "true");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only errors with an HTTP response show a message. Every error dismisses the
                // dialog and goes on to load positions.
                if (error != null && error.networkResponse != null) {
                    error.printStackTrace();
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    String responseBody = null;
                    JSONObject jsonObject = null;
                    try {
                        // The error body is decoded as UTF-8 and its Message field shown; any
                        // failure in decoding or parsing is swallowed, and then no message
                        // appears.
                        responseBody = new String(error.networkResponse.data, "UTF-8");
                        jsonObject = new JSONObject(responseBody);
                        AppUtils.showMessageDialog(jsonObject.getString("Message"), getParent());
                    } catch (Exception e) {

                    }
                }
                progressDialog.dismiss();
                reloadPosition(AppGlobals.AppState.poemsId, AppGlobals.AppState.poemsId, "true");

            }
        }) {

            @Override
            public String getBodyContentType() {
                return contentType;
            }

            @Override
            public Map getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("PoemsId", AppGlobals.AppState.poemsId);
                map.put("SessionId", AppGlobals.AppState.sessionId);
                return map;
            }

        };
        // Only queues the request and returns; the result arrives later in one of the two
        // listeners above.
        RequestQueueProvider.getInstance(this).addToRequestQueue(req);
    }

    private void fetchPositions(String accCode, String poemId, String includeOutstanding) {

        progressDialog.show();
        // The three arguments go into the query string as given; the callers shown always pass
        // poemsId twice and "true".
        String url = ServerUrl.resolve("https://api.broker.example/SBLMobileAPI/api/sbl-position?acCode=" + accCode + "&loginName=" + poemId + "&includeOutstanding=" + includeOutstanding);
        String contentType = "application/json; charset=utf-8";
        ApiJsonRequest req = new ApiJsonRequest(0,
                url,
                null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Expects a JSON array, with each element becoming one BookedStock.
                JSONArray jsonArray = (JSONArray) response;
                progressDialog.dismiss();
                jsonArray.toString();
                // Cleared before parsing so that a refresh replaces the previous rows instead of
                // appending to them.
                items.clear();
                try {
                    // Set the JSONArray to adapter
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing or mistyped field throws JSONException and ends the loop;
                        // the adapter then shows the rows parsed so far.
                        JSONObject jstock = jsonArray.getJSONObject(i);
                        BookedStock item = new BookedStock();
                        item.setBookedQuantity(jstock.getInt("BookedQuantity"));
                        item.setAcCode(jstock.getString("AcCode"));
                        item.setConsignMlf(jstock.getInt("ConsignMlf"));
                        item.setConsignPart(jstock.getDouble("ConsignPart"));
                        item.setLotSize(jstock.getInt("LotSize"));
                        item.setStockName(jstock.getString("StockName"));
                        item.setStockChineseName(jstock.getString("StockChineseName"));
                        item.setIs300k(jstock.getBoolean("Is300k"));
                        item.setStockCode(jstock.getString("StockCode"));
                        item.setOrderNumber(jstock.getLong("OrderNumber"));
                        item.setShortSellQuantity(jstock.getInt("ShortSellQuantity"));
                        item.setBuyBackQuantity(jstock.getInt("BuyBackQuantity"));
                        item.setStatus(jstock.getString("Status"));
                        item.setPrice(jstock.getDouble("Price"));
                        items.add(item);
                    }

                } catch (JSONException jex) {
                    jex.printStackTrace();
                }
                // Runs even after a parse error, so the adapter always receives the current list,
                // whether full or partial.
                adapter.setItems(items);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with the margin load, every error dismisses the dialog.
                if (error != null && error.networkResponse != null) {
                    error.printStackTrace();
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    String responseBody = null;
                    JSONObject jsonObject = null;
                    try {
                        responseBody = new String(error.networkResponse.data, "UTF-8");
                        jsonObject = new JSONObject(responseBody);
                        AppUtils.showMessageDialog(jsonObject.getString("Message"), getParent());
                    } catch (Exception e) {

                    }
                }
                // On error neither items nor the adapter is touched, so the rows from the last
                // successful load stay on screen.
                progressDialog.dismiss();

            }
        }) {

            @Override
            public String getBodyContentType() {
                return contentType;
            }

            @Override
            public Map getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("PoemsId", AppGlobals.AppState.poemsId);
                map.put("SessionId", AppGlobals.AppState.sessionId);
                return map;
            }

        };
        RequestQueueProvider.getInstance(this).addToRequestQueue(req);


    }

    public Handler getHandler() {
        return handler;
    }

    public TextView getMarginReqTv() {
        return marginReqTv;
    }

    public LoadingDialog getProgressDialog() {
        return progressDialog;
    }

    public List<BookedStock> getItems() {
        return items;
    }

    public BookStockAdapter getAdapter() {
        return adapter;
    }

    /**
     * Package-level entry to the positions load, called by both margin callbacks.
     */
    void reloadPosition(String accCode, String poemId, String includeOutstanding) {
        fetchPositions(accCode, poemId,  includeOutstanding);
    }
}
