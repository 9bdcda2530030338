package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A price alert set on a stock.
 */
public class PriceAlert implements Parcelable {
    public String entryDate;
    public String productGroup;
    public String contractText;
    public String triggerPrice;
    public String alertPrice;
    public String triggerDirection;
    public String pressRelease;
    public String headline;
    public String validity;
    public String contractCode;
    public String refNo;
    public String stockCode;
    public String englishName;
    public String localName;
    public boolean pending;
    public String compare;
    public String targetPrice;
    public String email;
    public String lastUpdate;
    public String chineseName;
    public String compareCondition;
    public boolean refreshed;
    public String stockNameChinese;
    public String stockNameEnglish;
    public String compareText;
    public boolean fromPriceAlert;

    public PriceAlert() {
    }

    protected PriceAlert(Parcel in) {
        entryDate = in.readString();
        productGroup = in.readString();
        contractText = in.readString();
        triggerPrice = in.readString();
        alertPrice = in.readString();
        triggerDirection = in.readString();
        pressRelease = in.readString();
        headline = in.readString();
        validity = in.readString();
        contractCode = in.readString();
        refNo = in.readString();
        stockCode = in.readString();
        englishName = in.readString();
        localName = in.readString();
        pending = in.readInt() != 0;
        compare = in.readString();
        targetPrice = in.readString();
        email = in.readString();
        lastUpdate = in.readString();
        chineseName = in.readString();
        compareCondition = in.readString();
        refreshed = in.readInt() != 0;
        stockNameChinese = in.readString();
        stockNameEnglish = in.readString();
        compareText = in.readString();
        fromPriceAlert = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entryDate);
        dest.writeString(productGroup);
        dest.writeString(contractText);
        dest.writeString(triggerPrice);
        dest.writeString(alertPrice);
        dest.writeString(triggerDirection);
        dest.writeString(pressRelease);
        dest.writeString(headline);
        dest.writeString(validity);
        dest.writeString(contractCode);
        dest.writeString(refNo);
        dest.writeString(stockCode);
        dest.writeString(englishName);
        dest.writeString(localName);
        dest.writeInt(pending ? 1 : 0);
        dest.writeString(compare);
        dest.writeString(targetPrice);
        dest.writeString(email);
        dest.writeString(lastUpdate);
        dest.writeString(chineseName);
        dest.writeString(compareCondition);
        dest.writeInt(refreshed ? 1 : 0);
        dest.writeString(stockNameChinese);
        dest.writeString(stockNameEnglish);
        dest.writeString(compareText);
        dest.writeInt(fromPriceAlert ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PriceAlert> CREATOR = new Creator<PriceAlert>() {
        @Override
        public PriceAlert createFromParcel(Parcel in) {
            return new PriceAlert(in);
        }

        @Override
        public PriceAlert[] newArray(int size) {
            return new PriceAlert[size];
        }
    };
}
