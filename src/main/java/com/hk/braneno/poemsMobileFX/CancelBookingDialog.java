/*
 * Shows one booked stock from its arguments (sId, price, bookedStockQty, lotSize) and lets the
 * user return part of it. Once the view exists it asks the account-details service for the AeCode,
 * which sendCancelRequest later places in the return request. Typing a quantity updates the
 * redeemable value as price times quantity. The accept button checks the quantity and only then
 * posts the return. The response array is turned into BookedStock entries and checked against the
 * expected remaining quantity to pick a success or failure message; the entries go to the listener
 * and the dialog closes. One progressDialog spinner covers both requests.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.android.volley.VolleyError;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiJsonRequest;
import unnamed.RequestQueueProvider;
import unnamed.BookedStock;
import unnamed.LoadingDialog;
import com.android.volley.Response;

/**
 * Expects an arguments Bundle holding sId (String), price (double), bookedStockQty and lotSize
 * (int). getArguments() is read without a null check in onViewCreated, in the text watcher, in the
 * accept handler and in the return response handler.
 */
public class CancelBookingDialog extends DialogFragment {

    /**
     * Shared spinner for both requests. It is shown when a request starts and dismissed in both
     * the success and the error callback of that request.
     */
    public LoadingDialog progressDialog;
    public TextView redeemableTv;
    /**
     * Receives the refreshed bookings. It must be set through setListener before a return response
     * arrives, or the call on it throws inside the try block and the list never reaches the
     * caller.
     */
    public CancelCompleteListener listener;
    /**
     * Filled from the return response with the entries whose BookedQuantity is not zero. Entries
     * are only ever added on this instance, never removed.
     */
    public List<BookedStock> items = new ArrayList<>();
    /**
     * Null until the account-details response is parsed. sendCancelRequest sends whatever value it
     * holds at the moment the request body is built.
     */
    public String aeCode;

    /**
     * Called once per successful return response, after every entry has parsed, with the items
     * list itself.
     */
    public interface CancelCompleteListener {
        void onCancelComplete(List<BookedStock> responseItems);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the window gets content, so the title bar is removed
        // here, before the fragment's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_cancel_booking, container);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied in onStart, once the dialog window exists. The window fills the width, fits
            // its height to the content, and gets a transparent background so only the inflated
            // layout is drawn.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        TextView sIdTextView = view.findViewById(R.id.sIdTv);
        TextView priceTextView = view.findViewById(R.id.priceTv);
        TextView remainedQtyTextView = view.findViewById(R.id.remainedQtyTv);
        TextView lotSizeTextView = view.findViewById(R.id.lotSizeTv);
        redeemableTv = view.findViewById(R.id.redeemableTv);
        final EditText cancelledQtyTextView = view.findViewById(R.id.cancelledQtyTv);
        Button cancelBtn = view.findViewById(R.id.cancelBtn);
        Button acceptBtn = view.findViewById(R.id.acceptBtn);

        // Codes shorter than four characters are shown zero-padded to four digits
        String sId = getArguments().getString("sId");
        if (getArguments().getString("sId").length() < 4) {
            // For example, sId "5" becomes "00005", and dropping its first character leaves
            // "0005". "123" becomes "0000123" minus its first 3 characters, which is "0123". Only
            // the display uses the padded code; the request sends the raw argument.
            sId = "0000" + sId;
            sId = sId.substring(getArguments().getString("sId").length());
        } else {
            sId = getArguments().getString("sId");
        }
        sIdTextView.setText(sId);
        priceTextView.setText("$" + AppUtils.formatAmount(getArguments().getDouble("price")));
        remainedQtyTextView.setText(AppUtils.formatInteger(getArguments().getInt("bookedStockQty")));
        lotSizeTextView.setText(AppUtils.formatInteger(getArguments().getInt("lotSize")));

        // Recomputes the redeemable amount after every edit. Only afterTextChanged does any work.
        cancelledQtyTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String cancelledQty;
                if (s.length() > 0) {
                    // Grouping commas are stripped before parsing, so "1,000" is read as 1000.
                    // Text made only of commas becomes empty and is skipped, and clearing the
                    // field leaves the last amount shown.
                    cancelledQty = s.toString().replace(",", "");
                    if (!TextUtils.isEmpty(cancelledQty)) {
                        // With price 12.5 and "1,000" typed, 12.5 * 1000 gives 12500.0, shown as $
                        // plus the formatted amount. Integer.parseInt throws NumberFormatException
                        // for text that is not a whole number within int range.
                        double redeemable = getArguments().getDouble("price") * Integer.parseInt(cancelledQty);
                        redeemableTv.setText(String.format("$%s", AppUtils.formatAmount(redeemable)));
                    }
                }
            }
        });
        // Cancel the SBL Booking
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field, after commas are removed, gets the same message as a zero
                // quantity.
                if (TextUtils.isEmpty(cancelledQtyTextView.getText().toString().replace(",", ""))) {
                    AppUtils.showMessageDialog(getString(R.string.cancel_qty_cannot_be_zero), getActivity());
                    return;
                }

                int cancelledQty = Integer.parseInt(cancelledQtyTextView.getText().toString().replace(",", ""));
                // The checks run in this order, and the first one that fails shows its message and
                // stops. With bookedStockQty 3000 and lotSize 1000: 0 is rejected as zero, 4000 as
                // above the booked quantity, and 2500 because 2500 % 1000 is 500. 2000 is sent.
                if (cancelledQty == 0) {
                    AppUtils.showMessageDialog(getString(R.string.cancel_qty_cannot_be_zero), getActivity());
                } else if (cancelledQty > getArguments().getInt("bookedStockQty")) {
                    AppUtils.showMessageDialog(getString(R.string.cancel_qty_exceed_remain_qty), getActivity());
                } else if (cancelledQty % getArguments().getInt("lotSize") > 0) {
                    AppUtils.showMessageDialog(getString(R.string.cancel_qty_multiple_of_lot_size), getActivity());
                } else {
                    // Sends the unpadded sId from the arguments, the same value the response
                    // handler matches StockCode against.
                    sendCancelRequest(getArguments().getString("sId"), cancelledQty);
                }
            }
        });
        // Close the dialog
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without sending any request, and the listener is not called.
                dismiss();
            }
        });

        // Started as soon as the view exists. The AeCode that the return request needs is stored
        // only when this response comes back.
        fetchAccountDetails(AppGlobals.AppState.poemsId);
    }

    /**
     * Queues the account-details request for acCode and stores AeCode from the returned JSON
     * object. On failure it shows the cancel-failed message and leaves aeCode as it was.
     */
    public final void fetchAccountDetails(String acCode) {
        progressDialog.show();
        String url = ServerUrl.resolve("https://sbl.example/SBLMobileAPI/api/account-details/" + acCode);
        ApiJsonRequest jsObjRequest = new ApiJsonRequest(0, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        response.toString();
                        try {
                            // A missing or non-string AeCode throws JSONException, which is
                            // printed and leaves aeCode unchanged.
                            aeCode = response.getString("AeCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // The account-details failure reuses the cancel-failed text, and the
                        // dialog stays open.
                        AppUtils.showMessageDialog(getString(R.string.cancel_booking_failed_msg), getActivity());
                    }
                }
        ) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getParams() {
                // The same PoemsId and SessionId pair the return request supplies, both read from
                // AppState when this method runs.
                Map<String, String> params = new HashMap<>();
                params.put("PoemsId", AppState.poemsId);
                params.put("SessionId", AppState.sessionId);
                return params;
            }
        };

        // This only queues the request. The callbacks above run later, so nothing after this line
        // can rely on aeCode being set.
        RequestQueueProvider.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }

    /**
     * Posts a return of qty shares of sId together with the account codes. It then rebuilds items
     * from the response, reports success or failure for sId, and closes the dialog.
     */
    public final void sendCancelRequest(final String sId, final int qty) {

        String url = ServerUrl.resolve("https://sbl.example/SBLMobileAPI/api/sbl-return/");

        JSONObject jsonObjRequest = new JSONObject();
        try {
            // AcCode and LoginName both carry AppState.poemsId.
            jsonObjRequest.put("AcCode", AppState.poemsId);
            // If the account-details response has not arrived yet, aeCode is null and org.json's
            // put removes the key, so the body goes out without AeCode.
            jsonObjRequest.put("AeCode", aeCode);
            jsonObjRequest.put("StockCode", sId);
            jsonObjRequest.put("Quantity", qty);
            jsonObjRequest.put("LoginName", AppState.poemsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObjRequest.toString();

        progressDialog.show();
        ApiJsonRequest arrayRequest = new ApiJsonRequest(1, url, jsonObjRequest,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        response.toString();
                        try {
                            // Each array element is one booking. Entries with BookedQuantity 0 are
                            // not added to items, but they still take part in the StockCode check
                            // below.
                            for (int x = 0; x < response.length(); x++) {
                                JSONObject bookedItem = response.getJSONObject(x);
                                BookedStock item = new BookedStock();
                                if (bookedItem.getInt("BookedQuantity") != 0) {
                                    item.setBookedQuantity(bookedItem.getInt("BookedQuantity"));
                                    item.setAcCode(bookedItem.getString("AcCode"));
                                    item.setConsignMlf(bookedItem.getInt("ConsignMlf"));
                                    item.setConsignPart(bookedItem.getDouble("ConsignPart"));
                                    item.setLotSize(bookedItem.getInt("LotSize"));
                                    item.setStockName(bookedItem.getString("StockName"));
                                    item.setStockChineseName(bookedItem.getString("StockChineseName"));
                                    item.setIs300k(bookedItem.getBoolean("Is300k"));
                                    item.setStockCode(bookedItem.getString("StockCode"));
                                    item.setOrderNumber(bookedItem.getLong("OrderNumber"));
                                    item.setShortSellQuantity(bookedItem.getInt("ShortSellQuantity"));
                                    item.setBuyBackQuantity(bookedItem.getInt("BuyBackQuantity"));
                                    item.setStatus(bookedItem.getString("Status"));
                                    item.setPrice(bookedItem.getDouble("Price"));
                                    items.add(item);
                                }

                                // Success means the server now holds exactly bookedStockQty - qty
                                // for this code. With 3000 booked and 1000 returned, remainedQty
                                // is 2000, and an entry for sId with BookedQuantity 2000 shows
                                // success. Returning all 3000 needs an entry with 0. If no entry
                                // carries sId, no message is shown.
                                if (bookedItem.getString("StockCode").equals(getArguments().getString("sId"))) {
                                    int remainedQty = getArguments().getInt("bookedStockQty") - qty;
                                    if (bookedItem.getInt("BookedQuantity") == remainedQty) {
                                        AppUtils.showMessageDialog(getString(R.string.cancel_booking_success_msg), getActivity());
                                    } else {
                                        AppUtils.showMessageDialog(getString(R.string.cancel_booking_failed_msg), getActivity());
                                    }
                                }
                            }
                            // Hand the refreshed bookings to the listener
                            listener.onCancelComplete(items);
                        } catch (Exception e) {
                            // A missing key or wrong type in any entry ends the loop here, so the
                            // listener is not called for that response.
                            e.printStackTrace();
                        }
                        // Closes the dialog after any successful response, whether or not parsing
                        // finished. The error path below keeps it open so the user can try again.
                        dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AppUtils.showMessageDialog(getString(R.string.cancel_booking_failed_msg), getActivity());
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("PoemsId", AppState.poemsId);
                params.put("SessionId", AppState.sessionId);
                return params;
            }
        };

        RequestQueueProvider.getInstance(getActivity()).addToRequestQueue(arrayRequest);
    }

    /**
     * Must be called before the return request completes, since listener is read only in the
     * success callback.
     */
    public void setListener(CancelCompleteListener listener) {
        this.listener = listener;
    }
}
