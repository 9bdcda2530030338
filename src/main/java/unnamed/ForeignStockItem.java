package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A foreign stock as the foreign stock services return it. Passed between screens as the "STOCKOBJECT" extra.
 */
public class ForeignStockItem implements Parcelable {
    public String stockCode;
    public String stockName;
    public String market;
    public String exchange;
    public String feedPath;
    public String symbol;
    public boolean tradable;
    public String sourceKey;
    public String marketCode;
    public String currency;
    public String board;
    public String companyCode;
    public String alternateCode;
    public String code;
    public String sector;
    public String listingStatus;
    public boolean isTradable;
    public boolean isEnabled;
    public String name;
    public String lastPrice;
    public String previousPrice;
    public boolean restricted;
    public String feedCode;
    public String price;
    public String quoteCode;
    public boolean preMarketEnabled;
    public String closePrice;
    public String lotSize;
    public String remark;
    public boolean requiresFeed;
    public String status;

    public ForeignStockItem() {
    }

    protected ForeignStockItem(Parcel in) {
        stockCode = in.readString();
        stockName = in.readString();
        market = in.readString();
        exchange = in.readString();
        feedPath = in.readString();
        symbol = in.readString();
        tradable = in.readInt() != 0;
        sourceKey = in.readString();
        marketCode = in.readString();
        currency = in.readString();
        board = in.readString();
        companyCode = in.readString();
        alternateCode = in.readString();
        code = in.readString();
        sector = in.readString();
        listingStatus = in.readString();
        isTradable = in.readInt() != 0;
        isEnabled = in.readInt() != 0;
        name = in.readString();
        lastPrice = in.readString();
        previousPrice = in.readString();
        restricted = in.readInt() != 0;
        feedCode = in.readString();
        price = in.readString();
        quoteCode = in.readString();
        preMarketEnabled = in.readInt() != 0;
        closePrice = in.readString();
        lotSize = in.readString();
        remark = in.readString();
        requiresFeed = in.readInt() != 0;
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeString(market);
        dest.writeString(exchange);
        dest.writeString(feedPath);
        dest.writeString(symbol);
        dest.writeInt(tradable ? 1 : 0);
        dest.writeString(sourceKey);
        dest.writeString(marketCode);
        dest.writeString(currency);
        dest.writeString(board);
        dest.writeString(companyCode);
        dest.writeString(alternateCode);
        dest.writeString(code);
        dest.writeString(sector);
        dest.writeString(listingStatus);
        dest.writeInt(isTradable ? 1 : 0);
        dest.writeInt(isEnabled ? 1 : 0);
        dest.writeString(name);
        dest.writeString(lastPrice);
        dest.writeString(previousPrice);
        dest.writeInt(restricted ? 1 : 0);
        dest.writeString(feedCode);
        dest.writeString(price);
        dest.writeString(quoteCode);
        dest.writeInt(preMarketEnabled ? 1 : 0);
        dest.writeString(closePrice);
        dest.writeString(lotSize);
        dest.writeString(remark);
        dest.writeInt(requiresFeed ? 1 : 0);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForeignStockItem> CREATOR = new Creator<ForeignStockItem>() {
        @Override
        public ForeignStockItem createFromParcel(Parcel in) {
            return new ForeignStockItem(in);
        }

        @Override
        public ForeignStockItem[] newArray(int size) {
            return new ForeignStockItem[size];
        }
    };
}
