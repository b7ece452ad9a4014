/*
 * Holds one past errand order for a list and its detail screen: ten String properties, all
 * starting as "", plus a toString that renders the record as JSON. Because the keys and property
 * names line up, a screen that receives that text can rebuild the object by parsing it back into
 * this class.
 */
package com.client.qilin.entity;

import com.alibaba.fastjson.JSON;

/**
 * 跑腿历史订单
 */
public class OrderPT {
    private String id = "";// 订单号
    private String status = "";// 状态
    private String sender_address = "";// 发货地址
    private String reciever_address = "";// 收货地址
    /**
     * subtotal, distance and good_weight are text, so any formatting needs a parse first. For
     * example, Futile.getbignum(subtotal, 2) turns "12.345" into "12.35", and it throws on the ""
     * default.
     */
    private String subtotal = "";// 价格
    private String distance = "";// 里程
    private String good_weight = "";// 重量
    private String good_name = "";// 货物信息
    private String pay_style = "";// 支付方式
    private String created_at = "";// 下单时间

    /**
     * 以JSON文本传给订单详情界面
     */
    @Override
    public String toString() {
        // Since this overrides toString, any string concatenation or log call that includes the
        // object also emits the full JSON, addresses included.
        return JSON.toJSONString(this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSender_address() {
        return sender_address;
    }

    public void setSender_address(String sender_address) {
        this.sender_address = sender_address;
    }

    public String getReciever_address() {
        return reciever_address;
    }

    public void setReciever_address(String reciever_address) {
        this.reciever_address = reciever_address;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getGood_weight() {
        return good_weight;
    }

    public void setGood_weight(String good_weight) {
        this.good_weight = good_weight;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getPay_style() {
        return pay_style;
    }

    public void setPay_style(String pay_style) {
        this.pay_style = pay_style;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
