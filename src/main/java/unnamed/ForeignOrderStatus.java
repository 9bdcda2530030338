package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A foreign stock order as the order status services return it.
 */
public class ForeignOrderStatus implements Parcelable {
    public String accountCode;
    public String statusCode;
    public String rejectReason;
    public String quantity;
    public String side;
    public int sideCode;
    public String orderType;
    public String price;
    public String remainingQty;
    public String time;
    public String unfilledQty;
    public String validity;
    public String groupKey;
    public String stockCode;
    public String expiry;
    public String exchange;
    public String orderDate;
    public String originalOrderNo;
    public String orderQty;
    public String statusRemark;
    public String averageOrderPrice;
    public String remark;
    public boolean isActiveOrder;
    public String refNo;
    public String statusText;
    public String statusDetail;
    public String statusExtra;
    public String message;
    public String stockName;
    public String marketCode;
    public int action;
    public String currency;
    public String settleCurrency;
    public String executedPrice;
    public String submitTime;
    public String executeTime;
    public boolean isActionable;
    public String doneQty;
    public String status;
    public String groupName;
    public String orderPrice;
    public boolean isToday;

    public ForeignOrderStatus() {
    }

    protected ForeignOrderStatus(Parcel in) {
        accountCode = in.readString();
        statusCode = in.readString();
        rejectReason = in.readString();
        quantity = in.readString();
        side = in.readString();
        sideCode = in.readInt();
        orderType = in.readString();
        price = in.readString();
        remainingQty = in.readString();
        time = in.readString();
        unfilledQty = in.readString();
        validity = in.readString();
        groupKey = in.readString();
        stockCode = in.readString();
        expiry = in.readString();
        exchange = in.readString();
        orderDate = in.readString();
        originalOrderNo = in.readString();
        orderQty = in.readString();
        statusRemark = in.readString();
        averageOrderPrice = in.readString();
        remark = in.readString();
        isActiveOrder = in.readInt() != 0;
        refNo = in.readString();
        statusText = in.readString();
        statusDetail = in.readString();
        statusExtra = in.readString();
        message = in.readString();
        stockName = in.readString();
        marketCode = in.readString();
        action = in.readInt();
        currency = in.readString();
        settleCurrency = in.readString();
        executedPrice = in.readString();
        submitTime = in.readString();
        executeTime = in.readString();
        isActionable = in.readInt() != 0;
        doneQty = in.readString();
        status = in.readString();
        groupName = in.readString();
        orderPrice = in.readString();
        isToday = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountCode);
        dest.writeString(statusCode);
        dest.writeString(rejectReason);
        dest.writeString(quantity);
        dest.writeString(side);
        dest.writeInt(sideCode);
        dest.writeString(orderType);
        dest.writeString(price);
        dest.writeString(remainingQty);
        dest.writeString(time);
        dest.writeString(unfilledQty);
        dest.writeString(validity);
        dest.writeString(groupKey);
        dest.writeString(stockCode);
        dest.writeString(expiry);
        dest.writeString(exchange);
        dest.writeString(orderDate);
        dest.writeString(originalOrderNo);
        dest.writeString(orderQty);
        dest.writeString(statusRemark);
        dest.writeString(averageOrderPrice);
        dest.writeString(remark);
        dest.writeInt(isActiveOrder ? 1 : 0);
        dest.writeString(refNo);
        dest.writeString(statusText);
        dest.writeString(statusDetail);
        dest.writeString(statusExtra);
        dest.writeString(message);
        dest.writeString(stockName);
        dest.writeString(marketCode);
        dest.writeInt(action);
        dest.writeString(currency);
        dest.writeString(settleCurrency);
        dest.writeString(executedPrice);
        dest.writeString(submitTime);
        dest.writeString(executeTime);
        dest.writeInt(isActionable ? 1 : 0);
        dest.writeString(doneQty);
        dest.writeString(status);
        dest.writeString(groupName);
        dest.writeString(orderPrice);
        dest.writeInt(isToday ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForeignOrderStatus> CREATOR = new Creator<ForeignOrderStatus>() {
        @Override
        public ForeignOrderStatus createFromParcel(Parcel in) {
            return new ForeignOrderStatus(in);
        }

        @Override
        public ForeignOrderStatus[] newArray(int size) {
            return new ForeignOrderStatus[size];
        }
    };
}
