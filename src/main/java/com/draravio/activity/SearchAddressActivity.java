/*
 * Lets the user pick an address, either from places around a point on a map or from saved
 * addresses, and returns the choice to the calling screen as an activity result. The map starts on
 * MainActivity.pt. Tapping the map or choosing a text-search suggestion moves the marker to that
 * point and reverse-geocodes it, and the places found fill the main list. A popup holds a search
 * box whose text is sent to the Baidu place suggestion service after every edit. A radio group
 * switches the main list between nearby places (type "map") and saved addresses loaded from the
 * app server (type "local"), and tapping a row finishes the activity with that row's data.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.PixelUtil;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.draravio.common.ApiManager;
import com.draravio.entity.Address;
import com.draravio.entity.ApiAddress;

import java.util.List;

public class SearchAddressActivity extends FastBaseActivity implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * Result extra key under which the chosen place is returned when the caller asked for return
     * type 1.
     */
    public static String POSITION = "position";
    /**
     * Extra key the caller must set. Its int value selects how the result is packed in the item
     * click handler.
     */
    public static String RETURN_TYPE = "return";
    /**
     * One marker icon, reused for the start marker and for every marker placed by showClickMap.
     */
    final BitmapDescriptor bitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.dizhi);
    MapView mMapView = null;
    BaiduMap baiduMap = null;
    GeoCoder mCodeSearch = null;

    private SearchAddressAdapter searchAddressAdapter;
    private PopSearchAddressAdapter popSearchAddressAdapter;
    private ListView popListView;
    private ListView listView;
    RadioGroup radioGroup = null;
    /**
     * Last place list from a successful reverse geocode. The list adapter holds its own copy of
     * the entries.
     */
    List<PoiInfo> listpoi = null;
    /**
     * Records which tab's data is in the main list, so the list is reloaded only when the tab
     * really changes.
     */
    String type = "map";
    /**
     * Read from the launching intent in onCreate, after initView. The list click handler, which
     * reads it, cannot fire before that.
     */
    private int requestType;
    /**
     * Point whose surroundings the "map" tab shows. It starts as MainActivity.pt and is moved by
     * showClickMap.
     */
    private LatLng currentPosition;
    /**
     * Cleared by the popup's cancel button so that the empty search sent when the box is emptied
     * shows no "no results" toast. The next suggestion answer that is not suppressed sets it back
     * to true.
     */
    private boolean showTip = true;

    PopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_address_layout);
        initView();
        // getExtras() must not be null here. If the RETURN_TYPE key is missing, Bundle.getInt
        // gives 0, which takes the non-1 branch when a row is picked.
        requestType = this.getIntent().getExtras().getInt(RETURN_TYPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must receive the activity's lifecycle calls, here and in onPause and onDestroy,
        // as the Baidu map SDK requires.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map and the geocoder hold native resources until they are released here.
        mCodeSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Wires the radio group, back button, main list and search field. If MainActivity.pt is set,
     * it also centres the map, starts the first reverse geocode and builds the search popup.
     * Without that start point there is no map click handling, no geocoder listener and no popup.
     */
    public void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.search_address_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        ImageView leftImg = (ImageView) findViewById(R.id.actionbar_left_img);
        leftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image first closes an open search popup and only otherwise leaves the
                // screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    finish();
                }
            }
        });

        listView = (ListView) findViewById(R.id.search_address_listview);
        searchAddressAdapter = new SearchAddressAdapter();
        listView.setAdapter(searchAddressAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The launching intent is reused as the result, so its original extras travel back
                // alongside the chosen data.
                Intent intent = getIntent();
                PoiInfo poi = (PoiInfo) searchAddressAdapter.getItem(position);

                // Type 1 returns the whole PoiInfo under POSITION. Any other type returns the name
                // under "position", the latitude under "wd" and the longitude under "jd", each as
                // a string. For example, a place at 31.2, 121.4 returns "31.2" and "121.4".
                if (requestType == 1) {
                    intent.putExtra(POSITION, poi);
                    setResult(RESULT_OK, intent);
                } else {
                    intent.putExtra("position", poi.name);
                    intent.putExtra("wd", String.valueOf(poi.location.latitude));
                    intent.putExtra("jd", String.valueOf(poi.location.longitude));
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        final EditText searchEdit = (EditText) findViewById(R.id.search_address_edittext);
        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no popup exists, showPopupWindow is reached, and it does nothing in that
                // case.
                if (popupWindow == null) {
                    showPopupWindow();
                } else {
                    // The popup is anchored to whichever view has focus and is placed at the
                    // bottom of the window.
                    popupWindow.showAtLocation(
                            SearchAddressActivity.this.getCurrentFocus(),
                            Gravity.BOTTOM, 0, 0);
                }
            }
        });

        // 地图处理
        mMapView = (MapView) findViewById(R.id.search_mapView);
        mMapView.setLogoPosition(LogoPosition.logoPostionleftTop);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        baiduMap = mMapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        mCodeSearch = GeoCoder.newInstance();
        // MainActivity.pt is a static field shared with that screen. This screen reads it but
        // never writes it.
        if (MainActivity.pt != null) {
            currentPosition = MainActivity.pt;
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder()
                            .target(MainActivity.pt).zoom(18.0f).build());
            baiduMap.setMapStatus(mMapStatusUpdate);
            OverlayOptions option = new MarkerOptions().position(MainActivity.pt)
                    .icon(bitmap);
            baiduMap.addOverlay(option);

            BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    // A map tap moves the selection. A tap on a map POI returns false and is not
                    // handled here.
                    showClickMap(point);
                }

                @Override
                public boolean onMapPoiClick(MapPoi map) {
                    return false;
                }
            };
            baiduMap.setOnMapClickListener(listener);

            OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // Every answer closes the loading dialog that showClickMap opened; only a
                    // successful lookup replaces the list.
                    DialogUtil.dismiss();
                    if (result != null
                            && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        // The old entries are removed first, so a list from an earlier point never
                        // mixes with the new one.
                        searchAddressAdapter.removeAll();
                        listpoi = result.getPoiList();
                        searchAddressAdapter.addCollection(listpoi);
                        searchAddressAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    if (result != null
                            && result.error != SearchResult.ERRORNO.NO_ERROR) {
                    }
                }
            };
            mCodeSearch.setOnGetGeoCodeResultListener(geoCoderListener);
            // The first lookup for the start point opens no loading dialog, unlike the lookups
            // that showClickMap sends.
            mCodeSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(MainActivity.pt));

            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The popup fills the visible window except for 50 dp at the bottom. For example, a
            // visible bottom edge at 1920 px and 50 dp worth 150 px give a height of 1770 px.
            int height = frame.bottom - PixelUtil.dp2px(50.0f);
            final View contentView = LayoutInflater.from(this).inflate(R.layout.search_pop_window, null, false);
            ImageView popleftImg = (ImageView) contentView.findViewById(R.id.actionbar_left_img);
            popleftImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            popListView = (ListView) contentView.findViewById(R.id.search_pop_listview);
            popSearchAddressAdapter = new PopSearchAddressAdapter();
            popListView.setAdapter(popSearchAddressAdapter);
            popListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Address address = (Address) popSearchAddressAdapter.getItem(position);
                    // A row may have no Address or no location. Either case shows a toast and
                    // keeps the popup open.
                    if (address == null) {
                        ToastUtil.showToast("地址无效，请重新选择！");
                    } else {
                        com.draravio.entity.Location location = address.getLocation();
                        if (location == null) {
                            ToastUtil.showToast("地址无效，请重新选择！");
                        } else {
                            popupWindow.dismiss();
                            // The suggestion's lat and lng become the new map point. Its nearby
                            // places then replace the main list, just as after a map tap.
                            LatLng pt = new LatLng(location.getLat(), location.getLng());
                            showClickMap(pt);
                        }
                    }
                }
            });


            final EditText editText = (EditText) contentView.findViewById(R.id.search_address_pop_edittext);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String v = s.toString();
                    // Every edit empties the popup list at once and sends a new request. getData
                    // drops answers that belong to older text, so only the latest text's
                    // suggestions are shown.
                    popSearchAddressAdapter.removeAll();
                    popSearchAddressAdapter.notifyDataSetChanged();
                    getData(v);
                }
            });

            Button cancelBtn = (Button) contentView.findViewById(R.id.search_pop_cancel);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is lowered before the text is cleared, because setText("") runs
                    // afterTextChanged and sends a request for the empty string.
                    showTip = false;
                    editText.setText("");
                }
            });


            // The final true makes the popup focusable so that its search box can take keyboard
            // input.
            popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    height, true);
            popupWindow.setFocusable(true);
            // A background drawable is set so that outside touches and the Back key can dismiss
            // the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Marks and looks up a new point. The reverse geocode is sent first, and its answer closes the
     * loading dialog opened here and refills the list. The map then animates to the point at its
     * current zoom. clear() removes every overlay, including the previous marker, before the
     * single new marker is added.
     */
    public void showClickMap(LatLng point) {
        currentPosition = point;
        DialogUtil.showLoadingDialog();
        mCodeSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        baiduMap.animateMapStatus(mMapStatusUpdate);
        baiduMap.clear();
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.addOverlay(option);
    }

    /**
     * Without a start position no popup was built, and the search field does nothing.
     */
    public void showPopupWindow() {
        if (popupWindow != null) {
            popupWindow.showAtLocation(SearchAddressActivity.this.getCurrentFocus(),
                    Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * Asks the Baidu place suggestion service for matches to the typed text across the whole
     * country ("全国"). Results are appended to the popup list, unless the text has changed since.
     */
    public void getData(String name) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("query", name);
        params.addQueryStringParameter("region", "全国");
        params.addQueryStringParameter("output", "json");
        // The ak parameter carries the access key that the suggestion service requires.
        params.addQueryStringParameter("ak", "YOUR_BAIDU_MAP_AK");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                "http://api.map.baidu.com/place/v2/suggestion",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String result = responseInfo.result;
                        // An answer to earlier text, arriving late, is dropped.
                        if (!name.equals(((EditText) popupWindow.getContentView()
                                .findViewById(R.id.search_address_pop_edittext)).getText().toString())) {
                            return;
                        }

                        // Only the "result" field of the JSON reply is kept. It is parsed below as
                        // a list of Address entries.
                        result = JSON.parseObject(result).getString("result");
                        // An empty result shows the toast only while showTip is set. In every
                        // other case, including an empty result with showTip cleared, the else
                        // branch runs and showTip is restored.
                        if (AppUtil.isEmpty(result) && showTip) {
                            ToastUtil.showToast("没有搜到结果！");
                        } else {
                            showTip = true;
                            List<Address> addressList = JSON.parseArray(result, Address.class);
                            // New entries are appended to the popup list, which the text watcher
                            // has already emptied for the current text.
                            popSearchAddressAdapter.addCollection(addressList);
                            popSearchAddressAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching to the "around" tab reverse-geocodes currentPosition again rather than reusing
        // listpoi. Selecting the tab that is already active only re-sets type and loads nothing.
        if (checkedId == R.id.address_around) {
            if (!type.equals("map")) {
                searchAddressAdapter.removeAll();
                searchAddressAdapter.notifyDataSetChanged();
                mCodeSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(currentPosition));
            }
            type = "map";
        } else if (checkedId == R.id.address_usual) {
            if (!type.equals("local")) {
                searchAddressAdapter.removeAll();
                searchAddressAdapter.notifyDataSetChanged();
                // Switching to the "usual" tab fetches the saved addresses from the server each
                // time that tab becomes active.
                loadData();
            }
            type = "local";
        }
    }

    /**
     * Loads saved addresses through ApiManager. It shows a loading dialog that is closed when the
     * answer arrives, whether or not the call succeeded. The list is filled only when the reply's
     * "sf" field is "success" and "data" holds a non-empty JSON array.
     */
    public void loadData() {
        DialogUtil.showLoadingDialog();

        FastDataLoader loader = new FastDataLoader();
        loader.sendRequest(new FastDataLoader.OnAsyncProcess() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public JSONObject doInBackground(JSONObject params) {
                params.put("service", "apiMyAddressService");
                params.put("operType", "cydz");
                return ApiManager.connectServer(params);
            }

            @Override
            public void onPostExecute(JSONObject result) {
                DialogUtil.dismiss();
                if (result != null) {
                    String sf = result.getString("sf");
                    if ("success".equals(sf)) {
                        String cydzStr = result.getString("data");
                        if (!AppUtil.isEmpty(cydzStr)) {
                            List<ApiAddress> list = JSON.parseArray(cydzStr, ApiAddress.class);
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    ApiAddress cydz = list.get(i);
                                    // Entries missing either coordinate are skipped rather than
                                    // failing. Each kept entry becomes a PoiInfo so that the same
                                    // adapter and click handler serve both tabs. For example, wd
                                    // "31.2" and jd "121.4" give LatLng(31.2, 121.4) with the dz
                                    // text as its name.
                                    if (!AppUtil.isEmpty(cydz.getWd()) && !AppUtil.isEmpty(cydz.getJd())) {
                                        PoiInfo poi = new PoiInfo();
                                        LatLng loc = new LatLng(Double.valueOf(cydz.getWd()),
                                                Double.valueOf(cydz.getJd()));
                                        poi.location = loc;
                                        poi.name = cydz.getDz();
                                        searchAddressAdapter.add(poi);
                                    }
                                }
                                // The adapter is notified once after the loop, not once for each
                                // entry added.
                                searchAddressAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows suggestion rows, with the name as the title and the district as the detail line. Each
     * item must be an Address.
     */
    class PopSearchAddressAdapter extends ListAdapter {

        @SuppressLint("InflateParams")
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are reused through the holder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchAddressActivity.this).inflate(
                        R.layout.search_pop_item_layout, null);
                viewHolder = new ViewHolder();

                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.search_pop_title);
                viewHolder.detail = (TextView) convertView
                        .findViewById(R.id.search_pop_list_address);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Address address = (Address) getItem(position);
            // A null item leaves a reused row showing its previous text.
            if (address != null) {
                viewHolder.title.setText(address.getName());
                viewHolder.detail.setText(address.getDistrict());
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView detail;
        }

    }

    /**
     * Shows one line per place, using the PoiInfo name. It serves both the nearby places and the
     * saved addresses, since loadData converts saved addresses to PoiInfo.
     */
    class SearchAddressAdapter extends ListAdapter {

        @SuppressLint("InflateParams")
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchAddressActivity.this).inflate(
                        R.layout.search_address_item_layout, null);
                viewHolder = new ViewHolder();

                viewHolder.detail = (TextView) convertView
                        .findViewById(R.id.search_address_detail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Object obj = getItem(position);
            if (obj != null) {
                // The cast assumes every item is a PoiInfo, which holds for both ways the list is
                // filled above.
                PoiInfo info = (PoiInfo) obj;
                viewHolder.detail.setText(info.name);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView detail;
        }

    }
}
