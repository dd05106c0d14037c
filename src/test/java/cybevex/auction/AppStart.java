package cybevex.auction;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import cybevex.auction.activities.LoginActivity;

/**
 * The app's start here, not a test (the test command leaves it out): the backend stand-in, then
 * the app under Robolectric from the manifest's launcher activity, through the splash to the
 * login screen, which it draws to target/login.png. Drawing needs Robolectric's native graphics,
 * which has no library for Linux on Arm; there the start runs without the picture.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppStart.Host.class)
public class AppStart {

    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(withGraphics(testClass));
        }

        private static Class<?> withGraphics(Class<?> testClass) {
            boolean linuxArm = System.getProperty("os.name").startsWith("Linux")
                    && System.getProperty("os.arch").matches("aarch64|arm.*");
            System.setProperty("robolectric.graphicsMode", linuxArm ? "LEGACY" : "NATIVE");
            return testClass;
        }
    }

    @Test
    public void start() throws Exception {
        Stand.backend();
        // The host's part: the media player plays the app's sounds as half-second clips.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Stand.launch();
        LoginActivity login = Stand.next(LoginActivity.class);
        Stand.await(() -> login.findViewById(R.id.blockBanners).isShown());
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("Login screen shown; no picture: Robolectric has no native graphics here.");
            return;
        }
        View screen = login.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/login.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Login screen drawn to " + png.getAbsolutePath());
    }
}
