/*
 * Gson type token for ArrayList<UserInfo?>, used to decode online user lists.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.model.UserInfo
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

internal class OnlineUserListToken : TypeToken<ArrayList<UserInfo?>?>()
