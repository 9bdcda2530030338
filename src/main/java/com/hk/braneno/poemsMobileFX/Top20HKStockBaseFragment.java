/*
 * Shows one HK stock top-20 ranking (by volume, gainers or losers, chosen by position) as rows in
 * a panel, and keeps it refreshed while visible. onCreateView inflates the layout and starts a
 * first web-service call, whose handler builds one row per returned stock through
 * GetTop20HKStockResult. onResume starts a timer that every 10 seconds posts to mTimerHandler;
 * that handler calls RefreshTop20 to fetch again, and RefreshTop20HKStockResult rewrites the
 * existing rows in place. The call in flight and the two result methods share pbTask and panel,
 * and onPause stops the timer. Tapping a row opens a trade screen for that stock.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.CommonFunction;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import com.hk.braneno.poemsMobileFX.Common.HKStockObject;
import com.hk.braneno.poemsMobileFX.Common.StockObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Top20HKStockBaseFragment extends Fragment {
	
	private String mContent = "???";
	/**
	 * Holds the most recent request. Both result methods read its retObj, so each new request
	 * replaces the one whose result is read.
	 */
	private CallWebServiceAsyncTask pbTask;
	float dp45;
	/**
	 * Zero pixels. Used as row child widths so the layout weights alone divide the row.
	 */
	float dp0;
	private LinearLayout panel;
	private int position;
	private static final String KEY_CONTENT = "Fragment:Content";
	private static final String KEY_POSITION = "Fragment:Position";
    private View fragmentLayout;
    /**
     * The field name shadows java.util.Timer, which is why onResume writes the class fully
     * qualified.
     */
    private Timer Timer;
    private TimerTask timerTask;
    private Handler mTimerHandler;
    Resources r;
    
    /**
     * The system rebuilds the fragment through this constructor; onCreate then takes position back
     * from the arguments.
     */
    public Top20HKStockBaseFragment()
    {
    }
    
    /**
     * Stores position both in the field and in the arguments bundle, so onCreate can restore it
     * after the system re-creates the fragment with the no-argument constructor.
     */
    public Top20HKStockBaseFragment(int position)
    {
    	this.position = position;
    	Bundle arguments = new Bundle();
    	arguments.putInt(KEY_POSITION, position);
    	setArguments(arguments);
    } 
    
    public static Top20HKStockBaseFragment newInstance(int position) {
        return new Top20HKStockBaseFragment(position);
    }
    
    @Override
	public void onResume()
	{
    	super.onResume();
		try 
		{
			// Refresh the ranking every 10 seconds while visible
			Timer = new java.util.Timer("", true);
			timerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					// run executes on the timer thread. Sending to mTimerHandler, which onCreate
					// built on the main thread, moves RefreshTop20 onto the UI thread where views
					// may be touched.
					mTimerHandler.sendMessage(new Message());
				}
			};
			
			// The first run waits a full 10 seconds rather than starting at once, because
			// onCreateView has already started the first load.
			Timer.schedule(timerTask, 10000, 10000);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
    @Override
    public void onPause()
    {
		super.onPause();
		// Stops ticks while the fragment is not visible. onResume creates a fresh timer and task.
		Timer.cancel();
		timerTask.cancel();	
		Timer.purge();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// Without arguments, position stays 0 and the volume ranking is shown.
		if (getArguments() != null)
			position = getArguments().getInt(KEY_POSITION);
		dp0 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
		dp45 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
		
		r = getResources();
		
		// Built here so it exists before onResume schedules the timer that sends to it.
		mTimerHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				RefreshTop20();
			}
		};
		
	}
    
    /**
     * Uses the same position-to-service mapping as onCreateView. For example, 1 selects the gainer
     * list, and 5 falls to the default volume list. A negative position makes no call. The final
     * argument is false here where the first load passes true.
     */
    private void RefreshTop20()
    {
    	if(this.position>=0)
		{
			String webServiceName = "";
			switch(this.position)
			{
				case 0:
					webServiceName = "GetHKStockTop20Volume";
					break;
				case 1:
					webServiceName = "GetHKStockTop20Gainer";
					break;
				case 2:
					webServiceName = "GetHKStockTop20Loser";
					break;
				default:
					webServiceName = "GetHKStockTop20Volume";
					break;
			}
			
			Handler mHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					RefreshTop20HKStockResult();
				}
			};
			
			pbTask = new CallWebServiceAsyncTask(webServiceName, this.getActivity().getParent(), mHandler, false);
			pbTask.execute(0);
		}
    }
    
    /**
     * Rows are matched to results by index: rank 1 updates child 0, and so on. The rank column is
     * not touched because a row's rank never changes.
     */
    protected void RefreshTop20HKStockResult() 
    {
    	try 
    	{
	    	@SuppressWarnings("unchecked")
			ArrayList<HKStockObject> retObj = (ArrayList<HKStockObject>) pbTask.retObj;
			if(retObj!=null)
			{	
				// A list of another length than the rows shown (the first load failed, or the
				// ranking grew or shrank) is built anew
				if(panel.getChildCount() != retObj.size())
				{
					panel.removeAllViews();
					GetTop20HKStockResult();
					return;
				}
				int Rank=0;
				for(final HKStockObject stockObj: retObj)
				{
					Rank++;
					// Update the existing row for this rank in place
					LinearLayout ll = (LinearLayout)panel.getChildAt(Rank-1);
					// The listener is replaced on every refresh so a tap opens the stock now
					// holding that rank, not the one captured when the row was built.
					ll.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{						
							StockObject mStock = new StockObject();
							mStock.Stock_Code = stockObj.StockCode;
							Bundle bundle = new Bundle();
							bundle.putParcelable("STOCKOBJECT", mStock);
							
							Intent mTradeIntent = null;
							// The advanced trade screen is used only when both the settings page
							// choice is advanced and live price access is "1". Otherwise the basic
							// trade screen opens.
							if(Settings.SettingsPage.HKStockTradePage.equals(Constant.SettingsType.HKAdvanceTradePage) && Settings.UserInfo.LivePriceAccess.equals("1"))
							{
								mTradeIntent = new Intent(getActivity().getParent(), TradeAdvanceCCStockActivity.class);
							}
							else {
								mTradeIntent = new Intent(getActivity().getParent(), TradeCCStockActivity.class);
							}
							mTradeIntent.putExtras(bundle);														
							((TabGroupActivity)getActivity().getParent()).startChildActivity(Constant.Page.Trade, mTradeIntent);							
						}				
					});
					
					TextView tv = (TextView)ll.findViewById(R.id.stock);
					tv.setText(stockObj.StockCode + " " + stockObj.StockName);
					
					tv = (TextView)ll.findViewById(R.id.last);
					tv.setText(stockObj.LastDone);
					
					tv = (TextView)ll.findViewById(R.id.change);
					tv.setText(stockObj.Change);
					// The colour changes only for a numeric non-zero change, so a zero or
					// non-numeric value leaves the row's current colour.
					if(CommonFunction.isNumeric(stockObj.Change))
					{
						if(CommonFunction.smallerThanZero(stockObj.Change))
						{
							tv.setTextColor(r.getColor(R.color.down_color));
						}
						else if(CommonFunction.greaterThanZero(stockObj.Change)){								
							tv.setTextColor(r.getColor(R.color.up_color));
						}															
					}	
					
					tv = (TextView)ll.findViewById(R.id.change_per);
					tv.setText(stockObj.Change_per);
					
					// Only Change_per is checked to be numeric, but its colour follows the sign of
					// Change.
					if(CommonFunction.isNumeric(stockObj.Change_per))
					{
						if(CommonFunction.smallerThanZero(stockObj.Change))
						{
							tv.setTextColor(r.getColor(R.color.down_color));
						}
						else if(CommonFunction.greaterThanZero(stockObj.Change)){								
							tv.setTextColor(r.getColor(R.color.up_color));
						}															
					}
				}
				
			}
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}
    
    /**
     * Appends one new row per result to the panel without clearing it first. The refresh path
     * removes all views before calling here, and the first load starts with an empty panel.
     */
    protected void GetTop20HKStockResult()
	{
		try 
		{
			@SuppressWarnings("unchecked")
			ArrayList<HKStockObject> retObj = (ArrayList<HKStockObject>) pbTask.retObj;
			if(retObj!=null)
			{	
				int Rank=0;				
				for(final HKStockObject stockObj: retObj)
				{
					Rank++;
					TextView rank = new TextView(getActivity());
					rank.setGravity(Gravity.CENTER);
					rank.setText(String.valueOf(Rank));
					rank.setTextColor(r.getColor(R.color.record_font_color));
					// Column weights are 0.8, 3, 2, 2 and 2, totalling 9.8, so with zero widths
					// the stock column gets 3 / 9.8, about 31% of the row.
					rank.setLayoutParams(new LinearLayout.LayoutParams(Math.round(dp0), LayoutParams.WRAP_CONTENT, (float) 0.8));					
					
		            TextView stock = new TextView(getActivity());
		            // The ids on these views let RefreshTop20HKStockResult find them with
		            // findViewById. The rank view has none because it is never updated.
		            stock.setId(R.id.stock);
		            stock.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		            stock.setText(stockObj.StockCode + " " + stockObj.StockName);
		            stock.setTextColor(r.getColor(R.color.record_font_color));		            
		            stock.setSingleLine();
					// A marquee ellipsis scrolls only while the view is selected, so long names
					// scroll instead of being cut off.
					stock.setSelected(true);
					stock.setHorizontallyScrolling(true);
					stock.setEllipsize(TruncateAt.MARQUEE);
					stock.setLayoutParams(new LinearLayout.LayoutParams(Math.round(dp0), LayoutParams.WRAP_CONTENT, (float) 3));
					
					TextView last = new TextView(getActivity());
					last.setId(R.id.last);
					last.setGravity(Gravity.CENTER);
					last.setText(stockObj.LastDone);					
					last.setTextColor(r.getColor(R.color.record_font_color));
					last.setLayoutParams(new LinearLayout.LayoutParams(Math.round(dp0), LayoutParams.WRAP_CONTENT, (float) 2));
					
					TextView change = new TextView(getActivity());
					change.setId(R.id.change);
					change.setGravity(Gravity.CENTER);
					change.setText(stockObj.Change);
					change.setTextColor(r.getColor(R.color.record_font_color));
					if(CommonFunction.isNumeric(stockObj.Change))
					{
						if(CommonFunction.smallerThanZero(stockObj.Change))
						{
							change.setTextColor(r.getColor(R.color.down_color));
						}
						else if(CommonFunction.greaterThanZero(stockObj.Change)){								
							change.setTextColor(r.getColor(R.color.up_color));
						}															
					}
					change.setLayoutParams(new LinearLayout.LayoutParams(Math.round(dp0), LayoutParams.WRAP_CONTENT, (float) 2));

					TextView change_per = new TextView(getActivity());
					change_per.setId(R.id.change_per);
					change_per.setGravity(Gravity.CENTER);
					change_per.setText(stockObj.Change_per);					
					change_per.setTextColor(r.getColor(R.color.record_font_color));
					if(CommonFunction.isNumeric(stockObj.Change_per))
					{
						if(CommonFunction.smallerThanZero(stockObj.Change))
						{
							change_per.setTextColor(r.getColor(R.color.down_color));
						}
						else if(CommonFunction.greaterThanZero(stockObj.Change)){								
							change_per.setTextColor(r.getColor(R.color.up_color));
						}															
					}
					change_per.setLayoutParams(new LinearLayout.LayoutParams(Math.round(dp0), LayoutParams.WRAP_CONTENT, (float) 2));

					LinearLayout item = new LinearLayout(getActivity());
					item.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{						
							StockObject mStock = new StockObject();
							mStock.Stock_Code = stockObj.StockCode;
							Bundle bundle = new Bundle();
							bundle.putParcelable("STOCKOBJECT", mStock);
							
							Intent mTradeIntent = null;
							if(Settings.SettingsPage.HKStockTradePage.equals(Constant.SettingsType.HKAdvanceTradePage) && Settings.UserInfo.LivePriceAccess.equals("1"))
							{
								mTradeIntent = new Intent(getActivity().getParent(), TradeAdvanceCCStockActivity.class);
							}
							else {
								mTradeIntent = new Intent(getActivity().getParent(), TradeCCStockActivity.class);
							}
							mTradeIntent.putExtras(bundle);														
							((TabGroupActivity)getActivity().getParent()).startChildActivity(Constant.Page.Trade, mTradeIntent);							
						}				
					});
					item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					item.setGravity(Gravity.CENTER);		
					item.addView(rank);					
					item.addView(stock);
					item.addView(last);
					item.addView(change);
					item.addView(change_per);
					item.setBackgroundResource(R.drawable.record_bg);
														
					// Child order in the panel equals rank order, which the in-place refresh
					// relies on.
					panel.addView(item);
				}				

			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	

    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Reuse the saved layout if one was stored in the bundle
        if (savedInstanceState != null 
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            this.fragmentLayout = savedInstanceState.getParcelable(KEY_CONTENT);
             
            return fragmentLayout;
        }
         
        //inflate the fragment layout and initialize the UI
        fragmentLayout = inflater.inflate(R.layout.top20_hkstock_base, container, false);		
		
		// panel must be set before either result handler runs, since both read it.
		panel = (LinearLayout)fragmentLayout.findViewById(R.id.record_panel);
		
		if(this.position>=0)
		{
			String webServiceName = "";
			switch(this.position)
			{
				case 0:
					webServiceName = "GetHKStockTop20Volume";
					break;
				case 1:
					webServiceName = "GetHKStockTop20Gainer";
					break;
				case 2:
					webServiceName = "GetHKStockTop20Loser";
					break;
				default:
					webServiceName = "GetHKStockTop20Volume";
					break;
			}		
			
			Handler mHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					GetTop20HKStockResult();
				}
			};
			
			// The first load's handler builds rows rather than updating them, because the panel is
			// still empty.
			pbTask = new CallWebServiceAsyncTask(webServiceName, this.getActivity().getParent(), mHandler , true);
			pbTask.execute(0);
		}		
		
		return fragmentLayout;
	}

}
