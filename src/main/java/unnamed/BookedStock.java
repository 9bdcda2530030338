package unnamed;

/**
 * One booked (borrowed) stock of the account as the sbl-position and sbl-return calls of the
 * lending API return it: booked, sold-short and bought-back quantities, fees and last price.
 */
public class BookedStock {
    private int bookedQuantity;
    private String acCode;
    private int consignMlf;
    private double consignPart;
    private int lotSize;
    private String stockName;
    private String stockChineseName;
    private boolean is300k;
    private String stockCode;
    private long orderNumber;
    private int shortSellQuantity;
    private int buyBackQuantity;
    private String status;
    private double price;
    private double rate;
    private int minFee;

    public int getBookedQuantity() {
        return bookedQuantity;
    }

    public void setBookedQuantity(int bookedQuantity) {
        this.bookedQuantity = bookedQuantity;
    }

    public String getAcCode() {
        return acCode;
    }

    public void setAcCode(String acCode) {
        this.acCode = acCode;
    }

    public int getConsignMlf() {
        return consignMlf;
    }

    public void setConsignMlf(int consignMlf) {
        this.consignMlf = consignMlf;
    }

    public double getConsignPart() {
        return consignPart;
    }

    public void setConsignPart(double consignPart) {
        this.consignPart = consignPart;
    }

    public int getLotSize() {
        return lotSize;
    }

    public void setLotSize(int lotSize) {
        this.lotSize = lotSize;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockChineseName() {
        return stockChineseName;
    }

    public void setStockChineseName(String stockChineseName) {
        this.stockChineseName = stockChineseName;
    }

    public boolean getIs300k() {
        return is300k;
    }

    public void setIs300k(boolean is300k) {
        this.is300k = is300k;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public long getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(long orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getShortSellQuantity() {
        return shortSellQuantity;
    }

    public void setShortSellQuantity(int shortSellQuantity) {
        this.shortSellQuantity = shortSellQuantity;
    }

    public int getBuyBackQuantity() {
        return buyBackQuantity;
    }

    public void setBuyBackQuantity(int buyBackQuantity) {
        this.buyBackQuantity = buyBackQuantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getMinFee() {
        return minFee;
    }

    public void setMinFee(int minFee) {
        this.minFee = minFee;
    }

    /** The stock's id in the lending API is its stock code. */
    public String getStockId() {
        return stockCode;
    }
}
