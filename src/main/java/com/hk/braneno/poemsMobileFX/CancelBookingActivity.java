/*
 * Lists the current user's booked stock positions and lets the user open a cancel dialog for one
 * of them. requestPositions fetches the positions with a Volley GET that carries PoemsId and
 * SessionId headers. clearCancelledBookings parses the JSON array, keeps only rows with a non-zero
 * booked quantity, and replaces the shared bookings list that the adapter displays. The dialog
 * reports a new list back through onCancelComplete. A Handler reloads the list every five minutes
 * between onResume and onPause.
 */
package com.hk.braneno.poemsMobileFX;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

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
import unnamed.BookingAdapter;
import unnamed.LoadingDialog;
import unnamed.RequestQueueProvider;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class CancelBookingActivity extends BaseActivity2 implements BookingAdapter.OnItemClickListener, CancelBookingDialog.CancelCompleteListener {

    private BookingAdapter adapter;
    private Handler handler;
    private Runnable refreshRunnable;
    private LoadingDialog progressDialog;
    /**
     * Shared backing list for the adapter; it is replaced in place by onCancelComplete rather than
     * reassigned.
     */
    private final List bookings = new ArrayList<BookedStock>();

    private BookingAdapter getAdapter() {
        return this.adapter;
    }

    private Handler getHandler() {
        return this.handler;
    }

    private LoadingDialog getProgressDialog() {
        return this.progressDialog;
    }

    private List getBookings() {
        return this.bookings;
    }

    @Override
    public void onItemClick(View view, int position) {

        // The position indexes bookings directly, so it assumes the adapter shows this same list
        // in the same order.
        BookedStock selected = (BookedStock)this.getBookings().get(position);

        CancelBookingDialog secondDialog = new CancelBookingDialog();

        // Passes the chosen booking's stock id, price, booked quantity and lot size to the dialog
        // as fragment arguments.
        Bundle bundle = new Bundle();
        bundle.putString("sId", selected.getStockId());
        bundle.putDouble("price", selected.getPrice());
        bundle.putInt("bookedStockQty", selected.getBookedQuantity());
        bundle.putInt("lotSize", selected.getLotSize());
        secondDialog.setArguments(bundle);

        secondDialog.setListener(this);

        // Show Dialog
        secondDialog.show(this.getParent().getFragmentManager(), "dialog_fragment_cancel_booking");
    }

    @Override
    public void onCancelComplete(List cancelled) {
        this.getBookings().clear();
        this.getBookings().addAll(cancelled);
        this.getAdapter().setItems(this.getBookings());
    }

    // Reloads the bookings every five minutes
    class RefreshTask implements Runnable {

        /**
         * Loads first and then reposts itself with a 300000 ms (5 min) delay, so the cycle repeats
         * until onPause removes the callback.
         */
        @Override
        public void run() {

            loadBookings();
            getHandler().postDelayed(this, 300000);
        }
    }

    public void loadBookings() {
        // Uses AppState.poemsId as both the account code and the login name, and always asks for
        // outstanding bookings.
        this.requestPositions(AppState.poemsId, AppState.poemsId, "true");
    }

    public void refresh() {
        loadBookings();
    }

    private void requestPositions(String search, String type, String includeOutstanding) {

        this.getProgressDialog().show();

        // Query values are concatenated as they stand into the lending position endpoint URL.
        String actionUrl = ServerUrl.resolve("https://lending.broker.example/SBLMobileAPI/api/sbl-position?acCode=" + search + "&loginName=" + type + "&includeOutstanding=" + includeOutstanding);

        // Method 0 is a GET; no request body is sent.
        JsonArrayRequest positionRequest = new JsonArrayRequest(0,
                actionUrl, null,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {

                        clearCancelledBookings((JSONArray) response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures with no HTTP response, such as a lost connection, only close
                        // the loading dialog without a message.
                        if (error == null || error.networkResponse == null) {
                            CancelBookingActivity.this.getProgressDialog().dismiss();
                            return;
                        }
                        error.printStackTrace();
                        String error_type = String.valueOf(error.networkResponse.statusCode);
                        try {
                            // Shows the server's JSON "Message" field. If the body is not JSON or
                            // lacks that field, only the status code is shown, e.g. "500".
                            String json_temp = new String(error.networkResponse.data, "UTF-8");
                            AppUtils.showMessageDialog(new JSONObject(json_temp).getString("Message"), CancelBookingActivity.this.getParent());
                        } catch (Exception ex) {
                            AppUtils.showMessageDialog(error_type, CancelBookingActivity.this.getParent());
                        }
                        CancelBookingActivity.this.getProgressDialog().dismiss();
                        return;
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map getHeaders() {

                // Each request sends the current session identity from AppState as the PoemsId and
                // SessionId headers.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("PoemsId", AppState.poemsId);
                map.put("SessionId", AppState.sessionId);
                return map;
            }
        };

        RequestQueueProvider.getInstance(this).addToRequestQueue(positionRequest);
    }

    private void clearCancelledBookings(JSONArray response) {

        // Dismissed first so that the dialog closes even when parsing fails below.
        this.getProgressDialog().dismiss();

        response.toString();

        List parsed = new ArrayList<BookedStock>();
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jObject = response.getJSONObject(i);
                BookedStock record = new BookedStock();

                // Rows with a booked quantity of 0 are skipped, so only bookings that still hold
                // stock are listed.
                if (jObject.getInt("BookedQuantity") != 0) {
                    record.setBookedQuantity(jObject.getInt("BookedQuantity"));
                    record.setAcCode(jObject.getString("AcCode"));
                    record.setConsignMlf(jObject.getInt("ConsignMlf"));
                    record.setConsignPart(jObject.getDouble("ConsignPart"));
                    record.setLotSize(jObject.getInt("LotSize"));
                    record.setStockName(jObject.getString("StockName"));
                    record.setStockChineseName(jObject.getString("StockChineseName"));
                    record.setIs300k(jObject.getBoolean("Is300k"));
                    record.setStockCode(jObject.getString("StockCode"));
                    record.setOrderNumber(jObject.getLong("OrderNumber"));
                    record.setShortSellQuantity(jObject.getInt("ShortSellQuantity"));
                    record.setBuyBackQuantity(jObject.getInt("BuyBackQuantity"));
                    record.setStatus(jObject.getString("Status"));
                    record.setPrice(jObject.getDouble("Price"));
                    parsed.add(record);
                }
            }
            // Reuses the cancel-complete path to swap the freshly parsed list into the adapter.
            this.onCancelComplete(parsed);
        } catch (JSONException jE){

            jE.printStackTrace();
            AppUtils.showMessageDialog(jE.getMessage(), this.getParent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppState.currentScreenName = AppConstants.ScreenNames.cancelBooking;

        // Inflated with the parent activity's context so the layout matches the host screen.
        View contentView = LayoutInflater.from(this.getParent()).inflate(R.layout.activity_cancel_booking, null);

        this.setContentView(contentView);

        this.progressDialog = new LoadingDialog(this.getParent());
        this.progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(getString(R.string.Loading));

        RecyclerView recyclerView = this.findViewById(R.id.recylerview);
        recyclerView.setHasFixedSize(true);
        this.adapter = new BookingAdapter(this);
        this.adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onPause() {

        // The handler always exists here, because onResume creates it and the lifecycle always
        // runs onResume before onPause.
        this.getHandler().removeCallbacks(this.refreshRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // A fresh Handler and task are made on each resume. The list loads immediately, and the
        // first automatic refresh comes five minutes later.
        this.handler = new Handler();
        this.refreshRunnable = new RefreshTask();
        this.getHandler().postDelayed(this.refreshRunnable, 300000);

        this.loadBookings();
    }
}
