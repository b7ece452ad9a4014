/*
 * Represents one coupon as six String bean properties with getters and setters. Every value,
 * including credit and is_used, is text that starts as "", so an unset field never reads as null.
 */
package com.client.qilin.entity;

/**
 * 优惠券
 */
public class Vouchers {
    private String id = "";
    private String title = "";
    private String content = "";
    /**
     * credit and expired_at are left as text; a caller must parse them itself and handle "" first.
     */
    private String credit = "";
    private String expired_at = "";
    private String is_used = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public String getIs_used() {
        return is_used;
    }

    public void setIs_used(String is_used) {
        this.is_used = is_used;
    }
}
