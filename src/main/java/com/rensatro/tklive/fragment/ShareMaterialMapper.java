package com.rensatro.tklive.fragment;

import com.rensatro.tklive.model.CommodityMaterialExtra;

import io.reactivex.functions.Function;

public final class ShareMaterialMapper implements Function {
    public static final ShareMaterialMapper INSTANCE = new ShareMaterialMapper();

    private ShareMaterialMapper() {
    }

    /**
     * Only CommodityMaterialExtra input is accepted. It is passed to generateQrCode and then returned
     * as the same instance.
     */
    @Override
    public final Object apply(Object o) {
        CommodityMaterialExtra it = (CommodityMaterialExtra) o;
        ShareMaterialFragment.generateQrCode(it);
        return it;
    }
}
