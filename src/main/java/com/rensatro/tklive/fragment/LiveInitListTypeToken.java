package com.rensatro.tklive.fragment;

import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.LiveRoom;
import com.google.gson.x.a;

/**
 * Captures ListModel<LiveRoom>; initVipList parses the live-init event with it.
 */
final class LiveInitListTypeToken extends a<ListModel<LiveRoom>> {
}
