/*
 * Base of every test here: before each one it clears the static state of Graph, Wallet and
 * Appstore, starts HostActivity through Robolectric and gives its package the SIGNATURE. Tests
 * drive the host's static entry points, then read the results through calls() and logged(), which
 * first let the main looper run what was posted to it, or answer screens through answerScreen()
 * and answerPayment().
 */
package org.velritor.lime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.amazon.venezia.command.Appstore;
import com.appcoins.billing.Wallet;
import com.facebook.Graph;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the engine's host activity, whose package is signed with SIGNATURE, over empty
 * stand-ins of the outside services, and gives Haxe's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest
{
	static final String SIGNATURE = "3082010a0282010100c3";

	/** Base64 of the SHA-1 digest of SIGNATURE, the key hash that Facebook asks for. */
	static final String KEY_HASH = "e/YcReDd75hQA0dq9Gq7GY9QjIA=";

	protected ActivityController<HostActivity> m_Controller;

	protected HostActivity m_Host;

	/**
	 * A new object comes with each test instance, so the callbacks of one test never reach
	 * another.
	 */
	protected final HaxeObject m_Haxe = new HaxeObject();

	@Before
	public void startHost ()
	{
		// Resets come first: these objects hold static state that would otherwise carry over from
		// the previous test.
		Graph.reset();
		Wallet.INSTANCE.reset();
		Appstore.reset();
		m_Controller = Robolectric.buildActivity(HostActivity.class).setup();
		m_Host = m_Controller.get();
		// The signature is set after setup, so only code that reads the signatures later, such as
		// printHashKey, sees it.
		shadowOf(m_Host.getPackageManager()).getInternalMutablePackageInfo(m_Host.getPackageName()).signatures =
			new Signature[] { new Signature(SIGNATURE) };
	}

	/** Runs what waits on the main looper, then gives every call that reached Haxe. */
	protected List<String> calls ()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return m_Haxe.m_Calls;
	}

	/** The screen last started for result answers; Android hands that to the host activity. */
	protected void answerScreen (int resultCode, Intent data)
	{
		// Takes the request out of the queue, so each call answers the next screen started for
		// result.
		ShadowActivity.IntentForResult started = shadowOf(m_Host).getNextStartedActivityForResult();
		shadowOf(m_Host).receiveResult(started.intent, resultCode, data);
	}

	/** The wallet's payment screen answers; the host activity receives its result. */
	protected void answerPayment ()
	{
		Instrumentation.ActivityResult result = Wallet.INSTANCE.answerPaymentScreen();
		// The request code is that of the last startIntentSenderForResult, which is how the buy
		// intent's screen was started.
		shadowOf(m_Host).callOnActivityResult(shadowOf(m_Host).getLastIntentSenderRequest().requestCode,
			result.getResultCode(), result.getResultData());
	}

	protected static boolean logged (String tag, String text)
	{
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.contains(text))
				return true;
		return false;
	}
}
