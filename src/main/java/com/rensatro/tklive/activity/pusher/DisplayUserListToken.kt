/*
 * Gson type token for ArrayList<UserInfo>, used to parse the popular-user list.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.model.UserInfo
import com.google.gson.reflect.TypeToken

class DisplayUserListToken : TypeToken<ArrayList<UserInfo>>()
