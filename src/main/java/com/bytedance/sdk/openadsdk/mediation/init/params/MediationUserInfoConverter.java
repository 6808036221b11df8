/*
 * Copies a MediationConfigUserInfoForSegment into a SparseArray under keys 265001 to 265007.
 * Unlike the other converters, it reads every field immediately rather than through getters. A
 * null info yields null.
 */
package com.bytedance.sdk.openadsdk.mediation.init.params;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.app.ValueSetBuilder;

public class MediationUserInfoConverter {
    public static final SparseArray<Object> buildUserInfoParams(final MediationConfigUserInfoForSegment info) {
        ValueSetBuilder param = ValueSetBuilder.create();
        if (info == null) return null;
        // The custom-info object is added first under the highest key, 265007, via addObject.
        param.addObject(265007, info.getCustomInfos());
        param.addString(265001, info.getUserId());
        param.addString(265002, info.getChannel());
        param.addString(265003, info.getSubChannel());
        // Age is the only field stored through addInt; the other scalar fields go through
        // addString.
        param.addInt(265004, info.getAge());
        param.addString(265005, info.getGender());
        param.addString(265006, info.getUserValueGroup());
        return param
                .build()
                .sparseArray();
    }
}
