package velnerel.lib;

import com.google.android.gms.games.GamesSignIn;

/**
 * Tries the Google game sign-in each time the activity starts and reports the outcome to
 * onSignInSucceeded or onSignInFailed.
 */
public abstract class GooglePlusActivity extends BillingActivity
{
	String mInvitationId = null;

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	@Override
	protected void onStart()
	{
		super.onStart();
		GamesSignIn signIn = GamesSignIn.signIn();
		if(signIn == null)
			onSignInFailed();
		else
		{
			mInvitationId = signIn.invitationId;
			onSignInSucceeded();
		}
	}

	/**
	 * The invitation that the sign-in brought; null when none.
	 */
	public String getInvitationId()
	{
		return mInvitationId;
	}
}
