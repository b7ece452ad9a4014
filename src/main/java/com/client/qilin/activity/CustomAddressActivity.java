/*
 * Address picker built on the Baidu map SDK. It centres a map on the "latitude" and "longtude"
 * extras, lists nearby places found by reverse geocoding, and offers keyword search within the
 * located city with paged results. Every list source writes rows into result_list as maps keyed
 * name, address, lat and lng, and the anonymous adapter renders that list. Moving the map re-runs
 * reverse geocoding for the new centre, typing restarts the city search at page 0, and scrolling
 * to the footer requests the next page. Tapping a row returns its name and coordinates to the
 * caller with RESULT_OK and closes the screen.
 */
package com.client.qilin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.client.qilin.R;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//百度地图搜索关键词地点

public class CustomAddressActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener, AbsListView.OnScrollListener {
    private String Tag = "CustomLocationAty";

    private ImageView iv_return;//返回
    private EditText searchkey;//输入框

    private LinearLayout ll_mapview;
    private ListView listview;
    private View footer_view;//加载更多

    /**
     * Shared row store for reverse-geocode and POI search results; lat and lng are kept as strings
     * that must parse as doubles, because the item click converts them back.
     */
    List<HashMap<String, String>> result_list = new ArrayList<HashMap<String, String>>();

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Application-wide location that may stay null until getloc finds it; every use falls back to
     * an empty city or zero accuracy.
     */
    private BDLocation bdlocation = null;
    private ImageView custom_iv = null;
    /**
     * Chooses the marker icon: "2" gives amap_start, "3" gives amap_end, and anything else,
     * including null, gives the default location icon.
     */
    private String res_type = null;
    private Intent intent = null;

    /**
     * Starting centre parsed from the intent in processLogic; it sets the first map status and
     * drives the first reverse geocode.
     */
    private Double Lat, Lng;

    /**
     * Each getView call inflates a fresh row, so the colour and icon set for position 0 cannot
     * carry over to other positions.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View lyt = getLayoutInflater().inflate(R.layout.customaddress_activity_item, null);
            TextView tv_name = (TextView) lyt.findViewById(R.id.name);
            TextView tv_address = (TextView) lyt.findViewById(R.id.address);
            TextView lat = (TextView) lyt.findViewById(R.id.lat);
            TextView lng = (TextView) lyt.findViewById(R.id.lng);
            tv_name.setText(result_list.get(position).get("name"));
            tv_address.setText(result_list.get(position).get("address"));
            lat.setText(result_list.get(position).get("lat"));
            lng.setText(result_list.get(position).get("lng"));
            ImageView custom_location_list_ico = (ImageView) lyt.findViewById(R.id.custom_location_list_ico);
            if (position == 0) {
                tv_name.setTextColor(getResources().getColor(R.color.color));
                custom_location_list_ico.setVisibility(View.VISIBLE);
            }
            return lyt;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Nothing reads rows through getItem; the click handler takes them straight from
            // result_list.
            return null;
        }

        @Override
        public int getCount() {
            return result_list.size();
        }
    };

    /**
     * Last visible list position, footer included; onScroll updates it and onScrollStateChanged
     * compares it.
     */
    private int visibleLastIndex = 0;
    /**
     * Current POI page number: each text change resets it to 0 and addNextPage increments it.
     */
    private int load_index = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customaddress_activity);
        custom_iv = (ImageView) findViewById(R.id.custom_iv);
        try {
            res_type = getIntent().getStringExtra("res_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The literal is compared first, so a missing extra (null) falls through to the default
        // icon.
        if ("2".equals(res_type)) {
            custom_iv.setImageResource(R.mipmap.amap_start);
        } else if ("3".equals(res_type)) {
            custom_iv.setImageResource(R.mipmap.amap_end);
        } else {
            custom_iv.setImageResource(R.mipmap.me_loc_ico);
        }
        // getloc runs first so bdlocation may already be set when initBaidu reads its radius; the
        // later steps depend on the views found by findViewById.
        getloc();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * Polls the application every 500 ms until a location exists, then stops rescheduling.
     * Example: if the location arrives after 1.2 s, getloc runs at 0, 0.5, 1.0 and 1.5 s and stops
     * at 1.5 s.
     */
    private void getloc() {
        bdlocation = ((MyApplication) activity.getApplication()).getApplocation();
        if (bdlocation == null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getloc();
                }
            }, 500);
        }
    }

    protected void findViewById() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        searchkey = (EditText) findViewById(R.id.searchkey);
        ll_mapview = (LinearLayout) findViewById(R.id.ll_mapview);
        listview = (ListView) findViewById(R.id.listview);
        // The footer starts hidden; onGetPoiResult removes it when a page is short, and a new
        // search adds it back.
        footer_view = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footer_view.setVisibility(View.GONE);
        listview.addFooterView(footer_view);
        listview.setOnScrollListener(this);
        listview.setAdapter(adapter);
    }

    protected void setListener() {
        iv_return.setOnClickListener(this);
        searchkey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text starts a search; clearing the field leaves the current rows
                // in place.
                if (s.length() > 0) {
                    String city = bdlocation == null ? "" : bdlocation.getCity();
                    // The search still runs with an empty city; the message only warns the user.
                    if (city.equals("")) {
                        showMessage("未能定位到您所在的城市");
                    }
                    // Resetting to page 0 and emptying the list keeps a new keyword's results from
                    // being appended to the old ones.
                    load_index = 0;
                    result_list.clear();
                    adapter.notifyDataSetChanged();
                    // Re-adds a footer that an earlier short page removed, so scrolling can
                    // trigger paging again.
                    if (listview.getFooterViewsCount() == 0) {
                        listview.addFooterView(footer_view);
                    }
                    mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(s.toString()).pageNum(load_index));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    protected void processLogic() {
        // Both extras must be numeric strings; a missing or non-numeric value makes Double.valueOf
        // throw.
        Lat = Double.valueOf(getIntent().getStringExtra("latitude"));
        Lng = Double.valueOf(getIntent().getStringExtra("longtude"));
        initBaidu();
        initSearch();
        // initSearch attached the suggestion adapter to the list, so the row adapter is set again
        // here to make result_list the displayed data.
        listview.setAdapter(adapter);
        initListData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the list position, and it indexes result_list directly for data rows.
                HashMap<String, String> clickmap = result_list.get(arg2);
                intent = new Intent();
                intent.putExtra("address", clickmap.get("name"));
                // Coordinates go back as double extras under the same "latitude" and "longtude"
                // keys this screen reads on entry.
                intent.putExtra("latitude", Double.valueOf(clickmap.get("lat")));
                intent.putExtra("longtude", Double.valueOf(clickmap.get("lng")));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                // The target is the map centre after the drag or zoom ends.
                LatLng mLatLng = arg0.target;
                ReverseGeoCodeOption reverseOption = new ReverseGeoCodeOption();
                reverseOption.location(mLatLng);
                // Every map move creates a new geocoder, released once it answers. Its
                // reverse-geocode result replaces the whole list, but only when it contains at
                // least one place.
                final GeoCoder mGeoCoder = GeoCoder.newInstance();
                mGeoCoder.reverseGeoCode(reverseOption);
                mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
                        mGeoCoder.destroy();
                        List<PoiInfo> polist = arg0.getPoiList();
                        if (polist != null && polist.size() > 0) {
                            result_list.clear();
                            for (int i = 0; i < polist.size(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("name", polist.get(i).name);
                                map.put("address", polist.get(i).address);
                                map.put("lat", String.valueOf(polist.get(i).location.latitude));
                                map.put("lng", String.valueOf(polist.get(i).location.longitude));
                                result_list.add(map);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult arg0) {

                    }
                });
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {

            }
        });
    }

    /**
     * Performs the same reverse geocode as a map move, but for the intent coordinates; unlike the
     * map listener, it shows a message when no place comes back.
     */
    private void initListData() {
        ReverseGeoCodeOption reverseOption = new ReverseGeoCodeOption();
        reverseOption.location(new LatLng(Lat, Lng));
        final GeoCoder mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.reverseGeoCode(reverseOption);
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
                // The geocoder serves only this one request, so it is destroyed on its first
                // reply.
                mGeoCoder.destroy();
                List<PoiInfo> polist = arg0.getPoiList();
                if (polist != null && polist.size() > 0) {
                    result_list.clear();
                    for (int i = 0; i < polist.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("name", polist.get(i).name);
                        map.put("address", polist.get(i).address);
                        map.put("lat", String.valueOf(polist.get(i).location.latitude));
                        map.put("lng", String.valueOf(polist.get(i).location.longitude));
                        result_list.add(map);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showMessage("无法获取定位请回首页确定网络是否开启");
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult arg0) {

            }
        });
    }

    private void initSearch() {
        // Both searches report back to this activity's listener methods; only onGetPoiResult acts
        // on what they return.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        listview.setAdapter(sugAdapter);
    }

    private ArrayAdapter<String> sugAdapter;

    private void initBaidu() {
        BaiduMapOptions mapOptions = new BaiduMapOptions();
        mapOptions.scaleControlEnabled(false);
        mapOptions.zoomControlsEnabled(false);
        mMapView = new MapView(this, mapOptions);
        ll_mapview.addView(mMapView);
        mBaiduMap = mMapView.getMap();
        // Accuracy comes from the located radius, or 0 while no location is known; the marker
        // itself sits at the intent coordinates.
        MyLocationData locData = new MyLocationData.Builder().accuracy(bdlocation == null ? 0 : bdlocation.getRadius()).direction(100).latitude(Lat).longitude(Lng).build();
        mBaiduMap.setMyLocationData(locData);
        LatLng cenpt = new LatLng(Lat, Lng);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 keeps the view close enough that reverse geocoding returns nearby places.
        builder.target(cenpt).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    protected void onDestroy() {
        // Releases the map view and both search instances created in initBaidu and initSearch.
        mMapView.onDestroy();
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        listview = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Null and not-found results change nothing, so rows from earlier pages stay.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> polist = result.getAllPoi();
            for (int i = 0; i < polist.size(); i++) {
                // Bus and subway line entries are skipped, so only single places become rows.
                if (polist.get(i).type == PoiInfo.POITYPE.BUS_LINE || polist.get(i).type == PoiInfo.POITYPE.SUBWAY_LINE) {
                    continue;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", polist.get(i).name);
                map.put("address", polist.get(i).address);
                map.put("lat", String.valueOf(polist.get(i).location.latitude));
                map.put("lng", String.valueOf(polist.get(i).location.longitude));
                result_list.add(map);
            }
            adapter.notifyDataSetChanged();
            // The end-of-results test counts raw results before line entries were skipped. For
            // example, 10 results including 2 bus lines add 8 rows and paging continues, while 9
            // results remove the footer and report that everything is loaded.
            if (polist.size() < 10) {
                listview.removeFooterView(footer_view);
                showMessage("数据全部加载完毕！");
            } else {
                footer_view.setVisibility(View.GONE);//隐藏加载更多布局
            }
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // An ambiguous keyword produces a not-found message for the located city.
            showMessage("在" + (bdlocation == null ? "" : bdlocation.getCity()) + "内，未找到改地址！");
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult arg0) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with first visible 5 and 6 items visible, the last visible index is 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 rows, the data ends at index 9 and the footer sits at 10, so the next page loads
        // only when scrolling stops with position 10 as the last visible item.
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            // 滚动到底部时加载下一页
            addNextPage();
        }
    }

    /**
     * Requests the next page for the field's current text; the list is not cleared here, so
     * onGetPoiResult appends the new rows.
     */
    private void addNextPage() {
        String city = bdlocation == null ? "" : bdlocation.getCity();
        if (city.equals("")) {
            showMessage("未能定位到您所在的城市");
        }
        load_index++;
        mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(searchkey.getText().toString()).pageNum(load_index));
    }
}
