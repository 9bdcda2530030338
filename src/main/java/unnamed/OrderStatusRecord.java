package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stock option order as the order status services return it.
 */
public class OrderStatusRecord implements Parcelable {
    public String transactionTime;
    public int buySell;
    public String bsStatus;
    public String contractCode;
    public String amendedPrice;
    public String amendedQty;
    public String cancelledQty;
    public String ordPrice;
    public String ordStatus;
    public String ordStatusString;
    public String platform;
    public PaddedCode tradeContractCode;
    public String contractType;
    public String strikePrice;
    public String contractId;
    public String fileTime1;
    public String quantity;
    public String change;
    public String percentChange;
    public String totalBuyVolume;
    public String totalSellVolume;
    public boolean lockFilterAmount;
    public String optionsValue;
    public String optionsType;
    public String refNo;
    public String contract;
    public String side;
    public String orderPrice;
    public String orderQty;
    public String status;
    public boolean isPending;
    public String statusText;
    public String orderRef;
    public String parentRef;
    public String statusCode;
    public String doneQty;
    public String donePrice;
    public String doneTime;
    public String message;
    public String submitPrice;
    public String submitQty;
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
        transactionTime = in.readString();
        buySell = in.readInt();
        bsStatus = in.readString();
        contractCode = in.readString();
        amendedPrice = in.readString();
        amendedQty = in.readString();
        cancelledQty = in.readString();
        ordPrice = in.readString();
        ordStatus = in.readString();
        ordStatusString = in.readString();
        platform = in.readString();
        tradeContractCode = (PaddedCode) in.readValue(getClass().getClassLoader());
        contractType = in.readString();
        strikePrice = in.readString();
        contractId = in.readString();
        fileTime1 = in.readString();
        quantity = in.readString();
        change = in.readString();
        percentChange = in.readString();
        totalBuyVolume = in.readString();
        totalSellVolume = in.readString();
        lockFilterAmount = in.readInt() != 0;
        optionsValue = in.readString();
        optionsType = in.readString();
        refNo = in.readString();
        contract = in.readString();
        side = in.readString();
        orderPrice = in.readString();
        orderQty = in.readString();
        status = in.readString();
        isPending = in.readInt() != 0;
        statusText = in.readString();
        orderRef = in.readString();
        parentRef = in.readString();
        statusCode = in.readString();
        doneQty = in.readString();
        donePrice = in.readString();
        doneTime = in.readString();
        message = in.readString();
        submitPrice = in.readString();
        submitQty = in.readString();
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
        dest.writeString(transactionTime);
        dest.writeInt(buySell);
        dest.writeString(bsStatus);
        dest.writeString(contractCode);
        dest.writeString(amendedPrice);
        dest.writeString(amendedQty);
        dest.writeString(cancelledQty);
        dest.writeString(ordPrice);
        dest.writeString(ordStatus);
        dest.writeString(ordStatusString);
        dest.writeString(platform);
        dest.writeValue(tradeContractCode);
        dest.writeString(contractType);
        dest.writeString(strikePrice);
        dest.writeString(contractId);
        dest.writeString(fileTime1);
        dest.writeString(quantity);
        dest.writeString(change);
        dest.writeString(percentChange);
        dest.writeString(totalBuyVolume);
        dest.writeString(totalSellVolume);
        dest.writeInt(lockFilterAmount ? 1 : 0);
        dest.writeString(optionsValue);
        dest.writeString(optionsType);
        dest.writeString(refNo);
        dest.writeString(contract);
        dest.writeString(side);
        dest.writeString(orderPrice);
        dest.writeString(orderQty);
        dest.writeString(status);
        dest.writeInt(isPending ? 1 : 0);
        dest.writeString(statusText);
        dest.writeString(orderRef);
        dest.writeString(parentRef);
        dest.writeString(statusCode);
        dest.writeString(doneQty);
        dest.writeString(donePrice);
        dest.writeString(doneTime);
        dest.writeString(message);
        dest.writeString(submitPrice);
        dest.writeString(submitQty);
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
