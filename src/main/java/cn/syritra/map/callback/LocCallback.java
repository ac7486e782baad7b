package cn.syritra.map.callback;

/**
 * 定位回调（主线程）
 */
public interface LocCallback {

    /**
     * @param isSuccess 是否定位成功，失败时经纬度为0、地址为null
     * @param address   地址，解析不到时为null
     */
    void onGetLocation(boolean isSuccess, double latitude, double longitude, String address);
}
