/*
 * Checks FontRenderer's text bitmaps and GLES2Activity's lifecycle forwarding with native
 * Robolectric graphics. Game sets the surface size and argument before super.onCreate and swaps in
 * a SurfaceView whose holder records setFixedSize, so the test can call the surface callbacks
 * itself. Native-side calls are read in order from the "tiki" log tag.
 */
package pa.chidori.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChidoriTest {
	private static final int FILL = 0xFF0000FF;
	private static final int STROKE = 0xFFFF0000;
	private final FontRenderer renderer = new FontRenderer();

	public static class Game extends GLES2Activity {
		String fixed;

		@Override
		protected void onCreate(Bundle icicle) {
			// These calls must come before super.onCreate, which passes the argument to
			// onCreateNative and the size to the holder.
			setFixedSize(320, 240);
			setArg("stage1");
			final SurfaceHolder holder = new FakeSurfaceHolder() {
				public void setFixedSize(int w, int h) {
					fixed = w + "x" + h;
				}
			};
			// view3d is replaced before super.onCreate so that the activity registers its
			// callbacks on this holder.
			view3d = new SurfaceView(this) {
				public SurfaceHolder getHolder() {
					return holder;
				}
			};
			super.onCreate(icicle);
		}
	}

	private FontRenderer.FontImage draw(String text, int stroke, int maxWidth) {
		return renderer.create(text, 20, 0, FILL, stroke, STROKE, maxWidth, "");
	}

	private static boolean has(FontRenderer.FontImage image, int color) {
		for (int y = 0; y < image.height; y++) {
			for (int x = 0; x < image.width; x++) {
				if (image.data.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void textIsDrawnIntoPowerOfTwoBitmapAndReleased() {
		FontRenderer.FontImage first = draw("Chidori", 0, 1000);
		FontRenderer.FontImage image = draw("Chidori", 0, 1000);
		// Each create hands out the next index, one above the previous image's.
		assertEquals(first.index + 1, image.index);
		Paint paint = new Paint();
		paint.setTextSize(20);
		assertEquals((int) Math.ceil(paint.measureText("Chidori")), image.textWidth);
		// Each bitmap side is a power of two of at least the text size and below double it; text
		// 90 wide gets width 128.
		assertTrue(image.width >= image.textWidth && image.width < 2 * image.textWidth);
		assertEquals(Integer.bitCount(image.width) + Integer.bitCount(image.height), 2);
		assertEquals(image.width, image.data.getWidth());
		assertTrue(has(image, FILL));
		// With stroke width 0, no stroke color is drawn.
		assertFalse(has(image, STROKE));

		renderer.release(image);
		assertNull(image.data);
		// release drops the bitmap and zeroes every size field and the index.
		assertEquals(0, image.width + image.height + image.textWidth + image.textHeight + image.index);
	}

	@Test
	public void linesBreakAtNewlineAndMaxWidth() {
		FontRenderer.FontImage one = draw("ab", 0, 1000);
		FontRenderer.FontImage two = draw("ab\nab", 0, 1000);
		assertEquals(one.textWidth, two.textWidth);
		// Heights are compared within 1 or 2 pixels; wrapping "abababab" at the width of "ab"
		// gives four lines.
		assertEquals(2 * one.textHeight, two.textHeight, 1);
		FontRenderer.FontImage wrapped = draw("abababab", 0, one.textWidth);
		assertEquals(4 * one.textHeight, wrapped.textHeight, 2);
		assertEquals(one.textWidth, wrapped.textWidth);
		for (String empty : new String[] { "", "\n" }) {
			// Empty text and a lone newline still produce a bitmap 1 pixel wide.
			assertEquals(1, draw(empty, 0, 1000).data.getWidth());
		}
	}

	@Test
	public void outlineShowsOutsideTheFill() {
		FontRenderer.FontImage image = draw("WW", 4, 1000);
		assertTrue(has(image, FILL) && has(image, STROKE));
	}

	@Test
	public void familyAndAssetFontPickTheTypeface() {
		// The asset font is loaded through this context; the activity is only built, not set up.
		renderer.setContext(Robolectric.buildActivity(Game.class).get());
		FontRenderer.FontImage narrow = draw("iiii", 0, 1000);
		// Family 0 gives different widths for i and W strings, while family 3 and the asset font
		// give equal widths for strings of the same length.
		assertTrue(narrow.textWidth < draw("WWWW", 0, 1000).textWidth);
		assertEquals(renderer.create("iiii", 20, 3, FILL, 0, 0, 1000, "").textWidth,
				renderer.create("WWWW", 20, 3, FILL, 0, 0, 1000, "").textWidth);
		assertEquals(renderer.create("iiii", 20, 0, FILL, 0, 0, 1000, "fonts/mono.ttf").textWidth,
				renderer.create("WWWW", 20, 0, FILL, 0, 0, 1000, "fonts/mono.ttf").textWidth);
	}

	@Test
	public void activityEventsReachTheNativeSide() {
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
		Game game = controller.get();
		assertEquals("320x240", game.fixed);
		controller.windowFocusChanged(true);
		SurfaceHolder holder = game.view3d.getHolder();
		for (SurfaceHolder.Callback callback : ((FakeSurfaceHolder) holder).getCallbacks()) {
			callback.surfaceCreated(holder);
			// Each callback is driven through create, change to 640x480 and destroy, and the
			// surface size is read back in between; creation reports 0, 0.
			callback.surfaceChanged(holder, 0, 640, 480);
			assertEquals(640, game.getSurfaceWidth());
			assertEquals(480, game.getSurfaceHeight());
			callback.surfaceDestroyed(holder);
		}
		// After restart the start callback runs again, so onStartNative appears twice in the
		// expected list.
		controller.pause().stop().restart().destroy();

		List<String> engine = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tiki")) {
			engine.add(item.msg);
		}
		assertEquals(Arrays.asList("onCreateNative(stage1, pa.chidori.graphics.ChidoriTest$Game, "
				+ game.getFilesDir().getPath() + ", " + Environment.getExternalStorageDirectory().getPath() + ")",
				"onStartNative()", "onResumeNative()", "onFocusChangedNative(true)", "onSurfaceCreatedNative(0, 0)",
				"onSurfaceChangedNative(640, 480)", "onSurfaceDestroyedNative()", "onPauseNative()", "onStopNative()",
				"onRestartNative()", "onStartNative()", "onDestroyNative()"), engine);
	}

	@Test
	public void applicationGivesVersionsAndFinishes() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		assertEquals("1.0", game.app.getVersionName());
		GLES2Application.OSVersionInfo info = game.app.getOSVersionInfo();
		// OSVersionInfo carries release, model and display from Build.
		assertEquals(Build.VERSION.RELEASE + Build.MODEL + Build.DISPLAY, info.release + info.model + info.display);
		game.app.finish();
		assertTrue(game.isFinishing());
	}
}
