package com.brilevel.fumes.ui.view.pop;

/**
 * 获取照片回调
 */
public interface PhotoPopListener {
    /**
     * @param tag  发出照片的PhotoPopFragment
     * @param path 照片本地路径
     */
    void onGetPhoto(Object tag, String path);
}
