/*
 * Checks the user tab's QQ sign-in and its data sync entry. The test installs a package named
 * com.tencent.mobileqq in the shadow package manager so the QQ entry is offered. Sign-in goes
 * through the server, so the test polls the DataUserInfo login flag.
 */
package com.cm.coinsmanage34.fragment;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.cm.coinsmanage34.AppTestBase;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.activity.ActivityDataSynchronization;
import com.cm.coinsmanage34.activity.ActivityLogin;
import com.cm.coinsmanage34.activity.ActivityMain;
import com.cm.coinsmanage34.data.DataUserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user tab logged out and in, its entries, and QQ sign-in through the server's open login. */
public class FragmentUserTest extends AppTestBase {

	@Test
	public void QqSignInThroughTheServerShowsTheUser() throws Exception {
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		ActivityMain main = LaunchMain();
		View tab = Tab(main, 3);
		// The Weibo entry stays hidden, and before sign-in the logged-out layout shows.
		assertEquals(View.GONE, tab.findViewById(R.id.user_login_wb_ll).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.user_unlogin_ll).getVisibility());

		Click(tab.findViewById(R.id.user_login_qq_ll));
		WaitFor(() -> DataUserInfo.GetInstance().isLogin());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.user_login_rl).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.user_unlogin_ll).getVisibility());
		String name = DataUserInfo.GetInstance().getName();
		assertTrue(name.length() > 0);
		assertEquals(name, ((TextView) tab.findViewById(R.id.user_head_name_tv)).getText().toString());
		// Once logged in, the data sync entry opens the sync screen.
		Click(tab.findViewById(R.id.user_entry_data_synchronization_vm));
		Follow(main, ActivityDataSynchronization.class);

		// the same QQ account signs in to the same user again
		int userId = DataUserInfo.GetInstance().getUserId();
		// After logout the tab is reselected and QQ clicked again, and the same user id comes
		// back.
		DataUserInfo.GetInstance().Logout();
		Tab(main, 3);
		Click(tab.findViewById(R.id.user_login_qq_ll));
		WaitFor(() -> DataUserInfo.GetInstance().isLogin());
		assertEquals(userId, DataUserInfo.GetInstance().getUserId());
	}

	@Test
	public void DataSyncAsksForLoginFirst() {
		ActivityMain main = LaunchMain();
		View tab = Tab(main, 3);
		// Without the QQ package the QQ entry is gone, and data sync sends a logged-out user to
		// the login screen.
		assertEquals(View.GONE, tab.findViewById(R.id.user_login_qq_ll).getVisibility());
		Click(tab.findViewById(R.id.user_entry_data_synchronization_vm));
		Follow(main, ActivityLogin.class);
	}
}
