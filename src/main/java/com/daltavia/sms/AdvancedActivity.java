package com.daltavia.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Screen for the five trigger commands. Each trigger sends the field text inside an SMS to the
 * stored phone and saves the text under "adv" so it returns on the next visit.
 */
public class AdvancedActivity extends Activity
{
	// button
	Button Cancel,Trig1,Trig2,Trig3,Trig4ON,Trig4OFF;

	// Edit
	EditText advText;
	TextView tv;
	// SMS
	SendSMS sms;
	// shared
	SharedPreferences shared;
	SharedPreferences.Editor editor; 

	String adv="";
	int textChanges =0;
	/**
	 * Order matters. initialize() opens the preferences that setDataIntoDesign() and the listeners
	 * read. defineWidgets() attaches the length watcher before the saved text is appended, so the
	 * counter shows the restored length.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advanced);
		
		initialize();
    	
		defineWidgets();
		
		setDataIntoDesign();
		
		buttonsListner();
	}
	
	void initialize()
	{
		sms = new SendSMS(getApplicationContext());
    	// "data" is the same file MainActivity seeds with defaults, so both screens share phone,
    	// password and "adv".
    	shared = getSharedPreferences("data", Context.MODE_PRIVATE);
		editor = shared.edit();
	}


	void defineWidgets()
	{
		tv = (TextView)findViewById(R.id.textViewCounter);
		advText=(EditText)findViewById(R.id.editTextAdv);
		advText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
	        }
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {         
	        }
			public void afterTextChanged(Editable s) {
					textChanges++;

					// This is display only; nothing here stops input past 32. Five characters show
					// as "5 / 32".
					tv.setText(s.length() + " / " + 32); // Length Counter
			}
		});
		
		Cancel =(Button)findViewById(R.id.buttonAdvCancel);
		Trig1 =(Button)findViewById(R.id.buttonTrig1);
		Trig2 =(Button)findViewById(R.id.buttonTrig2);
		Trig3 =(Button)findViewById(R.id.buttonTrig3);
		Trig4ON =(Button)findViewById(R.id.buttonTrig4on);
		Trig4OFF =(Button)findViewById(R.id.buttonTrig4off);
	}
	
	void setDataIntoDesign()
	{
		Log.i("adv edt",shared.getString("adv", ""));
		// An empty "adv", which is the first-run default, leaves the field untouched.
		if(!(shared.getString("adv", "")).equals("")) // Check Adv is empty
    	{
    		// append goes through the TextWatcher, so the counter updates along with the text.
    		advText.append(shared.getString("adv", ""));
    	}
	}
	void buttonsListner()
	{
		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Cancel clears SettingsActivity.FROM_ADV; every successful trigger sets it to
				// true before finishing.
				SettingsActivity.FROM_ADV = false;
				finish();
			}
		});
		
		Trig1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				adv = advText.getText().toString();
				// Both checks must pass before anything is saved or sent. An empty field leaves
				// the stored "adv" unchanged.
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(adv.equals(""))		
					{
						Toast.makeText(getApplicationContext(), "Please check Advanced setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						adv = advText.getText().toString();
						// commit writes synchronously, so the text is stored before the SMS goes
						// out and the screen closes.
						editor.putString("adv",adv); // Save ADV
						editor.commit();

						// With password "1234" and field "abc" the body is "!!*1234*91*abc". The
						// other triggers differ only in the digits between the stars: 92, 93, 94
						// and 95.
						sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*91*"+advText.getText().toString())); //Send SMS

						SettingsActivity.FROM_ADV = true;
		    			finish();
					}
				}
			}
		});

		Trig2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				adv = advText.getText().toString();
    			
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty Or not
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{
				
					if(adv.equals(""))		
					{
						Toast.makeText(getApplicationContext(), "Please check Advanced setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						adv = advText.getText().toString();
						editor.putString("adv",adv); // Save ADV
		    			editor.commit();
		    			// BuildConfig.DEBUG is the constant true, so these logs always run and
		    			// include the stored phone number.
		    			if(BuildConfig.DEBUG)
						{
							Log.i("phone send", shared.getString("phone", ""));
			    			Log.i("adv send", shared.getString("adv", "")); // Send the shared data
			    			Log.i("adv send variable", adv);
						}

		    			sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*92*"+advText.getText().toString())); //Send SMS
				
						SettingsActivity.FROM_ADV = true;
		    			
		    			finish();
					}
				}
			}
		});
		Trig3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				adv = advText.getText().toString();
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{					
					if(adv.equals(""))		
					{
						Toast.makeText(getApplicationContext(), "Please check Advanced setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						adv = advText.getText().toString();
						editor.putString("adv",adv); // Save ADV
				    	editor.commit();
				    	
				    	sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*93*"+advText.getText().toString())); //Send SMS
				
						SettingsActivity.FROM_ADV = true;
			    		
				    	finish();
					}
				}
			}
		});
		Trig4ON.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				adv = advText.getText().toString();
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{

					if(adv.equals(""))		
					{
						Toast.makeText(getApplicationContext(), "Please check Advanced setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						adv = advText.getText().toString();
						editor.putString("adv",adv); // Save ADV
	    			editor.commit();
	    			
	    			sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*94*"+advText.getText().toString())); //Send SMS
					
					SettingsActivity.FROM_ADV = true;
	    			
	    			finish();
						}
					}
			}
		});
		Trig4OFF.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				adv = advText.getText().toString();
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else{
					if(adv.equals(""))		
					{
						Toast.makeText(getApplicationContext(), "Please check Advanced setting", Toast.LENGTH_SHORT).show();
					}
					
					else
					{
						adv = advText.getText().toString();
						editor.putString("adv",adv); // Save ADV
				    	editor.commit();
				    	
				    	sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*95*"+advText.getText().toString())); //Send SMS
						
						SettingsActivity.FROM_ADV = true;
			    		
				    	finish();
					}
				}
			}
		});
	}
	@Override
	public void onBackPressed()
	{
		// Back opens SettingsActivity explicitly and leaves FROM_ADV as it was.
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
		super.onBackPressed();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_advanced, menu);
		return true;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// root3 must exist in activity_advanced; a null here would throw inside unbindDrawables.
		unbindDrawables(findViewById(R.id.root3));
	    // This is only a request to the VM; a collection is not guaranteed.
	    System.gc();
	}

	    /**
	     * Drops each background's callback so drawables stop referencing the destroyed views, then
	     * empties every ViewGroup.
	     */
	    private void unbindDrawables(View view)
	    {
	        if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	        }
	        if (view instanceof ViewGroup) {
	             // Children are unbound before removeAllViews, so the child count stays fixed
	             // while the loop walks it.
	             for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	                 unbindDrawables(((ViewGroup) view).getChildAt(i));
	             }
	             ((ViewGroup) view).removeAllViews();
	        }
	    }
}
