/*
 * Example of the pa.chidori library, run in Robolectric as the Android host: a small
 * GLES2Activity subclass goes through its lifecycle (the engine stand-in prints what reaches the
 * native side), and FontRenderer draws a text that is written to target/chidori-example.png.
 * Run: mvn -q test -Dtest=ChidoriExample
 */
package pa.chidori.example;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import pa.chidori.graphics.FontRenderer;
import pa.chidori.graphics.GLES2Activity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChidoriExample {

	/**
	 * Must be public and static so Robolectric can create it by reflection.
	 */
	public static class GameActivity extends GLES2Activity {
	}

	@Test
	public void example() throws Exception {
		// Sends Log output, including each call that reaches the native side, to the console while
		// the test runs.
		ShadowLog.stream = System.out;
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		FontRenderer renderer = FontRenderer.getInstance();
		renderer.setContext(activity);
		// Wrapped at 300 px with a 4 px outline; the empty last argument means no asset font.
		FontRenderer.FontImage image = renderer.create("Hello, chidori!\nFontRenderer draws this text.", 32, 2,
				0xFF1040A0, 4, 0xFFFFD000, 300, "");
		String path = "target/chidori-example.png";
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG ignores the quality value. The bitmap is a power of two in each side, so
			// textWidth and textHeight give the drawn part.
			image.data.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + path + ": " + image.width + "x" + image.height + ", text "
				+ image.textWidth + "x" + image.textHeight + ", index " + image.index);
		activity.finish();
	}
}
