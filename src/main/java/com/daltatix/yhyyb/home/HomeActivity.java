/*
 * Hosts the app's bottom-tab home screen. It builds an ordered tab list from session and channel
 * settings, puts each tab's fragment into a ViewPager2 that cannot be swiped, and keeps
 * currentIndex in step with the bottom tab view. HomeVm LiveData streams open popup dialogs, a
 * guide animation and badges. EventBus events, registered in initData and unregistered in
 * onDestroy, switch tabs, refresh the game list or send reports. The launch intent is resolved
 * once into initialPop2Home, whose switch-tab value is read by createHomeTabs, dispatch and the
 * game intention callbacks, while static launch helpers build the intents that open this activity.
 */
package com.daltatix.yhyyb.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.biz.base.page.AbstractActivity;
import com.biz.base.page.AbstractFragment;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.app.AccountInfo;
import com.app.ProductSection;
import com.app.EventTracker;
import com.app.StringDecoder;
import com.app.ChannelConfig;
import org.greenrobot.eventbus.EventBus;
import com.app.UserSession;
import com.app.PageTracker;
import com.app.TabItem;
import com.app.HomeEvent;
import com.app.EmbedGameManager;
import com.app.RedPacketData;
import com.app.ClassifyId;
import com.app.SpeedPassData;
import com.app.ForceRefreshGameEvent;
import com.app.RecentlyPlayRefreshEvent;
import com.app.HomePageEvent;
import com.app.UserInfo2;
import com.app.AccountSwitchEvent;
import com.app.GameIntentionBean;
import com.app.Logger3;
import com.app.SwitchTabEvent;
import com.app.WelfareData;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageHomeBinding;
import com.daltatix.yhyyb.home.classification.GameClassificationFragment;
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Fragment;
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel;
import com.daltatix.yhyyb.home.game_list_v2.list237.GameList237Fragment;
import com.daltatix.yhyyb.home.mine.MineFragment;
import com.daltatix.yhyyb.home.outside_jump.OutsideJumpGameFragment;
import com.daltatix.yhyyb.home.tiktok.TiktokFragment;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatcher;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * The PageHomeBinding type argument is inflated in getBinding and reached through the inherited
 * binding field by every view access below.
 */
public class HomeActivity extends AbstractActivity<PageHomeBinding> {

    /**
     * Tab order defines positions everywhere: ViewPager page i, bottom tab i and currentIndex i
     * all refer to homeTabs.get(i). createHomeTabs refills this same list object with clear and
     * addAll instead of replacing it.
     */
    private List<TabItem> homeTabs = new ArrayList<>();
    private HomeTabAdapter viewPagerAdapter;

    /**
     * Lets onResume skip its refresh work on the resume that follows creation, because the tabs
     * have just been built.
     */
    private boolean isFirstResume = true;
    /**
     * Set by ForceRefreshGameEvent and consumed and reset by the next onResume that is not the
     * first one.
     */
    private boolean isForceRefreshGameOnResume;

    /**
     * Starts at 0 to match the selectTab(0) at the end of initView; onTabSelected overwrites it
     * before any side effect reads it.
     */
    private int currentIndex = 0;

    /**
     * Non-null only when the launch dispatcher resolved the starting intent to OpenHome;
     * onNewIntent only logs, so a later intent does not change it.
     */
    private @Nullable InnerLaunchDispatcher.DispatchResult.OpenHome initialPop2Home;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating the activity; the toast is shown only
        // if embedded games are still counted as running.
        if (null != savedInstanceState) {
            if (EmbedGameManager.getInstance().getRunningCount() > 0)
                ToastUtils.showShort(StringDecoder.decode(""));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so that events posted after destruction no
        // longer reach this activity.
        EventBus.getDefault().unregister(this);
        // The guide animator repeats forever, so it has to be cancelled here or it keeps updating
        // the binding's view.
        if (cplTabGuideAnim != null) {
            cplTabGuideAnim.cancel();
        }
    }

    /**
     * Created in initView only when a matching tab exists, which is why every use checks it for
     * null.
     */
    private Badge tabMineBadge;
    /**
     * Created only while UserSession reports that the tiktok tab has not been clicked; otherwise
     * it stays null.
     */
    private Badge tabTiktokBadge;

    @Override
    public void initData() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // The subscribers below use ThreadMode.MAIN, so they touch views and homeTabs on the UI
        // thread.
        EventBus.getDefault().register(this);
        // Each observer is bound to this activity's lifecycle and forwards the emitted value to
        // one show or update method.
        HomeVm vm = HomeVm.get(this);
        vm.getEmbedGameWinningIdeaLive().observe(this, this::showEmbedGameWinningIdea);
        vm.getCPLGameGuideLive().observe(this, this::showCplGameGuide);
        vm.getCPLGameTabGuideUILive().observe(this, this::startCplTabGuide);
        vm.getSignUpPopLive().observe(this, this::showSignUpPop);
        // A lambda is used because the speed-pass callbacks need vm to call showSpeedPassEnter
        // when the dialog is dismissed.
        vm.getSpeedPassLive().observe(this, speedPass -> showSpeedPassPop(vm, speedPass));
        vm.getCplFastMakeLive().observe(this, this::showCplFastMake);
        vm.getBrandPageBallLive().observe(this, this::showBrandPage);
        vm.getWelfareCenterBallLive().observe(this, this::showWelfareCenter);
        // 监听“我的”tab上CPL奖励红点的显示
        vm.getShowCPLReward2MineLive().observe(this, this::updateMineBadge);
        vm.getGameIntentionBallLive().observe(this, this::showGameIntention);

        // dispatch reads initialPop2Home, which parseInitialPop2Home sets during initView; while
        // it is null, no tab switch happens.
        dispatch();
    }

    @Override
    public PageHomeBinding getBinding(LayoutInflater inflater, ViewGroup parent) {
        return PageHomeBinding.inflate(inflater, parent, false);
    }

    @Override
    public void initView() {
        // Must run before createHomeTabs, which reads the switch tab from initialPop2Home and
        // hands it to the game list fragment.
        parseInitialPop2Home();
        createHomeTabs();

        // Fragments are collected in homeTabs order so that adapter position i is the fragment of
        // tab i.
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < homeTabs.size(); i++) {
            fragments.add(homeTabs.get(i).fragment);
        }
        binding.homeViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // With swiping disabled, pages change only through bottom-tab selection, so the listener
        // below sees every page change.
        binding.homeViewPager.setUserInputEnabled(false);
        viewPagerAdapter = new HomeTabAdapter(this, fragments);
        binding.homeViewPager.setAdapter(viewPagerAdapter);
        // Setting the offscreen limit to the tab count keeps every tab page alive, so switching
        // tabs does not recreate the fragments.
        binding.homeViewPager.setOffscreenPageLimit(homeTabs.size());
        binding.homeBottomTabView.setItems(homeTabs);
        //红点处理
        for (int i = 0; i < homeTabs.size(); i++) {
            String tab = homeTabs.get(i).tabId;
            // This tab's badge is added only until the tab has been clicked once; it is not hidden
            // here, so it shows from the start.
            if (tab.equals(StringDecoder.decode(""))) {
                if (!UserSession.getInstance().isTiktokTabClicked()) {
                    RelativeLayout rlItem = binding.homeBottomTabView.getTab(i);
                    if (rlItem != null) {
                        //添加一个view用于显示底部栏红点badge
                        View view = new View(this);
                        int size = getResources().getDimensionPixelOffset(R.dimen.wan_dp_28);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                        lp.addRule(RelativeLayout.ALIGN_START, R.id.tab_img);
                        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tab_img);
                        view.setLayoutParams(lp);
                        rlItem.addView(view);
                        //创建默认的badge
                        tabTiktokBadge = new QBadgeView(this)
                                .bindTarget(view)
                                .setBadgeText("")
                                .setBadgeBackgroundColor(Color.parseColor(StringDecoder.decode("")));
                    }
                }
            } else if (tab.equals(StringDecoder.decode(""))) {
                RelativeLayout rlItem = binding.homeBottomTabView.getTab(i);
                if (rlItem != null) {
                    //添加一个view用于显示底部栏红点badge
                    View view = new View(this);
                    int size = getResources().getDimensionPixelOffset(R.dimen.wan_dp_28);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                    lp.addRule(RelativeLayout.ALIGN_START, R.id.tab_img);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tab_img);
                    view.setLayoutParams(lp);
                    rlItem.addView(view);
                    //创建默认的badge
                    tabMineBadge = new QBadgeView(this)
                            .bindTarget(view)
                            .setBadgeText("")
                            .setBadgeBackgroundColor(Color.parseColor(StringDecoder.decode("")));
                    // false hides the badge without the dismiss animation.
                    tabMineBadge.hide(false);
                }
            }
        }

        binding.homeBottomTabView.setSelectedListener(new HomeBottomTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // The previous index is saved before it is overwritten, because the MineFragment
                // notice and trackTab both need the old tab.
                int lastIndex = currentIndex;
                currentIndex = position;

                final TabItem lastItem = homeTabs.get(lastIndex);
                final TabItem currentItem = homeTabs.get(currentIndex);

                // Side effects depend on the fragment type of the newly selected tab, and at most
                // one branch runs per selection.
                if (currentItem.fragment instanceof MineFragment) {
                    ((MineFragment) currentItem.fragment).onHomeTabSwitch(lastItem.tabId);
                    if (tabMineBadge != null)
                        tabMineBadge.hide(false);
                } else if (currentItem.fragment instanceof TiktokFragment) {
                    // The click is stored in the session, so the next initView does not add this
                    // badge again.
                    UserSession.getInstance().setTiktokTabClicked();
                    if (tabTiktokBadge != null)
                        tabTiktokBadge.hide(false);
                } else if (currentItem.fragment instanceof OutsideJumpGameFragment) {
                    // Opening the outside-jump tab hides the guide and drops the animator; setting
                    // it to null lets startCplTabGuide build a new one later.
                    binding.ivCplTabGuide.setVisibility(View.GONE);
                    if (cplTabGuideAnim != null) {
                        cplTabGuideAnim.cancel();
                        cplTabGuideAnim = null;
                    }
                }
                // darkMode is set only for the tiktok tab in the non-trace layout; a false light
                // mode gives light status-bar icons over a black navigation bar.
                if (currentItem.darkMode) {
                    BarUtils.setStatusBarLightMode(HomeActivity.this, false);
                    BarUtils.setNavBarColor(HomeActivity.this, Color.BLACK);
                } else {
                    BarUtils.setStatusBarLightMode(HomeActivity.this, true);
                    BarUtils.setNavBarColor(HomeActivity.this, Color.WHITE);
                }

                // false switches the page without a smooth scroll, so pages in between are not
                // passed through.
                binding.homeViewPager.setCurrentItem(position, false);

                // Reported after the switch, with both the old index and the new index.
                trackTab(lastIndex, currentIndex);
            }

            @Override
            public void onTabUnselected(int position) {
            }
        });

        binding.homeBottomTabView.selectTab(0);
    }

    private ValueAnimator cplTabGuideAnim;

    /**
     * Returns early when the guide is already visible, when the CPL guide dialog is showing, or
     * when the matched tab is not in homeTabs. Otherwise the guide pulses: 1.0 to 1.08 over 500 ms
     * and back in reverse, forever, so one full pulse takes about one second.
     */
    private void startCplTabGuide(Boolean visible) {
        if (binding.ivCplTabGuide.getVisibility() == View.VISIBLE) {
            return;
        }
        if (CPLGameGuideDialog.Companion.isShowing()) {
            return;
        }
        TabItem tabItem = CollectionUtils.find(homeTabs, it -> it.tabId.equals(StringDecoder.decode("")));
        if (tabItem == null) {
            return;
        }
        binding.ivCplTabGuide.setVisibility(View.VISIBLE);
        // The session is marked before the animation starts, so the shown state is recorded even
        // if the animation is cancelled at once.
        UserSession.getInstance().setCplTabGuideShown();
        // Any earlier animator is cancelled before the new one is stored, so only one animator
        // drives the guide's scale.
        if (cplTabGuideAnim != null) {
            cplTabGuideAnim.cancel();
            cplTabGuideAnim = null;
        }
        ValueAnimator anim = ValueAnimator.ofFloat(1.0F, 1.08F);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setDuration(500L);
        anim.addUpdateListener(this::updateGuideScale);
        anim.start();
        this.cplTabGuideAnim = anim;
    }

    /**
     * getAnimatedValue returns an Object; if the cast fails, the scale falls back to 1.0, the
     * guide's normal size.
     */
    private void updateGuideScale(ValueAnimator anim) {
        float scale;
        try {
            scale = (float) anim.getAnimatedValue();
        } catch (Exception e) {
            scale = 1.0F;
        }
        binding.ivCplTabGuide.setScaleX(scale);
        binding.ivCplTabGuide.setScaleY(scale);
    }

    /**
     * Maps the old and new tab ids to report names through ordered equality checks; an id that
     * matches no branch leaves its name as an empty string. For the first matched old tab, the
     * name also depends on whether HomeVm's guide type is 2.
     */
    private void trackTab(int lastIndex, int currentIndex) {
        TabItem lastItem = homeTabs.get(lastIndex);
        TabItem currentItem = homeTabs.get(currentIndex);
        String lastName = "";
        String currentName = "";
        String lastTab = lastItem.tabId;
        if (lastTab.equals(StringDecoder.decode(""))) {
            if (HomeVm.get(this).getGuideType() == 2) {
                lastName = StringDecoder.decode("");
            } else {
                lastName = StringDecoder.decode("");
            }
        } else if (lastTab.equals(StringDecoder.decode(""))) {
            lastName = StringDecoder.decode("");
        } else if (lastTab.equals(StringDecoder.decode(""))) {
            lastName = StringDecoder.decode("");
        } else if (lastTab.equals(StringDecoder.decode(""))) {
            lastName = StringDecoder.decode("");
        } else if (lastTab.equals(StringDecoder.decode(""))) {
            lastName = StringDecoder.decode("");
        } else if (lastTab.equals(StringDecoder.decode(""))) {
            lastName = StringDecoder.decode("");
        }
        String currentTab = currentItem.tabId;
        if (currentTab.equals(StringDecoder.decode(""))) {
            currentName = StringDecoder.decode("");
        } else if (currentTab.equals(StringDecoder.decode(""))) {
            currentName = StringDecoder.decode("");
        } else if (currentTab.equals(StringDecoder.decode(""))) {
            currentName = StringDecoder.decode("");
        } else if (currentTab.equals(StringDecoder.decode(""))) {
            currentName = StringDecoder.decode("");
        } else if (currentTab.equals(StringDecoder.decode(""))) {
            currentName = StringDecoder.decode("");
        } else if (currentTab.equals(StringDecoder.decode(""))) {
            currentName = StringDecoder.decode("");
        }
        // One event carries both names, so each switch is reported as a pair of destination and
        // origin.
        EventTracker.newEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), currentName)
                .put(StringDecoder.decode(""), lastName)
                .report();
    }

    /**
     * An id that is not found is ignored. The switch goes through the bottom tab view rather than
     * the ViewPager, and the animate argument does not affect the result.
     */
    private void execSwitchTab(String tab, boolean animate) {
        int tabIndex = indexOfTab(tab);
        if (tabIndex >= 0) {
            binding.homeBottomTabView.selectTab(tabIndex);
        }
    }

    /**
     * Linear search that returns the first matching position, or -1 when no tab has that id.
     */
    private int indexOfTab(String tab) {
        for (int i = 0; i < homeTabs.size(); i++) {
            if (homeTabs.get(i).tabId.equals(tab)) {
                return i;
            }
        }
        return -1;
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, @Nullable String tab) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // The tab extra is added only when the value is non-empty, so passing null or an empty
        // string behaves like the plain launch above.
        if (!StringUtils.isEmpty(tab)) {
            intent.putExtra(StringDecoder.decode(""), tab);
        }
        activity.startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        // Passes the current tab id to hotStartBall, or null when currentIndex is out of range.
        String tab = null;
        if (currentIndex >= 0 && currentIndex < homeTabs.size()) {
            tab = homeTabs.get(currentIndex).tabId;
        }
        HomeVm.get(this).hotStartBall(tab);

        int tabIndex = indexOfTab(StringDecoder.decode(""));
        // The extra report is sent only when the matched tab exists and is the one currently
        // selected.
        if (tabIndex >= 0 && currentIndex == tabIndex) {
            EventTracker.newEvent(StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .report();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SwitchTabEvent event) {
        // The animate value passed here is false, the same as in every other call in this class.
        execSwitchTab(event.tab, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecentlyPlayRefreshEvent event) {
        // The provider is scoped to this activity, so this reaches the same GameListV2ViewModel
        // instance that onResume uses; false asks for a refresh that is not forced.
        new ViewModelProvider(this).get(GameListV2ViewModel.class).refreshRecentPlayOnHomeResume(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForceRefreshGameEvent event) {
        // No refresh happens now; the flag makes the next onResume ask for a forced refresh.
        isForceRefreshGameOnResume = true;
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountSwitchEvent event) {
        //切回对应的tab并上报
        int tabIndex = indexOfTab(StringDecoder.decode(""));
        // If the matched tab is missing, no switch happens but the account switch is still
        // reported with its loginId.
        if (tabIndex >= 0) {
            binding.homeBottomTabView.selectTab(tabIndex);
        }

        EventTracker.newEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), event.loginId)
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .report();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomePageEvent event) {
    }

    private void showEmbedGameWinningIdea(AccountInfo account) {
        // Anchors the winning popup to the second bottom tab by passing its on-screen position and
        // size; nothing shows when that tab view or the account is null.
        int[] coord = new int[2];
        RelativeLayout itemView = binding.homeBottomTabView.getTab(1);
        if (itemView != null && account != null) {
            itemView.getLocationOnScreen(coord);
            HomeDialogPopManager.Companion.getInstanceLazy()
                    .showWinningIdeaV2(this, account, coord, itemView.getWidth(), itemView.getHeight());
        }
    }

    private void showCplFastMake(Boolean visible) {
        // Does nothing if the matched tab is absent. On confirm, ClassifyId(-2L) is posted before
        // the tab switch.
        if (CollectionUtils.find(homeTabs, it -> it.tabId.equals(StringDecoder.decode(""))) == null) {
            return;
        }
        HomeDialogPopManager.Companion.getInstanceLazy().showCPLFastMake(this, new CPLFastMakeDialog.CPLFastMakeCallback() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().post(new ClassifyId(-2L));
                execSwitchTab(StringDecoder.decode(""), false);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void showCplGameGuide(ProductSection product) {
        // Both guards must pass: the guide dialog is not already showing and the matched tab
        // exists; on completion the dialog calls switchToDefaultTab.
        if (CPLGameGuideDialog.Companion.isShowing()) {
            return;
        }
        if (CollectionUtils.find(homeTabs, it -> it.tabId.equals(StringDecoder.decode(""))) == null) {
            return;
        }
        HomeDialogPopManager.Companion.getInstanceLazy().showCPLGameGuide(this, product, this::switchToDefaultTab);
    }

    private void showBrandPage(Boolean visible) {
        // Confirm opens the brand page with an empty source string; dismiss does nothing.
        HomeDialogPopManager.Companion.getInstanceLazy().showBrandPage(this, new BrandPageDialog.BrandPageCallback() {
            @Override
            public void onConfirm() {
                WanUtil.openBrandPage(HomeActivity.this, "");
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void showWelfareCenter(WelfareData welfare) {
        // The welfare data goes to the dialog, and confirm opens the welfare center with an empty
        // source string.
        HomeDialogPopManager.Companion.getInstanceLazy().showWelfareCenter(this, welfare, new WelfareCenterDialog.Callback() {
            @Override
            public void onConfirm() {
                WanUtil.openWelfareCenter(HomeActivity.this, "");
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Does nothing while tabMineBadge is null; true shows the badge again by setting its text,
     * false hides it without animation.
     */
    private void updateMineBadge(Boolean show) {
        if (tabMineBadge != null) {
            if (show) {
                tabMineBadge.setBadgeText("");
            } else {
                tabMineBadge.hide(false);
            }
        }
    }

    private void switchToDefaultTab() {
        execSwitchTab(StringDecoder.decode(""), false);
    }

    public static void launchAndClearTask(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so both
        // are always added here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchAndClearTask(Context context, @Nullable String tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (!StringUtils.isEmpty(tab)) {
            intent.putExtra(StringDecoder.decode(""), tab);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A given intent keeps its extras and is only retargeted to this class; null makes a fresh
     * intent with no extras.
     */
    public static void launchAndClearTask(Context context, @Nullable Intent intent) {
        if (null == intent) {
            intent = new Intent(context, HomeActivity.class);
        } else {
            intent = intent.setClass(context, HomeActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Adds a boolean flag, the game id and the game name as extras. NEW_TASK lets a non-Activity
     * context start it, and no clear-task flag is added here.
     */
    public static void launchWithGame(Context context, @NonNull String gameId, @NonNull String gameName) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecoder.decode(""), gameId);
        intent.putExtra(StringDecoder.decode(""), gameName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like launchWithGame, but it carries a shortcut type instead of a name, plus a tab extra only
     * when the tab is non-empty.
     */
    public static void launchWithShortcut(Context context, @NonNull String gameId, @NonNull String shortcutType, @Nullable String tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecoder.decode(""), gameId);
        if (!StringUtils.isEmpty(tab)) {
            intent.putExtra(StringDecoder.decode(""), tab);
        }
        intent.putExtra(StringDecoder.decode(""), shortcutType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showSignUpPop(RedPacketData redPacketData) {
        HomeDialogPopManager.Companion.getInstanceLazy().showRedPacketDaily(this, redPacketData, new GameEnhancedRedPacketDailyCashDialog.DailyCashCallback() {
            @Override
            public void onConfirm() {
                // Type 2 and type 3 open different pages; for any other type, confirm does
                // nothing.
                if (redPacketData.getType() == 2) {
                    WanUtil.openDailyCashPage(HomeActivity.this, StringDecoder.decode(""));
                } else if (redPacketData.getType() == 3) {
                    WanUtil.openEnhancedRedPacketPage(HomeActivity.this, StringDecoder.decode(""));
                }
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    private void showSpeedPassPop(HomeVm vm, SpeedPassData data) {
        // A non-empty item list picks the SpeedPass2 dialog and an empty one picks
        // SpeedPassDialog; dismissing either calls vm.showSpeedPassEnter.
        if (!data.getItems().isEmpty()) {
            HomeDialogPopManager.Companion.getInstanceLazy()
                    .showSpeedPass2(this, data, new SpeedPass2Dialog.Callback() {
                        @Override
                        public void onConfirm() {
                            WanUtil.openSpeedPassPage(HomeActivity.this, StringDecoder.decode(""));
                        }

                        @Override
                        public void onDismiss() {
                            vm.showSpeedPassEnter();
                        }
                    });
        } else {
            HomeDialogPopManager.Companion.getInstanceLazy().showSpeedPass(
                    this, data, new SpeedPassDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            WanUtil.openSpeedPassPage(HomeActivity.this, StringDecoder.decode(""));
                        }

                        @Override
                        public void onDismiss() {
                            vm.showSpeedPassEnter();
                        }
                    }
            );
        }
    }

    /**
     * Trace-server users get four fixed tabs: game list, classification, tiktok and mine. Other
     * users get the game list, classification, an optional outside-jump tab, an optional tiktok
     * tab and mine, which is three to five tabs. Either way, the game list is the first tab and
     * mine is the last.
     */
    private void createHomeTabs() {
        List<TabItem> tabItems = new ArrayList<>();

        boolean isToGame = false;
        // A missing intent or extra becomes an empty string, so the game list fragment never gets
        // a null id.
        String gameId = StringUtils.null2Length0(getIntent() != null ? getIntent().getStringExtra(StringDecoder.decode("")) : "");

        InnerLaunchDispatcher.DispatchResult.OpenHome pop2home = initialPop2Home;
        String switchTab = "";
        // switchTab stays empty unless the launch resolved to OpenHome.
        if (pop2home != null) {
            pop2home.getData().getTrigger();
            switchTab = pop2home.getData().getSwitchTab();
        }

        int selColor = Color.parseColor(StringDecoder.decode(""));
        int normalColor = Color.parseColor(StringDecoder.decode(""));
        int blackColor = Color.parseColor(StringDecoder.decode(""));

        boolean useTraceDataServer = UserSession.getInstance().useTraceDataServer();
        if (useTraceDataServer) {
            AbstractFragment fragment;
            // The channel check picks GameList237Fragment or GameListV2Fragment as the first tab,
            // and both get the same arguments.
            if (ChannelConfig.matches(StringDecoder.decode(""), StringDecoder.decode(""))) {
                fragment = GameList237Fragment.Companion.newInstance(isToGame, gameId,switchTab);
            } else {
                fragment = GameListV2Fragment.Companion.newInstance(isToGame, gameId,switchTab);
            }
            tabItems.add(new TabItem(fragment, R.mipmap.tab_game_sel, R.mipmap.tab_game, R.mipmap.tab_game_black, selColor, normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode("")));
            tabItems.add(new TabItem(new GameClassificationFragment(), R.mipmap.sel_tab_game_classification_sel, R.mipmap.sel_tab_game_classification, R.mipmap.sel_tab_game_classification_black, selColor, normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode("")));
            tabItems.add(new TabItem(new TiktokFragment(), R.mipmap.tab_tiktok_sel, R.mipmap.tab_tiktok, R.mipmap.tab_tiktok_sel, selColor, normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode("")));
            tabItems.add(new TabItem(MineFragment.Companion.newInstance(), R.mipmap.tab_mine_sel, R.mipmap.tab_mine, R.mipmap.tab_mine_black, selColor, normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode("")));
        } else {
            // The outside-jump tab needs both a channel match and WanUtil.isOutsideJumpEnabled().
            boolean showCPLJump = ChannelConfig.matches(StringDecoder.decode(""), StringDecoder.decode("")) && WanUtil.isOutsideJumpEnabled();
            AbstractFragment fragment;
            if (ChannelConfig.matches(StringDecoder.decode(""), StringDecoder.decode(""))) {
                fragment = GameList237Fragment.Companion.newInstance(isToGame, gameId,switchTab);
            } else {
                fragment = GameListV2Fragment.Companion.newInstance(isToGame, gameId,switchTab);
            }
            tabItems.add(new TabItem(fragment, R.mipmap.tab_game_sel, R.mipmap.tab_game, R.mipmap.tab_game_black, selColor, normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode("")));
            // The classification tab's id depends on showCPLJump, so lookups by id can find it
            // under one id or the other.
            tabItems.add(new TabItem(new GameClassificationFragment(), R.mipmap.sel_tab_game_classification_sel, R.mipmap.sel_tab_game_classification, R.mipmap.sel_tab_game_classification_black, selColor, normalColor, blackColor, showCPLJump ? StringDecoder.decode("") : StringDecoder.decode(""), StringDecoder.decode("")));
            if (showCPLJump) {
                TabItem t = new TabItem(new OutsideJumpGameFragment(), R.mipmap.tab_outside_jump_game_sel, R.mipmap.tab_outside_jump_game, R.mipmap.tab_outside_jump_game_black, selColor, normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode(""));
                // Marks the tab for whatever reads TabItem.outsideJump; in this class, only the
                // fragment-type check in onTabSelected treats this tab specially.
                t.outsideJump = true;
                tabItems.add(t);
            }
            if (ChannelConfig.matches(StringDecoder.decode(""), StringDecoder.decode(""))) {
                TabItem t = new TabItem(new TiktokFragment(), R.mipmap.tab_tiktok_sel, R.mipmap.tab_tiktok, R.mipmap.tab_tiktok_sel, selColor, normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode(""));
                // darkMode makes onTabSelected switch to light status-bar icons and a black
                // navigation bar while this tab is selected.
                t.darkMode = true;
                tabItems.add(t);
            }
            tabItems.add(new TabItem(MineFragment.Companion.newInstance(), R.mipmap.tab_mine_sel, R.mipmap.tab_mine, R.mipmap.tab_mine_black, selColor, normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode("")));
        }
        // Replaced at the end, so homeTabs never holds a partly built list.
        homeTabs.clear();
        homeTabs.addAll(tabItems);
    }

    private void dispatch() {
        // Switches to the launch intent's target tab only when one was resolved and it is
        // non-empty; unknown ids are ignored by execSwitchTab.
        if (initialPop2Home != null) {
            String tab = initialPop2Home.getData().getSwitchTab();

            if (!StringUtils.isEmpty(tab)) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + tab);
                execSwitchTab(tab, false);
            }
        }
    }

    private void parseInitialPop2Home() {
        Intent i = getIntent();
        if (i == null) {
            return;
        }
        // Any other dispatch result leaves initialPop2Home null.
        InnerLaunchDispatcher.DispatchResult dr = InnerLaunchDispatcher.Companion.getInstance().resolveOpenPage(i);
        if (dr instanceof InnerLaunchDispatcher.DispatchResult.OpenHome) {
            initialPop2Home = (InnerLaunchDispatcher.DispatchResult.OpenHome) dr;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.getInstance().onResume(this);
        // The first resume only clears the flag, because creation has already loaded the tabs.
        if (isFirstResume) {
            // 启动时候不让走下面
            isFirstResume = false;
        } else {
            //检测刷新游戏列表
            GameListV2ViewModel vm = new ViewModelProvider(this).get(GameListV2ViewModel.class);
            // The force flag is passed and then reset, so one ForceRefreshGameEvent forces at most
            // one refresh.
            vm.refreshRecentPlayOnHomeResume(isForceRefreshGameOnResume);
            isForceRefreshGameOnResume = false;

            // Guards the index so homeActResume receives null rather than throwing when no valid
            // tab is selected.
            String tab = null;
            if (currentIndex >= 0 && currentIndex < homeTabs.size()) {
                tab = homeTabs.get(currentIndex).tabId;
            }
            HomeVm.get(this).homeActResume(tab);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The session is told on every pause, including the first.
        UserSession.getInstance().onHomePause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs; the new intent is not stored or dispatched, so tab selection stays as it was.
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 拦截手机返回事件
     */
    @Override
    public void onBackPressed() {
        // On any tab other than the first, a WzWebViewFragment gets the first chance to handle
        // back; if it does not use the event, the first tab is selected. On the first tab, the
        // exit dialog opens. A negative index does nothing.
        if (currentIndex >= 1) {
            //当前是webview tab时，先交给webview处理返回
            Fragment fragment = null;
            if (currentIndex < homeTabs.size()) {
                fragment = homeTabs.get(currentIndex).fragment;
            }
            if (fragment instanceof WzWebViewFragment) {
                boolean consumed = ((WzWebViewFragment) fragment).onBackPress();
                if (consumed) {
                    //消耗掉事件，不做后面的事儿
                    return;
                }
            }
            //切回主页
            binding.homeBottomTabView.selectTab(0);
        } else if (currentIndex == 0) {
            //首页按返回键，弹出退出弹窗
            ExitDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * Hands the ViewPager2 the prebuilt fragment instances by position instead of creating new
     * ones, so page i is always homeTabs.get(i).fragment.
     */
    public static final class HomeTabAdapter extends FragmentStateAdapter {
        private final List<Fragment> fragments;

        public HomeTabAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> list) {
            super(fragmentActivity);
            this.fragments = list;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    /**
     * Both choices report to HomeVm with the launch's switch tab, or an empty string when there is
     * none; cancel reports an empty intention list.
     */
    private void showGameIntention(UserInfo2 userInfo) {
        GameIntentionDialog.Companion.show(this, userInfo, new GameIntentionDialog.IntentionCallback() {
            @Override
            public void onSelected(@NonNull List<GameIntentionBean> intentions) {
                String switchTab = "";
                if(initialPop2Home != null) {
                    switchTab =  initialPop2Home.getData().getSwitchTab();
                }
                HomeVm.get(HomeActivity.this).gameIntentionResponse(intentions,switchTab);
            }

            @Override
            public void onCancel() {
                String switchTab = "";
                if(initialPop2Home != null) {
                    switchTab =  initialPop2Home.getData().getSwitchTab();
                }
                HomeVm.get(HomeActivity.this).gameIntentionResponse(new ArrayList<>(),switchTab);
            }
        });
    }
}
