package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A price alert set on a stock.
 */
public class PriceAlert implements Parcelable {
    public String productGroup;
    public String contractText;
    public String pressRelease;
    public String validity;
    public String refNo;
    public String stockCode;
    public boolean pending;
    public String compare;
    public String targetPrice;
    public String email;
    public String lastUpdate;
    public boolean refreshed;
    public boolean fromPriceAlert;

    public PriceAlert() {
    }

    protected PriceAlert(Parcel in) {
        productGroup = in.readString();
        contractText = in.readString();
        pressRelease = in.readString();
        validity = in.readString();
        refNo = in.readString();
        stockCode = in.readString();
        pending = in.readInt() != 0;
        compare = in.readString();
        targetPrice = in.readString();
        email = in.readString();
        lastUpdate = in.readString();
        refreshed = in.readInt() != 0;
        fromPriceAlert = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productGroup);
        dest.writeString(contractText);
        dest.writeString(pressRelease);
        dest.writeString(validity);
        dest.writeString(refNo);
        dest.writeString(stockCode);
        dest.writeInt(pending ? 1 : 0);
        dest.writeString(compare);
        dest.writeString(targetPrice);
        dest.writeString(email);
        dest.writeString(lastUpdate);
        dest.writeInt(refreshed ? 1 : 0);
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
