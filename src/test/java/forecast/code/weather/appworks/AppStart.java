/*
 * Drives MainActivity through a full Robolectric lifecycle, runs the queued main-thread work,
 * draws the window's decor view into an ARGB bitmap saved as a PNG, then walks the view tree to
 * print every visible, non-empty text. NATIVE graphics mode makes the drawing produce real pixels.
 */
package forecast.code.weather.appworks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: opens MainActivity in Robolectric as a first start
 * does, with the weather service stand-in running, writes target/start-screen.png and prints the
 * texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends HostTest {
	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idles the main looper so posted work has run before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		// Creates target/ if it is missing, so the stream can open the file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getAbsolutePath() + "; texts shown:");
		printTexts(screen);
	}

	private static void printTexts(View view) {
		// Hidden subtrees are skipped whole, since isShown is false for every descendant of a
		// hidden view.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
