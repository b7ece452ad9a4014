package com.wilddog.client;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the Wilddog SDK: the value of one node at the moment an event was made, as plain
 * Map/List/String/Number/Boolean (null when the node is absent).
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Hands the value on to fastjson. */
    public <T> T getValue(Class<T> cls) {
        return value == null ? null : JSON.parseObject(JSON.toJSONString(value), cls);
    }

    public boolean exists() {
        return value != null;
    }

    /** The last segment of the node's path (null at a root). */
    public String getKey() {
        return key;
    }
}
