/*
 * Background service that keeps a location helper running and sends each successful fix to the
 * server. onCreate starts MapLocHelper with this service as its LocCallback, then turns itself
 * into a foreground service with a notification. onGetLocation uploads the coordinates and address
 * through ShopHttp.xcLoc. No binder is offered, so the service runs only while it is started.
 */
package com.brilevel.fumes.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import cn.syritra.applib.app.BaseService;
import cn.syritra.map.MapLocHelper;
import cn.syritra.map.callback.LocCallback;

import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;

import online.yyjc.yyzx.R;

public class LocService extends BaseService implements LocCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this service as the receiver of location results, which arrive in
        // onGetLocation.
        new MapLocHelper(ser, 60000, false).start(this);
        startForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onGetLocation(boolean isSuccess, double latitude, double longitude, String address) {
        // Failed fixes are dropped, with no upload and no retry.
        if (isSuccess) {
            // The server response is ignored.
            ShopHttp.xcLoc(ser, longitude, latitude, address, new ResultDealCallback<String>(null, false) {
                @Override
                public void onSuccess(String data) {

                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Without a binder, clients can start this service but cannot bind to it.
        return null;
    }

    /**
     * 适配Android8.0后台服务
     */
    private void startForeground() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建NotificationChannel
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // With no NotificationManager the method returns before startForeground, so the
            // service is never made a foreground service.
            if (mNotificationManager == null) {
                return;
            }
            String CHANEL_ID = "CHANN_ID_LOC";
            String CHANEL_NAME = "巡查自动定位服务";
            NotificationChannel mChannel = new NotificationChannel(CHANEL_ID,
                    CHANEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(mChannel);
            //新建Builder对象
            builder = new Notification.Builder(this, CHANEL_ID);
        } else {
            //新建Builder对象
            builder = new Notification.Builder(this);
        }

        builder.setContentTitle("巡查定位服务运行中") // 设置下拉列表中的标题
                .setSmallIcon(R.drawable.ic_launcher) // 设置状态栏内的小图标
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

        Notification notification = builder.build(); // 获取构建好的Notification
        // Id 11 identifies this ongoing notification; startForeground requires a non-zero id.
        startForeground(11, notification);
    }

}
