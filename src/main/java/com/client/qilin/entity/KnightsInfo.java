/*
 * Holds one rider's record as a flat set of string fields. It is filled either through the
 * no-argument constructor plus setters or through the all-fields constructor, and read back
 * through getters. No value is converted or checked, so numbers, coordinates and flags stay as the
 * text they were given. toString writes the fields as a JSON-style object in its own fixed key
 * order. The class implements Serializable, so instances can go through Java serialization.
 */
package com.client.qilin.entity;

import java.io.Serializable;

/**
 * 骑士信息
 */
public class KnightsInfo implements Serializable {
    /**
     * Fields are declared in the same order as the all-fields constructor's parameters; keep the
     * two in step when adding or moving a field.
     */
    private String account;
    private String branch_id;
    private String completed_orders_number;
    private String current_knight_order_id;
    private String id;
    private String is_crown;
    private String is_offline;
    /**
     * Two coordinate pairs are kept, knight_latitude/knight_longitude and latitude/longitude; the
     * class stores them independently and never derives one from the other.
     */
    private String knight_latitude;
    private String knight_longitude;
    private String knight_portrait_url;
    private String current_order_id;
    private String latitude;
    private String longitude;
    private String mobile;
    private String name;
    private String order_pay_push;
    private String saving;
    private String status;
    private String stars;

    @Override
    public String toString() {
        // Each value is placed verbatim between double quotes, so a null field prints as the
        // quoted text "null" and a value containing a quote or backslash is copied unchanged. The
        // key order here starts with id, account and name and differs from the declaration order.
        return "{ \"id\":\""+id+"\", \"account\":\""+account+"\", \"name\":\""+name+"\", " +
                "\"knight_portrait_url\":\""+knight_portrait_url+"\", \"mobile\":\""+mobile+"\", \"saving\":\"" +
                saving+"\", \"status\":\""+status+"\", \"branch_id\":\""+branch_id+"\", \"is_crown\":\"" +
                is_crown+"\", \"stars\":\""+stars+"\", \"is_offline\":\""+is_offline+"\", \"knight_latitude\":\"" +
                knight_latitude+"\", \"knight_longitude\":\""+knight_longitude+"\", \"current_knight_order_id\":\"" +
                current_knight_order_id+"\", \"current_order_id\":\""+current_order_id+"\", \"latitude\":\"" +
                latitude+"\", \"longitude\":\""+longitude+"\", \"completed_orders_number\":\""+completed_orders_number +
                "\", \"order_pay_push\":\""+order_pay_push+ "\"}";
    }

    /**
     * Leaves every field null until setters fill it.
     */
    public KnightsInfo() {
        super();
    }

    /**
     * All nineteen parameters are Strings, so arguments passed in the wrong order still compile.
     * They follow the field declaration order, with current_order_id coming after
     * knight_portrait_url rather than next to current_knight_order_id.
     */
    public KnightsInfo(String account, String branch_id, String completed_orders_number, String current_knight_order_id,
                       String id, String is_crown, String is_offline, String knight_latitude, String knight_longitude,
                       String knight_portrait_url, String current_order_id, String latitude, String longitude, String mobile,
                       String name, String order_pay_push, String saving, String status, String stars) {
        this.account = account;
        this.branch_id = branch_id;
        this.completed_orders_number = completed_orders_number;
        this.current_knight_order_id = current_knight_order_id;
        this.id = id;
        this.is_crown = is_crown;
        this.is_offline = is_offline;
        this.knight_latitude = knight_latitude;
        this.knight_longitude = knight_longitude;
        this.knight_portrait_url = knight_portrait_url;
        this.current_order_id = current_order_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.mobile = mobile;
        this.name = name;
        this.order_pay_push = order_pay_push;
        this.saving = saving;
        this.status = status;
        this.stars = stars;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Each setter in this class stores its argument as given, with no trimming, parsing or null
     * check.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    /**
     * The count is returned as text; a caller needing a number must parse it and deal with null or
     * non-numeric values itself.
     */
    public String getCompleted_orders_number() {
        return completed_orders_number;
    }

    public void setCompleted_orders_number(String completed_orders_number) {
        this.completed_orders_number = completed_orders_number;
    }

    public String getCurrent_knight_order_id() {
        return current_knight_order_id;
    }

    public void setCurrent_knight_order_id(String current_knight_order_id) {
        this.current_knight_order_id = current_knight_order_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Flags such as is_crown and is_offline are plain strings, and the class attaches no meaning
     * to any particular value.
     */
    public String getIs_crown() {
        return is_crown;
    }

    public void setIs_crown(String is_crown) {
        this.is_crown = is_crown;
    }

    public String getIs_offline() {
        return is_offline;
    }

    public void setIs_offline(String is_offline) {
        this.is_offline = is_offline;
    }

    public String getKnight_latitude() {
        return knight_latitude;
    }

    public void setKnight_latitude(String knight_latitude) {
        this.knight_latitude = knight_latitude;
    }

    public String getKnight_longitude() {
        return knight_longitude;
    }

    public void setKnight_longitude(String knight_longitude) {
        this.knight_longitude = knight_longitude;
    }

    public String getKnight_portrait_url() {
        return knight_portrait_url;
    }

    public void setKnight_portrait_url(String knight_portrait_url) {
        this.knight_portrait_url = knight_portrait_url;
    }

    public String getCurrent_order_id() {
        return current_order_id;
    }

    public void setCurrent_order_id(String current_order_id) {
        this.current_order_id = current_order_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder_pay_push() {
        return order_pay_push;
    }

    public void setOrder_pay_push(String order_pay_push) {
        this.order_pay_push = order_pay_push;
    }

    public String getSaving() {
        return saving;
    }

    public void setSaving(String saving) {
        this.saving = saving;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStars() {
        return stars;
    }

    /**
     * Stars is stored and returned as a string, like every other field, so no range is enforced.
     */
    public void setStars(String stars) {
        this.stars = stars;
    }
}
