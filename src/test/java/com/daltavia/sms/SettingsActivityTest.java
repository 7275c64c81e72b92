/*
 * Robolectric tests for SettingsActivity. They check that its four fields show the stored values,
 * and that Save stores them, sends the credit query and closes, but only when no field is empty.
 * Cancel and back return to MainActivity with CLEAR_TOP. Help shows a dialog, Advanced opens
 * AdvancedActivity, and a restart closes settings once SettingsActivity.FROM_ADV is set. The
 * preferences and the SMS checks come from helpers in MainActivityTest.
 */
package com.daltavia.sms;

import static com.daltavia.sms.MainActivityTest.assertSent;
import static com.daltavia.sms.MainActivityTest.lastSms;
import static com.daltavia.sms.MainActivityTest.pressKey;
import static com.daltavia.sms.MainActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * The order is phone, password, charge, credit; charge is editText4 and credit is editText3,
	 * and fill takes its values in this order.
	 */
	static final int[] FIELDS = {R.id.editText1, R.id.editText2, R.id.editText4, R.id.editText3};

	@Before
	public void clearSentSms() {
		MainActivityTest.reset();
	}

	static SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * values needs at least four entries, one for each field in FIELDS order, or indexing fails.
	 */
	static void fill(SettingsActivity settings, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) settings.findViewById(FIELDS[i])).setText(values[i]);
		}
	}

	static String text(SettingsActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithTheStoredValues() {
		store("0123", "1234");
		SettingsActivity settings = open();
		assertEquals("0123", text(settings, R.id.editText1));
		assertEquals("1234", text(settings, R.id.editText2));
		assertEquals("*140*1#", text(settings, R.id.editText3));
		assertEquals("*140*", text(settings, R.id.editText4));
	}

	@Test
	public void saveStoresSendsTheCreditAndCloses() {
		// A first launch of the home screen fills the preferences with defaults before settings
		// opens.
		Robolectric.buildActivity(MainActivity.class).setup();
		SettingsActivity settings = open();
		fill(settings, "0123", "4321", "*140*", "*140*1#");
		settings.findViewById(R.id.buttonSave).performClick();

		assertEquals("Data Saved", ShadowToast.getTextOfLatestToast());
		// Save sends the new password with code 81 and the credit "*140*1#" to the new phone.
		assertSent("0123", "!!*4321*81*140*1#");
		assertTrue(settings.isFinishing());
		// The preferences are read after another home-screen launch, so this also checks that the
		// launch keeps the saved values.
		Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferences shared = settings.getSharedPreferences("data", Context.MODE_PRIVATE);
		assertEquals("0123", shared.getString("phone", null));
		assertEquals("4321", shared.getString("password", null));
		assertEquals("*140*", shared.getString("charge", null));
		assertEquals("*140*1#", shared.getString("credit", null));
	}

	@Test
	public void saveWithAnEmptyFieldStoresAndSendsNothing() {
		// The stored phone "9999" differs from the filled "0123", so a write on a failed save
		// would show at the phone check.
		store("9999", "1234");
		for (int empty = 0; empty < FIELDS.length; empty++) {
			SettingsActivity settings = open();
			fill(settings, "0123", "4321", "*140*", "*140*1#");
			((EditText) settings.findViewById(FIELDS[empty])).setText("");
			settings.findViewById(R.id.buttonSave).performClick();
			assertEquals("Please Check Setting", ShadowToast.getTextOfLatestToast());
			assertEquals("9999", settings.getSharedPreferences("data", Context.MODE_PRIVATE).getString("phone", null));
			assertFalse(settings.isFinishing());
		}
		assertNull(lastSms());
	}

	@Test
	public void cancelAndBackOpenTheHomeScreenOnTop() {
		SettingsActivity settings = open();
		settings.findViewById(R.id.buttonCancel).performClick();
		pressKey(settings, KeyEvent.KEYCODE_BACK);
		// Cancel and back each start one MainActivity; the loop takes both intents, and the null
		// check below proves there is no third.
		for (int i = 0; i < 2; i++) {
			Intent next = shadowOf(settings).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			// Masks the flags so that only CLEAR_TOP is compared, and any other flags are ignored.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void helpShowsTheHelpTextAndReturnCloses() {
		SettingsActivity settings = open();
		settings.findViewById(R.id.buttonHelp).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals(settings.getString(R.string.help_string),
				((TextView) help.findViewById(R.id.textViewHelp)).getText().toString());
		help.findViewById(R.id.buttonReturn).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void advancedOpensAndARestartAfterATriggerCloses() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		controller.get().findViewById(R.id.buttonAdvnced).performClick();
		assertEquals(AdvancedActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

		// A restart with FROM_ADV false keeps settings open; the same cycle after a trigger has
		// set the flag makes it finish.
		controller.pause().stop().restart();
		assertFalse(controller.get().isFinishing());
		SettingsActivity.FROM_ADV = true;
		controller.resume().pause().stop().restart();
		assertTrue(controller.get().isFinishing());
	}
}
