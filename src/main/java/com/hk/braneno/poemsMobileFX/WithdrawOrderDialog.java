/*
 * Confirms and sends the withdrawal of one order. Accept posts the "orderNo" argument, with fixed
 * login and PC values, to the withdraw endpoint; a reply shows success or failure, switches the
 * tab group to the order status screen and closes the dialog. Cancel closes it without sending
 * anything. A request error leaves the dialog open so the user can try again.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import unnamed.ApiJsonRequest;
import unnamed.RequestQueueProvider;
import unnamed.LoadingDialog;
import com.android.volley.Response;

public class WithdrawOrderDialog extends DialogFragment {

    public LoadingDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_book_stock_withdraw_confirm, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        Button cancelBtn = (Button)view.findViewById(R.id.cancelBtn);
        Button acceptBtn = (Button)view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bundle.getLong returns 0 when "orderNo" is missing, so the caller must set it in
                // the arguments before showing the dialog.
                requestWithdraw(getArguments().getLong("orderNo"));
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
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

    public final void requestWithdraw(final long orderNo){

        // The body carries the order number plus two fixed strings; the session identity travels
        // in the headers added below.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("OrderNo", orderNo);
            parameters.put("LoginName", "example_login");
            parameters.put("PC", "MCAMS_A");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shown before queueing and closed by whichever listener runs, so the user cannot tap
        // Accept again while a request is pending.
        progressDialog.show();

        ApiJsonRequest request = new ApiJsonRequest(Request.Method.POST, ServerUrl.resolve("https://api.example/SBLMobileAPI/api/order-status/withdraw"), parameters, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The reply is used as a Boolean: true shows the success message, false the
                // failure message, and both then lead to the same navigation.
                handleResult((Boolean)response);
            }

            void handleResult(Boolean response) {
                progressDialog.dismiss();

                response.toString();

                if (response)
                    AppUtils.showMessageDialog(getString(R.string.withdrawOrderSuccess), getActivity());
                else
                    AppUtils.showMessageDialog(getString(R.string.withdrawOrderFail), getActivity());

                // The host activity must be a TabGroupActivity; the order tab is relaunched with
                // the order status screen so the list reflects the withdrawal.
                Intent intent = new Intent(getActivity(), OrderStatusBookStockActivity.class);
                ((TabGroupActivity)getActivity()).launchTab(AppConstants.ScreenNames.order, intent);

                // Closes only after a reply; the error path below never dismisses the dialog.
                dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the dialog stays open, so the user can tap Accept again or cancel. The
                // spinner closes, and the server's "Message" is shown only when a response body
                // exists; a body without one shows the failure message.
                if (error != null) {

                    if (error.networkResponse != null) {


                        error.printStackTrace();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    error.networkResponse.data, "UTF-8"));

                            // A body that is not JSON or has no "Message" falls to the catch,
                            // which shows the generic failure text instead.
                            AppUtils.showMessageDialog(jsonObject.getString("Message"), getActivity());
                        } catch (Exception e) {
                            AppUtils.showMessageDialog(getString(R.string.withdrawOrderFail), getActivity());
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

            // Both headers come from global app state at the moment Volley builds the request, not
            // when the dialog was created.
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
}
