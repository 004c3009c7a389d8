/*
 * Wraps the SolarEngine analytics SDK in static methods that the Cocos2d-x Lua side can call with
 * plain strings and ints. init stores the Context and channel. initWithAppKey then builds the SDK
 * config from the DebugLog and DebugSdk flags, attaches the attribution listener and initializes
 * the shared SolarEngineManager instance. Each SDK-facing wrapper first checks valid(), which
 * needs IsOpen, a stored Context and the manager instance; if that fails it returns quietly or
 * returns an empty string. Most event methods parse a JSON string into SDK arguments, and parse
 * errors, missing keys and SDK exceptions are caught and only printed, so a bad call drops the
 * event without reaching the caller. Attribution results flow back to Lua through a one-shot
 * callback id.
 */
package com.weldabex.capricorn.report;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.tracker.TrackEvent;

import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SolarEngineEvent {
    /**
     * Enables the SDK's local logging when the config is built, and at any time makes the wrappers
     * log full argument values instead of only the action name.
     */
    public static boolean DebugLog = false;
    /**
     * Read only inside initWithAppKey, so it must be set, directly or through debugSdk, before
     * init to put the SDK in debug model.
     */
    public static boolean DebugSdk = false;
    /**
     * Part of valid(): setting it to false after init makes every wrapper return early, and
     * setting it before init stops initialization.
     */
    public static boolean IsOpen = true;

    /**
     * Read by init at call time, so APP_ID and USER_CODE must be assigned before init; changing
     * them later has no effect on an SDK that is already initialized.
     */
    public static String APP_ID = "";
    public static String USER_CODE = "";
    private static String _tag = "热力引擎 SolarEngineEvent";

    /**
     * Null keeps valid() false; once set, it is also passed to the SDK for initialization and for
     * every super-property call.
     */
    private static Context _context;
    /**
     * Assigned from SolarEngineManager.getInstance() during initWithAppKey; its non-null value is
     * what valid() treats as initialized.
     */
    private static SolarEngineManager _sdkIns;
    /**
     * Held from init until initWithAppKey forwards it through setChannel.
     */
    private static String _solarEngineChannel;

    /**
     * Timer events keyed by event name, created during initialization; eventStart fills it,
     * eventFinish reads it, and entries are not removed after finishing.
     */
    private static HashMap<String, TrackEvent> trackEvents;

    /**
     * Lua function id waiting for an attribution result; zero means none is pending.
     */
    private static int _attributionLuaCallback;

    public static void log_d(String msg) {
        Log.d(_tag, msg);
    }

    public static void log_i(String msg) {
        Log.i(_tag, msg);
    }

    public static void log_e(String msg) {
        Log.e(_tag, msg);
    }

    public static void init(Context context, String visitorId, String solarEngineChannel) {
        log_i("原生初始化");

        try {
            // Both values must be stored before initWithAppKey runs, because that method checks
            // _context and applies the stored channel.
            _context = context;
            _solarEngineChannel = solarEngineChannel;

            // The app key and user id come from the static APP_ID and USER_CODE; caid is passed
            // empty.
            initWithAppKey(APP_ID, USER_CODE, "", visitorId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The completeness check reads appKey and userId, so init refuses empty APP_ID or USER_CODE.
     */
    public static void initWithAppKey(String appKey, String userId, String caid, String visitorId) {
        log_i("初始化");
        try {
            // A second call after initialization returns here, so flag or key changes made later
            // are not applied.
            if (valid()) {
                log_i("初始化，重复初始化，跳过");
                return;
            }

            if (!IsOpen) {
                log_e("初始化失败，未开启");
                return;
            }

            if (_context == null) {
                log_e("初始化失败，未开启");
                return;
            }

            // A null appKey or userId throws on length() and is caught below, which also stops
            // initialization.
            if ((appKey.length() == 0) || (userId.length() == 0)) {
                log_e("初始化失败，配置不全");
                return;
            }

            // The manager is assigned before setChannel because setChannel checks valid(), which
            // needs _sdkIns; valid() reports true from this point on.
            _sdkIns = SolarEngineManager.getInstance();
            trackEvents = new HashMap<>();

            setChannel(_solarEngineChannel);

            // Builder options depend on the flags at this moment; toggling the flags afterwards
            // changes only the wrapper's own logging.
            SolarEngineConfig.Builder builder =new SolarEngineConfig.Builder();
            if (DebugLog) {
                log_i("初始化，开启本地调试日志");
                builder.logEnabled();
            }

            if (DebugSdk) {
                log_i("初始化，开启Debug模式");
                builder.isDebugModel(true);
            }

            SolarEngineConfig solarEngineConfig =builder.build();

            // Success and failure both go to onAttributionData; a failure is turned into an object
            // such as {"errCode":3} so the Lua side always receives a JSON string.
            solarEngineConfig.setOnAttributionListener(new OnAttributionListener() {
                @Override
                public void onAttributionSuccess(JSONObject data) {
                    onAttributionData(data);
                }

                @Override
                public void onAttributionFail(int errCode) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("errCode", errCode);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    onAttributionData(data);
                }
            });
            // Runs after the channel is set and the listener is attached to the config.
            _sdkIns.initialize(_context,appKey,userId,solarEngineConfig);

            // The visitor id is applied only after initialize, through the same valid() gate.
            setVisitorID(visitorId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 判断热力初始化有效
     * @return 是否有效
     */
    public static boolean valid() {
        try {
            // True as soon as initWithAppKey has fetched the manager, provided a Context is stored
            // and IsOpen is still set.
            return (IsOpen && _context != null && _sdkIns != null);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 设置渠道
     * @param channel 渠道
     */
    public static void setChannel(String channel) {
        try {
            // Before init this returns without effect, so a channel meant for startup has to go
            // through init instead.
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("设置channel=" + channel);
            } else {
                log_i("设置channel");
            }

            _sdkIns.setChannel(channel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取热力ID
     * @return 热力ID
     */
    public static String getDistinctId() {
        try {
            // An empty string is returned both before init and when the SDK call throws, so an
            // empty id does not by itself say which case happened.
            if (!valid()) { return ""; }

            return _sdkIns.getDistinctId();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 设置访客ID
     * @param visitorId 访客ID
     */
    public static void setVisitorID(String visitorId) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("设置访客ID=" + visitorId);
            } else {
                log_i("设置访客ID");
            }

            _sdkIns.setVisitorID(visitorId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取访客ID
     * @return 访客ID
     */
    public static String getVisitorID() {
        try {
            if (!valid()) { return ""; }

            return _sdkIns.getVisitorID();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 设置账号ID
     * @param accountId 账号ID
     */
    public static void loginWithAccountID(String accountId) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("设置账号ID=" + accountId);
            } else {
                log_i("设置账号ID");
            }
            // The account id goes to the SDK login; getAccountID reads it back and logout clears
            // it through the same gate.
            _sdkIns.login(accountId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取账号ID
     * @return 账号ID
     */
    public static String getAccountID() {
        try {
            if (!valid()) { return ""; }

            return _sdkIns.getAccountID();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 清除账号ID
     */
    public static void logout() {
        try {
            if (!valid()) { return; }

            log_i("清除账号ID");
            _sdkIns.logout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置公共事件属性
     * @param stringJson 属性json串
     */
    public static void setSuperProperties(String stringJson) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("设置公共事件属性jsonStr=" + stringJson);
            } else {
                log_i("设置公共事件属性");
            }

            // Each top-level key becomes its own setSuperProperties call with the value read
            // through getString; for example {"vip":"1","server":"s2"} makes two calls. A parse
            // error sends nothing, while a failure partway through leaves earlier keys set.
            JSONObject jsonObject = new JSONObject(stringJson);
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                String val = jsonObject.getString(key);

                _sdkIns.setSuperProperties(_context, key, val);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 清除公共事件指定属性
     * @param key 属性名
     */
    public static void unsetSuperProperty(String key) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("清除一条公共事件属性key=" + key);
            } else {
                log_i("清除一条公共事件属性");
            }
            _sdkIns.unsetSuperProperty(_context, key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 清除所有公共事件属性
     */
    public static void clearSuperProperties() {
        try {
            if (!valid()) { return; }

            log_i("清除所有公共事件属性");

            _sdkIns.clearSuperProperties(_context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置预置事件
     * @param eventType 预置事件类型序号
     * @param stringJson 预置事件的json串
     */
    public static void setPresetEvent(int eventType, String stringJson) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("设置预置事件属性jsonStr=" + stringJson);
            } else {
                log_i("设置预置事件属性");
            }

            JSONObject properties = new JSONObject(stringJson);

            // eventType is an index into PresetEventType.values(); an index outside that range
            // throws and is caught, so nothing is set.
            _sdkIns.setPresetEventProperties(PresetEventType.values()[eventType], properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取归因结果
     * @param callback 回调的函数ID
     */
    public static void getAttributionData(int callback) {
        try {
            if (!valid()) { return; }

            log_i("获取归因结果");

            // The id is stored before the SDK is queried, so a result that arrives later through
            // the listener can still reach it.
            _attributionLuaCallback = callback;

            JSONObject data = _sdkIns.getAttribution();
            // A null result means no attribution is available yet; the stored callback then waits
            // for the listener.
            if (data != null) {
                onAttributionData(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 处理归因结果
     * @param data 归因数据
     */
    public static void onAttributionData(JSONObject data) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("处理归因结果attributionData=" + data.toString());
            } else {
                log_i("处理归因结果");
            }
            // Attribution data that arrives while no callback is pending is only logged, not kept
            // for a later request.
            if (_attributionLuaCallback > 0) {
                int callback = _attributionLuaCallback;
                // Cleared before Lua is called, so a second delivery finds zero and skips. For
                // example, id 5 is called once with data.toString() and then released, even if
                // both the direct query and the listener deliver data.
                _attributionLuaCallback = 0;

                Cocos2dxLuaJavaBridge.callLuaFunctionWithStringSafe(callback, data.toString());
                // Frees the Lua-side function reference after its single call; the same id must
                // not be handed out again.
                Cocos2dxLuaJavaBridge.releaseLuaFunctionSafe(callback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 广告位变现事件上报
     * @param cfg jsonStr
     * {
     *   adNetworkPlatform：String类型 必传
     *   adType：int类型 必传
     *   adNetworkAppID：String类型 必传
     *   adNetworkPlacementID：String类型 必传
     *   mediationPlatform：String类型 必传
     *   currency：String类型 货币类型 必传
     *   ecpm：double类型 必传
     *   customProperties：自定义属性（可不传）
     * }
     */
    public static void trackAdImpression(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("变现广告展示事件上报jsonStr=" + cfg);
            } else {
                log_i("变现广告展示事件上报");
            }

            // Every key except customProperties is required: a missing one makes getString, getInt
            // or getDouble throw, and the catch drops the event.
            JSONObject properties = new JSONObject(cfg);

            String adNetworkPlatform = properties.getString("adNetworkPlatform");
            int adType = properties.getInt("adType");
            String adNetworkAppID = properties.getString("adNetworkAppID");
            String adNetworkPlacementID = properties.getString("adNetworkPlacementID");
            String mediationPlatform = properties.getString("mediationPlatform");
            String currency = properties.getString("currency");
            double ecpm = properties.getDouble("ecpm");
            // customProperties is read as a string and parsed again as JSON, so a value holding
            // the text {"scene":"shop"} becomes an object; if the key is absent or empty, the
            // event properties are null.
            String customProperties = (properties.has("customProperties") ? properties.getString("customProperties") : "");
            JSONObject eventProperties = ((customProperties.length() > 0) ? new JSONObject(customProperties) : null);

            // The SDK argument order differs from cfg: mediation platform comes second, and the
            // app id sits between ad type and placement id.
            _sdkIns.track(adNetworkPlatform, mediationPlatform, adType, adNetworkAppID, adNetworkPlacementID, ecpm, currency, true, eventProperties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 广告位点击事件上报
     * @param cfg jsonStr
     * {
     *   adNetworkPlatform：String类型 必传
     *   adType：int类型 必传
     *   adNetworkPlacementID：String类型 必传
     *   mediationPlatform：String类型 必传
     *   customProperties：自定义属性（可不传）
     * }
     */
    public static void trackAdClick(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("变现广告点击事件上报jsonStr=" + cfg);
            } else {
                log_i("变现广告点击事件上报");
            }

            JSONObject properties = new JSONObject(cfg);

            String adNetworkPlatform = properties.getString("adNetworkPlatform");
            int adType = properties.getInt("adType");
            String adNetworkPlacementID = properties.getString("adNetworkPlacementID");
            String mediationPlatform = properties.getString("mediationPlatform");
            String customProperties = (properties.has("customProperties") ? properties.getString("customProperties") : "");
            JSONObject eventProperties = ((customProperties.length() > 0) ? new JSONObject(customProperties) : null);

            // This click overload takes no app id, ecpm or currency, so those keys are not read
            // from cfg.
            _sdkIns.track(adNetworkPlatform,mediationPlatform,adType,adNetworkPlacementID, eventProperties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 应用内购买事件跟踪
     * @param cfg jsonStr
     * {
     * orderId：String类型 必传
     * payAmount：double类型 必传
     * currencyType：String类型 必传
     * payType：String类型 必传
     * productID：String类型 必传
     * productName：String类型 必传
     * productCount：int类型 商品个数 必传
     * customProperties：自定义属性 可不传
     * }
     */
    public static void trackIAP(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("应用内购买事件上报jsonStr=" + cfg);
            } else {
                log_i("应用内购买事件上报");
            }

            JSONObject properties = new JSONObject(cfg);

            String orderId = properties.getString("orderId");
            double payAmount = properties.getDouble("payAmount");
            String currencyType = properties.getString("currencyType");
            String payType = properties.getString("payType");
            String productId = properties.getString("productID");
            String productName = properties.getString("productName");
            int productCount = properties.getInt("productCount");
            String customProperties = properties.has("customProperties") ? properties.getString("customProperties") : "";
            JSONObject eventProperties = ((customProperties.length() > 0) ? new JSONObject(customProperties) : null);

            // The two arguments after productCount are fixed literals, not taken from cfg.
            _sdkIns.track(orderId, payAmount, currencyType, payType, productId, productName, productCount, 1, "", eventProperties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 归因信息事件上报
     * @param cfg jsonStr
     */
    public static void trackAppAttr(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("订单事件上报jsonStr=" + cfg);
            } else {
                log_i("订单事件上报");
            }
            JSONObject properties = new JSONObject(cfg);

            // All eleven attribution keys are required even when their values are empty; any
            // missing key throws and drops the whole event.
            String adNetwork = properties.getString("adNetwork");
            String subChannel = properties.getString("subChannel");
            String adAccountID = properties.getString("adAccountID");
            String adAccountName = properties.getString("adAccountName");
            String adCampaignID = properties.getString("adCampaignID");
            String adCampaignName = properties.getString("adCampaignName");
            String adOfferID = properties.getString("adOfferID");
            String adOfferName = properties.getString("adOfferName");
            String adCreativeID = properties.getString("adCreativeID");
            String adCreativeName = properties.getString("adCreativeName");
            String attributionPlatform = properties.getString("attributionPlatform");
            String customProperties = properties.has("customProperties") ? properties.getString("customProperties") : "";
            JSONObject eventProperties = ((customProperties.length() > 0) ? new JSONObject(customProperties) : null);

            _sdkIns.track(adNetwork, subChannel, adAccountID, adAccountName, adCampaignID, adCampaignName, adOfferID, adOfferName, adCreativeID, adCreativeName, attributionPlatform, eventProperties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 订单事件跟踪
     * @param cfg jsonStr
     * {
     * orderId：String类型 必传
     * payAmount：double类型 必传
     * currencyType：String类型 必传
     * payType：String类型 必传
     * customProperties：自定义属性 可不传
     * }
     */
    public static void trackOrder(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("订单事件上报jsonStr=" + cfg);
            } else {
                log_i("订单事件上报");
            }
            JSONObject properties = new JSONObject(cfg);

            String orderId = properties.getString("orderId");
            double payAmount = properties.getDouble("payAmount");
            String currencyType = properties.getString("currencyType");
            String payType = properties.getString("payType");
            String customProperties = properties.has("customProperties") ? properties.getString("customProperties") : "";
            JSONObject eventProperties = ((customProperties.length() > 0) ? new JSONObject(customProperties) : null);

            // The status is passed as the fixed string success, whatever cfg contains.
            _sdkIns.track(orderId, payAmount, currencyType, payType, "success", eventProperties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 注册事件跟踪
     * @param cfg jsonStr
     * registerType：注册方式
     */
    public static void trackRegister(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("注册事件上报jsonStr=" + cfg);
            } else {
                log_i("注册事件上报");
            }
            JSONObject properties = new JSONObject(cfg);

            String registerType = properties.getString("registerType");
            String customProperties = properties.has("customProperties") ? properties.getString("customProperties") : "";
            JSONObject eventProperties = ((customProperties.length() > 0) ? new JSONObject(customProperties) : null);

            // Register here and login below both send the fixed status success to the SDK.
            _sdkIns.trackAppRegister(registerType, "success", eventProperties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 登录事件跟踪
     * @param cfg jsonStr
     * loginType：登录方式
     */
    public static void trackLogin(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("登录事件上报jsonStr=" + cfg);
            } else {
                log_i("登录事件上报");
            }

            JSONObject properties = new JSONObject(cfg);

            String loginType = properties.getString("loginType");
            String customProperties = properties.has("customProperties") ? properties.getString("customProperties") : "";
            JSONObject eventProperties = ((customProperties.length() > 0) ? new JSONObject(customProperties) : null);

            _sdkIns.trackAppLogin(loginType, "success", eventProperties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 自定义事件跟踪
     * @param eventName 事件名称
     * @param cfg jsonStr
     */
    public static void track(String eventName, String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("自定义事件上报event=" + eventName + ", jsonStr=" + cfg);
            } else {
                log_i("自定义事件上报");
            }

            // cfg must be a JSON object string; an empty string fails to parse, and the event is
            // not sent.
            JSONObject properties = new JSONObject(cfg);

            _sdkIns.track(eventName, properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 开始时长事件
     * @param eventName 事件名称
     * @param cfg jsonStr
     */
    public static void eventStart(String eventName, String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("时长事件开始event=" + eventName);
            } else {
                log_i("时长事件开始");
            }

            JSONObject properties = new JSONObject(cfg);

            // Starting a name that is already stored replaces the earlier TrackEvent, so
            // eventFinish measures only from the latest start.
            TrackEvent trackEvent = _sdkIns.createTimerEvent(eventName, properties);

            trackEvents.put(eventName, trackEvent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 开始时长事件
     * @param eventName 事件名称
     */
    public static void eventStart(String eventName) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("时长事件开始event=" + eventName);
            } else {
                log_i("时长事件开始");
            }

            // The cast selects the createTimerEvent overload that takes a JSONObject, passing null
            // for no properties.
            TrackEvent trackEvent = _sdkIns.createTimerEvent(eventName, (JSONObject) null);

            trackEvents.put(eventName, trackEvent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 结束时长事件
     * @param eventName 事件名称
     */
    public static void eventFinish(String eventName) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("时长事件结束event=" + eventName);
            } else {
                log_i("时长事件结束");
            }

            // Uses the TrackEvent that eventStart stored under the same name; the entry stays in
            // the map after this call.
            _sdkIns.trackTimerEvent(trackEvents.get(eventName));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用户属性初始化
     * @param cfg jsonStr
     */
    public static void userInit(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("userInit用户属性jsonStr=" + cfg);
            } else {
                log_i("userInit用户属性");
            }

            JSONObject properties = new JSONObject(cfg);

            // If cfg fails to parse, the SDK call is skipped entirely; the same holds for the
            // update, add and append wrappers below.
            _sdkIns.userInit(properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用户属性更新
     * @param cfg jsonStr
     */
    public static void userUpdate(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("userUpdate用户属性jsonStr=" + cfg);
            } else {
                log_i("userUpdate用户属性");
            }

            JSONObject properties = new JSONObject(cfg);

            _sdkIns.userUpdate(properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用户属性递增
     * @param cfg jsonStr
     */
    public static void userAdd(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("userAdd用户属性jsonStr=" + cfg);
            } else {
                log_i("userAdd用户属性");
            }

            JSONObject properties = new JSONObject(cfg);

            _sdkIns.userAdd(properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除用户属性
     * @param key 属性名
     */
    public static void userUnset(String key) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("userUnset用户属性key=" + key);
            } else {
                log_i("userUnset用户属性");
            }

            // Removes one property by name; unlike the neighbouring user methods, no JSON is
            // parsed.
            _sdkIns.userUnset(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用户属性追加
     * @param cfg jsonStr
     */
    public static void userAppend(String cfg) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("userAppend用户属性jsonStr=" + cfg);
            } else {
                log_i("userAppend用户属性");
            }

            JSONObject properties = new JSONObject(cfg);

            _sdkIns.userAppend(properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除用户
     * @param deleteType 删除类型序号
     */
    public static void userDelete(int deleteType) {
        try {
            if (!valid()) { return; }

            if (DebugLog) {
                log_d("userDelete用户属性deleteType=" + deleteType);
            } else {
                log_i("userDelete用户属性");
            }

            // deleteType is an index into SEUserDeleteType.values(); an out-of-range value throws
            // and is caught, so no delete is sent.
            _sdkIns.userDelete(SEUserDeleteType.values()[deleteType]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same guard and error handling as the indexed form, but the delete type is fixed, so there is
     * no index to get wrong.
     */
    public static void userDelete() {
        try {
            if (!valid()) { return; }

            log_i("userDelete用户属性");

            _sdkIns.userDelete(SEUserDeleteType.DELETE_BY_ACCOUNTID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes effect at once for the wrapper's log lines, but turns on the SDK's own logging only if
     * called before initWithAppKey builds the config; returns the fixed string OK.
     */
    public static String debugLog() {
        log_i("打开debug打印");
        DebugLog = true;
        return "OK";
    }

    /**
     * DebugSdk is only read while the config is built, so this must run before init to have any
     * effect; returns the fixed string OK.
     */
    public static String debugSdk() {
        log_i("将sdk设为debug模式");
        DebugSdk = true;
        return "OK";
    }
}
