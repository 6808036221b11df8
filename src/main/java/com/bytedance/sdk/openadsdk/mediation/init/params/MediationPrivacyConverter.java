/*
 * Converts an IMediationPrivacyConfig into a SparseArray with five entries under keys 262114 to
 * 262118. Each entry is a ValueGetter that calls the matching privacy method only when its get()
 * runs. A null privacy config yields null rather than an empty array.
 */
package com.bytedance.sdk.openadsdk.mediation.init.params;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.app.ValueSetBuilder;

import java.util.List;

public class MediationPrivacyConverter {
    public static final SparseArray<Object> buildPrivacyParams(final IMediationPrivacyConfig privacy) {
        ValueSetBuilder param = ValueSetBuilder.create();
        if (privacy == null)
            return null;

        // The getter returns whatever list getCustomAppList gives at read time, including null; no
        // copy is made here.
        param.addObject(262114, new ValueSet.ValueGetter<List<String>>() {
            @Override
            public List<String> get() {
                return privacy.getCustomAppList();
            }
        });

        param.addObject(262115, new ValueSet.ValueGetter<List<String>>() {
            @Override
            public List<String> get() {
                return privacy.getCustomDevImeis();
            }
        });

        // These three flags are read at get() time, so if the privacy object's answers change
        // after conversion, the newer value is reported.
        param.addObject(262116, new ValueSet.ValueGetter<Boolean>() {
            @Override
            public Boolean get() {
                return privacy.isCanUseOaid();
            }
        });

        param.addObject(262117, new ValueSet.ValueGetter<Boolean>() {
            @Override
            public Boolean get() {
                return privacy.isLimitPersonalAds();
            }
        });

        param.addObject(262118, new ValueSet.ValueGetter<Boolean>() {
            @Override
            public Boolean get() {
                return privacy.isProgrammaticRecommend();
            }
        });

        return param
                .build()
                .sparseArray();
    }
}
