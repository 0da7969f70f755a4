/*
 * Reads a picture from a content Uri, shrinks it so its longer side is at most 200 pixels, and
 * writes it as a JPEG into the app's cache directory. GetBitmap returns null when reading fails or
 * nothing decodes. GetFile returns null when writing fails, and each call overwrites the same file
 * name.
 */
package com.cm.coinsmanage34.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cm.coinsmanage34.ApplicationCoinsManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像图片处理: 读取、缩放、存为文件
 */
public class Image {

	// 头像边长(像素)
	private static final int AVATAR_SIZE = 200;

	/**
	 * 从Uri读取图片并缩放, 失败返回null
	 */
	public static Bitmap GetBitmap(Uri uri, Context context) {
		Bitmap bitmap = null;
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Judge.IsEffectiveCollection(bitmap) ? ScaleBitmap(bitmap) : null;
	}

	/**
	 * 按比例缩放到边长不超过AVATAR_SIZE
	 */
	public static Bitmap ScaleBitmap(Bitmap bitmap) {
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max <= AVATAR_SIZE) {
			return bitmap;
		}
		// For example, an 800x600 image gives scale 0.25 and becomes 200x150; Math.max keeps a
		// very thin side at least 1 pixel wide.
		float scale = (float) AVATAR_SIZE / max;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/**
	 * 存为缓存目录下的jpg文件, 失败返回null
	 */
	public static File GetFile(Bitmap bitmap) {
		File file = new File(ApplicationCoinsManage.GetInstance().getCacheDir(), "avatar.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}
}
