/*
 * Static helpers and lookup tables shared across the app. They read a channel tag from the
 * installed package archive, give device and install identifiers and cache directories, copy
 * streams, measure and format file sizes, and check whether a package is installed. Several
 * helpers take their Context from ApplicationCoinsManage.GetInstance() rather than a parameter, so
 * they depend on that instance being available. The record and target tables are parallel arrays
 * indexed by the matching type constants, with slot 0 left empty so a constant can index directly.
 * No instance state is kept; the generated install ID is stored through DataPreference.
 */
package com.cm.coinsmanage34.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.data.DataPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SystemTools {
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_WX = "com.tencent.mm";
    public static final String PACKAGE_WB_1 = "com.sina.weibo";
    public static final String PACKAGE_WB_2 = "com.sina.weibog3";

    public static final String THIRD_PARTY_QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String THIRD_PARTY_QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String THIRD_PARTY_WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String THIRD_PARTY_WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * 从安装包中读取渠道号(channel34_xxx);
     *
     * @param context
     * @return
     */
    public static String GetChannel(Context context) {
        // The channel tag is carried as the name of an entry inside the installed archive at
        // sourceDir, so the archive is opened as a zip and scanned in entry order; the first name
        // containing channel34_ wins.
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (-1 != entryName.indexOf("channel34_")) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Closing happens in finally so the archive handle is released whether or not the scan
            // threw; zipFile is still null when the ZipFile constructor itself failed.
            if (Judge.IsEffectiveCollection(zipFile)) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Everything after the first underscore of the full entry name is returned. Example:
        // META-INF/channel34_abc splits into META-INF/channel34 (18 chars) and abc, and
        // substring(19) gives abc; an entry ending channel34_a_b gives a_b. When nothing matched,
        // ret is empty, split yields a single element, and the result is an empty string.
        String[] split = ret.split("_");
        return Judge.IsEffectiveCollection(split) && 2 <= split.length ? ret.substring(split[0].length() + 1) : "";
    }

    /**
     * 设备串号;
     *
     * @return
     */
    public static String GetImeiCode() {
        // Uses the application-wide context, not a caller's; getDeviceId needs the phone-state
        // permission and returns null when no device identifier is available.
        Context context = ApplicationCoinsManage.GetInstance();
        TelephonyManager phoneManage = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = phoneManage.getDeviceId();
        return deviceID;
    }

    /**
     * Preference key for the identifier from GetAppID; a different key would make existing
     * installs miss their stored value and generate a new one.
     */
    private static final String SP_APP_ID = "sp_app_id";

    /**
     * get app uuid;
     *
     * @return
     */
    public static String GetAppID() {
        // The identifier is generated lazily: when the stored value fails the Judge check, a
        // random UUID string is created and written under the same key, so later calls read that
        // value instead of making a new one.
        String appID = DataPreference.get(SP_APP_ID, "");
        if (!Judge.IsEffectiveCollection(appID)) {
            UUID uuid = UUID.randomUUID();
            appID = String.valueOf(uuid);
            DataPreference.Put(SP_APP_ID, appID);
        }
        return appID;
    }

    /**
     * 获取LayoutInflater;
     *
     * @return
     */
    public static LayoutInflater GetLayoutInflater() {
        // Returns null when the application context fails the Judge check, so callers must handle
        // a null inflater.
        Context context = ApplicationCoinsManage.GetInstance();
        LayoutInflater inflater = null;
        if (Judge.IsEffectiveCollection(context)) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    /**
     * 获取缓存目录;
     *
     * @param context
     * @param uniqueName 文件夹名称;
     * @return
     */
    public static File GetDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Picks the package cache folder on external storage when it is mounted, otherwise the
        // internal cache directory; the folder is only named here, not created. File drops the
        // trailing slash of the cache path, so joining with File.separator gives one separator.
        // Example: package com.cm.coinsmanage34 and uniqueName img give <external
        // root>/Android/data/com.cm.coinsmanage34/cache/img.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = getExternalCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 获取外部存储缓存目录;
     *
     * @param context
     * @return
     */
    private static File getExternalCacheDir(Context context) {
        // Builds the path from the external storage root plus the package name instead of asking
        // the Context for an external cache directory.
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * 获取读流;
     *
     * @param inStream
     * @return byte[]
     * @throws Exception
     */
    public static byte[] GetReadStream(InputStream inStream)
            throws Exception {
        // Copies the stream into memory in 1024-byte chunks until read returns -1, so the whole
        // content must fit in memory; both streams are closed afterwards, so the caller's stream
        // cannot be read again.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;

    }

    /**
     * 获取指定文件夹的大小;
     *
     * @param f 文件或目录
     * @return
     * @throws Exception
     */
    public static long GetFileSize(File f) throws Exception {
        // Sums file lengths recursively through subdirectories, skipping any file whose name
        // starts with journal, while a directory with that prefix is still entered. Example: a
        // folder holding a.png of 100 bytes, journal of 20 bytes and sub/b.png of 50 bytes totals
        // 150.
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + GetFileSize(flist[i]);
            } else {
                if (!flist[i].getName().startsWith("journal")) {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 格式化文件大小;
     *
     * @param size
     * @return
     */
    public static String FormatFileSize(long size) {
        String fileSizeString = "";
        // Each branch divides as float and appends 000 so at least two digits follow the point,
        // then cuts two places past the point, truncating rather than rounding. Example: 1536
        // gives 1.5, then 1.5000, then 1.50KB; 1048575 gives 1023.999 and so 1023.99KB.
        if (size >= 1024 * 1024 * 1024) {
            int index = String.valueOf(size / (1024.0f * 1024 * 1024)).indexOf(".");
            fileSizeString = String.valueOf(size / (1024.0f * 1024 * 1024)) + "000";
            fileSizeString = fileSizeString.substring(0, index + 3) + "GB";
        } else if (size >= 1024 * 1024) {
            int index = String.valueOf(size / (1024.0f * 1024)).indexOf(".");
            fileSizeString = String.valueOf(size / (1024.0f * 1024)) + "000";
            fileSizeString = fileSizeString.substring(0, index + 3) + "MB";
        } else if (size >= 1024) {
            int index = String.valueOf(size / 1024.0f).indexOf(".");
            fileSizeString = String.valueOf(size / 1024.0f) + "000";
            fileSizeString = fileSizeString.substring(0, index + 3) + "KB";
        } else if (size < 1024) {
            fileSizeString = Long.toString(size) + "B";
        }
        return fileSizeString;
    }

    /**
     * Record type codes 1 to 5 are used directly as indexes into RECORD_TYPE, RECORD_TYPE_ICON and
     * RECORD_TYPE_COLOR, whose slot 0 is an empty placeholder.
     */
    public static final int RECORD_TYPE_HAPPY = 1;
    public static final int RECORD_TYPE_REST = 2;
    public static final int RECORD_TYPE_WORK = 3;
    public static final int RECORD_TYPE_HAVETOWORK = 4;
    public static final int RECORD_TYPE_DELAY = 5;

    /**
     * Choice labels for changing the avatar: take a photo, pick from the album, cancel.
     */
    public static final String[] CHANGE_AVATAR_CHOOSE_WORDS = {
            "拍照", "从相册选取", "取消"};
    public static final int[] WELCOME_RES = {
            R.drawable.welcome_0, R.drawable.welcome_1,
            R.drawable.welcome_2, R.drawable.welcome_3};
    /**
     * Labels for the RECORD_TYPE_* codes: enjoyable fun, rest, efficient work, forced work,
     * ineffective delay; a new type must go into the same position of all three parallel arrays.
     */
    public static final String[] RECORD_TYPE = {
            "",
            "尽兴娱乐",
            "休息放松", "高效工作", "强迫工作",
            "无效拖延"};

    public static final int[] RECORD_TYPE_ICON = {
            0,
            R.drawable.record_type_happy,
            R.drawable.record_type_rest,
            R.drawable.record_type_work,
            R.drawable.record_type_havetowork,
            R.drawable.record_type_delay};

    /**
     * Color resource ids read by GetRecordColor, indexed like RECORD_TYPE.
     */
    public static final int[] RECORD_TYPE_COLOR = {
            0,
            R.color.blue3, R.color.green2, R.color.yellow5,
            R.color.yellow6, R.color.red3};


    /**
     * Target state codes 1 to 3 index TARGET_TYPE and TARGET_TYPE_ICON, again with an empty slot
     * 0.
     */
    public static final int TARGET_TYPE_PRESET = 1;
    public static final int TARGET_TYPE_COMPLETE = 2;
    public static final int TARGET_TYPE_NOT_FINISH = 3;

    public static final String[] TARGET_TYPE = {"",
            "预设", "已完成", "未完成",
    };
    public static final int[] TARGET_TYPE_ICON = {0,
            R.drawable.target_model_icon_waitting,
            R.drawable.target_model_icon_complete,
            R.drawable.target_model_icon_not_finish
    };

    /**
     * Icon and type drawables come in pairs, two per state, so state k starts at index 2k; the
     * state order here is complete, not finished, planned, in progress, overdue, which differs
     * from the TARGET_TYPE_* numbering and has two more states.
     */
    public static final int[] TARGET_TYPE_RES = {
            // 完成;
            R.drawable.target_model_icon_complete,
            R.drawable.target_model_type_complete,
            // 未完成;
            R.drawable.target_model_icon_not_finish,
            R.drawable.target_model_type_not_finish,
            // 计划;
            R.drawable.target_model_icon_waitting,
            R.drawable.target_model_type_waitting,
            // 进行中;
            R.drawable.target_model_icon_doing,
            R.drawable.target_model_type_doing,
            // 已逾期;
            R.drawable.target_model_icon_overdue,
            R.drawable.target_model_type_overdue};

    /**
     * 根据颜色索引获取记录颜色;
     *
     * @param index
     * @return
     */
    public static int GetRecordColor(int index) {
        // The color resource is read as text through getString and parsed by Color.parseColor into
        // an int; index is meant to be one of the RECORD_TYPE_* codes 1 to 5.
        ApplicationCoinsManage mParent = ApplicationCoinsManage.GetInstance();
        return Color.parseColor(mParent.getString(SystemTools.RECORD_TYPE_COLOR[index]));
    }

    /**
     * Weekly summary headings (books read, meaningful things, films watched, silly things done),
     * each padded with ideographic spaces; SUMMARY_TYPE_ICON has a fifth, custom icon with no
     * heading here.
     */
    public static final String[] SUMMARY_TYPE = {
            "本周读过的书 \u3000\u3000 ",
            "本周有意义的事情 \u3000\u3000 ",
            "本周看过的电影 \u3000\u3000 ",
            "本周做过的傻事 \u3000\u3000 "};
    public static final int[] SUMMARY_TYPE_ICON = {
            R.drawable.week_summary_icon_read,
            R.drawable.week_summary_icon_special,
            R.drawable.week_summary_icon_movie,
            R.drawable.week_summary_icon_stupid,
            R.drawable.week_summary_icon_custom};

    /**
     * 检查apk文件是否存在;
     *
     * @return
     */
    public static boolean CheckApkExist(Context context, String packageName) {
        // A name that fails the Judge check or is empty returns false before the package manager
        // is asked.
        if (!Judge.IsEffectiveCollection(packageName) || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept;
            // NameNotFoundException is the not-installed result.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Login channel codes 0 to 2, with no placeholder slot, unlike the record and target codes.
     */
    public static final int THIRD_PARTY_LOGIN_WX = 0;
    public static final int THIRD_PARTY_LOGIN_QQ = 1;
    public static final int THIRD_PARTY_LOGIN_WB = 2;

    /**
     * Period codes 0 to 3 index DATE_TYPE directly: day, week, month, year.
     */
    public static final int DATE_TYPE_DAY = 0;
    public static final int DATE_TYPE_WEEK = 1;
    public static final int DATE_TYPE_MONTH = 2;
    public static final int DATE_TYPE_YEAR = 3;
    public static final String[] DATE_TYPE = {
            "日",
            "周", "月", "年"};

    /**
     * 获取尺寸资源对应的dp(乘以2);
     *
     * @return
     */
    public static int GetDpForPx(Context context,int dimenResId) {
        // The pixel size is divided by density, truncated, then doubled by the shift. Example:
        // 24dp at density 3 gives 72px, then 24, then 48.
        final float scale = context.getResources().getDisplayMetrics().density;
        int dimen = (int) context.getResources().getDimension(dimenResId);
        dimen = (int) (dimen / scale) << 1;
        return dimen;
    }
}
