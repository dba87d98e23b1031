package com.unity3d.ads.android;

import android.app.Activity;

/**
 * Stand-in for the Unity Ads service, which can't be had here: init reports a fetched ad, and
 * show() plays no video but reports a video watched to the end.
 */
public class UnityAds
{
	static IUnityAdsListener listener;

	public static void init(Activity activity, String gameId, IUnityAdsListener l)
	{
		listener = l;
		l.onFetchCompleted();
	}

	public static void setTestMode(boolean test)
	{
	}

	public static void changeActivity(Activity activity)
	{
	}

	/**
	 * Called by Unity's C# side; does nothing before init.
	 */
	public static boolean show()
	{
		if(listener == null)
			return false;
		listener.onShow();
		listener.onVideoStarted();
		listener.onVideoCompleted("rewardItem", false);
		listener.onHide();
		return true;
	}
}
