/*
 * Shows a confirmation for a stock booking and, on accept, posts the booking to the server. The
 * caller supplies stockCode, qty, marketVal, estMarginReq and aeCode as fragment arguments, and
 * onViewCreated fills the four labels from them and wires both buttons. Accept calls bookStock,
 * which builds the JSON body from those arguments and AppState's ids, shows the spinner and queues
 * a Volley POST. The success listener opens the trade tab and closes both this dialog and the
 * booking dialog tagged beneath it, while the error listener only shows a message.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import unnamed.ApiJsonRequest;
import unnamed.LoadingDialog;
import unnamed.RequestQueueProvider;
import com.android.volley.Response;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class BookStockConfirmDialog extends DialogFragment {

    /**
     * Created in onViewCreated and shared by bookStock, both response listeners and onDestroyView,
     * so it must exist before any of them runs.
     */
    public LoadingDialog progressDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The title feature has to be requested before the dialog gets its content, and the
        // content only arrives later through onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_fragment_book_stock_confirm, container);
    }

    @Override
    public void onStart() {

        // super.onStart shows the dialog, so the size set below is applied to a window that is
        // already laid out and is the one it keeps.
        super.onStart();

        // Stretch the width of the dialog to fill the screen
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The spinner is built once per view and only shown when a booking is submitted.
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        TextView stockCodeView = view.findViewById(R.id.stockTv);
        TextView qtyView = view.findViewById(R.id.bookQtyTv);
        TextView marketValView = view.findViewById(R.id.marketValTv);
        TextView estMarginReqView = view.findViewById(R.id.estMarginTv);

        Button cancelBtn = view.findViewById(R.id.cancelBtn);
        Button acceptBtn = view.findViewById(R.id.acceptBtn);

        stockCodeView.setText(getArguments().getString("stockCode"));
        // getInt gives 0 when no "qty" argument was passed, so a missing quantity shows and
        // submits as 0.
        qtyView.setText(AppUtils.formatInteger(getArguments().getInt("qty")));
        marketValView.setText(getArguments().getString("marketVal"));
        estMarginReqView.setText(getArguments().getString("estMarginReq"));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submit stock booking
                String stockCode = getArguments().getString("stockCode");
                int qty = getArguments().getInt("qty");
                // The regex drops leading zeros but keeps at least one character, so "00700"
                // becomes "700" and "000" becomes "0".
                bookStock(getArguments().getString("aeCode"), stockCode.replaceFirst("^0+(?!$)", ""), qty);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {

        // The dialog goes (or its activity is recreated) while a booking request is pending: its
        // spinner goes with it.
        progressDialog.dismiss();
        super.onDestroyView();
    }

    public final void bookStock(String aeCode, String stockCode, int qty) {

        JSONObject jsonBody = new JSONObject();

        try {
            // AcCode and LoginName both carry the logged-in poemsId.
            jsonBody.put("AcCode", AppState.poemsId);
            jsonBody.put("AeCode", aeCode);
            jsonBody.put("StockCode", stockCode);
            jsonBody.put("Quantity", qty);
            jsonBody.put("LoginName", AppState.poemsId);
            jsonBody.put("PC", "MCAMS_A");
        }
        catch (JSONException e) {
            // If a put fails, the trace is printed and the request still goes out with whatever
            // keys were added before it.
            e.printStackTrace();
        }

        final String requestBody = jsonBody.toString();

        // Both response listeners dismiss this, so every finished request hides the spinner, and
        // onDestroyView does if the dialog goes first.
        progressDialog.show();

        // The success listener expects the server to reply with a JSON array.
        ApiJsonRequest jsonPostRequest = new ApiJsonRequest(Request.Method.POST,
                ServerUrl.resolve("https://sbl.broker.example/SBLMobileAPI/api/stock-booking"),
                jsonBody, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // A dialog gone while the request was pending has no screen to show the reply on.
                if (!isAdded())
                    return;
                progressDialog.dismiss();
                response.toString();
                // Casting to TabGroupActivity requires this dialog to be hosted by that activity
                // type.
                AppUtils.showMessageDialog(getString(R.string.stock_booking_successful), getActivity());

                Intent intent = new Intent(getActivity(), TradeBookStockActivity.class);
                ((TabGroupActivity) getActivity()).launchTab(AppConstants.ScreenNames.trade, intent);

                // Close the booking dialog underneath as well as this one
                Fragment fragment = getFragmentManager().findFragmentByTag("dialog_fragment_book_stock");
                if (fragment != null)
                    ((DialogFragment)fragment).dismiss();

                BookStockConfirmDialog.this.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded())
                    return;
                progressDialog.dismiss();
                // On failure the dialog stays open, so the user can accept again or cancel.
                AppUtils.showMessageDialog(getString(R.string.stock_booking_failed_msg), getActivity());
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map getParams() {

                // A fresh map is built on each call, so it carries AppState's ids as they are when
                // the request asks for them.
                Map  params = new HashMap();
                params.put("PoemsId", AppState.poemsId);
                params.put("SessionId", AppState.sessionId);
                return params;
            }


        };

        // The request runs asynchronously, and Volley delivers its listeners on the main thread,
        // where they can touch the views and dismiss the fragments.
        RequestQueueProvider.getInstance(getActivity())
                .addToRequestQueue(jsonPostRequest);
    }
}
