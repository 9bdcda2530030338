/*
 * Turns the delimited open-position text from the server into OpenPositionRow objects. Rows are
 * separated by "~%~" and fields by "~:~": contract, then buy, sell and net quantity, then average
 * buy and sell prices. The two prices are reformatted to at most six decimals.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class OpenPositionObject {
    private ArrayList<OpenPositionRow> OpenPositionList ;

    public OpenPositionObject(String s, Context context)
    {
        OpenPositionList=new ArrayList<OpenPositionRow>();
        // These three values mean there are no positions, so the list stays empty.
        if(s.equals("")||s.equals("anyType{}")||s.equals("-1"))
        { return;}


        String[] StrArray=s.split("~%~");
        OpenPositionRow opr;
        NumberFormat Nf = new DecimalFormat("#.######");
        Double temp;
        for(String strarry:StrArray)
        {
            opr=new OpenPositionRow();
            String[] Strarray=strarry.split("~:~");
            opr.Contract = Strarray[0];
            opr.BuyQty= Strarray[1];
            opr.SellQty= Strarray[2];
            opr.NetQty= Strarray[3];
            // For example, "20000.50" becomes "20000.5". A non-numeric price throws
            // NumberFormatException out of the constructor.
            temp=Double.valueOf(Strarray[4]);
            opr.AveBuy= Nf.format(temp);
            temp= Double.valueOf(Strarray[5]);
            opr.AveSell=Nf.format(temp);
            OpenPositionList.add(opr);
        }
    }

    public ArrayList<OpenPositionRow> getOpenPositionList()
    {
        return OpenPositionList;
    }

}
