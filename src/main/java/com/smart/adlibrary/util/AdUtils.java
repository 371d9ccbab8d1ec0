/*
 * Static helpers for an ad library: dp conversion, MD5-based ids, signed query strings for ad
 * requests, a single-row SYSTEM_CONFIG_TABLE of ad settings, an OPEN_ACT_TABLE of open activities,
 * and a device id kept on external storage. loadSystemConfig creates the config row with defaults
 * on first use. updateSystemConfig, requestAds and buildIconLayoutParams read through it, and
 * parseConfigResponse writes server values back into it. requestAds builds parameters, then
 * buildQueryString adds device fields and calls signParams, which adds "t" and "sign". Database
 * access goes through AdManager.getDatabase(), and most methods print and swallow exceptions.
 */
package com.smart.adlibrary.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.smart.adlibrary.AdConstants;
import com.smart.adlibrary.AdManager;
import com.smart.adlibrary.config.AdConfig;
import com.smart.adlibrary.network.RequestManager;
import com.smart.adlibrary.network.Response;
import com.smart.adlibrary.network.ResponseHandler;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集合App所有的工具方法类
 */
public class AdUtils
{
	/**
	 * Monitor taken inside getDeviceId, so concurrent callers cannot both find no id file and each
	 * write a different new id.
	 */
	private static final Object LOCK_OBJECT = new Object();
	/**
	 * dp转px
	 */
	public static final int dpToPx(Context context, float dp)
	{
		// The result is rounded to the nearest pixel by adding 0.5 before truncating, e.g. 15dp at
		// density 2.75 gives 41.25 + 0.5 = 41.75, cast to 41.
		float scale = context.getResources().getDisplayMetrics().density;
		
		return (int) ((dp * scale) + 0.5F);
	}

	/**
	 * 生成唯一id的方法
	 */
	public static final String generateId()
	{
		// A dashless UUID plus the current millis is hashed, so the id is 32 lowercase hex
		// characters rather than the raw concatenation.
		String id = UUID.randomUUID ( ).toString ( ).replaceAll ( "-" , "" );
		long time = System.currentTimeMillis ( );

		StringBuilder sb = new StringBuilder ( );

		sb.append ( id ).append ( time );

		return md5 ( sb.toString ( ) );
	}

	/**
	 * Mutates and returns the given object: keys are sorted, non-empty values joined as key=value
	 * with "&" and hashed, then "<hash>&t=<millis>" is hashed again and stored as "sign" next to
	 * the new "t". Any "t" or "sign" already present is part of the first hash and is then
	 * overwritten. Returns null if anything throws.
	 */
	private static final JSONObject signParams(JSONObject params)
	{
		try
		{
			if (null == params)
			{
				params = new JSONObject ( );
			}

			Iterator < String > it = params.keys ( );

			List < String > keys = new ArrayList < String > ( );

			while (it.hasNext ( ))
			{
				String key = it.next ( );

				keys.add ( key );
			}

			// Sorting makes the signed string independent of the order in which JSONObject yields
			// its keys.
			Collections.sort ( keys );

			StringBuilder sb = new StringBuilder ( );

			for (int i = 0, size = keys.size ( ); i < size; i++)
			{
				String key = keys.get ( i );

				String val = params.getString ( key );

				if (TextUtils.isEmpty ( val ))
				{
					continue;
				}

				if (i > 0)
				{
					sb.append ( "&" );
				}

				sb.append ( key ).append ( "=" ).append ( val );
			}

			// The timestamp is taken after the first hash, and the same value is both signed and
			// stored, so a receiver can recompute sign from the sent t.
			String signString = md5 ( sb.toString ( ) );

			// 设置新的t，将t签入
			sb.setLength ( 0 );

			long t = System.currentTimeMillis ( );

			sb.append ( signString );
			sb.append ( "&" );
			sb.append ( "t=" + t );

			params.put ( "t" , t );
			params.put ( "sign" , md5 ( sb.toString ( ) ) );

			return params;
		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}

		return null;
	}

	/**
	 * 加日期格式
	 */
	public static final String formatTime(long time, String... pattern)
	{
		// Only the first vararg is used. A missing, null or empty pattern falls back to full date
		// and time, in the default time zone and locale, e.g. loadSystemConfig passes "yyyy-MM-dd"
		// to get a day key.
		String p = null;

		if (null != pattern && pattern.length > 0)
		{
			p = pattern[0];
		}

		if (TextUtils.isEmpty ( p ))
		{
			p = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat ( p );

		return sdf.format ( new Date ( time ) );
	}

	/**
	 * 把JSON参数签名后转换成key-value形式的查询字符串
	 */
	public static final String buildQueryString(JSONObject params)
	{
		// Modifies the caller's object. country, osVer and brand are always overwritten, while os
		// is set to 1 only when absent, so a value from requestAds is kept.
		if (null == params)
		{
			params = new JSONObject ( );
		}

		StringBuilder sb = new StringBuilder ( );

		try
		{
			params.put ( "country" ,Locale.getDefault ().getCountry () );
			if (!params.has ( "os" ))
			{
				params.put ( "os" , 1 );
			}
			params.put ( "osVer" , android.os.Build.VERSION.RELEASE );
			// 手机品牌
			params.put ( "brand" , android.os.Build.BRAND );

			// Signing runs after the device fields are added, so they are covered by the sign. If
			// signing fails it returns null and the method returns an empty string.
			params = signParams ( params );

			if (null != params && params.length ( ) > 0)
			{
				// Output order follows the object's own key iteration, not the sorted order used
				// for signing. It includes the added t and sign.
				Iterator < String > it = params.keys ( );

				List < String > keys = new ArrayList < String > ( );

				while (it.hasNext ( ))
				{
					String key = it.next ( );

					keys.add ( key );
				}

				for (int i = 0; i < keys.size ( ); i++)
				{
					String key = keys.get ( i );

					String val = params.getString ( key );

					if (TextUtils.isEmpty ( val ))
					{
						continue;
					}

					// "&" goes only between parameters written, as empty values are skipped.
					if (sb.length ( ) > 0)
					{
						sb.append ( "&" );
					}

					sb.append ( key ).append ( "=" ).append ( val );
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}

		return sb.toString ( );
	}

	/**
	 * 寻找当前进程的名字
	 */
	public static final String getCurrentProcessName(Context context)
	{
		// Finds the entry in the running-process list whose pid matches this process. Returns null
		// when none matches.
		int pid = android.os.Process.myPid ( );

		ActivityManager am = (ActivityManager)context.getSystemService ( Context.ACTIVITY_SERVICE );

		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses ( ))
		{
			if (info.pid == pid)
			{
				return info.processName;
			}
		}

		return null;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and writes each digest byte as two
	 * hex digits, giving 32 characters.
	 */
	public static String md5(String string)
	{
		String digest = null;
		try
		{
			final MessageDigest instance = MessageDigest.getInstance("MD5");

			instance.update(string.getBytes());

			byte[] digests = instance.digest();
			int value = 0;
			StringBuffer buffer = new StringBuffer("");
			for (int i = 0; i < digests.length; i++)
			{
				value = digests[i];

				// Digest bytes are signed, so adding 256 maps them to 0..255, e.g. -1 becomes 255
				// ("ff").
				if (value < 0)
					value += 256;

				// A leading zero keeps each byte at two digits, e.g. 10 becomes "0a" instead of
				// "a".
				if (value < 16)
					buffer.append("0");

				buffer.append(Integer.toHexString(value));
			}

			digest = buffer.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return digest.toLowerCase();
	}

	/**
	 * 把数组转换为字符串
	 */
	public static final String toJsonArrayString(String tags[])
	{
		// A null array gives null, and e.g. {"a","b"} gives ["a","b"]. parseStringArray reverses
		// this.
		if (null == tags) return null;

		try
		{
			JSONArray ja = new JSONArray ( );

			for (String tag : tags)
			{
				ja.put ( tag );
			}

			return ja.toString ( );
		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}

		return null;
	}

	/**
	 * 保存一个activity到数据库中
	 */
	public static final void saveOpenedActivity(Activity activity)
	{
		// Each call inserts a new row with a fresh id. The obj column holds activity.toString(),
		// which removeOpenedActivity later matches to delete the rows for this instance.
		if (null == activity) return;

		try
		{
			SQLiteDatabase db = AdManager.getDatabase ( );

			ContentValues cv = new ContentValues ( );

			cv.put ( "id" , generateId ( ) );
			cv.put ( "className" , activity.getClass ( ).getName ( ) );
			cv.put ( "obj" , activity.toString ( ) );

			db.insert ( "OPEN_ACT_TABLE" , null , cv );

		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}
	}


	/**
	 * 更新数据库SYSTEM_CONFIG_TABLE表中的值
	 */
	public static final void updateSystemConfig(ContentValues cv)
	{
		// Null or empty values are ignored.
		if (null == cv || cv.size ( ) == 0) return;

		try
		{
			// loadSystemConfig inserts the default row when the table is empty, so this update,
			// which has no WHERE clause and changes every row, has a row to change.
			loadSystemConfig ( );

			SQLiteDatabase db = AdManager.getDatabase ( );

			db.update ( "SYSTEM_CONFIG_TABLE" , cv , null , null );
		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}
	}


	/**
	 * 请求广告
	 */
	public static final void requestAds(Context context , int type , int platform , ResponseHandler handler)
	{
		// Returns without a request when there is no context or no stored appId. If the config
		// cannot be loaded, the call on the null result throws and is caught.
		if (null == context) return;
		try
		{
			AdConfig systemConfig  = loadSystemConfig ();
			if (TextUtils.isEmpty ( systemConfig.getAppId () )) return;

			JSONObject params = new JSONObject ();
			params.put ( "appId" , systemConfig.getAppId () );
			params.put ( "platform" , platform );
			params.put ( "type" , type );
			params.put ( "pgName" , systemConfig.getAppPackageName () );
			params.put ( "os" , 1 );

			RequestManager.getInstance ( ).enqueue ( AdConstants.REQUEST_ADS_URL , buildQueryString ( params ) , handler , (int)System.currentTimeMillis ( ) );
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * 解析网络数据
     */
	public static final void parseConfigResponse(Response res)
	{
		// The body is parsed as JSON, and a missing or non-zero retCode (missing reads as -1)
		// stops processing. Only responses whose URL equals CONFIG_URL change the stored config.
		if (null == res) return;

		try
		{
			JSONObject json = new JSONObject(new String(res.getBody()).trim());

			int retCode = json.optInt("retCode", -1);
			if (retCode != 0) {

				return;
			}

			if (res.getUrl().equals(AdConstants.CONFIG_URL))
			{
				JSONObject data = json.optJSONObject("data");
				if (null == data) return;

				int btnDelay = data.optInt("btnDelay");
				int btnStyle = data.optInt("btnStyle");
				int closePOP = data.optInt("closePOP");
				int closeBanner = data.optInt("closeBanner");

				int loadOrder = data.optInt("loadOrder", 1);// fb、gp 广告循环策略，倒叙：1
				int maxNum = data.optInt("maxNum", 40);// 广告每日最大展示数量: 40
				int fMaxNum = data.optInt("fMaxNum", 20);// fb广告每日最大展示数量: 20
				int fbAdRandom = data.optInt("fbAdRandom", 0);// fb固定展示概率（0-100）: 0
				int adGapT = data.optInt("adGapT", 300); // 两次广告的间隔时间(s): 300
				int newUserAdDelayT = data.optInt("newUserAdDelayT", 7200);// 新用户激活多长时间后开始显示广告(s): 7200
				int unlockAdDelayT = data.optInt("unlockAdDelayT", 30); // 锁屏显示广告间隔时间(s): 30

				// Out-of-range values are clamped. A missing btnStyle reads as 0 and becomes 1, a
				// value of 5 also becomes 1. closePOP and closeBanner must be 0 or 1, loadOrder 1
				// or 2, and negative limits return to 40 and 20. fbAdRandom and the three time
				// values are stored unchecked.
				if (btnStyle < 1 || btnStyle > 3) btnStyle = 1;
				if (btnDelay < 0) btnDelay = 0;
				if (closePOP < 0 || closePOP > 1) closePOP = 0;
				if (closeBanner < 0 || closeBanner > 1) closeBanner = 0;
				if (loadOrder < 1 || loadOrder > 2 ) loadOrder = 1;
				if (maxNum < 0) maxNum = 40;
				if (fMaxNum < 0) fMaxNum = 20;

				// Column names differ from JSON keys for the limits: maxNum goes to maxNumber and
				// fMaxNum to fMaxNumber.
				ContentValues cv = new ContentValues();
				cv.put ( "btnDelay" , btnDelay );
				cv.put ( "btnStyle" , btnStyle );
				cv.put ( "closePOP" , closePOP );
				cv.put ( "closeBanner" , closeBanner );

				cv.put ( "loadOrder" , loadOrder );
				cv.put ( "maxNumber" , maxNum );
				cv.put ( "fMaxNumber" , fMaxNum );
				cv.put ( "fbAdRandom" , fbAdRandom );

				cv.put ( "adGapT" , adGapT );
				cv.put ( "newUserAdDelayT" , newUserAdDelayT );
				cv.put ( "unlockAdDelayT" , unlockAdDelayT );

				updateSystemConfig(cv);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}
	}


	/**
	 * 从数据库中加载配置信息，没有时创建并保存默认配置
	 */
	public static final AdConfig loadSystemConfig()
	{
		// Reads only the first row of SYSTEM_CONFIG_TABLE. When there is none, it builds defaults
		// and inserts them, so every later call and updateSystemConfig find a row. Returns null on
		// any exception, which callers must allow for.
		try
		{
			SQLiteDatabase db = AdManager.getDatabase ( );

			Cursor cursor = db.rawQuery ( "select * from SYSTEM_CONFIG_TABLE" , null , null );

			AdConfig systemConfig = null;
			// appId, gpAppId, appPkgName, the ad id lists and closeAd come from columns the
			// default insert does not set, so on a freshly created row they hold whatever the
			// table gives for unset columns.
			if (cursor.moveToNext ( ))
			{
				systemConfig = new AdConfig ( );
				systemConfig.setId ( cursor.getString ( cursor.getColumnIndex ( "id" ) ) );
				systemConfig.setCreateTime ( cursor.getLong ( cursor.getColumnIndex ( "createTime" ) ) );
				systemConfig.setAppId ( cursor.getString ( cursor.getColumnIndex ( "appId" ) ) );
				systemConfig.setGpAppId ( cursor.getString ( cursor.getColumnIndex ( "gpAppId" ) ) );
				systemConfig.setAppPackageName ( cursor.getString ( cursor.getColumnIndex ( "appPkgName" ) ) );
				systemConfig.setCloseDelaySeconds ( cursor.getInt ( cursor.getColumnIndex ( "btnDelay" ) ) );
				systemConfig.setCloseButtonStyle ( cursor.getInt ( cursor.getColumnIndex ( "btnStyle" ) ) );
				systemConfig.setClosePop ( cursor.getInt ( cursor.getColumnIndex ( "closePOP" ) ) );
				systemConfig.setCloseBanner ( cursor.getInt ( cursor.getColumnIndex ( "closeBanner" ) ) );
				systemConfig.setLoadOrder ( cursor.getInt ( cursor.getColumnIndex ( "loadOrder" ) ) );
				systemConfig.setDayKey ( cursor.getString ( cursor.getColumnIndex ( "kDay" ) ) );
				systemConfig.setViewCount ( cursor.getInt ( cursor.getColumnIndex ( "vCount" ) ) );
				systemConfig.setFbViewCount ( cursor.getInt ( cursor.getColumnIndex ( "vFCount" ) ) );

				systemConfig.setDailyLimit ( cursor.getInt ( cursor.getColumnIndex ( "maxNumber" ) ) );// 广告每日最大数量
				systemConfig.setFbDailyLimit ( cursor.getInt ( cursor.getColumnIndex ( "fMaxNumber" ) ) );// FB广告每日最大数量

				systemConfig.setFbInterstitialIds ( cursor.getString ( cursor.getColumnIndex ( "fbInPops" ) ) );// FB内置中插
				systemConfig.setFbOuterInterstitialIds ( cursor.getString ( cursor.getColumnIndex ( "fbOutPops" ) ) );// FB外置中插
				systemConfig.setFbBannerIds ( cursor.getString ( cursor.getColumnIndex ( "fbBanners" ) ) ); // FB横幅

				systemConfig.setFbNativeIds ( cursor.getString ( cursor.getColumnIndex ( "fbInNatives" ) ) );// FB内置原生
				systemConfig.setFbOuterNativeIds ( cursor.getString ( cursor.getColumnIndex ( "fbOutNatives" ) ) );// FB外置原生
				systemConfig.setAdMobInterstitialIds ( cursor.getString ( cursor.getColumnIndex ( "gpPops" ) ) );// GP中插
				systemConfig.setAdMobBannerIds ( cursor.getString ( cursor.getColumnIndex ( "gpBanners" ) ) ); // GP Banner

				systemConfig.setAdsClosed ( cursor.getInt ( cursor.getColumnIndex ( "closeAd" ) ) ); // 广告推送总开关;

				systemConfig.setFacebookPercent ( cursor.getInt ( cursor.getColumnIndex ( "fbAdRandom" ) ) );// fb固定展示概率（0-100）: 0

				systemConfig.setAdGapSeconds ( cursor.getInt ( cursor.getColumnIndex ( "adGapT" ) ) );//两次广告的间隔时间(s): 300
				systemConfig.setNewUserAdDelaySeconds ( cursor.getInt ( cursor.getColumnIndex ( "newUserAdDelayT" ) ) );//新用户激活多长时间后开始显示广告(s): 7200
				systemConfig.setUnlockAdDelaySeconds ( cursor.getInt ( cursor.getColumnIndex ( "unlockAdDelayT" ) ) );//锁屏显示广告间隔时间(s): 30

			}

			cursor.close ( );

			// 如果数据库中还是没有查询到数据，那么初始化一个默认数据
			if (null == systemConfig)
			{
				// The defaults include close-button style 2, while parseConfigResponse falls back
				// to 1 for an out-of-range server value.
				systemConfig = new AdConfig ( );

				systemConfig.setId ( AdUtils.generateId ( ) );

				systemConfig.setCreateTime ( System.currentTimeMillis ( ) );
				systemConfig.setCloseDelaySeconds ( 0 );// 广告关闭延时: 0
				systemConfig.setCloseButtonStyle ( 2 );// 广告图标大小: 2
				systemConfig.setClosePop ( 0 );
				systemConfig.setCloseBanner ( 0 );
				systemConfig.setLoadOrder ( 1 );// fb、gp 广告循环策略，倒叙：1
				// The day key is the creation date as yyyy-MM-dd.
				systemConfig.setDayKey (formatTime(systemConfig.getCreateTime (),"yyyy-MM-dd" ));// 广告显示天数标识
				systemConfig.setViewCount ( 0 );//广告每日展示数量
				systemConfig.setFbViewCount ( 0 );//fb每日展示数量

				systemConfig.setDailyLimit ( 40 );//广告每日最大数量: 40
				systemConfig.setFbDailyLimit ( 20 );//FB广告每日最大数量: 20

				systemConfig.setFacebookPercent ( 0 );// fb固定展示概率（0-100）: 0

				systemConfig.setAdGapSeconds ( 300 );//两次广告的间隔时间(s): 300
				systemConfig.setNewUserAdDelaySeconds ( 7200 );//新用户激活多长时间后开始显示广告(s): 7200
				systemConfig.setUnlockAdDelaySeconds ( 30  ); //锁屏显示广告间隔时间(s): 30

				ContentValues cv = new ContentValues ( );

				cv.put ( "id" , systemConfig.getId () );
				cv.put ( "createTime" , systemConfig.getCreateTime () );
				cv.put ( "btnDelay" , systemConfig.getCloseDelaySeconds () );
				cv.put ( "btnStyle" , systemConfig.getCloseButtonStyle () );
				cv.put ( "closePOP" , systemConfig.getClosePop () );
				cv.put ( "closeBanner" , systemConfig.getCloseBanner () );
				cv.put ( "loadOrder" , systemConfig.getLoadOrder () );
				cv.put ( "kDay" , systemConfig.getDayKey () );
				cv.put ( "vCount" , systemConfig.getViewCount () );
				cv.put ( "vFCount" , systemConfig.getFbViewCount () );
				cv.put ( "maxNumber" , systemConfig.getDailyLimit () );
				cv.put ( "fMaxNumber" , systemConfig.getFbDailyLimit () );
				cv.put ( "fbAdRandom" , systemConfig.getFacebookPercent () );
				cv.put ( "adGapT" , systemConfig.getAdGapSeconds () );
				cv.put ( "newUserAdDelayT" , systemConfig.getNewUserAdDelaySeconds () );
				cv.put ( "unlockAdDelayT" , systemConfig.getUnlockAdDelaySeconds () );

				// Inserting the defaults here is what lets later updates, which have no WHERE
				// clause, find a row to change.
				db.insert ( "SYSTEM_CONFIG_TABLE" , null , cv );
			}

			return systemConfig;
		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}

		return null;
	}

	/**
	 * 在一个数组中随机输出一个
	 */
	public static final String randomPick(String arr[])
	{
		// A null or empty array gives null.
		if (null == arr || arr.length <= 0) return null;

		// Math.random is in [0,1), so the index runs from 0 to length-1. For example, with 3
		// entries, r = 0.99 gives index 2.
		double r = Math.random ( );

		// Each entry has the same chance, however long the array.
		return arr[ (int)(r * arr.length) ];
	}

	/**
	 * 创建图标显示布局
	 */
	public static final FrameLayout.LayoutParams buildIconLayoutParams()
	{
		// Falls back to 15dp for style 1, unknown styles or a failed config load.
		int iconWidth = 15;

		try
		{
			AdConfig systemConfig = loadSystemConfig ();

			// Style 2 gives 20dp and style 3 gives 25dp. A null config throws here and is caught,
			// leaving the fallback.
			switch (systemConfig.getCloseButtonStyle ())
			{
				case 2:
					iconWidth = 20;
					break;
				case 3:
					iconWidth = 25;
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}

		// AdManager.context must be set before this runs, as the dp conversion reads its display
		// density.
		iconWidth = dpToPx ( AdManager.context , iconWidth );

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams ( iconWidth , iconWidth );

		// With only END gravity, the square icon sits at the top end corner of its FrameLayout.
		params.gravity = Gravity.END;

		return params;
	}

	/**
	 * 把JSON数组字符串转换为字符串数组
	 */
	public static final String[] parseStringArray(String json)
	{
		// Null, empty or malformed JSON gives null. Non-string elements are converted by
		// getString, e.g. [1,"a"] gives {"1","a"}.
		try
		{
			if (TextUtils.isEmpty ( json )) return null;

			JSONArray ja = new JSONArray ( json );

			String arr[] = new String[ja.length ( )];

			for (int i = 0, size = ja.length ( ); i < size; i++)
			{
				arr[i] = ja.getString ( i );
			}

			return arr;
		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}

		return null;
	}

	/**
	 * 判断activity是否已经存在
	 */
	public static final boolean isActivityOpened(String className)
	{
		try
		{
			if (TextUtils.isEmpty ( className )) return false;

			SQLiteDatabase db = AdManager.getDatabase ( );

			// Matches on class name only, so any recorded instance of that class makes this true.
			Cursor cursor = db.rawQuery ( "select * from OPEN_ACT_TABLE where className=?" , new String[]{className} );

			boolean has = cursor.moveToNext ( );

			cursor.close ( );

			return has;
		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}

		return false;
	}

	/**
	 * 移除一个activity
	 */
	public static final void removeOpenedActivity(Activity activity)
	{
		if (null == activity) return;

		try
		{
			SQLiteDatabase db = AdManager.getDatabase ( );

			// Deletes by the toString value saved by saveOpenedActivity, so only rows for this
			// instance go, not others of the same class.
			db.delete ( "OPEN_ACT_TABLE" , "obj=?" , new String[]{activity.toString ( )} );

		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}
	}

	/**
	 * 主进程启动时的初始化
	 */
	public static final void initMainProcess()
	{
		// Rows that an earlier process left in OPEN_ACT_TABLE are stale once the main process
		// starts.
		clearOpenedActivities ( );
	}

	/**
	 * 清空所有的activity
	 */
	public static final void clearOpenedActivities()
	{
		try
		{
			SQLiteDatabase db = AdManager.getDatabase ( );

			// A null WHERE clause deletes every row.
			db.delete ( "OPEN_ACT_TABLE" , null , null );
		}
		catch (Exception e)
		{
			e.printStackTrace ( );
		}
	}

	/**
	 * 读取外部存储中保存的设备id，没有时生成并保存
	 */
	public static final synchronized String getDeviceId() {
		// The id lives in a hidden directory on external storage and is read back on later calls.
		// If the file is missing or empty, a new 32-character hash is generated and written. Any
		// exception returns null.
		synchronized (LOCK_OBJECT) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory() , ".qr");
				FileUtils.createDirs(dir);
				File idFile = new File(dir , ".imei");
				String id = null;
				if (idFile.exists()) {
					id = FileUtils.readText(idFile);

				}
				if (TextUtils.isEmpty(id)) {
					id = md5(generateId() + System.currentTimeMillis());
					// writeText only logs a failure, so this call still returns the new id, but
					// the next call may generate another.
					FileUtils.writeText(idFile, id);
				}
				return id;
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

}
