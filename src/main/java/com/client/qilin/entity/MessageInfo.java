/*
 * Carries one notice (id, type, title, content and creation time) as String bean properties, each
 * defaulting to "", and turns itself into JSON text for the screen that shows it.
 */
package com.client.qilin.entity;

import com.alibaba.fastjson.JSON;

/**
 * 消息（公告）信息
 */
public class MessageInfo {
    private String id = "";
    private String type = "";
    private String title = "";
    private String content = "";
    private String created_at = "";

    /**
     * 以JSON文本传给消息详情界面
     */
    @Override
    public String toString() {
        // fastjson builds the text from the public getters, so each property appears under its
        // getter-derived name, such as created_at. A field added without a getter would be missing
        // from the text the detail screen receives.
        return JSON.toJSONString(this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
