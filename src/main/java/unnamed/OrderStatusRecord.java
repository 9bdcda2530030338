package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stock option order as the order status services return it.
 */
public class OrderStatusRecord implements Parcelable {
    public int buySell;
    public String contractCode;
    public String strikePrice;
    public String percentChange;
    public String totalBuyVolume;
    public String totalSellVolume;
    public String side;
    public String orderPrice;
    public String orderQty;
    public String status;
    public boolean isPending;
    public String orderRef;
    public String parentRef;
    public String statusCode;
    public String doneQty;
    public String donePrice;
    public String doneTime;
    public String message;
    public String submitTime;
    public boolean editable;
    public String outstandingQty;
    public String referencePrice;
    public boolean pending;
    public PaddedCode expiry;
    public String callPut;
    public String openClose;
    public String orderType;
    public String inputter;
    public String filledQty;
    public boolean fromOutstanding;

    public OrderStatusRecord() {
    }

    protected OrderStatusRecord(Parcel in) {
        buySell = in.readInt();
        contractCode = in.readString();
        strikePrice = in.readString();
        percentChange = in.readString();
        totalBuyVolume = in.readString();
        totalSellVolume = in.readString();
        side = in.readString();
        orderPrice = in.readString();
        orderQty = in.readString();
        status = in.readString();
        isPending = in.readInt() != 0;
        orderRef = in.readString();
        parentRef = in.readString();
        statusCode = in.readString();
        doneQty = in.readString();
        donePrice = in.readString();
        doneTime = in.readString();
        message = in.readString();
        submitTime = in.readString();
        editable = in.readInt() != 0;
        outstandingQty = in.readString();
        referencePrice = in.readString();
        pending = in.readInt() != 0;
        expiry = (PaddedCode) in.readValue(getClass().getClassLoader());
        callPut = in.readString();
        openClose = in.readString();
        orderType = in.readString();
        inputter = in.readString();
        filledQty = in.readString();
        fromOutstanding = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(buySell);
        dest.writeString(contractCode);
        dest.writeString(strikePrice);
        dest.writeString(percentChange);
        dest.writeString(totalBuyVolume);
        dest.writeString(totalSellVolume);
        dest.writeString(side);
        dest.writeString(orderPrice);
        dest.writeString(orderQty);
        dest.writeString(status);
        dest.writeInt(isPending ? 1 : 0);
        dest.writeString(orderRef);
        dest.writeString(parentRef);
        dest.writeString(statusCode);
        dest.writeString(doneQty);
        dest.writeString(donePrice);
        dest.writeString(doneTime);
        dest.writeString(message);
        dest.writeString(submitTime);
        dest.writeInt(editable ? 1 : 0);
        dest.writeString(outstandingQty);
        dest.writeString(referencePrice);
        dest.writeInt(pending ? 1 : 0);
        dest.writeValue(expiry);
        dest.writeString(callPut);
        dest.writeString(openClose);
        dest.writeString(orderType);
        dest.writeString(inputter);
        dest.writeString(filledQty);
        dest.writeInt(fromOutstanding ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderStatusRecord> CREATOR = new Creator<OrderStatusRecord>() {
        @Override
        public OrderStatusRecord createFromParcel(Parcel in) {
            return new OrderStatusRecord(in);
        }

        @Override
        public OrderStatusRecord[] newArray(int size) {
            return new OrderStatusRecord[size];
        }
    };
}
