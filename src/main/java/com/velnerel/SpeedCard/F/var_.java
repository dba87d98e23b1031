/*
 * Keeps two settings in static fields, filled from the var_ preferences file by load. Load must
 * run before either save method, since both write through the pref it opens.
 */
package com.velnerel.SpeedCard.F;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved settings. ArmActivity.onCreate loads them; each save stores one of them.
 */
public class var_
{
	public static boolean m_bVideoShow = true;
	public static boolean bGoogleLoginCheck = false;
	static SharedPreferences pref;

	public static void load(Context context)
	{
		pref = context.getSharedPreferences("var_", Context.MODE_PRIVATE);
		m_bVideoShow = pref.getBoolean("m_bVideoShow", true);
		bGoogleLoginCheck = pref.getBoolean("bGoogleLoginCheck", false);
	}

	/**
	 * Changes only the field; nothing is stored until saveVideoAd runs.
	 */
	public static void setAdShow(boolean b)
	{
		m_bVideoShow = b;
	}

	public static void saveVideoAd()
	{
		pref.edit().putBoolean("m_bVideoShow", m_bVideoShow).commit();
	}

	public static void saveGoogleLoginCheck()
	{
		pref.edit().putBoolean("bGoogleLoginCheck", bGoogleLoginCheck).commit();
	}
}
