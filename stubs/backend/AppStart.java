/*
 * Start of the app here (a stand-in for a device): launches the app as Android does, from its launcher
 * activity under Robolectric, with the backend stand-in running, then prints which screen it reached
 * and saves a screenshot of it to target/screenshot.png. Run it with the README's start command.
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calvonor.khelolalsobuj.R;
import com.calvonor.khelolalsobuj.ZenrixSplashActivity;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The app swaps System.out for a discarding stream, so this reference is taken first.
        PrintStream out = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(URI.create(context.getString(R.string.backend_url)).getPort());
        try {
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = Robolectric.buildActivity(ZenrixSplashActivity.class, launcher).setup().get();
            long end = System.currentTimeMillis() + 10000;
            while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            out.println("The app reached " + screen.getClass().getSimpleName() + "; screenshot: target/screenshot.png");
        } finally {
            backend.stop();
        }
    }
}
