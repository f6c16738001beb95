/*
 * Runs as a test with native graphics, so the decor view can be drawn to a real bitmap. The shown
 * screen is chosen in steps: first the start activity's window, then an open dialog's window, then
 * the activity the start launched, built from its own intent. Whatever is chosen last is walked
 * for its texts and then drawn.
 */
package com.lorvotix.billsfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Starts the app as a user does, from the launcher activity, under Robolectric (README). Prints
 * the texts the screen shows and saves a screenshot in target/screen.png. Given -Dcurrency=CODE it
 * picks that code in the first run's currency list and shows the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.freshDatabase();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		View screen = start.getWindow().getDecorView();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String code = System.getProperty("currency");
		// Only a dialog that is still showing replaces the start window as the screen.
		if (dialog != null && dialog.isShowing()) {
			screen = dialog.getWindow().getDecorView();
			if (code != null && !code.isEmpty()) {
				String[] codes = start.getResources().getStringArray(R.array.listValues);
				// The code's position in the listValues array is taken as the list row to click.
				shadowOf(dialog).clickOnItem(Arrays.asList(codes).indexOf(code));
			}
		}
		Intent next = shadowOf(start).getNextStartedActivity();
		// A DonnsAlarm start is not built as the shown screen.
		if (next != null && next.getComponent().getClassName().equals(DonnsAlarm.class.getName())) {
			next = null;
		}
		if (next != null) {
			Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			// Posted work runs before the texts are read and the view is drawn.
			ShadowLooper.idleMainLooper();
			screen = shown.getWindow().getDecorView();
			System.out.println("Screen: " + shown.getClass().getSimpleName() + " \"" + shown.getTitle() + "\"");
		}
		printTexts(screen);
		// Each side is at least 1 pixel, because createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, whose target folder must exist
		// for the stream to open.
		File out = new File("target/screen.png");
		FileOutputStream os = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	/**
	 * Prints non-empty texts depth first; a view that is not VISIBLE is skipped along with its
	 * whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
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
