// Stand-in for the game engine's Android view: the engine and its native game are not rebuilt.
// It shows one solid colour where the game would draw, and its quit ends the activity that holds it.
package zengl.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ZenGL extends View {
	public ZenGL(Context context, String appName, String appSourceDir) {
		super(context);
		setBackgroundColor(Color.rgb(232, 130, 170));
	}

	public void onPause() { }

	public void onResume() { }

	public void onBackPressed() {
		if (getContext() instanceof Activity) ((Activity)getContext()).finish();
	}
}
