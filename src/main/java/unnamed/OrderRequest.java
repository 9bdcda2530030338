package unnamed;

/**
 * An order to submit, as the trade screens fill it and the order web services send it.
 */
public class OrderRequest {
    public int orderType;
    public int buySell;
    public String price;
    public String quantity;
    public String companyCode;
    public int buy;
    public String orderPrice;
    public String orderQty;
    public String marketType;
    public String market;
    public String settleCurrency;
    public String contract;
    public String fxOrderType;
    public String triggerSide;
    public String gtc;
    public PaddedCode expiry;
    public String exchange;
    public String delta;
    public String uniqueKey;
    public boolean ahft;
    public String markup;
    public String qty;
    public String openClose;
    public String coverPut;
    public String currency;
    public int side;
    public String priceFlag;
    public String stockCode;
    public String gtdDate;
    public String symbol;
    public String limitPrice;
    public int validity;
    public String optionType;
    public String code;
    public int orderFlag;
    public String contractType;
    public int requestType;
    public String optionKey;
    public int optionSide;
    public String reference;
    public String contractCode;
    public boolean tPlusOne;
    public String productType;
    public String callPutFuture;
    public int action;
    public int openCloseCode;
    public String accountNo;
    public String productId;
}
