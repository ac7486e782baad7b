/*
 * Shows one map of shops and a row of device counts, fed by two separate HomeHttp requests. The
 * counts request starts at once. The map fragment is created only after the location permission
 * request reports back, and it then loads the shop markers. Each shop becomes a marker whose icon
 * reflects its device state, and the camera is fitted around every marker. Tapping a marker opens
 * that shop's detail screen.
 */
package com.brilevel.fumes.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.DpUtils;
import cn.syritra.applib.other.FormatUtils;
import cn.syritra.applib.permission.PermGroup;
import cn.syritra.applib.permission.PermTool;
import cn.syritra.applib.permission.callback.PermSimpleCallBack;
import cn.syritra.map.MapFragment;
import cn.syritra.map.MapInitListener;
import cn.syritra.map.MapViewHelper;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.brilevel.fumes.bean.DeviceChart;
import com.brilevel.fumes.bean.MapData;
import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.http.HomeHttp;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.brilevel.fumes.http.callback.ResultDealCallback;

import java.util.List;
import java.util.Locale;

import online.yyjc.yyzx.R;

/** 地图 - 活动页面 */
public class MapActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_total;
    private TextView tv_online;
    private TextView tv_outline;
    private TextView tv_normal;
    private TextView tv_excess;

    @Override
    protected int init1LayoutId() {
        return R.layout.act_map;
    }

    @Override
    protected void init2View() {
        // Placeholders stay until deviceChart succeeds; if it fails they remain as "--".
        tv_total.setText("总数\n--");
        tv_online.setText("在线\n--");
        tv_outline.setText("离线\n--");
        tv_normal.setText("正常\n--");
        tv_excess.setText("超标\n--");
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        // 30 dp in pixels, worked out once and captured as final for the camera padding in the map
        // callback.
        final int pad = DpUtils.with(act).dip2px(30);
        PermTool.with(act)
                .request(PermGroup.GROUP_LOCATION)
                .callback(1, new PermSimpleCallBack(act, 1) {
                    @Override protected void onResult(boolean isAllGranted) {
                        // Runs whether or not the permission was granted, so the map appears
                        // either way and the location features get whatever access the user
                        // allowed.
                        MapFragment.newInit(getSupportFragmentManager(), R.id.fl,
                                new MapInitListener() {
                                    @Override public void onInitHelper(final MapViewHelper helper) {
                                        helper.initMyIcon(false, true).moveToLastOrLoc(false);
                                        helper.setMarkerListener(new MapViewHelper.MarkerClickListener() {
                                            @Override public void onMarkerClick(Object data) {
                                                // Only a String payload opens the detail screen, and
                                                // it is passed on as the id that ShopDetailActivity
                                                // reads as its first intent value; other payloads
                                                // are ignored.
                                                if (data instanceof String) {
                                                    jumpToActivity(ShopDetailActivity.class,
                                                            (String) data);
                                                }
                                            }
                                        });

                                        HomeHttp.mapData(act,
                                                new ResultDealCallback<List<MapData>>(act, false) {
                                                    @Override public void onSuccess(List<MapData> datas) {
                                                        // Collects every marker's position so the camera can
                                                        // be fitted to all of them after the loop.
                                                        final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                                                        for (MapData mapData : datas) {
                                                            // Locale.CHINA keeps the %d counts in plain Western
                                                            // digits whatever the device locale; the format has
                                                            // eight placeholders, filled in order by the eight
                                                            // values below.
                                                            String title = String.format(Locale.CHINA,
                                                                    "菜系：%s\n负责人：%s\n类型：%s（%d个灶头）\n设备：%d个超标/共%d个\n更新时间：%s\n地址：%s",
                                                                    mapData.getCuisineName(),
                                                                    mapData.getName(),
                                                                    mapData.getTypeStr(),
                                                                    mapData.getNum(),
                                                                    mapData.getExceedNum(),
                                                                    mapData.getSbnum(),
                                                                    FormatUtils.toDateTime(
                                                                            mapData.getCreateTime()),
                                                                    mapData.getAddress());

                                                            // Yellow takes priority: any exceeded device, e.g.
                                                            // exceedNum 2, gives yellow whatever maxOverproof
                                                            // holds. With exceedNum 0, a maxOverproof of -1
                                                            // gives gray and any other value gives green.
                                                            int icon = mapData.getExceedNum() > 0 ?
                                                                    R.mipmap.p_rest_yellow :
                                                                    mapData.getMaxOverproof() ==
                                                                            -1 ?
                                                                            R.mipmap.p_rest_gray :
                                                                            R.mipmap.p_rest_green;
                                                            // Latitude and longitude arrive as strings; a null
                                                            // or non-numeric value makes Double.parseDouble
                                                            // throw, which stops the loop, so later markers are
                                                            // not added and the camera is not moved.
                                                            LatLng latLng = new LatLng(
                                                                    Double.parseDouble(
                                                                            mapData.getLat()),
                                                                    Double.parseDouble(
                                                                            mapData.getLon()));

                                                            helper.addMark(mapData.getId(),
                                                                    latLng.latitude,
                                                                    latLng.longitude,
                                                                    "名称：" + mapData.getShopName(),
                                                                    title, icon);
                                                            bounds.include(latLng);
                                                        }

                                                        // The padding keeps markers at the edges 30 dp
                                                        // inside the map view.
                                                        helper.getAMap()
                                                                .moveCamera(
                                                                        CameraUpdateFactory.newLatLngBounds(
                                                                                bounds.build(),
                                                                                pad));
                                                    }
                                                });
                                    }
                                });
                    }
                });

        // Independent of the permission and map flow, so the counts can arrive before or after the
        // markers.
        HomeHttp.deviceChart(act, new ResultCallback<DeviceChart>() {
            @Override public void onNext(Result<DeviceChart> result) {
                // The labels update only when dealResult accepts the result.
                if (dealResult(act, result)) {
                    DeviceChart chart = result.getData();
                    // The getters are not in label order: B is the total, B2 the online count, B1
                    // offline, B4 normal and B5 excess.
                    tv_total.setText(String.format(Locale.CHINA, "总数\n%d", chart.getB()));
                    tv_online.setText(String.format(Locale.CHINA, "在线\n%d", chart.getB2()));
                    tv_outline.setText(String.format(Locale.CHINA, "离线\n%d", chart.getB1()));
                    tv_normal.setText(String.format(Locale.CHINA, "正常\n%d", chart.getB4()));
                    tv_excess.setText(String.format(Locale.CHINA, "超标\n%d", chart.getB5()));
                }
            }
        });
    }

    @Override
    protected void init4Listener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        }
    }

}
