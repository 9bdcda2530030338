package unnamed;

/**
 * One stock-lending order as the order-status call of the lending API returns it (short sell or
 * buy back, with its done, reduced and outstanding quantities).
 */
public class BookStockOrder {
    private String orderGroup;
    private long orderNo;
    private long orderRef;
    private String orderSeq;
    private String acCode;
    private String stockCode;
    private String stockName;
    private String stockChineseName;
    private String orderSide;
    private int orderQuantity;
    private double orderPrice;
    private String orderStatus;
    private String orderTime;
    private double donePrice;
    private int doneQuantity;
    private String doneTime;
    private int reducedQuantity;
    private int rejectedQuantity;
    private String messageText;
    private String aeCode;
    private String inputer;
    private String buyBrokerId;
    private String sellBrokerId;
    private int outQuantity;
    private String withdrawBy;
    private long inputNumber;
    private String brokerId;
    private String shortSell;
    private String method;
    private String receivedTime;
    private String mobile;
    private String status;

    public String getOrderGroup() {
        return orderGroup;
    }

    public void setOrderGroup(String orderGroup) {
        this.orderGroup = orderGroup;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public long getOrderRef() {
        return orderRef;
    }

    public void setOrderRef(long orderRef) {
        this.orderRef = orderRef;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    public String getAcCode() {
        return acCode;
    }

    public void setAcCode(String acCode) {
        this.acCode = acCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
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

    public String getOrderSide() {
        return orderSide;
    }

    public void setOrderSide(String orderSide) {
        this.orderSide = orderSide;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public double getDonePrice() {
        return donePrice;
    }

    public void setDonePrice(double donePrice) {
        this.donePrice = donePrice;
    }

    public int getDoneQuantity() {
        return doneQuantity;
    }

    public void setDoneQuantity(int doneQuantity) {
        this.doneQuantity = doneQuantity;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

    public int getReducedQuantity() {
        return reducedQuantity;
    }

    public void setReducedQuantity(int reducedQuantity) {
        this.reducedQuantity = reducedQuantity;
    }

    public int getRejectedQuantity() {
        return rejectedQuantity;
    }

    public void setRejectedQuantity(int rejectedQuantity) {
        this.rejectedQuantity = rejectedQuantity;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getAeCode() {
        return aeCode;
    }

    public void setAeCode(String aeCode) {
        this.aeCode = aeCode;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getBuyBrokerId() {
        return buyBrokerId;
    }

    public void setBuyBrokerId(String buyBrokerId) {
        this.buyBrokerId = buyBrokerId;
    }

    public String getSellBrokerId() {
        return sellBrokerId;
    }

    public void setSellBrokerId(String sellBrokerId) {
        this.sellBrokerId = sellBrokerId;
    }

    public int getOutQuantity() {
        return outQuantity;
    }

    public void setOutQuantity(int outQuantity) {
        this.outQuantity = outQuantity;
    }

    public String getWithdrawBy() {
        return withdrawBy;
    }

    public void setWithdrawBy(String withdrawBy) {
        this.withdrawBy = withdrawBy;
    }

    public long getInputNumber() {
        return inputNumber;
    }

    public void setInputNumber(long inputNumber) {
        this.inputNumber = inputNumber;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public String getShortSell() {
        return shortSell;
    }

    public void setShortSell(String shortSell) {
        this.shortSell = shortSell;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
