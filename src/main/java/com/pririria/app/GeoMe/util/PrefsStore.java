/*
 * Reads and writes user and app settings in the private shared preferences file WWSetting, with
 * one static method per value or group of values. Each method opens the file again on every call.
 * Getters fall back to fixed defaults when a key is absent. Savers use commit, so a grouped save
 * stores its values together in one write. The class also computes SHA-1 hex digests of strings
 * and rebuilds a BirthDate from the stored JSON birthday.
 */
package com.pririria.app.GeoMe.util;

import android.content.Context;

import com.pririria.app.GeoMe.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrefsStore 
{
	public static boolean isTeached(Context context)
	{
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getBoolean("isTeached", false);
	}
	
	public static boolean isLoggedIn(Context context)
	{
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getBoolean("isLogin", false);
	}
	
	public static void setLoggedIn(Context context, boolean value)
	{
		// commit stores the value synchronously on the calling thread before returning.
		context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putBoolean("isLogin", value).commit();
	}
	
	public static String getUserId(Context context)
	{
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getString("userId", null);
	}
	
	public static void saveUserNickname(Context context, String nickname)
	{
		context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putString("userNickname", nickname).commit();
	}
	
	public static void saveUserProfile(Context context, String photo, String birthday, String name, String city, String phone){
		// All five strings go in one commit. getUserBirthday parses the birthday as JSON with
		// year, month and day, the form BirthDate.toJson produces.
		context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit()
				.putString("userPhoto", photo)
				.putString("userBirthday", birthday)
				.putString("userName", name)
				.putString("userCity", city)
				.putString("userPhone", phone)
				.commit();
	}
	
	public static String getUserPhoto(Context context){
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getString("userPhoto", null);
	}
	
	public static String sha1(String _string)
	{
		String strResult = null;
		try 
		{
			MessageDigest md = java.security.MessageDigest.getInstance("SHA-1");
			// getBytes uses the platform default charset, so the digest of non-ASCII text follows
			// that charset.
			md.update(_string.getBytes());
			byte[] result = md.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte b : result) 
			{
				// Masking with 0xFF makes the byte unsigned: byte -1 becomes 255 instead of a
				// negative int that toHexString would print as ffffffff.
				int hex = b & 0xFF;
				String str = Integer.toHexString(hex);
				// A value below 16 gives one hex digit, so a zero is prepended: 10 becomes 0a,
				// which keeps 40 characters for the 20-byte digest.
				if (str.length() == 1) 
				{
					hexString.append("0");
				} 
				hexString.append(str);
			}
			strResult = hexString.toString().toLowerCase();
		}
		catch (NoSuchAlgorithmException e) {}
		return strResult;
	}
	
	public static BirthDate getUserBirthday(Context context)
	{
		String jsonStr = context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getString("userBirthday", null);
		// Starts from the BirthDate defaults, which are returned when nothing is stored or the
		// JSON fails to parse. optInt also gives those defaults for any missing field.
		BirthDate date = new BirthDate();
		if(jsonStr!=null)
		{
			try
			{
				JSONObject json = new JSONObject(jsonStr);
				date.year = json.optInt("year",1980);										
				date.month = json.optInt("month",0);
				date.day = json.optInt("day",1);				
			}
			catch(JSONException e){}
		}
		return date;
	}
	
	public static String getClusterDomain(Context context)
	{
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getString("clusterDomain", null);
	}
	
	public static String getRelayHost(Context context)
	{
		// The peer relay's address; the fixed one unless a setting points elsewhere.
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getString("relayHost", "203.0.113.10");
	}
	
	public static long getUploadCountTs(Context context)
	{
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getLong("uploadCountTs", 0);
	}
	
	/**
	 * Stores both counts together with the timestamp that getUploadCountTs reads back, all in one
	 * commit.
	 */
	public static void saveConnectCounts(Context context, int googleCount, int liveCount, long uploadCountTs)
	{
		context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit()
			.putInt("googleConnectCount", googleCount)
			.putInt("liveConnectCount", liveCount)
			.putLong("uploadCountTs", uploadCountTs)
			.commit();
	}
	
	public static int getMyStatus(Context context)
	{		
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getInt("MyStatus", 0);
	}
	
	public static String getMyCustomStatus(Context context)
	{		
		// The default custom status is a string resource, so it follows the device language until
		// a value is saved.
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getString("MyCustomStatus", context.getString(R.string.MyFeel_Msg2));
	}
	
	public static void saveMyStatus(Context context, int status, String customStatus)
	{
		context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit()
		.putInt("MyStatus", status).putString("MyCustomStatus", customStatus).commit();
	}
	
	public static boolean isSoundOn(Context context)
	{
		// When never saved, sound, geo bomb sound and toast default to on, and both vibrate
		// settings default to off.
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getBoolean("settingsIsSoundOn", true);
	}
	
	public static boolean isVibrateOn(Context context)
	{
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getBoolean("settingsIsVibrateOn", false);
	}
	
	public static boolean isGeoBombSoundOn(Context context)
	{
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getBoolean("settingsIsGeoBombSoundOn", true);
	}
	
	public static boolean isGeoBombVibrateOn(Context context)
	{
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getBoolean("settingsIsGeoBombVibrateOn", false);
	}
	
	public static boolean isToastOn(Context context)
	{
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getBoolean("settingsIsToastOn", true);
	}
	
	public static void saveTargetUserId(Context context, String targetUserId){
		context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit()
			.putString("targetUserId", targetUserId).commit();
	}
	
	public static String getSelectSound(Context context)
	{
		// Returns null while no sound has been selected.
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getString("settingsSelectSound", null);
	}
	
	public static String getToken(Context context)
	{
		return context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getString("Token", null);
	}
}
