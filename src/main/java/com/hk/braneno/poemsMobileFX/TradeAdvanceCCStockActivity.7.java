package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.StockInfo;
import unnamed.OrderStatusTask;

public class TradeAdvanceCCStockActivity extends BaseActivity {
	public ArrayList bidAskPanels;
	public ArrayList pageViews;
	public EditText priceEdit;
	public Spinner sideSpinner;
	public DepthAdapter depthAdapter;
	public ViewPager mainPager;
	public StockInfo stockInfo;
	public OrderStatusTask apiTask;
	public Context context;

	public final void showRotateHints() {
		final ImageView imagePortrait = (ImageView) this.findViewById(R.id.rotate_mobile);
		final TextView imageLandscape = (TextView) this.findViewById(R.id.rotate_mobile_horizontal);
		// Both hints start at alpha 90 of 255, so they show faintly over the screen.
		final Drawable drawablePortrait = getResources().getDrawable(R.drawable.rotate_mobile_96);
		final Drawable drawableLandscape = getResources().getDrawable(R.drawable.horizontal_mobile_96);
		drawablePortrait.setAlpha(90);
		drawableLandscape.setAlpha(90);
		imagePortrait.setBackgroundDrawable(drawablePortrait);
		imageLandscape.setBackgroundDrawable(drawableLandscape);

		// After 3 seconds the portrait hint fades out and the landscape hint appears, and after 6
		// seconds that one is hidden too.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				drawablePortrait.setAlpha(0);
				imagePortrait.setBackgroundDrawable(drawablePortrait);
				imageLandscape.setVisibility(View.VISIBLE);
			}
		}, 3000);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				imageLandscape.setVisibility(View.GONE);
			}
		}, 6000);
		// Any tab value other than "T" also shows a notice that charts are off.
		if (!AppGlobals.NavConstants.tabTrade.equals("T")) {
			Toast.makeText(getParent(), this.getString(R.string.chart_disabled), Toast.LENGTH_LONG).show();
		}
	}

	// Handles the order request result; the first field of the response is the status code.
	public final void handleOrderResponse() {
		// Processing of the response still goes on after the expired-session handling.
		if (AppGlobals.AppState.isLocked) {
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		String responseStr = "";
		try {
			responseStr = (String) apiTask.result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A result that is not a String leaves this empty, which splits to a single "" and ends in
		// the generic failure message.
		String[] tempStr = responseStr.split("~%~");
		// "1" means success, "M" maintenance, "V" a refreshed code list, and -2 to -8 each map to
		// a specific rejection; anything else is a generic failure.
		if (tempStr[0].equals("1")) {
			Toast.makeText(getParent(), this.getString(R.string.inputOrderSuccess_zh), Toast.LENGTH_LONG).show();
			//goto order success page
			Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
			((TabGroupActivity) getParent()).launchTab(ScreenNames.order, intent);
		} else if (tempStr[0].equals("M")) {
			AppUtils.showMessageDialog(this.getString(R.string.msg_maintenance), getParent());
		} else if (tempStr[0].equals("V")) {
			// The second field holds "code~:~name" pairs joined by "~_~";
			// "0001~:~AAA~_~0002~:~BBB" gives codes [0001, 0002] and names [AAA, BBB].
			String[] indexStr = String.valueOf(tempStr[1]).split("~_~");
			ArrayList codeList = new ArrayList();
			ArrayList nameList = new ArrayList();
			for (String index : indexStr) {
				// The -1 limit keeps a trailing empty name, so "0003~:~" still yields two items.
				String[] items = index.split("~:~", -1);
				codeList.add(items[0]);
				nameList.add(items[1]);
			}
			if (stockInfo.exchangeCode.equals("HK")) {
				AppGlobals.AppState.watchList = codeList;
				AppGlobals.AppState.indexList = nameList;
			} else {
				AppGlobals.AppState.yieldList = codeList;
				AppGlobals.AppState.zoneList = nameList;
			}
			// The spinner always shows indexList, which only the HK branch replaces, so for other
			// exchanges it keeps the earlier names.
			ArrayAdapter<String> indexAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppGlobals.AppState.indexList);
			indexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sideSpinner.setAdapter(indexAdapter);
			AppUtils.showMessageDialog(this.getString(R.string.msg_invalidDate), getParent());
		} else if (tempStr[0].equals("-2")) {
			AppUtils.showMessageDialog(this.getString(R.string.qty_incorrect), getParent());
		} else if (tempStr[0].equals("-3")) {
			AppUtils.showMessageDialog(this.getString(R.string.msg_price_outrange), getParent());
		} else if (tempStr[0].equals("-4")) {
			AppUtils.showMessageDialog(this.getString(R.string.msg_AO_outOfTime), getParent());
		} else if (tempStr[0].equals("-5")) {
			AppUtils.showMessageDialog(this.getString(R.string.msg_DeviativeNA), getParent());
		} else if (tempStr[0].equals("-6")) {
			AppUtils.showMessageDialog(this.getString(R.string.auth_fail), getParent());
		} else if (tempStr[0].equals("-7")) {
		    AppUtils.showMessageDialog(this.getString(R.string.not_applied_northbound_investor_id_msg), getParent());
        } else if (tempStr[0].equals("-8")) {
            AppUtils.showMessageDialog(this.getString(R.string.not_applied_hk_investor_id_msg), getParent());
        } else {
			AppUtils.showMessageDialog(this.getString(R.string.inputOrderFail_zh), getParent());
		}

	}

	/* 
	 * Requests the HK stock indices; once the request completes,
	 * the handler refreshes the title of the enclosing tab group.
	 * */
	public void loadIndices() {
		// A Handler made with no argument binds to the calling thread's Looper, so this has to run
		// on a thread that has one.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The context has to be an Activity whose parent is a TabGroupActivity, or this
				// cast fails.
				TabGroupActivity tabActivity = (TabGroupActivity) ((Activity) context).getParent();
				tabActivity.updateTitleText();
			}
		};
		OrderStatusTask task = new OrderStatusTask("GetHKStockIndices", (Activity) context, handler, false);
		task.execute(0);
	}

	public class DepthAdapter extends PagerAdapter {
		public DepthAdapter() {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// The value -2 equals PagerAdapter.POSITION_NONE, so on every data change the pager
			// drops each page and builds it again through instantiateItem.
			return -2;
		}

		@Override
		public int getCount() {
			// Depth shows a single page, the info pager two and the broker pager three.
			return 1;
		}

		@Override
		public boolean isViewFromObject(View collection, Object object) {
			// This matches only because instantiateItem returns the page view itself as the key
			// object.
			return collection == ((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) getDepthPages(TradeAdvanceCCStockActivity.this).get(position), 0);

			return getDepthPages(TradeAdvanceCCStockActivity.this).get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, so the pages come from the page lists each
			// time.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	public class DualPageAdapter
			extends PagerAdapter {
		public DualPageAdapter() {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return -2;
		}

		@Override
		public int getCount() {

			return 2;
		}

		@Override
		public boolean isViewFromObject(View collection, Object object) {
			return collection == ((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) getInfoPages(TradeAdvanceCCStockActivity.this).get(position), 0);

			return getInfoPages(TradeAdvanceCCStockActivity.this).get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	public class BrokerPagerAdapter
			extends PagerAdapter {
		public BrokerPagerAdapter() {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return -2;
		}

		@Override
		public int getCount() {

			return 3;
		}

		@Override
		public boolean isViewFromObject(View collection, Object object) {
			return collection == ((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(position), 0);

			return getBrokerPages(TradeAdvanceCCStockActivity.this).get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}
}
