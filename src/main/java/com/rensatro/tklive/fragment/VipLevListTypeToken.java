/*
 * Supplies the ListModel<VipLev> runtime type given to the live-init HTTP processor.
 */
package com.rensatro.tklive.fragment;

import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.VipLev;
import com.google.gson.reflect.TypeToken;

final class VipLevListTypeToken extends TypeToken<ListModel<VipLev>> {
}
