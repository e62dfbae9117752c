/*
 * Keeps the generic type ListModel<LiveRoom> available at runtime, for parsing room-list replies.
 */
package com.rensatro.tklive.fragment;

import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.LiveRoom;
import com.google.gson.reflect.TypeToken;

final class ListTypeToken extends TypeToken<ListModel<LiveRoom>> {}
