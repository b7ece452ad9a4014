/*
 * Holds one special-car price plan as seven String properties with getters and setters, each
 * starting as "". The amounts, distances and the current-plan flag are all text, so a caller must
 * parse or compare them as strings.
 */
package com.client.qilin.entity;

/**
 * 专车价格
 */
public class PriceZc {
    /**
     * price, basic_distance and the unit_* values are numeric text. Double.parseDouble or new
     * BigDecimal on "" throws NumberFormatException, so the empty default must be checked before
     * parsing.
     */
    private String price = "";
    private String basic_distance = "";
    private String unit_distance_out_of_basic = "";
    private String unit_price_out_of_basic = "";
    private String unit_time_out_of_basic = "";
    private String unit_price_waiting = "";
    /**
     * Because this flag is text, a check written as "1".equals(getIs_current_price()) still works
     * if a setter stored null. getIs_current_price().equals("1") would throw in that case.
     */
    private String is_current_price = "";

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

    public String getUnit_time_out_of_basic() {
        return unit_time_out_of_basic;
    }

    public void setUnit_time_out_of_basic(String unit_time_out_of_basic) {
        this.unit_time_out_of_basic = unit_time_out_of_basic;
    }

    public String getUnit_price_waiting() {
        return unit_price_waiting;
    }

    public void setUnit_price_waiting(String unit_price_waiting) {
        this.unit_price_waiting = unit_price_waiting;
    }

    public String getIs_current_price() {
        return is_current_price;
    }

    public void setIs_current_price(String is_current_price) {
        this.is_current_price = is_current_price;
    }
}
