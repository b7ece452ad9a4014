/*
 * Holds one special-car order as plain strings: ids, status, driver ids, address fields, distance,
 * charges, waiting time and payment style. Every field starts as an empty string, so a getter
 * returns "" for any value never set, not null. The class only stores values and has no logic or
 * JSON conversion of its own.
 */
package com.client.qilin.entity;

/**
 * 专车订单
 */
public class CarDriverOrderInfo {
    private String id = "";
    private String status = "";
    private String cardriver_id = "";
    /**
     * Kept as a single string, just as the other id fields.
     */
    private String reject_cardriver_id = "";
    private String address_label = "";
    private String end_address = "";
    private String distance = "";
    /**
     * Charges, waiting time and distance are stored as text just as received; any sum or
     * comparison needs the caller to parse them first.
     */
    private String driving_charge = "";
    private String waiting_charge = "";
    private String waiting_time = "";
    private String cardriver_charge = "";
    private String subtotal = "";
    /**
     * Stored as text, so any check on the payment style compares strings.
     */
    private String pay_style = "";

    public String getId() {
        return id;
    }

    /**
     * Setters store the value as given, so passing null replaces the empty default and the getter
     * then returns null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCardriver_id() {
        return cardriver_id;
    }

    public void setCardriver_id(String cardriver_id) {
        this.cardriver_id = cardriver_id;
    }

    public String getReject_cardriver_id() {
        return reject_cardriver_id;
    }

    public void setReject_cardriver_id(String reject_cardriver_id) {
        this.reject_cardriver_id = reject_cardriver_id;
    }

    public String getAddress_label() {
        return address_label;
    }

    public void setAddress_label(String address_label) {
        this.address_label = address_label;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDriving_charge() {
        return driving_charge;
    }

    public void setDriving_charge(String driving_charge) {
        this.driving_charge = driving_charge;
    }

    public String getWaiting_charge() {
        return waiting_charge;
    }

    public void setWaiting_charge(String waiting_charge) {
        this.waiting_charge = waiting_charge;
    }

    public String getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(String waiting_time) {
        this.waiting_time = waiting_time;
    }

    public String getCardriver_charge() {
        return cardriver_charge;
    }

    public void setCardriver_charge(String cardriver_charge) {
        this.cardriver_charge = cardriver_charge;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getPay_style() {
        return pay_style;
    }

    public void setPay_style(String pay_style) {
        this.pay_style = pay_style;
    }
}
