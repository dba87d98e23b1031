package com.android.vending.billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing, which can't be had here: every purchase answers unpaid
 * unless a test's own call to setPaid says otherwise.
 */
public class PlayStore
{
	static boolean paid = false;

	public static void setPaid(boolean b)
	{
		paid = b;
	}

	public static boolean purchase(Activity activity, String productId)
	{
		return paid;
	}
}
