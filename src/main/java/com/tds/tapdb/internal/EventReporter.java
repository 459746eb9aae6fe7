/*
 * Builds analytics payloads as nested maps and posts them over HTTP. Each public report in
 * PresetEventReporter and CustomEventReporter queues a task on TaskExecutor. When the task runs,
 * it reads the user, config and device data, nests a properties map inside an outer map, and
 * passes that map to reportToHost or reportCustom. Those two take a base URL from TapDB.config()
 * and append a path in buildAndSend. postJson then turns the map into a JSONObject and sends it,
 * logging instead of throwing when the post fails. The open id is fetched again for each report.
 */
package com.tds.tapdb.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tds.common.isc.IscServiceManager;
import com.tds.common.net.TdsHttp;
import com.tds.tapdb.sdk.TapDB;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventReporter {
  public static final String REPORT_URL = "https://e.tapdb.net/";
  public static final String CE_REPORT_URL = "https://ce.tapdb.net/";
  private static final String TAG = "EventReporter";

  /**
   * Asks the login service, through IscServiceManager, for the current profile as a JSON string
   * and returns its openid field. Any exception thrown while calling or parsing is printed and
   * yields null. A profile without an openid key gives the empty string, because optString returns
   * "" for a missing key.
   */
  public static String getOpenId() {
    String openId = null;
    try {
      String json = (String) IscServiceManager.service("TapLogin").method("currentProfile").call();
      JSONObject jsonObject = new JSONObject(json);
      openId = jsonObject.optString("openid");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return openId;
  }

  /**
   * Joins base and path with no separator, so a base ending in "/" plus "event" posts to the base
   * followed by "event". A null or empty extra posts to the base itself. A null or empty base only
   * logs an error and sends nothing.
   */
  private static void buildAndSend(String domain, String extra, Map<?,?> params) {
    if (TextUtils.isEmpty(domain)) {
      TapLog.error("domain cannot be null or empty, please check again");
    } else {
      StringBuilder builder = new StringBuilder(domain);
      if (!TextUtils.isEmpty(extra)) {
        builder.append(extra);
      }
      String url = builder.toString();

      // A null map is replaced with an empty one, so an empty JSON object is posted.
      if (params == null)
        postJson(url, Collections.emptyMap());
      else
        postJson(url, params);
    }
  }

  /**
   * Works like reportToHost but uses TapDB.config().customHostUrl(); CustomEventReporter calls it
   * with the path "custom".
   */
  public static void reportCustom(String path, Map<?,?> param) {
    buildAndSend(TapDB.config().customHostUrl(), path, param);
  }

  /**
   * The parameter named domain holds the full URL built by buildAndSend. The method blocks the
   * calling pool thread until HttpHelper.postForm returns. Success and failure are only logged,
   * and exceptions are caught, so a failed post never reaches the task that queued it.
   */
  private static  void postJson(String domain, Map<?,?> json) {
    JSONObject jsonObject = new JSONObject(json);
    TapLog.debug("post data to:  " + domain + "  data:  " + jsonObject.toString());
    try {
      TdsHttp.Response response = HttpHelper.postForm(domain, jsonObject);
      if (response.isSuccessful()) {
        TapLog.debug("post data to: " + domain + " success ");
      } else {
        TapLog.error("post data to: " + domain + " failed:   " + response.message());
      }
    } catch (Exception e) {
      // Prefers the cause's message, so a wrapped error shows its underlying reason.
      TapLog.error("post data to:  " + domain + " with error:  " + (e.getCause() != null ? e.getCause() : e).getMessage());
    }
  }



  /**
   * Posts to TapDB.config().hostUrl() plus the path. The preset reports use "event" for events and
   * "identify" for profile updates.
   */
  public static void reportToHost(String path, Map<?,?> param) {
    buildAndSend(TapDB.config().hostUrl(), path, param);
  }

  /**
   * Each public method queues one task and returns at once. The pool runs two tasks at a time, so
   * reports queued back to back may be posted in either order.
   */
  public static class PresetEventReporter {

    /**
     * Sends a "level" event for the current user. TapDB.userInfo() and the config are read when
     * the task runs, not when this method is called, so a user change made in between is what gets
     * reported.
     */
    public static void reportLevel(final int level) {
      TaskExecutor.execute(new Runnable() {
        @Override
        public void run() {
          Log.i(TAG, "setLevel method called ");
          //event 属性
          Map<Object, Object> event = new HashMap<>();
          event.put("identifyType", "user");
          event.put("device", "Android");
          event.put("level", level);
          DeviceInfo.putIfNotNull(event, "ga_ver", "2.2.2");
          // login_type carries the enum constant's name, for example NONE until a login type has
          // been set.
          DeviceInfo.putIfNotNull(event, "login_type", TapDB.userInfo().getLoginType().name());
          //最终数据
          Map<Object, Object> map = new HashMap<>();
          map.put("properties", event);
          // Plain put stores the user id even when it is null.
          map.put("identify", TapDB.userInfo().getUserId());

          // client_id is added only when the configured id is non-empty; every report below uses
          // the same check.
          if (!TextUtils.isEmpty(TapDB.config().clientId())) {
            DeviceInfo.putIfNotNull(map, "client_id", TapDB.config().clientId());
          }
          DeviceInfo.putIfNotNull(map, "open_id", getOpenId());
          map.put("name", "level");
          map.put("module","GameAnalysis");

          reportToHost("event", map);
        }
      });
    }


    /**
     * Sends a "play_game" event whose play_time is the duration exactly as passed, and
     * StatisticsTime passes whole seconds. identifyType here is "mobile", whereas the level,
     * charge, name and server events use "user".
     */
    public static void reportPlayTime(final long duration) {
      TaskExecutor.execute(new Runnable() {
                             @Override
                             public void run() {
                               Log.i(TAG, "reportPlayTime method called ");
                               Map<Object, Object> properties = new HashMap<>();
                               properties.put("identifyType", "mobile");
                               properties.put("device", "Android");
                               properties.put("ga_ver", "2.2.2");
                               properties.put("play_time", duration);
                               DeviceInfo.putIfNotNull(properties, "login_type", TapDB.userInfo().getLoginType().name());

                               Map<Object, Object> map = new HashMap<>();
                               DeviceInfo.putIfNotNull(map, "module", "GameAnalysis");

                               DeviceInfo.putIfNotNull(map, "properties", properties);
                               if (!TextUtils.isEmpty(TapDB.config().clientId())) {
                                 DeviceInfo.putIfNotNull(map, "client_id", TapDB.config().clientId());
                               }
                               DeviceInfo.putIfNotNull(map, "identify", TapDB.userInfo().getUserId());
                               map.put("name", "play_game");
                               DeviceInfo.putIfNotNull(map, "open_id", getOpenId());

                               EventReporter.reportToHost("event", map);
                             }
                           }
      );
    }

    /**
     * Posts device, screen, network and install details to the "identify" path. The record is
     * keyed by DeviceInfo.getIdentity(context) instead of a user id.
     */
    public static void reportInit(final Context context) {
      TaskExecutor.execute(new Runnable() {
        @Override
        public void run() {
          Log.i(TAG, "init method called ");
          Map<Object, Object> properties = new HashMap<>();
          properties.put("identifyType", "mobile");
          properties.put("device", "Android");
          DeviceInfo.putIfNotNull(properties, "channel", TapDB.config().channel());
          // Screen sizes are sent as strings through String.valueOf, not as numbers.
          DeviceInfo.putIfNotNull(properties, "width", String.valueOf(DeviceInfo.getScreenWidth(context)));
          DeviceInfo.putIfNotNull(properties, "height", String.valueOf(DeviceInfo.getScreenHeight(context)));
          DeviceInfo.putIfNotNull(properties, "device_name", DeviceInfo.getDeviceModel());
          DeviceInfo.putIfNotNull(properties, "system_version", DeviceInfo.getOsVersion());
          DeviceInfo.putIfNotNull(properties, "provider", DeviceInfo.getCarrierName(context));
          DeviceInfo.putIfNotNull(properties, "network", DeviceInfo.getNetworkCode(context));
          DeviceInfo.putIfNotNull(properties, "ver", DeviceInfo.getGameVersion());

          // The keys device_id through device_id4 carry the identifiers that DeviceIds returns,
          // each under its own key.
          DeviceInfo.putIfNotNull(properties, "device_id", DeviceIds.getImei(TapDB.context()));
          DeviceInfo.putIfNotNull(properties, "device_id2", DeviceIds.getAaid(context));
          DeviceInfo.putIfNotNull(properties, "device_id3", DeviceIds.getAndroidId(context));
          DeviceInfo.putIfNotNull(properties, "device_id4", DeviceIds.getOaid());
          DeviceInfo.putIfNotNull(properties, "install_uuid", DeviceIds.getInstallUuid(context));
          DeviceInfo.putIfNotNull(properties, "persist_uuid", DeviceIds.getInstallUuid(context));

          DeviceInfo.putIfNotNull(properties, "ga_ver", "2.2.2");


          Map<Object, Object> params = new HashMap<Object, Object>();
          DeviceInfo.putIfNotNull(params, "module", "GameAnalysis");
          DeviceInfo.putIfNotNull(params, "properties", properties);
          if (!TextUtils.isEmpty(TapDB.config().clientId())) {
            DeviceInfo.putIfNotNull(params, "client_id", TapDB.config().clientId());
          }
          DeviceInfo.putIfNotNull(params, "identify", DeviceInfo.getIdentity(context));
          DeviceInfo.putIfNotNull(params, "open_id", getOpenId());

          // report to host
          EventReporter.reportToHost("identify", params);

        }
      });

    }


    /**
     * Sends a "charge" event. The captured final arguments are copied into properties unchanged,
     * so amount travels as the given long, and the task uses the values from the call even though
     * it runs later.
     */
    public static void reportCharge(final String orderId, final String product, final long amount,
                                    final String currencyType, final String payment) {
      TaskExecutor.execute(new Runnable() {
        @Override
        public void run() {
          Log.i(TAG, "onCharge method called ");
          Map<Object, Object> properties = new HashMap<>();
          properties.put("identifyType", "user");
          properties.put("device", "Android");
          properties.put("ga_ver", "2.2.2");
          DeviceInfo.putIfNotNull(properties, "order_id", orderId);
          DeviceInfo.putIfNotNull(properties, "product", product);
          DeviceInfo.putIfNotNull(properties, "amount", amount);
          DeviceInfo.putIfNotNull(properties, "currency_type", currencyType);
          DeviceInfo.putIfNotNull(properties, "payment", payment);
          DeviceInfo.putIfNotNull(properties, "login_type", TapDB.userInfo().getLoginType().name());
          Map<Object, Object> map = new HashMap<>();
          DeviceInfo.putIfNotNull(map, "module", "GameAnalysis");
          DeviceInfo.putIfNotNull(map, "properties", properties);
          if (!TextUtils.isEmpty(TapDB.config().clientId())) {
            DeviceInfo.putIfNotNull(map, "client_id", TapDB.config().clientId());
          }
          DeviceInfo.putIfNotNull(map, "identify", TapDB.userInfo().getUserId());
          map.put("name", "charge");
          DeviceInfo.putIfNotNull(map, "open_id", getOpenId());

          reportToHost("event", map);
        }
      });

    }

    /**
     * Runs on the caller's thread, not through TaskExecutor, and is called only from reportUser's
     * task after reportIdentifyUser. It sends a "user" event keyed by the device identity, with
     * the device identifiers, and takes the open id from its caller.
     */
    private static void reportDeviceUser(String openId) {
      Log.i(TAG, "deviceUserEvent method called ");

      Map<Object, Object> properties = new HashMap<>();
      properties.put("identifyType", "mobile");
      properties.put("device", "Android");
      properties.put("ga_ver", "2.2.2");
      DeviceInfo.putIfNotNull(properties, "device_id", DeviceIds.getImei(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "device_id2", DeviceIds.getAaid(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "device_id3", DeviceIds.getAndroidId(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "device_id4", DeviceIds.getOaid());
      DeviceInfo.putIfNotNull(properties, "install_uuid", DeviceIds.getInstallUuid(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "persist_uuid", DeviceIds.getInstallUuid(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "login_type", TapDB.userInfo().getLoginType().name());

      Map<Object, Object> map = new HashMap<Object, Object>();
      map.put("name", "user");
      DeviceInfo.putIfNotNull(map, "module", "GameAnalysis");
      DeviceInfo.putIfNotNull(map, "properties", properties);
      DeviceInfo.putIfNotNull(map, "identify", DeviceInfo.getIdentity(TapDB.context()));
      if (!TextUtils.isEmpty(TapDB.config().clientId())) {
        DeviceInfo.putIfNotNull(map, "client_id", TapDB.config().clientId());
      }
      DeviceInfo.putIfNotNull(map, "open_id", openId);
      // report to host
      EventReporter.reportToHost("event", map);
    }

    /**
     * Posts the user's profile to the "identify" path, keyed by the given identify value.
     * mobile_identify carries the device identity, so the payload holds both the user key and the
     * device key.
     */
    private static void reportIdentifyUser(String identify, String openId) {
      Log.i(TAG, "identifyUserEvent method called ");

      Map<Object, Object> properties = new HashMap<>();
      properties.put("identifyType", "user");
      properties.put("device", "Android");
      // Uses put rather than putIfNotNull, so mobile_identify is stored even when the identity is
      // null.
      properties.put("mobile_identify", DeviceInfo.getIdentity(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "channel", TapDB.config().channel());
      DeviceInfo.putIfNotNull(properties, "width", String.valueOf(DeviceInfo.getScreenWidth(TapDB.context())));
      DeviceInfo.putIfNotNull(properties, "height", String.valueOf(DeviceInfo.getScreenHeight(TapDB.context())));
      DeviceInfo.putIfNotNull(properties, "device_name", DeviceInfo.getDeviceModel());
      DeviceInfo.putIfNotNull(properties, "system_version", DeviceInfo.getOsVersion());
      DeviceInfo.putIfNotNull(properties, "provider", DeviceInfo.getCarrierName(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "network", DeviceInfo.getNetworkCode(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "ver", DeviceInfo.getGameVersion());

      DeviceInfo.putIfNotNull(properties, "device_id", DeviceIds.getImei(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "device_id2", DeviceIds.getAaid(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "device_id3", DeviceIds.getAndroidId(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "device_id4", DeviceIds.getOaid());
      DeviceInfo.putIfNotNull(properties, "install_uuid", DeviceIds.getInstallUuid(TapDB.context()));
      DeviceInfo.putIfNotNull(properties, "persist_uuid", DeviceIds.getInstallUuid(TapDB.context()));

      DeviceInfo.putIfNotNull(properties, "ga_ver", "2.2.2");
      DeviceInfo.putIfNotNull(properties, "login_type", TapDB.userInfo().getLoginType().name());

      Map<Object, Object> maps = new HashMap<>();
      DeviceInfo.putIfNotNull(maps, "module", "GameAnalysis");
      DeviceInfo.putIfNotNull(maps, "properties", properties);
      if (!TextUtils.isEmpty(TapDB.config().clientId())) {
        DeviceInfo.putIfNotNull(maps, "client_id", TapDB.config().clientId());
      }
      DeviceInfo.putIfNotNull(maps, "open_id", openId);
      DeviceInfo.putIfNotNull(maps, "identify", identify);
      // report to host
      EventReporter.reportToHost("identify", maps);
    }

    /**
     * The player name goes into properties under "name", while the outer map's "name" is the event
     * name, the literal "name". The two keys sit at different levels, so they do not clash.
     */
    public static void reportName(final String name) {
      TaskExecutor.execute(new Runnable() {
        @Override
        public void run() {
          Log.i(TAG, "setName method called ");
          //event属性
          Map<Object, Object> event = new HashMap<>();
          event.put("identifyType", "user");
          event.put("device", "Android");
          DeviceInfo.putIfNotNull(event, "ga_ver", "2.2.2");
          DeviceInfo.putIfNotNull(event, "name", name);
          DeviceInfo.putIfNotNull(event, "login_type", TapDB.userInfo().getLoginType().name());

          //最终数据
          Map<Object, Object> map = new HashMap<>();

          DeviceInfo.putIfNotNull(map, "identify", TapDB.userInfo().getUserId());
          if (!TextUtils.isEmpty(TapDB.config().clientId())) {
            DeviceInfo.putIfNotNull(map, "client_id", TapDB.config().clientId());
          }
          map.put("name", "name");
          DeviceInfo.putIfNotNull(map, "properties", event);
          map.put("module", "GameAnalysis");
          DeviceInfo.putIfNotNull(map, "open_id", getOpenId());

          reportToHost("event", map);
        }
      });
    }

    /**
     * Sends a "server" event. server is stored with put, so a null value is still kept in the map.
     */
    public static void reportServer(final String server) {
      TaskExecutor.execute(new Runnable() {
        @Override
        public void run() {
          Log.i(TAG, "setServer method called ");
          //event 属性
          Map<Object, Object> event = new HashMap<>();
          event.put("identifyType", "user");
          event.put("device", "Android");
          event.put("server", server);
          DeviceInfo.putIfNotNull(event, "ga_ver", "2.2.2");
          DeviceInfo.putIfNotNull(event, "login_type", TapDB.userInfo().getLoginType().name());

          //最终数据
          Map<Object, Object> map = new HashMap<>();
          map.put("properties", event);
          map.put("identify", TapDB.userInfo().getUserId());

          if (!TextUtils.isEmpty(TapDB.config().clientId())) {
            DeviceInfo.putIfNotNull(map, "client_id", TapDB.config().clientId());
          }
          DeviceInfo.putIfNotNull(map, "open_id", getOpenId());
          map.put("name", "server");
          map.put("module", "GameAnalysis");

          reportToHost("event", map);
        }
      });
    }

    /**
     * Both reports run one after the other in one task, so the identify post finishes or fails
     * before the "user" event is built. getOpenId is called once for each report, so the two can
     * see different profiles if the login state changes between them.
     */
    public static void reportUser(final String userId) {
      TaskExecutor.execute(new Runnable() {
                             @Override
                             public void run() {
                               Log.i(TAG, "setUser method called ");
                               PresetEventReporter.reportIdentifyUser(userId, EventReporter.getOpenId());//identify
                               PresetEventReporter.reportDeviceUser(EventReporter.getOpenId());
                             }
                           }

      );
    }
  }

  /**
   * Sends caller-defined events to the custom host instead of the main host.
   */
  public static class CustomEventReporter {

    /**
     * The event name goes into properties as "code" and the caller's JSONObject as "props". The
     * outer name is always "custom". Unlike the preset events, no module or open_id is added, and
     * the key is the device identity rather than the user id.
     */
    public static void reportCustomEvent(final String event, final JSONObject properties) {
      TaskExecutor.execute(new Runnable() {
        @Override
        public void run() {
          Log.i(TAG, "CustomEvent.onEvent method called ");
          //properties 属性

          Map<Object, Object> prop = new HashMap<>();
          prop.put("device", "Android");
          DeviceInfo.putIfNotNull(prop, "code", event);
          DeviceInfo.putIfNotNull(prop, "props", properties);
          DeviceInfo.putIfNotNull(prop, "ga_ver", "2.2.2");
          DeviceInfo.putIfNotNull(prop, "channel", TapDB.config().channel());
          DeviceInfo.putIfNotNull(prop, "ver", DeviceInfo.getGameVersion());
          DeviceInfo.putIfNotNull(prop, "sys_ver", DeviceInfo.getOsVersion());
          DeviceInfo.putIfNotNull(prop, "network", DeviceInfo.getNetworkCode(TapDB.context()));
          DeviceInfo.putIfNotNull(prop, "login_type", TapDB.userInfo().getLoginType().name());

          Map<Object, Object> map = new HashMap<>();
          DeviceInfo.putIfNotNull(map, "properties", prop);
          if (!TextUtils.isEmpty(TapDB.config().clientId())) {
            DeviceInfo.putIfNotNull(map, "client_id", TapDB.config().clientId());
          }
          map.put("name", "custom");
          DeviceInfo.putIfNotNull(map, "identify", DeviceInfo.getIdentity(TapDB.context()));
          //report to CE
          reportCustom("custom", map);
        }
      });
    }
  }
}
