/*
 * Shows one IPO's details from an IpoOrderStatus passed in the starting intent, and lets the user
 * pick a quantity, then a margin plan, before submitting an application. onCreate binds the stock
 * details and runs "GetIPOAccInfo"; that reply starts "getIPOQtyList". Picking a quantity clears
 * the fees, sets the amount and requests "getIPOPlanList"; picking a margin type, or keeping the
 * earlier one, requests "getIPOPlanDetail", which fills the fee views. Every request goes through
 * the shared task field, and most handlers read task.result when the reply arrives, so each reply
 * expects that field to still hold its own task. onApplyClick validates, confirms, sends
 * "InputInternetIPONew" and hands the reply to showApplyResult.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import unnamed.OrderStatusTask;
import unnamed.IpoOrderStatus;
import unnamed.IpoPlanDetail;
import unnamed.IpoPlanList;
import unnamed.SymbolGroup;
import com.hk.braneno.poemsMobileFX.Common.CommonFunction;

public class InputIPONewActivity extends BaseActivity {
	/**
	 * Latest OrderStatusTask started by this screen; each new request overwrites it, and most
	 * reply handlers read its result instead of keeping their own reference.
	 */
	public OrderStatusTask task;
	public Context context;
	public ArrayList<String> itemList;
	public ArrayList<Boolean> selectedList;
	public Resources resources;
	public TextView handlingFeeView;
	public TextView marginTypeView;
	public TextView quantityView;
	public TextView interestRateView;
	public TextView interestDayView;
	public TextView adminFeeView;
	public TextView amountView;
	public TextView marginReqView;
	/**
	 * Text from a string resource, placed between the net amount and the interest figure in the
	 * margin requirement view; updateFeeViews closes it with ")".
	 */
	public String addInterestText;
	/**
	 * Empty until a margin type row is picked or kept after a new quantity; it is sent as the plan
	 * id when the application is submitted.
	 */
	public String selectedPlanId = "";
	/**
	 * Quantity label exactly as shown, commas included; it is sent to the server as is and
	 * compared without commas in showQtyConfirmDialog.
	 */
	public String selectedQty = "";
	public String selectedMarginType = "";
	public IpoPlanList planList;
	public IpoPlanDetail planDetail;
	public SymbolGroup qtyList;
	/**
	 * Amount of the chosen quantity with "$" and "," removed, so Double.valueOf can parse it; it
	 * stays empty until a quantity row is picked.
	 */
	public String amountText = "";

	/**
	 * Set from ipoInfo.interestDay in onCreate; stays 0 when that text is not an integer.
	 */
	public int interestDayCount;
	public double thresholdLow = 0;
	public double thresholdHigh = 0;

	public final String initialFlag = "N";

	public IpoOrderStatus ipoInfo;

	/**
	 * Adds both fees to the part of the borrowing not covered by the rate, e.g. 100000 and 0.9
	 * give 100000 * 0.1 = 10000, and fees of 100 and 50 make "$" plus the formatted 10150.
	 */
	public String formatNetAmount(double BorrowingAmount,
			double initialTradabilityRate, double AdminFee, double HandlingFee) {
		return "$"
		        + AppUtils.formatAmount(BorrowingAmount * (1.0 - initialTradabilityRate)
		                + HandlingFee + AdminFee);
	}

	/**
	 * Asks the server for the quantity choices of the stock; qtyList is only set when the reply
	 * arrives, so the quantity popup stays empty until then.
	 */
	public void loadQtyList(String stockID) {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				qtyList = (SymbolGroup) task.result;

			}
		};

		// getParent() is passed so the task works with the hosting activity.
		task = new OrderStatusTask("getIPOQtyList", getParent(), mHandler, true, stockID);
		Integer[] params = { 0 };
		task.execute(params);
	}

	/**
	 * Fills the fee views from planDetail and amountText after a plan detail reply. Any exception,
	 * such as a null planDetail or non-numeric text, is only printed and stops the update partway.
	 */
	public final void updateFeeViews() {
		try {
			handlingFeeView = (TextView) findViewById(R.id.HandlingFee);
			handlingFeeView
			        .setText("$" + AppUtils.formatAmount(planDetail.handlingFee));
			adminFeeView = (TextView) findViewById(R.id.AdminFee);
			adminFeeView
			        .setText("$" + AppUtils.formatAmount(Double.valueOf(planDetail.adminFee)));
			amountView = (TextView) findViewById(R.id.amount);
			amountView.setText(AppUtils
			        .formatAmountString(amountText));
			interestRateView = (TextView) findViewById(R.id.InterestRate);
			interestRateView.setText(AppUtils.formatAmountString(planDetail.interestRate)
			        + "%");
			marginReqView = (TextView) findViewById(R.id.IPOMarginReq);
			// Simple interest for the interest days on a 365-day year, e.g. amount 100000, ratio
			// 0.9, rate 3.65 and 7 days give 90000 * 3.65 / 100 = 3285, then 3285 * 7 / 365 = 63.
			Double interestAmounts = ((Double.valueOf(amountText)
			        * Double.valueOf(planDetail.marginRatio)
			        * Double.valueOf(planDetail.interestRate) / 100.0) * Double
			        .valueOf(ipoInfo.interestDay)) / 365;
			// The amount is read back from the view just formatted, with "$" and "," stripped, and
			// marginRatio is passed as the rate, so the text becomes net amount, addInterestText,
			// interest and ")".
			marginReqView.setText(formatNetAmount(
			        Double.valueOf(amountView.getText().toString()
			                .replace("$", "").replace(",", "")),
			        planDetail.marginRatio, Double.valueOf(planDetail.adminFee), planDetail.handlingFee)
			        + addInterestText
			        + AppUtils.formatAmount(interestAmounts)
			        + ")");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the stock details into the layout and keeps references to the views later read by the
	 * validations and fee updates, so it must run before any click handler.
	 */
	public final void bindStockInfo(IpoOrderStatus info) {
		TextView myTV;
		myTV = (TextView) findViewById(R.id.stock);
		myTV.setText(info.stockCode);
		myTV = (TextView) findViewById(R.id.quantity);
		quantityView = myTV;
		myTV = (TextView) findViewById(R.id.HandlingFee);
		handlingFeeView = myTV;
		myTV.setText(info.handlingFee);
		myTV = (TextView) findViewById(R.id.MarginType);
		marginTypeView = myTV;
		myTV = (TextView) findViewById(R.id.amount);
		amountView = myTV;
		myTV = (TextView) findViewById(R.id.InterestRate);
		interestRateView = myTV;
		myTV = (TextView) findViewById(R.id.IPOMarginReq);
		marginReqView = myTV;
		myTV = (TextView) findViewById(R.id.StockName);
		myTV.setText(info.stockName);
		myTV.setSingleLine();
		// Marquee scrolling only runs while the view is selected, so the name scrolls without
		// needing focus.
		myTV.setSelected(true);
		myTV.setHorizontallyScrolling(true);
		myTV.setEllipsize(TruncateAt.MARQUEE);
		myTV = (TextView) findViewById(R.id.ChiName);
		myTV.setText(info.chineseName);
		myTV.setSingleLine();
		myTV.setSelected(true);
		myTV.setHorizontallyScrolling(true);
		myTV.setEllipsize(TruncateAt.MARQUEE);
		myTV = (TextView) findViewById(R.id.lotsize);
		myTV.setText(info.lotSize);
		myTV = (TextView) findViewById(R.id.price);
		myTV.setText(info.price);
		myTV = (TextView) findViewById(R.id.expiry);
		myTV.setText(info.expiry);
		myTV = (TextView) findViewById(R.id.InterestDay);
		interestDayView = myTV;
		myTV.setText(info.interestDay);
		myTV = (TextView) findViewById(R.id.PromotionDesc);
		myTV.setText(info.promotionDesc);
		myTV = (TextView) findViewById(R.id.CompanyIntro);
		myTV.setText(info.companyIntro);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		itemList = new ArrayList<String>();
		selectedList = new ArrayList<Boolean>();

		setContentView(R.layout.input_ipo);
		// Dialogs and tasks use the parent activity as context, since this screen runs as a child
		// of a TabGroupActivity.
		context = getParent();
		AppState.currentScreenName = AppConstants.ScreenNames.applyIpo;
		resources = getResources();
		addInterestText = getString(R.string.IPOAddInt);

		// The starting intent must carry an IpoOrderStatus under "IPOOBJECT", otherwise this line throws.
		ipoInfo = (IpoOrderStatus) getIntent().getExtras().getParcelable("IPOOBJECT");

		// A non-numeric interest day count is only printed, and interestDayCount stays 0.
		try {
			interestDayCount = Integer.parseInt(ipoInfo.interestDay);
		} catch (Exception e) {
			e.printStackTrace();
		}

		bindStockInfo(ipoInfo);

		// Ticking the credit box is checked against the current choices; the first two checks
		// return leaving the box ticked, and the last two untick it.
		final CheckBox creditCheckBox = (CheckBox) findViewById(R.id.chkApplyIPOwithPOEMSCredit);
		creditCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (creditCheckBox.isChecked()) {
					if (quantityView.getText().toString()
					        .equals(AppConstants.pleaseSelectText)) {
						AppUtils.showMessageDialog(
						        getString(R.string.msg_cannotApplyWithPoemsCredit),
						        context);
						return;
					}
					if (marginTypeView.getText().toString()
					        .equals(AppConstants.pleaseSelectText)) {
						AppUtils.showMessageDialog(
						        getString(R.string.ipoMarginTypeInvalid),
						        context);
						return;
					}
					if (planDetail == null) {
						creditCheckBox.setChecked(false);
						AppUtils.showMessageDialog(
								getString(R.string.ipoMarginTypeInvalid),
								context);
						return;
					}
					// A plan whose handling fee is exactly 0 cannot be combined with the credit
					// option, so the box is unticked.
					if (planDetail.handlingFee == 0) {
						creditCheckBox.setChecked(false);
						AppUtils.showMessageDialog(
								getString(R.string.msg_cannotApplyWithPoemsCredit),
								context);
					}

				}

			}
		});

		// Runs when the account info reply arrives: it first starts the quantity list request,
		// then checks AppState.AccountInfo.phoneNo.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadQtyList(ipoInfo.stockCode);

				// Any phoneNo other than "T" or "F" shows a dialog that cannot be cancelled, and
				// its only button closes this screen.
				if (!AppState.AccountInfo.phoneNo.equals("T")
				        && !AppState.AccountInfo.phoneNo
				                .equals("F")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setCancelable(false);
					builder.setMessage(R.string.data_loading_failed);
					builder.setNeutralButton(
					        getString(R.string.ok_zh),
					        new DialogInterface.OnClickListener() {

						        @Override
						        public void onClick(DialogInterface dialog, int which) {
							        finish();
						        }
					        }).show();
				}
			}
		};

		task = new OrderStatusTask("GetIPOAccInfo", getParent(), mHandler, true);
		Integer[] params = { 0 };
		task.execute(params);
	}

	/**
	 * Turns the submission reply into a message; the tab bar is refreshed first when
	 * AppState.needRefresh is set.
	 */
	public final void showApplyResult() {
		if (AppState.needRefresh)
			AppUtils.updateTabBar(getParent().getParent());
		// Get result from aAsyncTask
		try {
			String res = (String) task.result;

			// "T", "N" and "5" each show their own message and then open the order status screen
			// in the tab group; "X", "L", "R", "F" and "H" only show a message.
			if (res.equals("T")) {

				AppUtils.showMessageDialog(
						getString(R.string.IPOInputSuccess),
						context);
				Intent intent = new Intent(
				        getParent(), ApplyIPOOrderStatusActivity.class);
				((TabGroupActivity) getParent())
				        .startChildActivity(
				                AppConstants.ScreenNames.applyIpoStatus, intent);
			} else if (res.equals("N")) {
				AppUtils.showMessageDialog(
				        getString(R.string.IPOInputSuccess_withoutCredits),
				        context);
				Intent intent = new Intent(
				        getParent(), ApplyIPOOrderStatusActivity.class);
				((TabGroupActivity) getParent())
				        .startChildActivity(
				                AppConstants.ScreenNames.applyIpoStatus, intent);
			} else if (res.equals("5")) {
				AppUtils.showMessageDialog(
				        getString(R.string.IPOInputSuccess_nonC005),
				        context);
				Intent intent = new Intent(
				        getParent(), ApplyIPOOrderStatusActivity.class);
				((TabGroupActivity) getParent())
				        .startChildActivity(
				                AppConstants.ScreenNames.applyIpoStatus, intent);
			} else if (res.equals("X")) {
				AppUtils.showMessageDialog(
						getString(R.string.IPOInputFail_X),
						context);
			} else if (res.equals("L")) {
				AppUtils.showMessageDialog(
				        getString(R.string.IPOInputFail_L),
				        context);
			} else if (res.equals("R")) {
				AppUtils.showMessageDialog(
						getString(R.string.noonlineIPO),
						context);
			} else if (res.equals("F")) {
				AppUtils.showMessageDialog(
						getString(R.string.IPOInputFail),
						context);
			} else if (res.equals("H")) {

				AppUtils.showMessageDialog(
						getString(R.string.ipo_no_hkidr),
						context);
			} else {
				AppUtils.showMessageDialog(
						getString(R.string.IPOInputFail),
						context);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			AppUtils.showMessageDialog(
					getString(R.string.IPOInputFail),
					context);
		}
	}

	/**
	 * For large amounts the user must type the quantity again: text that does not parse as an int
	 * counts as 0, and only an exact match goes on to the normal confirmation.
	 */
	public final void showQtyConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(getString(R.string.ipoReconfirmQty));
		final EditText qtyInput = new EditText(this);
		qtyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(qtyInput);
		builder.setPositiveButton(getString(R.string.accept_zh),
		        new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {

				        int value;
				        try {
					        value = Integer.parseInt(qtyInput
					                .getText().toString());

				        } catch (NumberFormatException nfe) {
					        System.out.println("Could not parse " + nfe);
					        value = 0;
				        }

				        // selectedQty "10,000" becomes 10000.0, so typing 10000 matches and typing
				        // 1000 or nothing shows the incorrect quantity message.
				        if (value == Double.valueOf(selectedQty.replace(",", ""))) {
					        showConfirmDialog();
				        } else {
					        AppUtils.showMessageDialog(
					                getString(R.string.qty_incorrect),
					                context);
				        }

			        }
		        });
		builder.setNegativeButton(getString(R.string.cancel_zh),
		        new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        }
		        });
		builder.show();
	}

	/**
	 * Resets every fee view to "-" and unticks the credit box, since a new quantity leaves the old
	 * fees stale; exceptions here are silently ignored.
	 */
	public final void clearFeeViews() {
		try {
			handlingFeeView = (TextView) findViewById(R.id.HandlingFee);
			handlingFeeView.setText("-");
			adminFeeView = (TextView) findViewById(R.id.AdminFee);
			adminFeeView.setText("-");
			amountView = (TextView) findViewById(R.id.amount);
			amountView.setText("-");
			interestRateView = (TextView) findViewById(R.id.InterestRate);
			interestRateView.setText("-");
			marginReqView = (TextView) findViewById(R.id.IPOMarginReq);
			marginReqView.setText("-");
			CheckBox cb = (CheckBox) findViewById(R.id.chkApplyIPOwithPOEMSCredit);
			cb.setChecked(false);

		} catch (Exception e) {
		}
	}

	/**
	 * With the advisory box ticked only a warning is shown and nothing is sent; otherwise a
	 * confirmation dialog sends the application when accepted.
	 */
	public void showConfirmDialog() {
		CheckBox chkAdv = (CheckBox) findViewById(R.id.chk_advisory);
		if (chkAdv.isChecked()) {
			// The warning uses the parent of context, one level above the context used by the
			// other dialogs here.
			AppUtils.showMessageDialog(getString(R.string.msg_advisory_warning),
			        ((Activity) context).getParent());
		} else {

			// Get Confirmation from User
			final CheckBox creditCheckBox = (CheckBox) findViewById(R.id.chkApplyIPOwithPOEMSCredit);
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setMessage(getString(R.string.confirmInputIPO));
			builder.setPositiveButton(getString(R.string.accept_zh),
			        new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
					        // After user confirmation, it ask server for
					        // result
					        Handler mHandler = new Handler() {
						        @Override
						        public void handleMessage(Message msg) {
							        // Handler when got reply from server
							        showApplyResult();
						        }
					        };

					        marginTypeView = (TextView) findViewById(R.id.MarginType);

					        // Sends stock code, quantity text, plan id and "Y" or "N" for the
					        // credit box as it stands when the user accepts.
					        task = new OrderStatusTask("InputInternetIPONew",
					                (Activity) context, mHandler,
					                true, ipoInfo.stockCode, selectedQty, selectedPlanId,
					                creditCheckBox.isChecked() ? "Y" : "N");
					        Integer[] params = { 0 };
					        task.execute(params);

				        }

			        });
			builder.setNegativeButton(getString(R.string.cancel_zh),
			        new DialogInterface.OnClickListener() {

				        @Override
				        public void onClick(DialogInterface dialog, int which) {

				        }
			        });
			builder.show();
		}

	}

	/**
	 * Runs the account and field checks in order, stopping at the first failure, then chooses the
	 * confirmation path.
	 */
	public void onApplyClick(View view) {

		// An accountLabel of "F" and an empty accountLabel each stop here with their own message.
		if (AppState.AccountInfo.accountLabel.equals("F")) {
			AppUtils.showMessageDialog(getString(R.string.noonlineIPO),
			        context);
			return;
		}

		if (AppState.AccountInfo.accountLabel.equals("")) {
			AppUtils.showMessageDialog(getString(R.string.unstable_connection),
			        context);
			return;
		}

		// Check if all fields were valid
		if (marginTypeView.getText().toString()
		        .equals(AppConstants.pleaseSelectText)) {
			AppUtils.showMessageDialog(getString(R.string.ipoMarginTypeInvalid),
			        context);
			return;
		}

		if (quantityView.getText().toString()
		        .equals(AppConstants.pleaseSelectText)) {
			AppUtils.showMessageDialog(getString(R.string.ipoQtyInvalid),
			        context);
			return;
		}

		// Inactive accounts may not pick a margin type whose label contains "%".
		if (!AppState.AccountInfo.isActive) {
			if (marginTypeView.getText().toString().contains("%")) {
				AppUtils.showMessageDialog(getString(R.string.cannot_apply_margin_msg),
				        context);
				return;
			}
		}

		// Above 5,000,000 the user must retype the quantity, e.g. an amount of 6000000 goes to
		// showQtyConfirmDialog, while 5000000 goes straight to showConfirmDialog.
		if (Double.valueOf(amountText) > 5000000) {
			showQtyConfirmDialog();
		} else {
			showConfirmDialog();
		}
	}

	/**
	 * Builds the margin type popup and fills it before checking the quantity; a non-numeric
	 * quantity returns before show, so the filled dialog is never displayed.
	 */
	public void onClickMarginType(View view) {
		final Dialog dialog = new Dialog(getParent());
		dialog.getWindow();
		// The feature must be requested before setContentView, or the
		// platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_spinner_popup);
		populateMarginTypeList(dialog);
		if (!CommonFunction.isNumeric(quantityView
		        .getText().toString().replace(",", ""))) {
			AppUtils.showMessageDialog(getString(R.string.ipoQtyInvalid),
			        context);
			return;
		}
		// Scrolling must wait for onShow, because child rows have no layout position before the
		// dialog is shown.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			int px;

			@Override
			public void onShow(DialogInterface dialogInterface) {
				LinearLayout SelectionPanel = (LinearLayout) dialog
				        .findViewById(R.id.SelectionPanel);

				View childAt = (View) SelectionPanel
				        .getChildAt(findMarginTypeIndex(marginTypeView));

				try {
					// If no child exists at that index, getTop throws on null and the list stays
					// at the top.
					px = childAt.getTop();
				} catch (Exception e) {
					e.printStackTrace();
					px = 0;
				}
				ScrollView scrollView = (ScrollView) dialog
				        .findViewById(R.id.scrollView);
				scrollView.scrollTo(0, px);
				System.out.println("scrollTo " + px);
			}
		});
		dialog.show();
	}

	/**
	 * Finds the shown margin type in the label list for the current language and returns the row
	 * to scroll to.
	 */
	public final int findMarginTypeIndex(TextView marginTypeView) {
		if (planList == null)
			return 0;
		int index;
		if (AppState.versionCode.equals("EN"))
			index = planList.enLabels.indexOf(marginTypeView.getText().toString());
		else if (AppState.versionCode.equals("GB"))
			index = planList.gbLabels.indexOf(marginTypeView.getText().toString());

		else
			index = planList.zhLabels.indexOf(marginTypeView.getText().toString());

		// Moving two rows back keeps the selected row third from the top, e.g. index 5 scrolls to
		// row 3; indexes 0 and 1 stay, and a missing label (-1) becomes 0.
		if (index >= 2)
			index = index - 2;
		if (index < 0)
			index = 0;
		return index;
	}

	/**
	 * Same scroll rule as findMarginTypeIndex, matched against the quantity codes.
	 */
	public final int findQtyIndex(TextView qtyView) {
		if (qtyList == null || qtyList.codes == null)
			return 0;
		int index = qtyList.codes.indexOf(qtyView.getText().toString());
		if (index >= 2)
			index = index - 2;
		if (index < 0)
			index = 0;
		return index;
	}

	/**
	 * Adds one clickable row per plan; the count comes from zhLabels, so the EN and GB label lists
	 * are read at the same indexes and must be at least as long.
	 */
	public final void populateMarginTypeList(final Dialog dialog) {

		final LinearLayout listContainer = (LinearLayout) dialog
		        .findViewById(R.id.SelectionPanel);

		if (planList == null)
			return;

		for (int i = 0; i < planList.zhLabels.size(); i++) {
			final Integer index = i;
			final TextView label = new TextView(context, null);
			if (AppState.versionCode.equals("EN"))
				label.setText(planList.enLabels.get(i));
			else if (AppState.versionCode.equals("GB"))
				label.setText(planList.gbLabels.get(i));

			else
				label.setText(planList.zhLabels.get(i));

			label.setLayoutParams(new LinearLayout.LayoutParams(
			        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			label.setGravity(Gravity.CENTER);
			label.setTextSize(30);

			label.setTextColor(resources.getColor(R.color.record_font_color));

			final LinearLayout cell = new LinearLayout(context, null);
			context = getParent();
			final CheckBox creditCheckBox = (CheckBox) findViewById(R.id.chkApplyIPOwithPOEMSCredit);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a plan clears the credit box, records the label and the plan id at
					// the same index, then asks for that plan's detail.
					creditCheckBox.setChecked(false);
					marginTypeView.setText(label.getText().toString());
					selectedPlanId = (String) planList.planIds.get(index);
					selectedMarginType = marginTypeView.getText().toString();

					Handler mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							planDetail = (IpoPlanDetail) task.result;
							updateFeeViews();
						}
					};

					// The detail reply sets planDetail and refreshes the fee views; the popup is
					// closed right away without waiting for it.
					task = new OrderStatusTask(
					        "getIPOPlanDetail", (Activity) context, mHandler,
					        true, ipoInfo.stockCode, selectedQty, selectedPlanId);
					task.execute(0);

					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			cell.addView(label);
			cell.setBackgroundResource(R.drawable.record_bg);
			listContainer.addView(cell);
		}
	}

	/**
	 * Same popup as the margin type one, filled with quantities, but shown without any prior
	 * check.
	 */
	public void onClickQty(View view) {
		final Dialog dialog = new Dialog(getParent());
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_spinner_popup);
		populateQtyList(dialog, quantityView);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			int px;

			@Override
			public void onShow(DialogInterface dialogInterface) {
				LinearLayout SelectionPanel = (LinearLayout) dialog
				        .findViewById(R.id.SelectionPanel);

				View childAt = (View) SelectionPanel
				        .getChildAt(findQtyIndex(quantityView));
				try {
					px = childAt.getTop();
				} catch (Exception e) {
					e.printStackTrace();
					px = 0;
				}
				ScrollView scrollView = (ScrollView) dialog
				        .findViewById(R.id.scrollView);
				scrollView.scrollTo(0, px);
			}
		});
		dialog.show();

	}

	/**
	 * Adds one row per quantity code; qtyList.entries is read at the same index for the amount, so
	 * both lists must line up.
	 */
	public final void populateQtyList(final Dialog dialog, final TextView qtyView) {

		final LinearLayout listContainer = (LinearLayout) dialog
		        .findViewById(R.id.SelectionPanel);

		if (qtyList == null || qtyList.codes == null)
			return;

		for (int i = 0; i < qtyList.codes.size(); i++) {
			final Integer index = i;
			final TextView label = new TextView(context, null);
			label.setText((CharSequence) qtyList.codes.get(i));

			label.setLayoutParams(new LinearLayout.LayoutParams(
			        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			label.setGravity(Gravity.CENTER);
			label.setTextSize(30);

			label.setTextColor(resources.getColor(R.color.record_font_color));

			final LinearLayout cell = new LinearLayout(context, null);
			context = getParent();
			marginTypeView = (TextView) findViewById(R.id.MarginType);

			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A new quantity clears the shown fees before the new amount is set and the
					// plan list is requested.
					clearFeeViews();

					quantityView.setText(label.getText().toString());
					amountView.setText("$" + qtyList.entries.get(index));
					amountText = amountView.getText().toString().replace(",", "")
					        .replace("$", "");
					selectedQty = quantityView.getText().toString();

					// The handler has to exist before the task is built, and the anonymous class
					// can only capture a final local, so this one-slot array is filled in once the
					// task is created and lets the handler read its own task.
					final OrderStatusTask[] planListTask = new OrderStatusTask[1];
					Handler mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							planList = (IpoPlanList) planListTask[0].result;
							// check if the current margin type exist in the
							// new list
							boolean marginExist = false;
							// planIndex is declared outside the loops on purpose: after a break it still
							// holds the matched position, which is then used to index planIds.
							// This assumes planIds lines up with each names list. A language other
							// than ZH, EN or GB matches nothing, so the margin type is reset.
							int planIndex = 0;
							if (AppState.versionCode.equals("ZH")) {
								for (planIndex = 0; planIndex < planList.zhLabels.size(); planIndex++) {
									if (planList.zhLabels.get(planIndex).equals(selectedMarginType)) {
										marginExist = true;
										break;
									}
								}
							} else if (AppState.versionCode.equals("EN")) {
								for (planIndex = 0; planIndex < planList.enLabels.size(); planIndex++) {
									if (planList.enLabels.get(planIndex).equals(selectedMarginType)) {
										marginExist = true;
										break;
									}
								}
							} else if (AppState.versionCode.equals("GB")) {
								for (planIndex = 0; planIndex < planList.gbLabels.size(); planIndex++) {
									if (planList.gbLabels.get(planIndex).equals(selectedMarginType)) {
										marginExist = true;
										break;
									}
								}
							}

							// When the earlier margin type is still offered, its plan id is taken
							// at the matched index and the detail is fetched again; otherwise the
							// label shows a prompt and the plan id is cleared.
							if (marginExist) {
								marginTypeView.setText(selectedMarginType);
								selectedPlanId = planList.planIds.get(planIndex);
								Handler mHandler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										planDetail = (IpoPlanDetail) task.result;
										updateFeeViews();
									}
								};

								// This detail request again replaces the shared task field, which
								// its handler reads when the reply comes.
								task = new OrderStatusTask("getIPOPlanDetail",
								        (Activity) context, mHandler, true,
								        ipoInfo.stockCode, selectedQty, selectedPlanId);
								task.execute(0);
							} else {
								marginTypeView.setText(getString(R.string.promptTitle_zh));
								selectedPlanId = "";
							}

						}
					};

					task = new OrderStatusTask("getIPOPlanList",
							(Activity) context, mHandler, true, ipoInfo.stockCode,
							selectedQty
					);
					planListTask[0] = task;
					task.execute(0);

					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			cell.addView(label);
			cell.setBackgroundResource(R.drawable.record_bg);
			listContainer.addView(cell);
		}
	}

	/**
	 * Opens a fixed web page through an ACTION_VIEW intent, leaving it to whatever app handles the
	 * link.
	 */
	public void onMoreInfoClick(View view) {
		Intent follow_link = new Intent(Intent.ACTION_VIEW);
		follow_link.setData(Uri
		        .parse("http://www.broker.example/zh-hk/product-and-service/initial-public-offerings/scheduled/"));
		startActivity(follow_link);
	}

	
}
