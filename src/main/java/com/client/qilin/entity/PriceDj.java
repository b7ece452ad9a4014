/*
 * Carries one designated-driving price entry as eight string fields. These are filled through
 * setters after the implicit no-argument constructor and read back through getters. toString
 * renders them as a JSON-style object starting with period and price, whatever the declaration
 * order. Unlike the rider record, it does not implement Serializable.
 */
package com.client.qilin.entity;

/**
 * 代驾
 */
public class PriceDj {
    /**
     * Distances, times and prices are all held as text, and no unit or numeric form is enforced,
     * so a caller doing arithmetic must parse them first.
     */
    private String basic_distance;
    private String free_waiting_time;
    private String period;
    private String price;
    private String unit_distance_out_of_basic;
    private String unit_price_out_of_basic;
    private String unit_price_waiting;
    private String unit_time_out_of_basic;

    @Override
    public String toString() {
        // Values are inserted verbatim between quotes, so a null field appears as the quoted text
        // "null" and embedded quotes are copied as they are.
        return "{ \"period\":\"" + period + "\", \"price\":\"" + price + "\", \"basic_distance\":\"" +
                basic_distance + "\", \"unit_distance_out_of_basic\":\"" + unit_distance_out_of_basic +
                "\", \"unit_price_out_of_basic\":\"" + unit_price_out_of_basic + "\", \"unit_price_waiting\":\"" +
                unit_price_waiting + "\", \"free_waiting_time\":\"" + free_waiting_time + "\", \"unit_time_out_of_basic\":\"" +
                unit_time_out_of_basic + "\"}";
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBasic_distance() {
        return basic_distance;
    }

    public void setBasic_distance(String basic_distance) {
        this.basic_distance = basic_distance;
    }

    public String getUnit_distance_out_of_basic() {
        return unit_distance_out_of_basic;
    }

    public void setUnit_distance_out_of_basic(String unit_distance_out_of_basic) {
        this.unit_distance_out_of_basic = unit_distance_out_of_basic;
    }

    public String getUnit_price_out_of_basic() {
        return unit_price_out_of_basic;
    }

    public void setUnit_price_out_of_basic(String unit_price_out_of_basic) {
        this.unit_price_out_of_basic = unit_price_out_of_basic;
    }

    public String getUnit_price_waiting() {
        return unit_price_waiting;
    }

    public void setUnit_price_waiting(String unit_price_waiting) {
        this.unit_price_waiting = unit_price_waiting;
    }

    public String getFree_waiting_time() {
        return free_waiting_time;
    }

    /**
     * Stores the value without checks; null and non-numeric text are accepted, as in every setter
     * here.
     */
    public void setFree_waiting_time(String free_waiting_time) {
        this.free_waiting_time = free_waiting_time;
    }

    public String getUnit_time_out_of_basic() {
        return unit_time_out_of_basic;
    }

    /**
     * The last setter follows the same rule: the value is stored as given.
     */
    public void setUnit_time_out_of_basic(String unit_time_out_of_basic) {
        this.unit_time_out_of_basic = unit_time_out_of_basic;
    }
}
