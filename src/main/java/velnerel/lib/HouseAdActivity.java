/*
 * Full-screen activity that shows the ad_page layout for one other app, named by strPackageName,
 * with three click handlers: open that app's store page, hide the ad for today, or just close.
 * Each handler finishes the activity.
 */
package velnerel.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.velnerel.SpeedCard.F.R;

public class HouseAdActivity extends Activity
{
    /**
     * Public and not final, so the advertised package can be changed while the app runs.
     */
    public static String strPackageName = "velnerel.game.wscc.Google";
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Set before super.onCreate and setContentView, because window features must be requested
    	// before any content is added.
    	setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	super.onCreate(savedInstanceState);
    	setContentView( R.layout.ad_page);
    }

	public void OnClickMoveToGooglePlay(View v)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + strPackageName +"&referrer=wcc"));
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// No store app: the store's web page instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strPackageName +"&referrer=wcc")));
		}
		finish();
	}
	
	public void OnDontShowToday(View v)
	{
		// Records today's dismissal under the "AD" key through ArmActivity.
		ArmActivity.isTodayExpired("AD", true);
		finish();
	}
	
	public void OnNotNow(View v)
	{
		finish();
	}
}
