/*
 * Carries an order's currency, id, amount, product and status, typed at construction as the order
 * event from TrackEventType.
 */
package analytics.event;

import analytics.TrackEventType;

public class OrderEvent extends TrackEventModel {

    public String currency;
    public String orderId;
    /**
     * Held as a double, so an unset amount reads as 0.0 and cannot be told apart from a zero-value
     * order.
     */
    public double amount;
    public String product;
    public String status;

    /**
     * Sets the type first, so every instance is typed even if no field is ever set.
     */
    public OrderEvent() {
        super.setEventType(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_ORDER.getEventName());
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }

    public String getProduct() {
        return product;
    }

    public String getStatus() {
        return status;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
