/*
 * Checks the BdUtils sorters, which order drivers, knights, GeoLocation keys and plain values by
 * distance or value. The sorters return new containers and leave their input untouched. Null or
 * empty input gives an empty result, and ties keep their input order. It also checks that distance
 * gives about 111.2 for one degree of latitude.
 */
package com.client.qilin.mapservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.entity.KnightsInfo;
import com.wilddog.wildgeo.GeoLocation;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The nearest-first orders the map tabs and the waiting screens pick drivers by. */
public class BdUtilsTest {
    /**
     * The base point every distance is measured from.
     */
    private static final double LAT = 38.0438;
    private static final double LNG = 114.5168;

    @Test
    public void driversAndGeoKeysComeNearestFirstInANewContainer() {
        // These drivers differ only in latitude, so by distance the order is near (−0.01), mid
        // (+0.02), far (+0.03).
        List<DriversInfo> drivers = Arrays.asList(driver("far", LAT + 0.03), driver("near", LAT - 0.01),
                driver("mid", LAT + 0.02));
        List<String> ids = new ArrayList<>();
        for (DriversInfo d : BdUtils.sortdriverByValue(drivers, LAT, LNG)) {
            ids.add(d.getId());
        }
        assertEquals(Arrays.asList("near", "mid", "far"), ids);
        // The input list is left as it was, because the sort returns a new list.
        assertEquals("far", drivers.get(0).getId());

        Map<String, GeoLocation> keys = new LinkedHashMap<>();
        keys.put("far", new GeoLocation(LAT, LNG + 0.03));
        keys.put("near", new GeoLocation(LAT, LNG - 0.01));
        keys.put("mid", new GeoLocation(LAT + 0.02, LNG));
        assertEquals(Arrays.asList("near", "mid", "far"),
                new ArrayList<>(BdUtils.sortByValue(keys, LAT, LNG).keySet()));
        // Likewise, the input map keeps its insertion order.
        assertEquals("far", keys.keySet().iterator().next());
    }

    @Test
    public void valuesComeSmallestFirstAndNothingGivesAnEmptyOne() {
        Map<String, Double> values = new LinkedHashMap<>();
        values.put("a", 3.0);
        values.put("b", 1.0);
        values.put("c", 2.0);
        assertEquals(Arrays.asList("b", "c", "a"), new ArrayList<>(BdUtils.sortMapByValue(values).keySet()));

        // Null or empty input yields an empty result rather than an exception.
        assertTrue(BdUtils.sortMapByValue(null).isEmpty());
        assertTrue(BdUtils.sortByValue(new LinkedHashMap<String, GeoLocation>(), LAT, LNG).isEmpty());
        assertTrue(BdUtils.sortdriverByValue(null, LAT, LNG).isEmpty());
    }

    @Test
    public void aDegreeOfLatitudeIsAbout111Km() {
        // One degree of latitude comes out as about 111.2 within 0.1, which means the result is in
        // kilometres.
        assertEquals(111.2, BdUtils.distance(LAT, LNG, LAT + 1, LNG), 0.1);
    }

    @Test
    public void manyEntriesOnTwoSpotsSortNearestFirst() {
        List<DriversInfo> drivers = new ArrayList<>();
        List<KnightsInfo> knights = new ArrayList<>();
        Map<String, GeoLocation> keys = new LinkedHashMap<>();
        Map<String, Double> values = new LinkedHashMap<>();
        // i % 2 alternates the offsets 0 and 0.01 (and the values 0 and 1), so 16 entries sit at
        // each spot.
        for (int i = 0; i < 32; i++) { // near and far by turns
            drivers.add(driver("d" + i, LAT + i % 2 * 0.01));
            // Each knight is the same driver's JSON read back as KnightsInfo, so both lists carry
            // identical positions.
            knights.add(JSON.parseObject(drivers.get(i).toString(), KnightsInfo.class));
            keys.put("k" + i, new GeoLocation(LAT + i % 2 * 0.01, LNG));
            values.put("v" + i, i % 2 * 1.0);
        }
        // Index 16 is the first far entry. Expecting d1 there (and k1 and v1 below) means entries
        // at equal distance keep their input order.
        assertEquals("d1", BdUtils.sortdriverByValue(drivers, LAT, LNG).get(16).getId());
        assertEquals("d1", BdUtils.sortknightsByValue(knights, LAT, LNG).get(16).getId());
        assertEquals("k1", new ArrayList<>(BdUtils.sortByValue(keys, LAT, LNG).keySet()).get(16));
        assertEquals("v1", new ArrayList<>(BdUtils.sortMapByValue(values).keySet()).get(16));
    }

    private static DriversInfo driver(String id, double latitude) {
        // The coordinates are written into the JSON as strings.
        return JSON.parseObject("{id:'" + id + "',latitude:'" + latitude + "',longitude:'" + LNG + "'}",
                DriversInfo.class);
    }
}
