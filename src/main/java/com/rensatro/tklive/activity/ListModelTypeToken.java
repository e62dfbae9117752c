/*
 * Gson type token that keeps the full ListModel<UserInfo> generic type for deserializing results.
 */
package com.rensatro.tklive.activity;

import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.UserInfo;
import com.google.gson.reflect.TypeToken;

public final class ListModelTypeToken extends TypeToken<ListModel<UserInfo>> {
    ListModelTypeToken() {
    }
}
