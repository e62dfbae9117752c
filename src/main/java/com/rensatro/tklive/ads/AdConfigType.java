/*
 * Carries the nested map type to Gson so getAdConfig can parse the stored JSON.
 */
package com.rensatro.tklive.ads;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class AdConfigType extends TypeToken<Map<String, ? extends Map<String, ? extends Integer>>> {
    AdConfigType() {
    }
}
