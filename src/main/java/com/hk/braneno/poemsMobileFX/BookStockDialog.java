/*
 * Books a quantity of one stock: the dialog shows the stock's terms from its arguments bundle,
 * then starts three loads at once, for current availability, the account's AeCode and the cash
 * balance, all sharing one spinner. Each edit of the quantity field starts a background price load
 * that fills the market value and estimated margin fields. Accept checks the quantity against the
 * availability and lot size held in the arguments, then passes code, quantity, market value,
 * margin and AeCode to a confirmation dialog. Those fields are written by callbacks and read later
 * by Accept, so what Accept sends depends on which loads have finished.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import unnamed.ApiJsonRequest;
import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.AccountBalance;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import unnamed.RequestQueueProvider;
import com.android.volley.Response;

public class BookStockDialog extends DialogFragment {

    /**
     * Created in onViewCreated and shown or dismissed by every load below, so all loads share one
     * spinner; the first load to finish closes it for all.
     */
    public LoadingDialog progressDialog;
    public TextView availQtyTextView;
    public TextView estMarginTextView;
    /**
     * Holds "$" plus two decimals, written by loadStockPrice; null until a price load finishes,
     * and sent as-is to the confirmation dialog.
     */
    public String estMarginReq;
    public String marketVal;
    public String hkBalance;
    /**
     * Set from the account-details reply; null until that reply arrives, and passed unchecked to
     * the confirmation dialog.
     */
    public String aeCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_book_stock, container);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        TextView sIdTextView = (TextView)view.findViewById(R.id.sIdTv);
        TextView categoryTextView = (TextView)view.findViewById(R.id.categoryTv);
        availQtyTextView = (TextView)view.findViewById(R.id.availQtyTv);
        TextView rateTextView = (TextView)view.findViewById(R.id.rateTv);
        TextView minFeeTextView = (TextView)view.findViewById(R.id.minFeeTv);
        TextView lotSizeTextView = (TextView)view.findViewById(R.id.lotSizeTv);
        estMarginTextView = (TextView)view.findViewById(R.id.estMarginTv);
        final EditText bookQtyEdit = (EditText)view.findViewById(R.id.bookQtyTv);

        Button cancelBtn = (Button)view.findViewById(R.id.cancelBtn);
        Button acceptBtn = (Button)view.findViewById(R.id.acceptBtn);

        // pad short stock codes with leading zeros to four digits
        String _sId;
        // Example: sId "5" gives "00005".substring(1) = "0005", and "123" gives
        // "0000123".substring(3) = "0123"; codes of four or more characters pass unchanged.
        if (getArguments().getString("sId").length() < 4)
            _sId = ("0000" + getArguments().getString("sId")).substring(getArguments().getString("sId").length());
        else {
            _sId = getArguments().getString("sId");
        }
        final String stockCode = _sId;
        sIdTextView.setText(_sId);
        categoryTextView.setText("(" + getArguments().getString("category") + ")");
        availQtyTextView.setText(AppUtils.formatInteger(getArguments().getInt("stockAvail")));
        rateTextView.setText(AppUtils.formatTwoDecimals(getArguments().getDouble("consignPart")) + "%");
        minFeeTextView.setText("$" + getArguments().getInt("consignMlf"));
        lotSizeTextView.setText(AppUtils.formatInteger(getArguments().getInt("lotSize")));

        bookQtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Commas are stripped before parsing, so "1,000" loads the price for 1000 shares;
                // an empty field starts no load and leaves the last margin on screen.
                if (editable.length() > 0) {
                    String text = editable.toString().replace(",", "");
                    if (!TextUtils.isEmpty(text)) {
                        int qty = Integer.parseInt(text);
                        loadStockPrice(stockCode, qty);
                    }
                }
            }
        });

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: blank, above availability, not a whole number of lots;
                // only the first failing one shows a message.
                if (TextUtils.isEmpty(bookQtyEdit.getText().toString().replace(",", ""))) {
                    AppUtils.showMessageDialog(getString(R.string.booking_qty_cannot_be_blanked), getActivity());
                }
                else {

                    // Example with lotSize 1000 and stockAvail 5000: 2500 passes the availability
                    // check but 2500 % 1000 = 500 fails the lot check, while 3000 passes both.
                    int bookQty = Integer.parseInt(bookQtyEdit.getText().toString().replace(",", ""));

                    // Compares against the "stockAvail" argument, which loadStockAvailability
                    // updates with the refreshed value.
                    if (bookQty >  getArguments().getInt("stockAvail"))
                        AppUtils.showMessageDialog(getString(R.string.booking_qty_exceed_amount), getActivity());
                    else if (bookQty % getArguments().getInt("lotSize") > 0)
                        AppUtils.showMessageDialog(getString(R.string.booking_qty_multiple_of), getActivity());
                    else {
                        // The confirmation dialog opens through the activity's fragment manager on
                        // top of this one, which stays open.
                        BookStockConfirmDialog confirmDialog = new BookStockConfirmDialog();

                        Bundle data = new Bundle();
                        data.putString("stockCode", stockCode);
                        data.putString("marketVal", marketVal);
                        data.putString("estMarginReq", estMarginReq);
                        data.putString("aeCode", aeCode);
                        data.putInt("qty", bookQty);

                        confirmDialog.setArguments(data);
                        confirmDialog.show(getActivity().getFragmentManager(), "dialog_fragment_book_stock_confirm");
                    }
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Availability is fetched with the raw "sId" argument, while the price load and the
        // confirmation dialog use the zero-padded code.
        loadStockAvailability(getArguments().getString("sId"));
        loadAccountDetails(AppGlobals.AppState.poemsId);

        loadHkStockBalance();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        //set maximize to Dialog
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the window's content is set, which DialogFragment does
        // after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // The dialog goes (or its activity is recreated) while a load is pending: its spinner goes
        // with it.
        progressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Fetches account details for poemsId and keeps "AeCode" for the confirmation dialog. A JSON
     * error leaves aeCode unchanged.
     */
    public final void loadAccountDetails(String poemsId){

        progressDialog.show();

        // A GET with no body; the overridden headers below send the session's PoemsId and
        // SessionId with each request.
        ApiJsonRequest request = new ApiJsonRequest(Request.Method.GET, ServerUrl.resolve("https://api.example/SBLMobileAPI/api/account-details/" + poemsId), null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            void handleResponse(JSONObject response) {
                progressDialog.dismiss();

                response.toString();

                try {
                    aeCode = response.getString("AeCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only errors that carry a server response show the body's "Message"; every error
                // closes the spinner. A body that is not valid JSON is ignored silently.
                if (error != null) {

                    // Only errors carrying an HTTP response have a body to read; timeouts and
                    // connection failures skip to closing the spinner.
                    if (error.networkResponse != null) {


                        error.printStackTrace();
                        String.valueOf(error.networkResponse.statusCode);
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    error.networkResponse.data, "UTF-8"));

                            AppUtils.showMessageDialog(jsonObject.getString("Message"), getActivity());
                        } catch (Exception e) {
                        }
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
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("PoemsId", AppGlobals.AppState.poemsId);
                params.put("SessionId", AppGlobals.AppState.sessionId);
                return params;
            }
        };

        // Volley delivers both listeners on the main thread, so they can update views and fields
        // directly.
        RequestQueueProvider.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Fetches current availability for the given code, shows it, and writes it back into the
     * arguments under "stockAvail" so the Accept check compares against the refreshed figure. A
     * reply without "StockAvail" throws before either write, leaving the view and arguments as
     * they were; error handling matches loadAccountDetails.
     */
    public final void loadStockAvailability(String stockCode){

        progressDialog.show();

        ApiJsonRequest request = new ApiJsonRequest(Request.Method.GET, ServerUrl.resolve("https://api.example/SBLMobileAPI/api/stock-booking/" + stockCode), null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            void handleResponse(JSONObject response) {
                progressDialog.dismiss();

                response.toString();

                try {
                    availQtyTextView.setText(String.valueOf(response.getInt("StockAvail")));
                    // Writing into the arguments bundle keeps the refreshed value in the same
                    // place Accept reads it from.
                    getArguments().putInt("stockAvail", response.getInt("StockAvail"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {

                    if (error.networkResponse != null) {


                        error.printStackTrace();
                        String.valueOf(error.networkResponse.statusCode);
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    error.networkResponse.data, "UTF-8"));

                            AppUtils.showMessageDialog(jsonObject.getString("Message"), getActivity());
                        } catch (Exception e) {
                        }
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
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("PoemsId", AppGlobals.AppState.poemsId);
                params.put("SessionId", AppGlobals.AppState.sessionId);
                return params;
            }
        };

        RequestQueueProvider.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Loads the delayed price for stockCode off the main thread and derives market value and 25%
     * margin for bookQty. Unlike the other loads it does not show the spinner, though its error
     * path dismisses it. Example: a price string "12.5" with bookQty 2000 gives market value
     * 25000.00 and margin 6250.00, each stored with a "$" prefix.
     */
    public final void loadStockPrice(final String stockCode, final int bookQty) {

        AsyncLoader.load(getActivity(), new BackgroundTask() {

            @Override
            public String call() {
                return WebServiceActivity.GetStockDelayPrice2(getActivity(), stockCode);
            }
        }, new LoadCallback() {
            @Override
            public void onSuccess(Context context, Object data) {
                handlePrice(context, (String) data);
            }

            @Override
            public void onError(Context context, Exception exception) {
                exception.printStackTrace();
                // A failed load zeroes both values, so a later Accept sends "$0.00" instead of a
                // stale figure.
                marketVal = "$0.00";
                estMarginReq = "$0.00";
                estMarginTextView.setText(estMarginReq);

                progressDialog.dismiss();
                AppUtils.showMessageDialog(exception.getMessage(), getActivity());
            }

            void handlePrice(Context context, String data) {

                try {

                    // The local shadows the field, which is why the field is written through
                    // BookStockDialog.this below.
                    double marketVal = Double.parseDouble(data) * bookQty;
                    // estimated margin requirement is 25% of the market value
                    double estMargin = (Double.parseDouble(data) * bookQty) * 0.25;

                    estMarginReq = "$" + AppUtils.formatTwoDecimals(estMargin);
                    BookStockDialog.this.marketVal = "$" + AppUtils.formatTwoDecimals(marketVal);

                    estMarginTextView.setText(estMarginReq);

                } catch(Exception ee) {
                    ee.printStackTrace();
                    // The local is out of scope here, so these assign the fields; a price string
                    // that is not a number ends up here and zeroes both values.
                    marketVal = "$0.00";
                    estMarginReq = "$0.00";
                    estMarginTextView.setText(estMarginReq);
                }

            }
        });

    }

    /**
     * Fetches the account's balance off the main thread and keeps its cashBalance in hkBalance;
     * errors close the spinner and show the exception's message.
     */
    public final void loadHkStockBalance() {

        progressDialog.show();

        AsyncLoader.load(getActivity(), new BackgroundTask() {
            @Override
            public AccountBalance call() {
                return WebServiceActivity.getHKStockBalance(getActivity());
            }
        }, new LoadCallback() {

            @Override
            public void onSuccess(Context context, Object data) {
                handleBalance(context, (AccountBalance) data);
            }

            @Override
            public void onError(Context context, Exception exception) {
                exception.printStackTrace();
                progressDialog.dismiss();
                AppUtils.showMessageDialog(exception.getMessage(), getActivity());
            }

            void handleBalance(Context context, AccountBalance data) {
                progressDialog.dismiss();

                hkBalance = data.cashBalance;
            }
        });
    }
}
