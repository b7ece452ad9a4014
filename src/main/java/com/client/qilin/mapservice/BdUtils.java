/*
 * Distance helpers and nearest-first sorting for map screens. Distances come from three sources:
 * Android's Location.distanceBetween, Baidu's DistanceUtil rounded through formatdouble, and a
 * local spherical formula, distance, built on deg2rad and rad2deg. Three of the four sort methods
 * order items by distance in kilometres from a caller-supplied point. The fourth orders a map by
 * its own Double values. Each sort builds a new ascending collection and leaves its input
 * unchanged, and null or empty input yields an empty result rather than null.
 */
package com.client.qilin.mapservice;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.entity.KnightsInfo;
import com.wilddog.wildgeo.GeoLocation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BdUtils {
	/**
	 * Android fills results[0] with the distance in metres on the WGS84 ellipsoid. A one-element
	 * array is enough because only the distance is asked for, not the bearings. The float is
	 * widened to double on return.
	 */
	public static double getDistance(double latitudeDes, double lontitiudeDes,
			double latitude, double lontitiude) {

		float[] results = new float[1];
		Location.distanceBetween(latitudeDes, lontitiudeDes, latitude,
				lontitiude, results);

		return results[0];

	}

	public static double getDistanceByBaiDu(double latitudeDes,
			double lontitiudeDes, double latitude, double lontitiude) {
		// Builds one LatLng for the destination and one for the origin, then rounds the SDK's
		// result to four decimal places through formatdouble.
		double distance = DistanceUtil.getDistance(
				new LatLng(latitudeDes, lontitiudeDes), new LatLng(latitude,
						lontitiude));
		return formatdouble(distance);
	}

	/**
	 * Rounds half-up to four decimal places. Concatenating with "" gives BigDecimal the double's
	 * shortest decimal text rather than its exact binary value, so "1.23455" becomes 1.2346 by the
	 * decimal digits as printed.
	 */
	private static double formatdouble(double distance) {
		BigDecimal b = new BigDecimal(distance + "");
		return b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	// Great-circle distance in kilometres
	public static double distance(double lat1, double lng1, double lat2,
			double lng2) {
		// dist starts as the cosine of the central angle. After acos and rad2deg it holds the
		// angle in degrees: 60 nautical miles a degree, 1.1515 statute miles a nautical mile and
		// 1.609344 km a mile. For example, two points one degree apart on a meridian give
		// 1 * 60 * 1.1515 * 1.609344 = 111.19.
		double theta = lng1 - lng2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		// For identical or nearly identical points, rounding can push the cosine slightly above 1,
		// and Math.acos would then return NaN. Capping it at 1 makes identical points come out at
		// distance 0.
		dist = rad2deg(Math.acos(Math.min(dist, 1)));
		double miles = dist * 60 * 1.1515;
		return miles * 1.609344;
	}

	/**
	 * Degrees to radians, e.g. 90 gives π/2.
	 */
	public static double deg2rad(double loc) {
		return (loc / 180 * Math.PI);
	}

	/**
	 * Inverse of deg2rad, e.g. π gives 180.
	 */
	public static double rad2deg(double loc) {
		return (loc * 180 / Math.PI);
	}

	/**
	 * Returns a LinkedHashMap so that iteration follows the sorted order, smallest value first.
	 * Collections.sort is stable, so entries with equal values keep the source map's iteration
	 * order.
	 */
	public static Map<String, Double> sortMapByValue(
			Map<String, Double> oriMap) {
		Map<String, Double> sortedMap = new LinkedHashMap<String, Double>();
		if (oriMap != null && !oriMap.isEmpty()) {
			// 通过ArrayList构造函数把map.entrySet()转换成list
			List<Map.Entry<String, Double>> entryList = new ArrayList<Map.Entry<String, Double>>(
					oriMap.entrySet());
			// 通过比较器实现比较排序
			Collections.sort(entryList,
					new Comparator<Map.Entry<String, Double>>() {
						public int compare(Map.Entry<String, Double> mapping1,
								Map.Entry<String, Double> mapping2) {
							double value1 = 0d, value2 = 0d;
							try {
								value1 = mapping1.getValue().doubleValue();
								value2 = mapping2.getValue().doubleValue();
							} catch (NumberFormatException e) {
								value1 = 0d;
								value2 = 0d;
							}
							// Smaller values come first; equal values compare as 0.
							return Double.compare(value1, value2);
						}
					});
			// Inserting in sorted order fixes that order in the LinkedHashMap. The keys are
			// already unique, so no entry overwrites another.
			Iterator<Map.Entry<String, Double>> iter = entryList.iterator();
			Map.Entry<String, Double> tmpEntry = null;
			while (iter.hasNext()) {
				tmpEntry = iter.next();
				sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
			}
		}
		return sortedMap;
	}

	/**
	 * Orders entries nearest first by the kilometre distance from (latitude, longitude) to each
	 * GeoLocation. The distance is recomputed on every comparison rather than cached, so n entries
	 * cost on the order of n log n distance calls.
	 */
	public static Map<String, GeoLocation> sortByValue(
			Map<String, GeoLocation> oriMap, final double latitude,
			final double longitude) {
		Map<String, GeoLocation> sortedMap = new LinkedHashMap<String, GeoLocation>();
		if (oriMap != null && !oriMap.isEmpty()) {
			// 通过ArrayList构造函数把map.entrySet()转换成list
			List<Map.Entry<String, GeoLocation>> entryList = new ArrayList<Map.Entry<String, GeoLocation>>(
					oriMap.entrySet());
			// 通过比较器实现比较排序
			Collections.sort(entryList,
					new Comparator<Map.Entry<String, GeoLocation>>() {
						public int compare(Map.Entry<String, GeoLocation> mapping1,
								Map.Entry<String, GeoLocation> mapping2) {
							double value1 = 0d, value2 = 0d;
							try {
								value1 = BdUtils
										.distance(latitude, longitude,
												mapping1.getValue().latitude,
												mapping1.getValue().longitude);
								value2 = BdUtils
										.distance(latitude, longitude,
												mapping2.getValue().latitude,
												mapping2.getValue().longitude);
							} catch (NumberFormatException e) {
								value1 = 0d;
								value2 = 0d;
							}
							return Double.compare(value1, value2);
						}
					});
			Iterator<Map.Entry<String, GeoLocation>> iter = entryList
					.iterator();
			Map.Entry<String, GeoLocation> tmpEntry = null;
			while (iter.hasNext()) {
				tmpEntry = iter.next();
				sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
			}
		}
		return sortedMap;
	}

	/**
	 * Copies orilist before sorting so the caller's list keeps its order, then returns the
	 * nearest-first copy as a LinkedList.
	 */
	public static List<DriversInfo> sortdriverByValue(
			List<DriversInfo> orilist, final double latitude,
			final double longitude) {
		List<DriversInfo> sortedlist = new LinkedList<DriversInfo>();
		if (orilist != null && !orilist.isEmpty()) {
			// 通过ArrayList构造函数复制list
			List<DriversInfo> entryList = new ArrayList<DriversInfo>(orilist);
			// 通过比较器实现比较排序
			Collections.sort(entryList, new Comparator<DriversInfo>() {
				public int compare(DriversInfo mapping1, DriversInfo mapping2) {
					double value1 = 0d, value2 = 0d;
					// Coordinates are held as strings and parsed on every comparison. If either
					// item's text fails to parse, e.g. a latitude of "abc", that pair compares as
					// 0 and is treated as equal.
					try {
						value1 = BdUtils.distance(latitude, longitude,
								Double.parseDouble(mapping1.getLatitude()),
								Double.parseDouble(mapping1.getLongitude()));
						value2 = BdUtils.distance(latitude, longitude,
								Double.parseDouble(mapping2.getLatitude()),
								Double.parseDouble(mapping2.getLongitude()));
					} catch (NumberFormatException e) {
						value1 = 0d;
						value2 = 0d;
					}
					return Double.compare(value1, value2);
				}
			});
			Iterator<DriversInfo> iter = entryList.iterator();
			DriversInfo tmpEntry = null;
			while (iter.hasNext()) {
				tmpEntry = iter.next();
				sortedlist.add(tmpEntry);
			}
		}
		return sortedlist;
	}

	/**
	 * Applies the same nearest-first ordering as sortdriverByValue to KnightsInfo. It sorts a
	 * copy, returns a new LinkedList, and a parse failure likewise makes the pair compare as
	 * equal.
	 */
	public static List<KnightsInfo> sortknightsByValue(List<KnightsInfo> orilist,
			final double latitude,
			final double longitude) {
		List<KnightsInfo> sortedlist = new LinkedList<KnightsInfo>();
		if (orilist != null && !orilist.isEmpty()) {
			// 通过ArrayList构造函数复制list
			List<KnightsInfo> entryList = new ArrayList<KnightsInfo>(orilist);
			// 通过比较器实现比较排序
			Collections.sort(entryList, new Comparator<KnightsInfo>() {
				public int compare(KnightsInfo mapping1, KnightsInfo mapping2) {
					double value1 = 0d, value2 = 0d;
					try {
						value1 = BdUtils.distance(latitude, longitude,
								Double.parseDouble(mapping1.getLatitude()),
								Double.parseDouble(mapping1.getLongitude()));
						value2 = BdUtils.distance(latitude, longitude,
								Double.parseDouble(mapping2.getLatitude()),
								Double.parseDouble(mapping2.getLongitude()));
					} catch (NumberFormatException e) {
						value1 = 0d;
						value2 = 0d;
					}
					return Double.compare(value1, value2);
				}
			});
			Iterator<KnightsInfo> iter = entryList.iterator();
			KnightsInfo tmpEntry = null;
			while (iter.hasNext()) {
				tmpEntry = iter.next();
				sortedlist.add(tmpEntry);
			}
		}
		return sortedlist;
	}

}
