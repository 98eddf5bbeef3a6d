package and.app.sundancev2;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Starts the app in its host as the launcher would: LaunchActivity is built and resumed, the screen
 * it opens is started the same way and drawn to target/screenshots/start.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = shadowOf(launch).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
				.setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		draw(screen, "start");
	}

	static void draw(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screenshots").mkdirs();
		try (OutputStream s = new FileOutputStream("target/screenshots/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);
		}
	}
}
