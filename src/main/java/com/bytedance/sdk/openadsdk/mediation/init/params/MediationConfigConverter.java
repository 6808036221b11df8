/*
 * Turns an IMediationConfig into a SparseArray keyed by fixed integer ids, built through
 * ValueSetBuilder. Most entries are ValueGetter objects that call back into the config whenever
 * their get() runs, so those values are read lazily rather than copied here. The user-info entry
 * is different: MediationUserInfoConverter turns it into a nested SparseArray at build time. A
 * null config yields null.
 */
package com.bytedance.sdk.openadsdk.mediation.init.params;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationConfig;
import com.app.ValueSetBuilder;

import java.util.Map;

import org.json.JSONObject;

public class MediationConfigConverter {
    /**
     * Keys 264101 through 264111 each receive exactly one entry, added in ascending order.
     */
    public static final SparseArray<Object> buildConfigParams(final IMediationConfig config) {
        ValueSetBuilder param = ValueSetBuilder.create();
        // The builder already exists at this point, but a null config returns null rather than an
        // empty array.
        if (config == null) return null;

        // The anonymous getter captures the final config parameter, and get() calls
        // getPublisherDid afresh each time instead of holding a snapshot.
        param.addObject(264101, new ValueSet.ValueGetter<String>() {
            @Override
            public String get() {
                return config.getPublisherDid();
            }
        });

        param.addObject(264102, new ValueSet.ValueGetter<Boolean>() {
            @Override
            public Boolean get() {
                return config.isOpenAdnTest();
            }
        });

        // This key is evaluated immediately: getMediationConfigUserInfoForSegment is called up to
        // twice, and when it returns null, null is passed as the value for 264103.
        param.addObject(264103, config.getMediationConfigUserInfoForSegment() != null ? MediationUserInfoConverter.buildUserInfoParams(config.getMediationConfigUserInfoForSegment()) : null);

        param.addObject(264104, new ValueSet.ValueGetter<Map<String, Object>>() {
            @Override
            public Map<String, Object> get() {
                // The map comes back exactly as getLocalExtra returns it at read time, including
                // null.
                return config.getLocalExtra();
            }
        });

        param.addObject(264105, new ValueSet.ValueGetter<Boolean>() {
            @Override
            public Boolean get() {
                return config.getHttps();
            }
        });

        param.addObject(264106, new ValueSet.ValueGetter<JSONObject>() {
            @Override
            public JSONObject get() {
                return config.getCustomLocalConfig();
            }
        });

        param.addObject(264107, new ValueSet.ValueGetter<String>() {
            @Override
            public String get() {
                return config.getOpensdkVer();
            }
        });

        param.addObject(264108, new ValueSet.ValueGetter<Boolean>() {
            @Override
            public Boolean get() {
                return config.isWxInstalled();
            }
        });

        param.addObject(264109, new ValueSet.ValueGetter<Boolean>() {
            @Override
            public Boolean get() {
                return config.isSupportH265();
            }
        });

        param.addObject(264110, new ValueSet.ValueGetter<Boolean>() {
            @Override
            public Boolean get() {
                return config.isSupportSplashZoomout();
            }
        });

        param.addObject(264111, new ValueSet.ValueGetter<String>() {
            @Override
            public String get() {
                // The last key, 264111, follows the same lazy pattern; any new key added here is
                // read only if a consumer calls its getter.
                return config.wxAppId();
            }
        });


        return param
                .build()
                .sparseArray();
    }
}
