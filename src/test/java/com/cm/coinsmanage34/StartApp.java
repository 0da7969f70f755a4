package com.cm.coinsmanage34;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import coinsserver.CoinsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does (README's start command; not a test, surefire's default
 * run skips it): mvn -q test -Dtest=StartApp [-Dpress=id,id,...]
 * It starts the server's stand-in (stubs/server) on a free local port and points the app at it,
 * creates the Application and ActivityStart, starts each activity the app asks for, and after each
 * step prints the texts on the screen and saves a PNG of it under target/. Each id in -Dpress is a
 * user's touch: a click on that view, or a swipe to the next page where it is a ViewPager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private int step;

	@Test
	public void Start() throws Exception {
		CoinsServer server = CoinsServer.Start(0);
		System.setProperty("coinsmanage.api_url", "http://127.0.0.1:" + server.GetPort() + "/");
		try {
			Activity activity = Settle(Robolectric.buildActivity(ActivityStart.class).setup().get());
			Show(activity);
			for (String name : System.getProperty("press", "").split(",")) {
				if (name.trim().isEmpty()) {
					continue;
				}
				View v = activity.findViewById(activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName()));
				if (v instanceof ViewPager) {
					ViewPager vp = (ViewPager) v;
					vp.setCurrentItem(vp.getCurrentItem() + 1);
				} else {
					v.performClick();
				}
				activity = Settle(activity);
				Show(activity);
			}
		} finally {
			server.Stop();
		}
	}

	/** Lets the main looper run for a while and starts the activity the app asked for, as the host does. */
	private Activity Settle(Activity activity) throws ClassNotFoundException {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			Class<? extends Activity> cls = activity.getClassLoader().loadClass(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
		return activity;
	}

	private void Show(Activity activity) throws Exception {
		step++;
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen " + step + ": " + activity.getClass().getSimpleName());
		PrintTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "screen-" + step + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   saved " + file.getPath());
	}

	private void PrintTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				PrintTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
