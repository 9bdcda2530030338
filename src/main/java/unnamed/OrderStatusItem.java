package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An HK stock order as the order status services return it. Passed to the detail screen as the "ORDERSTATUSOBJECT" extra.
 */
public class OrderStatusItem implements Parcelable {
    public String orderId;
    public String stockCode;
    public String price;
    public String outstandingQty;
    public String lotSize;
    public String orderType;
    public String status;
    public String statusText;
    public String avgPrice;
    public String quantity;
    public String updateTime;
    public String stockName;
    public String refNo;
    public int side;
    public String message;
    public String submittedQty;
    public String executedQty;
    public String submitTime;
    public String orderNo;
    public String buyCurcode;
    public String orderXorder;
    public String orderPrice;
    public String orderQty;
    public String orderTime;
    public String orderExchange;
    public String remark;
    public String exchangeOrderId;
    public boolean exchangeInfo;
    public String name;
    public String statusCode;
    public String remainingQty;
    public String value;
    public String memo;
    public boolean enabled;
    public String rawCode;
    public String extraInfo;
    public String parentRefNo;
    public String dateTime;
    public String orderSeq;
    public String productCode;
    public String fullProductCode;
    public String productName;
    public String lastUpdateTime;
    public boolean selectable;
    public String channel;
    public String validDate;
    public String parentOrderNo;
    public String rawStockCode;
    public String averagePrice;
    public String amount;
    public String expiryDate;
    public String market;
    public boolean isValid;
    public String priceText;
    public String executedTime;
    public String accountType;
    public String gtcValidDate;
    public String orderQuantity;
    public boolean canTrade;
    public String settleCurrency;
    public String sideText;
    public String qty;
    public String doneQty;
    public boolean showDetail;
    public String parentRef;
    public String submittedTime;
    public boolean actionable;
    public boolean isHkStock;
    public boolean openedFromList;
    public String recordType;
    public String executedPrice;

    public OrderStatusItem() {
    }

    protected OrderStatusItem(Parcel in) {
        orderId = in.readString();
        stockCode = in.readString();
        price = in.readString();
        outstandingQty = in.readString();
        lotSize = in.readString();
        orderType = in.readString();
        status = in.readString();
        statusText = in.readString();
        avgPrice = in.readString();
        quantity = in.readString();
        updateTime = in.readString();
        stockName = in.readString();
        refNo = in.readString();
        side = in.readInt();
        message = in.readString();
        submittedQty = in.readString();
        executedQty = in.readString();
        submitTime = in.readString();
        orderNo = in.readString();
        buyCurcode = in.readString();
        orderXorder = in.readString();
        orderPrice = in.readString();
        orderQty = in.readString();
        orderTime = in.readString();
        orderExchange = in.readString();
        remark = in.readString();
        exchangeOrderId = in.readString();
        exchangeInfo = in.readInt() != 0;
        name = in.readString();
        statusCode = in.readString();
        remainingQty = in.readString();
        value = in.readString();
        memo = in.readString();
        enabled = in.readInt() != 0;
        rawCode = in.readString();
        extraInfo = in.readString();
        parentRefNo = in.readString();
        dateTime = in.readString();
        orderSeq = in.readString();
        productCode = in.readString();
        fullProductCode = in.readString();
        productName = in.readString();
        lastUpdateTime = in.readString();
        selectable = in.readInt() != 0;
        channel = in.readString();
        validDate = in.readString();
        parentOrderNo = in.readString();
        rawStockCode = in.readString();
        averagePrice = in.readString();
        amount = in.readString();
        expiryDate = in.readString();
        market = in.readString();
        isValid = in.readInt() != 0;
        priceText = in.readString();
        executedTime = in.readString();
        accountType = in.readString();
        gtcValidDate = in.readString();
        orderQuantity = in.readString();
        canTrade = in.readInt() != 0;
        settleCurrency = in.readString();
        sideText = in.readString();
        qty = in.readString();
        doneQty = in.readString();
        showDetail = in.readInt() != 0;
        parentRef = in.readString();
        submittedTime = in.readString();
        actionable = in.readInt() != 0;
        isHkStock = in.readInt() != 0;
        openedFromList = in.readInt() != 0;
        recordType = in.readString();
        executedPrice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(stockCode);
        dest.writeString(price);
        dest.writeString(outstandingQty);
        dest.writeString(lotSize);
        dest.writeString(orderType);
        dest.writeString(status);
        dest.writeString(statusText);
        dest.writeString(avgPrice);
        dest.writeString(quantity);
        dest.writeString(updateTime);
        dest.writeString(stockName);
        dest.writeString(refNo);
        dest.writeInt(side);
        dest.writeString(message);
        dest.writeString(submittedQty);
        dest.writeString(executedQty);
        dest.writeString(submitTime);
        dest.writeString(orderNo);
        dest.writeString(buyCurcode);
        dest.writeString(orderXorder);
        dest.writeString(orderPrice);
        dest.writeString(orderQty);
        dest.writeString(orderTime);
        dest.writeString(orderExchange);
        dest.writeString(remark);
        dest.writeString(exchangeOrderId);
        dest.writeInt(exchangeInfo ? 1 : 0);
        dest.writeString(name);
        dest.writeString(statusCode);
        dest.writeString(remainingQty);
        dest.writeString(value);
        dest.writeString(memo);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(rawCode);
        dest.writeString(extraInfo);
        dest.writeString(parentRefNo);
        dest.writeString(dateTime);
        dest.writeString(orderSeq);
        dest.writeString(productCode);
        dest.writeString(fullProductCode);
        dest.writeString(productName);
        dest.writeString(lastUpdateTime);
        dest.writeInt(selectable ? 1 : 0);
        dest.writeString(channel);
        dest.writeString(validDate);
        dest.writeString(parentOrderNo);
        dest.writeString(rawStockCode);
        dest.writeString(averagePrice);
        dest.writeString(amount);
        dest.writeString(expiryDate);
        dest.writeString(market);
        dest.writeInt(isValid ? 1 : 0);
        dest.writeString(priceText);
        dest.writeString(executedTime);
        dest.writeString(accountType);
        dest.writeString(gtcValidDate);
        dest.writeString(orderQuantity);
        dest.writeInt(canTrade ? 1 : 0);
        dest.writeString(settleCurrency);
        dest.writeString(sideText);
        dest.writeString(qty);
        dest.writeString(doneQty);
        dest.writeInt(showDetail ? 1 : 0);
        dest.writeString(parentRef);
        dest.writeString(submittedTime);
        dest.writeInt(actionable ? 1 : 0);
        dest.writeInt(isHkStock ? 1 : 0);
        dest.writeInt(openedFromList ? 1 : 0);
        dest.writeString(recordType);
        dest.writeString(executedPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderStatusItem> CREATOR = new Creator<OrderStatusItem>() {
        @Override
        public OrderStatusItem createFromParcel(Parcel in) {
            return new OrderStatusItem(in);
        }

        @Override
        public OrderStatusItem[] newArray(int size) {
            return new OrderStatusItem[size];
        }
    };
}
