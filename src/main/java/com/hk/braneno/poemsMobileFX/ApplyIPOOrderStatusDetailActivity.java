/*
 * Shows the details of one IPO application passed in through the launching intent, works out its
 * interest and cash requirement, and lets the user withdraw it. onCreate reads the IpoOrderStatus
 * parcel and hands it to populateFields, which fills the labels and decides which withdraw and
 * notice panels are visible. A withdraw tap asks for confirmation, runs the web-service call as a
 * background task through AsyncLoader, and sends the outcome to onWithdrawResult, whether it is
 * true, false or an exception. The loading dialog is shown before the call and dismissed in both
 * callbacks.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.IpoOrderStatus;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;

public class ApplyIPOOrderStatusDetailActivity extends BaseActivity2 {
	/**
	 * Holds the parent activity, set in onCreate; the result dialogs and the withdraw request use
	 * it as their Context.
	 */
	private Context context;
	/**
	 * Created in onCreate after the fields are filled; shown when the withdraw is confirmed and
	 * dismissed by either loader callback.
	 */
	private LoadingDialog loadingDialog;
	private IpoOrderStatus ipoOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.orderstatus_apply_ipo_detail);

		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.ipoStatusDetail;
		context = getParent();
		Bundle b = this.getIntent().getExtras();
		// Fields are filled only when extras are present, and populateFields reads ipoOrder
		// directly, so the parcel is expected under the key IPOOBJECT.
		if (b != null) {
			this.ipoOrder = b.getParcelable("IPOOBJECT");
			populateFields();
		}
		loadingDialog = new LoadingDialog(getParent());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getString(R.string.Loading));
	}
	
	private void populateFields()
	{
		((TextView) this.findViewById(R.id.StockCode)).setText(this.ipoOrder.stockCode);
		TextView tvStockName = ((TextView) this.findViewById(R.id.StockName));
		tvStockName.setText(this.ipoOrder.stockName);
		// A marquee needs a single line, horizontal scrolling and the selected state; without
		// setSelected(true) a long name would not scroll.
		tvStockName.setSingleLine();
		tvStockName.setSelected(true);
		tvStockName.setHorizontallyScrolling(true);
		tvStockName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		TextView tvStockChineseName = ((TextView) this.findViewById(R.id.ChiName));
		tvStockChineseName.setText(this.ipoOrder.chineseName);
		tvStockChineseName.setSingleLine();
		tvStockChineseName.setSelected(true);
		tvStockChineseName.setHorizontallyScrolling(true);
		tvStockChineseName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		((TextView) this.findViewById(R.id.price)).setText(this.ipoOrder.orderPrice);
		((TextView) this.findViewById(R.id.quantity)).setText(this.ipoOrder.quantity);
		// Maps the margin-type code to its label; a code that matches none of the nine branches
		// leaves the label empty.
		String margin = "";
		if(this.ipoOrder.marginType.equals(AppConstants.CodeLetters.code5)) margin = getString(R.string.magin50);
		else if(this.ipoOrder.marginType.equals(AppConstants.CodeLetters.code7)) margin = getString(R.string.magin70);
		else if(this.ipoOrder.marginType.equals(AppConstants.CodeLetters.codeM)) margin = getString(R.string.magin90);
		else if(this.ipoOrder.marginType.equals(AppConstants.CodeLetters.codeN)) margin = getString(R.string.magin95);
		else if(this.ipoOrder.marginType.equals(AppConstants.CodeLetters.codeI)) margin = getString(R.string.magin97);
		else if(this.ipoOrder.marginType.equals(AppConstants.CodeLetters.codeK)) margin = getString(R.string.magin98);
		else if(this.ipoOrder.marginType.equals(AppConstants.CodeLetters.codeJ)) margin = getString(R.string.magin99);
		else if(this.ipoOrder.marginType.equals(AppConstants.CodeLetters.codeU)) margin = getString(R.string.magin100);
		else if(this.ipoOrder.marginType.equals(AppConstants.CodeLetters.codeF)) margin = getString(R.string.full_paid);
		((TextView) this.findViewById(R.id.MarginType)).setText(margin);
		((TextView) this.findViewById(R.id.InterestDay)).setText(this.ipoOrder.interestDay);
		
		//Calculate Interest & Requirement
		Double total = Double.parseDouble(this.ipoOrder.ipoReqAmount.replace("$", "").replace(",", ""));
		Double marginlv = 0D;
		// The financed fraction comes from the digits in the label, so a label whose only digits
		// are 90 gives 90 / 100 = 0.9. A label with no digits, including the empty one, becomes an
		// empty string, parseDouble throws, and marginlv stays 0, so the whole amount counts as
		// cash.
		try{ marginlv = Double.parseDouble(margin.replaceAll("\\D+","")) / 100; }catch(Exception e){ e.printStackTrace(); }
		// Simple interest on the financed part over interestDay days of a 365-day year: with total
		// 100000, marginlv 0.9, a marginRate of 3.5% and 7 days, 100000 × 0.9 × 3.5 / 100 × 7 /
		// 365 ≈ 60.41.
		Double interest = total * marginlv * Double.parseDouble(this.ipoOrder.marginRate.replace("%", "")) / 100 * Double.parseDouble(this.ipoOrder.interestDay) / 365;
		((TextView) this.findViewById(R.id.Interest)).setText("$"+AppUtils.formatAmount(interest));
		
		// The cash requirement is the unfinanced part plus both fees: with the same numbers and
		// fees of $100 and $50, 100000 × 0.1 + 100 + 50 = 10150.
		Double req = total * (1 - marginlv) + Double.parseDouble(this.ipoOrder.handlingFee.replace("$", "")) + Double.parseDouble(this.ipoOrder.adminFee.replace("$", ""));
		((TextView) this.findViewById(R.id.Requirement)).setText("$"+AppUtils.formatAmount(req));
		
		((TextView) this.findViewById(R.id.MarginRate)).setText(this.ipoOrder.marginRate);
		((TextView) this.findViewById(R.id.HandlingFee)).setText(this.ipoOrder.handlingFee);
		((TextView) this.findViewById(R.id.IPOReqAmt)).setText(this.ipoOrder.ipoReqAmount);
		((TextView) this.findViewById(R.id.status)).setText(this.ipoOrder.status);
		((TextView) this.findViewById(R.id.AdminFee)).setText(this.ipoOrder.adminFee);
		
		
		// show withdraw button by conditions
		if(AppUtils.isDouble(this.ipoOrder.stockCode) && Integer.valueOf(this.ipoOrder.stockCode) >= 88879 && Integer.valueOf(this.ipoOrder.stockCode) <= 88899)
		{
			((LinearLayout)this.findViewById(R.id.withdraw_panel)).setVisibility(View.GONE);
		}
		else if(this.ipoOrder.cancelFlag.equals("*") || this.ipoOrder.cancelFlag.equals("+"))
		{
			((LinearLayout)this.findViewById(R.id.noCancel_msg_panel)).setVisibility(View.VISIBLE);
		}
		else
		{
			// Panels not touched by a branch keep their layout visibility. Codes 88879–88899 only
			// hide withdraw, and a * or + cancel flag only shows the no-cancel notice. Otherwise,
			// status P or S shows the not-available notice and hides withdraw, withdrawDisabled
			// hides withdraw without the notice, and any other order shows the withdraw panel.
			if(this.ipoOrder.statusCode.equals("P") || this.ipoOrder.statusCode.equals("S"))
			{
				((LinearLayout)this.findViewById(R.id.msg_na_panel)).setVisibility(View.VISIBLE);
			}
			if(this.ipoOrder.statusCode.equals("P") || this.ipoOrder.statusCode.equals("S") || this.ipoOrder.withdrawDisabled == true)
			{
				((LinearLayout)this.findViewById(R.id.withdraw_panel)).setVisibility(View.GONE);
			}
			else
			{
				((LinearLayout)this.findViewById(R.id.withdraw_panel)).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Runs from the loader callbacks. When the app is locked the session-expiry handler is called
	 * on the grandparent activity, and the result dialog is still shown afterwards.
	 */
	public void onWithdrawResult(Boolean result)
	{
		if(AppGlobals.AppState.isLocked == true)
		{
			AppUtils.handleSessionExpired(getParent().getParent());
		}

		if(result == true)
		{
			// On success the message is shown on the parent's context and this activity finishes,
			// unless it is already finishing or destroyed.
			AppUtils.showMessageDialog(getString(R.string.withdrawOrderSuccess), context);
			if(!this.isFinishing() && !this.isDestroyed())
				this.finish();
		}
		else
		{
			AppUtils.showMessageDialog("error", context);
		}
		
	}

	/**
	 * Bound to the withdraw button. Nothing is sent until the user accepts the confirmation
	 * dialog, which is built on the parent activity.
	 */
	public void onWithdrawClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(getString(R.string.confirmCancelIPO));
		builder.setPositiveButton(getString(R.string.accept_zh), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	loadingDialog.show();

				// Copies the field into a final local so the background task can pass it to the
				// web-service call.
				final Context context = ApplyIPOOrderStatusDetailActivity.this.context;

				BackgroundTask<Boolean> task = new BackgroundTask<Boolean>() {
					@Override
					public Boolean call() {
						// Runs off the UI thread, and the boolean it returns reaches onSuccess;
						// the call sends the order's stock code, quantity and margin type.
						return WebServiceActivity.WithdrawIPONew(context,
								ipoOrder.stockCode,
								ipoOrder.quantity,
								ipoOrder.marginType
						);
					}
				};

				LoadCallback<Boolean> callback = new LoadCallback<Boolean>() {
					@Override
					public void onSuccess(Context context, Boolean result) {
						//show and error message / action

						if (loadingDialog != null){
							loadingDialog.dismiss();
						}
						// Called after the dismissal, so the spinner is gone before any result
						// dialog appears.
						onWithdrawResult(result);
					}
					@Override
					public void onError(Context context, Exception e){
						// On failure the spinner is dismissed, the exception logged and
						// onWithdrawResult is called with false so the error message appears.
						if (loadingDialog != null){
							loadingDialog.dismiss();
						}
						e.printStackTrace();
						CrashReporter.getInstance().recordException(e);
						onWithdrawResult(false);
					}
				};

				AsyncLoader.load(context, task, callback);
		    }
		});
		// The negative button does nothing beyond the dialog's own dismissal.
		builder.setNegativeButton(getString(R.string.cancel_zh), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	
		    }
		});
		
		// Create the AlertDialog object and show it
		builder.show();
	}
}
