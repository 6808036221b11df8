/*
 * Holds the app's fixed numbers, decoded text and server addresses, all set once when the class is
 * first initialised. The text fields are decoded in declaration order. Each address then joins
 * either the host read from a string resource or the environment label with one or two decoded
 * pieces. These String fields are not compile-time constants, so the first read of any of them
 * runs the whole initialiser, which needs AppContext.init to have stored the application first.
 * The three getters work out their value again on every call, while the fields keep what they saw
 * at load time.
 */
package com.app;

import com.daltatix.yhyyb.R;

/**
 * 应用环境配置常量类，按当前环境选择主机地址与标签，并据此拼接各地址常量。
 */
public class AppConstants {
    /**
     * The int fields are compile-time constants, so javac copies their values into the calling
     * classes: reading them does not initialise this class, and changing one needs its callers
     * rebuilt.
     */
    public static final int codeOne = 1;
    /**
     * codeNinetyNine and otherCodeNinetyNine both hold 99, so a comparison with either matches the
     * same input; codeNinetyOne and otherCodeNinetyOne share 91 in the same way.
     */
    public static final int codeNinetyNine = 99;
    public static final int indexOne = 1;
    public static final int codeZero = 0;
    public static final int indexTwo = 2;
    public static final int codeNinety = 90;
    public static final int indexThree = 3;
    public static final int otherCodeNinetyNine = 99;
    public static final int indexFour = 4;
    public static final int codeNinetyOne = 91;
    public static final int otherCodeNinetyOne = 91;
    /**
     * optionZero to optionTwo and choiceZero to choiceTwo repeat the values 0, 1 and 2, which
     * codeZero, codeOne, indexOne and indexTwo also hold, so a Java switch cannot list two of
     * these names with the same value as separate cases.
     */
    public static final int optionZero = 0;
    public static final int optionOne = 1;
    public static final int optionTwo = 2;
    public static final int choiceZero = 0;
    public static final int choiceOne = 1;
    public static final int choiceTwo = 2;

    // 解码后的文本常量
    public static final String textOne = StringDecoder.decode("");
    /**
     * Each text field calls StringDecoder.decode once, during class initialisation, and keeps the
     * result for the life of the process; an exception thrown there would abort the whole
     * initialiser.
     */
    public static final String textTwo = StringDecoder.decode("");
    /**
     * fallbackEnvValue and primaryEnvValue are fixed decoded texts like their neighbours, and
     * unlike getEnvironmentLabel and getEnvironmentPath they do not depend on the test-server
     * flag.
     */
    public static final String fallbackEnvValue = StringDecoder.decode("");
    public static final String primaryEnvValue = StringDecoder.decode("");
    public static final String textThree = StringDecoder.decode("");
    public static final String textFour = StringDecoder.decode("");
    public static final String textFive = StringDecoder.decode("");
    public static final String textSix = StringDecoder.decode("");
    public static final String textSeven = StringDecoder.decode("");
    public static final String textEight = StringDecoder.decode("");
    public static final String textNine = StringDecoder.decode("");
    public static final String textTen = StringDecoder.decode("");
    public static final String textEleven = StringDecoder.decode("");
    public static final String textTwelve = StringDecoder.decode("");
    public static final String textThirteen = StringDecoder.decode("");
    public static final String textFourteen = StringDecoder.decode("");
    public static final String textFifteen = StringDecoder.decode("");
    public static final String textSixteen = StringDecoder.decode("");
    public static final String textSeventeen = StringDecoder.decode("");
    public static final String textEighteen = StringDecoder.decode("");
    public static final String textNineteen = StringDecoder.decode("");
    public static final String textTwenty = StringDecoder.decode("");
    public static final String textTwentyOne = StringDecoder.decode("");
    public static final String textTwentyTwo = StringDecoder.decode("");
    public static final String textTwentyThree = StringDecoder.decode("");
    public static final String textTwentyFour = StringDecoder.decode("");
    public static final String textTwentyFive = StringDecoder.decode("");
    public static final String textTwentySix = StringDecoder.decode("");
    public static final String textTwentySeven = StringDecoder.decode("");
    public static final String textTwentyEight = StringDecoder.decode("");
    public static final String textTwentyNine = StringDecoder.decode("");
    public static final String textThirty = StringDecoder.decode("");
    public static final String textThirtyOne = StringDecoder.decode("");
    public static final String textThirtyTwo = StringDecoder.decode("");
    public static final String textThirtyThree = StringDecoder.decode("");
    public static final String textThirtyFour = StringDecoder.decode("");
    public static final String textThirtyFive = StringDecoder.decode("");
    public static final String textThirtySix = StringDecoder.decode("");
    public static final String textThirtySeven = StringDecoder.decode("");
    public static final String textThirtyEight = StringDecoder.decode("");
    public static final String textThirtyNine = StringDecoder.decode("");
    public static final String textForty = StringDecoder.decode("");
    public static final String textFortyOne = StringDecoder.decode("");
    public static final String textFortyTwo = StringDecoder.decode("");
    public static final String textFortyThree = StringDecoder.decode("");
    public static final String textFortyFour = StringDecoder.decode("");
    public static final String textFortyFive = StringDecoder.decode("");

    // 以下地址由当前环境的主机地址或标签拼接解码文本而成
    public static final String hostUrlOne = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    /**
     * Each host address calls getEnvironmentHost itself, so the resource is read once per field at
     * load time. If AppContext.getContext() still returns null then, getString throws, the class
     * fails with ExceptionInInitializerError, and every later access gets NoClassDefFoundError.
     */
    public static final String hostUrlTwo = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlThree = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlFour = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlFive = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlSix = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlSeven = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlEight = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlNine = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlTen = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlEleven = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlTwelve = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlThirteen = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlFourteen = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlFifteen = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlSixteen = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    /**
     * The label addresses keep the answer getEnvironmentLabel gave at load time. If the
     * test-server flag reads differently later, these fields still carry the old label, whereas a
     * fresh getEnvironmentLabel() call follows the flag.
     */
    public static final String labelUrlOne = getEnvironmentLabel() + StringDecoder.decode("");
    public static final String labelUrlTwo = getEnvironmentLabel() + StringDecoder.decode("");
    public static final String labelUrlThree = getEnvironmentLabel() + StringDecoder.decode("");
    /**
     * No field here reads another field, so the order of the host and label addresses affects only
     * when each one is computed, not its value.
     */
    public static final String hostUrlSeventeen = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlEighteen = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlNineteen = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlTwenty = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlTwentyOne = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlTwentyTwo = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String hostUrlTwentyThree = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    /**
     * Like labelUrlOne to labelUrlThree, these append a single decoded piece to the label, not two
     * pieces to the host.
     */
    public static final String labelUrlFour = getEnvironmentLabel() + StringDecoder.decode("");
    public static final String labelUrlFive = getEnvironmentLabel() + StringDecoder.decode("");
    public static final String labelUrlSix = getEnvironmentLabel() + StringDecoder.decode("");

    // 调用方使用的页面地址：与上面的地址同样由主机地址拼接解码文本而成（与上面各常量的对应关系随文本一同隐藏）
    public static final String ID_VALUE_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    /**
     * The page addresses are built in the same way as hostUrlOne and the others, so they share the
     * same host, the same capture at load time and the same need for the application to be set.
     */
    public static final String ID_LONG_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String NAME_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String TYPE_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String TAG_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String KEY_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String CODE_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String LOGGED_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String ITEM_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String REF_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String TARGET_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String TWO_VALUE_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    /**
     * ENCRYPTED_DATA_URL, PARAMS_URL, VALUE_URL, TEXT_URL and EXTRA_URL follow the same
     * host-plus-two-pieces pattern; nothing in this class encrypts or changes their content, which
     * is only the joined string.
     */
    public static final String ENCRYPTED_DATA_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String PARAMS_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String VALUE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String TEXT_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String EXTRA_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String VALUE_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String ENTRY_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String LINK_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String GUIDE_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String PLAIN_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String RECORD_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String SINGLE_PAGE_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String SIGN_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String WITHDRAW_URL = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    /**
     * This class passes no arguments into the two _FORMAT addresses and stores them exactly as the
     * concatenation yields them.
     */
    public static final String REWARD_DETAIL_URL_FORMAT = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String REWARD_MISSION_URL_FORMAT = getEnvironmentHost() + StringDecoder.decode("") + StringDecoder.decode("");


    /**
     * 根据当前环境获取对应的环境标签。
     * @return 测试环境返回测试标签，否则返回生产标签
     */
    public static String getEnvironmentLabel() {
        // isTestEnvironment is false while AppContext's params are still null, so a call before
        // AppContext.init takes the else branch; after init, the choice follows params.testServer.
        if (AppContext.isTestEnvironment()) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }


    /**
     * 环境主机地址：设置项 environment_host（res/values/settings.xml）。
     * @return 服务器主机地址
     */
    public static String getEnvironmentHost() {
        // Reads the resource through the application context on every call. AppContext.init sets
        // the application before it calls this method, so when that call is what first loads this
        // class, every field finds a context.
        return AppContext.getContext().getString(R.string.environment_host);
    }

    /**
     * 根据当前环境获取对应的值。
     * @return 测试环境与其他环境各返回一个不同的值
     */
    public static String getEnvironmentPath() {
        // Branches on the same flag as getEnvironmentLabel and, like it, takes the else branch
        // before AppContext.init; none of the fields above is built from this method.
        if (AppContext.isTestEnvironment()) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }
}
