/*
 * Gson type token for ListModel<UserInfo>, used to parse admin-list replies.
 */
package com.rensatro.tklive.activity;

import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.UserInfo;
import com.google.gson.reflect.TypeToken;

public final class UserInfoListTypeToken extends TypeToken<ListModel<UserInfo>> {
    UserInfoListTypeToken() {
    }
}
