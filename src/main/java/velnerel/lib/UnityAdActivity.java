/*
 * Activity layer under FacebookActivity that runs Unity Ads when var_.m_bVideoShow is set. It
 * starts the SDK with itself as listener and points the SDK back at itself on each resume. Most
 * listener callbacks only log. A video start sets ArmActivity.bCompleteAdTest, and an unskipped
 * finish hides the ticket banner. Its Google sign-in callbacks record def.bGoogleStart.
 */
package velnerel.lib;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.velnerel.SpeedCard.F.def;
import com.velnerel.SpeedCard.F.var_;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdActivity extends GooglePlusActivity implements IUnityAdsListener
{
    boolean bShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The flag is read here and in onResume. If it is false at create time the SDK is never
        // started by this class.
        if(var_.m_bVideoShow == true)
        {
            UnityAds.init(this, UNITY_GAME_ID, this);
            UnityAds.setTestMode(bTest);

            // Tells the SDK which activity to show ads over; repeated in onResume.
            UnityAds.changeActivity(this);
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if(var_.m_bVideoShow == true)
        {
        	UnityAds.changeActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
    
    // Google+
    @Override
    public void onSignInFailed()
    {
        Log.d("kikoTest", "onSignInFailed()!!");
        // FacebookActivity overrides this and the success callback without calling them, so
        // instances of that class never run these.
        def.bGoogleStart = false;
    }

    @Override
    public void onSignInSucceeded()
    {
        Log.d("kikoTest", "onSignInSucceeded()!! ID = " + getInvitationId());
        def.bGoogleStart = true;
    }
    // Google+ End
    
    // Unity AD
    static final String	UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    static final boolean bTest = false;
    @Override
    public void onHide()
    {
        Log.d("kikoTest", "UnityAds onHide()");
    }

    @Override
    public void onShow()
    {
        Log.d("kikoTest", "UnityAds onShow()");
    }

    @Override
    public void onVideoStarted()
    {
        Log.d("kikoTest", "UnityAds onVideoStarted()");
        
        // Set when the video starts, not when it ends, so a skipped video sets it too.
        ArmActivity.bCompleteAdTest = true;
    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped)
    {
        Log.d("kikoTest", "UnityAds onVideoCompleted! rewardItemKey = " + rewardItemKey + "skipped = " + skipped);

        // Skipped videos leave the ticket banner showing.
        if (!skipped)
        {
        	ArmActivity.hideTicketBanner();
        }
    }

    @Override
    public void onFetchCompleted()
    {
        Log.d("kikoTest", "UnityAds onFetchCompleted()");
    }

    @Override
    public void onFetchFailed()
    {
        Log.d("kikoTest", "UnityAds onFetchFailed()");
    }
}
