package com.velnerel.SpeedCard.F;

public class def
{
	/**
	 * Set once the Google sign-in has succeeded.
	 */
	public static boolean bGoogleStart = false;
}
