package unnamed;

/**
 * One foreign future order type (getFFOrderType): code, name, quantity limits, price mode and
 * remark.
 */
public class OrderTypeItem {
    private String orderTypeCode;
    private String orderTypeName;
    private String minQuantity;
    private String maxQuantity;
    private String price;
    private String remark;

    public void setOrderTypeCode(String orderTypeCode) {
        this.orderTypeCode = orderTypeCode;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    public void setMinQuantity(String minQuantity) {
        this.minQuantity = minQuantity;
    }

    public void setMaxQuantity(String maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCode() {
        return orderTypeCode;
    }

    public String orderTypeId() {
        return orderTypeCode;
    }

    public String englishName() {
        return orderTypeName;
    }

    public String chineseName() {
        return orderTypeName;
    }

    public String priceMode() {
        return price;
    }

    /**
     * The contract type code (F, C, P) the order type applies to: the reply's last column.
     */
    public String typeCode() {
        return remark;
    }
}
