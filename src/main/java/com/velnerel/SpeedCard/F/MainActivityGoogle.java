package com.velnerel.SpeedCard.F;

import android.os.Bundle;

import velnerel.lib.ArmActivity;
import velnerel.lib.FacebookActivity;

/**
 * The launcher activity; each class of its chain adds one concern.
 */
public class MainActivityGoogle extends FacebookActivity
{
	public static MainActivityGoogle mInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mInstance = this;
	}

	/**
	 * Stops the ads that this activity shows.
	 */
	public void disableAd()
	{
		ArmActivity.hideTicketBanner();
	}
}
