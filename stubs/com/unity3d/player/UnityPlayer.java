package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which can't run here: each message meant for Unity's
 * C# side is logged under the tag "UnityPlayer" as "gameObject.method(message)".
 */
public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
