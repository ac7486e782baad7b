package cn.syritra.applib.permission;

import android.Manifest;

/**
 * 权限组
 */
public class PermGroup {
    /**
     * 读写手机存储
     */
    public static final String[] GROUP_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * 定位
     */
    public static final String[] GROUP_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
}
