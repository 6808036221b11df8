/*
 * Forwards every MediationRewardManager method through one invoker function, using the same
 * operation ids 270001 to 270007 as the full-screen proxy. Each call packs an id and an expected
 * result type into a SparseArray and passes it to the invoker. List results fall back to an empty
 * list on null, and each element is passed through p.a and wrapped. Single ecpm results are
 * wrapped without a null check.
 */
package com.bytedance.sdk.openadsdk.mediation.manager.proxy;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.c.a.a.p;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.bytedance.sdk.openadsdk.mediation.manager.proxy.a_2;
import com.bytedance.sdk.openadsdk.mediation.manager.proxy.b;
import com.app.ValueSetBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class RewardManagerProxy implements MediationRewardManager {
    // Each call is passed to the invoker as a SparseArray holding the method id (-99999987)
    // and the expected result type (-99999985).
    private final Function<SparseArray<Object>, Object> invoker;

    /**
     * When invoker is null, ValueSetBuilder.DEFAULT_INVOKER is used instead, so every later call
     * has a function to apply.
     */
    public RewardManagerProxy(Function<SparseArray<Object>, Object> invoker) {
        if (invoker == null) {
            invoker = ValueSetBuilder.DEFAULT_INVOKER;
        }
        this.invoker = invoker;
    }

    @Override
    public boolean isReady() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270001);
        // This proxy passes the primitive boolean.class as the expected type, where the
        // full-screen proxy passes Boolean.class; the result is then unboxed from whatever the
        // invoker returns.
        adaptees.put(-99999985, boolean.class);
        return (boolean) invoker.apply(adaptees);
    }

    @Override
    public List<MediationAdLoadInfo> getAdLoadInfo() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270002);
        adaptees.put(-99999985, List.class);
        // The raw list is cast without element checks; each item is converted through p.a and
        // wrapped in b, so two returned items give a two-element list in the same order.
        List<?> original = (List<?>) invoker.apply(adaptees);
        if (original == null) {
            original = new ArrayList<>(0);
        }
        List<MediationAdLoadInfo> adLoadInfoList = new ArrayList<>();
        for (Object item : original) {
            adLoadInfoList.add(new b(p.a(item)));
        }
        return adLoadInfoList;
    }

    @Override
    public List<MediationAdEcpmInfo> getMultiBiddingEcpm() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270003);
        adaptees.put(-99999985, List.class);
        // The null-to-empty fallback keeps the result non-null; an empty or null invoker result
        // gives an empty list.
        List<?> original = (List<?>) invoker.apply(adaptees);
        if (original == null) {
            original = new ArrayList<>(0);
        }
        List<MediationAdEcpmInfo> ecpmInfoList = new ArrayList<>();
        for (Object item : original) {
            ecpmInfoList.add(new a_2(p.a(item)));
        }
        return ecpmInfoList;
    }

    @Override
    public MediationAdEcpmInfo getBestEcpm() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        // The two keys are put in the opposite order from the other methods; SparseArray keeps its
        // keys sorted, so insertion order has no effect on what the invoker receives.
        adaptees.put(-99999985, Object.class);
        adaptees.put(-99999987, 270004);
        return new a_2(p.a(invoker.apply(adaptees)));
    }

    @Override
    public List<MediationAdEcpmInfo> getCacheList() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270005);
        adaptees.put(-99999985, List.class);
        // Id 270005 uses the same list conversion as ids 270002 and 270003, with a_2 as the
        // wrapper.
        List<?> original = (List<?>) invoker.apply(adaptees);
        if (original == null) {
            original = new ArrayList<>(0);
        }
        List<MediationAdEcpmInfo> ecpmInfoList = new ArrayList<>();
        for (Object item : original) {
            ecpmInfoList.add(new a_2(p.a(item)));
        }
        return ecpmInfoList;
    }

    @Override
    public MediationAdEcpmInfo getShowEcpm() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270006);
        adaptees.put(-99999985, Object.class);
        // A null invoker result is still passed through p.a and wrapped, so a_2 receives whatever
        // p.a produces for null.
        return new a_2(p.a(invoker.apply(adaptees)));
    }

    @Override
    public void destroy() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270007);
        adaptees.put(-99999985, Void.class);
        // Only the invoker's side effect matters here; its return value is ignored.
        invoker.apply(adaptees);
    }
}
