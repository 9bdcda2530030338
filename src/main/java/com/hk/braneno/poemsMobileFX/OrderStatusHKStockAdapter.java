/*
 * Supplies an ExpandableListView with OrderStatusItem orders grouped by name: groupNames gives
 * each group's position and title, and ordersByGroup maps each name to its list of orders. The
 * list widget pulls counts and views through the BaseExpandableListAdapter callbacks. getChildView
 * looks the order up with getChild, and buildChildView then lays it out as weighted columns. A tap
 * on a row opens one of two detail screens through the activity's grandparent TabGroupActivity.
 * The aeMode flag of the data current at tap time picks the screen, and setData replaces the
 * shared references that all of these read.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

import unnamed.OrderStatusGroups;
import unnamed.OrderStatusItem;

public class OrderStatusHKStockAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter  {
	
	/**
	 * Used only to construct views; resources, strings and the inflater come from activity.
	 */
	public Context context;
	/**
	 * Source of resources and the inflater, and the navigation anchor whose parent's parent must
	 * be a TabGroupActivity.
	 */
	public Activity activity;
	
	/**
	 * Current backing data; its aeMode flag is read when a row is tapped, not when the row is
	 * built.
	 */
	public OrderStatusGroups data;
	/**
	 * Table from group name to an ArrayList of OrderStatusItem; its size is the group count.
	 */
	public Hashtable childrenByGroup;	
	/**
	 * Group names in display order; position N means the name at index N. The empty initial list
	 * is replaced in the constructor.
	 */
	public ArrayList groupKeys = new ArrayList() ;
	
	public LayoutInflater inflater; 	
	public static Boolean[] flags = new Boolean[1];

	/**
	 * Table and name list are taken by reference from data, so later changes to those same objects
	 * are seen by the next callback.
	 */
	public OrderStatusHKStockAdapter(Context context, Activity activity, OrderStatusGroups data) {
		super();
		this.data = data;
		this.data.aeMode = this.data.aeMode;
		this.childrenByGroup = this.data.ordersByGroup;	
		this.groupKeys = this.data.groupNames;
		this.context =  context;
		this.activity = activity;
		this.inflater = (LayoutInflater)activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	
	/**
	 * Replaces data, table and names together so titles, children and the tap-time aeMode all come
	 * from one OrderStatusGroups; rows already on screen are not rebuilt here.
	 */
	public void setData(OrderStatusGroups data)
	{
		this.data = data;
		this.childrenByGroup = this.data.ordersByGroup;	
		this.groupKeys = this.data.groupNames;
	}
	
	
	/**
	 * Builds a new row for each call, inflating child_item and ignoring convertView. Weights 2, 1,
	 * 2, 2, 1.4 and 0.2 sum to 8.6, so the status column, for example, gets 1.4/8.6, about 16% of
	 * the width.
	 */
	public final View buildChildView(View convertView, OrderStatusItem muo) {
		
		Resources resources = activity.getResources();
		
		TextView stockCodeView;
		TextView stockNameView;
		// Zero base size; the columns are sized by their layout weights
		float zeroSize = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics() );
		
		
	
		// 5 dp in pixels for this density; at density 1.5 it rounds to 8 px of left padding.
		float record_paddingDpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
		float record_MaxlabelHeightDpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
		
		View ll = inflater.inflate(R.layout.child_item, null);
		
		LinearLayout.LayoutParams lp  ;
		
		TextView tview ;
		
		
		//ref_no (kept hidden)
		tview = new TextView(context, null);
		tview.setText(muo.refNo);
		tview.setId(R.id.orderStatus_refNo);
		// Zero width and no weight keep the invisible reference number from taking space while it
		// holds the orderStatus_refNo id.
		tview.setLayoutParams( lp = new LinearLayout.LayoutParams(Math.round(zeroSize) , LinearLayout.LayoutParams.FILL_PARENT ) );		
		tview.setGravity(Gravity.CENTER_VERTICAL);
		tview.setVisibility(View.INVISIBLE);
		tview.setTextColor(resources.getColor(R.color.record_font_color));
		
		
		// Stock lbl
		LinearLayout stockll = new LinearLayout (context, null);
		stockll.setLayoutParams( lp = new LinearLayout.LayoutParams(Math.round(zeroSize) , LinearLayout.LayoutParams.FILL_PARENT  , (float) 2.0 ) );
		stockll.setGravity(Gravity.LEFT);
		stockll.setPadding(Math.round(record_paddingDpi),0, 0, 0 );
		stockll.setOrientation(LinearLayout.VERTICAL);
		
		// StockCode
		stockCodeView = new TextView(context, null);
		stockCodeView.setText(muo.stockCode);
		stockCodeView.setPadding(Math.round(record_paddingDpi),0, 0, 0 );
		stockCodeView.setId(R.id.orderStatus_StockCode);
		// Zero height with weight 2 next to an equal sibling splits the column's height in half
		// between code and reference.
		stockCodeView.setLayoutParams( lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , Math.round(zeroSize)  , (float) 2 ) );		
		stockCodeView.setGravity(Gravity.CENTER_VERTICAL);
		
		// The marquee only scrolls because the view is single line, scrolls horizontally and is
		// selected.
		stockCodeView.setSingleLine();
		stockCodeView.setSelected(true);
		stockCodeView.setHorizontallyScrolling(true);
		stockCodeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		
		
		stockCodeView.setTextColor(resources.getColor(R.color.record_font_color));
		
		
		
		//StockName slot, showing the reference number
		stockNameView = new TextView(context, null);
		// Concatenation shows a null refNo as Ref:null instead of failing.
		stockNameView.setText( "Ref:" + muo.refNo );
		stockNameView.setPadding(Math.round(record_paddingDpi),0, 0, 0 );
		stockNameView.setId(R.id.orderStatus_StockName);
		stockNameView.setLayoutParams( lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , Math.round(zeroSize)  , (float) 2  ) );		
		stockNameView.setGravity(Gravity.CENTER_VERTICAL);
		stockNameView.setSingleLine();
		stockNameView.setSelected(true);
		stockNameView.setHorizontallyScrolling(true);
		stockNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		stockNameView.setTextColor(resources.getColor(R.color.record_font_color));
		
		stockll.addView(stockCodeView);
		stockll.addView(stockNameView);

		
		// Buy Sell lbl
		LinearLayout bsll = new LinearLayout (context, null);
		bsll.setLayoutParams( lp = new LinearLayout.LayoutParams(Math.round(zeroSize) , LinearLayout.LayoutParams.FILL_PARENT  , (float) 1.0 ) );
		bsll.setGravity(Gravity.LEFT);
		bsll.setPadding(Math.round(record_paddingDpi),0, 0, 0 );
		bsll.setOrientation(LinearLayout.VERTICAL);
		
		//Buy/Sell
		TextView BorSView;
		BorSView = new TextView(context, null);
		// The displayed text comes from sideText, while the colour below is decided by the numeric
		// side.
		BorSView.setText(muo.sideText);
		BorSView.setId(R.id.orderStatus_Buy);
		BorSView.setLayoutParams( lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , Math.round(zeroSize)  , (float) 1 ) );		
		BorSView.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
		
		// Exactly 1 is green; every other value, 0 and negatives included, is red.
		if(muo.side == 1)
			BorSView.setTextColor(resources.getColor(R.color.green));
		else
			BorSView.setTextColor(resources.getColor(R.color.red));
			
		// Qty label
		TextView QtyView = new TextView(context, null);
		
		// Lower half of this stack, level with the order quantity in the lower half of the next
		// column.
		QtyView.setText(activity.getString(R.string.qty_zh) );
		QtyView.setLayoutParams( lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , Math.round(zeroSize)  , (float) 1 ) );		
		QtyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		QtyView.setTextColor(resources.getColor(R.color.record_font_color));
		
		
		bsll.addView(BorSView);
		bsll.addView(QtyView);
		
		
		// Price + Qty
		LinearLayout priceAndQtyll = new LinearLayout (context, null);
		priceAndQtyll.setLayoutParams( lp = new LinearLayout.LayoutParams(Math.round(zeroSize) , LinearLayout.LayoutParams.FILL_PARENT  , (float) 2.0 ) );
		priceAndQtyll.setGravity(Gravity.LEFT);
		priceAndQtyll.setPadding(0,0, 0, 0 );
		priceAndQtyll.setOrientation(LinearLayout.VERTICAL);
		
		//Price
		TextView priceView ;
		priceView = new TextView(context, null);
		priceView.setText(muo.price);
		priceView.setId(R.id.orderStatus_Order_Price);
		priceView.setLayoutParams( lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,  Math.round(zeroSize), (float) 1 ) );		
		priceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		priceView.setTextColor(resources.getColor(R.color.record_font_color));
		// Qty View
		TextView orderQtyView;
		orderQtyView = new TextView(context, null);
		orderQtyView.setText(muo.orderQty);
		orderQtyView.setId(R.id.orderStatus_Order_Qty);
		orderQtyView.setLayoutParams( lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,  Math.round(zeroSize)  , (float) 1 ) );		
		orderQtyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		orderQtyView.setTextColor(resources.getColor(R.color.record_font_color));
		
		priceAndQtyll.addView(priceView);
		priceAndQtyll.addView(orderQtyView);
	
		// Done Qty
		TextView doneQtyView = new TextView(context, null);
		
		doneQtyView.setText( muo.doneQty );
		doneQtyView.setId(R.id.order_done_qty);
		
		// Full row height, weight 2, centred both ways, unlike the stacked columns.
		doneQtyView.setLayoutParams( lp = new LinearLayout.LayoutParams( Math.round(zeroSize) , LinearLayout.LayoutParams.FILL_PARENT   , (float) 2 ) );		
		
		doneQtyView.setGravity(Gravity.CENTER);
		doneQtyView.setTextColor(resources.getColor(R.color.record_font_color));
		
		
		TextView statusView = new TextView(context, null);
		if( "ZH".equals(AppGlobals.AppState.versionCode)) {
			statusView.setText(muo.statusText);
		}
		else {
			statusView.setText(muo.statusText);
		}
		statusView.setId(R.id.orderStatus_Status);
        // Fixed at 12 sp; the other columns use the default text size.
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		statusView.setLayoutParams( lp = new LinearLayout.LayoutParams( Math.round(zeroSize) , LinearLayout.LayoutParams.FILL_PARENT   , (float) 1.4 ) );		
		statusView.setGravity(Gravity.CENTER_VERTICAL |Gravity.CENTER_HORIZONTAL );
		statusView.setTextColor(resources.getColor(R.color.record_font_color));
		
		// Arrow
		ImageView imgArrowView;		
		
		imgArrowView = new ImageView( context, null);
		
		// Weight 0.2 of 8.6 leaves the arrow about 2% of the width, with the drawable stretched as
		// its background.
		imgArrowView.setLayoutParams(lp = new LinearLayout.LayoutParams(Math.round(zeroSize)  , LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.2));
		
		imgArrowView.setBackgroundResource(R.drawable.arrow);
		
		
		LinearLayout childll;
		// The cast needs the child view in child_item to be a LinearLayout for the weighted params
		// to apply.
		childll = (LinearLayout) ll.findViewById(R.id.child);
		
		childll.setGravity( Gravity.CENTER_VERTICAL );
		
		// Final copy for capture by the anonymous listener.
		final OrderStatusItem o = muo ;
		childll.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
		
				Bundle b = new Bundle();
				
				// The order is sent as a Parcelable under ORDERSTATUSOBJECT; nothing on it is
				// changed before it is sent.
				b.putParcelable("ORDERSTATUSOBJECT", o);		
				
				Intent intent ;
				
				// AE mode opens the AE variant of the detail screen
				if( data.aeMode )
					intent = new Intent(activity.getParent(), OrderStatusAEDetailHKStockWithCCOrdersActivity.class);
				else
					intent = new Intent(activity.getParent(), OrderStatusDetailHKStockWithCCOrdersActivity.class);
			
				
				intent.putExtras(b);
				// Throws ClassCastException unless the activity's grandparent is a
				// TabGroupActivity.
				TabGroupActivity parent = (TabGroupActivity) activity.getParent().getParent();
				
	
				parent.launchTab(AppConstants.ScreenNames.orderDetails, intent);
				
			}
			
		});
		
	
		
		 
		
		// The order of these adds is the column order shown in the row.
		childll.addView( tview  );
		childll.addView(stockll);
		childll.addView(bsll);
		childll.addView(priceAndQtyll);
		childll.addView(doneQtyView);
		childll.addView(statusView);
		childll.addView(imgArrowView);
		
		
		//Setting Background
		childll.setBackgroundResource(R.drawable.record_bg);
		
		return ll;
	}
	
	@Override
	public OrderStatusItem getChild(int groupPosition, int childPosition) {
		// Name by position, then that name's list; a name with no list gives null, and the get
		// call throws.
		ArrayList chList = (ArrayList) this.childrenByGroup.get( this.groupKeys.get(groupPosition) );
		return (OrderStatusItem) chList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Position within the group only, so ids repeat across groups.
		return childPosition;
	}

	

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		return buildChildView(convertView, getChild(groupPosition, childPosition));
	}

	public int getChildrenCount(int groupPosition) {
		ArrayList chList = (ArrayList) this.childrenByGroup.get( this.groupKeys.get(groupPosition) );
		return chList.size();
	}

	public String getGroup(int groupPosition) {
		// A position label such as group-0, not the group name shown in the header.
		return "group-" + groupPosition;
	}

	public int getGroupCount() {
		// Count comes from the table, while titles and lookups index groupNames: with 3 table
		// entries and 2 names, getChildrenCount for group 2 calls groupKeys.get(2) and throws.
		return this.childrenByGroup.size() ;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		long group_id = this.getGroupId(groupPosition);
		
		View ll = inflater.inflate(R.layout.group_item, null);
		TextView titleView = (TextView) ll.findViewById(R.id.exchange);
		
		// Guards only the title; a position past the names keeps the layout's default text, though
		// child lookups there still throw.
		if(groupKeys.size() > groupPosition)
			titleView.setText( (CharSequence) this.groupKeys.get(groupPosition));
		
		return ll;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions that shift with new data, so they are reported as unstable.
		return false;
	}
	
}
