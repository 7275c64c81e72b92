/*
 * Shows a settings screen where the user enters a phone number, password, charge and credit value,
 * prefilled from the "data" shared preferences. Saving needs all four fields to be non-empty. It
 * stores them, sets firstTime to false and clears MainActivity.notification. It then passes the
 * stored phone and a message built from the stored password and credit to SendSMS.sendSMS, and
 * finishes. The other buttons return to MainActivity, open a help dialog or start
 * AdvancedActivity; the static FROM_ADV flag, read on restart, closes this screen when set.
 */
package com.daltavia.sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SettingsActivity extends Activity {
	EditText phone;
	EditText password;
	EditText credit;
	EditText charge;
	Button save_btn;
	Button cancel_btn;
	Button help_btn;
	Button adv_btn;
	Dialog dialog;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Static, so one value is shared by every instance; this class only reads it, in onRestart.
	 */
	public static boolean FROM_ADV = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		shared = getSharedPreferences("data", Context.MODE_PRIVATE);
		// One editor is kept for the activity's life and reused by each save.
		editor = shared.edit();
		MainActivity.inMainPage = false;

		defineWidget();
		// defineWidget must run first, because setDataIntoDesign and ButtonListner use the widget
		// fields it assigns and would hit null otherwise.
		setDataIntoDesign();
		ButtonListner();
	}
	
	protected void onRestart() {
		super.onRestart();
		// Runs when the user comes back to this screen from another activity; if the flag is set,
		// the screen closes instead of showing again.
		if(FROM_ADV)
			finish();
	}
	
	/**
	 * Returning true consumes the back key here, so the superclass never sees it; with CLEAR_TOP,
	 * if MainActivity is already in the task, the activities above it are finished and that
	 * instance is brought forward.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return (true);
		}
		return (super.onKeyDown(keyCode, event));
	}

	/**
	 * No flags are added and this activity is not finished, so it stays in the back stack below
	 * MainActivity.
	 */
	public void onBackPressed() {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}
	
	protected void onPause(){
		super.onPause();
	}
	private void defineWidget() {
		// text views
		phone = (EditText) findViewById(R.id.editText1);
		password = (EditText) findViewById(R.id.editText2);
		charge = (EditText) findViewById(R.id.editText4);
		credit = (EditText) findViewById(R.id.editText3);

		// buttons
		save_btn = (Button) findViewById(R.id.buttonSave);
		cancel_btn = (Button) findViewById(R.id.buttonCancel);
		help_btn = (Button) findViewById(R.id.buttonHelp);
		adv_btn = (Button) findViewById(R.id.buttonAdvnced);
	}

	private void ButtonListner() {
		save_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				// Only empty text fails this check, so a field holding just spaces still counts as
				// filled.
				if (!phone.getText().toString().equals("")
						&& !charge.getText().toString().equals("")
						&& !password.getText().toString().equals("")
						&& !credit.getText().toString().equals("")) {
					editor.putBoolean("firstTime", false);
					editor.putString("phone", phone.getText().toString());
					editor.putString("password", password.getText().toString());
					editor.putString("charge", charge.getText().toString());
					editor.putString("credit", credit.getText().toString());
					// commit writes synchronously, so the log line and the SMS text below read the
					// new values back from shared.
					editor.commit();
					Log.i("phone set", shared.getString("phone", ""));
					
					Toast.makeText(SettingsActivity.this, "Data Saved",
							Toast.LENGTH_SHORT).show();
					MainActivity.notification = false;
					// Send the saved credit setting to the device
					SendSMS sendSms = new SendSMS(getApplicationContext());
					// With password "1234" and credit "50", the message is "!!*1234*8150".
					sendSms.sendSMS(shared.getString("phone",""), "!!*"+shared.getString("password","")+"*81"+shared.getString("credit", ""));
					finish();
				} else {
					
					
					// Nothing is written when any field is empty.
					Toast.makeText(getApplicationContext(), "Please Check Setting",

					Toast.LENGTH_SHORT).show();
				}

			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(SettingsActivity.this, MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		help_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// A new dialog is built on each click and kept in the field, so onDestroy can
				// dismiss the latest one.
				dialog = new Dialog(SettingsActivity.this); 
				// Include help_dialog.xml file 
				dialog.setContentView(R.layout.help_dialog); 
				// Set dialog title 
				dialog.setTitle("Help"); 

				Button dialogButton = (Button) dialog.findViewById(R.id.buttonReturn); 
				// if return button is clicked, close the custom dialog 
				dialogButton.setOnClickListener(new View.OnClickListener() { 

					public void onClick(View v) { 
						// Close dialog 
						dialog.dismiss(); 
					} 
				}); 

				dialog.show(); 

			}
		});
		adv_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingsActivity.this, AdvancedActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * append adds text after anything already in a field, and stored values that are empty are
	 * skipped.
	 */
	void setDataIntoDesign() {
		// 2- phone
		if (!(shared.getString("phone", "").equals("")))
			phone.append(shared.getString("phone", ""));
		// 3- password
		if (!(shared.getString("password", "").equals("")))
			password.append(shared.getString("password", ""));
		// 4- charge
		if (!(shared.getString("charge", "").equals("")))
			charge.append(shared.getString("charge", ""));
		// 5- credit
		if (!(shared.getString("credit", "").equals("")))
			credit.append(shared.getString("credit", ""));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_settings, menu);
		return true;
	}

	
	/** ==============================================================================================
	 * 													ON DESTROY
	 * 	=============================================================================================	*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (dialog != null)
			dialog.dismiss();

		// The walk starts at the layout's root2 view.
		unbindDrawables(findViewById(R.id.root2));
		System.gc();
	}
	/*
	 UNBIND DRAWABLES
	 Detaches background drawable callbacks and removes child views
	 recursively so the view tree can be released.
	 */
	private void unbindDrawables(View view) {
		// Clearing the callback removes the drawable's reference back to its view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			// Children are unbound depth-first before removeAllViews empties the group; the count
			// stays stable because removal happens only after the loop.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
				unbindDrawables(((ViewGroup) view).getChildAt(i));   			
			((ViewGroup) view).removeAllViews();
		}
	}


}
