package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import backend.BackendStandIn;
import com.app.MmkvHolder;
import com.daltatix.yhyyb.TestLooper;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/** The application's network-change receiver tells the server of a new address, at most once in 30 s. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkChangeReceiverTest {

    /**
     * The exact request body counted as a report; any other body the backend receives is ignored.
     */
    private static final String REPORT = "{\"\":[false,null,true,null,false,false,null,null]}";

    @Test
    public void aNetworkChangeReportsTheNewAddressOnceInThirtySeconds() throws Exception {
        BackendStandIn.startOnce();
        Application app = RuntimeEnvironment.getApplication();
        NetworkChangeReceiver receiver = null;
        // Searches the application's registered receivers; if more than one matches both the type
        // and the action, the last one is kept.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver registered = wrapper.getBroadcastReceiver();
            if (registered instanceof NetworkChangeReceiver
                    && wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                receiver = (NetworkChangeReceiver) registered;
            }
        }
        MmkvHolder.mmkvWithId(app, "").removeValueForKey("");
        // With the last check time at 0, the first broadcast cannot fall inside the 30 s window.
        receiver.setLastCheckTime(0);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits up to 10 s of real time for the first report to arrive.
        TestLooper.runUntil(() -> reports() == 1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // This wait can only end early if a second report arrives; otherwise it runs the full 10
        // s, which gives the second broadcast time to send something.
        TestLooper.runUntil(() -> reports() > 1);

        // Passes only if the second broadcast, which was sent well inside 30 s of the first, added
        // no report.
        assertEquals(1, reports());
    }

    private static long reports() {
        List<String> bodies = BackendStandIn.requestBodies();
        return bodies.stream().filter(REPORT::equals).collect(Collectors.counting());
    }
}
