package com.cm.coinsmanage34;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.cm.coinsmanage34.activity.ActivityMain;
import com.cm.coinsmanage34.activity.ActivityRegister;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.dao.DaoRecord;
import com.cm.coinsmanage34.data.DataPreference;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.db.DBHandler;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.tools.Time;
import com.cm.coinsmanage34.widget.DrumPicker.DateDrumPicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import coinsserver.CoinsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: each test gets a fresh install (the app's singletons are reset), starts
 * from the launcher and moves between screens as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The server's stand-in (stubs/server), one for the whole run; a setting points the app at it. */
	protected static CoinsServer SERVER;
	protected static String BASE_URL;

	@BeforeClass
	public static void StartServer() throws Exception {
		if (SERVER == null) {
			SERVER = CoinsServer.Start(0);
			BASE_URL = "http://127.0.0.1:" + SERVER.GetPort() + "/";
			System.setProperty("coinsmanage.api_url", BASE_URL);
		}
	}

	@Before
	public void FreshInstall() throws Exception {
		DBHandler.dbHandler = null;
		BaseFragmentActivity.mSelf = null;
		Field userInfo = DataUserInfo.class.getDeclaredField("userInfo");
		userInfo.setAccessible(true);
		userInfo.set(null, null);
	}

	@After
	public void Uninstall() {
		ImageLoader.getInstance().destroy();
	}

	/** A later launch: the guide was seen, so the start screen opens the main screen after 1 s. */
	protected ActivityMain LaunchMain() {
		DataPreference.Put("sp_welcome", true);
		Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		Idle(1000);
		return Follow(start, ActivityMain.class);
	}

	/** Starts the activity that 'from' asked for, as the host does, and checks its class. */
	protected <T extends Activity> T Follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Opens a tab by its bottom icon and gives its fragment's view. */
	protected View Tab(ActivityMain main, int index) {
		int[] icons = {R.id.bottom_record_iv, R.id.bottom_week_iv, R.id.bottom_statistics_iv, R.id.bottom_user_iv};
		Click(main, icons[index]);
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_view_pager_vp + ":" + index);
		return f.getView();
	}

	/** Picks a date in the tab's date selector, as the user turns its wheels, and presses OK. */
	protected void PickDate(View tab, int year, int month, int day) {
		Click(tab.findViewById(R.id.title_name_tv));
		Dialog selector = LatestDialog();
		DateDrumPicker picker = selector.findViewById(R.id.date_selector_vm);
		picker.setYear(year);
		picker.setMonth(month);
		picker.setDay(day);
		Click(selector.findViewById(R.id.date_selector_ok_iv));
	}

	/** A record of the day, stored as the app stores them. */
	protected static ModelRecord Record(int[] date, int bh, int bm, int eh, int em, int type, String detail) {
		Calendar c = Calendar.getInstance();
		c.set(date[0], date[1] - 1, date[2]);
		ModelRecord m = new ModelRecord();
		m.setUpdateType(1);
		m.setYear(date[0]);
		m.setMonth(date[1]);
		m.setDay(date[2]);
		m.setWeekOfYear(Time.GetWeekOfYear(c));
		m.setBeginHour(bh);
		m.setBeginMinute(bm);
		m.setEndHour(eh);
		m.setEndMinute(em);
		m.setType(type);
		m.setDetail(detail);
		m.setForWhat("to_edit_record_for_record");
		DaoRecord.getInstance().InsertItem(m);
		return m;
	}

	protected static List<ModelRecord> Day(int[] date) {
		ModelRecord m = new ModelRecord();
		m.setYear(date[0]);
		m.setMonth(date[1]);
		m.setDay(date[2]);
		m.setForWhat("to_edit_record_for_record");
		List<ModelRecord> list = DaoRecord.getInstance().QueryByDate(m);
		Collections.sort(list, (a, b) -> Float.compare(a.getBeginValue(), b.getBeginValue()));
		return list;
	}

	protected static String Span(ModelRecord m) {
		return Time.SerializedTime(m.getBeginHour()) + ":" + Time.SerializedTime(m.getBeginMinute()) + "~"
				+ Time.SerializedTime(m.getEndHour()) + ":" + Time.SerializedTime(m.getEndMinute());
	}

	/** Makes an account through the register screen and leaves it logged in. */
	protected void Register(String mobile, String password) throws Exception {
		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		((EditText) register.findViewById(R.id.register_mobile_et)).setText(mobile);
		Click(register, R.id.register_get_verification_code_tv);
		WaitFor(() -> !"".equals(Field(register, "verifyId")));
		((EditText) register.findViewById(R.id.register_password_et)).setText(password);
		((EditText) register.findViewById(R.id.register_verification_code_et)).setText(SERVER.GetLastSmsCode(mobile));
		Click(register, R.id.register_button_tv);
		WaitFor(() -> register.isFinishing());
	}

	/** A private field of a screen, read where the screen shows it nowhere. */
	protected static Object Field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** What the server answers to a plain GET of that URL. */
	protected static String Get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	protected void Idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds (server replies arrive on it), for up to 10 s. */
	protected void WaitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	protected String Toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected Dialog LatestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	protected void Click(Activity activity, int id) {
		Click(activity.findViewById(id));
	}

	protected void Click(View v) {
		assertNotNull(v);
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}
}
