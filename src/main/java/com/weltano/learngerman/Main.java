/*
 * Runs the app's start screen: on creation it wires the share, rate, store, info and play
 * controls, fills a strip of links to other language apps, and, depending on the launching
 * intent's envio extra, may schedule either a rate prompt or a play-button animation. Moving on to
 * the Topics screen, from the play button or either title image, first requires an age choice; a
 * full-screen popup stores that choice as a flag and a content rating in the preferences file and
 * then navigates itself. Two flags tie the navigation code, the delayed Handler tasks and the
 * lifecycle callbacks together: close_activity cancels pending popups and animations once onPause
 * runs, and close_app decides what onPause records under exit_app. Every analytics event goes
 * through the one FirebaseAnalytics instance fetched in onCreate, so that fetch must happen before
 * any handler can fire.
 */
package com.weltano.learngerman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements OnTouchListener so that both title images can share the single onTouch method below
 * instead of each getting its own listener.
 */
public class Main extends Activity implements   View.OnTouchListener {

	private ImageView star;
	private ImageView more_apps;
	private ImageView new_app_link;
	private ImageView info;
	private ImageView share;
	private ImageView play;
	private ImageView landscape_portrait;
	/**
	 * Spinner dialog created by showProgressBar and cleared by hideProgressDialog; it is null
	 * whenever no dialog is showing, which is what the null check in hideProgressDialog relies on.
	 */
	private ProgressDialog pd;
	/**
	 * The one preferences file that every read and write in this class goes through, opened at the
	 * start of onCreate before anything reads it.
	 */
	private SharedPreferences prefs;
	/**
	 * True from each onResume until code here starts the Topics screen, which sets it false;
	 * onPause copies it into the exit_app preference, so exit_app ends up true only when the
	 * screen is left some other way.
	 */
	private boolean close_app;
	/**
	 * False from onCreate until onPause sets it true; the delayed Handler tasks check it so they
	 * do nothing once the screen has been paused.
	 */
	private boolean close_activity;
	/**
	 * Size of the main layout in pixels, measured when the play button is clicked and then
	 * persisted to the preferences file.
	 */
	private int anchura_ll_principal;  
	private int altura_ll_principal;
	/**
	 * Pool of animation resource IDs that animation_play fills, shuffles and picks the first entry
	 * from.
	 */
	private ArrayList<Integer> listAnimation= new ArrayList<Integer>();
	/**
	 * Screen diagonal in pixels; every text size set here is this value times a factor, so text
	 * scales with the screen.
	 */
	private double hypotenuse;
	private ImageView titulo;
	private ImageView more;
	private ImageView titulo2;
	private FirebaseAnalytics mFirebaseAnalytics;
	Point p;


	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		overridePendingTransition(R.anim.entrada, R.anim.salida); // animación entre actividades


		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);



		// Opened first because the play button, title images, popups and lifecycle callbacks all
		// read or write this file.
		prefs = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AudioManager audioManager = (AudioManager) Main.this.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Only a fully muted music stream is raised, to half of its maximum with integer division;
		// for example a maximum of 15 gives 7, and any current volume of 1 or more is left alone.
		if (currentVolume<1) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume/2, 0);	




		LinearLayout topics_button=findViewById(R.id.ll_titulo);


		
		// SHARE BUTTON
		share=findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Wraps the share intent in a chooser with an empty title, so the user picks the
            	// target app every time.
            	startActivity(Intent.createChooser(createShareIntent(), ""));

            }
        });
		

		
		// STAR BUTTON
		star=findViewById(R.id.star);
		star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star button opens the rate popup directly, whatever the stored rating flag
                // says; only the automatic prompt in onCreate checks that flag.
                initiatePopupRate();
            }
        });
		
		
		
		// MORE APPS BUTTON
		more_apps=findViewById(R.id.more_apps);
		more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Opens a store search through a market: URI; the store app resolves it.
            	Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:weltano"));
				startActivity(browserIntent);

            }
        });


		
		// INFO BUTTON
		info=findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopupInfo();
            }
        });
		
		
		
		// PLAY BUTTON
		play=findViewById(R.id.play);
		play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// The layout is looked up and measured at click time, after layout has run; asked
            	// for in onCreate, getHeight and getWidth would still return 0.
            	LinearLayout ll_principal=findViewById(R.id.llPrincipal);
            	
            	altura_ll_principal=ll_principal.getHeight();
            	anchura_ll_principal=ll_principal.getWidth();
            	
            	SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("altura_ll_principal",altura_ll_principal);
				editor.putInt("anchura_ll_principal",anchura_ll_principal);
				// commit writes synchronously, so the stored size is already on disk before the
				// next screen starts.
				editor.commit();

				// Age gate: until an age has been chosen the click only opens the age popup, and
				// return skips the navigation below, because that popup starts Topics itself once
				// a choice is made.
				if (!prefs.getBoolean("neutral_age_selected", false)) { initiatePopupNeutralAgeScreen2(); return; }

            	// Cleared before leaving, so that the onPause triggered by this navigation records
            	// exit_app as false.
            	close_app=false;
				Intent intent = new Intent(Main.this, Topics.class);
				// Uses the same envio extra key that onCreate reads, with main naming the sender
				// of this intent.
				intent.putExtra("envio", "main");
				startActivity(intent);
				// finish removes this screen from the back stack, so coming back means a fresh
				// onCreate, which then branches on whatever envio extra that launch carries.
				finish();

            }
        });

		
		
		// PERSONALIZED BUTTON
		new_app_link=findViewById(R.id.new_app_android_link);
		new_app_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				// Logged as a SELECT_CONTENT event; only the content type differs between buttons,
				// naming which button was pressed.
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_NEWAPPLINK_GERMAN");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

				// Opens the store listing for a fixed package through a market: URI.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.weltano.LearnGermanFreeforBeginners"));
				startActivity(browserIntent);
			

            }
        });
		
		
		titulo=findViewById(R.id.titulo);
		// Touches on this title image go to onTouch below, which navigates on the first finger
		// down.
		titulo.setOnTouchListener(this);

		
		titulo2=findViewById(R.id.titulo2);
		// Same handling as the first title image; onTouch tells the two apart by view ID.
		titulo2.setOnTouchListener(this);
		
		// Computed before links_other_apps runs, because that method sizes its labels from this
		// value.
		hypotenuse=obtainsize.getHypotenusePixels(this);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");


		// Fills the other-apps strip; this depends on hypotenuse and mFirebaseAnalytics already
		// being set.
		links_other_apps();
		
		// Reset on every creation so the delayed tasks scheduled below can run unless onPause
		// happens before they fire.
		close_activity=false;
		// Three cases: a topics extra may schedule the rate prompt, a missing extra starts the
		// animation and the star statistics, and any other extra value does neither.
		if (getIntent().getStringExtra("envio")!=null)
		{
			if (getIntent().getStringExtra("envio").equals("topics"))
			{
				if (prefs.getBoolean("rate_googlePlay", false)==false) //PARA QUE NO SALGA SIEMPRE POPUP RATE
				{
					// The prompt waits 2500 ms and is skipped if the screen was paused in the
					// meantime, so no popup is shown over a screen the user has already left.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// This method will be executed once the timer is over
							if (close_activity==false)initiatePopupRate(); 
						} 
					}, 2500);
				}
			}
		}
		else 
		{
			// Taken when the activity was started with no envio extra, as on a launch that did not
			// come from the topics screen.
			animation_play();
			send_num_estrellas_analytics();//Analytics

		}
		
		if (prefs.getBoolean("isPremium", false))titulo2.setImageResource(R.drawable.titulo2);
		else titulo2.setImageResource(R.drawable.titulo2);
		
		
		/*******COMPROBAR SI HAY UPDATE*******/
		checkupdate();
		
	}
	
	private void test()
	{
		SharedPreferences.Editor editor = prefs.edit();

	}
	
	
	/**
	 * Handles touches for both title images: a finger down either opens the age popup or moves on
	 * to Topics, following the same rules as the play button.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
		{
			switch (v.getId()) {

				case R.id.titulo:
					// Only ACTION_DOWN acts; the later move and up events of the same gesture fall
					// through to the return below.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// This break leaves the whole switch, not just the if, so the popup is
						// shown, the navigation is skipped and the touch is still consumed.
						if (!prefs.getBoolean("neutral_age_selected", false)) { initiatePopupNeutralAgeScreen2(); break; }
						close_app=false;
						Intent intent = new Intent(Main.this, Topics.class);
						intent.putExtra("envio", "main");
						startActivity(intent);
						finish();

					}
					break;

					case R.id.titulo2:
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (!prefs.getBoolean("neutral_age_selected", false)) { initiatePopupNeutralAgeScreen2(); break; }
							// Cleared so the onPause caused by this navigation stores exit_app as
							// false, as in the play button handler.
							close_app=false;
							Intent intent = new Intent(Main.this, Topics.class);
							intent.putExtra("envio", "main");
							startActivity(intent);
							finish();

						}
						break;

					
					default:
					break;
				}
			  // Returning true for every event keeps the rest of each gesture coming to this
			  // listener and stops it from reaching other handlers.
			  return true;
		}
		
		

	
	/**
	 * Builds a plain-text share message from the app's name and a store link; the link is built
	 * from getPackageName, so it follows whichever package is actually installed.
	 */
	private Intent createShareIntent() {
	    Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.putExtra(Intent.EXTRA_TEXT, ":-)  "+ getResources().getString(R.string.app_name)+"  (-:\n"+ "https://play.google.com/store/apps/details?id=" + getPackageName());
	    shareIntent.setType("text/plain");
	    return shareIntent;
	}
	
	
	 /**
	  * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail, and the
	  * subject is prefilled with the app's name.
	  */
	 private Intent createMailIntent() {
		 Intent intent = new Intent(Intent.ACTION_SENDTO);
		    intent.setData(Uri.fromParts("mailto","contact@apps.example", null));
		    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		    intent.putExtra(Intent.EXTRA_TEXT, "Hi contact@apps.example"+" , \n.....");
		    intent.putExtra(Intent.EXTRA_EMAIL, "contact@apps.example");
		    return intent;
	 }
	 
	 
	 /**
	  * A package counts as installed here only when the package manager can return a launch intent
	  * for it, which needs a launcher activity as well as the package itself.
	  */
	 private boolean isAppInstalled(String packageName) {
			    return getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
			}
	 
	 
	 
	 /**
	  * Fills the other-apps strip: one fixed button and seven buttons whose icons, labels and
	  * store targets come from a shuffled list of app entries, each tap logged to analytics before
	  * the store listing opens.
	  */
	 private void links_other_apps() 
	 {
		 
		 Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");

		 		// This first button has a fixed target and takes no part in the shuffle below.
		 		LinearLayout moreapps_button1=findViewById(R.id.learnusenglish_button);
				TextView moreapps_tv1=findViewById(R.id.learnusenglish_tv);
				 moreapps_tv1.setTypeface(font);
				 // Text size is the diagonal times a factor from Constantes; with a diagonal of
				 // 2000 px and a factor of 0.02 the label would be 40 px.
				 moreapps_tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_veryverysmall));
				moreapps_button1.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {

						Bundle params = new Bundle();
						params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
						params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
						params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_exit_learnusenglish");
						mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


						Intent	browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.weltano.learnamericanenglish.forkidsandbeginners"));
						startActivity(browserIntent);

		            }
		        });
				
				
				
				LinearLayout moreapps_button2=findViewById(R.id.moreapps_button1);
				LinearLayout moreapps_button3=findViewById(R.id.moreapps_button2);
				LinearLayout moreapps_button4=findViewById(R.id.moreapps_button3);
				LinearLayout moreapps_button5=findViewById(R.id.moreapps_button4);
				LinearLayout moreapps_button6=findViewById(R.id.moreapps_button5);
                LinearLayout moreapps_button7=findViewById(R.id.moreapps_button6);
				LinearLayout moreapps_button8=findViewById(R.id.moreapps_button7);
				LinearLayout moreapps_button9=findViewById(R.id.moreapps_button8);

				
				ImageView moreapps_iv1=findViewById(R.id.moreapps_iv1);
				ImageView moreapps_iv2=findViewById(R.id.moreapps_iv2);
				ImageView moreapps_iv3=findViewById(R.id.moreapps_iv3);
				ImageView moreapps_iv4=findViewById(R.id.moreapps_iv4);
				ImageView moreapps_iv5=findViewById(R.id.moreapps_iv5);
                ImageView moreapps_iv6=findViewById(R.id.moreapps_iv6);
				ImageView moreapps_iv7=findViewById(R.id.moreapps_iv7);
				ImageView moreapps_iv8=findViewById(R.id.moreapps_iv8);


				
				TextView moreapps_tv2=findViewById(R.id.moreapps_tv1);
				TextView moreapps_tv3=findViewById(R.id.moreapps_tv2);
				TextView moreapps_tv4=findViewById(R.id.moreapps_tv3);
				TextView moreapps_tv5=findViewById(R.id.moreapps_tv4);
				TextView moreapps_tv6=findViewById(R.id.moreapps_tv5);
                TextView moreapps_tv7=findViewById(R.id.moreapps_tv6);
				TextView moreapps_tv8=findViewById(R.id.moreapps_tv7);
				TextView moreapps_tv9=findViewById(R.id.moreapps_tv8);

				

				// Three parallel arrays of seven: index i ties a button to its icon and its label,
				// and the loops below rely on all three having the same length.
				LinearLayout [] buttons={moreapps_button2,moreapps_button3,moreapps_button4,moreapps_button5,moreapps_button6,moreapps_button7,moreapps_button8};

				ImageView [] iv={moreapps_iv1,moreapps_iv2,moreapps_iv3,moreapps_iv4,moreapps_iv5,moreapps_iv6,moreapps_iv7};
				
				TextView [] tv={moreapps_tv2,moreapps_tv3,moreapps_tv4,moreapps_tv5,moreapps_tv6,moreapps_tv7,moreapps_tv8};
				

				
				// Each entry holds a package name, a drawable resource name and a string resource
				// name, in that order; the loops index them as 0, 1 and 2.
				String[] app1 = {"com.weltano.english.kids.learn.game", "ic_launcher_learnenglish","learnenglish"};				
				String[] app2 = {"com.weltano.learngerman", "ic_launcher_learngerman","learngerman"};
				String[] app3 = {"com.weltano.italian.kids.learn.game", "ic_launcher_learnitalian","learnitalian"};
				String[] app4 = {"com.weltano.learnspanish", "ic_launcher_learnspanish","learnspanish"};
				String[] app5 = {"com.weltano.learnmexicanspanishfree.game", "ic_launcher_learnspanishmex","learnspanishmex"};
				String[] app6 = {"com.weltano.learnfrenchfree.game", "ic_launcher_learnfrench","learnfrench"};
                String[] app7 = {"com.weltano.learnportuguesefree.game", "ic_launcher_learnportuguese","learnportuguese"};
				String[] app8 = {"com.weltano.learnchineseforbeginners", "ic_launcher_learnchinese","learnchinese"};

				ArrayList <String[]> apps= new ArrayList <String []>();
				
				
				apps.add(app1);
				apps.add(app2);
				apps.add(app3);
				apps.add(app4);
				apps.add(app5);
				apps.add(app6);
                apps.add(app7);
				apps.add(app8);
				
				
				
				// Removes the entry whose package matches the running app, so the app never links
				// to itself; break stops at the first match, so the removal cannot shift indexes
				// the loop still has to visit. With no match all eight entries remain.
				for(int i=0; i<apps.size();i++)
				{
					String[] app =apps.get(i);
					if (app[0].equals(getPackageName()))
					{
						apps.remove(i);
						break;
					}
				}

				
				// Shuffled so the strip shows a different order on each creation; with eight
				// entries left, whichever one lands last is not shown.
				Collections.shuffle(apps);
				
				
				// Walks the seven icon slots; the list holds seven or eight entries after the
				// removal, so apps.get(i) always has an entry.
				for (int i=0;i<iv.length ;i++ )
				{
					ImageView imageView=iv[i];
					TextView textView=tv[i];

					String []app=apps.get(i);
					// Resource names are turned into IDs at runtime through getIdentifier, so a
					// list entry only needs drawable and string resources with matching names.
					String uri = "@drawable/"+app[1];
					String uri2 = "@string/"+app[2];

					int imageResource = getResources().getIdentifier(uri, "drawable", getApplicationContext().getPackageName());

					int stringResource = getResources().getIdentifier(uri2, "string", getApplicationContext().getPackageName());

					imageView.setImageResource(imageResource);
					textView.setText(stringResource);
					textView.setTypeface(font);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_veryverysmall));
				}
				
				for (int i=0;i<buttons.length ;i++ )
				{
					final LinearLayout button=buttons[i];

					// Reads the list in the same shuffled order as the icon loop above, so the
					// button in slot i opens the app whose icon and label fill slot i.
					final String []app=apps.get(i);
					// The package is stored as the view tag so the shared listener below can read
					// it from the clicked view.
					button.setTag(app[0]);

					
					button.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {

							// The checks run top to bottom and the first substring that matches
							// wins, so the order of these tests decides the label: the Mexican
							// Spanish package also contains "spanish", so it is tested first. A
							// package that matches none of them is logged as "button_exit_ ".
							String buttonID=
									v.getTag().toString().contains("italian")? "learnitalian":
									v.getTag().toString().contains("mexican")? "learnspanishmex":
									v.getTag().toString().contains("spanish")? "learnspanish":
									v.getTag().toString().contains("english.kids")? "learnenglish":
									v.getTag().toString().contains("german")? "learngerman":
									v.getTag().toString().contains("french")? "learnfrench":
									v.getTag().toString().contains("portuguese")? "learnportuguese":
									v.getTag().toString().contains("chinese")? "learnchinese":
									" ";

							Bundle params = new Bundle();
							params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
							params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
							params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_exit_"+buttonID);
							mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

								// Opens the store listing of the tapped button's tagged package.
								Intent browserIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id="+v.getTag().toString()));
								startActivity(browserIntent);

			            }
			        });
					
				}
				
	 }
	
	
	 /**
	  * Shows a four-choice age popup; each choice logs two analytics events, stores the age-chosen
	  * flag and a content rating (G, PG, T or MA) in the preferences file, and then moves on to
	  * Topics.
	  */
	 private void initiatePopupNeutralAgeScreen() 
	    {
	            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
	                            .getSystemService(LAYOUT_INFLATER_SERVICE);
	            // Inflated with a null parent, so the PopupWindow, not a parent layout, decides
	            // the view's size.
	            final View popupView = layoutInflater.inflate(R.layout.neutral_agescreen, null);
	            // The popup fills the whole screen in both directions.
	            final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
	                            .MATCH_PARENT);

	            popupWindow.setBackgroundDrawable(new ColorDrawable(0xdf000000));
	            popupWindow.setFocusable(true);
	            // Focusable plus outside-touchable with a background drawable lets the popup take
	            // key input and be dismissed by a touch outside its content.
	            popupWindow.setOutsideTouchable(true);
	            
	            ///RESIZE TEXT VIEW
				
						TextView how_old=popupView.findViewById(R.id.how_old);
						// Sized from the screen diagonal like the rest of the text, using the
						// small factor.
						how_old.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
	                              
					              
					              ImageView age0_7=popupView.findViewById(R.id.age0_7);
					              ImageView age8_12=popupView.findViewById(R.id.age8_12);
					              ImageView age13_17=popupView.findViewById(R.id.age13_17);
					              ImageView age18=popupView.findViewById(R.id.age18);

									
									// Youngest group: stores the G rating.
									age0_7.setOnClickListener(new View.OnClickListener() {
			                            @Override
			                            public void onClick(View v) {


											// Two events per choice: a custom age_screen event
											// carrying the age group, and a standard
											// SELECT_CONTENT event with the same group as its
											// content type.
											Bundle params0 = new Bundle();
											params0.putString("age", "0_7");
											mFirebaseAnalytics.logEvent("age_screen", params0);

											Bundle params = new Bundle();
											params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
											params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
											params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "0_7");
											mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


			                            	// The age-chosen flag is what the play button and
			                            	// onTouch check; once committed they navigate directly
			                            	// next time.
			                            	SharedPreferences.Editor editor = prefs.edit();
			            					editor.putBoolean("neutral_age_selected", true);
			            					editor.commit();
			                          
			                          
			                            	// The rating is stored through a second editor and
			                            	// commit; each commit is written on its own.
			                            	SharedPreferences.Editor editor1 = prefs.edit();
			            					editor1.putString("my_content_rating_admob", "G");
			            					editor1.commit();
			            					

			            					
			            					close_app=false;
			            					
			            					// A spinner covers the screen while Topics starts;
			            					// hideProgressDialog in onDestroy dismisses it after
			            					// finish.
			            					showProgressBar(Main.this);
			            					Intent intent = new Intent(Main.this, Topics.class);
			            					intent.putExtra("envio", "main");
			            					startActivity(intent);
			            				    // The popup is dismissed before finish so its window
			            				    // is closed while the activity is still alive.
			            				    popupWindow.dismiss(); // dismiss the popup
			            				    finish();
			                            }
									});
			                      
			                        
			                       
									
									// Second group: stores the PG rating; otherwise identical to
									// the first choice.
									age8_12.setOnClickListener(new View.OnClickListener() {
			                            @Override
			                            public void onClick(View v) {
			                              	

											Bundle params0 = new Bundle();
											params0.putString("age", "8_12");
											mFirebaseAnalytics.logEvent("age_screen", params0);

											Bundle params = new Bundle();
											params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
											params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
											params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "8_12");
											mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


			                              	SharedPreferences.Editor editor = prefs.edit();
			                				editor.putBoolean("neutral_age_selected", true);
			                				editor.commit();
			                              
			                              
			                              
			                            	SharedPreferences.Editor editor1 = prefs.edit();
			            					editor1.putString("my_content_rating_admob", "PG");
			            					editor1.commit();
			            					

			            					
			            					close_app=false;
			            					
			            					showProgressBar(Main.this);
			            					Intent intent = new Intent(Main.this, Topics.class);
			            					intent.putExtra("envio", "main");
			            					startActivity(intent);
			            				    popupWindow.dismiss(); // dismiss the popup
			            				    finish();
			            					
			                              
			                            }
									});
			                        
			                       
									// Third group: stores the T rating.
									age13_17.setOnClickListener(new View.OnClickListener() {
			                            @Override
			                            public void onClick(View v) {

											Bundle params0 = new Bundle();
											params0.putString("age", "13_17");
											mFirebaseAnalytics.logEvent("age_screen", params0);

											Bundle params = new Bundle();
											params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
											params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
											params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "13_17");
											mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


			                            	SharedPreferences.Editor editor = prefs.edit();
			                				editor.putBoolean("neutral_age_selected", true);
			                				editor.commit();
			                              
			                              
			                              
			                            	SharedPreferences.Editor editor1 = prefs.edit();
			            					editor1.putString("my_content_rating_admob", "T");
			            					editor1.commit();
			            					

			            					
			            					close_app=false;
			            					
			            					showProgressBar(Main.this);
			            					Intent intent = new Intent(Main.this, Topics.class);
			            					intent.putExtra("envio", "main");
			            					startActivity(intent);
			            				    popupWindow.dismiss(); // dismiss the popup
			            					finish();
			                            }
									});
			                        
			                        
									
			                      
									// Adult group: stores the MA rating.
									age18.setOnClickListener(new View.OnClickListener() {
			                            @Override
			                            public void onClick(View v) {

											Bundle params0 = new Bundle();
											params0.putString("age", "18");
											mFirebaseAnalytics.logEvent("age_screen", params0);

											Bundle params = new Bundle();
											params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
											params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
											params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "18");
											mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


			                            	SharedPreferences.Editor editor = prefs.edit();
			                				editor.putBoolean("neutral_age_selected", true);
			                				editor.commit();
			                              
	                        	
			                            	SharedPreferences.Editor editor1 = prefs.edit();
											editor1.putString("my_content_rating_admob", "MA");
											editor1.commit();

											close_app = false;

											showProgressBar(Main.this);
											Intent intent = new Intent(Main.this, Topics.class);
											intent.putExtra("envio", "main");
											startActivity(intent);
											popupWindow.dismiss(); // dismiss the popup
											finish();
			                            }
									});
	                        	 
	            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	    }
	 
	 
	 
	 /**
	  * The ten-choice version of the age popup used by the play button and the title images; each
	  * of the six groups from 18 upward stores MA, and the logged age values carry an age prefix,
	  * such as age18_24.
	  */
	 private void initiatePopupNeutralAgeScreen2() 
	    {
	            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
	                            .getSystemService(LAYOUT_INFLATER_SERVICE);
	            // Inflates its own layout, whose button IDs include the six adult ranges as well
	            // as the three younger ones.
	            final View popupView = layoutInflater.inflate(R.layout.neutral_agescreen2, null);
	            final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
	                            .MATCH_PARENT);

	            popupWindow.setBackgroundDrawable(new ColorDrawable(0xdf000000));
	            popupWindow.setFocusable(true);
	            popupWindow.setOutsideTouchable(true);
	            
	            ///RESIZE TEXT VIEW
				
						TextView how_old=popupView.findViewById(R.id.how_old);
						how_old.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						
						
						Button age0_7v2=popupView.findViewById(R.id.age0_7);
						Button age8_12v2=popupView.findViewById(R.id.age8_12);
						Button age13_17v2=popupView.findViewById(R.id.age13_17);
						Button age18_24v2=popupView.findViewById(R.id.age18_24);
						Button age25_34v2=popupView.findViewById(R.id.age25_34);
						Button age35_44v2=popupView.findViewById(R.id.age35_44);
						Button age45_54v2=popupView.findViewById(R.id.age45_54);
						Button age55_64v2=popupView.findViewById(R.id.age55_64);
						Button age65_74v2=popupView.findViewById(R.id.age65_74);
						Button age75v2=popupView.findViewById(R.id.age75);
						
						
						// All ten buttons use the same small factor, so their labels stay the same
						// size as each other.
						age0_7v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						age8_12v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						age13_17v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						age18_24v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						age25_34v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						age35_44v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						age45_54v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						age55_64v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						age65_74v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						age75v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						
									
									// Youngest group: logs age0_7 and stores the G rating, then
									// moves on to Topics as in the four-choice popup.
									age0_7v2.setOnClickListener(new View.OnClickListener() {
			                            @Override
			                            public void onClick(View v) {


											Bundle params0 = new Bundle();
											params0.putString("age", "age0_7");
											mFirebaseAnalytics.logEvent("age_screen", params0);

											Bundle params = new Bundle();
											params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
											params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
											params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "age0_7");
											mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


			                            	SharedPreferences.Editor editor = prefs.edit();
			            					editor.putBoolean("neutral_age_selected", true);
			            					editor.commit();
			                          
			                          
			                            	SharedPreferences.Editor editor1 = prefs.edit();
			            					editor1.putString("my_content_rating_admob", "G");
			            					editor1.commit();
			            					

			            					
			            					close_app=false;
			            					
			            					showProgressBar(Main.this);
			            					Intent intent = new Intent(Main.this, Topics.class);
			            					intent.putExtra("envio", "main");
			            					startActivity(intent);
			            				    popupWindow.dismiss(); // dismiss the popup
			            				    finish();
			                            }
									});
			                      
			                        
			                       
									
									// Stores PG for this group.
									age8_12v2.setOnClickListener(new View.OnClickListener() {
			                            @Override
			                            public void onClick(View v) {

											Bundle params0 = new Bundle();
											params0.putString("age", "age8_12");
											mFirebaseAnalytics.logEvent("age_screen", params0);

											Bundle params = new Bundle();
											params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
											params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
											params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "age8_12");
											mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


			                              	SharedPreferences.Editor editor = prefs.edit();
			                				editor.putBoolean("neutral_age_selected", true);
			                				editor.commit();
			                              
			                              
			                              
			                            	SharedPreferences.Editor editor1 = prefs.edit();
			            					editor1.putString("my_content_rating_admob", "PG");
			            					editor1.commit();
			            					

			            					
			            					close_app=false;
			            					
			            					showProgressBar(Main.this);
			            					Intent intent = new Intent(Main.this, Topics.class);
			            					intent.putExtra("envio", "main");
			            					startActivity(intent);
			            				    popupWindow.dismiss(); // dismiss the popup
			            				    finish();
			            					
			                              
			                            }
									});
			                        
			                       
									// Stores T for this group.
									age13_17v2.setOnClickListener(new View.OnClickListener() {
			                            @Override
			                            public void onClick(View v) {

											Bundle params0 = new Bundle();
											params0.putString("age", "age13_17");
											mFirebaseAnalytics.logEvent("age_screen", params0);

											Bundle params = new Bundle();
											params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
											params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
											params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "age13_17");
											mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


			                            	SharedPreferences.Editor editor = prefs.edit();
			                				editor.putBoolean("neutral_age_selected", true);
			                				editor.commit();
			                              
			                              
			                              
			                            	SharedPreferences.Editor editor1 = prefs.edit();
			            					editor1.putString("my_content_rating_admob", "T");
			            					editor1.commit();
			            					

			            					
			            					close_app=false;
			            					
			            					showProgressBar(Main.this);
			            					Intent intent = new Intent(Main.this, Topics.class);
			            					intent.putExtra("envio", "main");
			            					startActivity(intent);
			            				    popupWindow.dismiss(); // dismiss the popup
			            					finish();
			                            }
									});
			                        
			                        
									
			                      
									// First adult range; from here on every choice stores MA, and
									// only the logged age value changes.
									age18_24v2.setOnClickListener(new View.OnClickListener() {
			                            @Override
			                            public void onClick(View v) {

											Bundle params0 = new Bundle();
											params0.putString("age", "age18_24");
											mFirebaseAnalytics.logEvent("age_screen", params0);

											Bundle params = new Bundle();
											params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
											params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
											params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "age18_24");
											mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


		                            	SharedPreferences.Editor editor = prefs.edit();
		                				editor.putBoolean("neutral_age_selected", true);
		                				editor.commit();
		                              
	                        	
		                            	SharedPreferences.Editor editor1 = prefs.edit();
		            					editor1.putString("my_content_rating_admob", "MA");
		            					editor1.commit();
		            					

		            					
		            					close_app=false;
		            					
		            					showProgressBar(Main.this);
		            					Intent intent = new Intent(Main.this, Topics.class);
		            					intent.putExtra("envio", "main");
		            					startActivity(intent);
		            				    popupWindow.dismiss(); // dismiss the popup
		            					finish();
			                            }
									});
			                      
									
									// Stores MA; logs age25_34.
									age25_34v2.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {

									Bundle params0 = new Bundle();
									params0.putString("age", "age25_34");
									mFirebaseAnalytics.logEvent("age_screen", params0);

									Bundle params = new Bundle();
									params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
									params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
									params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "age25_34");
									mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


                            	SharedPreferences.Editor editor = prefs.edit();
                				editor.putBoolean("neutral_age_selected", true);
                				editor.commit();
                              
            	
                            	SharedPreferences.Editor editor1 = prefs.edit();
            					editor1.putString("my_content_rating_admob", "MA");
            					editor1.commit();
            					

            					
            					close_app=false;
            					
            					showProgressBar(Main.this);
            					Intent intent = new Intent(Main.this, Topics.class);
            					intent.putExtra("envio", "main");
            					startActivity(intent);
            				    popupWindow.dismiss(); // dismiss the popup
            					finish();
	                            }
							});
		                      
		                   
									
									// Stores MA; logs age35_44.
									age35_44v2.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {

									Bundle params0 = new Bundle();
									params0.putString("age", "age35_44");
									mFirebaseAnalytics.logEvent("age_screen", params0);

									Bundle params = new Bundle();
									params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
									params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
									params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "age35_44");
									mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


                            	SharedPreferences.Editor editor = prefs.edit();
                				editor.putBoolean("neutral_age_selected", true);
                				editor.commit();
                              
            	
                            	SharedPreferences.Editor editor1 = prefs.edit();
            					editor1.putString("my_content_rating_admob", "MA");
            					editor1.commit();
            					

            					
            					close_app=false;
            					
            					showProgressBar(Main.this);
            					Intent intent = new Intent(Main.this, Topics.class);
            					intent.putExtra("envio", "main");
            					startActivity(intent);
            				    popupWindow.dismiss(); // dismiss the popup
            					finish();
	                            }
							});
		                                 
	                            						
									// Stores MA; logs age45_54.
									age45_54v2.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {

									Bundle params0 = new Bundle();
									params0.putString("age", "age45_54");
									mFirebaseAnalytics.logEvent("age_screen", params0);

									Bundle params = new Bundle();
									params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
									params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
									params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "age45_54");
									mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


                            	SharedPreferences.Editor editor = prefs.edit();
                				editor.putBoolean("neutral_age_selected", true);
                				editor.commit();
                              
            	
                            	SharedPreferences.Editor editor1 = prefs.edit();
            					editor1.putString("my_content_rating_admob", "MA");
            					editor1.commit();
            					

            					
            					close_app=false;
            					
            					showProgressBar(Main.this);
            					Intent intent = new Intent(Main.this, Topics.class);
            					intent.putExtra("envio", "main");
            					startActivity(intent);
            				    popupWindow.dismiss(); // dismiss the popup
            					finish();
	                            }
							});
							
	                            						
									// Stores MA; logs age55_64.
									age55_64v2.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {

									Bundle params0 = new Bundle();
									params0.putString("age", "age55_64");
									mFirebaseAnalytics.logEvent("age_screen", params0);

									Bundle params = new Bundle();
									params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
									params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
									params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "age55_64");
									mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


                            	SharedPreferences.Editor editor = prefs.edit();
                				editor.putBoolean("neutral_age_selected", true);
                				editor.commit();
                              
            	
                            	SharedPreferences.Editor editor1 = prefs.edit();
            					editor1.putString("my_content_rating_admob", "MA");
            					editor1.commit();
            					

            					
            					close_app=false;
            					
            					showProgressBar(Main.this);
            					Intent intent = new Intent(Main.this, Topics.class);
            					intent.putExtra("envio", "main");
            					startActivity(intent);
            				    popupWindow.dismiss(); // dismiss the popup
            					finish();
	                            }
							});
									
									
									// Stores MA; logs age65_74.
									age65_74v2.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {

									Bundle params0 = new Bundle();
									params0.putString("age", "age65_74");
									mFirebaseAnalytics.logEvent("age_screen", params0);

									Bundle params = new Bundle();
									params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
									params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
									params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "age65_74");
									mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


                            	SharedPreferences.Editor editor = prefs.edit();
                				editor.putBoolean("neutral_age_selected", true);
                				editor.commit();
                              
            	
                            	SharedPreferences.Editor editor1 = prefs.edit();
            					editor1.putString("my_content_rating_admob", "MA");
            					editor1.commit();
            					

            					
            					close_app=false;
            					
            					showProgressBar(Main.this);
            					Intent intent = new Intent(Main.this, Topics.class);
            					intent.putExtra("envio", "main");
            					startActivity(intent);
            				    popupWindow.dismiss(); // dismiss the popup
            					finish();
	                            }
							});
		                         
									
									// Oldest group: stores MA and logs age75.
									age75v2.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {

									Bundle params0 = new Bundle();
									params0.putString("age", "age75");
									mFirebaseAnalytics.logEvent("age_screen", params0);

									Bundle params = new Bundle();
									params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
									params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_press");
									params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "age75");
									mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


                            	SharedPreferences.Editor editor = prefs.edit();
                				editor.putBoolean("neutral_age_selected", true);
                				editor.commit();
                              
            	
                            	SharedPreferences.Editor editor1 = prefs.edit();
            					editor1.putString("my_content_rating_admob", "MA");
            					editor1.commit();
            					

            					
            					close_app=false;
            					
            					showProgressBar(Main.this);
            					Intent intent = new Intent(Main.this, Topics.class);
            					intent.putExtra("envio", "main");
            					startActivity(intent);
            				    popupWindow.dismiss(); // dismiss the popup
            					finish();
	                            }
							});
	                        	 
	            // Shown centred over the popup's own root view, with no offset.
	            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	    }
	 
	 
	 
	
	 /**
	  * Shows the rate prompt with three answers: rate and no both set the rating flag so onCreate
	  * stops scheduling the prompt, while later and the close icon only dismiss it, so it comes
	  * back the next time the screen returns from Topics.
	  */
	 private void initiatePopupRate() 
	    {
	            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
	                            .getSystemService(LAYOUT_INFLATER_SERVICE);
	            final View popupView = layoutInflater.inflate(R.layout.popup_rate, null);
	            final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
	                            .MATCH_PARENT);

	            popupWindow.setBackgroundDrawable(new ColorDrawable(0xdf000000));
	            popupWindow.setFocusable(true);
	            popupWindow.setOutsideTouchable(true);
	            
	            
	            ///RESIZE TEXT VIEW
				
						TextView rate_googleplay_tv=popupView.findViewById(R.id.rate_googleplay_tv);
						Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
						rate_googleplay_tv.setTypeface(font);
						rate_googleplay_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_medium));
	            
						
						TextView button_rate = popupView.findViewById(R.id.button_rate);
						button_rate.setTypeface(font);
						button_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_verybig));
				
						TextView button_no = popupView.findViewById(R.id.button_no);
						button_no.setTypeface(font);
						// A fixed factor of 0.035 here rather than a constant; with a 2000 px
						// diagonal this label is 70 px.
						button_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*0.035));
				
						TextView button_later = popupView.findViewById(R.id.button_later);
						button_later.setTypeface(font);
						button_later.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*0.035));
  
	            
	            // Rate stores the flag before opening this app's own store listing, so the prompt
	            // is not scheduled again even if the user backs out of the store.
	            button_rate.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                            public void onClick(View v) {

	                    	SharedPreferences.Editor editor = prefs.edit();
	    					editor.putBoolean("rate_googlePlay",true);
	    					editor.commit();
                          
                          
	                    	
	                    		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
	                    						Uri.parse("market://details?id=" + getPackageName()));
	                    				startActivity(browserIntent);
	                    
	                    		popupWindow.dismiss(); // dismiss the popup
	                            }
	            }); 
	                              
	          
	            
	            
	            // Declining sets the same flag as rating, so the automatic prompt also stops, but
	            // no store page is opened.
	            button_no.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                            public void onClick(View v) {

	                    	SharedPreferences.Editor editor = prefs.edit();
	    					editor.putBoolean("rate_googlePlay",true);
	    					editor.commit();
	                    	
	                    	popupWindow.dismiss(); // dismiss the popup
	                            }
	            }); 
	                              
	            
	            // Later sets no flag, which leaves the automatic prompt scheduled on future
	            // returns from Topics.
	            button_later.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                            public void onClick(View v) {

	                    	popupWindow.dismiss(); // dismiss the popup
	                            }
	            }); 
	           
	            
	       	    //CLOSE POPUP
	       	    ImageView close=popupView.findViewById(R.id.close);
	       	    // The close icon behaves like later: it dismisses without touching the flag.
	       	    close.setOnClickListener(new View.OnClickListener() {
	                           @Override
	                           public void onClick(View v) {popupWindow.dismiss();  // dismiss the popup
	                          }
	       	                   });
	            
	            
	            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	    }

	 
	 
	 
	 /**
	  * Shows the info popup: fonts and sizes for its texts, a toggle bound to the relevant_ads
	  * preference, four age icons that show and change the stored content rating, a mail link, a
	  * privacy link and a close icon that logs before dismissing.
	  */
	 private void initiatePopupInfo() 
	    {
	            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
	                            .getSystemService(LAYOUT_INFLATER_SERVICE);
	            final View popupView = layoutInflater.inflate(R.layout.popup_info, null);
	            final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
	                            .MATCH_PARENT);

	            popupWindow.setBackgroundDrawable(new ColorDrawable(0xdf000000));
	            popupWindow.setFocusable(true);
	            popupWindow.setOutsideTouchable(true);
	            

	            
	            ///RESIZE TEXT VIEW
				
						TextView info1=popupView.findViewById(R.id.info1);
						TextView info2=popupView.findViewById(R.id.info2);
						TextView info3=popupView.findViewById(R.id.info3);
						TextView info4=popupView.findViewById(R.id.info4);
						TextView info5=popupView.findViewById(R.id.info5);
						TextView info6=popupView.findViewById(R.id.info6);
						TextView info7=popupView.findViewById(R.id.info7);
						TextView info8=popupView.findViewById(R.id.info8);
						TextView tv_relevant_ads=popupView.findViewById(R.id.tv_relevant_ads);
						ToggleButton relevant_ads_button=popupView.findViewById(R.id.toggle_relevant_ads);
						final TextView your_content_rating=popupView.findViewById(R.id.your_content_rating);
						TextView your_age=popupView.findViewById(R.id.your_age);
						
						ImageView age0_7_popup=popupView.findViewById(R.id.age0_7_popup);
						ImageView age8_12_popup=popupView.findViewById(R.id.age8_12_popup);
						ImageView age13_17_popup=popupView.findViewById(R.id.age13_17_popup);
						ImageView age18_popup=popupView.findViewById(R.id.age18_popup);
						
						
						
						Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
						info1.setTypeface(font);
						info2.setTypeface(font);
						info3.setTypeface(font);
						info4.setTypeface(font);
						info5.setTypeface(font);
						info6.setTypeface(font);
						info7.setTypeface(font);
						info8.setTypeface(font);
						tv_relevant_ads.setTypeface(font);
						relevant_ads_button.setTypeface(font);
						your_content_rating.setTypeface(font);
						your_age.setTypeface(font);
						
						info1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						info2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						info3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						info4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						info5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						info6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						info7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						info8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						tv_relevant_ads.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						relevant_ads_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						your_content_rating.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						your_age.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse*Constantes.textsize_small));
						
	                     
						// Starts checked when the preference has never been written, because the
						// default passed here is true.
						relevant_ads_button.setChecked(prefs.getBoolean("relevant_ads", true));
						
	                     


	                    	 // Each change of the toggle is written straight to the preferences
	                    	 // file; there is no separate save step.
	                    	 relevant_ads_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	              		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	              		          // isChecked is true if the switch is in the On position
	              		        	if (isChecked)
		              		          {
		              		        	  SharedPreferences.Editor editor = prefs.edit();
			    						  editor.putBoolean("relevant_ads", true);
			    						  editor.commit();
		              		          }
	              		        	else
	              		          {
	              		        		SharedPreferences.Editor editor = prefs.edit();
				    					editor.putBoolean("relevant_ads", false);
				    					editor.commit();
	              		          }
	              		        }
	              		      });
		              		  
	                     	                
		              		// All four icons start dimmed at alpha 155 and the one matching the
		              		// stored rating is raised to full alpha 255 below.
		              		age0_7_popup.setAlpha(155);
		              		age8_12_popup.setAlpha(155);
		              		age13_17_popup.setAlpha(155);
		              		age18_popup.setAlpha(155);
		              		
			              // An unset rating reads as G; any stored value other than G, PG or T
			              // falls through to the MA branch.
			              if (prefs.getString("my_content_rating_admob", "G").equals("G"))
			    			{
			            	  your_content_rating.setText("Ads content rating: G (Age 0-7)");
			            	  age0_7_popup.setAlpha(255);
			    			}
			              else if (prefs.getString("my_content_rating_admob", "G").equals("PG"))
			    			{
			            	  
			            	  your_content_rating.setText("Ads content rating: PG (Age 8-12)");
			            	  age8_12_popup.setAlpha(255);
			    			}
			              else if (prefs.getString("my_content_rating_admob", "G").equals("T"))
			    			{
			            	  your_content_rating.setText("Ads content rating: T (Age 13-17)");
			            	  age13_17_popup.setAlpha(255);
			    			}
			              else 
			    			{
			            	  your_content_rating.setText("Ads content rating: MA (Age >18)");
			            	  age18_popup.setAlpha(255);
			    			}
			              

			              // Each icon rewrites the stored rating and sets all four alphas, so
			              // exactly one icon is at full alpha after any tap; the label text is
			              // updated to match.
			              age0_7_popup.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                          
	                            	SharedPreferences.Editor editor = prefs.edit();
	            					editor.putString("my_content_rating_admob", "G");
	            					editor.commit();
	            					
	            					age0_7_popup.setAlpha(255);
	                    			age8_12_popup.setAlpha(155);
	                    			age13_17_popup.setAlpha(155);
	                    			age18_popup.setAlpha(155);
	                    			your_content_rating.setText("Ads content rating: G (Age 0-7)");
	                                }
			                   });
			              
			              age8_12_popup.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                              	
	                              	SharedPreferences.Editor editor = prefs.edit();
	                				editor.putString("my_content_rating_admob", "PG");
	                				editor.commit();
	                			
	                				age0_7_popup.setAlpha(155);
	                    			age8_12_popup.setAlpha(255);
	                    			age13_17_popup.setAlpha(155);
	                    			age18_popup.setAlpha(155);
	                    			your_content_rating.setText("Ads content rating: PG (Age 8-12)");
	                    			
	                    
	                            	 }
			                   });
			              
			              age13_17_popup.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                           
	                            	SharedPreferences.Editor editor = prefs.edit();
	                				editor.putString("my_content_rating_admob", "T");
	                				editor.commit();
	                        		
	            					age0_7_popup.setAlpha(155);
	                    			age8_12_popup.setAlpha(155);
	                    			age13_17_popup.setAlpha(255);
	                    			age18_popup.setAlpha(155);
	                    			your_content_rating.setText("Ads content rating: T (Age 13-17)");
	                    
	                            	 }
			                   }); 	 		                      
						
						
	                              age18_popup.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                              	
	                              	SharedPreferences.Editor editor = prefs.edit();
	                				editor.putString("my_content_rating_admob", "MA");
	                				editor.commit();
	                			
	            					age0_7_popup.setAlpha(155);
	                    			age8_12_popup.setAlpha(155);
	                    			age13_17_popup.setAlpha(155);
	                    			age18_popup.setAlpha(255);
	                    			your_content_rating.setText("Ads content rating: MA (Age >18)");
	                              
	                            	 }
			                   }); 
			              
	            
	   	       	    // Opens a chooser over the mail intent built by createMailIntent.
	   	       	    info3.setOnClickListener(new View.OnClickListener() {
	                           @Override
	                           public void onClick(View v) {startActivity(Intent.createChooser(createMailIntent(), ""));
	                           	
	                          }
	       	                   });
	   	       	    
		            	    
		            	    info4.setOnClickListener(new View.OnClickListener() {
		                           @Override
		                           public void onClick(View v) {
		                          }
		       	                   });
		                        
	       	        
		            	    // Logs a custom ui_action event, not the SELECT_CONTENT events used
		            	    // elsewhere, and then opens the privacy page in a browser.
		            	    info6.setOnClickListener(new View.OnClickListener() {
		                           @Override
		                           public void onClick(View v) {// PRIVACY POLICY
	       			
	       			   			   Bundle params = new Bundle();
	       	        				    params.putString("button_press", "button_privacypolicy");
	       	        				   mFirebaseAnalytics.logEvent("ui_action", params);
			     		                
	                           	 
		            		   Intent browserIntent = new Intent(Intent.ACTION_VIEW,
			        				Uri.parse("http://www.apps.example/privacy/index.html"));
		        				startActivity(browserIntent);
	                          }
		       	                   });
		                        
		
		
	            //CLOSE POPUP
	    	    ImageView close=popupView.findViewById(R.id.close);
	    	    // Logs the close before dismissing, under the same custom event name as the
	    	    // privacy link.
	    	    close.setOnClickListener(new View.OnClickListener() {
	                           @Override
	                           public void onClick(View v) {
	                				//firebase analytics
	    			               
	    			   			   Bundle params = new Bundle();
	    	        				    params.putString("button_press", "button_infoCLOSE");
	    	        				   mFirebaseAnalytics.logEvent("ui_action", params);
	    			   				
	     		                     popupWindow.dismiss();
	                          }
	    	                   });
	    	    
	            
	            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	    }
	 
	 
	    
	    /**
	     * Opens the database and counts the Statistics rows whose star1, star2 and star3 columns
	     * are 1; the counts are read only when at least one query returns a row, and every cursor
	     * is closed before the database and the helper.
	     */
	    private void send_num_estrellas_analytics() 
		 {
			    SQLiteHelper usdbh = new SQLiteHelper( Main.this, Constantes.db_name, null, Constantes.db_version);
		     	SQLiteDatabase dboRead = usdbh.getWritableDatabase();
		     	// The value 1 is concatenated into the SQL text; each query selects only the rows
		     	// with that star column set to 1.
		     	Cursor c1 = dboRead.rawQuery("SELECT * FROM Statistics WHERE star1="+1+" ",null);
		     	Cursor c2 = dboRead.rawQuery("SELECT * FROM Statistics WHERE star2="+1+" ",null);
				Cursor c3 = dboRead.rawQuery("SELECT * FROM Statistics WHERE star3="+1+" ",null);
		     
				
				
			  // The || stops at the first cursor that has a row, so later cursors may never be
			  // moved; getCount still works on them because it does not depend on the cursor's
			  // position.
			  if (c1.moveToFirst() || c2.moveToFirst() || c3.moveToFirst()) 
			  {
				  	  int c1e=c1.getCount();
				  	  int c2e=c2.getCount();
				  	  int c3e=c3.getCount();
			  }
			  
			  
			  // Cursors are closed first, then the database, then the helper, so nothing is still
			  // open on a closed database.
			  c1.close();
			  c2.close();
			  c3.close();
		     
			  dboRead.close();
			  usdbh.close();
		     
		 }
	    
	    
	    /**
	     * Picks one of seven animations at random and plays it on the play button after one
	     * second, unless the screen has been paused by then.
	     */
	    private void animation_play() 
	    {
	    						// The pool is a field, so each call adds seven more IDs; onCreate
	    						// calls this once per activity instance.
	    						listAnimation.add(R.anim.vibrate2);
	    						listAnimation.add(R.anim.bounce);
	    						listAnimation.add(R.anim.rotate);
	    						listAnimation.add(R.anim.together);
	    						listAnimation.add(R.anim.salida);
	    						listAnimation.add(R.anim.in_out);
	    						listAnimation.add(R.anim.in_out2);
	    						
	    						// After the shuffle the first entry is a random pick from the
	    						// pool, each ID being equally likely to come first.
	    						Collections.shuffle(listAnimation);
	    			        	final Animation animation_play = AnimationUtils.loadAnimation(getApplicationContext(), listAnimation.get(0));
	    			        	
	    			        	
	    			        	new Handler().postDelayed(new Runnable() {

	    							// Runs on the main thread 1000 ms later; the close_activity
	    							// check stops an animation from starting on a paused screen.
	    							public void run() {        
	    								// This method will be executed once the timer is over
	    								if (close_activity==false) play.startAnimation(animation_play);
	    							
	    							
	    							} 
	    						}, 1000);
	    						
	    	}
	    
	 
		@Override
	  public void onResume() {
	    super.onResume();
	   
		  // Set back to true on every resume, so only a navigation to Topics that happens after
		  // this resume can clear it.
		  close_app=true;
	        
		  SharedPreferences.Editor editor = prefs.edit();
  		  // The preference is reset to false on each resume and rewritten in onPause from
  		  // close_app.
  		  editor.putBoolean("exit_app", false);
  		  editor.commit();
	    
	  }

	  @Override
	  protected void onPause() {
	    super.onPause();
	   
	    // Marks the screen as paused for the delayed rate prompt and animation, which check this
	    // flag before acting.
	    close_activity=true;
	    
         // exit_app ends up equal to close_app: false when the code has just started Topics, true
         // when the screen was left any other way.
         if (close_app==false)
         {
		  SharedPreferences.Editor editor = prefs.edit();
    	  editor.putBoolean("exit_app", false);
    	  editor.commit();
         }
         else
         {
        	 SharedPreferences.Editor editor = prefs.edit();
       	     editor.putBoolean("exit_app", true);
       	     editor.commit();
         }

	  }
	  
	  
	  
	    /**
	     * Replaces the pd reference with a new spinner that cannot be cancelled by the back key or
	     * an outside touch; hideProgressDialog is the only place that dismisses it.
	     */
	    public void showProgressBar(Context context) {
			pd = new ProgressDialog(context);
	        //Set Spinning ProgressDialog
	        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        pd.setIndeterminate(true);
	        pd.setCancelable(false);
	        pd.show();
		}
	    
	    
	    /**
	     * Dismisses and clears the dialog; with pd already null, a second call does nothing.
	     */
	    public void hideProgressDialog() {
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
		}

		@Override
		public void onDestroy() 
		{
			super.onDestroy();
			// Called after super.onDestroy so a spinner shown just before finish is dismissed and
			// its window is not left attached to a destroyed activity.
			hideProgressDialog();
		}
		
		
		 public void checkupdate() 
		    {
		            
		    }




			private void initiatePopupExit() {

			}

}
