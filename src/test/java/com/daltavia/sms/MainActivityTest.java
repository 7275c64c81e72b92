/*
 * Robolectric tests for MainActivity. They also supply static helpers (reset, store, lastSms,
 * assertSent, pressKey) that the other activity tests import. The helpers read the shadowed
 * default SmsManager and the "data" preferences, so each test calls reset first and store before
 * it opens an activity. The tests cover launcher defaults, the command codes, the checks on the
 * settings, the charge dialog, navigation, exiting on keys, the portrait lock and clearing the
 * screen on destroy.
 */
package com.daltavia.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import java.security.Permission;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Robolectric keeps SmsManager's shadow and the app's statics from one test to the next. */
	static void reset() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// Static field, so a value set by an earlier test would carry over unless it is cleared
		// here.
		SettingsActivity.FROM_ADV = false;
	}

	@Before
	public void clearSentSms() {
		reset();
	}

	static SharedPreferences store(String phone, String password) {
		// These are the same "data" preferences the activities read, and store writes them with
		// commit so they are in place before any activity is built.
		SharedPreferences shared = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
		shared.edit().putBoolean("firstTime", false).putString("phone", phone).putString("password", password)
				.putString("charge", "*140*").putString("credit", "*140*1#").commit();
		return shared;
	}

	/**
	 * Returns null when nothing has been sent since the last reset.
	 */
	static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	static void assertSent(String phone, String text) {
		assertEquals(phone, lastSms().getDestinationAddress());
		assertEquals(text, lastSms().getText());
	}

	/**
	 * Sends a down event and then an up event, so handlers that act on either one fire.
	 */
	static void pressKey(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void launcherOpensHomeScreenWithDefaultsThatAskForSettings() throws Exception {
		// The launcher intent is resolved through the package manager, so the test checks which
		// activity the manifest actually launches, not just MainActivity.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Activity home = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

		assertTrue(home instanceof MainActivity);
		assertTrue(home.findViewById(R.id.root1).isShown());
		SharedPreferences shared = home.getSharedPreferences("data", Context.MODE_PRIVATE);
		// After a launch with nothing stored, the preferences hold these defaults, and the empty
		// phone makes the first command fail validation.
		assertEquals("", shared.getString("phone", null));
		assertEquals("1234", shared.getString("password", null));
		assertEquals("*140*", shared.getString("charge", null));
		assertEquals("*140*1#", shared.getString("credit", null));
		assertEquals("", shared.getString("adv", null));

		home.findViewById(R.id.button1).performClick();
		assertEquals("Please check setting", ShadowToast.getTextOfLatestToast());
		assertNull(lastSms());
	}

	@Test
	public void commandButtonsSendTheirCodesToTheStoredPhone() {
		store("0123", "1234");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
				R.id.button7, R.id.button8};
		// Paired with ids by index; for example, button7 must send "!!*1234*80".
		String[] codes = {"11", "00", "21", "20", "31", "30", "80", "01"};
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertSent("0123", "!!*1234*" + codes[i]);
		}
	}

	@Test
	public void commandButtonsCheckTheSettingsAndSendNothing() {
		int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
				R.id.button7, R.id.button8, R.id.button9};
		// A phone of spaces gives "Please Check Setting" with capitals, unlike the empty-field
		// text, and the assertion compares exactly.
		String[][] cases = {{"", "1234", "Please check setting"}, {"0123", "", "Please check setting"},
				{"  ", "1234", "Please Check Setting"}};
		for (String[] c : cases) {
			store(c[0], c[1]);
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			for (int id : ids) {
				ShadowToast.reset();
				home.findViewById(id).performClick();
				assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			}
		}
		assertNull(lastSms());
		// With bad settings, button9 opens no charge dialog as well as sending nothing.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void chargeDialogSendsTheVoucherOrCancels() {
		store("0123", "1234");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.button9).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Enter Charge Code", shadowOf(dialog).getTitle());

		// OK with an empty voucher sends nothing and leaves the dialog open.
		dialog.findViewById(R.id.buttonVoucherOK).performClick();
		assertNull(lastSms());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.editTextVoucher)).setText("5678");
		dialog.findViewById(R.id.buttonVoucherOK).performClick();
		// The prefix, code 99, the stored charge "*140*", the voucher "5678" and "#" are joined
		// with no separator.
		assertSent("0123", "!!*1234*99*140*5678#");
		assertFalse(dialog.isShowing());

		home.findViewById(R.id.button9).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		second.findViewById(R.id.buttonVoucherCancel).performClick();
		assertFalse(second.isShowing());
	}

	@Test
	public void settingsButtonOpensSettings() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.buttonSettings).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Extends SecurityException so that checkExit can throw it, carrying the status passed to
	 * System.exit.
	 */
	static class ExitCalled extends SecurityException {
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	@Test
	public void backAndMenuKeysEndTheProcessWithStatusOne() {
		for (int keyCode : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			SecurityManager previous = System.getSecurityManager();
			// This manager turns System.exit into a thrown ExitCalled, while the empty
			// checkPermission allows every other check, including restoring the previous manager.
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission permission) {
				}

				@Override
				public void checkExit(int status) {
					throw new ExitCalled(status);
				}
			});
			try {
				pressKey(home, keyCode);
				// Reached only if the key event returned without calling System.exit.
				fail("no exit on key " + keyCode);
			} catch (ExitCalled exit) {
				assertEquals(1, exit.status);
			} finally {
				// Restored in finally, so later tests do not have their exits intercepted even
				// after a failed assertion.
				System.setSecurityManager(previous);
			}
		}
	}

	@Test
	public void configurationChangePinsPortrait() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Copies the current configuration and changes only the orientation to landscape.
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
	}

	@Test
	public void destroyEmptiesTheScreen() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The root is looked up before teardown so that its children can be counted after destroy.
		ViewGroup root = controller.get().findViewById(R.id.root1);
		controller.pause().stop().destroy();
		assertEquals(0, root.getChildCount());
	}
}
