/*
 * Holds one designated-driving order as plain strings: ids, status, the driver's id, phone and
 * position, address label, distance, charges, waiting time and payment fields. Each field starts
 * as an empty string, so getters return "" until a value is set. The class only stores values and
 * has no logic or JSON conversion of its own.
 */
package com.client.qilin.entity;

/**
 * 代驾订单
 */
public class DriverOrderInfo {
    private String id = "";
    private String status = "";
    private String driver_id = "";
    private String driver_phone = "";
    /**
     * Latitude and longitude are text; they must be parsed to numbers before any map or distance
     * use.
     */
    private String driver_latitude = "";
    private String driver_longitude = "";
    private String address_label = "";
    private String distance = "";
    /**
     * Charges and waiting time are stored as received, so totals are read as text rather than
     * computed here.
     */
    private String driving_charge = "";
    private String waiting_charge = "";
    private String waiting_time = "";
    private String subtotal = "";
    private String pay_style = "";
    /**
     * Kept apart from pay_style; both are strings and are only stored here.
     */
    private String online_pay_status = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Setters store the value as given, so passing null replaces the empty default.
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public String getDriver_latitude() {
        return driver_latitude;
    }

    public void setDriver_latitude(String driver_latitude) {
        this.driver_latitude = driver_latitude;
    }

    public String getDriver_longitude() {
        return driver_longitude;
    }

    public void setDriver_longitude(String driver_longitude) {
        this.driver_longitude = driver_longitude;
    }

    public String getAddress_label() {
        return address_label;
    }

    public void setAddress_label(String address_label) {
        this.address_label = address_label;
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

    public String getOnline_pay_status() {
        return online_pay_status;
    }

    public void setOnline_pay_status(String online_pay_status) {
        this.online_pay_status = online_pay_status;
    }
}
