/*
 * Holds process-wide app state in static fields: the application context, the font flag, a cached
 * signature and the ad pacing counters. init must run first, because most other methods read
 * appContext and it stays null until then. Settings live in the "app_config" shared preferences,
 * while ad pacing also reads Preferences and the reward cache. maybeShowInterstitial and
 * showRewardDialog both stop early when isRewardEnabled finds "1" or "10" in the reward cache, and
 * resetAdState clears the interstitial timer and last shown count.
 */
package com.valvito.reader.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.Toast;

import com.daily.reader.R;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.HashSet;

/**
 * @ClassName: AppInfo
 * @Description: app基础信息
 */
public class AppInfo {

	/**
	 * Application context stored by init; getResources and the preference methods dereference it,
	 * and getContext returns null before init.
	 */
	private static Context appContext;
	/**
	 * Starts true; init replaces it from the R.bool.isSimpleFont resource and, when that is false,
	 * from the stored "is_simple_font" setting.
	 */
	private static boolean isSimpleFont = true; // is  font simplified

	// whether it is start app for the first time
	private static boolean isFirstLaunch = true;
	private static PowerManager.WakeLock wakeLock;
	private static String appSignature;
	/**
	 * elapsedRealtime of the first interstitial check since start or resetAdState; 0 means the
	 * timer has not started.
	 */
	private static long firstAdTimeMs;
	/**
	 * Set false when the reward dialog is built and true by either button or by dismissal.
	 */
	private static boolean rewardDialogClosed;
	/**
	 * Count at which the last interstitial was shown, so a repeated count does not show it twice.
	 */
	private static int lastAdCount;
	/**
	 * Reward videos started in this process, compared with the "reward_threshold" preference.
	 */
	private static int rewardUseCount;
	public static HashSet<String> recordedStrings = new HashSet<>();

	/**
	 * to initialize relevant info
	 * */
	public static void init(Context c) {
		// Stores the application context, not the caller's, so the static field does not hold an
		// activity.
		appContext = c.getApplicationContext();
		isSimpleFont = appContext.getResources().getBoolean(R.bool.isSimpleFont);
		// Stored settings are read only when the resource is false, so with the resource true
		// isFirstLaunch keeps its initial true.
		if(!isSimpleFont) {
			SharedPreferences settings = c.getSharedPreferences("app_config",
					Context.MODE_PRIVATE);
			isSimpleFont = settings.getBoolean("is_simple_font", false);
			isFirstLaunch = settings.getBoolean("is_first_launch", true);
			// Clears the flag in memory and in storage together, so after init in this branch
			// isFirstLaunchEnabled reads false.
			if (isFirstLaunch) {
				isFirstLaunch = false;
				settings.edit().putBoolean("is_first_launch", isFirstLaunch).apply();
			}
		}
	}
	/***
	 * get static reference of app context
	 * 
	 * @return context object
	 */
	public static Context getContext() {
		return appContext;
	}

	/**
	 * Computed once and cached: encrypts "packageName:versionCode" with CryptoUtils, for example
	 * "com.x:7" for version 7; a failed package lookup uses version "100".
	 */
	public static String getAppSignature() {
		if (appSignature == null) {
			String packageName = getContext().getPackageName();
			PackageManager packageManager = getContext().getPackageManager();
			String versionCode;
			try {
				versionCode = packageManager.getPackageInfo(packageName, 0).versionCode + "";
			} catch (NameNotFoundException e) {
				versionCode = 100 + "";
				e.printStackTrace();
			}
			appSignature = CryptoUtils.encrypt(
					(packageName + ":" + versionCode).getBytes(),
					"YOUR_KEY".getBytes());			
		}
		return appSignature;
	}

	/**
	 * 获取 app版本号
	 * 
	 * */
	public static int getVersionCode() {
		String packageName = getContext().getPackageName();
		PackageManager packageManager = getContext().getPackageManager();
		// Stays 0 when the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static Resources getResources() {
		return appContext.getResources();
	}

	@SuppressWarnings("deprecation")
	public static void initAds(final Context context) {
		// Starts the Mobile Ads SDK with the app id from resources and plays ads at 0.4 of the app
		// volume.
		MobileAds.initialize(context, context.getString(R.string.mobileadbs_app_id));

		MobileAds.setAppVolume(0.4f);

		// Any exception from the resource lookup or logging is swallowed so initAds still returns
		// normally.
		try {
			LogUtils.error("nnigell " + context.getString(R.string.recommend_banner_id) + "/496784e");
		}catch (Exception e) {}
	}

	/**
	 * @Description: to judge whether it is simple font
	 * @return boolean
	 */
	public static boolean isSimpleFontEnabled() {
		return isSimpleFont;
	}

	/**
	 * @Description: to judge whether it is first time to start app
	 * @return boolean
	 */
	public static boolean isFirstLaunchEnabled() {
		return isFirstLaunch;
	}

	/**
	 * @Description: set simple font
	 * @param simpleFont isSimpleFont
	 */
	public static void setSimpleFont(boolean simpleFont) {
		// Updates memory and persists with apply, which writes asynchronously; saveState writes
		// the same key.
		isSimpleFont = simpleFont;
		appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE)
				.edit().putBoolean("is_simple_font", isSimpleFont).apply();
	}



	/**
	 * Writes what AppInfo holds for the next start (the font choice), as the reader does when it
	 * opens, pauses, stops and closes.
	 */
	public static void saveState() {
		appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE)
				.edit().putBoolean("is_simple_font", isSimpleFont).apply();
	}

	/**
	 * False until setGooglePlayCommented stores true; nothing here clears it again.
	 */
	public static boolean isGooglePlayCommented() {
		SharedPreferences settings = appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		return settings.getBoolean("google_play_commented", false);
	}

	public static void setGooglePlayCommented() {
		appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE)
				.edit().putBoolean("google_play_commented", true).apply();
	}

	/**
	 * Whether the home page comes from the bundled asset instead of the network; off unless the
	 * "use_local_home_page" setting is stored.
	 */
	public static boolean useLocalHomePage() {
		SharedPreferences settings = appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		return settings.getBoolean("use_local_home_page", false);
	}

	/**
	 * Get UA information for the app
	 * */
	public static String getUserAgent() {
		// Android version
		String androidVersion = Build.VERSION.RELEASE;
		// Android model
		String model = Build.MODEL;
		// Phone vendor
		String manufac = Build.MANUFACTURER;
		// Result looks like "(Android <release>; <manufacturer>/<model>)".
		return "(Android " + androidVersion + "; " + manufac
				+ "/" + model + ")";
	}

	/**
	 * Shows the interstitial every few counts; the interval grows with the time since the first call.
	 */
	public static void maybeShowInterstitial(Context context, InterstitialAd interstitialAd, RewardedVideoAd rewardMe, int count) {
		if (!isRewardEnabled(context)) {
			return;
		}
		// The timer starts on the first call, even one whose count is below 4.
		if (firstAdTimeMs == 0) {
			firstAdTimeMs = SystemClock.elapsedRealtime();
		}
		if (count < 4) {
			return;
		}
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			int c = 3;
			try {
				// Base interval comes from "ad_time_init", default 3; any exception leaves it at
				// 3.
				c = Preferences.getInstance().getInt("ad_time_init", 3);
			} catch (Exception e) {
			}
			// Values below 2 or above 30 become 2.
			if (c < 2 || c > 30) {
				c = 2;
			}
			// Interval grows with time since the first call: under 3600000 ms adds 0, up to
			// 6600000 adds 1, up to 9600000 adds 2, up to 14400000 adds 3, beyond adds 4. Example:
			// base 3 with 7000000 ms elapsed gives 5, so counts 5, 10, 15 show an ad.
			long ti = SystemClock.elapsedRealtime() - firstAdTimeMs;
			if (ti < 3600000L) {
				c += 0;
			} else if (ti >= 3600000L && ti< 6600000L) {
				c += 1;
			} else if (ti >=6600000L && ti< 9600000L) {
				c += 2;
			} else if (ti >=9600000L && ti< 14400000L) {
				c += 3;
			} else if (ti >= 14400000L) {
				c += 4;
			} else {
				c += 1;
			}
			// ti > 0 means the call that started the timer shows nothing unless at least a
			// millisecond has passed.
			if (count % c == 0 && lastAdCount != count) {
				if (ti > 0) {
					lastAdCount = count;
					interstitialAd.show();
				}
			}
		}
	}

	/**
	 * Returns true only when the use limit is reached; returns false both when rewards are
	 * disabled and after showing the dialog.
	 */
	public static boolean showRewardDialog(final Context context, final RewardedVideoAd rewardMe) {
		if (!isRewardEnabled(context)) {
			ToastUtils.makeText("您獲得暫時免彈出廣告機會，請稍後再試！",
					Toast.LENGTH_LONG).show();
			return false;
		}
		rewardDialogClosed = false;
		// Limit from "reward_threshold", default 1; once rewardUseCount reaches it a toast shows
		// instead of the dialog.
		int cc = Preferences.getInstance().getInt("reward_threshold", 1);
		if (rewardUseCount >= cc) {
			ToastUtils.makeText("您獲得的暫時免彈出廣告機會，目前只用使用" + cc + "次！",
					Toast.LENGTH_LONG).show();
			return true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.reward_icon)
				.setTitle(context.getString(R.string.reward_dialog_title))
				.setCancelable(true)
				.setMessage(context.getString(R.string.reward_dialog_message))
				.setPositiveButton(context.getString(R.string.reward_dialog_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// rewardUseCount grows only when a loaded video is actually shown.
						if (rewardMe != null && rewardMe.isLoaded()) {
							rewardUseCount++;
							rewardMe.show();
						} else {
							ToastUtils.makeText("獎勵視頻加載失敗，請稍後或退出再試！",
									Toast.LENGTH_LONG).show();
						}
						rewardDialogClosed = true;
						dialog.cancel();
					}
				})
				.setNegativeButton(context.getString(R.string.reward_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						rewardDialogClosed = true;
						dialog.cancel();
					}
				});
		// The builder's setOnDismissListener exists only from API 17.
		if (Build.VERSION.SDK_INT >= 17) {
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!rewardDialogClosed) {
						rewardDialogClosed = true;
					}
				}
			});
		}
		AlertDialog ad = builder.create();
		// Touching outside does not close the dialog, but back still does because it is
		// cancelable.
		ad.setCanceledOnTouchOutside(false);
		ad.show();
		return false;
	}

	/**
	 * The next maybeShowInterstitial restarts the timer; rewardUseCount is kept.
	 */
	public static void resetAdState() {
		firstAdTimeMs = 0L;
		lastAdCount = 0;
	}

	/**
	 * A cached "1" or "10" disables ads; a missing value or any exception leaves them enabled.
	 */
	public static boolean isRewardEnabled(final Context context) {
		try {
			String cache = CacheUtils.getCache(context, "reward_cache_name")
					.getString("reward_cache_key");
			if (cache != null) {
				return !"1".equals(cache) && !"10".equals(cache);
			}
		} catch (Exception e) {
		}
		return true;
	}
}
