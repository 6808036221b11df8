package com.daltatix.yhyyb.home;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.app.EventTracker;
import com.app.StringDecoder;
import com.app.GameItemBinder;
import com.app.UserSession;
import com.app.ProfileResult;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.databinding.DialogGuideBinding;
import com.daltatix.yhyyb.utils.WanUtil;

/**
 * Full-screen guide overlay that highlights the first game of the list. showIn moves the
 * highlighted item to the Y offset set through setGuidePosition, binds the first game from HomeVm
 * in guide mode and adds itself to the given frame. If the context is not a FragmentActivity or
 * there is no first game, it detaches instead. The confirm button records in UserSession that the
 * guide was shown, sends an event and removes the overlay.
 */
public class GuideDialogView extends FrameLayout {
    private final DialogGuideBinding guideBinding;
    /**
     * Pair of pixel coordinates (x, y); only y is used, as the top margin of the highlighted item.
     */
    private Pair<Integer, Integer> guidePosition;

    public GuideDialogView(@NonNull Context context) {
        super(context);
        // Inflated with attachToParent true, so the guide layout becomes this view's only child.
        guideBinding = DialogGuideBinding.inflate(LayoutInflater.from(context), this, true);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        UserSession.getInstance().setGuideShown();

        EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send();

        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Before showIn has added the view, the parent is null and only the visibility changes.
     */
    public void dismiss() {
        setVisibility(GONE);
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    public GuideDialogView setGuidePosition(Pair<Integer, Integer> guidePosition) {
        this.guidePosition = guidePosition;
        return this;
    }

    public void showIn(FrameLayout parent) {

        // With an offset of 420, the item container's top is tied to the parent top with a 420 px
        // margin; without a position, the layout's own constraints stay.
        if (guidePosition != null) {
            int offsetTop = guidePosition.second;
            ConstraintSet set = new ConstraintSet();
            set.clone(guideBinding.guideView);
            set.connect(guideBinding.guideItemContainer.getId(), ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP, offsetTop);
            set.applyTo(guideBinding.guideView);
        }

        // HomeVm.get needs a FragmentActivity, so any other context ends the guide here.
        if (!(getContext() instanceof FragmentActivity)) {
            dismiss();
            return;
        }
        HomeVm homeVm = HomeVm.get((FragmentActivity) getContext());
        ProfileResult bean = homeVm.getFirstGameBean();

        if (bean == null) {
            dismiss();
            return;
        }

        // The bean is flagged as guide mode before it is bound into the highlighted item.
        bean.guideMode = true;
        GameItemBinder.bind(guideBinding.guideItemGame, bean,WanUtil.createMediaController(getContext()));
        guideBinding.groupA.setVisibility(GONE);
        guideBinding.groupB.setVisibility(GONE);
        guideBinding.groupB.setVisibility(VISIBLE);
        guideBinding.tvBBtn.setOnClickListener(this::onConfirmClick);
        // Giving the root a click listener makes it clickable, so taps on the overlay are consumed
        // instead of reaching the list beneath, and only the button closes it.
        guideBinding.getRoot().setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The view is attached only after every early exit has been passed, so an aborted guide
        // never appears in the parent.
        parent.addView(this);
        EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send();
    }
}
