package cn.syritra.applib.app;

import android.app.Service;

/**
 * 服务基类
 */
abstract public class BaseService extends Service {
    /**
     * 当前service对象
     */
    protected final BaseService ser = this;
}
