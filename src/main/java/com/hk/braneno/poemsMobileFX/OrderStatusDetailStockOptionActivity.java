/*
 * Shows one stock option order and lets the user trade, amend or withdraw it. onCreate reads the
 * OrderStatusRecord passed as ORDERSTATUSOBJECT, picks a pending or done layout and fills the
 * header. For a pending order it runs an OrderStatusTask, and that task's handler calls
 * fillOrderPanel and then bindButtons. Amending runs from the dialog to confirmOrderChange,
 * through an optional risk warning, to submitModifyOrder, and withdrawing is handled by the
 * StockOptionWithdraw listener classes. Every task is kept in the one mOstask field, and each
 * handler reads its result from that field when its message arrives.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.ContractInfo;
import unnamed.OrderStatusRecord;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * Runs inside a parent activity. getParent() is the context for inflation, dialogs and tasks, and
 * the trade button casts it to TabGroupActivity.
 */
public class OrderStatusDetailStockOptionActivity extends BaseActivity2 {

	/**
	 * The hosting parent activity, set in onCreate. Toasts, the amend dialog and the modify task
	 * use it, and confirmOrderChange builds its warning on that activity's own parent.
	 */
	public Context parentContext;

	/**
	 * The most recently started task. Handlers read the result from this field, not from a
	 * reference of their own, so it must still hold their task when the message arrives.
	 */
	public OrderStatusTask mOstask ;

	/**
	 * Raw list from the status task whose elements are cast to OrderStatusRecord. It is null when
	 * there is no result or the result is not a list.
	 */
	public ArrayList orderstatusList;

	/**
	 * The order being shown. fillOrderPanel overwrites its statusCode and status with the values
	 * from the order's own record in the server reply.
	 */
	public OrderStatusRecord orderStatusObj;

	/**
	 * Pixel sizes converted from dp in onCreate.
	 */
	public float cell_width;
	public float row_height;
	public float mPadding;
	public Resources mRes;

    /**
     * These static accessors and forwarders let the withdraw listener classes reach this
     * activity's fields and methods.
     */
    public static Context getActivityContext(OrderStatusDetailStockOptionActivity self) {
        return self.parentContext;
    }

    public static OrderStatusRecord getOrderStatus(OrderStatusDetailStockOptionActivity self) {
        return self.orderStatusObj;
    }

    public static OrderStatusTask getTask(OrderStatusDetailStockOptionActivity self) {
        return self.mOstask;
    }

    public static void setTask(OrderStatusDetailStockOptionActivity self, OrderStatusTask task) {
        self.mOstask = task;
    }

    /**
     * Called from the risk warning's OK button and passes straight through to submitModifyOrder.
     */
    public static void modifyOrderFromDialog(OrderStatusDetailStockOptionActivity self, Dialog dialog, Integer oldQty, String price, Integer qty) {
         self.submitModifyOrder(dialog,oldQty, price, qty);
    }

    public static void bindOrderButtons(OrderStatusDetailStockOptionActivity self, OrderStatusRecord record) {
        self.bindButtons(record);
    }

    public static void confirmOrderChangeFromDialog(OrderStatusDetailStockOptionActivity self, float theoreticalPrice, Dialog dialog, Integer oldQty, float price, Integer qty) {
        self.confirmOrderChange(theoreticalPrice, dialog, oldQty, price, qty);
    }

	/**
	 * Clears the execution rows and the header fields that fillOrderPanel fills, then requests the
	 * order status again. Clearing first matters because fillOrderPanel only appends rows, so rows
	 * from an earlier load would otherwise appear twice.
	 */
	public void refresh() {
		LinearLayout detailPanel = (LinearLayout)findViewById(R.id.order_detail_panel);
		detailPanel.removeAllViews();
		ScrollView sv = (ScrollView)findViewById(R.id.scroll_detail_panel);


		((TextView) findViewById(R.id.order_status)).setText(orderStatusObj.status);
		((TextView) findViewById(R.id.order_msg)).setText("");
        ((TextView) findViewById(R.id.order_summit_price)).setText("");
        ((TextView) findViewById(R.id.order_summit_qty)).setText("");
        ((TextView) findViewById(R.id.order_summit_time)).setText("");
        ((TextView) findViewById(R.id.order_done_qty)).setText("");

		// Captured so the handler binds buttons from orderStatusObj after fillOrderPanel has
		// updated its status.
		final OrderStatusDetailStockOptionActivity self = this;

        final Handler taskHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                fillOrderPanel();
                bindButtons(self.orderStatusObj);
            }
        };
        // Request parameters: device, language and product code go as the fixed values 1, 1 and 0,
        // followed by the order reference.
        final Integer device = 1;
        final Integer language = 1;
        final Integer product_code = 0;
        final Object[] params = new Object[]{ device, language, product_code, orderStatusObj.orderRef };
        mOstask = new OrderStatusTask("GetStockOptionOrderStatus", getParent(), taskHandler, true, params);
        // The panel is filled in taskHandler, not here.
        mOstask.execute(0);
	}

	/**
	 * Walks the status task's records. A record whose parentRef differs from its orderRef is one
	 * execution and gets a white gap row plus four label/value rows. The record whose parentRef
	 * equals its orderRef is the order itself and refreshes the header.
	 */
	public void fillOrderPanel() {
		LinearLayout detailPanel = ((LinearLayout)findViewById(R.id.order_detail_panel));
		// A result that is not an ArrayList throws ClassCastException here. The list is then null,
		// and only a done quantity of 0 is shown.
		try {
			orderstatusList = (ArrayList) mOstask.result;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			orderstatusList = null;
		}
		int done_qty = 0;
		if(orderstatusList!=null) {
			for(Object o : orderstatusList) {
				OrderStatusRecord osr = (OrderStatusRecord)o;
				if(!osr.parentRef.equals(osr.orderRef)) {
					// Only executions with status DN or WD add to the done quantity. For example,
					// DN executions of 5 and 3 plus one execution of another status give 8.
					// doneQty must be a whole-number string.
					if(osr.statusCode.equals("DN") || osr.statusCode.equals("WD"))
						done_qty += Integer.valueOf(osr.doneQty);
					// A white spacer row of row height comes before each execution block.
					LinearLayout ll_gap = new LinearLayout(parentContext);
					ll_gap.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, Math.round(row_height)
					));
					ll_gap.setBackgroundColor(mRes.getColor(android.R.color.white));
					ll_gap.setOrientation(LinearLayout.HORIZONTAL);
					ll_gap.setPadding(Math.round(mPadding), 0, 0,0);
					detailPanel.addView(ll_gap);
					// Each row is full width and row_height tall with the left padding. The status
					// and quantity rows are grey, and the price and time rows are dark grey.
					LinearLayout statusRow = new LinearLayout(parentContext);
					statusRow.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, Math.round(row_height)
					));
					statusRow.setBackgroundColor(mRes.getColor(R.color.grey));
					statusRow.setOrientation(LinearLayout.HORIZONTAL);
					statusRow.setPadding(Math.round(mPadding), 0, 0,0);
					TextView statusLabel = new TextView(parentContext, null);
					statusLabel.setText(getString(R.string.status_zh));
					// Because cell_width is 0 dp, weights 2 and 3 split the row so the label gets
					// 2/5 of the width and the value 3/5.
					statusLabel.setLayoutParams(new LinearLayout.LayoutParams(
							Math.round(cell_width), LinearLayout.LayoutParams.FILL_PARENT,
							2.0f));
					statusLabel.setGravity(android.view.Gravity.CENTER_VERTICAL);
					statusLabel.setTextColor(mRes.getColor(R.color.record_font_color));
					statusLabel.setTextSize(18.0f);
					TextView statusValue = new TextView(parentContext, null);
					statusValue.setText(osr.status);
					statusValue.setLayoutParams(new LinearLayout.LayoutParams(
							Math.round(cell_width), LinearLayout.LayoutParams.FILL_PARENT,
							3.0f));
					statusValue.setGravity(android.view.Gravity.CENTER_VERTICAL);
					statusValue.setTextColor(mRes.getColor(R.color.record_font_color));
					statusValue.setTextSize(18.0f);
					statusRow.addView(statusLabel);
					statusRow.addView(statusValue);
					detailPanel.addView(statusRow);
					LinearLayout priceRow = new LinearLayout(parentContext);
					priceRow.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, Math.round(row_height)
					));
					priceRow.setBackgroundColor(mRes.getColor(R.color.dark_grey));
					priceRow.setOrientation(LinearLayout.HORIZONTAL);
					priceRow.setPadding(Math.round(mPadding), 0, 0,0);
					TextView priceLabel = new TextView(parentContext, null);
					priceLabel.setText(getString(R.string.excuted_price_zh));
					priceLabel.setGravity(android.view.Gravity.CENTER_VERTICAL);
					priceLabel.setLayoutParams(new LinearLayout.LayoutParams(
							Math.round(cell_width), LinearLayout.LayoutParams.FILL_PARENT,
							2.0f));
					priceLabel.setTextColor(mRes.getColor(R.color.record_font_color));
					priceLabel.setTextSize(18.0f);
					TextView priceValue = new TextView(parentContext, null);
					priceValue.setText(osr.donePrice);
					priceValue.setGravity(android.view.Gravity.CENTER_VERTICAL);
					priceValue.setLayoutParams(new LinearLayout.LayoutParams(
							Math.round(cell_width), LinearLayout.LayoutParams.FILL_PARENT,
							3.0f));
					priceValue.setTextColor(mRes.getColor(R.color.record_font_color));
					priceValue.setTextSize(18.0f);
					priceRow.addView(priceLabel);
					priceRow.addView(priceValue);
					detailPanel.addView(priceRow);
					LinearLayout quantityRow = new LinearLayout(parentContext);
					quantityRow.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, Math.round(row_height)
					));
					quantityRow.setBackgroundColor(mRes.getColor(R.color.grey));
					quantityRow.setOrientation(LinearLayout.HORIZONTAL);
					quantityRow.setPadding(Math.round(mPadding), 0, 0,0);
					TextView quantityLabel = new TextView(parentContext, null);
					quantityLabel.setText(getString(R.string.quantity_zh));
					quantityLabel.setGravity(android.view.Gravity.CENTER_VERTICAL);
					quantityLabel.setLayoutParams(new LinearLayout.LayoutParams(
							Math.round(cell_width), LinearLayout.LayoutParams.FILL_PARENT,
							2.0f));
					quantityLabel.setTextColor(mRes.getColor(R.color.record_font_color));
					quantityLabel.setTextSize(18.0f);
					TextView quantityValue = new TextView(parentContext, null);
					quantityValue.setText(osr.doneQty);
					quantityValue.setGravity(android.view.Gravity.CENTER_VERTICAL);
					quantityValue.setLayoutParams(new LinearLayout.LayoutParams(
							Math.round(cell_width), LinearLayout.LayoutParams.FILL_PARENT,
							3.0f));
					quantityValue.setTextColor(mRes.getColor(R.color.record_font_color));
					quantityValue.setTextSize(18.0f);
					quantityRow.addView(quantityLabel);
					quantityRow.addView(quantityValue);
					detailPanel.addView(quantityRow);
					LinearLayout timeRow = new LinearLayout(parentContext);
					timeRow.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, Math.round(row_height)
					));
					timeRow.setBackgroundColor(mRes.getColor(R.color.dark_grey));
					timeRow.setOrientation(LinearLayout.HORIZONTAL);
					timeRow.setPadding(Math.round(mPadding), 0, 0,0);
					TextView timeLabel = new TextView(parentContext, null);
					timeLabel.setText(getString(R.string.lbl_time));
					timeLabel.setGravity(android.view.Gravity.CENTER_VERTICAL);
					timeLabel.setLayoutParams(new LinearLayout.LayoutParams(
							Math.round(cell_width), LinearLayout.LayoutParams.FILL_PARENT,
							2.0f));
					timeLabel.setTextColor(mRes.getColor(R.color.record_font_color));
					timeLabel.setTextSize(18.0f);
					TextView timeValue = new TextView(parentContext, null);
					timeValue.setText(osr.doneTime);
					timeValue.setGravity(android.view.Gravity.CENTER_VERTICAL);
					timeValue.setLayoutParams(new LinearLayout.LayoutParams(
							Math.round(cell_width), LinearLayout.LayoutParams.FILL_PARENT,
							3.0f));
					timeValue.setTextColor(mRes.getColor(R.color.record_font_color));
					timeValue.setTextSize(18.0f);
					timeRow.addView(timeLabel);
					timeRow.addView(timeValue);
					detailPanel.addView(timeRow);
				}else {
					((TextView) findViewById(R.id.order_status)).setText(osr.status);
                    orderStatusObj.statusCode = osr.statusCode;
                    orderStatusObj.status = osr.status;
					((TextView) findViewById(R.id.order_msg)).setText(osr.message);
                    ((TextView) findViewById(R.id.order_summit_price)).setText(osr.orderPrice);
                    ((TextView) findViewById(R.id.order_summit_qty)).setText(osr.orderQty);
                    ((TextView) findViewById(R.id.order_summit_time)).setText(osr.submitTime);
				}
			}
		}
		((TextView) findViewById(R.id.order_done_qty)).setText(String.valueOf(done_qty));
	}
    /**
     * Wires the trade, withdraw and amend buttons for record. This method only ever sets buttons
     * to GONE and never back to VISIBLE, so a hidden button stays hidden on later calls. Each call
     * replaces the earlier click listeners.
     */
    public final void bindButtons(final OrderStatusRecord record){
		//------------------ buttons-----------------------------
		//--Trade button
        View view = findViewById(R.id.btn_trade);
        ((Button) view).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The trade screen gets a ContractInfo holding only the contract code and type 1.
                // It receives it both as the PRICEOBJECT extra and through AppState.priceData.
                ContractInfo contract = new ContractInfo();
                contract.contractCode = record.contractCode;
                contract.type = 1;
                AppState.priceData = contract;

                Bundle bundle = new Bundle();
                bundle.putParcelable("PRICEOBJECT", contract);
                Intent intent = new Intent().setClass(getParent(),
                        TradeStockOptionPMPOMDLiteActivity.class);
                intent.putExtras(bundle);

                // The trade screen is opened as a tab of the parent group rather than with
                // startActivity, so getParent() must be a TabGroupActivity.
                TabGroupActivity parentActivity = (TabGroupActivity)(getParent());

                parentActivity.launchTab(AppConstants.ScreenNames.trade, intent);
            }
        });

        //--Withdraw button
        view = findViewById(R.id.btn_withdraw);
        // Withdraw is hidden for status codes SO and PW. A record that is not editable also hides
        // withdraw and trade.
        if(record.statusCode.equals("SO") || record.statusCode.equals("PW"))
            view.setVisibility(View.GONE);

        if(!record.editable) {
            findViewById(R.id.btn_withdraw).setVisibility(View.GONE);
            findViewById(R.id.btn_trade).setVisibility(View.GONE);
        }
        ((Button) view).setOnClickListener(new StockOptionWithdrawClickListener(this, record));

        //--Amend button
        view = findViewById(R.id.btn_amend);
        // Amend follows the same hiding rules as withdraw.
        if(record.statusCode.equals("SO") || record.statusCode.equals("PW"))
            view.setVisibility(View.GONE);

        if(!record.editable) {
            findViewById(R.id.btn_amend).setVisibility(View.GONE);
            findViewById(R.id.btn_trade).setVisibility(View.GONE);
        }
        final OrderStatusDetailStockOptionActivity self = this;

        ((Button) view).setOnClickListener(new View.OnClickListener() {
            // Opens an amend dialog prefilled from record with the contract code, the order price
            // and the outstanding quantity.
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivityContext(self));
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.trade_withdraw_dialog);

                //--fill data to dialog
                final TextView contractLabel = (TextView) dialog.findViewById(R.id.TC_contract);
                final EditText priceInput = (EditText) dialog.findViewById(R.id.TC_price);
                final EditText qtyInput = (EditText) dialog.findViewById(R.id.TC_qty);

                contractLabel.setText(record.contractCode);
                priceInput.setText(record.orderPrice);
                qtyInput.setText(record.outstandingQty);

                // For status codes PA and OP both inputs are disabled, so only the current values
                // can be submitted.
                if (record.statusCode.equals("PA") ||
                        record.statusCode.equals("OP")) {
                    qtyInput.setEnabled(false);
                    priceInput.setEnabled(false);
                } else {
                    qtyInput.setEnabled(true);
                    priceInput.setEnabled(true);
                }

                // open softkeyboard.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The soft keyboard is requested only when the price field can be edited.
                        if (priceInput.isEnabled()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(priceInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });


                // When the field loses focus the quantity is normalised. Empty text becomes 0, and
                // a value above the outstanding quantity is cut to it; for example, with 10
                // outstanding, 15 becomes 10. Integer.valueOf needs a whole number here.
                qtyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // if this EditText lose focus
                        if (hasFocus == false) {
                            String sq = qtyInput.getText().toString().trim();
                            if (TextUtils.isEmpty(sq)) {
                                qtyInput.setText("0");
                                sq = "0";
                            }
                            int q = Integer.valueOf(sq);
                            if (q > Integer.valueOf(record.outstandingQty)) {
                                qtyInput.setText(record.outstandingQty);
                            }
                            if (q < 0) {
                                qtyInput.setText("0");
                            }
                        }
                    }
                });

                qtyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;

                        // Done or Next runs the same normalisation and consumes the action. Other
                        // actions return false and fall through to the default handling.
                        if ((actionId == EditorInfo.IME_ACTION_DONE)||(actionId==EditorInfo.IME_ACTION_NEXT)) {
                            String sq = qtyInput.getText().toString().trim();
                            if (TextUtils.isEmpty(sq)) {
                                qtyInput.setText("0");
                                sq = "0";
                            }

                            int q = Integer.valueOf(sq);
                            if (q > Integer.valueOf(record.outstandingQty)) {
                                qtyInput.setText(record.outstandingQty);
                            }
                            if (q < 0) {
                                qtyInput.setText("0");
                            }

                            handled = true;
                        }

                        return handled;
                    }
                });

                Button cancelButton = ((Button)dialog.findViewById(R.id.tc_btn_cancel));
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    // Cancel only closes the dialog and sends nothing.
                    public void onClick(View v) {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                final Button okButton = ((Button)dialog.findViewById(R.id.tc_btn_ok));
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // If AppUtils.isNonNegativeNumber rejects either field, a toast is shown
                        // and the dialog stays open with OK still enabled.
                        if(!AppUtils.isNonNegativeNumber(qtyInput.getText().toString())){
                            Toast.makeText(getParent(), getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if(!AppUtils.isNonNegativeNumber(priceInput.getText().toString())){
                            Toast.makeText(getParent(), getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Disabled so a second tap cannot send a second request. Only the risk
                        // warning's Cancel enables it again.
                        okButton.setEnabled(false);

                        // q is read before any clamping. order_qty_new below re-reads the field,
                        // so it sees the clamped value; for example, 15 entered with 10
                        // outstanding is sent as 10.
                        String sq = qtyInput.getText().toString().trim();
                        int q = Integer.valueOf(sq);
                        if (q > Integer.valueOf(record.outstandingQty)) {
                            qtyInput.setText(record.outstandingQty);
                        }
                        if (q < 0) {
                            qtyInput.setText("0");
                        }

                        String tp = record.referencePrice;

                        /*to check amending order price and quantity */
                        float amendOrderPrice = Float.parseFloat(priceInput.getText().toString());
                        // The record's referencePrice is the baseline for the risk check and must
                        // parse as a float.
                        float theoreticalPrice = Float.parseFloat(record.referencePrice);

                        // The old quantity sent to the server is the outstanding quantity, not the
                        // original order quantity.
                        int order_qty_old = Integer.parseInt(record.outstandingQty);
                        int order_qty_new = Integer.parseInt(qtyInput.getText().toString());

                        confirmOrderChange(theoreticalPrice, dialog, order_qty_old, amendOrderPrice, order_qty_new);
                    }

                });

                dialog.show();
            }
        });

		//------------------ buttons-----------------------------
	}

    /*modify stock option order*/
    public final void submitModifyOrder(final Dialog dialog, Integer oldQty, String price, Integer qty) {
        // Sends ModifyStockOptionOrder with orderRef, the old quantity, the new price as text and
        // the new quantity. The handler closes the amend dialog and maps the string result: 1
        // shows success and goes back, 2 the price/quantity message, 3 the invalid-time message.
        // Anything else, including an unreadable result treated as "0", shows the failure message.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String strRet;
                try {
                    // Reads mOstask when the message arrives. That is the task assigned at the end
                    // of this method unless another task has been started since.
                    strRet = (String) mOstask.result;
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                    strRet = "0";
                }
                if (Integer.valueOf(strRet) == 1) {
                    Toast.makeText(getActivityContext(OrderStatusDetailStockOptionActivity.this), getString(R.string.withdrawOrderSuccess_zh), Toast.LENGTH_LONG).show();
                    // Leaves the detail screen after a successful change.
                    OrderStatusDetailStockOptionActivity.this.onBackPressed();
                } else if (Integer.valueOf(strRet) == 2) {
                    // Codes other than 1 show a custom-layout toast centred vertically instead of
                    // the plain success toast.
                    final LayoutInflater inflater = getLayoutInflater();
                    final View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

                    final TextView text = (TextView) layout.findViewById(R.id.toast_text);
                    text.setText(getString(R.string.price_qty_incorrect));

                    final Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else if (Integer.valueOf(strRet) == 3) {
                    final LayoutInflater inflater = getLayoutInflater();
                    final View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

                    final TextView text = (TextView) layout.findViewById(R.id.toast_text);
                    text.setText(getString(R.string.input_time_invalid));

                    final Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {
                    final LayoutInflater inflater = getLayoutInflater();
                    final View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

                    final TextView text = (TextView) layout.findViewById(R.id.toast_text);
                    text.setText(getString(R.string.withdrawOrderFail_zh));

                    final Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }

            }
        };
        final Object[] params = new Object[]{
                orderStatusObj.orderRef,
                oldQty,
                price,
                qty
        };

        // parentContext is cast to Activity, so the parent must be an Activity.
        mOstask = new OrderStatusTask("ModifyStockOptionOrder", (Activity) parentContext, handler, true, params);
        mOstask.execute(0);
    }
    /*check amend order*/
    public final void confirmOrderChange(float theoreticalPrice, final Dialog dialog, final Integer oldQty, final float price, final Integer qty) {
		// Compares the new price with theoreticalPrice and warns before sending when the gap
		// passes the AppState limits. Values are rounded to three decimals through DecimalFormat
		// and parsed back. For example, a price of 1.25 against 1.00 gives diff 0.25 and
		// percentDiff 25.0.
		DecimalFormat df = new DecimalFormat("0.000");// format decimal
		float diff = Float.parseFloat(df.format(Math.abs(price - theoreticalPrice)));
		// This value is kept when the reference price is 0, which avoids dividing by zero. It is
		// larger than any percentage limit below 9999999, so an enabled percentage check then
		// warns.
		float percentDiff = 9999999;
		if (theoreticalPrice != 0) {
			percentDiff = Float.parseFloat(df.format(diff / theoreticalPrice * 100));
		}

		// Both limits come from AppState as strings and must parse as floats even when their
		// checks are switched off.
		float riskDiff = Float.parseFloat(AppState.priceDiffLimit);
		float percentDiffThreshold = Float.parseFloat(AppState.percentDiffLimit);
		String riskMsg = "";
		// Each check runs only when its AppState flag is on. When both trigger, their messages are
		// joined with a blank line.
		if (AppState.checkPriceDiff && diff > riskDiff)
			riskMsg = getString(R.string.inputOrderWarningPT) + " " + diff;

		if (AppState.checkPercentDiff && percentDiff > percentDiffThreshold) {
			if (!TextUtils.isEmpty(riskMsg)) {
				riskMsg += "\n\n";
			}
			riskMsg += getString(R.string.inputOrderWarningPC) + " " + percentDiff;
		}

		// Any warning opens a confirm dialog on the parent's parent. OK continues through
		// modifyOrderFromDialog. Cancel closes only the warning and re-enables the amend dialog's
		// OK button so the user can edit and retry.
		if (!TextUtils.isEmpty(riskMsg)) {
			riskMsg += "\n\n" + getString(R.string.inputOrderWarningContinue);
			new AlertDialog.Builder(((Activity)parentContext).getParent()).setMessage(riskMsg)
					.setPositiveButton(R.string.ok_zh, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface di, int which) {
							di.dismiss();
							modifyOrderFromDialog(OrderStatusDetailStockOptionActivity.this, dialog, oldQty, String.valueOf(price), qty);
						}
					})
					.setNegativeButton(R.string.cancel_zh, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface di, int which) {
							di.dismiss();

							// ------------ enable ok button
							Button okButton = ((Button) dialog.findViewById(R.id.tc_btn_ok));
							okButton.setEnabled(true);
						}
					}).show();

		} else {
			// No warning, so the change is sent at once.
			submitModifyOrder(dialog, oldQty, String.valueOf(price), qty);
		}
	}
	/**
	 * Marks this screen as current, works out sizes and builds the view from the ORDERSTATUSOBJECT
	 * record. A pending order loads its executions from the server before the buttons are bound. A
	 * done order shows its done fields and binds the buttons straight away. Without extras no
	 * content view is set.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		AppState.currentScreenName = AppConstants.ScreenNames.orderDetails;

		parentContext = getParent();

        mRes = getResources();
		// cell_width is 0 dp so row children are sized only by their weights. Rows are 45 dp tall
		// with 15 dp left padding, which is 90 px and 30 px at density 2.
		cell_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mRes.getDisplayMetrics());
		row_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, mRes.getDisplayMetrics());
		mPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mRes.getDisplayMetrics());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderStatusObj = (OrderStatusRecord)extras.getParcelable("ORDERSTATUSOBJECT");
			View layout_order_detail;
            // The pending and done layouts differ, so order_done_price and order_outstanding_qty
            // are each looked up only in the matching branch below.
            if(orderStatusObj.pending)
                layout_order_detail = LayoutInflater.from(getParent()).inflate(R.layout.orderstatus_details_stockoption, null);
            else
                layout_order_detail = LayoutInflater.from(getParent()).inflate(R.layout.orderstatus_done_details_stockoption, null);

            setContentView(layout_order_detail);

			((TextView) findViewById(R.id.order_contract_Code)).setText(orderStatusObj.contractCode);
			((TextView) findViewById(R.id.order_ref)).setText(orderStatusObj.orderRef);
			((TextView) findViewById(R.id.order_status)).setText(orderStatusObj.status);


			((TextView) findViewById(R.id.order_expiry)).setText(
                            		orderStatusObj.expiry.month + "/" +
                                    orderStatusObj.expiry.year
                        	);

            // A callPut other than C or P leaves the layout's text unchanged.
            TextView tv = (TextView)findViewById(R.id.order_call_put_type);
            if(orderStatusObj.callPut.equals("C"))
	            tv.setText(mRes.getString(R.string.trade_call_desc));
            else if(orderStatusObj.callPut.equals("P"))
                tv.setText(mRes.getString(R.string.trade_put_desc));

            tv = (TextView)findViewById(R.id.order_action);
            {
                String action_text = "";
                // Shows bid or ask, then open or close. buySell 1 is bid in green and any other
                // value is ask in red. An openClose other than O or C leaves the second part
                // empty.
                if(orderStatusObj.openClose.equals("O"))
                    action_text = getString(R.string.open_contract);
                else if(orderStatusObj.openClose.equals("C"))
                    action_text = getString(R.string.close_contract);
                tv.setText(
                        (orderStatusObj.buySell == 1 ?
                                getString(R.string.status_bid_zh) :
                                getString(R.string.status_ask_zh)
                        ) +
                                " / " +
                                action_text
                );

                if(orderStatusObj.buySell == 1)
                    tv.setTextColor(mRes.getColor(R.color.green));
                else
                    tv.setTextColor(mRes.getColor(R.color.red));
            }

            tv = (TextView) findViewById(R.id.order_type);
            // orderType is a numeric string. 2 shows limit, 3 shows auction, and any other value
            // keeps the layout's text.
            if(Integer.valueOf(orderStatusObj.orderType) == 2)
	            tv.setText(getString(R.string.type_limit_zh));
            else if(Integer.valueOf(orderStatusObj.orderType) == 3)
                tv.setText(getString(R.string.type_auction));

            ((TextView) findViewById(R.id.order_inputter)).setText(orderStatusObj.inputter);

			((TextView) findViewById(R.id.order_msg)).setText(orderStatusObj.message);
			((TextView) findViewById(R.id.order_summit_price)).setText(orderStatusObj.orderPrice);
			((TextView) findViewById(R.id.order_summit_qty)).setText(orderStatusObj.orderQty);
			((TextView) findViewById(R.id.order_summit_time)).setText(orderStatusObj.submitTime);

            if(!orderStatusObj.pending) {
			    ((TextView) findViewById(R.id.order_done_price)).setText(orderStatusObj.donePrice);
			    ((TextView) findViewById(R.id.order_done_qty)).setText(orderStatusObj.doneQty);
			    ((TextView) findViewById(R.id.order_done_time)).setText(orderStatusObj.doneTime);

			    bindButtons(orderStatusObj);
            }
            else {
			    ((TextView) findViewById(R.id.order_outstanding_qty)).setText(orderStatusObj.outstandingQty);

		        // Same flow as refresh: once the status task reports, the execution rows are built
		        // and the buttons are bound from the updated orderStatusObj. Until then the
		        // buttons have no listeners.
		        final Handler taskHandler = new Handler() {
		            @Override
		            public void handleMessage(Message msg) {
		                fillOrderPanel();
                        bindButtons(orderStatusObj);
		            }
		        };
		        final Integer device = 1;
		        final Integer language = 1;
		        final Integer product_code = 0;
		        final Object[] params = new Object[]{ device, language, product_code, orderStatusObj.orderRef };
		        mOstask = new OrderStatusTask("GetStockOptionOrderStatus", getParent(), taskHandler, true, params);
		        mOstask.execute(0);
            }
        }
    }

}
