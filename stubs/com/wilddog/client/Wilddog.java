package com.wilddog.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Wilddog SDK: an in-memory realtime tree keyed by the full URL ("https://host" picks
 * the tree, the path the node). Values are plain Map/List/String/Number/Boolean; a node is never
 * changed in place (a write copies the maps on its path), so a snapshot keeps its value. Value
 * listeners fire once on attach and again on every change at or below their node, always posted to
 * the main looper, also when the write comes from another thread.
 */
public class Wilddog {

    private static final Object lock = new Object();
    /** "https://host" -> root node */
    private static final Map<String, Object> trees = new HashMap<>();
    private static final List<Registration> registrations = new ArrayList<>();

    private final String root;
    private final List<String> path = new ArrayList<>();
    private final String url;

    public Wilddog(String url) {
        int start = url.indexOf("://");
        int slash = url.indexOf('/', start < 0 ? 0 : start + 3);
        root = slash < 0 ? url : url.substring(0, slash);
        if (slash >= 0) {
            for (String p : url.substring(slash).split("/")) {
                if (!p.isEmpty()) path.add(p);
            }
        }
        StringBuilder sb = new StringBuilder(root);
        for (String p : path) sb.append('/').append(p);
        this.url = sb.toString();
    }

    /**
     * The context is ignored in this stub, while the Wilddog SDK uses this call to start itself
     * up.
     */
    public static void setAndroidContext(Context context) {
    }

    public Wilddog child(String path) {
        return new Wilddog(url + "/" + path);
    }

    /** Writes the value (a deep plain copy) at this node; null deletes it. */
    public void setValue(Object value) {
        Object plain = plain(value);
        synchronized (lock) {
            List<Registration> hit = new ArrayList<>();
            List<Object> before = new ArrayList<>();
            for (Registration r : registrations) {
                if (r.ref.root.equals(root) && related(r.ref.path, path)) {
                    hit.add(r);
                    before.add(r.ref.read());
                }
            }
            Object tree = put(trees.get(root), 0, plain);
            if (tree == null) trees.remove(root); else trees.put(root, tree);
            for (int i = 0; i < hit.size(); i++) {
                Object now = hit.get(i).ref.read();
                if (!Objects.equals(before.get(i), now)) post(hit.get(i), now);
            }
        }
    }

    public void removeValue() {
        setValue(null);
    }

    /**
     * Stand-in only: the synchronous read the backend stand-in server and the tests use. A deep
     * copy of the node as plain Map/List/String/Number/Boolean, null when absent.
     */
    public Object getValue() {
        synchronized (lock) {
            return plain(read());
        }
    }

    /** Kept until removeEventListener; fires now and on every change at or below this node. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (lock) {
            Registration r = new Registration(this, listener, true);
            registrations.add(r);
            post(r, read());
        }
        return listener;
    }

    /** Fires once with the current value. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        synchronized (lock) {
            post(new Registration(this, listener, false), read());
        }
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (lock) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration r = registrations.get(i);
                if (r.listener == listener && r.ref.url.equals(url)) registrations.remove(i);
            }
        }
    }

    @Override
    public String toString() {
        return url;
    }

    private static class Registration {
        final Wilddog ref;
        final ValueEventListener listener;
        /** false for a single read, which is never registered */
        final boolean kept;

        Registration(Wilddog ref, ValueEventListener listener, boolean kept) {
            this.ref = ref;
            this.listener = listener;
            this.kept = kept;
        }
    }

    /** Posts the event to the main looper; a kept listener removed meanwhile gets nothing. */
    private static void post(final Registration r, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(
                r.ref.path.isEmpty() ? null : r.ref.path.get(r.ref.path.size() - 1), plain(value));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (r.kept && !registrations.contains(r)) return;
                }
                // Only onDataChange is ever called here: this stub never refuses a read, so
                // onCancelled never fires, unlike the Wilddog SDK, which calls it when the server
                // refuses a read.
                r.listener.onDataChange(snapshot);
            }
        });
    }

    private Object read() {
        Object node = trees.get(root);
        for (String key : path) {
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(key);
            } else if (node instanceof List && key.matches("\\d{1,9}") && Integer.parseInt(key) < ((List<?>) node).size()) {
                node = ((List<?>) node).get(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return node;
    }

    /** Returns a copy of node with value put at path[i..]; empty maps vanish. A List on the way becomes a Map "0","1".. */
    private Object put(Object node, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), e.getValue());
        } else if (node instanceof List) {
            List<?> list = (List<?>) node;
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k) != null) map.put(String.valueOf(k), list.get(k));
            }
        }
        String key = path.get(i);
        Object child = put(map.get(key), i + 1, value);
        if (child == null) map.remove(key); else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** A deep copy as plain values; a bean or array is stored as fastjson renders it. */
    private static Object plain(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = plain(e.getValue());
                if (v != null) map.put(String.valueOf(e.getKey()), v);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object v : (List<?>) value) list.add(plain(v));
            return list.isEmpty() ? null : list;
        }
        Object json = JSON.toJSON(value);
        return json instanceof Map || json instanceof List ? plain(json) : String.valueOf(value);
    }
}
