/*
 * Holds an order event: order id, paid amount, currency, payment method and status, with extras in
 * the inherited data slot. Values come from the six-argument constructor or from the no-argument
 * constructor followed by setters, and they are stored exactly as passed.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * OrderEventModel
 * 订单事件实体
 *
 */
public class OrderEventModel extends BaseEventModel {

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
     * 订单状态
     */
    @Nullable
    public String status;

    /**
     * payAmount defaults to 0.0, and every string defaults to null.
     */
    public OrderEventModel() {
    }

    /**
     * @param orderId      订单id
     * @param payAmount    支付金额
     * @param currencyType 货币类型
     * @param payType      支付方式
     * @param status       支付状态
     * @param otherData    附加参数
     */
    public OrderEventModel(String orderId, double payAmount,
                           String currencyType, String payType,
                           String status, JSONObject otherData) {
        this.orderId = orderId;
        // payAmount is a double with no currency attached, so currencyType tells how to read it,
        // as in 19.99 with "USD".
        this.payAmount = payAmount;
        this.currencyType = currencyType;
        this.payType = payType;
        this.status = status;
        // otherData becomes the base-class data, separate from these fields.
        setData(otherData);
    }

    @Nullable
    public String getCurrencyType() {
        return currencyType;
    }

    @Nullable
    public String getOrderId() {
        return orderId;
    }

    public double getPayAmount() {
        return payAmount;
    }

    @Nullable
    public String getPayType() {
        return payType;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    public void setCurrencyType(@Nullable String currencyType) {
        this.currencyType = currencyType;
    }

    public void setOrderId(@Nullable String orderId) {
        this.orderId = orderId;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayType(@Nullable String payType) {
        this.payType = payType;
    }

    public void setStatus(@Nullable String status) {
        this.status = status;
    }


    @NonNull
    @Override
    public String toString() {
        // Prints the five order fields but not the extras.
        return "SEOrderEventModel{" +
                "orderId='" + orderId + '\'' +
                ", payAmount=" + payAmount +
                ", currencyType='" + currencyType + '\'' +
                ", payType='" + payType + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
