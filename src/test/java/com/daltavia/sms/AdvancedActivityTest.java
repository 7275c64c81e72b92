/*
 * Robolectric tests for AdvancedActivity. They check that its text field starts from the stored
 * "adv" value and that its counter tracks the length out of 32. Each trigger button stores the
 * text, sends "!!*password*code*text" to the stored phone, sets SettingsActivity.FROM_ADV and
 * finishes, but only if the settings and the text are filled in. Cancel clears the flag, and back
 * opens settings. The stored preferences and the SMS checks come from helpers in MainActivityTest.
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

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvancedActivityTest {
	/**
	 * The order is significant: the triggers test pairs each index with codes 91 to 95.
	 */
	static final int[] TRIGGERS = {R.id.buttonTrig1, R.id.buttonTrig2, R.id.buttonTrig3, R.id.buttonTrig4on,
			R.id.buttonTrig4off};

	@Before
	public void clearSentSms() {
		// Clears the last sent SMS and FROM_ADV, so the null and false checks below see only this
		// test's actions.
		MainActivityTest.reset();
	}

	static AdvancedActivity open() {
		return Robolectric.buildActivity(AdvancedActivity.class).setup().get();
	}

	@Test
	public void opensWithTheStoredTextAndCountsWhatIsTyped() {
		store("0123", "1234").edit().putString("adv", "abc").commit();
		AdvancedActivity advanced = open();
		EditText field = advanced.findViewById(R.id.editTextAdv);
		TextView counter = advanced.findViewById(R.id.textViewCounter);
		assertEquals("abc", field.getText().toString());
		// The counter shows the current length over 32, so the stored "abc" reads "3 / 32".
		assertEquals("3 / 32", counter.getText().toString());
		field.append("d");
		assertEquals("4 / 32", counter.getText().toString());
	}

	@Test
	public void triggersStoreTheTextSendItAndClose() {
		String[] codes = {"91", "92", "93", "94", "95"};
		for (int i = 0; i < TRIGGERS.length; i++) {
			SharedPreferences shared = store("0123", "1234");
			// The stored text and the flag are reset on every pass, so the checks prove this
			// trigger wrote them and not an earlier one.
			shared.edit().putString("adv", "").commit();
			SettingsActivity.FROM_ADV = false;
			AdvancedActivity advanced = open();
			((EditText) advanced.findViewById(R.id.editTextAdv)).setText("abc");
			advanced.findViewById(TRIGGERS[i]).performClick();

			assertEquals("abc", shared.getString("adv", null));
			// For example, the last trigger with password "1234" and text "abc" must send
			// "!!*1234*95*abc".
			assertSent("0123", "!!*1234*" + codes[i] + "*abc");
			assertTrue(SettingsActivity.FROM_ADV);
			assertTrue(advanced.isFinishing());
		}
	}

	@Test
	public void triggersCheckTheSettingsAndTheTextFirst() {
		// An empty phone or password gives the general toast, and an empty text with valid
		// settings gives the Advanced toast.
		String[][] cases = {{"", "1234", "abc", "Please check setting"}, {"0123", "", "abc", "Please check setting"},
				{"0123", "1234", "", "Please check Advanced setting"}};
		for (String[] c : cases) {
			SharedPreferences shared = store(c[0], c[1]);
			shared.edit().putString("adv", "old").commit();
			for (int trigger : TRIGGERS) {
				AdvancedActivity advanced = open();
				((EditText) advanced.findViewById(R.id.editTextAdv)).setText(c[2]);
				// The toast is cleared so that the latest toast can only come from this click.
				ShadowToast.reset();
				advanced.findViewById(trigger).performClick();
				assertEquals(c[3], ShadowToast.getTextOfLatestToast());
				// "old" is left unchanged, which shows that validation runs before the text is
				// stored.
				assertEquals("old", shared.getString("adv", null));
				assertFalse(advanced.isFinishing());
			}
		}
		assertNull(lastSms());
		assertFalse(SettingsActivity.FROM_ADV);
	}

	@Test
	public void cancelClearsTheFlagAndBackOpensSettings() {
		// The flag is set first, so the false check afterwards proves that cancel cleared it.
		SettingsActivity.FROM_ADV = true;
		AdvancedActivity advanced = open();
		advanced.findViewById(R.id.buttonAdvCancel).performClick();
		assertFalse(SettingsActivity.FROM_ADV);
		assertTrue(advanced.isFinishing());

		advanced = open();
		pressKey(advanced, KeyEvent.KEYCODE_BACK);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(advanced).getNextStartedActivity().getComponent().getClassName());
	}
}
