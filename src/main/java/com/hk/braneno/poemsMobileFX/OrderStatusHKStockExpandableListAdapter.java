/*
 * Shows Hong Kong stock order-status records in an ExpandableListView. Each group key in groupList
 * indexes a list of orders in the orderGroup Hashtable, and each order becomes one child row. The
 * data references come from the grouping object passed to the constructor or to UpdateOrderGroup.
 * createRowView builds every row in code inside child_item's R.id.child layout using weighted
 * columns. A tap parcels the order and, depending on the grouping object's IsAE flag, opens one of
 * two detail screens through the TabGroupActivity two levels above the host activity.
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

import com.hk.braneno.poemsMobileFX.Common.Constant;
import com.hk.braneno.poemsMobileFX.Common.HKStock_OrderStatusBaseObject;
import com.hk.braneno.poemsMobileFX.Common.OrderStatusHKStockGroupingObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class OrderStatusHKStockExpandableListAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {

    private ArrayList<String> groupList = new ArrayList<>();
    private LayoutInflater vi;
    private static final int GROUP_ITEM_RESOURCE = R.layout.group_item;
    private static final int CHILD_ITEM_RESOURCE = R.layout.child_item;
    public String[] check_string_array;
    public static Boolean[] checked = new Boolean[1];
    public Activity activity;
    public Context context;
    /**
     * Every key in groupList must be present here: group p reads orderGroup.get(groupList.get(p)).
     */
    Hashtable<String, ArrayList<HKStock_OrderStatusBaseObject>> orderGroup ;
    OrderStatusHKStockGroupingObject orderGroupingObj;
    /**
     * Only the references are replaced, so notifyDataSetChanged must follow for the list to
     * redraw. Click listeners read orderGroupingObj when tapped, so existing rows use the new
     * IsAE.
     */
    public void UpdateOrderGroup(OrderStatusHKStockGroupingObject groupingOrder){
        orderGroupingObj = groupingOrder;
        orderGroup= groupingOrder.orderGroup;
        groupList = groupingOrder.groupList;
    }


    public OrderStatusHKStockExpandableListAdapter(Context context, Activity activity, OrderStatusHKStockGroupingObject groupingOrder)
    {
        orderGroupingObj = groupingOrder;
        orderGroupingObj.IsAE = groupingOrder.IsAE;
        orderGroup= groupingOrder.orderGroup;
        groupList = groupingOrder.groupList;
        this.context = context;
        this.activity = activity;
        // The inflater is fetched from the activity and serves both group and child rows.
        vi =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public HKStock_OrderStatusBaseObject getChild(int groupPosition, int childPosition) {
        HKStock_OrderStatusBaseObject order;
        // For example, with groupList ["X","Y"], positions (0, 3) resolve to element 3 of the list
        // stored under "X".
        order = orderGroup.get(groupList.get(groupPosition)).get(childPosition);
        return order;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This throws NullPointerException when the group key has no entry in orderGroup.
        return orderGroup.get(groupList.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        // Gives a label built from the position, such as "group-0", not the key that getGroupView
        // shows.
        return "group-" + groupPosition;
    }

    @Override
    public int getGroupCount() {

        // The group count comes from orderGroup, but titles and children index groupList, so both
        // must list the same number of groups.
        return orderGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and false tells the list not to treat them as surviving data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        long id = getGroupId(groupPosition);
        View v = convertView;
        // Every call inflates a new group row; convertView is not reused.
        v = vi.inflate(GROUP_ITEM_RESOURCE, null);
        TextView textView = (TextView) v.findViewById(R.id.exchange);
        // If groupList is shorter than orderGroup, an extra group keeps the layout's own text
        // instead of throwing. getChild and getChildrenCount still index groupList directly.
        if(groupList.size() > groupPosition)
            textView.setText(groupList.get(groupPosition));
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // createRowView ignores the recycled view and builds a new row on each call.
        return createRowView(convertView,getChild(groupPosition,childPosition));
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    public View getOrderFromList(
            int groupPosition,
            int childPosition)
    {
        return null;

    }

    private View createRowView(View convertView, final HKStock_OrderStatusBaseObject row) {
        Resources resources = activity.getResources();
        // 0dp is 0px at every density, so columns get width 0 and share space only through their
        // weights.
        float imageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
        // Left padding of 5dp; at density 3.0 this is 15px.
        float imageHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        float bid=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());

        LinearLayout.LayoutParams linear_params;

        View View;
        View = vi.inflate(R.layout.child_item, null);

        TextView refNo = new TextView(this.context, null);
        refNo.setText(row.Ref_No);
        refNo.setId(R.id.orderStatus_refNo);
        linear_params = new LinearLayout.LayoutParams(Math.round(imageWidth), ViewGroup.LayoutParams.MATCH_PARENT);
        refNo.setLayoutParams(linear_params);
        refNo.setGravity(Gravity.CENTER_VERTICAL);
        // View is the local variable, but INVISIBLE is static, so the constant is read. The
        // zero-width, unweighted column keeps Ref_No under its id while taking no space.
        refNo.setVisibility(View.INVISIBLE);
        refNo.setTextColor(resources.getColor(R.color.record_font_color));

        LinearLayout stockCodeNameLeftLayout = new LinearLayout(this.context, null);
        // Row weights total 8.6 (2 + 1 + 2 + 2 + 1.4 + 0.2). This column takes 2/8.6, about 23%.
        linear_params = new LinearLayout.LayoutParams(Math.round(imageWidth), ViewGroup.LayoutParams.MATCH_PARENT, 2f);
        stockCodeNameLeftLayout.setLayoutParams(linear_params);
        stockCodeNameLeftLayout.setGravity(Gravity.LEFT);
        stockCodeNameLeftLayout.setPadding(Math.round(imageHeight), 0, 0, 0);
        stockCodeNameLeftLayout.setOrientation(LinearLayout.VERTICAL);

        TextView stockCode = new TextView(this.context, null); // code
        stockCode.setText(row.StockCode);
        stockCode.setPadding(Math.round(imageHeight), 0, 0, 0);
        stockCode.setId(R.id.orderStatus_StockCode);
        // Height 0 with weight 2, equal to stockName's, so each line gets half the column height.
        linear_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(imageWidth), 2f);
        stockCode.setLayoutParams(linear_params);
        stockCode.setGravity(Gravity.CENTER_VERTICAL);
        stockCode.setSingleLine();
        // Marquee scrolling runs only on a selected single-line view.
        stockCode.setSelected(true);
        stockCode.setHorizontallyScrolling(true);
        stockCode.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        stockCode.setTextColor(resources.getColor(R.color.record_font_color));

        TextView stockName = new TextView(this.context, null);
        // Shows "Ref:" followed by Ref_No, for example "Ref:88", even though the id says stock
        // name.
        stockName.setText("Ref:"+row.Ref_No);
        stockName.setPadding(Math.round(imageHeight), 0, 0, 0);
        stockName.setId(R.id.orderStatus_StockName);
        linear_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(imageWidth), 2f);
        stockName.setLayoutParams(linear_params);
        stockName.setGravity(Gravity.CENTER_VERTICAL);
        stockName.setSingleLine();
        stockName.setSelected(true);
        stockName.setHorizontallyScrolling(true);
        stockName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        stockName.setTextColor(resources.getColor(R.color.record_font_color));

        stockCodeNameLeftLayout.addView(stockCode);
        stockCodeNameLeftLayout.addView(stockName);

        LinearLayout stockCodeNameRightLayout = new LinearLayout(this.context, null);
        linear_params = new LinearLayout.LayoutParams(Math.round(imageWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        stockCodeNameRightLayout.setLayoutParams(linear_params);
        stockCodeNameRightLayout.setGravity(Gravity.LEFT);
        stockCodeNameRightLayout.setPadding(Math.round(imageHeight), 0, 0, 0);
        stockCodeNameRightLayout.setOrientation(LinearLayout.VERTICAL);

        TextView Buy = new TextView(this.context, null);
        Buy.setText(row.BuySymbol);
        Buy.setId(R.id.orderStatus_Buy);
        linear_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(imageWidth), 1f);
        Buy.setLayoutParams(linear_params);
        Buy.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // Only Buy equal to 1 is green. Zero or any other value colours the symbol red.
        if (row.Buy == 1)
        {
            Buy.setTextColor(resources.getColor(R.color.green));
        }
        else
        {
            Buy.setTextColor(resources.getColor(R.color.red));
        }

        TextView qty = new TextView(this.context, null);
        // The same fixed label appears under the symbol in every row.
        qty.setText(activity.getString(R.string.qty_zh));
        qty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(imageWidth), 1f));
        qty.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
        qty.setTextColor(resources.getColor(R.color.record_font_color));

        stockCodeNameRightLayout.addView(Buy);
        stockCodeNameRightLayout.addView(qty);
        LinearLayout orderQtyLayout = new LinearLayout(this.context, null);
        linear_params = new LinearLayout.LayoutParams(Math.round(imageWidth), ViewGroup.LayoutParams.MATCH_PARENT, 2f);
        orderQtyLayout.setLayoutParams(linear_params);
        orderQtyLayout.setGravity(Gravity.LEFT);
        orderQtyLayout.setPadding(0, 0, 0, 0);
        orderQtyLayout.setOrientation(LinearLayout.VERTICAL);

        TextView orderPrice = new TextView(this.context, null);
        // Order_Price and Oustanding_Qty stack in one column of weight 2, each line taking half
        // the height.
        orderPrice.setText(row.Order_Price);
        orderPrice.setId(R.id.orderStatus_Order_Price);
        linear_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(imageWidth), 1f);
        orderPrice.setLayoutParams(linear_params);
        orderPrice.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
        orderPrice.setTextColor(resources.getColor(R.color.record_font_color));

        TextView orderQty = new TextView(this.context, null);
        orderQty.setText(row.Oustanding_Qty);
        orderQty.setId(R.id.orderStatus_Order_Qty);
        linear_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(imageWidth), 1f);
        orderQty.setLayoutParams(linear_params);
        orderQty.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        orderQty.setTextColor(resources.getColor(R.color.record_font_color));

        orderQtyLayout.addView(orderPrice);
        orderQtyLayout.addView(orderQty);

        TextView doneQty = new TextView(this.context, null);
        // Done_Qty fills a centred column of weight 2.
        doneQty.setText(row.Done_Qty);
        doneQty.setId(R.id.order_done_qty);
        linear_params = new LinearLayout.LayoutParams(Math.round(imageWidth), ViewGroup.LayoutParams.MATCH_PARENT, 2f);
        doneQty.setLayoutParams(linear_params);
        doneQty.setGravity(Gravity.CENTER);
        doneQty.setTextColor(resources.getColor(R.color.record_font_color));

        TextView status = new TextView(this.context, null);
        if (Settings.UserInfo.Language.equals("ZH")){
            status.setText(row.LongStatus);
        }else{
            status.setText(row.LongStatus);
        }
        status.setId(R.id.orderStatus_Status);
        // Status uses 12sp text and weight 1.4, about 16% of the row.
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        linear_params = new LinearLayout.LayoutParams(Math.round(imageWidth), ViewGroup.LayoutParams.MATCH_PARENT , 1.4f);
        status.setLayoutParams(linear_params);
        status.setGravity(Gravity.CENTER);
        status.setTextColor(resources.getColor(R.color.record_font_color));

        ImageView next = new ImageView(this.context,null);
        // Weight 0.2 gives the arrow about 2.3% of the width, with height set by the drawable.
        linear_params = new LinearLayout.LayoutParams(Math.round(imageWidth), ViewGroup.LayoutParams.WRAP_CONTENT , 0.2f);
        next.setLayoutParams(linear_params);
        next.setBackgroundResource(R.drawable.arrow);



        // child_item must provide a LinearLayout with id child. The columns are added after
        // whatever it already contains.
        LinearLayout childRow = (LinearLayout) View.findViewById(R.id.child);
        childRow.setGravity(Gravity.CENTER_VERTICAL);

        childRow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The order is parcelled as it is; unlike other detail paths, nothing is
                        // copied into it first.
                        bundle.putParcelable("ORDERSTATUSOBJECT",row);
                        Intent toBuyStock;
                        // IsAE is read when the row is tapped and picks the AE detail screen;
                        // otherwise the regular detail screen opens.
                        if(orderGroupingObj.IsAE){
                            toBuyStock = new Intent(activity.getParent(),
                                    OrderStatusAEDetailHKStockWithCCOrdersActivity.class );
                        }
                        else {
                            toBuyStock = new Intent(activity.getParent(),
                                    OrderStatusDetailHKStockWithCCOrdersActivity.class );
                        }

                        toBuyStock .putExtras(bundle);


                        // The host activity's parent must itself have a TabGroupActivity parent,
                        // or the cast or the nested getParent call fails.
                        TabGroupActivity parentActivity= (TabGroupActivity)activity.getParent().getParent();
                        parentActivity.startChildActivity(Constant.Page.OrderStatusDetail,
                                toBuyStock );

                    }
                }
        );


        // Columns appear left to right in this addView order.
        childRow.addView(refNo);
        childRow.addView(stockCodeNameLeftLayout);
        childRow.addView(stockCodeNameRightLayout);
        childRow.addView(orderQtyLayout);
        childRow.addView(doneQty);
        childRow.addView(status);
        childRow.addView(next);
        childRow.setBackgroundResource(R.drawable.record_bg);

        // The caller receives the inflated root containing childRow.
        return View;
    }



}
