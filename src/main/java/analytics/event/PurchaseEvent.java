/*
 * Carries one purchase as public fields with getters and setters: currency, order and transaction
 * ids, amount, price, product, payment method, quantity and status. It is typed at construction as
 * the purchase event from TrackEventType.
 */
package analytics.event;

import analytics.TrackEventType;

public class PurchaseEvent extends TrackEventModel {

    public String currency;
    public String orderId;
    /**
     * amount is a double while price and quantity are ints. The class derives none of them from
     * the others, so callers must set each one they need.
     */
    public double amount;
    public int price;
    public String product;
    public String paymentMethod;
    public String transactionId;
    public int quantity;
    /**
     * Strings default to null and numbers to 0, so a purchase with only status set still reports
     * amount 0.0, price 0 and quantity 0.
     */
    public String status;

    public PurchaseEvent() {
        super.setEventType(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE.getEventName());
    }

    public String getCurrency() {
        return currency;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }

    public int getPrice() {
        return price;
    }

    public String getProduct() {
        return product;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
