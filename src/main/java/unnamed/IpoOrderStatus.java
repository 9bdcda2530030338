package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An IPO subscription (offer or application) as the IPO services return it.
 */
public class IpoOrderStatus implements Parcelable {
    public String stockCode;
    public String stockName;
    public String lotSize;
    public String expiry;
    public String orderPrice;
    public String marginType;
    public String orderAmount;
    public String handlingFee;
    public String otherFee;
    public String statusText;
    public String statusCode;
    public String chineseName;
    public String price;
    public String quantity;
    public String interestDay;
    public String ipoReqAmount;
    public String marginRate;
    public String adminFee;
    public String status;
    public String cancelFlag;
    public boolean withdrawDisabled;
    public String stockNameEn;
    public String orderDate;
    public String listingDate;
    public String refundDate;
    public String allotmentDate;
    public String appliedAmount;
    public String refundAmount;
    public String feeRate;
    public String totalAmount;
    public boolean isRefundable;
    public String orderNo;
    public String depositAmount;
    public String code;
    public String name;
    public String nameEn;
    public String nameZh;
    public String market;
    public String closeDate;
    public String remark;
    public String startDate;
    public String endDate;
    public String subscriptionNo;
    public String subscriptionStart;
    public String subscriptionEnd;
    public String displayName;
    public String englishName;
    public String localName;
    public String referenceNo;
    public String orderType;
    public String allottedAmount;
    public boolean enabled;
    public String allottedQty;
    public String interestDays;
    public String handlingFeeText;
    public String companyIntro;
    public String marginTypeCode;
    public Integer minQuantity;
    public String promotionDesc;

    public IpoOrderStatus() {
    }

    protected IpoOrderStatus(Parcel in) {
        stockCode = in.readString();
        stockName = in.readString();
        lotSize = in.readString();
        expiry = in.readString();
        orderPrice = in.readString();
        marginType = in.readString();
        orderAmount = in.readString();
        handlingFee = in.readString();
        otherFee = in.readString();
        statusText = in.readString();
        statusCode = in.readString();
        chineseName = in.readString();
        price = in.readString();
        quantity = in.readString();
        interestDay = in.readString();
        ipoReqAmount = in.readString();
        marginRate = in.readString();
        adminFee = in.readString();
        status = in.readString();
        cancelFlag = in.readString();
        withdrawDisabled = in.readInt() != 0;
        stockNameEn = in.readString();
        orderDate = in.readString();
        listingDate = in.readString();
        refundDate = in.readString();
        allotmentDate = in.readString();
        appliedAmount = in.readString();
        refundAmount = in.readString();
        feeRate = in.readString();
        totalAmount = in.readString();
        isRefundable = in.readInt() != 0;
        orderNo = in.readString();
        depositAmount = in.readString();
        code = in.readString();
        name = in.readString();
        nameEn = in.readString();
        nameZh = in.readString();
        market = in.readString();
        closeDate = in.readString();
        remark = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        subscriptionNo = in.readString();
        subscriptionStart = in.readString();
        subscriptionEnd = in.readString();
        displayName = in.readString();
        englishName = in.readString();
        localName = in.readString();
        referenceNo = in.readString();
        orderType = in.readString();
        allottedAmount = in.readString();
        enabled = in.readInt() != 0;
        allottedQty = in.readString();
        interestDays = in.readString();
        handlingFeeText = in.readString();
        companyIntro = in.readString();
        marginTypeCode = in.readString();
        minQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        promotionDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeString(lotSize);
        dest.writeString(expiry);
        dest.writeString(orderPrice);
        dest.writeString(marginType);
        dest.writeString(orderAmount);
        dest.writeString(handlingFee);
        dest.writeString(otherFee);
        dest.writeString(statusText);
        dest.writeString(statusCode);
        dest.writeString(chineseName);
        dest.writeString(price);
        dest.writeString(quantity);
        dest.writeString(interestDay);
        dest.writeString(ipoReqAmount);
        dest.writeString(marginRate);
        dest.writeString(adminFee);
        dest.writeString(status);
        dest.writeString(cancelFlag);
        dest.writeInt(withdrawDisabled ? 1 : 0);
        dest.writeString(stockNameEn);
        dest.writeString(orderDate);
        dest.writeString(listingDate);
        dest.writeString(refundDate);
        dest.writeString(allotmentDate);
        dest.writeString(appliedAmount);
        dest.writeString(refundAmount);
        dest.writeString(feeRate);
        dest.writeString(totalAmount);
        dest.writeInt(isRefundable ? 1 : 0);
        dest.writeString(orderNo);
        dest.writeString(depositAmount);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(nameEn);
        dest.writeString(nameZh);
        dest.writeString(market);
        dest.writeString(closeDate);
        dest.writeString(remark);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(subscriptionNo);
        dest.writeString(subscriptionStart);
        dest.writeString(subscriptionEnd);
        dest.writeString(displayName);
        dest.writeString(englishName);
        dest.writeString(localName);
        dest.writeString(referenceNo);
        dest.writeString(orderType);
        dest.writeString(allottedAmount);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(allottedQty);
        dest.writeString(interestDays);
        dest.writeString(handlingFeeText);
        dest.writeString(companyIntro);
        dest.writeString(marginTypeCode);
        dest.writeValue(minQuantity);
        dest.writeString(promotionDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IpoOrderStatus> CREATOR = new Creator<IpoOrderStatus>() {
        @Override
        public IpoOrderStatus createFromParcel(Parcel in) {
            return new IpoOrderStatus(in);
        }

        @Override
        public IpoOrderStatus[] newArray(int size) {
            return new IpoOrderStatus[size];
        }
    };
}
