/*
 * Robolectric tests for two exam tools: the calculator screen putting a saved draft back into its
 * web page, and the picture viewer showing an image file and closing on a tap. Each test builds
 * its activity from an Intent with the extras the screen reads, then drives the views and the
 * paused main looper.
 */
package com.obdera.taizhou.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obdera.frame.app.PreferenceStore;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.ui.CalcActivity;
import com.obdera.taizhou.exam.ui.TouchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExamToolsTest {

	@Test
	public void theCalculatorGetsBackItsSavedDraft() {
		// The draft is saved under "calc_exam" before the activity is built, so setup() can find
		// it.
		PreferenceStore.getInstance().putString("calc_exam", "12+3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalcActivity.class).putExtra("sourse", "homework");
		CalcActivity calc = Robolectric.buildActivity(CalcActivity.class, intent).setup().get();
		WebView page = (WebView) calc.findViewById(R.id.ev_cals);
		ShadowWebView shadow = shadowOf(page);
		assertEquals("file:///android_asset/calc/calculator1.html", shadow.getLastLoadedUrl());
		// Robolectric's WebView shadow records URLs but runs no page, so the test fires
		// onPageFinished itself to trigger the draft injection.
		shadow.getWebViewClient().onPageFinished(page, "file:///android_asset/calc/calculator1.html");
		// Looper time is advanced 200 ms, so work posted with up to that delay has run. The draft
		// must then arrive as a javascript: URL calling setContent with the saved text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("javascript:setContent('12+3')", shadow.getLastLoadedUrl());
	}

	@Test
	public void aTappedPictureOpensZoomableAndATapClosesIt() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "question.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 40×30 PNG in the cache directory gives the viewer a real file to decode. Its path
			// goes in the "image" extra.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchActivity.class).putExtra("image", picture.getPath());
		TouchActivity viewer = Robolectric.buildActivity(TouchActivity.class, intent).setup().get();
		ImageView image = (ImageView) viewer.findViewById(R.id.imag);
		assertNotNull(image.getDrawable());
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());

		// Down and up at the same point, 50 ms apart, make a single tap. A second of looper time
		// lets delayed tap handling, such as waiting out a double-tap window, finish before the
		// check.
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(viewer.isFinishing());
	}
}
