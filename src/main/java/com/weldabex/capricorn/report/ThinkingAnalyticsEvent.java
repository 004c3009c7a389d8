/*
 * Wraps one shared ThinkingAnalytics SDK instance behind static methods that take and return plain
 * strings, parsing JSON text into JSONObject before each SDK call. init must run first: it builds
 * the config, creates the instance, then sets the visitor ID, turns on auto-tracking, installs the
 * dynamic super-property callback and sends a once-per-device activation event. Every other
 * operation first checks valid() and returns quietly, or returns "" or null, until init has
 * succeeded. Every method catches its own exceptions and only prints them, so no failure reaches
 * the caller, including the JSONException some methods declare.
 */
package com.weldabex.capricorn.report;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.TDFirstEvent;
import cn.thinkingdata.analytics.TDOverWritableEvent;
import cn.thinkingdata.analytics.TDUpdatableEvent;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 数数科技 ThinkingAnalytics */
public class ThinkingAnalyticsEvent {

  // region 基本操作

  private static String _tag = "数数科技 ThinkingAnalytics";
  /**
   * Set during init even when init later fails on missing config; valid() still needs _sdkIns as
   * well, so a later init call can retry.
   */
  private static Context _context;

  public static void log_d(String msg) {
    Log.d(_tag, msg);
  }

  public static void log_i(String msg) {
    Log.i(_tag, msg);
  }

  public static void log_e(String msg) {
    Log.e(_tag, msg);
  }

  /**
   * Stays null until init gets past all its checks; valid() uses it as the "initialized" marker.
   */
  private static ThinkingAnalyticsSDK _sdkIns = null;
  /**
   * Turning this off after init makes valid() false, so every later call becomes a no-op without
   * tearing down the SDK.
   */
  public static boolean IsOpen = true; // 是否打开集成
  /**
   * Both this and APP_ID must be non-empty before init, or init stops without creating the SDK.
   */
  public static String SRV_URL = ""; // 服务器地址
  public static String APP_ID = ""; // 应用APP_ID

  /**
   * When true, methods log their full arguments (IDs, JSON) at debug level; otherwise they log
   * only the action name. SDK track logging is enabled only inside init, so set this before init
   * for that part.
   */
  public static boolean DebugLog = false; // 是否打开调试日志
  /**
   * Read only inside init, so it must be set before init to switch the config to DEBUG_ONLY mode.
   */
  public static boolean DebugSdk = false; // 是否开启Debug模式

  // 初始化
  public static void init(Context context, String visitorId) {
    log_i("初始化");
    try {
      // Checked first so a second init neither replaces the instance nor sends the activation
      // event again.
      if (valid()) {
        log_i("初始化，重复初始化，跳过");
        return;
      }
      if (!IsOpen) {
        log_e("初始化失败，未开启");
        return;
      }

      _context = context;
      if (_context == null) {
        log_e("初始化失败，未开启");
        return;
      }
      // A null APP_ID or SRV_URL throws here and ends in the catch below, leaving the SDK
      // uncreated as well.
      if (APP_ID.length() == 0 || SRV_URL.length() == 0) {
        log_e("初始化失败，配置不全");
        return;
      }
      TDConfig config = TDConfig.getInstance(_context, APP_ID, SRV_URL);

      if (DebugLog) {
        log_i("初始化，开启本地调试日志");
        ThinkingAnalyticsSDK.enableTrackLog(true); // 开启 SDK 的调试日志
      }

      if (DebugSdk) {
        log_i("初始化，开启Debug模式");
        config.setMode(TDConfig.ModeEnum.DEBUG_ONLY); // 开启Debug模式
      }

      // Everything after this relies on _sdkIns being set, because identify, enableAutoTrack,
      // setDynamicSuperPropertiesTracker and trackFirstEvent all check valid() and would silently
      // do nothing before this assignment.
      _sdkIns = ThinkingAnalyticsSDK.sharedInstance(config);

      // A null visitorId keeps whatever distinct ID the SDK already holds.
      if (visitorId != null) {
        identify(visitorId);
      }

      // 自动采集数据
      enableAutoTrack();

      // 动态公共属性
      setDynamicSuperPropertiesTracker();

      // 激活事件
      trackFirstEvent("new_device", "{}", getDeviceId());

    } catch (Exception e) {
      // Any failure during setup is only printed; a partial setup can leave _sdkIns set while
      // later steps, such as the activation event, were skipped.
      e.printStackTrace();
    }
  }

  /** 是否有效 */
  public static boolean valid() {
    try {
      return IsOpen == true && _context != null && _sdkIns != null;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  // 设置用户访客ID
  public static void identify(String id) {
    try {
      if (valid() == false) return;
      // The same pattern recurs below: full values are logged only in debug mode, so IDs stay out
      // of normal logs.
      if (DebugLog) {
        log_d("设置访客ID=" + id);
      } else {
        log_i("设置访客ID");
      }
      _sdkIns.identify(id);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 获得用户访客ID
  public static String getDistinctId() {
    try {
      // Returns "" rather than null when not initialized, so string-based callers can test the
      // length.
      if (valid() == false) return "";
      log_i("获得访客ID");
      return _sdkIns.getDistinctId();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  // 设置帐号ID
  public static void login(String id) {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("设置账号ID=" + id);
      } else {
        log_i("设置账号ID");
      }
      _sdkIns.login(id);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 清除帐号ID
  public static void logout() {
    try {
      if (valid() == false) return;

      log_i("清除账号ID");
      _sdkIns.logout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 发送事件
  public static void track(String event, String jsonStr) throws JSONException {
    try {

      if (valid() == false) return;
      if (DebugLog) {
        log_d("发送事件event=" + event + ", jsonStr=" + jsonStr);
      } else {
        log_i("发送事件");
      }

      // Invalid JSON throws here and is caught below, so the event is dropped without the caller
      // hearing about it; "{}" sends the event with no properties.
      JSONObject obj = new JSONObject(jsonStr);
      _sdkIns.track(event, obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 设置公共属性
  public static void setSuperProperties(String jsonStr) throws JSONException {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("设置公共事件属性jsonStr=" + jsonStr);
      } else {
        log_i("设置公共事件属性");
      }
      // Properties passed here are held by the SDK and attached to later events until unset or
      // cleared.
      JSONObject superJson = new JSONObject(jsonStr);
      _sdkIns.setSuperProperties(superJson);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 清除一条公共属性
  public static void unsetSuperProperty(String key) {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("清除一条公共事件属性key=" + key);
      } else {
        log_i("清除一条公共事件属性");
      }
      _sdkIns.unsetSuperProperty(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 清空所有公共属性
  public static void clearSuperProperties() {
    try {
      if (valid() == false) return;

      log_i("清除所有公共事件属性");
      _sdkIns.clearSuperProperties();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 获取所有公共属性
  public static JSONObject getSuperProperties() {
    try {
      // Returns null when not initialized, unlike the string variant below, which returns "".
      if (valid() == false) return null;

      log_i("获取所有公共事件属性");
      return _sdkIns.getSuperProperties();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  // 获取所有公共属性（返回jsonStr，方便lua中使用）
  public static String getSuperPropertiesJsonStr() {
    try {
      if (valid() == false) return "";

      log_i("获取所有公共事件属性（返回jsonStr，方便lua中使用）");
      // Serializes to JSON text so callers that only handle strings can read the result; an empty
      // set gives "{}".
      return _sdkIns.getSuperProperties().toString();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  // 动态公共属性
  public static void setDynamicSuperPropertiesTracker() {
    try {
      if (valid() == false) return;

      log_i("设置动态公共属性");
      _sdkIns.setDynamicSuperPropertiesTracker(
          new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker() {
            @Override
            public JSONObject getDynamicSuperProperties() {
              // Runs inside the SDK each time an event is built, so it reads the current
              // _dynamicPropJsonStr at that moment rather than the value present when the callback
              // was installed.
              if (DebugLog) {
                log_d("使用动态公共属性_dynamicPropJsonStr=" + _dynamicPropJsonStr);
              } else {
                log_i("使用动态公共属性");
              }

              // If the stored text is not valid JSON, the parse fails and null is returned, so no
              // dynamic properties are added for that event.
              JSONObject obj = null;
              try {
                obj = new JSONObject(_dynamicPropJsonStr);
              } catch (JSONException e) {
                e.printStackTrace();
              }
              return obj;
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  // 动态数据，用于提供动态公共属性使用
  private static String _dynamicPropJsonStr = "{}";

  // 设置动态公共属性（用于lua接口生成新的数据，结果保存到变量中）
  public static void setDynamicSuperPropertiesJsonStr(String jsonStr) {
    try {
      // Before init this returns early and the new text is discarded, so values set too early are
      // not kept.
      if (valid() == false) return;

      if (DebugLog) {
        log_d("设置动态公共属性（用于lua接口生成新的数据，结果保存到变量中）jsonStr=" + jsonStr);
      } else {
        log_i("设置动态公共属性（用于lua接口生成新的数据，结果保存到变量中）");
      }
      // Only the text is stored; it is parsed later on each event, so bad JSON shows up then and
      // not here.
      _dynamicPropJsonStr = jsonStr;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 事件时长
  public static void timeEvent(String event) {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("记录事件时长event=" + event);
      } else {
        log_i("记录事件时长");
      }
      // Starts timing the named event; the SDK adds the elapsed duration when an event with the
      // same name is tracked later.
      _sdkIns.timeEvent(event);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 首次事件（checkId 为空时不设置检测ID）
  public static void trackFirstEvent(String event, String jsonStr, String checkId)
      throws JSONException {
    try {

      if (valid() == false) return;
      if (DebugLog) {
        log_d("首次事件event=" + event + ", jsonStr=" + jsonStr + ", checkId=" + checkId);
      } else {
        log_i("首次事件");
      }

      // jsonStr is parsed before checkId is read, so malformed JSON drops the event whatever
      // checkId holds.
      JSONObject properties = new JSONObject(jsonStr);

      TDFirstEvent firstEvent = new TDFirstEvent(event, properties);
      // An empty checkId leaves the SDK's default check ID in place; init passes getDeviceId(), so
      // "new_device" is counted once per device ID. A null checkId throws here and the event is
      // not sent.
      if (checkId.length() > 0) firstEvent.setFirstCheckId(checkId);

      _sdkIns.track(firstEvent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 可更新事件
  public static void trackUpdatableEvent(String event, String jsonStr, String eventId)
      throws JSONException {
    try {

      if (valid() == false) return;
      if (DebugLog) {
        log_d("可更新事件event=" + event + ", jsonStr=" + jsonStr + ", eventId=" + eventId);
      } else {
        log_i("可更新事件");
      }

      JSONObject obj = new JSONObject(jsonStr);

      // eventId names the event instance; a later call with the same event and eventId updates its
      // properties.
      TDUpdatableEvent updatableEvent = new TDUpdatableEvent(event, obj, eventId);
      _sdkIns.track(updatableEvent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 可重写事件
  public static void trackOverWritableEvent(String event, String jsonStr, String eventId)
      throws JSONException {
    try {
      if (valid() == false) return;
      if (DebugLog) {
        log_d("可重写事件event=" + event + ", jsonStr=" + jsonStr + ", eventId=" + eventId);
      } else {
        log_i("可重写事件");
      }

      JSONObject overwriteProperties = new JSONObject(jsonStr);

      // Same as the updatable case, except a later call with the same eventId replaces the stored
      // properties.
      TDOverWritableEvent overWritableEvent =
          new TDOverWritableEvent(event, overwriteProperties, eventId);
      _sdkIns.track(overWritableEvent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 用户属性user_set
  public static void user_set(String jsonStr) throws JSONException {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("用户属性user_setjsonStr=" + jsonStr);
      } else {
        log_i("用户属性user_set");
      }
      // Overwrites the listed user properties; user_setOnce below writes only properties not
      // already set.
      JSONObject obj = new JSONObject(jsonStr);
      _sdkIns.user_set(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 用户属性user_setOnce
  public static void user_setOnce(String jsonStr) throws JSONException {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("用户属性user_setOncejsonStr=" + jsonStr);
      } else {
        log_i("用户属性user_setOnce");
      }
      JSONObject obj = new JSONObject(jsonStr);
      _sdkIns.user_setOnce(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 用户属性user_add
  public static void user_add(String jsonStr) throws JSONException {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("用户属性user_addjsonStr=" + jsonStr);
      } else {
        log_i("用户属性user_add");
      }
      // user_add passes the parsed values to the SDK's add operation on numeric properties.
      JSONObject obj = new JSONObject(jsonStr);
      _sdkIns.user_add(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 用户属性user_unset
  public static void user_unset(String key) {
    try {
      if (valid() == false) return;
      if (DebugLog) {
        log_d("用户属性user_unsetkey=" + key);
      } else {
        log_i("用户属性user_unset");
      }
      // Removes a single user property by key, not the whole user.
      _sdkIns.user_unset(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 用户属性user_delete
  public static void user_delete() {
    try {
      if (valid() == false) return;

      log_i("用户属性user_delete");
      // Deletes the whole user profile on the SDK side; takes no arguments.
      _sdkIns.user_delete();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 用户属性user_append
  public static void user_append(String jsonStr) throws JSONException {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("用户属性user_appendjsonStr=" + jsonStr);
      } else {
        log_i("用户属性user_append");
      }
      // user_append adds to list properties; user_uniqAppend below does the same through the SDK's
      // unique-append call.
      JSONObject obj = new JSONObject(jsonStr);
      _sdkIns.user_append(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 用户属性user_uniqAppend
  public static void user_uniqAppend(String jsonStr) throws JSONException {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("用户属性user_uniqAppendjsonStr=" + jsonStr);
      } else {
        log_i("用户属性user_uniqAppend");
      }
      JSONObject obj = new JSONObject(jsonStr);
      _sdkIns.user_uniqAppend(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // endregion

  // region 功能性操作

  // 开启自动采集（安装/开启/关闭/浏览/点击/崩溃）
  public static void enableAutoTrack() {
    try {
      if (valid() == false) return;

      log_i("开启自动采集");
      // These six types are enabled together in one call; add or remove entries here to change
      // which events are collected automatically.
      List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
      eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
      eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
      eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
      eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
      eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
      eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
      _sdkIns.enableAutoTrack(eventTypeList);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 上传的网络条件
  public static void setNetworkType(String networkType) {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("设置上传的网络条件networkType=" + networkType);
      } else {
        log_i("设置上传的网络条件");
      }

      // Matching is exact and case-sensitive; any other string leaves the setting unchanged, and a
      // null argument ends in the catch.
      if (networkType.equals("default")) {
        _sdkIns.setNetworkType(ThinkingAnalyticsSDK.ThinkingdataNetworkType.NETWORKTYPE_DEFAULT);
      } else if (networkType.equals("wifi")) {
        _sdkIns.setNetworkType(ThinkingAnalyticsSDK.ThinkingdataNetworkType.NETWORKTYPE_WIFI);
      } else if (networkType.equals("all")) {
        _sdkIns.setNetworkType(ThinkingAnalyticsSDK.ThinkingdataNetworkType.NETWORKTYPE_ALL);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 获取设备ID
  public static String getDeviceId() {
    try {
      // Also supplies the check ID for the activation event in init, where valid() is already
      // true.
      if (valid() == false) return "";
      log_i("获取设备ID");
      return _sdkIns.getDeviceId();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  // 数据上报状态
  public static void setTrackStatus(String trackStatus) {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("数据上报状态trackStatus=" + trackStatus);
      } else {
        log_i("数据上报状态");
      }

      // Accepts exactly "normal", "pause", "stop" or "save_only"; anything else changes nothing.
      if (trackStatus.equals("normal")) {
        _sdkIns.setTrackStatus(ThinkingAnalyticsSDK.TATrackStatus.NORMAL);
      } else if (trackStatus.equals("pause")) {
        _sdkIns.setTrackStatus(ThinkingAnalyticsSDK.TATrackStatus.PAUSE);
      } else if (trackStatus.equals("stop")) {
        _sdkIns.setTrackStatus(ThinkingAnalyticsSDK.TATrackStatus.STOP);
      } else if (trackStatus.equals("save_only")) {
        _sdkIns.setTrackStatus(ThinkingAnalyticsSDK.TATrackStatus.SAVE_ONLY);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 校准时间（秒转毫秒）
  public static void calibrateTime(int time) {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("校准时间time=" + time);
      } else {
        log_i("数据上报状态");
      }

      // Input is in seconds; multiplying by the long 1000L keeps the product from overflowing int,
      // e.g. 1700000000 s gives 1700000000000 ms.
      ThinkingAnalyticsSDK.calibrateTime(time * 1000L);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 获取预置属性
  public static String getPresetProperties() {
    try {
      if (valid() == false) return "";
      log_i("获取预置属性");
      // Converts the SDK's preset properties to event form and returns them as JSON text, or "" if
      // not initialized or on any failure.
      return _sdkIns.getPresetProperties().toEventPresetProperties().toString();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  // 设置 SDK 自定义名称/版本号
  public static void setCustomerLibInfo(String name, String version) {
    try {
      if (valid() == false) return;

      if (DebugLog) {
        log_d("设置 SDK 自定义名称/版本号name=" + name + ", version=" + version);
      } else {
        log_i("设置 SDK 自定义名称/版本号");
      }
      // A static SDK call, but still skipped until init has succeeded because of the valid() check
      // above.
      ThinkingAnalyticsSDK.setCustomerLibInfo(name, version);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  // endregion

  // region 设置

  // 打开debug打印
  public static String debugLog() {
    log_i("打开debug打印");
    // Takes effect at once for this class's argument logging, but SDK track logging follows it
    // only if init has not run yet.
    DebugLog = true;
    return "OK";
  }

  // 将sdk设为debug模式
  public static String debugSdk() {
    log_i("将sdk设为debug模式");
    // Not checked by valid(), so it can be called before init; after init it has no effect on the
    // existing instance.
    DebugSdk = true;
    return "OK";
  }
  // endregion
}
