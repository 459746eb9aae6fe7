/*
 * Holds the two shared ad parameter sets and loads both from cache or assets, then marks each
 * initialized so that later server updates are only persisted.
 */
package com.soldetix.supersdk.tools;

import android.content.Context;

public class ADConfig {
    //广点通广告
    public static Params GDTParams = new  Params("GDTAD",1);
    //穿山甲广告
    public static Params TTParams = new  Params("TTAD",2);
    public static void initParams(final Context context){
        GDTParams.getSDKParams(context);
        GDTParams.init = true;
        TTParams.getSDKParams(context);
        TTParams.init = true;
    }
}
