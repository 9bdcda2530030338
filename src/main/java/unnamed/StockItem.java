package unnamed;

/**
 * A stock that can be booked (borrowed), as the stock-booking call of the lending API lists it.
 */
public class StockItem {
    private String sId;
    private int stockAvail;
    private double consignPart;
    private int consignMlf;
    private String stockName;
    private String stockChineseName;
    private int lotSize;
    private boolean is300k;

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public int getStockAvail() {
        return stockAvail;
    }

    public void setStockAvail(int stockAvail) {
        this.stockAvail = stockAvail;
    }

    public double getConsignPart() {
        return consignPart;
    }

    public void setConsignPart(double consignPart) {
        this.consignPart = consignPart;
    }

    public int getConsignMlf() {
        return consignMlf;
    }

    public void setConsignMlf(int consignMlf) {
        this.consignMlf = consignMlf;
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

    public int getLotSize() {
        return lotSize;
    }

    public void setLotSize(int lotSize) {
        this.lotSize = lotSize;
    }

    public boolean getIs300k() {
        return is300k;
    }

    public void setIs300k(boolean is300k) {
        this.is300k = is300k;
    }
}
