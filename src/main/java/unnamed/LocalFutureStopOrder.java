package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local futures stop order as RecoverStopOrders_AHFT_Apps returns it (WebServiceActivity
 * GetLocalFutureStopOrder). Passed to StopOrderDetailsActivity as the "ORDERSTATUSOBJECT" extra and
 * sent back whole by WithdrawMonitorStopOrder_AHFT.
 */
public class LocalFutureStopOrder implements Parcelable {
    public String orderNo;
    public String contract;
    public String orderQty;
    public String compareOperator;
    public String compareField;
    public String orderPrice;
    public String status;
    public String orderTime;
    public String orderContract;
    /** 1 is a buy order, any other value a sell order. */
    public int buySellFlag;
    public String orderType;
    public String stopPrice;
    /** The order was placed for the after-hours session (sent as "512"). */
    public boolean ahft;

    public LocalFutureStopOrder() {
    }

    protected LocalFutureStopOrder(Parcel in) {
        orderNo = in.readString();
        contract = in.readString();
        orderQty = in.readString();
        compareOperator = in.readString();
        compareField = in.readString();
        orderPrice = in.readString();
        status = in.readString();
        orderTime = in.readString();
        orderContract = in.readString();
        buySellFlag = in.readInt();
        orderType = in.readString();
        stopPrice = in.readString();
        ahft = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(contract);
        dest.writeString(orderQty);
        dest.writeString(compareOperator);
        dest.writeString(compareField);
        dest.writeString(orderPrice);
        dest.writeString(status);
        dest.writeString(orderTime);
        dest.writeString(orderContract);
        dest.writeInt(buySellFlag);
        dest.writeString(orderType);
        dest.writeString(stopPrice);
        dest.writeInt(ahft ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalFutureStopOrder> CREATOR = new Creator<LocalFutureStopOrder>() {
        @Override
        public LocalFutureStopOrder createFromParcel(Parcel in) {
            return new LocalFutureStopOrder(in);
        }

        @Override
        public LocalFutureStopOrder[] newArray(int size) {
            return new LocalFutureStopOrder[size];
        }
    };
}
