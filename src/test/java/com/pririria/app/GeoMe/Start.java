/*
 * Renders the launcher screen, Loading, at 480 by 800 pixels with native graphics and writes what
 * it draws as a PNG under target.
 */
package com.pririria.app.GeoMe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start in its host: opens the launcher, Loading, and saves what the screen shows as
 * target/loading.png (the README's start command runs this alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void openTheLauncher() throws Exception {
		Loading loading = Robolectric.buildActivity(Loading.class).setup().visible().get();
		View screen = loading.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly the bitmap's size before drawing;
		// without that it has no size and draws nothing.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/loading.png")) {
			// PNG is lossless, so the quality 100 is ignored; the target directory must already
			// exist or the stream cannot be opened.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
