/*
 * Shows one top-20 stock ranking as a list of tappable rows and refreshes it every ten seconds
 * while the fragment is resumed. onCreateView starts an OrderStatusTask for the key that rankType
 * selects, and that task's handler calls buildRows, which adds one row per entry in the task's
 * result. onResume starts a timer that posts to uiHandler, which then calls loadStocks on the main
 * thread. loadStocks replaces loadTask with a new task whose handler calls updateRows to rewrite
 * the existing rows in place. Tapping a row opens a trade screen for that stock through the parent
 * TabGroupActivity.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AShareEntry;
import unnamed.OrderStatusTask;
import unnamed.StockInfo;

public class Top20Fragment extends Fragment
{
    // ========== Fields ==========
    public String placeholder = "???";

    /**
     * Selects the ranking: 0, 1 and 2 pick the Turnover, Gainer and Loser keys, any other
     * non-negative value (3 or 7, say) picks the Volume key, and a negative value starts no load.
     */
    public int rankType;

    /**
     * Pixel width given to every column before the weights apply. It is set from 0 dp in onCreate,
     * so the weights alone divide each row.
     */
    public float rowWidth;

    /**
     * 45 dp converted to pixels in onCreate.
     */
    public float headerHeight;

    /**
     * Panel that holds the rows; updateRows compares its child count with the size of the new
     * list.
     */
    public LinearLayout rowContainer;

    public Resources resources;

    public View rootView;

    /**
     * The most recent load. buildRows and updateRows both read its result, and loadStocks replaces
     * it on every refresh.
     */
    public OrderStatusTask loadTask;

    /**
     * Created in onCreate, so the timer thread can hand refresh requests to it instead of touching
     * views itself.
     */
    public Handler uiHandler;

    /**
     * Made anew in each onResume and cancelled, together with the task, in onPause.
     */
    public Timer refreshTimer;

    public TimerTask refreshTask;

    // ========== Constructors ==========

    /**
     * The system rebuilds the fragment through this constructor; onCreate then takes rankType back
     * from the arguments.
     */
    public Top20Fragment()
    {
    }

    /**
     * Stores the type in the arguments as well as in the field, so the value survives when the
     * system re-creates the fragment through the empty constructor.
     */
    public Top20Fragment(int type)
    {
        this.rankType = type;
        Bundle arguments = new Bundle();
        arguments.putInt("rankType", type);
        setArguments(arguments);
    }

    // ========== Fragment Lifecycle ==========

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        if (getArguments() != null)
        {
            // With no arguments the field keeps its default of 0, which selects the Turnover key.
            this.rankType = getArguments().getInt("rankType");
        }

        // A zero width combined with the weights 0.8, 3, 2, 2 and 2 splits each row by weight
        // alone. Of the total 9.8, the code column gets 3/9.8, about 31%.
        this.rowWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, getResources().getDisplayMetrics());
        // At a display density of 2.0 this gives 90 pixels.
        this.headerHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0F, getResources().getDisplayMetrics());

        this.resources = getResources();

        // A Handler built without a looper binds to the looper of the thread running onCreate, so
        // handleMessage and therefore loadStocks run on that thread.
        this.uiHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                Top20Fragment.reload(Top20Fragment.this);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // When the saved state holds a stored view, that view is returned as is and no load
        // starts.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("Fragment:Content")))
        {
            this.rootView = ((View)savedInstanceState.getParcelable("Fragment:Content"));
            return this.rootView;
        }

        this.rootView = inflater.inflate(R.layout.top20_hkstock_base, container, false);
        this.rowContainer = ((LinearLayout)this.rootView.findViewById(R.id.record_panel));

        // A negative rankType leaves the panel empty and loadTask null.
        if (this.rankType >= 0)
        {
            String cacheKey;

            // the rank type selects which top-20 list is requested
            switch (this.rankType)
            {
                case 0:
                    cacheKey = "GetHKStockTop20Turnover";
                    break;
                case 1:
                    cacheKey = "GetHKStockTop20Gainer";
                    break;
                case 2:
                    cacheKey = "GetHKStockTop20Loser";
                    break;
                 default:
                    cacheKey = "GetHKStockTop20Volume";
            }

            // This first handler builds rows from scratch; later loads use a handler that updates
            // existing rows instead.
            Handler handler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    Top20Fragment.this.buildRows();
                }
            };

            // Passes the same parent activity that a row tap later casts to TabGroupActivity; the
            // last argument is true here but false in loadStocks.
            this.loadTask = new OrderStatusTask(cacheKey, getActivity().getParent(), handler, true);
            this.loadTask.execute(new Integer[] { Integer.valueOf(0) });
        }

        return this.rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // A cancelled Timer cannot schedule again, so each resume creates a fresh one. The
            // true flag makes its thread a daemon.
            this.refreshTimer = new Timer("", true);
            this.refreshTask = new TimerTask()
            {
                public void run()
                {
                    // The timer thread must not touch views, so it only posts an empty message,
                    // and uiHandler does the reload on its own thread.
                    Top20Fragment.getHandler(Top20Fragment.this).sendMessage(new Message());
                }
            };
            // The first refresh runs 10 seconds after resuming, then every 10 seconds after that.
            this.refreshTimer.schedule(this.refreshTask, 10000L, 10000L);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops refreshes while the fragment is paused. purge drops the cancelled task from the
        // timer's queue.
        this.refreshTimer.cancel();
        this.refreshTask.cancel();
        this.refreshTimer.purge();
    }

    // ========== Business Logic ==========

    public void buildRows()
    {
        try
        {
            // The raw result list is assigned unchecked, so an element that is not an AShareEntry
            // throws ClassCastException inside the loop.
            ArrayList<AShareEntry> dataList = (ArrayList)this.loadTask.result;

            if (dataList != null)
            {
                // Sequence numbers start at 1. updateRows never rewrites them, because reused rows
                // keep their positions.
                int index = 1;
                for (final AShareEntry entry : dataList)
                {
                    // This view gets no id, unlike the other four columns, which updateRows looks
                    // up by id.
                    TextView seqView = new TextView(getActivity());
                    seqView.setGravity(Gravity.CENTER);
                    seqView.setText(String.valueOf(index++));
                    seqView.setTextColor(this.resources.getColor(R.color.record_font_color));
                    seqView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(this.rowWidth), LinearLayout.LayoutParams.WRAP_CONTENT, 0.8F));

                    TextView codeView = new TextView(getActivity());
                    codeView.setId(R.id.stock);
                    codeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    codeView.setText(entry.code + " " + entry.name);
                    codeView.setTextColor(this.resources.getColor(R.color.record_font_color));
                    codeView.setSingleLine();
                    // A marquee only scrolls while its view is selected, so long code-and-name
                    // text scrolls instead of being cut off.
                    codeView.setSelected(true);
                    codeView.setHorizontallyScrolling(true);
                    codeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    codeView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(this.rowWidth), LinearLayout.LayoutParams.WRAP_CONTENT, 3.0F));

                    TextView priceView = new TextView(getActivity());
                    priceView.setId(R.id.last);
                    priceView.setGravity(Gravity.CENTER);
                    priceView.setText(entry.lastPrice);
                    priceView.setTextColor(this.resources.getColor(R.color.record_font_color));
                    priceView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(this.rowWidth), LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));

                    TextView changeView = new TextView(getActivity());
                    changeView.setId(R.id.change);
                    changeView.setGravity(Gravity.CENTER);
                    changeView.setText(entry.change);
                    changeView.setTextColor(this.resources.getColor(R.color.record_font_color));

                    // When isDouble accepts the text, it turns the down colour if isNegative holds
                    // and the up colour if isPositiveNumber holds; otherwise the record colour set
                    // above stays.
                    if (AppUtils.isDouble(entry.change))
                    {
                        if (AppUtils.isNegative(entry.change))
                        {
                            changeView.setTextColor(this.resources.getColor(R.color.down_color));
                        }
                        else if (AppUtils.isPositiveNumber(entry.change))
                        {
                            changeView.setTextColor(this.resources.getColor(R.color.up_color));
                        }
                    }

                    changeView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(this.rowWidth), LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));

                    TextView pctView = new TextView(getActivity());
                    pctView.setId(R.id.change_per);
                    pctView.setGravity(Gravity.CENTER);
                    pctView.setText(entry.changePercent);
                    pctView.setTextColor(this.resources.getColor(R.color.record_font_color));

                    // the percentage colour follows the sign of the price change
                    if (AppUtils.isDouble(entry.changePercent))
                    {
                        if (AppUtils.isNegative(entry.change))
                        {
                            pctView.setTextColor(this.resources.getColor(R.color.down_color));
                        }
                        else if (AppUtils.isPositiveNumber(entry.change))
                        {
                            pctView.setTextColor(this.resources.getColor(R.color.up_color));
                        }
                    }

                    pctView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(this.rowWidth), LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));

                    LinearLayout rowView = new LinearLayout(getActivity());
                    rowView.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View view)
                        {
                            // Only the code and market are copied into the StockInfo passed to the
                            // trade screen.
                            StockInfo stock = new StockInfo();
                            stock.code = entry.code;
                            stock.market = entry.market;

                            Intent intent;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("STOCKOBJECT", stock);

                            // With the AppGlobals defaults, defaultTabId equals the advance page
                            // but advanceFlag is "2". The plain TradeCCStockActivity therefore
                            // opens until advanceFlag becomes "1".
                            if ((AppGlobals.NavConstants.defaultTabId.equals(AppConstants.HkPageNames.hkAdvanceTradePage)) && (AppGlobals.AppState.advanceFlag.equals("1")))
                            {
                                intent = new Intent(Top20Fragment.this.getActivity().getParent(),
                                                TradeAdvanceCCStockActivity.class);
                            }
                            else
                            {
                                intent = new Intent(Top20Fragment.this.getActivity().getParent(),
                                                TradeCCStockActivity.class);
                            }

                            intent.putExtras(bundle);
                            // The parent activity must be a TabGroupActivity, or this cast throws
                            // when the row is tapped.
                            TabGroupActivity parentActivity = (TabGroupActivity)Top20Fragment.this.getActivity().getParent();
                            parentActivity.launchTab(AppConstants.ScreenNames.trade, intent);
                        }
                    });
                    rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    rowView.setGravity(Gravity.CENTER);
                    rowView.addView(seqView);
                    rowView.addView(codeView);
                    rowView.addView(priceView);
                    rowView.addView(changeView);
                    rowView.addView(pctView);
                    rowView.setBackgroundResource(R.drawable.record_bg);
                    // Rows are only appended, never replaced, so a caller repopulating the panel
                    // must clear it first, as updateRows does.
                    this.rowContainer.addView(rowView);
                }
            }
         }
         catch (Exception ex)
         {
             // An exception ends the loop, but the rows added before it stay in the panel.
             ex.printStackTrace();
         }
    }

    public void updateRows()
    {
        try
        {
            // loadStocks sets loadTask before starting the task whose handler calls this method,
            // so this reads that task's result.
            ArrayList dataList = (ArrayList)this.loadTask.result;

            if (dataList != null)
            {
                // a list of another length than the rows shown (the first load failed, or the
                // ranking grew or shrank) is built anew
                if (this.rowContainer.getChildCount() != dataList.size())
                {
                    this.rowContainer.removeAllViews();
                    buildRows();
                    return;
                }

                // Rows are matched to entries by position: the i-th entry rewrites the i-th child.
                int index = 0;
                for (Object obj : dataList)
                {
                    final AShareEntry entry = (AShareEntry)obj;

                    LinearLayout row = (LinearLayout)this.rowContainer.getChildAt(index++);
                    // The listener is replaced because the entry at this position may now be a
                    // different stock, and the old listener still holds the previous entry.
                    row.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View view)
                        {
                            StockInfo stock = new StockInfo();
                            stock.code = entry.code;
                            stock.market = entry.market;

                            Intent intent;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("STOCKOBJECT", stock);

                            if ((AppGlobals.NavConstants.defaultTabId.equals(AppConstants.HkPageNames.hkAdvanceTradePage)) && (AppGlobals.AppState.advanceFlag.equals("1")))
                            {
                                intent = new Intent(Top20Fragment.this.getActivity().getParent(),
                                                TradeAdvanceCCStockActivity.class);
                            }
                            else
                            {
                                intent = new Intent(Top20Fragment.this.getActivity().getParent(),
                                                TradeCCStockActivity.class);
                            }

                            intent.putExtras(bundle);
                            TabGroupActivity parentActivity = (TabGroupActivity)Top20Fragment.this.getActivity().getParent();
                            parentActivity.launchTab(AppConstants.ScreenNames.trade, intent);
                        }
                    });

                    // These views are found by the ids buildRows gave them; the sequence view is
                    // left untouched.
                    TextView codeView = (TextView)row.findViewById(R.id.stock);
                    codeView.setText(entry.code + " " + entry.name);

                    TextView priceView = (TextView)row.findViewById(R.id.last);
                    priceView.setText(entry.lastPrice);

                    TextView changeView = (TextView)row.findViewById(R.id.change);
                    changeView.setText(entry.change);
                    if (AppUtils.isDouble(entry.change))
                    {
                        if (AppUtils.isNegative(entry.change))
                        {
                            changeView.setTextColor(this.resources.getColor(R.color.down_color));
                        }
                        else if (AppUtils.isPositiveNumber(entry.change))
                        {
                            changeView.setTextColor(this.resources.getColor(R.color.up_color));
                        }
                    }

                    TextView pctView = (TextView)row.findViewById(R.id.change_per);
                    pctView.setText(entry.changePercent);
                    if (AppUtils.isDouble(entry.changePercent))
                    {
                        if (AppUtils.isNegative(entry.change))
                        {
                            pctView.setTextColor(this.resources.getColor(R.color.down_color));
                        }
                        else if (AppUtils.isPositiveNumber(entry.change))
                        {
                            pctView.setTextColor(this.resources.getColor(R.color.up_color));
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // ========== Static Helpers ==========

    public static Handler getHandler(Top20Fragment fragment)
    {
        // Lets the anonymous TimerTask reach uiHandler through the fragment it is given.
        return fragment.uiHandler;
    }

    public static void reload(Top20Fragment fragment)
    {
        // Runs on each timer tick through uiHandler.
        fragment.loadStocks();
    }

    public final void loadStocks()
    {
        // Uses the same rankType-to-key mapping as onCreateView; a negative rankType skips the
        // refresh.
        if (this.rankType >= 0)
        {
            String cacheKey;

            switch (this.rankType)
            {
                case 0:
                    cacheKey = "GetHKStockTop20Turnover";
                    break;
                case 1:
                    cacheKey = "GetHKStockTop20Gainer";
                    break;
                case 2:
                    cacheKey = "GetHKStockTop20Loser";
                    break;
                default:
                    cacheKey = "GetHKStockTop20Volume";
            }

            // Unlike the first load's handler, this one updates the existing rows instead of
            // appending new ones.
            Handler handler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    Top20Fragment.this.updateRows();
                }
            };

            // Replaces loadTask before the task starts, so updateRows reads this task's result.
            this.loadTask = new OrderStatusTask(cacheKey, getActivity().getParent(), handler, false);
            this.loadTask.execute(new Integer[] { Integer.valueOf(0) });
        }
    }

    // ========== Factory ==========

    public static Top20Fragment newInstance(int type)
    {
        // For example, newInstance(1) gives a fragment that requests the Gainer key, with 1 kept
        // in its arguments.
        return new Top20Fragment(type);
    }
}
