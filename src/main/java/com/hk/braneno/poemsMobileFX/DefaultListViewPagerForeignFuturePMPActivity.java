/*
 * Shows the foreign future watchlist entries in AppState.alertList as swipeable pages, each an
 * inflated table of up to ten contract rows, and routes live prices and taps to them.
 * initViewPager builds every page with populateRows, then loadContract and setupFeedHandlers bind
 * one page: loadContract sets the title and subscribes that entry's feed codes, and
 * setupFeedHandlers rebuilds the handler that writes prices into that page. onPageSelected repeats
 * that pair on every page change. Any message to the handler given to the task started in onCreate
 * runs refreshAll, which repeats the pair for the current page and redraws all pages. pageViews
 * and alertList share indexes, and currentPage selects the page that taps, refreshes and title
 * edits act on. Taps on a contract or a price store the contract in AppState.priceData and open a
 * trade screen through the parent tab group.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ContractInfo;
import unnamed.ForeignFutureContract;
import unnamed.ForeignWatchlistEntry;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import androidx.viewpager.widget.PagerAdapter;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * Runs inside a tab group: getParent() is cast to TabGroupActivity to open the trade screen, and
 * getParent().getParent() holds the title text, title edit box and edit button that this screen
 * updates.
 */
public class DefaultListViewPagerForeignFuturePMPActivity extends BaseActivity {
	/**
	 * One inflated page view per AppState.alertList entry, in the same order. The adapter, click
	 * handlers and price handler index it with the same position they use for alertList, so the
	 * two lists must keep equal length.
	 */
	public List pageViews;
	public ContractPagerAdapter pagerAdapter;
	public ViewPager pager;
	public PageIndicator pageIndicator;

	public OrderStatusTask detailTask;
	/**
	 * Entry most recently loaded by loadContract.
	 */
	public ForeignWatchlistEntry currentContract;
	/**
	 * While true, onContractClick and onPriceClick ignore taps.
	 */
	public boolean clickDisabled = false;
	/**
	 * The parent activity, set in onCreate; onStop, onPause and the page listener reach the title
	 * views through its own parent.
	 */
	public Context context;
	/**
	 * Rebuilt by every setupFeedHandlers call; it opens the FX trade screen from a "first;second"
	 * string message.
	 */
	public Handler tradeHandler;
	/**
	 * Position of the displayed page in both alertList and pageViews; set by onPageSelected and
	 * read by refreshAll, the click handlers and the title listener.
	 */
	public int currentPage = 0;
	/**
	 * Feed codes of the current entry, each followed by a semicolon, rebuilt by loadContract.
	 */
	public String feedCodes = "";
	public ArrayList pageCache;
	/**
	 * When true, rows show each contract's code; when false, its name with strike and option type.
	 * Flipped by onClickChangeShowingContract.
	 */
	public boolean showingDetails = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);

		// Kept as the parent, so ((Activity) context).getParent() reaches the same grandparent
		// that loadContract and populateRows use for the title views.
		context = getParent();

		// The edit button lives in the grandparent layout and is hidden while this list is shown.
		Button editButton = ((Button) getParent().getParent().findViewById(R.id.editWatchlist));
		editButton.setVisibility(View.GONE);

		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.defaultList;

		// Pages are built before the detail task starts, so a refreshAll triggered by its message
		// finds pageViews filled.
		this.initViewPager();

		// This local handler is separate from the inherited mHandler field that setupFeedHandlers
		// replaces. Any message it receives redraws through refreshAll on the thread that created
		// it.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				refreshAll();
			}
		};

		// Started once per onCreate, with its messages routed to the handler above.
		this.detailTask = new OrderStatusTask("getForeignFutureDefaultListPagesDetail", this.getParent(), mHandler, false);
		this.detailTask.execute(0);
	}

	/**
	 * Leaving the screen puts the title back in read mode: the text view shown, the edit box
	 * hidden.
	 */
	@Override
	public void onStop() {
		super.onStop();

		((TextView) ((Activity) context).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
		((EditText) ((Activity) context).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);
	}

	/**
	 * Applies the same title reset as onStop, so it also holds when the screen is only paused.
	 */
	@Override
	public void onPause() {
		super.onPause();

		((TextView) ((Activity) context).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
		((EditText) ((Activity) context).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Inflates and fills one page per alertList entry, wires the pager and indicator, then binds
	 * page 0. With an empty alertList no pages are made, and loadContract(0) fails inside its own
	 * try block, leaving feedCodes unchanged.
	 */
	public final void initViewPager() {
		this.pageViews = new ArrayList();


		int contractCount = AppGlobals.AppState.alertList.size();
		for (int m = 0; m < contractCount; m++) {
			this.addPageView(m);
		}

		// The adapter serves views from pageViews, so pages must exist before it is attached.
		this.pagerAdapter = new ContractPagerAdapter();
		this.pager = (ViewPager) findViewById(R.id.viewPager);
		this.pager.setAdapter(this.pagerAdapter);
		this.pager.setOnPageChangeListener(new PageChangeListener());

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		this.pageIndicator = indicator;
		indicator.setOnPageChangeListener(new PageChangeListener());
		indicator.setViewPager(this.pager);
		indicator.setBackgroundColor(-11711155);
		indicator.setPageColor(Color.GRAY);
		indicator.setFillColor(-2013256961);

		// Building pages left the title on the last entry's label. loadContract(0) resets it to
		// the first page and subscribes its feed codes, and setupFeedHandlers(0) points price
		// updates at that page.
		this.loadContract(0);
		this.setupFeedHandlers(0);

	}

	/**
	 * Redraws every page from alertList after hiding all rows, so a page whose entry lost
	 * contracts shows no leftover rows.
	 */
	public final void refreshRows() {
		int contractCount = this.pageViews.size();

		this.hideUnusedRows();

		for (int m = 0; m < contractCount; m++) {
			View pageView = (View) this.pageViews.get(m);
			this.populateRows(pageView, m);
		}

		// Each populateRows call also writes its entry's label into the title, so the current page
		// is drawn again last to leave its label showing. With three pages and currentPage 1, the
		// order is 0, 1, 2, 1.
		View pageView = (View) this.pageViews.get(this.currentPage);

		this.populateRows(pageView, this.currentPage);
	}

	/**
	 * Reloads and resubscribes the current page, redraws every page, and 500 ms later subscribes
	 * feedCodes again unless the screen has paused. Any failure is printed and the earlier display
	 * stays.
	 */
	public final void refreshAll() {
		try {
			this.loadContract(this.currentPage);
			this.setupFeedHandlers(this.currentPage);

			// The codes are taken now, as a page change rewrites feedCodes.
			this.startConnectionThreadLater(this.feedCodes, AppGlobals.AppState.currentProduct, true);
			this.refreshRows();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the page for alertList position index and appends it, so calls must run in index
	 * order for pageViews to line up with alertList.
	 */
	public final void addPageView(int index) {
		// Inflated without a parent; the adapter attaches it to the pager when the page is
		// instantiated.
		View view = getLayoutInflater().inflate(R.layout.watchlist_foreignfuture, null);
		this.populateRows(view, index);
		this.pageViews.add(view);
	}

	/**
	 * Replaces mHandler and tradeHandler. The price handler captures index, so it updates only
	 * that page until the next call, which onPageSelected makes on every page change.
	 */
	public final void setupFeedHandlers(final int index) {
		// Price feed message: arg1 is the field (5 bid, 6 ask, 7 high, 8 low), obj is "feedCode;price"
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// A message with no ';' in obj leaves strArray one element long, and reading
				// strArray[1] then throws once a row matches and arg1 is one of the four fields.
				String feedReceived = msg.obj.toString();
				String[] strArray = feedReceived.split(";");

				View view = (View) pageViews.get(index);
				LinearLayout pageLayout = (LinearLayout) view;

				// The loop count is the layout's child count, and each pass repeats the same row
				// match. Repeated applyPriceToLabel calls with an unchanged price leave the colour
				// alone, because the old and new values are then equal.
				int contractCount = pageLayout.getChildCount();

				for (int m = 0; m < contractCount; m++) {
					// Rows are tried in order 01 to 10, and only the first row whose feed code
					// label equals the code is updated, so a code shown in two rows updates just
					// the upper one. A code matching no row changes nothing.
					if (strArray[0].equals(((TextView) (pageLayout
							.findViewById(R.id.labelFeedCode01))).getText())) {
						// arg1 picks which label of the matched row gets the price; any other
						// field value is ignored.
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY) {
							applyPriceToLabel(pageLayout, R.id.labelBid01,
									strArray[1]);
						} else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
							applyPriceToLabel(pageLayout, R.id.labelAsk01,
									strArray[1]);
						} else if (msg.arg1 == 8) {
							applyPriceToLabel(pageLayout, R.id.labelLO01,
									strArray[1]);
						} else if (msg.arg1 == 7) {
							applyPriceToLabel(pageLayout, R.id.labelHI01,
									strArray[1]);
						}

					} else if (strArray[0]
							.equals(((TextView) (pageLayout
									.findViewById(R.id.labelFeedCode02)))
									.getText())) {

						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY) {
							applyPriceToLabel(pageLayout, R.id.labelBid02,
									strArray[1]);
						} else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
							applyPriceToLabel(pageLayout, R.id.labelAsk02,
									strArray[1]);
						} else if (msg.arg1 == 8) {
							applyPriceToLabel(pageLayout, R.id.labelLO02,
									strArray[1]);
						} else if (msg.arg1 == 7) {
							applyPriceToLabel(pageLayout, R.id.labelHI02,
									strArray[1]);
						}

					} else if (strArray[0]
							.equals(((TextView) (pageLayout
									.findViewById(R.id.labelFeedCode03)))
									.getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY) {
							applyPriceToLabel(pageLayout, R.id.labelBid03,
									strArray[1]);
						} else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
							applyPriceToLabel(pageLayout, R.id.labelAsk03,
									strArray[1]);
						} else if (msg.arg1 == 8) {
							applyPriceToLabel(pageLayout, R.id.labelLO03,
									strArray[1]);
						} else if (msg.arg1 == 7) {
							applyPriceToLabel(pageLayout, R.id.labelHI03,
									strArray[1]);
						}

					} else if (strArray[0]
							.equals(((TextView) (pageLayout
									.findViewById(R.id.labelFeedCode04)))
									.getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY) {
							applyPriceToLabel(pageLayout, R.id.labelBid04,
									strArray[1]);
						} else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
							applyPriceToLabel(pageLayout, R.id.labelAsk04,
									strArray[1]);
						} else if (msg.arg1 == 8) {
							applyPriceToLabel(pageLayout, R.id.labelLO04,
									strArray[1]);
						} else if (msg.arg1 == 7) {
							applyPriceToLabel(pageLayout, R.id.labelHI04,
									strArray[1]);
						}

					} else if (strArray[0]
							.equals(((TextView) (pageLayout
									.findViewById(R.id.labelFeedCode05)))
									.getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY) {
							applyPriceToLabel(pageLayout, R.id.labelBid05,
									strArray[1]);
						} else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
							applyPriceToLabel(pageLayout, R.id.labelAsk05,
									strArray[1]);
						} else if (msg.arg1 == 8) {
							applyPriceToLabel(pageLayout, R.id.labelLO05,
									strArray[1]);
						} else if (msg.arg1 == 7) {
							applyPriceToLabel(pageLayout, R.id.labelHI05,
									strArray[1]);
						}

					} else if (strArray[0]
							.equals(((TextView) (pageLayout
									.findViewById(R.id.labelFeedCode06)))
									.getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY) {
							applyPriceToLabel(pageLayout, R.id.labelBid06,
									strArray[1]);
						} else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
							applyPriceToLabel(pageLayout, R.id.labelAsk06,
									strArray[1]);
						} else if (msg.arg1 == 8) {
							applyPriceToLabel(pageLayout, R.id.labelLO06,
									strArray[1]);
						} else if (msg.arg1 == 7) {
							applyPriceToLabel(pageLayout, R.id.labelHI06,
									strArray[1]);
						}

					} else if (strArray[0]
							.equals(((TextView) (pageLayout
									.findViewById(R.id.labelFeedCode07)))
									.getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY) {
							applyPriceToLabel(pageLayout, R.id.labelBid07,
									strArray[1]);
						} else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
							applyPriceToLabel(pageLayout, R.id.labelAsk07,
									strArray[1]);
						} else if (msg.arg1 == 8) {
							applyPriceToLabel(pageLayout, R.id.labelLO07,
									strArray[1]);
						} else if (msg.arg1 == 7) {
							applyPriceToLabel(pageLayout, R.id.labelHI07,
									strArray[1]);
						}

					} else if (strArray[0]
							.equals(((TextView) (pageLayout
									.findViewById(R.id.labelFeedCode08)))
									.getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY) {
							applyPriceToLabel(pageLayout, R.id.labelBid08,
									strArray[1]);
						} else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
							applyPriceToLabel(pageLayout, R.id.labelAsk08,
									strArray[1]);
						} else if (msg.arg1 == 8) {
							applyPriceToLabel(pageLayout, R.id.labelLO08,
									strArray[1]);
						} else if (msg.arg1 == 7) {
							applyPriceToLabel(pageLayout, R.id.labelHI08,
									strArray[1]);
						}

					} else if (strArray[0]
							.equals(((TextView) (pageLayout
									.findViewById(R.id.labelFeedCode09)))
									.getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY) {
							applyPriceToLabel(pageLayout, R.id.labelBid09,
									strArray[1]);
						} else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
							applyPriceToLabel(pageLayout, R.id.labelAsk09,
									strArray[1]);
						} else if (msg.arg1 == 8) {
							applyPriceToLabel(pageLayout, R.id.labelLO09,
									strArray[1]);
						} else if (msg.arg1 == 7) {
							applyPriceToLabel(pageLayout, R.id.labelHI09,
									strArray[1]);
						}

					} else if (strArray[0]
							.equals(((TextView) (pageLayout
									.findViewById(R.id.labelFeedCode10)))
									.getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY) {
							applyPriceToLabel(pageLayout, R.id.labelBid10,
									strArray[1]);
						} else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
							applyPriceToLabel(pageLayout, R.id.labelAsk10,
									strArray[1]);
						} else if (msg.arg1 == 8) {
							applyPriceToLabel(pageLayout, R.id.labelLO10,
									strArray[1]);
						} else if (msg.arg1 == 7) {
							applyPriceToLabel(pageLayout, R.id.labelHI10,
									strArray[1]);
						}

					}
				}
			}
		};

		// Opens the FX trade screen. obj is split on ';', and its first two parts go into b and h
		// of a ContractInfo carried as PRICEOBJECT. A string without ';' throws at
		// contractInfoArray[1].
		tradeHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				Activity parent = getParent();
				Intent intent = new Intent(parent, TradeFXActivity.class);

				TabGroupActivity tab = (TabGroupActivity) getParent();

				String contractInfo = (String) msg.obj;

				String[] contractInfoArray = contractInfo.split(";");
				ContractInfo contract = new ContractInfo();
				contract.b = contractInfoArray[0];
				contract.h = contractInfoArray[1];

				Bundle bundle = new Bundle();
				bundle.putParcelable("PRICEOBJECT", contract);
				intent.putExtras(bundle);

				tab.launchTab(AppConstants.ScreenNames.trade, intent);

			}

		};

	}

	/**
	 * Flips between code and name display and redraws every page. Rows are not hidden first, so
	 * visibility stays as the last draw left it.
	 */
	public void onClickChangeShowingContract(View paramView) {
		if (this.showingDetails) {
			this.showingDetails = false;
		} else {
			this.showingDetails = true;
		}

		int contractCount = this.pageViews.size();

		for (int m = 0; m < contractCount; m++) {
			View pageView = (View) this.pageViews.get(m);
			this.populateRows(pageView, m);
		}

		// Drawn again last so the title shows the current page's label, as in refreshRows.
		View pageView = (View) this.pageViews.get(this.currentPage);

		this.populateRows(pageView, this.currentPage);

	}

	/**
	 * Opens the foreign future trade screen for the tapped contract row of the current page,
	 * passing it only through AppState.priceData, not through intent extras.
	 */
	public void onContractClick(View view) {
		if (!this.clickDisabled) {
			// Row 01's labels are the default, which also applies to a view id outside Contract01
			// to Contract10.
			View pageView = (View) this.pageViews.get(this.currentPage);

			TextView labelCode = (TextView) pageView.findViewById(R.id.labelCode01);
			TextView FeedLabelCode = (TextView) pageView
					.findViewById(R.id.labelFeedCode01);

			switch (view.getId()) {
			case R.id.Contract01:
				labelCode = (TextView) pageView.findViewById(R.id.labelCode01);
				FeedLabelCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode01);
				break;
			case R.id.Contract02:
				labelCode = (TextView) pageView.findViewById(R.id.labelCode02);
				FeedLabelCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode02);
				break;
			case R.id.Contract03:
				labelCode = (TextView) pageView.findViewById(R.id.labelCode03);
				FeedLabelCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode03);
				break;
			case R.id.Contract04:
				labelCode = (TextView) pageView.findViewById(R.id.labelCode04);
				FeedLabelCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode04);
				break;
			case R.id.Contract05:
				labelCode = (TextView) pageView.findViewById(R.id.labelCode05);
				FeedLabelCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode05);
				break;
			case R.id.Contract06:
				labelCode = (TextView) pageView.findViewById(R.id.labelCode06);
				FeedLabelCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode06);
				break;
			case R.id.Contract07:
				labelCode = (TextView) pageView.findViewById(R.id.labelCode07);
				FeedLabelCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode07);
				break;
			case R.id.Contract08:
				labelCode = (TextView) pageView.findViewById(R.id.labelCode08);
				FeedLabelCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode08);
				break;
			case R.id.Contract09:
				labelCode = (TextView) pageView.findViewById(R.id.labelCode09);
				FeedLabelCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode09);
				break;
			case R.id.Contract10:
				labelCode = (TextView) pageView.findViewById(R.id.labelCode10);
				FeedLabelCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode10);
				break;
			}

			if (!labelCode.getText().toString().equals("")) {

				ContractInfo contratcInfo = new ContractInfo();
				contratcInfo.feedKey = FeedLabelCode.getText().toString();
				contratcInfo.code = labelCode.getText().toString();
				// priceData.code is the label text. That is the contract code when showingDetails
				// is true, and otherwise the contract name with its suffix.
				AppGlobals.AppState.priceData = contratcInfo;

				Intent intent = new Intent(getParent(),
						TradeForeignFuturePMPActivity.class);
				TabGroupActivity tab = (TabGroupActivity) getParent();

				tab.launchTab(AppConstants.ScreenNames.trade, intent);
			}
		}
	}

	/**
	 * Opens the foreign future trade screen for a tapped bid or ask cell. The displayed price,
	 * side and entry contract code travel as PRICEOBJECT, while AppState.priceData gets the row's
	 * label text.
	 */
	public void onPriceClick(View paramView) {
		if (!this.clickDisabled) {
			// Defaults are row 01's bid, code and feed code labels with side 1. An id outside the
			// cases keeps them, with an empty contract code.
			View pageView = (View) this.pageViews.get(this.currentPage);

			TextView labelPrice = (TextView) pageView
					.findViewById(R.id.labelBid01);
			TextView labelCode = (TextView) pageView
					.findViewById(R.id.labelCode01);
			TextView labelFeedCode = (TextView) pageView
					.findViewById(R.id.labelFeedCode01);

			ForeignWatchlistEntry wl = null;
			wl = (ForeignWatchlistEntry) AppGlobals.AppState.alertList
					.get(this.currentPage);

			String contractCode = "";

			int contractSide = 1;

			switch (paramView.getId()) {

			// Bid rows set side 0 and ask rows set side 1, and row N takes contract N-1 from the
			// current entry. Rows past the contract count are GONE and so cannot be clicked, which
			// keeps wl.items.get within range.
			case R.id.layoutBid01:
				labelPrice = (TextView) pageView.findViewById(R.id.labelBid01);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode01);
				contractSide = 0;
				contractCode = ((ForeignFutureContract) wl.items.get(0)).code;
				break;
			case R.id.layoutBid02:
				labelPrice = (TextView) pageView.findViewById(R.id.labelBid02);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode02);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode02);
				contractSide = 0;
				contractCode = ((ForeignFutureContract) wl.items.get(1)).code;
				break;
			case R.id.layoutBid03:
				labelPrice = (TextView) pageView.findViewById(R.id.labelBid03);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode03);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode03);
				contractSide = 0;
				contractCode = ((ForeignFutureContract) wl.items.get(2)).code;
				break;
			case R.id.layoutBid04:
				labelPrice = (TextView) pageView.findViewById(R.id.labelBid04);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode04);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode04);
				contractSide = 0;
				contractCode = ((ForeignFutureContract) wl.items.get(3)).code;
				break;
			case R.id.layoutBid05:
				labelPrice = (TextView) pageView.findViewById(R.id.labelBid05);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode05);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode05);
				contractSide = 0;
				contractCode = ((ForeignFutureContract) wl.items.get(4)).code;
				break;
			case R.id.layoutBid06:
				labelPrice = (TextView) pageView.findViewById(R.id.labelBid06);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode06);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode06);
				contractSide = 0;
				contractCode = ((ForeignFutureContract) wl.items.get(5)).code;
				break;
			case R.id.layoutBid07:
				labelPrice = (TextView) pageView.findViewById(R.id.labelBid07);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode07);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode07);
				contractSide = 0;
				contractCode = ((ForeignFutureContract) wl.items.get(6)).code;
				break;
			case R.id.layoutBid08:
				labelPrice = (TextView) pageView.findViewById(R.id.labelBid08);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode08);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode08);
				contractSide = 0;
				contractCode = ((ForeignFutureContract) wl.items.get(7)).code;
				break;
			case R.id.layoutBid09:
				labelPrice = (TextView) pageView.findViewById(R.id.labelBid09);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode09);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode09);
				contractSide = 0;
				contractCode = ((ForeignFutureContract) wl.items.get(8)).code;
				break;
			case R.id.layoutBid10:
				labelPrice = (TextView) pageView.findViewById(R.id.labelBid10);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode10);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode10);
				contractSide = 0;
				contractCode = ((ForeignFutureContract) wl.items.get(9)).code;
				break;
			case R.id.layoutAsk01:
				labelPrice = (TextView) pageView.findViewById(R.id.labelAsk01);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode01);
				contractSide = 1;
				contractCode = ((ForeignFutureContract) wl.items.get(0)).code;
				break;
			case R.id.layoutAsk02:
				labelPrice = (TextView) pageView.findViewById(R.id.labelAsk02);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode02);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode02);
				contractSide = 1;
				contractCode = ((ForeignFutureContract) wl.items.get(1)).code;
				break;
			case R.id.layoutAsk03:
				labelPrice = (TextView) pageView.findViewById(R.id.labelAsk03);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode03);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode03);
				contractSide = 1;
				contractCode = ((ForeignFutureContract) wl.items.get(2)).code;
				break;
			case R.id.layoutAsk04:
				labelPrice = (TextView) pageView.findViewById(R.id.labelAsk04);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode04);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode04);
				contractSide = 1;
				contractCode = ((ForeignFutureContract) wl.items.get(3)).code;
				break;
			case R.id.layoutAsk05:
				labelPrice = (TextView) pageView.findViewById(R.id.labelAsk05);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode05);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode05);
				contractSide = 1;
				contractCode = ((ForeignFutureContract) wl.items.get(4)).code;
				break;
			case R.id.layoutAsk06:
				labelPrice = (TextView) pageView.findViewById(R.id.labelAsk06);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode06);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode06);
				contractSide = 1;
				contractCode = ((ForeignFutureContract) wl.items.get(5)).code;
				break;
			case R.id.layoutAsk07:
				labelPrice = (TextView) pageView.findViewById(R.id.labelAsk07);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode07);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode07);
				contractSide = 1;
				contractCode = ((ForeignFutureContract) wl.items.get(6)).code;
				break;
			case R.id.layoutAsk08:
				labelPrice = (TextView) pageView.findViewById(R.id.labelAsk08);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode08);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode08);
				contractSide = 1;
				contractCode = ((ForeignFutureContract) wl.items.get(7)).code;
				break;
			case R.id.layoutAsk09:
				labelPrice = (TextView) pageView.findViewById(R.id.labelAsk09);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode09);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode09);
				contractSide = 1;
				contractCode = ((ForeignFutureContract) wl.items.get(8)).code;
				break;
			case R.id.layoutAsk10:
				labelPrice = (TextView) pageView.findViewById(R.id.labelAsk10);
				labelCode = (TextView) pageView.findViewById(R.id.labelCode10);
				labelFeedCode = (TextView) pageView
						.findViewById(R.id.labelFeedCode10);
				contractSide = 1;
				contractCode = ((ForeignFutureContract) wl.items.get(9)).code;
				break;
			}

			// A cell with no price text yet opens nothing, so the trade screen is given a
			// non-empty price string.
			if (labelPrice.getText().toString().equals("")) {
				return;
			}

			// As in onContractClick, this holds the label text, so in name mode it is the display
			// name, while contract.code below comes from the entry itself.
			ContractInfo contractInfo = new ContractInfo();
			contractInfo.code = labelCode.getText().toString();
			AppGlobals.AppState.priceData = contractInfo;

			ContractInfo contract = new ContractInfo();
			contract.code = contractCode;
			contract.contractSide = contractSide;
			contract.price = labelPrice.getText().toString();

			Bundle bundle = new Bundle();
			bundle.putParcelable("PRICEOBJECT", contract);

			Activity parent = getParent();

			Intent intent = new Intent(parent,
					TradeForeignFuturePMPActivity.class);
			intent.putExtras(bundle);

			Activity tabGroup = getParent();
			// The spinner stays up for a fixed 500 ms before the trade tab opens. The Handler
			// below posts to the looper of the clicking thread, and the runnable captures intent.
			final ProgressDialog progress = new LoadingDialog(tabGroup);

			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage(getString(R.string.Loading));
			progress.show();

			Handler handler = new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					TabGroupActivity tab = (TabGroupActivity) getParent();

					// The dismiss is guarded, so a failed dismiss is printed and the tab still
					// opens.
					try {
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					tab.launchTab(AppConstants.ScreenNames.trade, intent);
				}
			};
			handler.postDelayed(r, 500);
		}
	}

	/**
	 * Binds entry m as the current contract: title and edit box show its label, and feedCodes is
	 * rebuilt and subscribed in one startConnectionThread call. Any exception, such as m past the
	 * end of alertList, is printed and the remaining steps are skipped.
	 */
	public final void loadContract(int m) {
		try {
			this.pageCache = null;
			ForeignWatchlistEntry localWatchlistEntry = (ForeignWatchlistEntry) AppGlobals.AppState.alertList
					.get(m);
			this.currentContract = localWatchlistEntry;

			// Cleared first so codes from the previous page do not carry over.
			this.feedCodes = "";

			TextView text = (TextView) getParent().getParent().findViewById(R.id.txtTitle);
			text.setText(localWatchlistEntry.label);

			EditText edittext = (EditText) getParent().getParent().findViewById(
					R.id.editTitle);
			edittext.setText(localWatchlistEntry.label);

			// items is read without a null check here, unlike in populateRows; a null list throws
			// and is printed by the catch.
			ArrayList m1 = localWatchlistEntry.items;
			Iterator j = m1.iterator();
			while (j.hasNext()) {
				ForeignFutureContract localContract = (ForeignFutureContract) j.next();
				// Each code gets a trailing ';': feed codes A and B give "A;B;".
				this.feedCodes += localContract.feedCode + ";";
			}
			startConnectionThread(this.feedCodes, AppGlobals.AppState.currentProduct, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws entry index into paramView, showing and filling rows 01 to 10 for the first ten
	 * contracts in list order. It also subscribes every contract's feed code one at a time and
	 * writes the entry label into the title, so calling it for a page other than the current one
	 * changes the title.
	 */
	public final void populateRows(View paramView, int index) {
		this.pageCache = null;
		ForeignWatchlistEntry localWatchlistEntry = (ForeignWatchlistEntry) AppGlobals.AppState.alertList
				.get(index);
		if (localWatchlistEntry != null) {
			TextView text = (TextView) getParent().getParent().findViewById(R.id.txtTitle);
			text.setText(localWatchlistEntry.label);

			EditText edittext = (EditText) getParent().getParent().findViewById(
					R.id.editTitle);
			edittext.setText(localWatchlistEntry.label);

			ArrayList m = localWatchlistEntry.items;

			// A null items list leaves the rows untouched. Rows are only switched on here, never
			// off, so stale rows stay visible unless hideUnusedRows ran first.
			if (m != null) {
				View view1;
				int k = 1;
				Iterator j = m.iterator();
				while (j.hasNext()) {
					ForeignFutureContract localContract = (ForeignFutureContract) j.next();

					// Runs for every contract, including any past the tenth that get no row.
					startConnectionThread(localContract.feedCode, AppGlobals.AppState.currentProduct, true);

					// k counts 1-based rows; values above 10 match no case.
					switch (k) {
					case 1:
						view1 = paramView.findViewById(R.id.tableRow01);
						view1.setVisibility(View.VISIBLE);
						fillContractRow(paramView, R.id.labelCode01,
								R.id.labelFeedCode01, R.id.labelMonth01,
								R.id.labelYear01, R.id.labelStrike01,
								localContract);
						break;
					case 2:
						view1 = paramView.findViewById(R.id.tableRow02);
						view1.setVisibility(View.VISIBLE);
						fillContractRow(paramView, R.id.labelCode02,
								R.id.labelFeedCode02, R.id.labelMonth02,
								R.id.labelYear02, R.id.labelStrike02,
								localContract);
						break;
					case 3:
						view1 = paramView.findViewById(R.id.tableRow03);
						view1.setVisibility(View.VISIBLE);
						fillContractRow(paramView, R.id.labelCode03,
								R.id.labelFeedCode03, R.id.labelMonth03,
								R.id.labelYear03, R.id.labelStrike03,
								localContract);
						break;
					case 4:
						view1 = paramView.findViewById(R.id.tableRow04);
						view1.setVisibility(View.VISIBLE);
						fillContractRow(paramView, R.id.labelCode04,
								R.id.labelFeedCode04, R.id.labelMonth04,
								R.id.labelYear04, R.id.labelStrike04,
								localContract);
						break;
					case 5:
						view1 = paramView.findViewById(R.id.tableRow05);
						view1.setVisibility(View.VISIBLE);
						fillContractRow(paramView, R.id.labelCode05,
								R.id.labelFeedCode05, R.id.labelMonth05,
								R.id.labelYear05, R.id.labelStrike05,
								localContract);
						break;
					case 6:
						view1 = paramView.findViewById(R.id.tableRow06);
						view1.setVisibility(View.VISIBLE);
						fillContractRow(paramView, R.id.labelCode06,
								R.id.labelFeedCode06, R.id.labelMonth06,
								R.id.labelYear06, R.id.labelStrike06,
								localContract);
						break;
					case 7:
						view1 = paramView.findViewById(R.id.tableRow07);
						view1.setVisibility(View.VISIBLE);
						fillContractRow(paramView, R.id.labelCode07,
								R.id.labelFeedCode07, R.id.labelMonth07,
								R.id.labelYear07, R.id.labelStrike07,
								localContract);
						break;
					case 8:
						view1 = paramView.findViewById(R.id.tableRow08);
						view1.setVisibility(View.VISIBLE);
						fillContractRow(paramView, R.id.labelCode08,
								R.id.labelFeedCode08, R.id.labelMonth08,
								R.id.labelYear08, R.id.labelStrike08,
								localContract);
						break;
					case 9:
						view1 = paramView.findViewById(R.id.tableRow09);
						view1.setVisibility(View.VISIBLE);
						fillContractRow(paramView, R.id.labelCode09,
								R.id.labelFeedCode09, R.id.labelMonth09,
								R.id.labelYear09, R.id.labelStrike09,
								localContract);
						break;
					case 10:
						view1 = paramView.findViewById(R.id.tableRow10);
						view1.setVisibility(View.VISIBLE);
						fillContractRow(paramView, R.id.labelCode10,
								R.id.labelFeedCode10, R.id.labelMonth10,
								R.id.labelYear10, R.id.labelStrike10,
								localContract);
						break;
					}
					k++;
				}
			}
		}
	}

	/**
	 * Writes one contract into a row: feed code, two-digit month, two-digit year and the code or
	 * name label. It then sets the label to scroll when it is too long.
	 */
	public final void fillContractRow(final View pageView, int codeId,
			int feedCodeId, int monthId, int yearId, int strikeId,
			ForeignFutureContract contract) {
		final TextView FeedLabelCode = (TextView) pageView
				.findViewById(feedCodeId);
		FeedLabelCode.setText(String.valueOf(contract.feedCode));

		TextView labelDate = (TextView) pageView.findViewById(monthId);
		// Prefixing "0" and keeping the last three characters pads the month: "3" gives "03/" and
		// "12" gives "12/". A month of "0" or an empty month shows "--/".
		String monthText = "0" + contract.month + "/";
		if (contract.month.equals("0") || contract.month.equals("")) {
			labelDate.setText("--/");
		} else {
			labelDate.setText(monthText.substring(monthText.length() - (3), monthText.length()));
		}

		TextView labelYear = (TextView) pageView.findViewById(yearId);
		// Only years longer than two characters are cut, keeping their last two characters; a
		// two-character or shorter year shows "--".
		if (contract.year.length() > 2) {
			labelYear.setText(contract.year.substring(contract.year.length() - 2,
					contract.year.length()));
		} else {
			labelYear.setText("--");
		}

		TextView codeLabel = (TextView) pageView.findViewById(codeId);

		// Detail mode shows code. Otherwise name is shown, with " - strike - optionType" appended unless
		// optionType is "F".
		if (this.showingDetails == true) {
			codeLabel.setText(String.valueOf(contract.code));
		} else {
			// For example, name N, strike 100 and optionType C give "N - 100 - C".
			String nameSuffix = "";
			if (!contract.optionType.equals("F")) {
				nameSuffix = " - " + contract.strike + " - " + contract.optionType;
			}
			codeLabel.setText(String.valueOf(contract.name + nameSuffix));
		}

		// Single-line, selected and marquee together let a long label scroll; a TextView marquee
		// runs only while the view is selected or focused.
		codeLabel.setSingleLine();
		codeLabel.setSelected(true);
		codeLabel.setHorizontallyScrolling(true);
		codeLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	/**
	 * Hides rows on every page: for each child index m of the page_watchlist table, it hides
	 * tableRow(m+1). Rows in use come back only when populateRows draws the page again.
	 */
	public final void hideUnusedRows() {
		Iterator localIterator = this.pageViews.iterator();
		while (localIterator.hasNext()) {
			View pageView = (View) localIterator.next();

			TableLayout watchlistTable = (TableLayout) pageView
					.findViewById(R.id.page_watchlist);

			// Indexes past 10 fall back to tableRow01, and with fewer than ten children the higher
			// rows are left as they are.
			int k = watchlistTable.getChildCount();
			for (int m = 0; m < k; m++) {

				TableRow row = (TableRow) watchlistTable
						.findViewById(R.id.tableRow01);
				switch (1 + m) {
				case 1:
					row = (TableRow) watchlistTable
							.findViewById(R.id.tableRow01);
					break;
				case 2:
					row = (TableRow) watchlistTable
							.findViewById(R.id.tableRow02);
					break;
				case 3:
					row = (TableRow) watchlistTable
							.findViewById(R.id.tableRow03);
					break;
				case 4:
					row = (TableRow) watchlistTable
							.findViewById(R.id.tableRow04);
					break;
				case 5:
					row = (TableRow) watchlistTable
							.findViewById(R.id.tableRow05);
					break;
				case 6:
					row = (TableRow) watchlistTable
							.findViewById(R.id.tableRow06);
					break;
				case 7:
					row = (TableRow) watchlistTable
							.findViewById(R.id.tableRow07);
					break;
				case 8:
					row = (TableRow) watchlistTable
							.findViewById(R.id.tableRow08);
					break;
				case 9:
					row = (TableRow) watchlistTable
							.findViewById(R.id.tableRow09);
					break;
				case 10:
					row = (TableRow) watchlistTable
							.findViewById(R.id.tableRow10);
					break;
				}
				row.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets a price label to the new value. When both the old text and the new value parse as
	 * numbers, it colours the label up or down for a rise or fall. For example, old 10.5 and new
	 * 10.7 give the up colour, and one second later the record colour returns. Equal or
	 * non-numeric values change only the text and keep the current colour.
	 */
	public final void applyPriceToLabel(View paramView, int paramInt,
			String paramString) {
		TextView localTextView = (TextView) paramView.findViewById(paramInt);

		if ((AppUtils.isDouble(localTextView.getText().toString()) == true)
				&& (AppUtils.isDouble(paramString) == true)) {
			double firstPara = Double.valueOf(paramString).doubleValue();
			double secondPara = Double.valueOf(
					localTextView.getText().toString()).doubleValue();
			// The colour resource string is "#AARRGGBB"; the RRGGBB part is turned into an opaque colour int
			if (firstPara > secondPara) {
				localTextView
						.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3), 16)
								- Integer.parseInt("FFFFFF", 16) - 1);
			} else if (firstPara < secondPara) {
				localTextView
						.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3), 16)
								- Integer.parseInt("FFFFFF", 16) - 1);
			}
			// Only an actual change schedules the reset, so an unchanged price posts no task.
			if ((firstPara < secondPara) || (firstPara > secondPara)) {
				Handler handler = new Handler();
				handler.postDelayed(new DelayedTextColorTask(this, paramView,
						paramInt), 1000);
			}
		}
		// The text is set after the comparison, because the comparison reads the old value from
		// this same label.
		localTextView.setText(paramString);
	}

	/**
	 * Keeps the title and the bound page in step with paging.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		public PageChangeListener() {
		}

		/**
		 * For any state other than idle, copies the edit box text into the current entry's name
		 * and shows it in the title.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			// currentPage changes only in onPageSelected. When dragging begins it still names the
			// page being left, so that page's edited title is saved to its entry before paging
			// away.
			if (state != ViewPager.SCROLL_STATE_IDLE) {
				ForeignWatchlistEntry localWatchlistEntry = (ForeignWatchlistEntry) AppGlobals.AppState.alertList
						.get(DefaultListViewPagerForeignFuturePMPActivity.this.currentPage);

				Activity localActivity = (Activity) DefaultListViewPagerForeignFuturePMPActivity.this.context;
				EditText localEditText = (EditText) localActivity.getParent().findViewById(R.id.editTitle);
				localWatchlistEntry.label = localEditText.getText().toString();

				((TextView) localActivity.getParent().findViewById(R.id.txtTitle)).setText(localWatchlistEntry.label);
			}
		}

		/**
		 * currentPage is updated first so taps and refreshAll use the new page. loadContract then
		 * retitles and resubscribes, and setupFeedHandlers points the price handler at that page.
		 */
		@Override
		public void onPageSelected(int paramInt) {
			DefaultListViewPagerForeignFuturePMPActivity.this.currentPage = paramInt;

			DefaultListViewPagerForeignFuturePMPActivity.this.loadContract(paramInt);

			DefaultListViewPagerForeignFuturePMPActivity.this.setupFeedHandlers(paramInt);

		}
	}

	/**
	 * Serves the prebuilt views in pageViews instead of creating new ones; each view is its own
	 * key object.
	 */
	public class ContractPagerAdapter extends PagerAdapter {
		public ContractPagerAdapter() {
		}

		/**
		 * The view is only detached from the pager; pageViews keeps it for the next
		 * instantiateItem.
		 */
		@Override
		public void destroyItem(View paramView, int paramInt, Object paramObject) {
			((ViewPager) paramView).removeView((View) paramObject);
		}

		@Override
		public void finishUpdate(View paramView) {
		}

		@Override
		public int getCount() {
			// Counted from alertList, so an entry added without a matching addPageView makes
			// instantiateItem read past the end of pageViews.
			return AppGlobals.AppState.alertList.size();
		}

		@Override
		public int getItemPosition(Object paramObject) {
			// After a data change every page is dropped and
			// instantiated again from pageViews.
			return POSITION_NONE;
		}

		/**
		 * Adds the stored view at child index 0 and returns it as the key checked by
		 * isViewFromObject.
		 */
		@Override
		public Object instantiateItem(View paramView, int paramInt) {
			((ViewPager) paramView).addView(
					(View) DefaultListViewPagerForeignFuturePMPActivity.this.pageViews.get(paramInt), 0);

			return DefaultListViewPagerForeignFuturePMPActivity.this.pageViews.get(paramInt);
		}

		/**
		 * Keys are the page views themselves, so an identity comparison is enough.
		 */
		@Override
		public boolean isViewFromObject(View paramView, Object paramObject) {
			return paramView == ((View) paramObject);
		}

		@Override
		public void restoreState(Parcelable paramParcelable,
				ClassLoader paramClassLoader) {
		}

		/**
		 * No pager state is saved, so restoreState has nothing to restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View paramView) {
		}
	}

	/**
	 * Resets a label to the record font colour. applyPriceToLabel posts it through
	 * DelayedTextColorTask one second after a colour change. As an inner class, it needs an
	 * enclosing activity to be built.
	 */
	public abstract class TextColorTask implements Runnable {
		public int resId;
		public View view;

		public TextColorTask(View view, int resId) {
			this.resId = resId;
			this.view = view;
		}

		@Override
		public void run() {
			TextView localTextView = (TextView) this.view.findViewById(this.resId);

			// Same conversion as in applyPriceToLabel: "#FF00FF00" keeps "00FF00" = 65280, and
			// 65280 - 16777215 - 1 = -16711936, which is the int 0xFF00FF00, the fully opaque
			// colour.
			localTextView.setTextColor(Integer.parseInt(DefaultListViewPagerForeignFuturePMPActivity.this
					.getString(R.color.record_font_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
		}
	}
}
