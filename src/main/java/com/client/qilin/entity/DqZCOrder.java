/*
 * One row of the special-car history list. MyOrderZCActivity parses the "orders" array into these
 * objects and shows each field in a row, passing status through ViewUtils.getOrderStutus.
 */
package com.client.qilin.entity;

/**
 * 当前专车订单
 */
public class DqZCOrder {
    /**
     * Fields default to empty strings, so a row shows blank text when fastjson finds no value for
     * a field.
     */
    private String order_id = "";
    private String status = "";
    private String start_address = "";
    private String created_at = "";

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
