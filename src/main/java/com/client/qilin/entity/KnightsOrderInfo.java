/*
 * Holds one errand order as plain String properties, each with a getter and setter whose names
 * follow the field names exactly, underscores and the spelling reciever included. Bean-style JSON
 * mapping relies on that match. Every field starts as the empty string, so a record that never had
 * a value set reads back as "" rather than null.
 */
package com.client.qilin.entity;

/**
 * 跑腿订单
 */
public class KnightsOrderInfo {
    private String id = "";
    private String status = "";
    private String knight_id = "";
    private String sender_address = "";
    /**
     * Coordinates, weight, distance and subtotal are kept as text, not numbers. A caller that
     * places a marker or does arithmetic must parse them first, and Double.parseDouble("") throws
     * NumberFormatException, so the "" default needs handling.
     */
    private String sender_lat = "";
    private String sender_lng = "";
    private String reciever_address = "";
    private String reciever_lat = "";
    private String reciever_lng = "";
    private String good_weight = "";
    private String distance = "";
    private String subtotal = "";
    private String appname = "";

    public String getId() {
        return id;
    }

    /**
     * Setters store exactly what they are given, so passing null replaces the "" default and the
     * matching getter then returns null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKnight_id() {
        return knight_id;
    }

    public void setKnight_id(String knight_id) {
        this.knight_id = knight_id;
    }

    public String getSender_address() {
        return sender_address;
    }

    public void setSender_address(String sender_address) {
        this.sender_address = sender_address;
    }

    public String getSender_lat() {
        return sender_lat;
    }

    public void setSender_lat(String sender_lat) {
        this.sender_lat = sender_lat;
    }

    public String getSender_lng() {
        return sender_lng;
    }

    public void setSender_lng(String sender_lng) {
        this.sender_lng = sender_lng;
    }

    public String getReciever_address() {
        return reciever_address;
    }

    public void setReciever_address(String reciever_address) {
        this.reciever_address = reciever_address;
    }

    public String getReciever_lat() {
        return reciever_lat;
    }

    public void setReciever_lat(String reciever_lat) {
        this.reciever_lat = reciever_lat;
    }

    public String getReciever_lng() {
        return reciever_lng;
    }

    public void setReciever_lng(String reciever_lng) {
        this.reciever_lng = reciever_lng;
    }

    public String getGood_weight() {
        return good_weight;
    }

    public void setGood_weight(String good_weight) {
        this.good_weight = good_weight;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }
}
