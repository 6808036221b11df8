/*
 * Shows an exit-confirmation dialog. show adds a new instance to the given manager, onCreateView
 * inflates the layout binding, and onViewCreated records an analytics event, picks the tip and
 * cancel texts from the user session and wires three buttons. Close and cancel only dismiss the
 * dialog and log which one was pressed, while confirm dismisses it and finishes every activity.
 * The lifecycle overrides call super, then pass visibility, resume and pause changes to the
 * analytics fragment helper.
 */
package com.daltatix.yhyyb.home;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.app.EventTracker;
import com.app.StringDecoder;
import com.app.UserSession;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.databinding.DialogExitBinding;

public class ExitDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView and read in onViewCreated, which the framework calls afterwards, so the
     * views exist when texts and listeners are applied.
     */
    private DialogExitBinding binding;

    public static void show(FragmentManager fragmentManager) {
        // Each call creates a new fragment. The tag identifies it in the manager.
        new ExitDialogFragment().show(fragmentManager, StringDecoder.decode(""));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DialogExitBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Clears the window's default background so only the inflated layout is drawn. This
            // happens in onStart because the dialog and its window exist by then.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
	@SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventTracker.newEvent(StringDecoder.decode("")).addProperty(StringDecoder.decode(""), StringDecoder.decode("")).track();

        // When the session marks the tip as hidden, the tip view is removed from the layout (GONE,
        // not INVISIBLE) and the cancel button gets one label. Otherwise the tip is shown as
        // HTML-formatted text and the cancel button gets another label.
        if (UserSession.getInstance().isExitTipHidden()) {
            binding.exitTipText.setVisibility(View.GONE);
            binding.exitCancelText.setText(StringDecoder.decode(""));
        } else {
            binding.exitTipText.setVisibility(View.VISIBLE);
            binding.exitTipText.setText(Html.fromHtml(StringDecoder.decode("")));
            binding.exitCancelText.setText(StringDecoder.decode(""));
        }

        // Method references keep the three handlers in this class. Each handler dismisses the
        // dialog first.
        binding.exitCloseImg.setOnClickListener(this::onCloseClick);
        binding.exitCancelText.setOnClickListener(this::onCancelClick);
        binding.exitConfirmText.setOnClickListener(this::onConfirmClick);

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
	@SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
	@SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
	@SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        // dismissAllowingStateLoss does not throw if the activity state has already been saved, so
        // a late tap cannot crash.
        dismissAllowingStateLoss();
        EventTracker.newEvent(StringDecoder.decode("")).addProperty(StringDecoder.decode(""), StringDecoder.decode("")).addProperty(StringDecoder.decode(""), StringDecoder.decode("")).track();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
        EventTracker.newEvent(StringDecoder.decode("")).addProperty(StringDecoder.decode(""), StringDecoder.decode("")).addProperty(StringDecoder.decode(""), StringDecoder.decode("")).track();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        dismissAllowingStateLoss();
        // Finishes the whole activity stack, not just the host activity.
        ActivityUtils.finishAllActivities();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
