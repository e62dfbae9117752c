/*
 * Wraps the private "info" SharedPreferences, opened lazily through PrefsProvider. getPref picks
 * the typed reader from the default's runtime class, and putPref and putPrefs pick the typed
 * writer from the value. Only Long, String, Integer, Boolean and Float are accepted. saveLoginInfo
 * copies login ad fields into the AdConfig singleton, writes all login fields in one batch, and
 * clears two merchant keys when the user changes. Writes use apply, so memory updates at once
 * while the disk write is asynchronous.
 */
package com.rensatro.tklive.utils;

import android.content.SharedPreferences;

import com.rensatro.tklive.ads.AdConfig;
import com.rensatro.tklive.model.LoginInfo;
import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * 全局 Sp管理
 */
public final class SpUtils {
  public static final SpUtils INSTANCE = new SpUtils();
  private static final Lazy prefsLazy = LazyKt.lazy(PrefsProvider.INSTANCE);

  private SpUtils() { }

  private final SharedPreferences getPrefs() {
    Object value = prefsLazy.getValue();
    Intrinsics.checkNotNullExpressionValue(value, "<get-prefs>(...)");
    return (SharedPreferences)value;
  }

  public static void removePref(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    INSTANCE.getPrefs().edit().remove(key).apply();
  }

  public static void saveLoginInfo(LoginInfo loginInfo) {
    Intrinsics.checkNotNullParameter(loginInfo, "loginInfo");
    // The previous user id must be read before putPrefs overwrites it; it is compared with the new
    // id at the end.
    String momentMerchantId = getPref("user_id", "");
    String coinName = loginInfo.getAds_gold_alis();
    if (coinName != null) {
      AdConfig.instance.setCoinName(coinName);
    }

    AdConfig adConfig = AdConfig.instance;
    adConfig.setAdSwitch(loginInfo.getAds_switch());
    adConfig.setAdAlert(loginInfo.getAds_alert());
    // The singleton's ad configs are cleared; the list is kept only as JSON in preferences.
    adConfig.setAdConfigs(null);
    //   ads config
    String adConfigJson;
    if (loginInfo.getAds_cfg() != null) {
      adConfigJson = (new Gson()).toJson(loginInfo.getAds_cfg());
      Intrinsics.checkNotNullExpressionValue(adConfigJson, "Gson().toJson(loginInfo.ads_cfg)");
    } else {
      // An empty string is stored instead of null because putPrefs skips nulls, which would keep a
      // previous user's ad config.
      adConfigJson = "";
    }

    String yysId;
    String yysName;
    String unid;
    // Everything goes through one editor and one apply. Null values are skipped and keep their old
    // stored value, which is why the three ids below fall back to empty strings. getMenu() and
    // getTab() are dereferenced directly, so both must be non-null.
    putPrefs(new Pair[]{
        new Pair<>("user_id", loginInfo.getUser_id()),
        new Pair<>("phone", loginInfo.getPhone()),
        new Pair<>("name", loginInfo.getName()),
        new Pair<>("avatar", loginInfo.getAvatar()),
        new Pair<>("token", loginInfo.getAccess_token()),
        new Pair<>("is_certificated", loginInfo.is_auth()),
        new Pair<>("mqtt_server_uri", loginInfo.getTcp_url()),
        new Pair<>("platform_id", loginInfo.getPlatform_id()),
        new Pair<>("platform_name", loginInfo.getTitle()),
        new Pair<>("platform_api", loginInfo.getApi()),
        new Pair<>("platform_count", loginInfo.getTotal()),
        new Pair<>("merchant_id", loginInfo.getWid()),
        new Pair<>("merchant_name", loginInfo.getMerchant_name()),
        new Pair<>("live_room_count", loginInfo.getNum()),
        new Pair<>("ad_switch", loginInfo.getAds_switch()),
        new Pair<>("coin_name", loginInfo.getAds_gold_alis()),
        new Pair<>("ad_alert", loginInfo.getAds_alert()),
        new Pair<>("ad_config", adConfigJson),
        new Pair<>("YYSID", (yysId = loginInfo.getYys_id()) == null ? "" : yysId),
        new Pair<>("YYSName", (yysName = loginInfo.getYys_name()) == null ? "" : yysName),
        new Pair<>("UNID", (unid = loginInfo.getUnid()) == null ? "" : unid),
        new Pair<>("has_live", loginInfo.getHas_live()),
        new Pair<>("mine_url", loginInfo.getMenu().getMine()),
        new Pair<>("show_live", loginInfo.getTab().getShow_live()),
        new Pair<>("is_president", loginInfo.is_president()),
        new Pair<>("login_info", new Gson().toJson(loginInfo))});
    // Example: a stored id of 12 and a new id of 34 removes both keys. An empty stored id, as on
    // first login, or an unchanged id removes nothing.
    if (momentMerchantId.length() > 0 && !Intrinsics.areEqual(momentMerchantId, loginInfo.getUser_id())) {
      removePref("community_curr_merchant");
      removePref("vm_curr_merchant");
    }
  }

  public static <T> T getPref(String key, T defaultValue) {
    Intrinsics.checkNotNullParameter(key, "key");
    SharedPreferences prefs = SpUtils.INSTANCE.getPrefs();
    Object result;
    // getPref("live_definition", 2) reads an int, and getPref("live_mirror2", true) reads a
    // boolean. A null default, or a type such as Double, falls through and throws
    // IllegalArgumentException. The stored value must match the default's type, or
    // SharedPreferences throws ClassCastException.
    if (defaultValue instanceof Long) {
      result = prefs.getLong(key, (((Number)defaultValue).longValue()));
    } else if (defaultValue instanceof String) {
      result = prefs.getString(key, (String)defaultValue);
    } else if (defaultValue instanceof Integer) {
      result = prefs.getInt(key, (((Number)defaultValue).intValue()));
    } else if (defaultValue instanceof Boolean) {
      result = prefs.getBoolean(key, (Boolean)defaultValue);
    } else {
      if (!(defaultValue instanceof Float)) {
        throw new IllegalArgumentException("Type Error, cannot be got!");
      }
      result = prefs.getFloat(key, (((Number)defaultValue).floatValue()));
    }
    return (T) result;
  }

  public static Unit putPref(String key, Object value) {
    Intrinsics.checkNotNullParameter(key, "key");
    SharedPreferences.Editor editor = SpUtils.INSTANCE.getPrefs().edit();
    SharedPreferences.Editor result;
    // A null value writes nothing and returns null instead of Unit. It does not remove the key;
    // removePref does that.
    if (value == null) {
      result = null;
    } else if (value instanceof Long){
      result = editor.putLong(key, (((Number)value).longValue()));
    } else if (value instanceof String) {
      result = editor.putString(key, (String)value);
    } else if (value instanceof Integer) {
      result = editor.putInt(key, (((Number)value).intValue()));
    } else if (value instanceof Boolean) {
      result = editor.putBoolean(key, (Boolean)value);
    } else {
      if (!(value instanceof Float)) {
        throw new IllegalArgumentException("Type Error, cannot be saved!");
      }
      result = editor.putFloat(key, (((Number)value).floatValue()));
    }

    if (result != null) {
      result.apply();
      return Unit.INSTANCE;
    } else {
      return null;
    }
  }

  public static void putPrefs(Pair<String, ?>... pairs) {
    Intrinsics.checkNotNullParameter(pairs, "pairs");
    SharedPreferences.Editor editor = SpUtils.INSTANCE.getPrefs().edit();

    // All pairs share one editor, so they land together with the single apply below. An
    // unsupported type throws before apply is reached, so none of the batch is written.
    for(Pair<String, ?> itemPair : pairs) {
      String key = itemPair.getFirst();
      Object value = itemPair.getSecond();
      if (value != null){
        if (value instanceof Long){
          editor.putLong(key, (((Number)value).longValue()));
        } else if (value instanceof String) {
          editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
          editor.putInt(key, (((Number)value).intValue()));
        } else if (value instanceof Boolean) {
          editor.putBoolean(key, (Boolean)value);
        } else {
          if (!(value instanceof Float)) {
            throw new IllegalArgumentException("Type Error, cannot be saved!");
          }

          editor.putFloat(key, (((Number)value).floatValue()));
        }
      }
    }

    editor.apply();
  }
}
