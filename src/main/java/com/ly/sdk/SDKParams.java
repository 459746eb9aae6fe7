/*
 * Read-only lookup over the assets config pairs; a null map becomes an empty one, so lookups never
 * fail on a missing file.
 */
package com.ly.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * assets 配置参数（ly_developer_config.properties）；配置缺失时为空
 */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    /**
     * 没有该键时返回 null
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * 没有该键或不是整数时返回 0
     */
    public int getInt(String key) {
        try {
            // A missing key gives null and trim throws, which is caught like a parse error. So "
            // 42" gives 42, while "abc" or no key gives 0.
            return Integer.parseInt(configs.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
