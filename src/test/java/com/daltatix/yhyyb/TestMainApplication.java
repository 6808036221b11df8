package com.daltatix.yhyyb;

import androidx.core.content.FileProvider;
import com.android.volley.RequestQueue;
import com.app.DesktopAppWidget;
import com.app.HttpRequestBuilder;
import com.app.UserSession;
import com.daltatix.yhyyb.db.AppDatabase;
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager;
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager;
import com.daltatix.yhyyb.home.AppUpdateDialog;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.koin.core.context.GlobalContext;
import org.robolectric.TestLifecycleApplication;

/**
 * The app under test. Robolectric creates a new application for every test in one JVM, where what the app keeps in
 * statics once a process is still there from the test before: the Koin container is stopped, the update dialog the
 * last home screen showed is let go, the default event bus (with the last test's screens registered) starts afresh,
 * FileProvider forgets the roots it resolved under the last test's data directory (each test's requests are cancelled
 * as it ends, so that no answer reaches its screens on the next test's main looper); the widget games request such a cancel
 * leaves unanswered no longer holds back the next one, the login the last test's start held in memory is dropped, and
 * the last test's desktop widgets are removed from the app's widget database (the next test's widgets take the same ids).
 */
public class TestMainApplication extends MainApplication implements TestLifecycleApplication {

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
            Field widgetRequest = NotificationWidgetsTimingManager.class.getDeclaredField("isRequesting");
            widgetRequest.setAccessible(true);
            widgetRequest.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        GameAppWidgetManager.INSTANCE.removeWidgets(this, AppDatabase.Companion.getInstance().getDesktopAppWidgetDao().getAll()
                .stream().mapToInt(DesktopAppWidget::getAppWidgetId).toArray());
    }

    /** The test's requests still under way are cancelled as it ends: Volley then delivers none of their answers. */
    @Override
    public void afterTest(Method method) {
        try {
            Field requests = HttpRequestBuilder.class.getDeclaredField("queue");
            requests.setAccessible(true);
            RequestQueue queue = (RequestQueue) requests.get(null);
            if (queue != null) queue.cancelAll(request -> true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void beforeTest(Method method) {}

    @Override
    public void prepareTest(Object test) {}
}
