/*
 * Checks the settings screen for a logged-out user: it shows the size of the app's disk cache
 * directory, and clearing the cache deletes the files and resets the shown size.
 */
package com.cm.coinsmanage34.activity;

import android.view.View;
import android.widget.TextView;

import com.cm.coinsmanage34.AppTestBase;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.tools.SystemTools;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Without an account: the image cache's size and clearing it. */
public class ActivitySettingTest extends AppTestBase {

	@Test
	public void ShowsCacheSizeAndClearsTheCache() throws Exception {
		ActivityMain main = LaunchMain();
		File cache = SystemTools.GetDiskCacheDir(main, "34coinsmanage");
		cache.mkdirs();
		File image = new File(cache, "portrait");
		// Writes a 2048-byte file into the cache directory, which the screen reports as 2.00KB.
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[2048]);
		out.close();

		Click(Tab(main, 3).findViewById(R.id.user_entry_setting_vm));
		ActivitySetting setting = Follow(main, ActivitySetting.class);
		TextView size = setting.findViewById(R.id.setting_cache_tv);
		// The size text is filled in after the screen opens, so the test polls for it; with no
		// account the logout button is gone.
		WaitFor(() -> "2.00KB".equals(size.getText().toString()));
		assertEquals(View.GONE, setting.findViewById(R.id.setting_button_tv).getVisibility());

		// Clearing sets the text to 0B at once and deletes the file.
		Click(setting, R.id.setting_clean_cache_rl);
		assertEquals("0B", size.getText().toString());
		assertEquals("已清空缓存", Toast());
		assertFalse(image.exists());
	}
}
