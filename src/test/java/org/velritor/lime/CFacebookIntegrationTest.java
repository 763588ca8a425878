/*
 * Tests of CFacebookIntegration against a seeded Graph. Each test drives a login or a Graph call,
 * answers any screen it starts through answerScreen, and compares the ordered callback strings in
 * calls() with the expected ones. Users 1, 2 and 4 are added with true and user 3 with false, and
 * user 1 is friends with 2 and 3, so friend lists, friends who play, scores and requests all have
 * known answers. Results list each entry as comma-joined fields ending in ::.
 */
package org.velritor.lime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Graph;
import com.facebook.Session;
import com.inertiasoftware.sudokupuzzlechallenge.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class CFacebookIntegrationTest extends HostTest
{
	/**
	 * Read from the host's app_id string resource; scores are stored and looked up under this key.
	 */
	private String m_AppId;

	@Before
	public void seedGraph ()
	{
		Graph.addUser("1", "Alice", true);
		Graph.addUser("2", "Bob", true);
		Graph.addUser("3", "Carol", false);
		Graph.addUser("4", "Dave", true);
		Graph.befriend("1", "2");
		Graph.befriend("1", "3");
		m_AppId = m_Host.getString(R.string.app_id);
		CFacebookIntegration.setHaxeCB(m_Haxe);
	}

	/**
	 * Logs in as userId and clears the recorded calls, so later assertions see only what follows
	 * the login.
	 */
	private void logIn (String userId)
	{
		CFacebookIntegration.doLogIn();
		answerScreen(Activity.RESULT_OK, new Intent().putExtra(Session.EXTRA_USER_ID, userId));
		calls().clear();
	}

	@Test
	public void logInReportsTheUserAndItsToken ()
	{
		CFacebookIntegration.doLogIn();
		answerScreen(Activity.RESULT_OK, new Intent().putExtra(Session.EXTRA_USER_ID, "1"));
		// The expected string is the id, the name and the token that the active Session holds
		// after login.
		assertEquals(Arrays.asList("onLogInCompleted(1,Alice," + Session.getActiveSession().getAccessToken() + ")"), calls());
	}

	@Test
	public void cancelledLogInLogsTheKeyHashAndReportsMinusTwo ()
	{
		CFacebookIntegration.doLogIn();
		answerScreen(Activity.RESULT_CANCELED, null);
		// A cancelled login is reported as -2.
		assertEquals(Arrays.asList("onLogInCompleted(-2)"), calls());
		assertTrue(logged("facebook", KEY_HASH));
	}

	@Test
	public void logOut ()
	{
		logIn("1");
		CFacebookIntegration.doLogOut();
		assertEquals(Arrays.asList("onLogOutCompleted"), calls());
	}

	@Test
	public void requestPermissionsReportsRefusedGrantedAndAlreadyHeld ()
	{
		logIn("1");
		CFacebookIntegration.requestPermissions();
		answerScreen(Activity.RESULT_CANCELED, null);
		CFacebookIntegration.requestPermissions();
		answerScreen(Activity.RESULT_OK, null);
		// Permissions are already granted at this point, so no screen starts and true is reported
		// at once.
		CFacebookIntegration.requestPermissions();
		assertNull(shadowOf(m_Host).getNextStartedActivityForResult());
		assertEquals(Arrays.asList("onPermissionComplete(false)", "onPermissionComplete(true)", "onPermissionComplete(true)"), calls());
	}

	@Test
	public void postsAreStoredAndTheScoreDeleted ()
	{
		logIn("1");
		CFacebookIntegration.requestPermissions();
		answerScreen(Activity.RESULT_OK, null);
		// Cleared so the permission result is not counted among the post results.
		calls().clear();
		CFacebookIntegration.doWallPost("caption", "http://example.com", "name", "description", "picture");
		CFacebookIntegration.doPostAchievement("http://example.com/achievement");
		CFacebookIntegration.doImagePost("caption", "http://example.com/image.png");
		// The score is passed as text and stored as the Integer 120 under this app's id.
		CFacebookIntegration.doScorePost("120");
		assertEquals(Arrays.asList("onPostFeedCompleted(true)", "onPostAchievementCompleted(true)", "onPostImageCompleted(true)",
			"onPostScoreCompleted(true)"), calls());
		assertEquals("caption", Graph.posts.get("1/feed").get(0).getString("message"));
		assertEquals("http://example.com/achievement", Graph.posts.get("1/achievements").get(0).getString("achievement"));
		assertEquals("http://example.com/image.png", Graph.posts.get("1/photos").get(0).getString("url"));
		assertEquals(Integer.valueOf(120), Graph.scores.get("1").get(m_AppId));

		CFacebookIntegration.doDeleteScore();
		// Index 4: the four post results are still in calls(), so the delete result is the fifth.
		assertEquals("onDeleteScoreCompleted(true)", calls().get(4));
		assertFalse(Graph.scores.get("1").containsKey(m_AppId));
	}

	@Test
	public void postsNeedPublishActionsAndASession ()
	{
		// No login yet, so a null session is logged.
		CFacebookIntegration.doScorePost("120");
		assertTrue(logged("facebook", "current session is null"));
		logIn("1");
		// Logged in but never granted permissions, so the post reports false and stores no score.
		CFacebookIntegration.doScorePost("120");
		assertEquals(Arrays.asList("onPostScoreCompleted(false)"), calls());
		assertTrue(Graph.scores.get("1").isEmpty());
	}

	@Test
	public void friendsAndFriendsWhoPlay ()
	{
		logIn("1");
		CFacebookIntegration.getFriends();
		CFacebookIntegration.getFriendsWhoPlay();
		// User 1's friends are 2 and 3, and only user 2 counts as playing, which matches the true
		// given to user 2 and the false given to user 3 in the seed.
		assertEquals(Arrays.asList("onFriendsCompleted(2,Bob::3,Carol::)", "onFriendsWhoPlayCompleted(2,Bob::)"), calls());
	}

	@Test
	public void scoresOfThisAppInOneBatch ()
	{
		// The 999 is stored under another app's id, so it is left out and only each user's score
		// for m_AppId appears.
		Graph.scores.get("2").put("another-app", 999);
		Graph.scores.get("2").put(m_AppId, 100);
		Graph.scores.get("3").put(m_AppId, 50);
		logIn("1");
		// Ids are split on ::, and the empty piece between the two separators adds no id; both
		// scores come back in one batch.
		CFacebookIntegration.getScores("2::::3");
		assertEquals(Arrays.asList("onGetScoresCompleted(2,Bob,100::3,Carol,50::)"), calls());
		assertEquals(1, Graph.batches);

		// A single id still makes one batch. "::" holds no id, so no batch is made and the
		// zero-request message is logged, leaving the count at 2.
		CFacebookIntegration.getScores("2");
		CFacebookIntegration.getScores("::");
		assertTrue(logged("facebook", "tried to make 0 requests"));
		assertEquals(2, Graph.batches);
	}

	@Test
	public void sendRequestsToFriendsOrNone ()
	{
		logIn("1");
		CFacebookIntegration.doSendRequests("Play with me");
		// Requests go to every friend of user 1, each listed with a trailing ::, and user 3
		// receives the message.
		assertEquals(Arrays.asList("onRequestsCompleted(2::3::)"), calls());
		assertEquals(Arrays.asList("Play with me"), Graph.requests.get("3"));

		// Logging in as user 4, who has no friends, also clears the calls, so the next assertion
		// sees only the empty result.
		logIn("4");
		CFacebookIntegration.doSendRequests("Play with me");
		assertEquals(Arrays.asList("onRequestsCompleted()"), calls());
	}
}
