/*
 * Each plugin reports whether its library is present and whether its meta-data switch is on.
 * getConfigParams reads that switch from the application's meta-data. Point calls the abstract
 * hooks unconditionally, so each plugin's own code must check isEnable.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;

/**
 * 统计插件基类：Point把初始化、登录、注册、支付和角色事件分发给每个插件
 */
public abstract class AbsAnalytics {

    /**
     * 是否引入了该统计的类库
     */
    public abstract boolean isSupport();

    /**
     * meta-data里是否打开了该统计
     */
    public abstract boolean isTurnoff(Context context);

    public abstract String getAnalyticsPluginName();

    public abstract void init(Context context);

    public abstract void loginPoint(Context context, String user_id);

    public abstract void registPoint(Context context, String registmethod);

    public abstract void payPoint(Context context, ActionData data);

    public abstract void doPointRole(Context context, UserExtraData data);

    public boolean isEnable(Context context) {
        // Both conditions must hold; isTurnoff must return true for the statistic to be on.
        return isSupport() && isTurnoff(context);
    }

    /**
     * meta-data里配置是否打开,默认为关闭
     *
     * @return true表示打开（值为true，不区分大小写）
     */
    protected boolean getConfigParams(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get returns the raw object, so both a boolean true and the string "TRUE" pass
            // the check below. A missing key or a missing metaData bundle gives false.
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value != null && value.toString().equalsIgnoreCase("true");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
