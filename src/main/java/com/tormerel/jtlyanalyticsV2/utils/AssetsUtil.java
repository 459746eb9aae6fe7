/*
 * Reads configuration from the app's bundled assets and manifest. Text assets come back as one
 * string, and property assets become a trimmed key/value map that the channel lookups query by
 * key. The project id is taken from an AES-encrypted asset first, then from integer manifest
 * meta-data, and falls back to "1". Failures are logged or swallowed and reported as null or an
 * empty string rather than thrown.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * [配置文件工具类]<br>
 *      提供获取assets里配置文件的配置值
 */
public class AssetsUtil {

    /**
     * 从assets里读取文件内容
     * @param context
     * @param assetsFile
     * @return
     */
    public static String getAssetConfigs(Context context, String assetsFile) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        String data = null;
        try {
            isr = new InputStreamReader(
                    context.getAssets().open(assetsFile));
            br = new BufferedReader(isr);
            StringBuilder configs = new StringBuilder();
            String  line;
            // readLine strips line terminators and none are re-added, so a file holding "a\nb"
            // yields "ab".
            while ((line = br.readLine()) != null) {
                configs.append(line);
            }
            // If opening or reading throws, data stays null, so callers get null rather than an
            // empty string.
            data = configs.toString();
        } catch (Exception e) {
            e.printStackTrace();;
        } finally {
            // Closing the BufferedReader also closes the wrapped reader, so the second close below
            // repeats an already-closed stream.
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                    isr = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 从asset里获取properties到Map
     * @param context
     * @param assetsPropertiesFile
     * @return
     */
    public static Map<String,String> getAssetPropConfig(Context context, String assetsPropertiesFile){
        Map<String,String> assetsPropMap = null;
        Properties pro=new Properties();
        InputStreamReader reader = null;
        try {
            // The Reader is decoded as UTF-8, so non-ASCII values load correctly; Properties.load
            // on a raw InputStream would assume ISO-8859-1.
            reader = new InputStreamReader(context.getAssets().open(assetsPropertiesFile),"UTF-8");
            pro.load(reader);
            assetsPropMap = new HashMap<String, String>();
            for(Map.Entry<Object, Object> entry:pro.entrySet()){
                String keyStr = entry.getKey().toString().trim();
                String keyVal = entry.getValue().toString().trim();
                // Keys are trimmed, so two raw keys that differ only in surrounding whitespace
                // collide. The first one met in the Properties' hash-ordered iteration wins, so
                // which one wins is not predictable.
                if(!assetsPropMap.containsKey(keyStr)){
                    assetsPropMap.put(keyStr, keyVal);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or a malformed escape, yields null, so callers
            // must null-check as the getters below do.
            Log.e("AssetsUtil", " Can't find " + assetsPropertiesFile);
            assetsPropMap = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return assetsPropMap;
    }

    /**
     * 获取属性配置文件里的channelSortId
     * @param context
     * @return
     */
    public static String getChannelSortId(Context context){
        String channelSortId = null ;
        // The whole properties file is reopened and parsed on every call; nothing is cached.
        Map<String, String> cfgMap = getAssetPropConfig(context, "ly_developer_config.properties");
        if (cfgMap != null) {
            // Null when the file is unreadable or the key is absent.
            channelSortId = cfgMap.get("channelSortId");
        }
        return channelSortId;
    }

    /**
     * 获取属性配置文件里的LY_Channel，即渠道号
     * @param context
     * @return
     */
    public static String getChannelId(Context context){
        String channelId = null;
        Map<String, String> cfgMap = getAssetPropConfig(context, "ly_developer_config.properties");
        if (null != cfgMap) {
            channelId = cfgMap.get("LY_Channel");
        }
        return channelId;
    }

    /**
     * Returns null both for a null name and for any lookup failure such as ClassNotFoundException,
     * so callers can use it to test whether an optional class is present.
     */
    public static Class<?> getClass(String paramClassName) {
        if (paramClassName == null) {
            return null;
        }
        Class<?> localClass = null;
        try {
            localClass = Class.forName(paramClassName);
        } catch (Exception localException) {
        }
        return localClass;
    }

    /**
     * Prints the full trace, including any cause chain, into an in-memory writer and returns it as
     * one string.
     */
    public static String getStackTrace(Throwable throwable)
    {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        String crashLog = result.toString();
        printWriter.close();
        return crashLog;
    }

    public static String getProjectId(Context ctx) {

        String project_id = "";
        // 1首先从assets下获取
        String cpid = getProjectIdFromAssetsFile(ctx);
        // A non-empty value from the asset takes priority, and the manifest is not consulted.
        if (!TextUtils.isEmpty(cpid)) {
            project_id = cpid;
        } else {
            // 2次从manifest中获取
            cpid = getProjectIdFromManifestFile(ctx);
            // "-1" is what getProjectIdFromManifestFile returns when the meta-data is missing or
            // unreadable, so it counts as no value.
            if (!TextUtils.isEmpty(cpid) && !"-1".equals(cpid)) {
                project_id = cpid;
            }
        }
        // 3 若不存在，则项目id为通用的 1
        if (TextUtils.isEmpty(project_id)) {
            // Example: no cpid.t asset and no PROJECT_ID meta-data gives "" and then "-1", which
            // is rejected, so the id ends up as "1".
            project_id = "1";
        }
        return project_id;
    }

    public static String getProjectIdFromAssetsFile(Context ctx) {
        String project_id = "";
        InputStream inputStream = null;
        try {
            inputStream = ctx.getAssets().open("cpid.t");
            if (inputStream != null) {
                // Only one read call is made, and the bytes it returns (at most 2048) are what D
                // decrypts.
                byte[] ebytes = new byte[2048];
                int count = inputStream.read(ebytes);
                // An empty asset yields "".
                if (count <= 0) {
                    return project_id;
                }
                project_id = D(ebytes, 0, count);
                if (project_id == null || "".equals(project_id)) {
                    project_id = "";
                }
            }
        } catch (Exception e) {
            // A missing asset makes open throw, which also yields "".
            project_id = "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return project_id;
    }

    public static String getProjectIdFromManifestFile(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        int project_id = -1;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data, and the resulting exception is
            // swallowed so the value stays -1. getInt also returns -1 when the key is absent. A
            // manifest value of 42 comes back as "42".
            project_id = appInfo.metaData.getInt("PROJECT_ID", -1);
        } catch (Exception e) {
        }
        return String.valueOf(project_id);
    }

    /**
     * Decrypts len bytes starting at offset with AES under a fixed key and decodes the plaintext
     * as UTF-8. Null or empty input, any cipher failure, and empty plaintext all yield "".
     */
    public static String D(byte[] ebytes, int offset, int len) {
        String pid = "";
        if (ebytes != null && ebytes.length > 0) {
            try {
                byte[] raw = "YOUR_AES_KEY_16B".getBytes("ASCII");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                // Plain "AES" uses the provider's default mode and padding, which must match how
                // cpid.t was encrypted, or doFinal fails and "" is returned.
                Cipher decrypt = Cipher.getInstance("AES"); //算法/模式/补码方式
                decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
                byte[] pbytes = decrypt.doFinal(ebytes, offset, len);
                String pt = new String(pbytes, "utf-8");
                if (pt != null && !"".equals(pt)) {
                    pid = pt;
                }
            } catch (Exception e) {
            	e.printStackTrace();
                pid = "";
            }
        } else {
            pid = "";
        }
        return pid;
    }

}
