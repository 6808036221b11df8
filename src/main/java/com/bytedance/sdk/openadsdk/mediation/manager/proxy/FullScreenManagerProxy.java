/*
 * Implements MediationFullScreenManager by forwarding each method to one invoker function. Every
 * call builds a small SparseArray naming an operation id (270001 to 270007) and the type it
 * expects back, then hands it to the invoker. The raw result is then adapted: list results
 * tolerate null and have each element passed through p.a and wrapped, while single results are
 * wrapped directly. The invoker is fixed at construction and shared by all calls.
 */
package com.bytedance.sdk.openadsdk.mediation.manager.proxy;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.c.a.a.p;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.bytedance.sdk.openadsdk.mediation.manager.proxy.a_2;
import com.bytedance.sdk.openadsdk.mediation.manager.proxy.b;
import com.app.ValueSetBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class FullScreenManagerProxy implements MediationFullScreenManager {
    // Each call is passed to the invoker as a SparseArray holding the method id (-99999987)
    // and the expected result type (-99999985).
    private final Function<SparseArray<Object>, Object> invoker;

    /**
     * A null invoker is replaced by ValueSetBuilder.DEFAULT_INVOKER, so the field is non-null
     * after construction.
     */
    public FullScreenManagerProxy(Function<SparseArray<Object>, Object> invoker) {
        if (invoker == null) {
            invoker = ValueSetBuilder.DEFAULT_INVOKER;
        }
        this.invoker = invoker;
    }

    @Override
    public boolean isReady() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270001);
        adaptees.put(-99999985, Boolean.class);
        // The result is cast and unboxed directly, so the invoker must return a Boolean for id
        // 270001.
        return (boolean) invoker.apply(adaptees);
    }

    @Override
    public List<MediationAdLoadInfo> getAdLoadInfo() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270002);
        adaptees.put(-99999985, List.class);
        // A null result is treated as an empty list, so the caller gets an empty list rather than
        // null; an invoker list of three items yields three new b wrappers in the same order.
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
        List<?> original = (List<?>) invoker.apply(adaptees);
        if (original == null) {
            original = new ArrayList<>(0);
        }
        List<MediationAdEcpmInfo> ecpmInfoList = new ArrayList<>();
        for (Object item : original) {
            // This is the same loop as getAdLoadInfo, but each element is wrapped in a_2 to form
            // MediationAdEcpmInfo entries.
            ecpmInfoList.add(new a_2(p.a(item)));
        }
        return ecpmInfoList;
    }

    @Override
    public MediationAdEcpmInfo getBestEcpm() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270004);
        adaptees.put(-99999985, Object.class);
        // No null handling is applied here; whatever the invoker returns, including null, goes
        // through p.a into a new a_2.
        return new a_2(p.a(invoker.apply(adaptees)));
    }

    @Override
    public List<MediationAdEcpmInfo> getCacheList() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270005);
        adaptees.put(-99999985, List.class);
        // Id 270005 reuses the list conversion of getMultiBiddingEcpm unchanged.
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
        return new a_2(p.a(invoker.apply(adaptees)));
    }

    @Override
    public void destroy() {
        SparseArray<Object> adaptees = new SparseArray<>(1);
        adaptees.put(-99999987, 270007);
        adaptees.put(-99999985, Void.class);
        // The return value is discarded; Void.class tells the invoker that no result is expected.
        invoker.apply(adaptees);
    }
}
