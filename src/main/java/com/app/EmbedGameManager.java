package com.app;

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk;

/**
 * The embedded-game manager: the one place the app opens a game from (lists, Oasas home, widgets, splash) and
 * keeps what it knows of the game being opened; it hands each game on to the game container
 * ({@link GameBusinessSdk}).
 */
public class EmbedGameManager {

    public static final EmbedGameManager instance = new EmbedGameManager();

    public static EmbedGameManager getInstance() {
        return instance;
    }

    public static EmbedGameManager instance() {
        return instance;
    }

    private String userId = "";
    private boolean launchFlag;
    private boolean initialized;
    private String currentGameId = "";
    private String currentGameName = "";
    private boolean autoLaunch;
    private boolean gameClicked;
    private boolean launchFromList;
    private boolean showLocalPop;
    private int runningCount;

    private EmbedGameManager() {}

    /** The device's activation answer: the user id and flag the games are opened with. */
    public void setLaunchInfo(String userId, boolean flag) {
        this.userId = userId == null ? "" : userId;
        this.launchFlag = flag;
    }

    public void initialize() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Opens a game from a list or a tap (the container's start). */
    public void openGame(String gameId, String gameName) {
        setCurrentGame(gameId, gameName);
        runningCount++;
        showLocalPop = true;
        GameBusinessSdk.INSTANCE.notifyContainer(gameName, gameId);
    }

    /** Opens a game directly, the container already up or the game named by a launch intent. */
    public void launchGame(String gameId, String gameName) {
        setCurrentGame(gameId, gameName);
        runningCount++;
        showLocalPop = true;
        GameBusinessSdk.INSTANCE.requestContainer(gameName, gameId);
    }

    public void startGame(String gameId, String gameName) {
        openGame(gameId, gameName);
    }

    /** Whether a game container is running. */
    public boolean isActive() {
        try {
            return GameBusinessSdk.INSTANCE.isContainerActive();
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the X5 web core has finished initialising. */
    public boolean isX5Ready() {
        return GameBusinessSdk.INSTANCE.isX5Ready();
    }

    public void addInitCallback(InitListener listener) {
        GameBusinessSdk.INSTANCE.addStatusListener(listener);
    }

    public void removeInitCallback(InitListener listener) {
        GameBusinessSdk.INSTANCE.removeStatusListener(listener);
    }

    public int getRunningCount() {
        return isActive() ? Math.max(runningCount, 1) : 0;
    }

    public void setCurrentGame(String gameId, String gameName) {
        currentGameId = gameId == null ? "" : gameId;
        currentGameName = gameName == null ? "" : gameName;
    }

    public void setCurrentProduct(String gameId, String gameName) {
        setCurrentGame(gameId, gameName);
    }

    public void setGameInfo(String gameId, String gameName) {
        setCurrentGame(gameId, gameName);
    }

    public void recordGame(String gameId, String gameName) {
        setCurrentGame(gameId, gameName);
    }

    public String getCurrentGameId() {
        return currentGameId;
    }

    public String getCurrentGameName() {
        return currentGameName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean getLaunchFlag() {
        return launchFlag;
    }

    public void setAutoLaunch(boolean autoLaunch) {
        this.autoLaunch = autoLaunch;
    }

    public boolean isAutoLaunch() {
        return autoLaunch;
    }

    public void setGameClicked(boolean clicked) {
        this.gameClicked = clicked;
    }

    public void setLaunchFromList(boolean fromList) {
        this.launchFromList = fromList;
    }

    public void setShowLocalPop(boolean show) {
        this.showLocalPop = show;
    }

    public boolean shouldShowLocalPop() {
        return showLocalPop;
    }

    /** The stored login changed: the next game starts with the new login. */
    public void refresh() {
        runningCount = 0;
    }

    public void resetPage() {
        GameBusinessSdk.INSTANCE.openResetPage();
    }

    // The answers of the app's reward dialogs reach the game container (GameBusinessSdk's listeners) under its tag.
    public void updateRedPacketAmount(double amount, String unionId) {
        GameBusinessSdk.INSTANCE.notifyProgress(amount, unionId);
    }

    public void onWithdrawDismissed(boolean clearCount, String unionId) {
        GameBusinessSdk.INSTANCE.notifyFlag(clearCount, unionId);
    }

    public void onEnhancedWithdrawDismissed(boolean clearCount, String unionId) {
        GameBusinessSdk.INSTANCE.notifyResult(clearCount, unionId);
    }

    public void notifyRewardDetailDismissed(boolean multiRewards, boolean doubleReward, boolean videoButton,
                                            boolean newEntry, String title) {
        GameBusinessSdk.INSTANCE.notifyStateChanged(multiRewards, doubleReward, videoButton, newEntry, title);
    }
}
