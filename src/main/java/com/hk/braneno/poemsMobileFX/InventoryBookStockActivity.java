/*
 * onResume loads data at once and schedules a repeating refresh, and onPause cancels it. Each
 * refresh is a chain of two Volley GETs. loadInventory fetches the account summary and fills the
 * account number and four amount fields. Then, on success or on error, it calls loadPositions,
 * which rebuilds stockList and hands it to the adapter. Both requests carry PoemsId and SessionId
 * headers from AppState and share one progress dialog, which is shown as each request starts and
 * dismissed when it answers.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import unnamed.BookedStock;
import unnamed.BookedStockAdapter;
import androidx.core.content.ContextCompat;
import unnamed.LoadingDialog;
import unnamed.RequestQueueProvider;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * Shows the account summary and booked-stock positions for the account in AppState.poemsId, and
 * reloads both every 5 minutes while resumed.
 */
public class InventoryBookStockActivity extends BaseActivity2 {

    /**
     * Created anew in each onResume and used by onPause to cancel the pending refresh.
     */
    public Handler handler;
    public Runnable refreshRunnable;
    /**
     * Reused across refreshes; each positions response clears it before refilling.
     */
    public final List stockList = new ArrayList();
    public BookedStockAdapter adapter;
    public TextView marginReqText;
    public TextView cashFlowText;
    public TextView availBalanceText;
    public TextView collateralText;
    public TextView accountText;
    public LoadingDialog progressDialog;

    public void refresh() {
        loadInventory(AppGlobals.AppState.poemsId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.portfolio;

        // Inflates through the parent activity's context. The loading dialog and the colours below
        // also use getParent().
        LayoutInflater inflater = LayoutInflater.from(getParent());
        setContentView(inflater.inflate(R.layout.activity_inventory_book_stock, null));

        progressDialog = new LoadingDialog(getParent());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        recyclerView.setHasFixedSize(true);

        adapter = new BookedStockAdapter(this);
        recyclerView.setAdapter(adapter);

        marginReqText = (TextView) findViewById(R.id.marginReq);
        accountText = (TextView) findViewById(R.id.account);
        cashFlowText = (TextView) findViewById(R.id.cashFlow);
        availBalanceText = (TextView) findViewById(R.id.availBal);
        collateralText = (TextView) findViewById(R.id.collateral);

    }

    @Override
    public void onPause() {
        // Removes the queued refresh so no request fires while paused. The next onResume creates a
        // new handler and runnable.
        handler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload the inventory every 5 minutes while visible
        handler = new Handler();
        // Each run refreshes and then reposts itself 1000 * 60 * 5 = 300000 ms later, so the chain
        // continues until onPause removes it.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refresh();
                handler.postDelayed(this, 1000 * 60 * 5);
            }
        };

        handler.postDelayed(refreshRunnable, 1000 * 60 * 5);
        // The first delayed run is already queued. Refreshing now shows data without waiting five
        // minutes.
        refresh();
    }

    public final void loadInventory(String accountNo) {
        progressDialog.show();
        // accountNo is appended as the last path segment.
        String url = ServerUrl.resolve("https://sats.broker.example/SBLMobileAPI/api/inventory/" + accountNo);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(0, // GET
                url,
                (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        String rs = response.toString();
                        try {
                            // getString throws on a missing key. That skips every field after it,
                            // including the colouring.
                            String acctNo = response.getString("AccountNo");
                            accountText.setText(acctNo);

                            String totalMargin = response.getString("MarginTotal");
                            marginReqText.setText(AppUtils.formatAmountString(totalMargin));
                            String cashFlow = response.getString("Unsettled");
                            cashFlowText.setText(AppUtils.formatAmountString(cashFlow));
                            String availBalance = response.getString("AvailableBalance");
                            availBalanceText.setText(AppUtils.formatAmountString(availBalance));
                            String collateral = response.getString("Settled");
                            collateralText.setText(AppUtils.formatAmountString(collateral));

                            // Values are parsed only to pick a colour. Above zero turns green,
                            // below zero turns red, and exactly zero leaves whatever colour the
                            // view already had. For example, "-1200.50" turns red, while "0" keeps
                            // the colour from the previous refresh.
                            double totalMarginDouble = Double.parseDouble(totalMargin);
                            double cashFlowDouble = Double.parseDouble(cashFlow);
                            double availBalanceDouble = Double.parseDouble(availBalance);
                            double collateralDouble = Double.parseDouble(collateral);

                            int redColor = ContextCompat.getColor(getParent(), R.color.red);
                            int greenColor = ContextCompat.getColor(getParent(), R.color.green);

                            if (totalMarginDouble > 0)
                                marginReqText.setTextColor(greenColor);
                            else if (totalMarginDouble < 0)
                                marginReqText.setTextColor(redColor);
                            if (cashFlowDouble > 0)
                                cashFlowText.setTextColor(greenColor);
                            else if (cashFlowDouble < 0)
                                cashFlowText.setTextColor(redColor);
                            if (availBalanceDouble > 0)
                                availBalanceText.setTextColor(greenColor);
                            else if (availBalanceDouble < 0)
                                availBalanceText.setTextColor(redColor);
                            if (collateralDouble > 0)
                                collateralText.setTextColor(greenColor);
                            else if (collateralDouble < 0)
                                collateralText.setTextColor(redColor);
                        }
                        catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // Positions load after the summary whether or not parsing succeeded,
                        // because the catch sits above this line. poemsId serves as both acCode
                        // and loginName, and outstanding items are excluded with "false".
                        loadPositions(AppGlobals.AppState.poemsId, AppGlobals.AppState.poemsId, "false");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only responses that reached the server carry a body. If that body is
                        // JSON with a Message field, its text is shown in a dialog, and any
                        // failure to read it is ignored.
                        if (error != null && error.networkResponse != null) {
                            error.printStackTrace();
                            String.valueOf(error.networkResponse.statusCode);
                            try {
                                String bodyString = new String(error.networkResponse.data, "UTF-8");
                                JSONObject jObject = new JSONObject(bodyString);
                                String message = jObject.getString("Message");
                                AppUtils.showMessageDialog(message, getParent());
                            } catch (Exception e) {}
                        }

                        // Positions still load after a failed summary.
                        progressDialog.dismiss();
                        loadPositions(AppGlobals.AppState.poemsId, AppGlobals.AppState.poemsId, "false");
                    }
                }
        ) {

            @Override
            public Map getHeaders() {
                HashMap params = new HashMap();
                params.put("PoemsId", AppGlobals.AppState.poemsId);
                params.put("SessionId", AppGlobals.AppState.sessionId);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        RequestQueueProvider.getInstance(this).addToRequestQueue(jsonRequest);
    }

    private void loadPositions(String account, String referenceKey, String outstanding) {
        progressDialog.show();
        // With poemsId P and "false", the query reads
        // sbl-position?acCode=P&loginName=P&includeOutstanding=false before ServerUrl.resolve.
        String url = ServerUrl.resolve("https://sats.broker.example/SBLMobileAPI/api/sbl-position?acCode=" + account + "&loginName=" + referenceKey + "&includeOutstanding=" + outstanding);
        JsonArrayRequest jsonRequest = new JsonArrayRequest(0, // GET
                url,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        String rs = response.toString();
                        // The list is cleared before parsing. If an element lacks a field or has
                        // the wrong type, the getter throws, setItems is skipped for this
                        // response, and stockList holds only the elements parsed so far.
                        stockList.clear();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject orderJsonObject = response.getJSONObject(i);
                                BookedStock order = new BookedStock();
                                order.setBookedQuantity(orderJsonObject.getInt("BookedQuantity"));
                                order.setAcCode(orderJsonObject.getString("AcCode"));
                                order.setConsignMlf(orderJsonObject.getInt("ConsignMlf"));
                                order.setConsignPart(orderJsonObject.getDouble("ConsignPart"));
                                order.setLotSize(orderJsonObject.getInt("LotSize"));
                                order.setStockName(orderJsonObject.getString("StockName"));
                                order.setStockChineseName(orderJsonObject.getString("StockChineseName"));
                                order.setIs300k(orderJsonObject.getBoolean("Is300k"));
                                order.setStockCode(orderJsonObject.getString("StockCode"));
                                order.setOrderNumber(orderJsonObject.getLong("OrderNumber"));
                                order.setShortSellQuantity(orderJsonObject.getInt("ShortSellQuantity"));
                                order.setBuyBackQuantity(orderJsonObject.getInt("BuyBackQuantity"));
                                order.setStatus(orderJsonObject.getString("Status"));
                                order.setPrice(orderJsonObject.getDouble("Price"));
                                stockList.add(order);
                            }

                            adapter.setItems(stockList);
                        }
                        catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error.networkResponse != null) {
                            error.printStackTrace();
                            String.valueOf(error.networkResponse.statusCode);
                            try {
                                String bodyString = new String(error.networkResponse.data, "UTF-8");
                                JSONObject jObject = new JSONObject(bodyString);
                                String message = jObject.getString("Message");
                                AppUtils.showMessageDialog(message, getParent());
                            } catch (Exception e) {}
                        }

                        // On error, stockList and the adapter are left untouched; only the dialog
                        // is dismissed.
                        progressDialog.dismiss();
                    }
                }
        ) {

            @Override
            public Map getHeaders() {
                HashMap params = new HashMap();
                params.put("PoemsId", AppGlobals.AppState.poemsId);
                params.put("SessionId", AppGlobals.AppState.sessionId);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        RequestQueueProvider.getInstance(this).addToRequestQueue(jsonRequest);
    }
}
