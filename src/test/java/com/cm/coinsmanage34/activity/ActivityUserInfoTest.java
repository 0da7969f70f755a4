/*
 * Covers the user info screen for a registered account: choosing an album picture through a faked
 * activity result, saving nickname and avatar to the server, viewing the portrait full size, and
 * logging out from settings. Album results go through Robolectric's shadow, which reuses the pick
 * intent the screen started so that the result comes back to that request. Native graphics mode
 * gives real bitmap pixels, so a picture drawn red can still be checked as red after PNG encoding,
 * upload and loading.
 */
package com.cm.coinsmanage34.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.coinsmanage34.AppTestBase;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.data.DataUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nickname and avatar saved on the server, the portrait view, logging out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityUserInfoTest extends AppTestBase {

	@Test
	public void NicknameAndAlbumAvatarAreSavedAndShown() throws Exception {
		Register("13900000011", "secret1");
		ActivityMain main = LaunchMain();
		Click(Tab(main, 3).findViewById(R.id.user_head_avatar_vm));
		ActivityUserInfo info = Follow(main, ActivityUserInfo.class);
		((EditText) info.findViewById(R.id.user_info_nickname_et)).setText("小金");

		Click(info, R.id.user_info_set_avatar_rl);
		// The chooser's second button is the album, and it starts a pick activity for a result.
		Click(LatestDialog().findViewById(R.id.choose_second_button_tv));
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// A 400 by 300 solid red PNG file is written and its file URI returned as the picked
		// picture.
		Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		File file = new File(info.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		// Saving uploads the avatar and the screen closes once the server answers; the stored
		// portrait is then a server URL with non-empty content, and the tab shows the new
		// nickname.
		Click(info, R.id.user_info_button_tv);
		WaitFor(() -> info.isFinishing());
		assertEquals("小金", DataUserInfo.GetInstance().getName());
		String portrait = DataUserInfo.GetInstance().getPortrait();
		assertTrue(portrait, portrait.startsWith(BASE_URL));
		assertTrue(Get(portrait).length() > 0);
		View tab = Tab(main, 3);
		assertEquals("小金", ((TextView) tab.findViewById(R.id.user_head_name_tv)).getText().toString());

		// the portrait view shows the uploaded portrait
		Click(tab.findViewById(R.id.user_head_avatar_vm));
		ActivityUserInfo again = Follow(main, ActivityUserInfo.class);
		Click(again, R.id.user_info_avatar_vm);
		ActivityBDImage view = Follow(again, ActivityBDImage.class);
		ImageView image = view.findViewById(R.id.bd_image_iv);
		// The portrait loads asynchronously, so the test polls until the image is a bitmap whose
		// centre pixel is red.
		WaitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& Red(((BitmapDrawable) image.getDrawable()).getBitmap()));
	}

	@Test
	public void CancelledOrEmptyPictureResultKeepsTheAvatar() throws Exception {
		ActivityUserInfo info = Robolectric.buildActivity(ActivityUserInfo.class).setup().get();
		Click(info, R.id.user_info_set_avatar_rl);
		Click(LatestDialog().findViewById(R.id.choose_second_button_tv));
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		// A cancelled result and an OK result without data both leave avatarFile unset, and the
		// last toast is the failure message.
		shadowOf(info).receiveResult(album, Activity.RESULT_CANCELED, new Intent());
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent());
		assertEquals("获取图片失败，请重试", Toast());
		assertNull(Field(info, "avatarFile"));
	}

	/**
	 * True when the centre pixel is strongly red: red above 200, green and blue below 50, which
	 * leaves room for small changes from scaling or compression.
	 */
	private static boolean Red(Bitmap b) {
		int pixel = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50;
	}

	@Test
	public void LogoutFromSettingsShowsLoggedOutUserTab() throws Exception {
		Register("13900000012", "secret1");
		ActivityMain main = LaunchMain();
		Click(Tab(main, 3).findViewById(R.id.user_entry_setting_vm));
		ActivitySetting setting = Follow(main, ActivitySetting.class);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_user_info_rl).getVisibility());
		// The user info row shows for a logged-in account; logout closes settings and clears the
		// login, and the user tab falls back to its logged-out layout.
		Click(setting, R.id.setting_button_tv);
		assertEquals("已退出登录", Toast());
		assertTrue(setting.isFinishing());
		assertFalse(DataUserInfo.GetInstance().isLogin());
		assertEquals(View.VISIBLE, Tab(main, 3).findViewById(R.id.user_unlogin_ll).getVisibility());
	}
}
