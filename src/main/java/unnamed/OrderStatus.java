package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A futures or foreign futures order as the order status services return it. Passed to the detail screen as the "ORDERSTATUSOBJECT" extra.
 */
public class OrderStatus implements Parcelable {
    public String contractCode;
    public String statusType;
    public String orderRef;
    public String statusCode;
    public String statusText;
    public String message;
    public String submitPrice;
    public String submitQty;
    public String submitTime;
    public String doneQty;
    public String donePrice;
    public String doneTime;
    public String callPut;
    public boolean cancellable;
    public boolean isOutstanding;
    public boolean session;
    public PaddedCode expiry;
    public int buySell;
    public String orderType;
    public String inputter;
    public String outstandingQty;
    public String refNo;
    public boolean active;
    public String orderNo;
    public int action;
    public String stopPrice;
    public String executedPrice;
    public String time;
    public boolean actionAllowed;
    public String orderId;
    public String stockCode;
    public String symbol;
    public int sideCode;
    public String side;
    public String price;
    public String amount;
    public String quantity;
    public String filledQty;
    public String remainingQty;
    public String orderDate;
    public String account;
    public String validity;
    public String avgPrice;
    public String rejectReason;
    public String remarks;
    public boolean isCancellable;
    public String stopLossSpread;
    public String contract;
    public String orderPrice;
    public String unfilledQty;
    public String orderQty;
    public String status;
    public boolean pending;
    public boolean marked;
    public boolean expanded;
    public boolean viewed;
    public boolean flagged;
    public boolean fromOutstanding;

    public OrderStatus() {
    }

    protected OrderStatus(Parcel in) {
        contractCode = in.readString();
        statusType = in.readString();
        orderRef = in.readString();
        statusCode = in.readString();
        statusText = in.readString();
        message = in.readString();
        submitPrice = in.readString();
        submitQty = in.readString();
        submitTime = in.readString();
        doneQty = in.readString();
        donePrice = in.readString();
        doneTime = in.readString();
        callPut = in.readString();
        cancellable = in.readInt() != 0;
        isOutstanding = in.readInt() != 0;
        session = in.readInt() != 0;
        expiry = (PaddedCode) in.readValue(getClass().getClassLoader());
        buySell = in.readInt();
        orderType = in.readString();
        inputter = in.readString();
        outstandingQty = in.readString();
        refNo = in.readString();
        active = in.readInt() != 0;
        orderNo = in.readString();
        action = in.readInt();
        stopPrice = in.readString();
        executedPrice = in.readString();
        time = in.readString();
        actionAllowed = in.readInt() != 0;
        orderId = in.readString();
        stockCode = in.readString();
        symbol = in.readString();
        sideCode = in.readInt();
        side = in.readString();
        price = in.readString();
        amount = in.readString();
        quantity = in.readString();
        filledQty = in.readString();
        remainingQty = in.readString();
        orderDate = in.readString();
        account = in.readString();
        validity = in.readString();
        avgPrice = in.readString();
        rejectReason = in.readString();
        remarks = in.readString();
        isCancellable = in.readInt() != 0;
        stopLossSpread = in.readString();
        contract = in.readString();
        orderPrice = in.readString();
        unfilledQty = in.readString();
        orderQty = in.readString();
        status = in.readString();
        pending = in.readInt() != 0;
        marked = in.readInt() != 0;
        expanded = in.readInt() != 0;
        viewed = in.readInt() != 0;
        flagged = in.readInt() != 0;
        fromOutstanding = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contractCode);
        dest.writeString(statusType);
        dest.writeString(orderRef);
        dest.writeString(statusCode);
        dest.writeString(statusText);
        dest.writeString(message);
        dest.writeString(submitPrice);
        dest.writeString(submitQty);
        dest.writeString(submitTime);
        dest.writeString(doneQty);
        dest.writeString(donePrice);
        dest.writeString(doneTime);
        dest.writeString(callPut);
        dest.writeInt(cancellable ? 1 : 0);
        dest.writeInt(isOutstanding ? 1 : 0);
        dest.writeInt(session ? 1 : 0);
        dest.writeValue(expiry);
        dest.writeInt(buySell);
        dest.writeString(orderType);
        dest.writeString(inputter);
        dest.writeString(outstandingQty);
        dest.writeString(refNo);
        dest.writeInt(active ? 1 : 0);
        dest.writeString(orderNo);
        dest.writeInt(action);
        dest.writeString(stopPrice);
        dest.writeString(executedPrice);
        dest.writeString(time);
        dest.writeInt(actionAllowed ? 1 : 0);
        dest.writeString(orderId);
        dest.writeString(stockCode);
        dest.writeString(symbol);
        dest.writeInt(sideCode);
        dest.writeString(side);
        dest.writeString(price);
        dest.writeString(amount);
        dest.writeString(quantity);
        dest.writeString(filledQty);
        dest.writeString(remainingQty);
        dest.writeString(orderDate);
        dest.writeString(account);
        dest.writeString(validity);
        dest.writeString(avgPrice);
        dest.writeString(rejectReason);
        dest.writeString(remarks);
        dest.writeInt(isCancellable ? 1 : 0);
        dest.writeString(stopLossSpread);
        dest.writeString(contract);
        dest.writeString(orderPrice);
        dest.writeString(unfilledQty);
        dest.writeString(orderQty);
        dest.writeString(status);
        dest.writeInt(pending ? 1 : 0);
        dest.writeInt(marked ? 1 : 0);
        dest.writeInt(expanded ? 1 : 0);
        dest.writeInt(viewed ? 1 : 0);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(fromOutstanding ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderStatus> CREATOR = new Creator<OrderStatus>() {
        @Override
        public OrderStatus createFromParcel(Parcel in) {
            return new OrderStatus(in);
        }

        @Override
        public OrderStatus[] newArray(int size) {
            return new OrderStatus[size];
        }
    };
}
