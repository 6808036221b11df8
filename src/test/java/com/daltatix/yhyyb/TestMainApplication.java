package com.daltatix.yhyyb;

import androidx.core.content.FileProvider;
import com.android.volley.RequestQueue;
import com.app.HttpRequestBuilder;
import com.app.UserSession;
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager;
import com.daltatix.yhyyb.home.AppUpdateDialog;
import java.lang.reflect.Field;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.koin.core.context.GlobalContext;

/**
 * The app under test. Robolectric creates a new application for every test in one JVM, where what the app keeps in
 * statics once a process is still there from the test before: the Koin container is stopped, the update dialog the
 * last home screen showed is let go, the default event bus (with the last test's screens registered) starts afresh,
 * FileProvider forgets the roots it resolved under the last test's data directory, and the last test's requests are
 * cancelled, so that no answer reaches its screens on this test's main looper; the widget games request such a cancel
 * leaves unanswered no longer holds back the next one, and the login the last test's start held in memory is dropped.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        GlobalContext.INSTANCE.stopKoin();
        AppUpdateDialog.AppUpdateDialogManager.dismissCurrent();
        UserSession.getInstance().clear();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field requests = HttpRequestBuilder.class.getDeclaredField("queue");
            requests.setAccessible(true);
            RequestQueue lastQueue = (RequestQueue) requests.get(null);
            if (lastQueue != null) lastQueue.cancelAll(request -> true);
            Field widgetRequest = NotificationWidgetsTimingManager.class.getDeclaredField("isRequesting");
            widgetRequest.setAccessible(true);
            widgetRequest.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
