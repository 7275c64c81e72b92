package com.daltavia.sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Home screen. Each button sends "!!*" + password + "*" + a two-digit code to the stored phone,
 * after the same settings checks.
 */
public class MainActivity extends Activity {
	
	// SMS
	String Voucher="";
	SendSMS sms;
	
	// Buttons
	Button ON1,ON2,ON3,OFF2,OFF3,REQUEST1,REQUEST2,REQUEST3,STOP,SETTINGS;
	// SharedPreferences
	SharedPreferences shared;
	SharedPreferences.Editor editor;
	
	// Dialog (Custom)
    Dialog dialog;
    EditText voucher_et; 	
    
    EditText messageText, phoneNumber;
    /**
     * Both static flags outlive this activity. notification is cleared before every send, and
     * inMainPage is set on each create.
     */
    public static Boolean notification=false;
    
    public static boolean inMainPage=false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(BuildConfig.DEBUG)
		{
			Log.e("Oncreate", "flag");
		}
		setContentView(R.layout.activity_main);
	
		sms = new SendSMS(getApplicationContext());
		
		inMainPage=true;
		
		defineWidgets(); // Defining
		
		shared = getSharedPreferences("data", Context.MODE_PRIVATE);
		editor = shared.edit();

		// First Time Configration
		if(shared.getBoolean("firstTime",true))
		{
			editor.putBoolean("firstTime", true);
			
			// The phone starts empty, so every command button shows "Please check setting" until a
			// phone is saved.
			editor.putString("phone", "");
			editor.putString("password", "1234");
			// The charge string is pasted unchanged into the REQUEST3 voucher message.
			editor.putString("charge", "*140*");
			editor.putString("credit", "*140*1#");
			
			editor.putBoolean("firstActivity", true);//first time to open settings activity
			
			editor.putString("adv","");// put nothing in Adv at the First Time
			editor.commit();
		}
		Log.i("first", String.valueOf(shared.getBoolean("firstActivity", false)));
		
		SETTINGS.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
				startActivity(intent);
				
				editor.putBoolean("firstActivity", false);
				editor.commit();
			}
		});

		buttonsListners(); // Buttons on the MainPage
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) // Lock screan Orientation
	{
		super.onConfigurationChanged(newConfig);
		// Every configuration change delivered here pins the screen to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	// Keys widgets
	void defineWidgets()
	{
		SETTINGS=(Button) findViewById(R.id.buttonSettings);
	    
		// IDs don't follow the field names: ON2 is button3, OFF2 is button4 and STOP is button2.
		ON1=(Button) findViewById(R.id.button1);
		ON2=(Button) findViewById(R.id.button3);
		ON3=(Button) findViewById(R.id.button5);

		OFF2=(Button) findViewById(R.id.button4);
		OFF3=(Button) findViewById(R.id.button6);
		
		REQUEST1=(Button) findViewById(R.id.button7);
		REQUEST2=(Button) findViewById(R.id.button8);
		REQUEST3=(Button) findViewById(R.id.button9);
		
		STOP=(Button) findViewById(R.id.button2);
	}
	
	// Handling buttons
	void buttonsListners()
	{
		ON1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Check password and phone Number on shared then send it as values to SendSMS Method
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The first check only catches an empty string. This one also rejects a phone
					// made only of spaces, such as "  ".
					if(shared.getString("phone", "").trim().length()==0) // Check Empty Phone Number on Settings
					{
						Toast.makeText(getApplicationContext(), "Please Check Setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Notification
						notification=false;
						
						// With password "1234" the body is "!!*1234*11". The other buttons use
						// STOP 00, ON2 21, OFF2 20, ON3 31, OFF3 30, REQUEST1 80 and REQUEST2 01.
						sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*11"));
					}
				}
			}
		});

		STOP.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(shared.getString("phone", "").trim().length()==0)
					{
						Toast.makeText(getApplicationContext(), "Please Check Setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Notification
						notification=false;
						sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*00"));
					}
				}
			}
		});	

		ON2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
					{
						Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(shared.getString("phone", "").trim().length()==0)
						{
							Toast.makeText(getApplicationContext(), "Please Check Setting", Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Notification
							notification=false;
							sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*21")); // Send the shared data
						}
					}
				}
			}
		});
		
		OFF2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(shared.getString("phone", "").trim().length()==0)
					{
						Toast.makeText(getApplicationContext(), "Please Check Setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Notification
						notification=false;
						sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*20"));
					}
				}
			}
		});
		
		ON3.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(shared.getString("phone", "").trim().length()==0)
					{
						Toast.makeText(getApplicationContext(), "Please Check Setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Notification
						notification=false;
						sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*31"));
					}
				}
			}
		});
		
		OFF3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(shared.getString("phone", "").trim().length()==0)
					{
						Toast.makeText(getApplicationContext(), "Please Check Setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Notification
						notification=false;
						sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*30"));//Send SMS with shared data
					}
				}
			}
		});
		
		REQUEST1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(shared.getString("phone", "").trim().length()==0)
					{
						Toast.makeText(getApplicationContext(), "Please Check Setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Notification
						notification=false;
						
						sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*80")); // Send the shared data
					}
				}
			}
		});
		
		REQUEST3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(shared.getString("phone", "").trim().length()==0)
					{
						Toast.makeText(getApplicationContext(), "Please Check Setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// A new dialog is built on every tap, and dialog and voucher_et then point
						// at the latest one.
						dialog = new Dialog(MainActivity.this); 
				        dialog.setContentView(R.layout.dialog); 
				        dialog.setTitle("Enter Charge Code"); 
				        
				        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); // show the keyboard right away
				        
				        voucher_et = (EditText) dialog.findViewById(R.id.editTextVoucher);
				        
				        Button dialogButton = (Button) dialog.findViewById(R.id.buttonVoucherOK);
				        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.buttonVoucherCancel);
				        
				        dialogButton.setOnClickListener(new View.OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	// An empty voucher does nothing and leaves the dialog open.
				            	if(!voucher_et.getText().toString().equals(""))
				            	{
				            		Voucher = voucher_et.getText().toString();
	        
				            		// With password "1234", charge "*140*" and voucher "5678" the
				            		// body is "!!*1234*99*140*5678#".
				            		String msg="!!*"+shared.getString("password", "")+"*99"+shared.getString("charge", "")+ Voucher+"#";
					            	
					            	// DEBUG is the constant true, so both lines log on every
					            	// voucher send.
					            	if(BuildConfig.DEBUG)
					            	{
										Log.i("phone in btn", shared.getString("phone", ""));
										Log.i("Password in btn", shared.getString("phone", "")); // Log and Check Data
					            	}
					            	
					            	// Notification
									notification=false;
									
					            	sms.sendSMS(shared.getString("phone", ""), msg); // Send the shared data
				            		dialog.dismiss();
				            	}
				            }
				        });
				        
						dialogButtonCancel.setOnClickListener(new View.OnClickListener()
						{
					        @Override
					        public void onClick(View v)
					        {
					            dialog.dismiss();
					        }
				        });
				        
				        dialog.show();
					}
				}
			}
		});
		
		REQUEST2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(shared.getString("password", "").equals("") || shared.getString("phone", "").equals("")) // Check Settings is empty
				{
					Toast.makeText(getApplicationContext(), "Please check setting", Toast.LENGTH_SHORT).show();
				}
				else
				{	
					if(shared.getString("phone", "").trim().length()==0)
					{
						Toast.makeText(getApplicationContext(), "Please Check Setting", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Notification
						notification=false;
						
						sms.sendSMS(shared.getString("phone", ""), ("!!*"+shared.getString("password", "")+"*01")); // Send the shared data
					}
				}
			}
		});	
	}
	
	// Menu key closes the app
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean resolved = true;
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
        	// System.exit ends the whole process, not only this activity, and does not return.
        	System.exit(1);
        }
        else
        {
        	resolved = super.onKeyDown(keyCode, event);
        }
        return resolved;
    }

	// To close app when Press Back Button
	@Override
	public void onBackPressed()
	{
		// System.exit does not return, so Back ends the process rather than finishing the
		// activity.
		System.exit(1);
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_main, menu); // the menu; this adds items to the action bar if it is present.
		return true;
	}
	
	// Memory Managments
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// root1 must exist in activity_main; a null here would throw inside unbindDrawables.
		unbindDrawables(findViewById(R.id.root1));
	    System.gc();
	}
	
    /**
     * Clears background callbacks depth-first. Each ViewGroup is emptied only after its children
     * are done, so the loop's child count stays fixed.
     */
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null) {
        view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
             for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                 unbindDrawables(((ViewGroup) view).getChildAt(i));
             }
             ((ViewGroup) view).removeAllViews();
        }
    }
}
