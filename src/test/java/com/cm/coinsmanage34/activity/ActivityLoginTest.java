/*
 * Runs login, registration and password retrieval against the test server. Server replies arrive
 * asynchronously, so steps that depend on one poll with WaitFor, while input checks are asserted
 * at once. Registration and retrieval both request an SMS code, wait until the screen has set its
 * verifyId, and then read the code the server sent through SERVER. Login state is read from the
 * DataUserInfo singleton, and the user tab shows it once reselected.
 */
package com.cm.coinsmanage34.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.coinsmanage34.AppTestBase;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.tools.Judge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Against the server: login, register with the SMS code, retrieve the password. */
public class ActivityLoginTest extends AppTestBase {

	@Test
	public void LoginFromUserTabIsStoredAndShown() throws Exception {
		// An account is registered and then logged out, so the login below has a known phone
		// number and password.
		Register("13900000001", "secret1");
		DataUserInfo.GetInstance().Logout();
		ActivityMain main = LaunchMain();
		View tab = Tab(main, 3);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.user_unlogin_ll).getVisibility());
		Click(tab.findViewById(R.id.user_login_normal_ll));
		ActivityLogin login = Follow(main, ActivityLogin.class);

		// An empty account and then an empty password are each refused with their own toast,
		// asserted at once.
		Click(login, R.id.login_button_tv);
		assertEquals("请输入账号", Toast());
		((EditText) login.findViewById(R.id.login_user_name_et)).setText("13900000001");
		Click(login, R.id.login_button_tv);
		assertEquals("请输入密码", Toast());
		((EditText) login.findViewById(R.id.login_user_password_et)).setText("wrong!!");
		// A wrong password shows a toast only after the server answers, so the test waits for the
		// toast count to rise, then checks the screen stayed open and no one is logged in.
		int toasts = ShadowToast.shownToastCount();
		Click(login, R.id.login_button_tv);
		WaitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertFalse(login.isFinishing());
		assertFalse(DataUserInfo.GetInstance().isLogin());

		((EditText) login.findViewById(R.id.login_user_password_et)).setText("secret1");
		Click(login, R.id.login_button_tv);
		WaitFor(() -> login.isFinishing());
		assertTrue(DataUserInfo.GetInstance().isLogin());
		// Reselecting the tab shows the logged-in header with the stored user name.
		tab = Tab(main, 3);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.user_login_rl).getVisibility());
		assertEquals(DataUserInfo.GetInstance().getName(), ((TextView) tab.findViewById(R.id.user_head_name_tv)).getText().toString());
	}

	@Test
	public void RegisterWithTheSmsCodeOpensUserInfo() throws Exception {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		Click(login, R.id.title_right_registered_tv);
		ActivityRegister register = Follow(login, ActivityRegister.class);
		((EditText) register.findViewById(R.id.register_mobile_et)).setText("13900000002");
		Click(register, R.id.register_get_verification_code_tv);
		// Waits until the screen holds a verifyId from the server's answer before typing the code
		// the server last sent to this number.
		WaitFor(() -> Judge.IsEffectiveCollection((String) Field(register, "verifyId")));
		((EditText) register.findViewById(R.id.register_password_et)).setText("12345");
		((EditText) register.findViewById(R.id.register_verification_code_et)).setText(SERVER.GetLastSmsCode("13900000002"));
		Click(register, R.id.register_button_tv);
		// A five-character password is refused by the six-character minimum, even with the right
		// code already typed.
		assertEquals("密码最少6位", Toast());

		((EditText) register.findViewById(R.id.register_password_et)).setText("123456");
		Click(register, R.id.register_button_tv);
		WaitFor(() -> register.isFinishing());
		// A successful registration logs the new user in and opens the user info screen next.
		assertEquals("注册成功", Toast());
		assertTrue(DataUserInfo.GetInstance().isLogin());
		Follow(register, ActivityUserInfo.class);
	}

	@Test
	public void RetrievedPasswordLogsIn() throws Exception {
		Register("13900000003", "oldpass");
		DataUserInfo.GetInstance().Logout();
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// The login screen stays open under the retrieval screen and is used again after it
		// finishes, to log in with the new password.
		Click(login, R.id.login_forget_password_tv);
		ActivityRetrievePassword retrieve = Follow(login, ActivityRetrievePassword.class);
		((EditText) retrieve.findViewById(R.id.retrieve_password_mobile_et)).setText("13900000003");
		Click(retrieve, R.id.retrieve_password_get_verification_code_tv);
		WaitFor(() -> Judge.IsEffectiveCollection((String) Field(retrieve, "verifyId")));
		((EditText) retrieve.findViewById(R.id.retrieve_password_password_et)).setText("newpass");
		((EditText) retrieve.findViewById(R.id.retrieve_password_verification_code_et)).setText(SERVER.GetLastSmsCode("13900000003"));
		Click(retrieve, R.id.retrieve_password_button_tv);
		WaitFor(() -> retrieve.isFinishing());

		((EditText) login.findViewById(R.id.login_user_name_et)).setText("13900000003");
		((EditText) login.findViewById(R.id.login_user_password_et)).setText("newpass");
		Click(login, R.id.login_button_tv);
		WaitFor(() -> login.isFinishing());
		assertTrue(DataUserInfo.GetInstance().isLogin());
	}
}
