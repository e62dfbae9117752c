/*
 * Supplies the ListModel<LiveRoom> runtime type that the fragment uses to read live-init results.
 */
package com.rensatro.tklive.fragment;

import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.LiveRoom;
import com.google.gson.reflect.TypeToken;

final class LiveInitListTypeToken extends TypeToken<ListModel<LiveRoom>> {
}
