package com.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in only (no such class in the Baidu SDK): the place data file places.json beside this
 * class, shared by the LocationClient and the search stand-ins in place of Baidu's map data.
 */
public final class Places {

    /** One place of the data file. */
    public static final class Place {
        public final String name;
        public final String address;
        public final String district;
        public final String city;
        public final String province;
        public final LatLng location;

        Place(JSONObject o) throws JSONException {
            name = o.getString("name");
            address = o.getString("address");
            district = o.getString("district");
            city = o.getString("city");
            province = o.getString("province");
            location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
        }

        /** e.g. 河北省石家庄市长安区中山东路188号 */
        public String fullAddress() {
            return province + city + district + address;
        }

        /** As a search result row. */
        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location;
            return info;
        }
    }

    private static List<Place> all;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (all == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONArray arr = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < arr.length(); i++) {
                    list.add(new Place(arr.getJSONObject(i)));
                }
            } catch (IOException | JSONException | NullPointerException e) {
                throw new IllegalStateException("com/baidu/places.json unreadable", e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    /** Places within radius metres of the point, nearest first, at most max of them. */
    public static List<Place> near(final LatLng point, double radius, int max) {
        List<Place> list = new ArrayList<>();
        for (Place p : all()) {
            if (DistanceUtil.getDistance(point, p.location) <= radius) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location),
                        DistanceUtil.getDistance(point, b.location));
            }
        });
        return list.size() > max ? new ArrayList<>(list.subList(0, max)) : list;
    }

    /** The nearest place within radius metres, or null. */
    public static Place nearest(LatLng point, double radius) {
        List<Place> list = near(point, radius, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** "石家庄" and "石家庄市" name the same city; an empty name names none. */
    public static boolean sameCity(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        a = a.endsWith("市") ? a.substring(0, a.length() - 1) : a;
        b = b.endsWith("市") ? b.substring(0, b.length() - 1) : b;
        return !a.isEmpty() && a.equals(b);
    }
}
