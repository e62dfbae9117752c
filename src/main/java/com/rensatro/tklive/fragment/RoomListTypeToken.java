/*
 * Supplies the ListModel<LiveRoom> runtime type that applyRooms uses to read the room-list result.
 */
package com.rensatro.tklive.fragment;

import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.LiveRoom;
import com.google.gson.reflect.TypeToken;

final class RoomListTypeToken extends TypeToken<ListModel<LiveRoom>> {}
