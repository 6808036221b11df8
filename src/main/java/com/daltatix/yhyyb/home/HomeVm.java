/*
 * Holds the home screen's pop and ball state. Cold start, hot start and resume calls each pass the
 * current tab to a HomePopHelper, and the pop result that comes back is routed by its concrete
 * type into one of many LiveData fields for the screen to observe. A game intention flow runs
 * alongside it: gameIntentionRequest raises a flag that makes cold-start pops wait and hot-start
 * pops skip. gameIntentionResponse then clears that flag, submits the chosen game ids and replays
 * any cold start that was waiting. Cold and hot starts also fetch a reward flag through RewardApi
 * and publish it.
 */
package com.daltatix.yhyyb.home;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.blankj.utilcode.util.StringUtils;
import com.app.AccountInfo;
import com.app.ProductSection;
import com.app.Logger2;
import com.app.StringDecoder;
import com.app.AppSessionManager;
import com.app.UserSession;
import com.app.RecentlyPlayResp;
import com.app.RedPacketData;
import com.app.SpeedPassData;
import com.app.RewardApi;
import com.app.UserInfo2;
import com.app.ProfileResult;
import com.app.GameIntentionBean;
import com.app.AppLogger2;
import com.app.WelfareStatus;
import com.app.WelfareData;
import com.daltatix.yhyyb.bean.LastGameDetail;
import com.daltatix.yhyyb.utils.VmFactory;

import java.util.ArrayList;
import java.util.List;

public class HomeVm extends ViewModel {

  /**
   * True from a gameIntentionRequest that found user info until the matching
   * gameIntentionResponse. While it is set, coldStartBallV2 defers and hotStartBall returns
   * without checking pops.
   */
  private boolean inGameIntentionRequest = false;
  /**
   * Set after the chosen games are submitted successfully. The next ColdStartPop result consumes
   * it and posts true to gameIntentionRefreshLiveData once.
   */
  private boolean shouldRefreshListByGameIntention = false;
  /**
   * Records that a cold start arrived during the game intention request. The response path can
   * then rerun coldStartBallV2 with isFromHotStart false once the request flag is cleared.
   */
  private boolean coldStartReadyInGameIntention = false;

  private final MutableLiveData<Boolean> guideStatusLive = new MutableLiveData<>();
  private final MutableLiveData<GameListState> gameListLive = new MutableLiveData<>();
  private final HomePopHelper homePopHelper = new HomePopHelper();
  private final MutableLiveData<RecentlyPlayResp> updateRecentlyPlayLiveData = new MutableLiveData<>();
  private final MutableLiveData<ProfileResult> embedGameSecondLaunchLiveData = new MutableLiveData<>();
  private final MutableLiveData<LastGameDetail> embedGameSecondLaunchV2LiveData = new MutableLiveData<>();
  private final MutableLiveData<LastGameDetail> embedGameTiktokVideoLiveData = new MutableLiveData<>();
  private final MutableLiveData<AccountInfo> embedGameWinningIdeaLiveData = new MutableLiveData<>();
  private final MutableLiveData<ProductSection> cplGameGuideLiveData = new MutableLiveData<>();
  private final MutableLiveData<Boolean> cplGameTabGuideUILiveData = new MutableLiveData<>();

  private final MutableLiveData<Boolean> showCPLReward2MineLiveData = new MutableLiveData<>();
  private final MutableLiveData<RedPacketData> signUpPopLiveData = new MutableLiveData<>();
  private final MutableLiveData<SpeedPassData> speedPassLiveData = new MutableLiveData<>();
  private final MutableLiveData<Boolean> speedPassEnterLiveData = new MutableLiveData<>();
  private final MutableLiveData<Boolean> cplFastMakeBallLiveData = new MutableLiveData<>();
  private final MutableLiveData<Boolean> brandPageBallLiveData = new MutableLiveData<>();
  private final MutableLiveData<WelfareData> welfareCenterBallLiveData = new MutableLiveData<>();
  private final MutableLiveData<WelfareStatus> welfareCenterEnterLiveData = new MutableLiveData<>();
  private final MutableLiveData<UserInfo2> gameIntentionBallLiveData = new MutableLiveData<>();
  private final MutableLiveData<Boolean> gameIntentionRefreshLiveData = new MutableLiveData<>();

  /**
   * ViewModelProvider returns the same instance for the same owner, so screens sharing an owner
   * share all of this state. VmFactory is used only when the instance is first created.
   */
  public static HomeVm get(ViewModelStoreOwner owner) {
    return new ViewModelProvider(owner, VmFactory.getInstance()).get(HomeVm.class);
  }

  public LiveData<ProfileResult> getEmbedGameSecondLaunchLive() { return embedGameSecondLaunchLiveData; }


  public LiveData<GameListState> getGameList() { return gameListLive; }

  public LiveData<LastGameDetail> getEmbedGameSecondLaunchV2Live(){ return embedGameSecondLaunchV2LiveData; }

  public LiveData<LastGameDetail> getEmbedGameTiktokVideoLive(){ return embedGameTiktokVideoLiveData; }

  public LiveData<Boolean> getGuideStatus() { return guideStatusLive; }

  public int getGuideType(){ return 0; }

  public LiveData<RecentlyPlayResp> getUserRecentlyPlayLiveData() { return updateRecentlyPlayLiveData; }

  public LiveData<AccountInfo> getEmbedGameWinningIdeaLive(){ return embedGameWinningIdeaLiveData; }

  public LiveData<ProductSection> getCPLGameGuideLive(){ return cplGameGuideLiveData; }

  public LiveData<Boolean> getCPLGameTabGuideUILive(){ return cplGameTabGuideUILiveData; }


  public LiveData<Boolean> getShowCPLReward2MineLive(){ return showCPLReward2MineLiveData; }

  public LiveData<RedPacketData> getSignUpPopLive(){ return signUpPopLiveData; }


  public LiveData<SpeedPassData> getSpeedPassLive(){ return speedPassLiveData; }


  /**
   * Sets the same LiveData that an InviteRewardPop result sets, so observers can't tell the two
   * sources apart.
   */
  public void showSpeedPassEnter(){
    speedPassEnterLiveData.setValue(true);
  }

  public LiveData<Boolean> getSpeedPassEnterLive(){ return speedPassEnterLiveData; }


  public LiveData<Boolean> getCplFastMakeLive(){ return cplFastMakeBallLiveData; }


  public LiveData<Boolean> getBrandPageBallLive(){ return brandPageBallLiveData; }


  public LiveData<WelfareData> getWelfareCenterBallLive(){ return welfareCenterBallLiveData; }

  public LiveData<WelfareStatus> getWelfareCenterEnterLive(){ return welfareCenterEnterLiveData; }

  public LiveData<UserInfo2> getGameIntentionBallLive(){ return gameIntentionBallLiveData; }

  public LiveData<Boolean> getGameIntentionRefreshLive(){ return gameIntentionRefreshLiveData; }

  @Deprecated
  public ProfileResult getFirstGameBean() { return null; }


  @Deprecated
  public void requestGameList(boolean showBallIfCacheExist) {}


  @Deprecated
  public void coldStartBall(RecentlyPlayResp gameRecentlyPlayedRespBean, boolean isFromHotStart) {}

  /**
   * A disabled or blocked home pop stops everything, including the reward check. With
   * isFromHotStart true only the reward check runs. Otherwise the pop helper is asked for a
   * cold-start pop for the initial tab.
   */
  public void coldStartBallV2(boolean isFromHotStart, @Nullable String homeInitSwitchTab) {
    boolean baseCheck = UserSession.getInstance().isHomePopDisabled() ||
            UserSession.getInstance().isHomePopBlocked();
    if(baseCheck){
      return;
    }
    // Defer the cold-start pop until the game intention answer arrives.
    if(inGameIntentionRequest){
      AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
      coldStartReadyInGameIntention = true;
      return;
    }
    checkCplReward();
    if(isFromHotStart){
      return;
    }
    // A null tab becomes an empty string, so the helper always receives a value.
    String homeInitSwitchTabNonnull = StringUtils.null2Length0(homeInitSwitchTab);

    homePopHelper.onColdStart(homeInitSwitchTabNonnull, (isSuccess, popResult, desc, extra) ->
      onColdStartPopResult(isSuccess, popResult, desc, extra));
  }

  /**
   * The success flag and both strings are dropped, so routing depends only on popResult.
   */
  private void onColdStartPopResult(boolean p1, HomePopHelper.PopResult popResult, String p2, String p3) {
    homePopResultParse(popResult);
  }

  /**
   * Unlike a cold start, a hot start during the game intention request is dropped rather than
   * deferred. It is also dropped while the app update dialog or the winning idea dialog is
   * showing.
   */
  public void hotStartBall(@Nullable String currentTab) {
    boolean shouldRet = UserSession.getInstance().isHomePopDisabled() ||
            UserSession.getInstance().isHomePopBlocked() ||
            AppUpdateDialog.AppUpdateDialogManager.isShowing() ||
            inGameIntentionRequest;
    if(shouldRet){
      return;
    }
    if (EmbedGameWinningIdeaV2Dialog.Companion.isShowing()) {
      return;
    }
    // The reward flag check runs only after every skip condition above has passed.
    checkCplReward();
    String currentTabNonnull = StringUtils.null2Length0(currentTab);

    homePopHelper.onHotStart(currentTabNonnull, (isSuccess, popResult, desc, extra) ->
      onHotStartPopResult(isSuccess, popResult, desc, extra));


  }

  private void onHotStartPopResult(boolean p1, HomePopHelper.PopResult popResult, String p2, String p3) {
    homePopResultParse(popResult);
  }

  /**
   * Resume checks skip only on disabled or blocked home pops. The game intention flag and open
   * dialogs are not consulted here.
   */
  public void homeActResume(@Nullable String currentTab) {
    boolean popDisabled = UserSession.getInstance().isHomePopDisabled() ||
            UserSession.getInstance().isHomePopBlocked();
    if(popDisabled){
      return;
    }
    String currentTabNonnull = StringUtils.null2Length0(currentTab);

    homePopHelper.onHomeActResume(currentTabNonnull, (isSuccess, popResult, desc, extra) ->
      onResumePopResult(isSuccess, popResult, desc, extra));
  }

  private void onResumePopResult(boolean p1, HomePopHelper.PopResult popResult, String p2, String p3) {
    homePopResultParse(popResult);
  }

  /**
   * The first matching branch wins, and a null or unlisted result type changes nothing. Types that
   * carry data forward getPayload(), while NoticePop, InviteRewardPop, FastBallPop and LocalPop
   * only post true. setValue requires the main thread, so the helper callbacks must arrive on it.
   */
  private void homePopResultParse(HomePopHelper.PopResult popResult) {
    if(popResult == null) return;
    if (popResult instanceof HomePopHelper.PopResult.ColdStartPop){
      HomePopHelper.PopResult.ColdStartPop pop = (HomePopHelper.PopResult.ColdStartPop) popResult;
      embedGameWinningIdeaLiveData.setValue(pop.getPayload());

      // A ColdStartPop is where a pending list refresh from a successful game intention submit
      // gets delivered. The flag is cleared before posting, so the refresh goes out once.
      boolean needRefreshList = shouldRefreshListByGameIntention;
      if(needRefreshList){
        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
        shouldRefreshListByGameIntention = false;
        gameIntentionRefreshLiveData.setValue(true);
      }
    } else if (popResult instanceof HomePopHelper.PopResult.LastGamePop){
      HomePopHelper.PopResult.LastGamePop pop = (HomePopHelper.PopResult.LastGamePop) popResult;
      embedGameTiktokVideoLiveData.setValue(pop.getPayload());
    } else if (popResult instanceof HomePopHelper.PopResult.GameGuidePop){
      HomePopHelper.PopResult.GameGuidePop pop = (HomePopHelper.PopResult.GameGuidePop) popResult;
      cplGameGuideLiveData.setValue(pop.getPayload());
    } else if (popResult instanceof HomePopHelper.PopResult.NoticePop){
      cplGameTabGuideUILiveData.setValue(true);
    } else if (popResult instanceof HomePopHelper.PopResult.PromptPop){
      HomePopHelper.PopResult.PromptPop pop = (HomePopHelper.PopResult.PromptPop) popResult;
      signUpPopLiveData.setValue(pop.getPayload());
    } else if (popResult instanceof HomePopHelper.PopResult.CoinRewardPop){
      HomePopHelper.PopResult.CoinRewardPop pop = (HomePopHelper.PopResult.CoinRewardPop) popResult;
      speedPassLiveData.setValue(pop.getPayload());
    } else if (popResult instanceof HomePopHelper.PopResult.InviteRewardPop){
      speedPassEnterLiveData.setValue(true);
    } else if (popResult instanceof HomePopHelper.PopResult.FastBallPop){
      cplFastMakeBallLiveData.setValue(true);
    } else if (popResult instanceof HomePopHelper.PopResult.LocalPop){
      brandPageBallLiveData.setValue(true);
    } else if (popResult instanceof HomePopHelper.PopResult.SignInPop){
      HomePopHelper.PopResult.SignInPop pop = (HomePopHelper.PopResult.SignInPop) popResult;
      welfareCenterBallLiveData.setValue(pop.getPayload());
    } else if (popResult instanceof HomePopHelper.PopResult.WelfarePop){
      HomePopHelper.PopResult.WelfarePop pop = (HomePopHelper.PopResult.WelfarePop) popResult;
      welfareCenterEnterLiveData.setValue(pop.getPayload());
    }
  }

  /**
   * Starts the game intention flow only when it is enabled and session user info exists; then the
   * info is posted for the ball UI and the request flag is set. In every other case the flag is
   * cleared, so a cold start proceeds at once. Example: enabled but getUserInfo returns null, so
   * the flag is false and nothing is posted.
   */
  public void gameIntentionRequest() {
    boolean shouldGameIntention = UserSession.getInstance().isGameIntentionEnabled();
    if(shouldGameIntention){
      UserInfo2 gameIntentionRewardResp = AppSessionManager.getInstance().getUserInfo();
      if(gameIntentionRewardResp != null){
        inGameIntentionRequest = true;
        gameIntentionBallLiveData.setValue(gameIntentionRewardResp);
      } else {
        inGameIntentionRequest = false;
      }
    } else {
      inGameIntentionRequest = false;
    }
  }

  /**
   * A response with no open request is logged and ignored, which also drops a second response to
   * the same request. selectedBeans must be non-null. The flag is cleared before anything else so
   * that the replayed coldStartBallV2 gets past its deferral check instead of deferring again.
   */
  public void gameIntentionResponse(List<GameIntentionBean> selectedBeans, @Nullable String homeInitSwitchTab) {
    if(!inGameIntentionRequest){
      AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
      return;
    }
    inGameIntentionRequest = false;

    if(!selectedBeans.isEmpty()){
      // Ids keep the selection order: beans for games 5 and 9 submit the list [5, 9].
      List<Integer> selectedIds = new ArrayList<>();
      for(int i = 0; i < selectedBeans.size(); i++){
        selectedIds.add(selectedBeans.get(i).getGameId());
      }
      RewardApi.submitIdList(selectedIds, (p1, p2, p3, p4) ->
        onGameIntentionAnswered(selectedBeans, homeInitSwitchTab, p1, p2, p3, p4));
    } else {
      // An empty selection stores state 2 and skips the network call. It then replays a deferred
      // cold start directly.
      UserSession.getInstance().setGameIntentionState(2);
      if(coldStartReadyInGameIntention){
        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
        coldStartReadyInGameIntention = false;
        coldStartBallV2(false, homeInitSwitchTab);
      }
    }
  }

  /**
   * On success this stores state 1, marks the list for refresh on the next ColdStartPop and sends
   * one event per selected game carrying its name. On failure it only logs the code. Either way a
   * deferred cold start is replayed, so a failed submit doesn't hold back the home pops.
   */
  private void onGameIntentionAnswered(List<GameIntentionBean> selectedBeans, @Nullable String homeInitSwitchTab, boolean isSubmitSuccess, Boolean data, String message, String code) {
    if(isSubmitSuccess){
      UserSession.getInstance().setGameIntentionState(1);
      AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
      shouldRefreshListByGameIntention = true;

      for(int i = 0; i < selectedBeans.size(); i++){
        GameIntentionBean bean = selectedBeans.get(i);
        Logger2.event(StringDecoder.decode("")).dispatch(StringDecoder.decode(""), bean.getGameName())
                .dispatch(StringDecoder.decode(""), StringDecoder.decode("")).send();
      }
    } else {
      AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + code);
    }
    if(coldStartReadyInGameIntention){
      AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
      coldStartReadyInGameIntention = false;
      coldStartBallV2(false, homeInitSwitchTab);
    }
  }

  /**
   * The boxed reward value is posted unchanged, with no null check.
   */
  private void onCplRewardChecked(boolean p1, Boolean reward, String desc, String extra) {
    showCPLReward2MineLiveData.setValue(reward);
  }

  /**
   * Called from cold starts that get past the disabled and deferral checks and from hot starts
   * that pass their skip checks. Each answer posts a fresh value to showCPLReward2MineLiveData.
   */
  private void checkCplReward() {
    RewardApi.fetchFlagWithDefault((p1, p2, p3, p4) ->
      onCplRewardChecked(p1, p2, p3, p4));
  }

  @Override
  public void onCleared() {
    super.onCleared();
    homePopHelper.release();
  }

  /**
   * Snapshot type for the game list LiveData. The three factories differ only in the recently
   * played fields, and isRefresh and isLastPage keep their default of false.
   */
  public static class GameListState {
    public List<ProfileResult> games;
    public boolean recentlyPlayLoaded;
    public boolean showBall;
    public RecentlyPlayResp recentlyPlayed;
    public boolean isRefresh;
    public boolean isLastPage;

    /**
     * Recently played not loaded: recentlyPlayed is null and recentlyPlayLoaded is false.
     */
    public static GameListState ofGames(List<ProfileResult> games, boolean showBall) {
      GameListState s = new GameListState();
      s.recentlyPlayed = null;
      s.recentlyPlayLoaded = false;
      s.games = games;
      s.showBall = showBall;
      return s;
    }

    /**
     * Recently played loaded, carrying the given response.
     */
    public static GameListState ofRecentlyPlayed(RecentlyPlayResp recentlyPlayed,
        List<ProfileResult> games, boolean showBall) {
      GameListState s = new GameListState();
      s.recentlyPlayed = recentlyPlayed;
      s.recentlyPlayLoaded = true;
      s.games = games;
      s.showBall = showBall;
      return s;
    }

    /**
     * Recently played marked as loaded but with no data, unlike ofGames, which marks it as not
     * loaded.
     */
    public static GameListState ofFlagged(List<ProfileResult> games, boolean showBall) {
      GameListState s = new GameListState();
      s.recentlyPlayed = null;
      s.recentlyPlayLoaded = true;
      s.games = games;
      s.showBall = showBall;
      return s;
    }
  }
}
