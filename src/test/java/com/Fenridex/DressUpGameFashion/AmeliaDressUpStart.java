package com.Fenridex.DressUpGameFashion;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * The start: does the host's part, as a launcher would, and starts the activity on an 800x480
 * landscape screen. It draws the window into target/screen.png and prints the views it holds.
 * Run with: mvn test -Dtest=AmeliaDressUpStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmeliaDressUpStart {
	@Test
	public void start() throws Exception {
		// visible() attaches and lays out the window; without it the decor view is 0x0 and
		// createBitmap throws.
		AmeliaDressUp activity = Robolectric.buildActivity(AmeliaDressUp.class).create().start().resume().visible().get();
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory, which is the project root under Maven; if
		// target is missing the stream fails.
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ViewGroup layout = activity.findViewById(android.R.id.content);
		print(layout, "");
	}

	private void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			// Depth first, adding two spaces of indent for each level.
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) print(((ViewGroup)view).getChildAt(i), indent + "  ");
		}
	}
}
