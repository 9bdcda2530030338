/*
 * Holds one instrument's quote, trading and connection fields as strings, apart from isTradable
 * and Buy. The constructor sets the code, name and company fields to empty strings, Change and
 * LotSize to "0" and Buy to 1, so those never start null while the price fields do. Parcelling
 * writes one joined string only.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class StockObject implements Parcelable{
	public String Price;
	public String Close;
	public String Change;      
	public String Open;        
	public String High;        
	public String Low;         
	public String AskPrice;    
	public String BidPrice;    
	public String TotalTurnOver;
	public String SharesTraded;	
	public String High52;      
	public String Low52;       
	public String CurrencyCode;
	public String LastPrice;	
	public String LotSize;
	public String StrikePrice;
	public String Premium;
	public String PreviousClose;
	public String Stock_Code = "";
	public String CompanyCode = "";
	public String Stock_Name = "";
	public String Stock_EngName = "";
	public String SellableQty;
	public String CreditPoints;
	public boolean isTradable;
	public int Buy = 1;
	public String PMPServerIP;
	public String PMPServiceName;
	public String PMPKey;
	public String SlingShotServerIP;
	public String SlingShotServiceName;
	public String SlingShotKey;
	public String Market = "";
	public String Exchange;
	public String EarnValue;
	public String Dividend;
	
	public String Underlying_StockCode;
	public String MaturityDate;
	public String Underlying_StockName;
	
	public StockObject()
	{
		Stock_Code = "";
		CompanyCode = "";
		Stock_Name = "";
		Change = "0"; 
		LotSize = "0";
		Buy = 1;
		Stock_EngName = "";
	};
	
	// Parcelling part
    public int describeContents(){
        return 0;
    }
 

    public void writeToParcel(Parcel out, int flags) {
        // Joins three fields with hyphens, e.g. code "A1", name "Foo" and a null Price give
        // "A1-Foo-null".
        out.writeString(Stock_Code + "-" + Stock_Name + "-" + Price);
    }

}
