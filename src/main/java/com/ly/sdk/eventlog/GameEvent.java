/*
 * Records game events. Each public helper packs its arguments into a map under fixed keys and
 * passes it to doCustomizeEvent. That method adds user identity fields and sends the event to
 * Point only once LYSDKEvent.init is true. It then, in every case, updates the shared GameRoleData
 * singleton from role-related events and submits a UserExtraData snapshot of that role data to
 * LYUser. Role data builds up across events, so a later snapshot still carries fields set by
 * earlier ones. The parse helpers convert numbers and strings taken from the map.
 */
package com.ly.sdk.eventlog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.tormerel.jtlyanalyticsV2.utils.Config;
import com.ly.sdk.LYSDK;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.log.Log;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.verify.UToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEvent {

    /**
     * Point reporting is skipped until AnalyticsUtil.initAnalytics sets LYSDKEvent.init, and its
     * exceptions are caught and printed. The role update and the channel submit after the try run
     * in every case, so channel data is sent even before analytics is ready.
     */
    public static void doCustomizeEvent(Context context, String eventKey, HashMap<String, Object> map) {
        try {
            if (LYSDKEvent.init) {
                Log.i("LYSDK", "新埋点上报事件：" + eventKey);
                // adduserID fills this same map in place, so updateChannelRoleData also receives
                // the userId, account, channelUserId and phone keys; it does not read them.
                map = adduserID(map);
                Point.doCustomizeEvent(context, eventKey, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The update must run before setChannelRoleData so that the submitted snapshot already
        // contains this event's role values.
        updateChannelRoleData(eventKey, map);
        setChannelRoleData(eventKey);
    }

    /**
     * 更新SDK中的角色数据
     * @param eventKey
     * @param map
     */
    private static void updateChannelRoleData(String eventKey, HashMap<String, Object> map) {
        if (TextUtils.isEmpty(eventKey)) {
            Log.e("LYSDK", "updateChannelRoleData action 为 空");
            return;
        }

        // Only login, register, levelup, vip_levelup and rename change role data. For these, each
        // key present overwrites its field and absent keys keep their earlier values. For example,
        // levelup puts Integers roleLevel 30 and power 500, which parseStr stores as "30" and
        // "500", while the roleId set by an earlier login stays.
        if ("login".equals(eventKey) || "register".equals(eventKey) || "levelup".equals(eventKey) || "vip_levelup".equals(eventKey) || "rename".equals(eventKey)) {
            if (map.containsKey("roleId")) {
                GameRoleData.getRoleDataInstance().setRoleId(parseStr(map, "roleId"));
            }
            if (map.containsKey("roleName")) {
                GameRoleData.getRoleDataInstance().setRoleName(parseStr(map, "roleName"));
            }
            if (map.containsKey("roleLevel")) {
                GameRoleData.getRoleDataInstance().setRoleLevel(parseStr(map, "roleLevel"));
            }
            if (map.containsKey("serverId")) {
                GameRoleData.getRoleDataInstance().setServerId(parseStr(map, "serverId"));
            }
            if (map.containsKey("serverName")) {
                GameRoleData.getRoleDataInstance().setServerName((parseStr(map, "serverName")));
            }
            if (map.containsKey("moneyNum")) {
                GameRoleData.getRoleDataInstance().setMoneyNum(parseNumber(map, "moneyNum"));
            }
            if (map.containsKey("createTime")) {
                // createTime is read only as a Long or a numeric string, so an Integer value is
                // stored as 0 (see parseLong).
                GameRoleData.getRoleDataInstance().setRoleCreateTime(parseLong(map, "createTime"));
            }
            if (map.containsKey("vip")) {
                GameRoleData.getRoleDataInstance().setVip(parseStr(map, "vip"));
            }
            if (map.containsKey("power")) {
                GameRoleData.getRoleDataInstance().setPower(parseStr(map, "power"));
            }

            if (map.containsKey("partyID")) {
                GameRoleData.getRoleDataInstance().setPartyID(parseStr(map, "partyID"));
            }
            if (map.containsKey("partyName")) {
                GameRoleData.getRoleDataInstance().setPartyName(parseStr(map, "partyName"));
            }
            if (map.containsKey("partyMasterID")) {
                GameRoleData.getRoleDataInstance().setPartyMasterID(parseStr(map, "partyMasterID"));
            }
            if (map.containsKey("partyMasterName")) {
                GameRoleData.getRoleDataInstance().setPartyMasterName(parseStr(map, "partyMasterName"));
            }
            Log.e("LYSDK", "更新角色信息数据：" + GameRoleData.getRoleDataInstance().toString());
        }
    }

    /**
     * 上报角色信息到渠道SDK
     * @param eventKey
     */
    private static void setChannelRoleData(String eventKey) {
        if (TextUtils.isEmpty(eventKey)) {
            Log.e("LYSDK", "setChannelRoleData action 为 空");
            return;
        }
        // Every non-empty event key leads to a submit, including keys such as session, delivery or
        // login_fail that match no branch below; for those, setDataType is not called.
        UserExtraData userExtraData = new UserExtraData();
        if ("select_server".equals(eventKey)) {
            userExtraData.setDataType(1);
        } else if ("register".equals(eventKey)) {
            userExtraData.setDataType(2);
        } else if ("click_enter".equals(eventKey) || "login".equals(eventKey)) {
            userExtraData.setDataType(3);
        } else if ("levelup".equals(eventKey)) {
            userExtraData.setDataType(4);
        } else if ("logout".equals(eventKey)) {
            userExtraData.setDataType(5);
        } else if ("enter_dungeon".equals(eventKey)) {
            userExtraData.setDataType(6);
        } else if ("quit_dungeon".equals(eventKey)) {
            userExtraData.setDataType(7);
        } else if ("vip_levelup".equals(eventKey)) {
            userExtraData.setDataType(8);
        } else if ("tutorial_begin".equals(eventKey)) {
            // tutorial_begin gets 15 while tutorial_complete gets 9, so the data type numbers do
            // not follow the order of the branches.
            userExtraData.setDataType(15);
        } else if ("tutorial_complete".equals(eventKey)) {
            userExtraData.setDataType(9);
        } else if ("finish_launch".equals(eventKey)) {
            userExtraData.setDataType(10);
        }
        userExtraData.setMoneyNum(GameRoleData.getRoleDataInstance().getMoneyNum());
        // The stored create time is divided by 1000, so 1700000000000 becomes 1700000000. The
        // level-up time on the next line is the current clock in milliseconds, with no division.
        userExtraData.setRoleCreateTime(GameRoleData.getRoleDataInstance().getRoleCreateTime()/1000L);
        userExtraData.setRoleID(GameRoleData.getRoleDataInstance().getRoleId());
        userExtraData.setRoleName(GameRoleData.getRoleDataInstance().getRoleName());
        userExtraData.setRoleLevel(GameRoleData.getRoleDataInstance().getRoleLevel());
        userExtraData.setRoleLevelUpTime(System.currentTimeMillis());
        userExtraData.setServerID(GameRoleData.getRoleDataInstance().getServerId());
        userExtraData.setServerName(GameRoleData.getRoleDataInstance().getServerName());
        userExtraData.setPartyID(GameRoleData.getRoleDataInstance().getPartyID());
        userExtraData.setPartyName(GameRoleData.getRoleDataInstance().getPartyName());
        userExtraData.setPartyMasterID(GameRoleData.getRoleDataInstance().getPartyMasterID());
        userExtraData.setPartyMasterName(GameRoleData.getRoleDataInstance().getPartyMasterName());
        userExtraData.setVip(GameRoleData.getRoleDataInstance().getVip());
        userExtraData.setPower(GameRoleData.getRoleDataInstance().getPower());
        Log.i("LYSDK", "角色信息：" + userExtraData.toString());
        // Every field is taken from the GameRoleData singleton, not from this event's map. The
        // values are therefore whatever earlier events stored, or the singleton's defaults if no
        // role event has run yet.
        LYUser.getInstance().submitExtraData(userExtraData);
    }

    /**
     * Builds a JSON object with the upload time at second precision, the package name, the SDK
     * server type, the UI type and the OS fields. channelSortId, subpackageId (taken from the
     * project id) and channelId are added only when they are non-empty. A JSONException makes it
     * return null rather than a partial object.
     */
    private static JSONObject cacheBuildJson(Context context) {
        JSONObject json = null;
        try {
            json = new JSONObject();

            // A new SimpleDateFormat is created on each call and formats with the default locale
            // and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            json.put("uploadTime", sdf.format(new Date()));
            json.put("applicationId", context.getPackageName());
            json.put("sdkPackageType", Config.SDKSERVERTYPE);
            json.put("sdkUiType", "API(无UI风格)");
            json.put("osVersion", "Android_" + Build.VERSION.RELEASE);
            json.put("platformType", "Android");

            String channelSortId = AssetsUtil.getChannelSortId(context);
            if (!TextUtils.isEmpty(channelSortId)) {
                json.put("channelSortId", channelSortId);
            }

            String projectId = AssetsUtil.getProjectId(context);
            if (!TextUtils.isEmpty(projectId)) {
                json.put("subpackageId", projectId);
            }

            String channelId = AssetsUtil.getChannelId(context);
            if (!TextUtils.isEmpty(channelId)) {
                json.put("channelId", channelId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    private static String parseStr(HashMap<String, Object> map, String key) {
        // A missing key or a null value gives null, which is passed to the setter as is. A number
        // is turned into text, so Integer 7 becomes "7".
        Object value = map.get(key);
        // 数值型参数（如roleLevel、vip、power）也转为字符串
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Integer values and numeric strings are read. Any other type, a missing key or an unparsable
     * string gives 0.
     */
    private static int parseNumber(HashMap<String, Object> map, String key) {
        Object obj = map.get(key);
        int result = 0;
        // Integer is the only numeric type accepted, so a Long or Double moneyNum gives 0. A
        // string like "12a" fails to parse, prints the stack trace and also gives 0.
        if (obj instanceof Integer) {
            result = (int) obj;
        } else if (obj instanceof String) {
            try {
                result = Integer.parseInt((String) obj);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static long parseLong(HashMap<String, Object> map, String key) {
        Object obj = map.get(key);
        long result = 0;
        try {
            // Only Long and String are read, so an Integer value such as an int literal gives 0.
            // "1700000000000" parses to that long, and an unparsable string is caught and gives 0.
            if (obj instanceof Long) {
                result = (long) obj;
            } else if (obj instanceof String) {
                result = Long.parseLong((String) obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 会话埋点
     *
     * @param context
     */
    public static void session(Context context, String sessionId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sessionId", sessionId);

        doCustomizeEvent(context, "session", map);
    }

    /**
     * 点击更新
     *
     * @param context
     */
    public static void updateYes(Context context, String method) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", method);

        doCustomizeEvent(context, "update_yes", map);
    }

    /**
     * 按事件类型埋点
     *
     * @param context
     * @param eventType  事件类型
     */
    public static void eventByType(Context context, String eventType) {
        HashMap<String, Object> map = new HashMap<>();

        // eventType is used as the event key as given, with an empty map. If it names a role event
        // such as login, no role field changes because the map has none of their keys, but the
        // submit still uses that event's data type.
        doCustomizeEvent(context, eventType, map);
    }

    /**
     * 选择区服埋点
     *
     * @param context
     * @param serverId
     * @param serverName
     */
    public static void selectServer(Context context, String serverId, String serverName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("serverId", serverId);
        map.put("serverName", serverName);

        // select_server sets data type 1 for the channel submit, but it is not one of the
        // role-updating events, so the serverId and serverName given here are not kept in
        // GameRoleData.
        doCustomizeEvent(context, "select_server", map);
    }

    /**
     * 角色创建：
     * 上报角色的 roleId; roleName;
     *
     * @param context
     * @param roleId
     * @param roleName
     */
    public static void register(Context context, String roleId, String roleName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);

        doCustomizeEvent(context, "register", map);
    }

    /**
     * 游戏登录：
     * 上报角色的 roleId; roleName;
     *
     * @param context
     * @param roleId
     * @param roleName
     */
    public static void login(Context context, String roleId, String roleName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);

        doCustomizeEvent(context, "login", map);
    }

    /**
     * 游戏登录失败：
     * 上报角色的 roleId; roleName;
     *
     * @param context
     * @param roleId
     * @param roleName
     */
    public static void loginFail(Context context, String roleId, String roleName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);

        // login_fail neither updates role data nor maps to a data type, yet it still triggers a
        // submit of the stored role data.
        doCustomizeEvent(context, "login_fail", map);
    }

    /**
     * 发货埋点，zfId 不上报
     *
     * @param context
     * @param gameZfId
     * @param zfId
     * @param channelZfId
     * @param buyProductId
     */
    public static void delivery(Context context, String gameZfId, String zfId, String channelZfId, String buyProductId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("gameZfId", gameZfId);
        map.put("channelZfId", channelZfId);
        map.put("buyProductId", buyProductId);

        doCustomizeEvent(context, "delivery", map);
    }

    /**
     * VIP等级发生变化：
     * VIP等级提升时上报变化的VIP等级
     *
     * @param context
     * @param vip
     */
    public static void vipLevelup(Context context, int vip) {
        HashMap<String, Object> map = new HashMap<>();
        // vip arrives as an int, and parseStr stores it as a string, so 5 becomes "5" in
        // GameRoleData.
        map.put("vip", vip);

        doCustomizeEvent(context, "vip_levelup", map);
    }

    /**
     * 角色等级发生变化：
     * 角色升级时上报变化的角色等级
     *
     * @param context
     * @param roleLevel
     * @param power
     */
    public static void levelup(Context context, int roleLevel, int power) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roleLevel", roleLevel);
        map.put("power", power);

        doCustomizeEvent(context, "levelup", map);
    }

    /**
     * 进入副本
     *
     * @param context
     * @param dungeonType 进入的副本类型
     * @param dungeonId
     */
    public static void enterDungeon(Context context, int dungeonType, int dungeonId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dungeonType", dungeonType);
        map.put("dungeonId", dungeonId);

        doCustomizeEvent(context, "enter_dungeon", map);
    }

    /**
     * @param context
     * @param dungeonType 退出的副本类型
     * @param pointState
     */
    public static void quitDungeon(Context context, int dungeonType, int pointState) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dungeonType", dungeonType);
        map.put("pointState", pointState);

        doCustomizeEvent(context, "quit_dungeon", map);
    }

    /**
     * 用户活跃度
     *
     * @param context
     * @param activeVariable
     * @param activeDaily
     */
    public static void userActive(Context context, int activeVariable, int activeDaily) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("activeVariable", activeVariable);
        map.put("activeDaily", activeDaily);

        // Reported under the event key activate, which no branch in setChannelRoleData matches.
        doCustomizeEvent(context, "activate", map);
    }

    /**
     * 货币产出
     * 记录游戏中用户对虚拟币的增加行为
     *
     * @param context
     * @param currencyType 货币类型
     * @param moduleId
     * @param moduleSecId
     * @param quantity
     */
    public static void currencyProduce(Context context, String currencyType, int moduleId, int moduleSecId, int quantity) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currencyType", currencyType);
        // moduleId is sent under the key method, not moduleId; currencyConsume does the same.
        map.put("method", moduleId);
        map.put("moduleSecId", moduleSecId);
        map.put("quantity", quantity);

        doCustomizeEvent(context, "currency_produce", map);
    }

    /**
     * 货币消耗--记录游戏中用户对虚拟币的减少行为
     *
     * @param context
     * @param currencyType 货币类型
     * @param moduleId
     * @param moduleSecId
     * @param quantity
     */
    public static void currencyConsume(Context context, String currencyType, int moduleId, int moduleSecId, int quantity) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currencyType", currencyType);
        map.put("method", moduleId);
        map.put("moduleSecId", moduleSecId);
        map.put("quantity", quantity);

        doCustomizeEvent(context, "currency_consume", map);
    }

    /**
     * 角色改名
     * 当 roleName 发生变化时上报新的 roleName
     *
     * @param context
     * @param roleName 当 roleName 发生变化时上报新的 roleName
     */
    public static void rename(Context context, String roleName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roleName", roleName);

        doCustomizeEvent(context, "rename", map);
    }

    /**
     * 触发限时礼包了
     *
     * @param context
     * @param buyProductId
     */
    public static void limitPackArrival(Context context, String buyProductId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("buyProductId", buyProductId);

        doCustomizeEvent(context, "limit_pack_arrival", map);
    }

    /**
     * 这个礼包开启
     *
     * @param context
     * @param buyProductId
     */
    public static void limitPackOpen(Context context, String buyProductId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("buyProductId", buyProductId);

        doCustomizeEvent(context, "limit_pack_open", map);
    }

    /**
     * 日活度解锁
     *
     * @param context
     * @param activeDaily 日活
     */
    public static void unlockDailyActive(Context context, int activeDaily) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("activeDaily", activeDaily);

        doCustomizeEvent(context, "unlock_daily_active", map);
    }

    /**
     * Adds identity fields to the given map in place and returns that same map. Without a UToken
     * the map comes back unchanged. With a token, userId is the token's user ID joined with an
     * empty string to make a String, account and phone are set to empty strings, and channelUserId
     * is the SDK user ID.
     */
    public static HashMap<String, Object> adduserID(HashMap<String, Object> map) {
        UToken uToken = LYSDK.getInstance().getUToken();
        if (uToken != null) {
            map.put("userId", uToken.getUserID() + "");
            map.put("account", "");
            map.put("channelUserId", uToken.getSdkUserID());
            map.put("phone", "");
        }
        return map;
    }
}
