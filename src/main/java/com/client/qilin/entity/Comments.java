/*
 * One driver review made of comment text, a star rating and a creation time, all strings that
 * default to empty.
 */
package com.client.qilin.entity;

/**
 * 司机评价
 */
public class Comments {
    private String comment = "";
    /**
     * The rating is kept as text, so callers must parse it before using it as a number.
     */
    private String ratestart = "";
    private String created_at = "";

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRatestart() {
        return ratestart;
    }

    public void setRatestart(String ratestart) {
        this.ratestart = ratestart;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
