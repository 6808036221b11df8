/*
 * Shows the home game list as a pull-to-refresh, load-more RecyclerView whose data comes from the
 * activity-scoped HomeVm. initData subscribes to HomeVm LiveData and requests the first refresh,
 * and each emitted state goes through handleListState. On a refresh that state replaces the list
 * or shows the error page, and on load-more it appends. A refresh also rebuilds the
 * recently-played header, and the first non-empty refresh asks HomeVm to start the cold-start
 * guide, which comes back through the guide status observer. The handlers use the adapter and
 * layout manager created in initView, and the fully visible item range is passed to the adapter
 * whenever scrolling stops.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.base.page.AbstractFragment;
import com.app.EventTracker;
import com.app.StringDecoder;
import com.app.UserSession;
import com.app.RecentlyPlayResp;
import com.app.ProfileResult;
import com.app.LoadMoreCallback;
import com.app.LogHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageGameListBinding;
import com.daltatix.yhyyb.utils.WanUtil;

import java.util.List;

public class GameListFragment extends AbstractFragment<PageGameListBinding> {

	/**
	 * Created in initView; used to find the fully visible item range after a refresh and when
	 * scrolling stops.
	 */
	private LinearLayoutManager layoutManager;
	private GameListAdapter gameListAdapter;
	/**
	 * Ensures coldStartBall is called at most once per fragment instance, after the first refresh
	 * that returns games.
	 */
	private boolean mIsShownGuide = false;
	/**
	 * Header currently attached to the adapter, or null; kept so it can be removed later and so
	 * its height can offset the guide position.
	 */
	private View mRecentlyPlayHeaderView = null;

	/**
	 * The same state carries both kinds of result, and isRefresh tells them apart; the load-more
	 * footer is updated after either kind.
	 */
	private void handleListState(HomeVm.GameListState gameListState) {
		List<ProfileResult> games = gameListState.games;

		// Only a refresh rebuilds the header, so a load-more page leaves the current header in
		// place.
		if (gameListState.isRefresh) {
			updateRecentlyPlayHeader(gameListState.recentlyPlayed);
		}

		if (gameListState.isRefresh) { // 此时属于刷新
			binding.swipeRefreshLayout.setRefreshing(false);
			// A null or empty refresh result hides the list behind the error page and drops any
			// old items.
			if (games != null && !games.isEmpty()) {
				gameListAdapter.resetData(games);
				hidePageError();
				afterRefreshGameList(gameListState.recentlyPlayed);
			} else {
				showPageError();
				gameListAdapter.clearData();
			}
		} else { // 此时属于加载更多
			// A load-more page is appended after the existing items.
			gameListAdapter.addListData(games);
		}

		// 加载更多的 UI
		if (gameListState.isLastPage) {// 最后一页
			gameListAdapter.getLoadMoreModule().loadMoreEnd();
		} else {
			gameListAdapter.getLoadMoreModule().loadMoreComplete();
		}

	}

	/**
	 * forceGuide is read from the arguments written in newInstance and defaults to false when
	 * there are none; the play range is recomputed because the list contents just changed.
	 */
	private void afterRefreshGameList(RecentlyPlayResp recentlyPlayed) {
		HomeVm homeVm = HomeVm.get(getActivity());

		if (!mIsShownGuide) {
			boolean forceGuide = false;
			if (getArguments() != null) {
				forceGuide = getArguments().getBoolean(StringDecoder.decode(""), false);
			}
			homeVm.coldStartBall(recentlyPlayed, forceGuide);
			mIsShownGuide = true;
		}

		updateFirstCompletelyVisibleItemPosition();
	}

	private void onRecentlyPlayUpdated(RecentlyPlayResp recentlyPlayInfo) {
		updateRecentlyPlayHeader(recentlyPlayInfo);
	}

	/**
	 * The guide is only drawn while the fragment is still attached to an activity.
	 */
	private void onGuideStatusChanged(Boolean show) {
		if (show && getActivity() != null) {
			showGuide();
		}
	}

	private boolean onTitleLongClick(View v) {
		startActivity(new Intent(getActivity(), TestFragment.class));
		return false;
	}

	private void hidePageError() {
		binding.swipeRefreshLayout.setVisibility(View.VISIBLE);
		binding.pageError.getRoot().setVisibility(View.GONE);
	}

	private void onSwipeRefresh() {
		loadData(true);
	}

	/**
	 * The error page is hidden first so the refresh spinner, which lives in the swipe layout, is
	 * visible during the retry.
	 */
	@SensorsDataInstrumented
	private void onErrorRetryClick(View v) {
		hidePageError();
		binding.swipeRefreshLayout.setRefreshing(true);
		loadData(true);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Results come back asynchronously through the game list LiveData observed in initData, not
	 * from this call.
	 */
	private void loadData(boolean isRefreshRequest) {
		HomeVm homeVm = HomeVm.get(getActivity());
		homeVm.requestGameList(isRefreshRequest);
	}

	/**
	 * Both values are read back from these arguments, forceGuide in afterRefreshGameList and
	 * sceneTag in initData; a null sceneTag is allowed.
	 */
	public static GameListFragment newInstance(boolean forceGuide, @Nullable String sceneTag) {
		GameListFragment fragment = new GameListFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(StringDecoder.decode(""), forceGuide);
		bundle.putString(StringDecoder.decode(""), sceneTag);
		fragment.setArguments(bundle);

		return fragment;
	}

	private void showGuide() {
		// The X position is the list's left edge plus the default margin converted to pixels.
		int guidePosX = binding.swipeRefreshLayout.getLeft() + WanUtil.toPixel(getActivity(), getResources().getDimension(R.dimen.margin_default));
		int recentlyPlayHeight = binding.swipeRefreshLayout.getTop();
		if (mRecentlyPlayHeaderView != null) {
			// The Y position is the list's top plus the header height; for example, a top of 120
			// and a 300 px header give 420, and with no header it is 120.
			recentlyPlayHeight += mRecentlyPlayHeaderView.getHeight();
		}
		int guidePosY = recentlyPlayHeight;
		if (getContext() == null) {
			return;
		}

		new GuideDialogView(getContext())
				.setGuidePosition(new Pair<>(guidePosX, guidePosY))
				.showIn(binding.flGuide);
	}

	/**
	 * The retry listener is set each time the error page is shown, and each click starts a new
	 * refresh.
	 */
	private void showPageError() {
		binding.swipeRefreshLayout.setVisibility(View.GONE);
		binding.pageError.getRoot().setVisibility(View.VISIBLE);
		binding.pageError.getRoot().setOnClickListener(this::onErrorRetryClick);
	}

	@Override
	public void initData() {
		HomeVm homeVm = HomeVm.get(getActivity());
		// Every observer is bound to this fragment's lifecycle, so callbacks stop once it is
		// destroyed.
		homeVm.getGameList().observe(this, this::handleListState);

		homeVm.getUserRecentlyPlayLiveData().observe(this, this::onRecentlyPlayUpdated);
		homeVm.getEmbedGameSecondLaunchLive().observe(this, launchInfo -> {
		});

		HomeVm.get(getActivity()).getGuideStatus().observe(this, this::onGuideStatusChanged);

		// When there are no arguments, or no sceneTag was given, the tag stays empty and is left
		// out of the event.
		String sceneTag = "";
		Bundle args = getArguments();
		if (args != null) {
			sceneTag = getArguments().getString(StringDecoder.decode(""), "");
		}
		EventTracker.EventBuilder event = EventTracker.newEvent(StringDecoder.decode(""))
				.putString(StringDecoder.decode(""), StringDecoder.decode(""));
		if (!sceneTag.isEmpty()) {
			event.putString(StringDecoder.decode(""), sceneTag);
		}
		event.send();

		// Settings are synced first, then the initial refresh is requested; its result arrives
		// through handleListState.
		UserSession.getInstance().syncSettings();
		loadData(true);
	}

	@Override
	public void initView() {
		// 这个是测试功能。否则准备入口来测试或者调试一些功能
		if (!StringDecoder.decode("").equals(StringDecoder.decode(""))) {
			binding.gameTitleImg.setOnLongClickListener(this::onTitleLongClick);
		}

		// The spinner starts before the first load and runs until handleListState clears it on the
		// refresh result.
		binding.swipeRefreshLayout.setRefreshing(true);
		// 设置下拉进度的主题颜色
		binding.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_red_light, android.R.color.holo_blue_light);
		// 设置下拉进度的背景颜色
		binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		// 下拉刷新事件回调
		binding.swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);

		layoutManager = new LinearLayoutManager(getContext(),
				RecyclerView.VERTICAL, false);

		binding.gameRecyclerView.setLayoutManager(layoutManager);
		binding.gameRecyclerView.setItemAnimator(null);
		binding.gameRecyclerView.setHasFixedSize(true);
		// The adapter gets its own media controller, which changePlayPos works against.
		gameListAdapter = new GameListAdapter(WanUtil.createMediaController(getContext()));
		binding.gameRecyclerView.setAdapter(gameListAdapter);

		binding.gameRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The visible range is only recomputed once scrolling stops, not on every scroll
				// frame.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					updateFirstCompletelyVisibleItemPosition();
				}
			}
		});

		// 设置加载更多
		gameListAdapter.getLoadMoreModule().setOnLoadMoreListener(new LoadMoreCallback() {
			@Override
			public void run() {
				loadData(false);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		LogHelper.log(StringDecoder.decode(""), StringDecoder.decode(""));
	}

	@Override
	public PageGameListBinding getBinding(LayoutInflater inflater, ViewGroup viewGroup) {
		return PageGameListBinding.inflate(inflater, viewGroup, false);
	}

	/**
	 * Passes the first and last fully visible adapter positions; LinearLayoutManager returns -1
	 * for either when no item is fully visible.
	 */
	private void updateFirstCompletelyVisibleItemPosition() {
		int first = layoutManager.findFirstCompletelyVisibleItemPosition();
		int last = layoutManager.findLastCompletelyVisibleItemPosition();
		gameListAdapter.changePlayPos(first, last);
	}

	/**
	 * A fresh header is built each time; a null result counts as no red bag, and a header that
	 * should not show removes the one attached before.
	 */
	private void updateRecentlyPlayHeader(RecentlyPlayResp result) {
		Context context = getContext();
		if (context == null) return;
		boolean hasRedBag = result != null && result.hasRedBag;
		GameListHeaderView view = new GameListHeaderView(context)
				.setRecentlyPlayBean(result)
				.setRedBag(hasRedBag);

		if (view.shouldShow()) {
			gameListAdapter.setHeaderView(view);
			mRecentlyPlayHeaderView = view;
		} else if (mRecentlyPlayHeaderView != null) {
			gameListAdapter.removeHeaderView(mRecentlyPlayHeaderView);
			mRecentlyPlayHeaderView = null;
		}
	}
}
