/*
 * Keeps ad settings as static state: per-id maps of integers parsed lazily from a JSON preference,
 * plus a coin name and a switch read from preferences once when the class loads. getGold and
 * getMax read one key from an id's map and default to 0. getTotalMax and placementFor walk the
 * same three ids in the same order. The setters change memory only; nothing here writes
 * preferences.
 */
package com.rensatro.tklive.ads;

import com.rensatro.tklive.utils.SpUtils;
import com.google.gson.Gson;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AdConfig {
    public static final AdConfig instance = new AdConfig();

    /**
     * Stays null until parsed or set, so getAdConfig rereads the preference on every call while
     * the stored JSON is empty.
     */
    private static Map<String, ? extends Map<String, Integer>> adConfigs;

    private static String coinName = SpUtils.getPref("coin_name", "");

    private static boolean adSwitch = SpUtils.getPref("ad_switch", false);

    static {
        // the stored value is read but not kept
        SpUtils.getPref("ad_alert", false);
    }

    private AdConfig() {
    }

    public final Map<String, Integer> getAdConfig(String str) {
        Intrinsics.checkNotNullParameter(str, "id");
        if (adConfigs == null) {
            String json = SpUtils.getPref("ad_config", "");
            if (!Intrinsics.areEqual(json, "")) {
                // Gson throws on malformed JSON, and a stored JSON null parses to null, which then
                // fails the next check.
                Object parsed = new Gson().fromJson(json, new AdConfigType().getType());
                Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(a, objec…String, Int>>>() {}.type)");
                adConfigs = (Map) parsed;
            }
        }
        Map<String, ? extends Map<String, Integer>> map = adConfigs;
        if (map == null) {
            return null;
        }
        return map == null ? null : map.get(str);
    }

    public final int getGold(String str) {
        Intrinsics.checkNotNullParameter(str, "id");
        Map<String, Integer> adConfig = getAdConfig(str);
        // The result is 0 when there is no config, no entry for the id, or no gold key.
        return (adConfig == null || adConfig.get("gold") == null) ? 0 : adConfig.get("gold");
    }

    public final int getMax(String str) {
        Intrinsics.checkNotNullParameter(str, "id");
        Map<String, Integer> adConfig = getAdConfig(str);
        return (adConfig == null || adConfig.get("max") == null) ? 0 : adConfig.get("max");
    }

    public final boolean getAdSwitch() {
        return adSwitch;
    }

    public final void setAdAlert(boolean adAlert) {

    }

    public final String getCoinName() {
        return coinName;
    }

    public final int getTotalMax() {
        return getMax("947649249") + getMax("7637053") + getMax("9002211971960600");
    }

    /**
     * The placement of the next task after done tasks today: each id serves its max tasks a day,
     * in getTotalMax's order. Null when all are done.
     */
    public final String placementFor(int done) {
        for (String id : new String[]{"947649249", "7637053", "9002211971960600"}) {
            // With maxes 3, 5 and 2 and done 4, 1 is left after the first id and -4 after the
            // second, so the second id is returned; done 10 ends at 0 and gives null.
            done -= getMax(id);
            if (done < 0) return id;
        }
        return null;
    }

    public final void setAdConfigs(Map<String, ? extends Map<String, Integer>> adConfigs) {
        AdConfig.adConfigs = adConfigs;
    }

    public final void setAdSwitch(boolean z) {
        adSwitch = z;
    }

    public final void setCoinName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        coinName = str;
    }
}
