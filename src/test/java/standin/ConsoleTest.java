/*
 * Runs Console's launch and five engine lines under Robolectric, capturing what it prints and
 * checking for the launched screen, two returned values, the splash image and two toasts.
 */
package standin;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.JalroNex.speedDiabloLOL.PurchaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    @Test
    public void startAnswersTheEnginesLines() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // mIsLogin is forced to false before launch, so a value left in this static field by
        // earlier code in the same JVM cannot change which toasts appear.
        ReflectionHelpers.setStaticField(PurchaseManager.class, "mIsLogin", false);
        Console console = new Console();
        console.out = new PrintStream(printed, true, "UTF-8");
        console.launch();
        for (String line : new String[] {"getVersion", "getDeviceID", "showSplashView", "purchase buyid_303", "purchase buyid_303"}) {
            console.handle(line);
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        // Each assert passes the whole output as its message, so a failure shows everything
        // Console printed.
        assertTrue(output, output.contains("screen: DiabloLOL"));
        assertTrue(output, output.contains("= 1.0.0"));
        assertTrue(output, output.contains("= " + Console.DEVICE_ID));
        assertTrue(output, output.contains("image: splash"));
        assertTrue(output, output.contains("toast: 小米账号登录成功"));
        assertTrue(output, output.contains("toast: 取消购买"));
    }
}
