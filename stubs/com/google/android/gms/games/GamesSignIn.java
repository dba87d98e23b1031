package com.google.android.gms.games;

/**
 * Stand-in for Google's game sign-in, which can't be had here: it signs in the player named by
 * the system property google.player (with the invitation named by google.invitation, if any) and
 * fails when none is named.
 */
public class GamesSignIn
{
	public final String playerId;
	public final String invitationId;

	GamesSignIn(String playerId, String invitationId)
	{
		this.playerId = playerId;
		this.invitationId = invitationId;
	}

	/**
	 * Null when the sign-in fails.
	 */
	public static GamesSignIn signIn()
	{
		String player = System.getProperty("google.player");
		return player == null ? null : new GamesSignIn(player, System.getProperty("google.invitation"));
	}
}
