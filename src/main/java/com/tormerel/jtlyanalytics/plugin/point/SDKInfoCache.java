/*
 * Lazily created shared holder for the MSA device ids, the SDK version values and the
 * PointDataProxy that the entity classes read when they are built; setPointDataProxy must run
 * before any of them is constructed, because they call the proxy without a null check.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import java.util.HashMap;

public class SDKInfoCache {
    private PointDataProxy pointDataProxy;
    private HashMap<String,String> map = new HashMap<>();
    private SDKInfoCache(){}
    private static SDKInfoCache instance = null;

    public static final String AAID = "MSA_AAID";
    public static final String OAID = "MSA_OAID";
    public static final String VAID = "MSA_VAID";
    public static SDKInfoCache getInstance(){
        if(instance == null){
            instance = new SDKInfoCache();
        }
        return instance;
    }
    public int sdkVersion;
    public String SDK_BUILD_VERSION;
    /**
     * Returns the live map, not a copy; it stays empty until initDeviceIdentity runs, so lookups
     * return null before then.
     */
    public HashMap<String,String> getMSADeviceId(){
        return map;
    }

    public void initDeviceIdentity(String aaid, String oaid, String vaid){
        map.put(OAID,oaid);
        map.put(VAID,vaid);
        map.put(AAID,aaid);
    }

    public PointDataProxy getPointDataProxy(){
        return pointDataProxy;
    }
    public void setPointDataProxy(PointDataProxy pointDataProxy){
        this.pointDataProxy = pointDataProxy;
    }
}
