/*
 * Describes one past chauffeur-driving order as String bean properties with getters and setters,
 * all starting as "". It serializes itself to JSON so that a screen can receive the whole record
 * as one string and parse it back into this class.
 */
package com.client.qilin.entity;

import com.alibaba.fastjson.JSON;

/**
 * 代驾历史订单
 */
public class OrderDJ {
    private String orderId = "";// 订单号，评价时提交
    private String bookTime = "";// 订单时间
    private String isCurrent = "";// "1" 当前订单
    private String comment = "";// 评价内容，空为未评价
    /**
     * rateStar and jobCount hold numbers as text, so parse them before any arithmetic and expect
     * "" on records that have no value.
     */
    private String rateStar = "";// 评价星级
    private String avatarUrl = "";// 司机头像
    private String jobCount = "";// 司机代驾次数
    private String driver_name = "";
    private String status = "";

    /**
     * 以JSON文本传给评价界面
     */
    @Override
    public String toString() {
        // The JSON keys follow the getter names (orderId, bookTime, isCurrent, comment, rateStar,
        // avatarUrl, jobCount, driver_name, status). A receiver must parse the text into this same
        // class or read those exact keys.
        return JSON.toJSONString(this);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRateStar() {
        return rateStar;
    }

    public void setRateStar(String rateStar) {
        this.rateStar = rateStar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getJobCount() {
        return jobCount;
    }

    public void setJobCount(String jobCount) {
        this.jobCount = jobCount;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
