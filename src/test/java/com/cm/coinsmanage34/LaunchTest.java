/*
 * Robolectric tests of the first-run guide, the delayed start on later launches, tab switching by
 * icon and by swipe, and quitting with back. Each test starts from the fresh install set up by the
 * base class.
 */
package com.cm.coinsmanage34;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.cm.coinsmanage34.activity.ActivityMain;
import com.cm.coinsmanage34.data.DataPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch with its welcome guide, and the main screen's tabs and quitting. */
public class LaunchTest extends AppTestBase {

	@Test
	public void FirstRunGuideButtonOnLastPageOpensMain() {
		ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		ViewPager guide = start.findViewById(R.id.start_welcome_vp);
		View button = start.findViewById(R.id.start_welcome_button_iv);
		assertEquals(View.VISIBLE, guide.getVisibility());
		int last = guide.getAdapter().getCount() - 1;
		// The guide has four pages, at indices 0 to 3.
		assertEquals(3, last);
		assertTrue(button.getVisibility() != View.VISIBLE);
		guide.setCurrentItem(last);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Leaving the last page hides the button again, as GONE rather than merely invisible.
		guide.setCurrentItem(last - 1);
		assertEquals(View.GONE, button.getVisibility());
		// Two seconds of looper time pass without a press and no screen is started, unlike the
		// one-second delay on later launches.
		Idle(2000);
		assertNull("the guide waits for its button", shadowOf(start).getNextStartedActivity());

		guide.setCurrentItem(last);
		Click(button);
		// The button stores sp_welcome, so later launches skip the guide.
		assertTrue(DataPreference.get("sp_welcome", false));
		assertTrue(start.isFinishing());
		ActivityMain main = Follow(start, ActivityMain.class);
		ViewPager pager = main.findViewById(R.id.main_view_pager_vp);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void LaterLaunchOpensMainAfterOneSecond() {
		DataPreference.Put("sp_welcome", true);
		ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		assertEquals(View.GONE, start.findViewById(R.id.start_welcome_vp).getVisibility());
		// 900 ms falls before the delay ends and 1100 ms falls after it, bracketing the one-second
		// timer.
		Idle(900);
		assertNull(shadowOf(start).getNextStartedActivity());
		Idle(200);
		Follow(start, ActivityMain.class);
		assertTrue(start.isFinishing());
	}

	@Test
	public void TabsByIconAndSwipeMarkTheIcon() {
		ActivityMain main = LaunchMain();
		ViewPager pager = main.findViewById(R.id.main_view_pager_vp);
		int[] icons = {R.id.bottom_record_iv, R.id.bottom_week_iv, R.id.bottom_statistics_iv, R.id.bottom_user_iv};
		AssertSelected(main, icons, 0);
		Click(main, R.id.bottom_user_iv);
		assertEquals(3, pager.getCurrentItem());
		AssertSelected(main, icons, 3);
		// A swipe, set directly on the pager, must also move the icon selection.
		pager.setCurrentItem(1);
		AssertSelected(main, icons, 1);
		Click(main, R.id.bottom_statistics_iv);
		assertEquals(2, pager.getCurrentItem());
		AssertSelected(main, icons, 2);
	}

	/**
	 * Only the icon at index may be selected; every other icon must be unselected.
	 */
	private void AssertSelected(ActivityMain main, int[] icons, int index) {
		for (int i = 0; i < icons.length; i++) {
			assertEquals("icon " + i, i == index, main.findViewById(icons[i]).isSelected());
		}
	}

	@Test
	public void BackTwiceWithinTwoSecondsQuits() {
		ActivityMain main = LaunchMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.main_quittip), Toast());
		assertFalse(main.isFinishing());
		// At 2.1 s the first press has expired, so this press starts a new window instead of
		// quitting.
		Idle(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse("the tip wears off after 2 s", main.isFinishing());
		// One second after the second press is still within its two-second window, so the third
		// press quits.
		Idle(1000);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
