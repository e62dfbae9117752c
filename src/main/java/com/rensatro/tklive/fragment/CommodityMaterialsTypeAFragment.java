/*
 * Commodity materials fragment that fixes its page number at 4 and otherwise uses the shared
 * AbsCommodityMaterialsFragment behaviour. FACTORY builds instances with their arguments in a
 * Bundle.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatro.tklive.model.UserMaterial;

import org.jetbrains.annotations.NotNull;

public final class CommodityMaterialsTypeAFragment extends AbsCommodityMaterialsFragment {

    public static final Factory FACTORY = new Factory();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The page is set before super so the base setup reads it.
        setPage(4);
        super.onViewCreated(view, savedInstanceState);
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Stores the label and the user fields in the argument Bundle, which the fragment keeps
         * across recreation.
         */
        public CommodityMaterialsTypeAFragment newInstance(
                @NotNull UserMaterial.Label type, @NotNull String wid, @NotNull String unid,
                String userId, boolean editable, boolean isUserHome) {

            CommodityMaterialsTypeAFragment fragment = new CommodityMaterialsTypeAFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("type", type);
            arguments.putString("wid", wid);
            arguments.putString("unid", unid);
            arguments.putString("userId", userId);
            arguments.putBoolean("editable", editable);
            arguments.putBoolean("isUserHome", isUserHome);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
