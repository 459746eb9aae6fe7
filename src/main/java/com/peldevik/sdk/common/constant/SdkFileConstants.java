/*
 * Names the local files the SDK keeps data in and the tag strings used inside them, with no logic
 * of its own. Code that reads or writes those files takes its paths and keys from here, so
 * changing a value stops it from finding data saved under the old one.
 */
package com.peldevik.sdk.common.constant;

/**
 * SDK使用本地文件保存的内容定义,只写什么内容用于什么业务，不包含具体相关操作
 */
public class SdkFileConstants {

    /**用于保存ndq相关内容的文件路径*/
    public static final String NDQ_FILE_PATH = "/Android/data/code/cmge/NDQ.DAT";
    /**用于保存UUID的文件路径*/
    public static final String UUID_FILE_PATH = "/Android/data/code/cmge/UUID.DAT";
    /**用于保存CAS相关内容的文件路径*/
    public static final String CAS_FILE_PATH = "/Android/data/code/cmge/CAS.DAT";

    /**用于保存ndq内容的标签*/
    public static final String NDQ_TAG = "ndq";


    /**----用于保存CAS相关内容的标签-begin----*/
    
    public static final String THIRD_SWITCH = "THIRDSWITCH";// 第三方开关
    
    public static final String YAYA_SWITCH = "yayaSwitch";// yaya开关
    
    public static final String AIPAI_SWITCH = "aipaiSwitch";// aipai开关
    
    public static final String DEAL_PAY_SWITCH = "dealPaySwitch";// dealPay开关
    /**----用于保存CAS相关内容的标签-end----*/

    public static final String REAL_NAME_SWITCH = "CmgeRealNameSwitch";// 实名开关

    public static final String LOCAL_CONFIG_NAME ="cmge_sdk_local_config";//本地配置名称
}
