// The README's start command (`mvn -q test -Dtest=StartApp ...`): starts the school-server stand-in as the JVM's
// HTTP proxy, launches the activity the manifest declares as launcher under Robolectric, prints the texts on the
// screen and writes a picture of it to target/screen.png. Surefire runs it only when asked by name.
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.startAsProxy();
        try {
            AndroidHost.launch();
            Activity shown = AndroidHost.settle(Long.getLong("start.settleMillis", 3000));
            System.out.println("Screen: " + shown.getClass().getName());
            for (String text : AndroidHost.texts(shown)) {
                System.out.println("  " + text);
            }
            File png = AndroidHost.screenshot(shown, new File("target/screen.png"));
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            AndroidHost.reset();
            server.stop();
        }
    }
}
