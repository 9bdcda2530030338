package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An HK or China Connect stock as the stock web services return it and the trade, quote and order screens show it. Passed between screens as the "STOCKOBJECT" extra.
 */
public class StockInfo implements Parcelable {
    public String code;
    public int type;
    public String feedCode;
    public int side;
    public String price;
    public String market;
    public String symbol = "";
    public String openPrice;
    public String previousClose;
    public String highPrice;
    public String lowPrice;
    public String change;
    public String nameCN;
    public String nameEN;
    public int source;
    public String stockType;
    public String lotSize;
    public String currency;
    public int tradeType;
    public String name;
    public String baseValue;
    public String stockName;
    public String feederCode;
    public int entryMode;
    public String points;
    public String lastDone;
    public String askPrice;
    public String bidPrice;
    public String closePrice;
    public String turnover;
    public String shares;
    public String spreadType;
    public String board;
    public String fullCode;
    public String underlyingCode;
    public String underlyingName;
    public String maturity;
    public String strike;
    public String high52;
    public String low52;
    public String askQty;
    public String bidQty;
    public String stockId = "";
    public String percentNumerator;
    public String ratioDivisor;
    public String productId;
    public String indexCode;

    public StockInfo() {
    }

    protected StockInfo(Parcel in) {
        code = in.readString();
        type = in.readInt();
        feedCode = in.readString();
        side = in.readInt();
        price = in.readString();
        market = in.readString();
        symbol = in.readString();
        openPrice = in.readString();
        previousClose = in.readString();
        highPrice = in.readString();
        lowPrice = in.readString();
        change = in.readString();
        nameCN = in.readString();
        nameEN = in.readString();
        source = in.readInt();
        stockType = in.readString();
        lotSize = in.readString();
        currency = in.readString();
        tradeType = in.readInt();
        name = in.readString();
        baseValue = in.readString();
        stockName = in.readString();
        feederCode = in.readString();
        entryMode = in.readInt();
        points = in.readString();
        lastDone = in.readString();
        askPrice = in.readString();
        bidPrice = in.readString();
        closePrice = in.readString();
        turnover = in.readString();
        shares = in.readString();
        spreadType = in.readString();
        board = in.readString();
        fullCode = in.readString();
        underlyingCode = in.readString();
        underlyingName = in.readString();
        maturity = in.readString();
        strike = in.readString();
        high52 = in.readString();
        low52 = in.readString();
        askQty = in.readString();
        bidQty = in.readString();
        stockId = in.readString();
        percentNumerator = in.readString();
        ratioDivisor = in.readString();
        productId = in.readString();
        indexCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(type);
        dest.writeString(feedCode);
        dest.writeInt(side);
        dest.writeString(price);
        dest.writeString(market);
        dest.writeString(symbol);
        dest.writeString(openPrice);
        dest.writeString(previousClose);
        dest.writeString(highPrice);
        dest.writeString(lowPrice);
        dest.writeString(change);
        dest.writeString(nameCN);
        dest.writeString(nameEN);
        dest.writeInt(source);
        dest.writeString(stockType);
        dest.writeString(lotSize);
        dest.writeString(currency);
        dest.writeInt(tradeType);
        dest.writeString(name);
        dest.writeString(baseValue);
        dest.writeString(stockName);
        dest.writeString(feederCode);
        dest.writeInt(entryMode);
        dest.writeString(points);
        dest.writeString(lastDone);
        dest.writeString(askPrice);
        dest.writeString(bidPrice);
        dest.writeString(closePrice);
        dest.writeString(turnover);
        dest.writeString(shares);
        dest.writeString(spreadType);
        dest.writeString(board);
        dest.writeString(fullCode);
        dest.writeString(underlyingCode);
        dest.writeString(underlyingName);
        dest.writeString(maturity);
        dest.writeString(strike);
        dest.writeString(high52);
        dest.writeString(low52);
        dest.writeString(askQty);
        dest.writeString(bidQty);
        dest.writeString(stockId);
        dest.writeString(percentNumerator);
        dest.writeString(ratioDivisor);
        dest.writeString(productId);
        dest.writeString(indexCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StockInfo> CREATOR = new Creator<StockInfo>() {
        @Override
        public StockInfo createFromParcel(Parcel in) {
            return new StockInfo(in);
        }

        @Override
        public StockInfo[] newArray(int size) {
            return new StockInfo[size];
        }
    };
}
