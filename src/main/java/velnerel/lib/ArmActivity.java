package velnerel.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velnerel.SpeedCard.F.var_;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the activity chain: loads the saved settings, shows the house ad unless it was put off
 * for today, and opens the quit dialog on the back key.
 */
public class ArmActivity extends Activity
{
	public static ArmActivity mInstance;
	public static boolean bCompleteAdTest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mInstance = this;
		// Loaded before any subclass reads the settings.
		var_.load(this);
		if(!isTodayExpired("AD", false))
			startActivity(new Intent(this, HouseAdActivity.class));
	}

	/**
	 * True when key was marked for today; with set, marks it for today first. The mark lapses the
	 * next day.
	 */
	public static boolean isTodayExpired(String key, boolean set)
	{
		SharedPreferences pref = mInstance.getSharedPreferences("ArmActivity", MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		if(set)
			pref.edit().putString(key, today).commit();
		return today.equals(pref.getString(key, ""));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			new QuitAdPackDialog(this).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean isIntentAvailable(Context context, Intent intent)
	{
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * The ticket banner is drawn by Unity, so Unity is told to hide it.
	 */
	public static void hideTicketBanner()
	{
		UnityPlayer.UnitySendMessage("AndroidManager", "HideTicketBanner", "");
	}
}
