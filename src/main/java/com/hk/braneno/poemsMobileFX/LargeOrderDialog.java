/*
 * Shows a confirmation dialog for a large order that the user can accept only by retyping the
 * order quantity. The caller supplies "amount" and "quantity" in the arguments and a listener
 * through setListener. The lifecycle methods build a titleless window that fills the screen width,
 * and the accept button calls the listener's onConfirm only when the typed text matches the
 * quantity.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

public class LargeOrderDialog extends DialogFragment
{
    // ========== Static Interface Definitions ==========

    public static interface OnConfirmListener
    {
        /**
         * Called once the typed quantity has matched; by then the dialog has already been
         * dismissed.
         */
        public void onConfirm();
    }

    // ========== Instance Variables ==========

    public OnConfirmListener listener;

    // ========== Public Methods ==========

    public void setListener(OnConfirmListener listener)
    {
        // Must be set before the user can accept with a matching quantity, because the accept
        // handler calls onConfirm without a null check.
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, which is why it
        // is requested on the fresh dialog here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_fragment_trade_book_stock_large_order, container);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // The width can only be applied once the window exists, so it is set in onStart.
            // getDialog returns null when the fragment is not being shown as a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final TextView messageView = (TextView)view.findViewById(R.id.messageTv);
        final EditText qtyInput = (EditText)view.findViewById(R.id.txtQty);
        Button cancelBtn = (Button)view.findViewById(R.id.cancelBtn);
        final Button acceptBtn = (Button)view.findViewById(R.id.acceptBtn);

        // Both keys must be present in the arguments. The quantity may contain thousands
        // separators, for example "1,000".
        final String amount = getArguments().getString("amount");
        final String quantity = getArguments().getString("quantity");
        // The message format receives "HKD", the amount and the quantity, in that order.
        messageView.setText(String.format(getString(R.string.msg_large_order), new Object[] { "HKD", amount, quantity }));

        acceptBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.hideKeyboard(getActivity(), v);
                // The dialog closes before the check, so a wrong entry does not leave it open for
                // another try.
                LargeOrderDialog.this.dismiss();
                String enteredQty = qtyInput.getText().toString();
                // Only the expected side drops its commas. For quantity "1,000" the user must type
                // exactly "1000"; "1,000" or "01000" fail the plain string comparison.
                String expectedQty = quantity.replace(",", "");
                if (enteredQty.equals(expectedQty))
                {
                    LargeOrderDialog.this.listener.onConfirm();
                }
                else
                {
                    // The quantity is shown with its separators so the user can see the value they
                    // had to enter.
                    AppUtils.showMessageDialog(getString(R.string.msg_confirm_qty_wrong) + " (" + quantity + ")", getActivity());
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.hideKeyboard(getActivity(), v);
                LargeOrderDialog.this.dismiss();
            }
        });
    }
}
