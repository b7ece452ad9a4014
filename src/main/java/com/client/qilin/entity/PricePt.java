/*
 * Carries one errand price entry as nine string fields, filled through setters after the implicit
 * no-argument constructor and read back through getters. Distance and weight settings sit side by
 * side, and the class stores both sets without applying either. toString renders every field as a
 * JSON-style object.
 */
package com.client.qilin.entity;

/**
 * 跑腿价格
 */
public class PricePt {
    /**
     * Every field is text, including prices, distances and weights, so a caller must parse them
     * before doing any arithmetic.
     */
    private String period;
    private String price;
    private String basic_distance;
    private String unit_distance_out_of_basic;
    /**
     * The weight settings are independent of the distance settings; nothing here links or
     * validates the pairs against each other.
     */
    private String unit_price_weight_out_of_basic;
    private String unit_weight_out_of_basic;
    /**
     * Like the other flags, is_current_price is a string, and the class interprets no particular
     * value.
     */
    private String is_current_price;
    private String unit_price_distance_out_of_basic;
    private String basic_weight;

    @Override
    public String toString() {
        // The keys follow the field declaration order exactly, so a new field must be added in
        // both places to keep them matching. Values go in verbatim, and a null field prints as the
        // quoted text "null".
        return "{ \"period\":\"" + period + "\", \"price\":\"" + price + "\", \"basic_distance\":\"" +
                basic_distance + "\", \"unit_distance_out_of_basic\":\"" + unit_distance_out_of_basic +
                "\", \"unit_price_weight_out_of_basic\":\"" + unit_price_weight_out_of_basic +
                "\", \"unit_weight_out_of_basic\":\"" + unit_weight_out_of_basic + "\", \"is_current_price\":\"" +
                is_current_price + "\", \"unit_price_distance_out_of_basic\":\"" + unit_price_distance_out_of_basic +
                "\", \"basic_weight\":\"" + basic_weight + "\"}";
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

    public String getUnit_price_weight_out_of_basic() {
        return unit_price_weight_out_of_basic;
    }

    public void setUnit_price_weight_out_of_basic(String unit_price_weight_out_of_basic) {
        this.unit_price_weight_out_of_basic = unit_price_weight_out_of_basic;
    }

    public String getUnit_weight_out_of_basic() {
        return unit_weight_out_of_basic;
    }

    public void setUnit_weight_out_of_basic(String unit_weight_out_of_basic) {
        this.unit_weight_out_of_basic = unit_weight_out_of_basic;
    }

    public String getIs_current_price() {
        return is_current_price;
    }

    public void setIs_current_price(String is_current_price) {
        this.is_current_price = is_current_price;
    }

    public String getUnit_price_distance_out_of_basic() {
        return unit_price_distance_out_of_basic;
    }

    public void setUnit_price_distance_out_of_basic(String unit_price_distance_out_of_basic) {
        this.unit_price_distance_out_of_basic = unit_price_distance_out_of_basic;
    }

    public String getBasic_weight() {
        return basic_weight;
    }

    /**
     * As with every setter here, the value is stored as given with no null or format check.
     */
    public void setBasic_weight(String basic_weight) {
        this.basic_weight = basic_weight;
    }
}
