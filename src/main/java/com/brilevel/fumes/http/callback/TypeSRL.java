/*
 * Chooses whether a page response replaces the list or is appended to it.
 */
package com.brilevel.fumes.http.callback;

/**
 * 列表请求类型：刷新 / 加载更多
 */
public enum TypeSRL {
    REFRESH, LOAD_MORD
}
