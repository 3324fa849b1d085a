/*
 * Holds a payment event: order id, amount, currency, payment method, product id, name and count,
 * an int payment status and a failure reason, with extras in the inherited data slot. It is filled
 * either by the ten-argument constructor or by the no-argument constructor and setters. Unlike
 * OrderEventModel, the status here is an int code, and the product is described too.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * PurchaseEventModel
 * 支付事件实体
 *
 */
public class PurchaseEventModel extends BaseEventModel {

    /**
     * 订单id
     */
    @Nullable
    public String orderId;

    /**
     * 交易金额
     */
    public double payAmount;

    /**
     * 货币类型
     */
    @Nullable
    public String currencyType;

    /**
     * 支付方式
     */
    @Nullable
    public String payType;

    /**
     * 商品id
     */
    @Nullable
    public String productId;

    /**
     * 商品名称
     */
    @Nullable
    public String productName;

    /**
     * 商品数量
     */
    public int productNum;

    /**
     * 支付的状态
     */
    public int payStatus;

    /**
     * 支付的失败的原因
     */
    public String failReason;


    /**
     * productNum and payStatus default to 0, payAmount to 0.0 and the strings to null, so a 0 from
     * this constructor cannot be told apart from an explicit 0.
     */
    public PurchaseEventModel() {
    }

    /**
     * @param orderId      订单id
     * @param payAmount    付款金额
     * @param currencyType 货币类型
     * @param payType      支付方式
     * @param productId    商品id
     * @param productName  商品名称
     * @param productNum   商品数量
     * @param payStatus    支付状态
     * @param failReason   支付失败原因
     * @param otherData    其他属性
     */
    public PurchaseEventModel(String orderId, double payAmount, String currencyType,
                              String payType, String productId, String productName,
                              int productNum, int payStatus, String failReason, JSONObject otherData) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.currencyType = currencyType;
        this.payType = payType;
        this.productId = productId;
        this.productName = productName;
        // productNum is the item count and is separate from payAmount; the model does not multiply
        // or cross-check them, so 2 items at a total of 10.0 are stored as 2 and 10.0.
        this.productNum = productNum;
        // payStatus is an int whose codes are defined by the caller; the model never inspects it
        // or ties it to failReason.
        this.payStatus = payStatus;
        this.failReason = failReason;
        // Extras go to the base-class data and are not printed by toString().
        setData(otherData);
    }


    @Nullable
    public String getCurrencyType() {
        return currencyType;
    }

    @Nullable
    public String getFailReason() {
        return failReason;
    }

    @Nullable
    public String getOrderId() {
        return orderId;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public int getPayStatus() {
        return payStatus;
    }

    @Nullable
    public String getPayType() {
        return payType;
    }

    @Nullable
    public String getProductId() {
        return productId;
    }

    @Nullable
    public String getProductName() {
        return productName;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setCurrencyType(@Nullable String currencyType) {
        this.currencyType = currencyType;
    }

    public void setFailReason(@Nullable String failReason) {
        this.failReason = failReason;
    }

    public void setOrderId(@Nullable String orderId) {
        this.orderId = orderId;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayType(@Nullable String payType) {
        this.payType = payType;
    }

    public void setProductId(@Nullable String productId) {
        this.productId = productId;
    }

    public void setProductName(@Nullable String productName) {
        this.productName = productName;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints all nine purchase fields, including failReason even when it is null.
        return "SEPurchaseEventModel{" +
                "orderId='" + orderId + '\'' +
                ", payAmount=" + payAmount +
                ", currencyType='" + currencyType + '\'' +
                ", payType='" + payType + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productNum=" + productNum +
                ", payStatus=" + payStatus +
                ", failReason='" + failReason + '\'' +
                '}';
    }
}
