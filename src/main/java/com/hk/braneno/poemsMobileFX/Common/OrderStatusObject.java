/*
 * Parses the order-status text from the server into display rows for the account of the current
 * tab. Entries are split on "~%~" and fields on "~:~", and entries whose account field differs
 * from the account chosen by Settings.UserInfo.CurrentTab are dropped. The constructor fills
 * AscOrderList in server order and DescOrderList in the reverse order. UpdateOrderStatusObject
 * appends later changes only to DescOrderList, through addNewOrder, and marks them isChanged.
 * Codes for side, status, order type and expiry are turned into localized strings from the
 * Context.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;
import android.util.Log;

import com.hk.braneno.poemsMobileFX.R;
import com.hk.braneno.poemsMobileFX.Settings;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

public class OrderStatusObject {
    public ArrayList<OrderStatusRow> DescOrderList;
    public ArrayList<OrderStatusRow> AscOrderList;

    public OrderStatusObject(String s, Context context) {
        DescOrderList = new ArrayList<OrderStatusRow>();
        AscOrderList = new ArrayList<OrderStatusRow>();

        // null, empty, "anyType{}" and "-1" all mean there are no orders, so both lists stay
        // empty.
        if (s == null || s.equals("") || s.equals("anyType{}") || s.equals("-1")) {
            return;
        }

        // The FX tab compares entries against XAcct_no, and every other tab against BAcct_no.
        String accNo;
        if (Settings.UserInfo.CurrentTab.equals("FX")) {
            accNo = Settings.UserInfo.XAcct_no;
        } else {
            accNo = Settings.UserInfo.BAcct_no;
        }
        Log.d("Order status acc", accNo);

        String[] StrArray = s.split("~%~");
        NumberFormat Nf = new DecimalFormat("#.######");
       // Counts down from the entry count, and only kept entries take a number. With three entries
       // all kept, they get 2, 1 and 0, so sorting by descOrder reverses server order.
       int order=StrArray.length;
        for (String strarry : StrArray) {
            // Each entry needs at least 30 fields, because index 29 is read below, and a shorter
            // entry throws out of the constructor. Fields read: 1 reference, 2 account, 3
            // contract, 4 submitted, 5 order type, 7 side, 8 order price, 9 quantity, 21 executed
            // price, 23 status code, 26 expiry type, 29 executed time.
            String[] Strarray = strarry.split("~:~");
            if(!accNo.equals(Strarray[2])) //only same account no shall be displayed
                continue;

            OrderStatusRow osr = new OrderStatusRow();
            osr.descOrder=--order;//reverse the order
            osr.Ref_No = Strarray[1];
            osr.Contract = Strarray[3];
            // Quantities are shortened with integer division: 2500000 shows "2M", 1500 shows "1K"
            // and 999 stays "999". A quantity that is not an integer throws.
            if (Integer.valueOf(Strarray[9]) >= 1000000) {
                osr.Order_Qty = String.valueOf(Integer.valueOf(Strarray[9]) / 1000000) + "M";
            } else if (Integer.valueOf(Strarray[9]) >= 1000) {
                osr.Order_Qty = String.valueOf(Integer.valueOf(Strarray[9]) / 1000) + "K";
            } else {
                osr.Order_Qty = Strarray[9];
            }
            // "#.######" drops trailing zeros and keeps at most six decimals, so "12.5000" becomes
            // "12.5".
            osr.Order_Price = Nf.format(Double.valueOf(Strarray[8]));
            // An unknown status code leaves the status empty.
            if (Strarray[23].equals("OP")) {
                osr.Status = context.getString(R.string.status_op_zh);
            } else if (String.valueOf(Strarray[23]).equals("OS")) {
                osr.Status = context.getString(R.string.status_os_zh);
            } else if (String.valueOf(Strarray[23]).equals("PA")) {
                osr.Status = context.getString(R.string.status_pa_zh);
            } else if (String.valueOf(Strarray[23]).equals("WD")) {
                osr.Status = context.getString(R.string.status_wd_zh);
            } else if (String.valueOf(Strarray[23]).equals("RJ")) {
                osr.Status = context.getString(R.string.status_rj_zh);
            } else if (String.valueOf(Strarray[23]).equals("DN")) {
                osr.Status = context.getString(R.string.status_dn_zh);
            } else {
                osr.Status = "";
            }

            osr.Summitted = Strarray[4];
            osr.ExecutedTime = Strarray[29];
            osr.Executed_Price = Nf.format(Double.valueOf(Strarray[21]));
            osr.Order_Price = Nf.format(Double.valueOf(Strarray[8]));
            // Side "1" is a bid, and any other value is an ask.
            osr.Buy = (Strarray[7].equals("1")) ? context.getString(R.string.status_bid_zh) : context.getString(R.string.status_ask_zh);

            switch (Integer.valueOf(Strarray[5])) {
                case 0:
                    osr.Type = context.getString(R.string.type_market_zh);
                    // Market orders show "-" in place of a price.
                    osr.Order_Price = "-";
                    break;
                case 1:
                    osr.Type = context.getString(R.string.type_limit_zh);
                    break;
                case 2:
                    osr.Type = context.getString(R.string.type_stop_zh);
                    break;
                default:
                    osr.Type = "";
                    break;
            }
            switch (Integer.valueOf(Strarray[26])) {
                case 0:
                    osr.Expiry_Type = context.getString(R.string.expiry_day_zh);
                    break;
                case 1:
                    osr.Expiry_Type = context.getString(R.string.expiry_gtc_zh);
                    break;
                default:
                    osr.Expiry_Type = "";
                    break;
            }
            AscOrderList.add(osr);
        }

        // The clone is shallow, so both lists share the same row objects, and a change to a row
        // shows in both lists.
        DescOrderList = (ArrayList<OrderStatusRow>) AscOrderList.clone();
        // Sorts by descOrder in ascending order, which is the reverse of server order.
        Collections.sort(DescOrderList);

    }

    /**
     * Applies an update message to DescOrderList only. Entries for the current account are
     * appended from the last entry back to the first, so the last entry in the message is added
     * first. Any exception is printed and stops processing, and rows already added stay in the
     * list.
     */
    public void UpdateOrderStatusObject(String s,Context context)
    {
        try {
            if ((s == null) || s.equals("") || s.equals("-1")) {
                return; //no need to process
            }

            //reset
            if(s.equals("anyType{}")) {
                // Clears the list. The lone "anyType{}" entry then has no account field, so
                // reading index 2 below throws, and the catch ends the call with the list empty.
                DescOrderList.clear();
            }

            String[] Strlist = s.split("~%~");
            NumberFormat Nf = new DecimalFormat("#.######");

            String accNo="";
            if (Settings.UserInfo.CurrentTab.equals("FX")) {
                accNo = Settings.UserInfo.XAcct_no;
            } else {
                accNo = Settings.UserInfo.BAcct_no;
            }

            String[] lastOrderArr;
            //TODO need to change/filter by Acct Type
            for (int i=Strlist.length-1;i>=0;i--) {
                lastOrderArr = Strlist[i].split("~:~");
                if(!accNo.equals(lastOrderArr[2])) //only same account no shall be displayed
                    continue;
                addNewOrder(context,lastOrderArr);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a row the same way the constructor does, but flags it isChanged and leaves descOrder
     * at 0.
     */
    private void addNewOrder(Context context, String[] Strarray) {

        NumberFormat Nf = new DecimalFormat("#.######");
        OrderStatusRow osr = new OrderStatusRow();
        osr.isChanged = true;
        osr.Ref_No = Strarray[1];
        osr.Contract = Strarray[3];

        if (Integer.valueOf(Strarray[9]) >= 1000000) {
            osr.Order_Qty = String.valueOf(Integer.valueOf(Strarray[9]) / 1000000) + "M";
        } else if (Integer.valueOf(Strarray[9]) >= 1000) {
            osr.Order_Qty = String.valueOf(Integer.valueOf(Strarray[9]) / 1000) + "K";
        } else {
            osr.Order_Qty = Strarray[9];
        }

        osr.Status = (Strarray[23].equals("OP")) ? context.getString(R.string.status_op_zh) :
                (String.valueOf(Strarray[23]).equals("OS")) ? context.getString(R.string.status_os_zh) :
                        (String.valueOf(Strarray[23]).equals("PA")) ? context.getString(R.string.status_pa_zh) :
                                (String.valueOf(Strarray[23]).equals("WD")) ? context.getString(R.string.status_wd_zh) :
                                        (String.valueOf(Strarray[23]).equals("RJ")) ? context.getString(R.string.status_rj_zh) :
                                                (String.valueOf(Strarray[23]).equals("DN")) ? context.getString(R.string.status_dn_zh) : "";

        osr.Summitted = Strarray[4];
        osr.ExecutedTime = Strarray[29];
        osr.Executed_Price = Nf.format(Double.valueOf(Strarray[21]));
        osr.Buy = (Strarray[7].equals("1")) ? context.getString(R.string.status_bid_zh) : context.getString(R.string.status_ask_zh);

        // The price is formatted first, then replaced by "-" for market orders before it is
        // stored.
        String tOrderPrice = "";
        tOrderPrice = Nf.format(Double.valueOf(Strarray[8]));

        switch (Integer.valueOf(Strarray[5])) {
            case 0:
                osr.Type = context.getString(R.string.type_market_zh);
                tOrderPrice = "-";
                break;
            case 1:
                osr.Type = context.getString(R.string.type_limit_zh);
                break;
            case 2:
                osr.Type = context.getString(R.string.type_stop_zh);
                break;
            default:
                osr.Type = "";
                break;
        }
        osr.Order_Price = tOrderPrice;

        switch (Integer.valueOf(Strarray[26])) {
            case 0:
                osr.Expiry_Type = context.getString(R.string.expiry_day_zh);
                break;
            case 1:
                osr.Expiry_Type = context.getString(R.string.expiry_gtc_zh);
                break;
            default:
                osr.Expiry_Type = "";
                break;
        }


        DescOrderList.add(osr);
    }
}
