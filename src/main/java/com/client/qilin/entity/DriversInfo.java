/*
 * Driver profile shared by designated drivers, special-car drivers and couriers. It implements
 * Serializable so it can be put in an Intent or Bundle, and toString returns the fastjson JSON
 * form so the object can also be passed as text. All fields are strings that default to empty.
 */
package com.client.qilin.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 司机信息（代驾司机、专车司机、骑士共用）
 */
public class DriversInfo implements Serializable {
    /**
     * Empty defaults mean a getter returns "" rather than null for any field never set.
     */
    private String id = "";
    private String account = "";
    private String name = "";
    private String mobile = "";
    private String driver_portrait_url = "";
    private String is_crown = "";
    /**
     * Star rating, experience and order count are kept as text, so callers must parse them before
     * doing arithmetic.
     */
    private String stars = "";
    private String experience = "";
    private String completed_orders_number = "";
    /**
     * Coordinates are stored as strings and need parsing before any map use.
     */
    private String latitude = "";
    private String longitude = "";

    @Override
    public String toString() {
        // Any string concatenation or log of this object yields its JSON, with keys taken from the
        // getters, so renaming a getter changes that key.
        return JSON.toJSONString(this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDriver_portrait_url() {
        return driver_portrait_url;
    }

    public void setDriver_portrait_url(String driver_portrait_url) {
        this.driver_portrait_url = driver_portrait_url;
    }

    public String getIs_crown() {
        return is_crown;
    }

    public void setIs_crown(String is_crown) {
        this.is_crown = is_crown;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getCompleted_orders_number() {
        return completed_orders_number;
    }

    public void setCompleted_orders_number(String completed_orders_number) {
        this.completed_orders_number = completed_orders_number;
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
}
