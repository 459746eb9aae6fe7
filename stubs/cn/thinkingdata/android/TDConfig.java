/*
 * Stand-in for cn.thinkingdata.android.TDConfig (ThinkingData Android SDK), which no registry
 * serves: one config per name, holding the app id and server url (its host replaced by the
 * cmge.server setting, as the project's own URLs are).
 */
package cn.thinkingdata.android;

import android.content.Context;

import com.ly.sdk.utils.LYHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class TDConfig {

    private static final Map<String, TDConfig> configs = new HashMap<>();

    final String appId;
    final String serverUrl;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized TDConfig getInstance(Context context, String appId, String serverUrl, String name) {
        TDConfig config = configs.get(name);
        if (config == null) {
            config = new TDConfig(appId, LYHttpUtils.serverUrl(serverUrl));
            configs.put(name, config);
        }
        return config;
    }
}
