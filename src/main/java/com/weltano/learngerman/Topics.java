/*
 * Shows the topic menu: a grid of topic tiles and bronze, silver and gold trophy tiles, under a
 * header bar with an animated star total. onCreate reads the Statistics and Trophy tables through
 * update_statistics, which sets the trophy flags and star total, and get_stars_topic, which sets
 * each tile's star level in topics_star. Both must run before the grid adapter draws tiles from
 * those fields. Tapping a topic opens a popup whose image zones start the learn, exam or minigame
 * screens, and each launch finishes this activity. SharedPreferences hold the grid scroll
 * position, the ad and rating flags, and an exit_app flag that onPause writes from close_app.
 */
package com.weltano.learngerman;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Random;

public class Topics extends Activity  implements OnClickListener {

	private Typeface mFont;
	private GridView gridview;
	private ImageView home;
	private ProgressDialog pd;
	/**
	 * Screen diagonal in pixels from obtainsize. Text sizes here and in the popups are this value
	 * times a fraction, so they scale with the display.
	 */
	private double hypotenuse;
	/**
	 * Screen diagonal in inches. Above 7.0 the adapter makes square tiles instead of taller ones.
	 */
	private double inches;
	private LinearLayout background_head;
	private LinearLayout background_pbexperience;
	private ProgressBar pBExp;
	String num_letters="30";
	String[] topics_name = Constantes.topics_name;
	String[] topics_num = Constantes.topics_num;
	/**
	 * Star level per topic, matched to topics_name by index: 0 for none, otherwise the highest
	 * star from 1 to 3. get_stars_topic fills it before the adapter reads it.
	 */
	int[] topics_star= new int[topics_name.length];
	/**
	 * Set from the completed rows of the Trophy table in update_statistics. They decide which
	 * trophy exams can be opened and which trophy image each tile shows.
	 */
	private boolean trophy_bronze,trophy_silver,trophy_gold;
	private InterstitialAd interstitial;
	private boolean windowfocuschanged;
	/**
	 * close_app is true from onResume until an in-app navigation clears it before leaving, and
	 * onPause copies it to the exit_app preference. close_activity turns true on the first onPause
	 * and keeps the delayed rating popup from opening after the screen is left.
	 */
	private boolean close_app,close_activity;
	private SharedPreferences prefs;
	SoundPool soundPool;
	/**
	 * no is the SoundPool sample id of the refusal sound loaded in load_sounds; it is played when
	 * a locked trophy tile is tapped.
	 */
	int no,num_trophies_ok, num_topics_okdb;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * List copy of Constantes.topics_minigame1, so membership can be tested with contains. Topics
	 * in it use the special minigame screen and the alternate popup images.
	 */
	ArrayList<String> topics_minigame1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics);
		overridePendingTransition(R.anim.entrada, R.anim.salida);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);


		prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

		mFont = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");

		//Obtain sizes
		double widthpixels=obtainsize.getWidthPixels(this);
		// Each grid tile is a third of 95% of the screen width; for a 1080 px wide screen,
		// 0.95*1080/3 = 342 px.
		int mywidth_topic=(int) ((0.95*widthpixels)/3);
		hypotenuse =  obtainsize.getHypotenusePixels(this);
		inches = obtainsize.getinches(this);

		background_head=findViewById(R.id.background_head);
		background_pbexperience=findViewById(R.id.background_pbexperience);
		pBExp=findViewById(R.id.pBExp);
		background_head.setBackgroundResource(R.drawable.shape_head_blue);
		background_pbexperience.setBackgroundResource(R.drawable.shape_head_blue);
		pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbyellow));

		home=findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				soundPool.release();
				// Clearing close_app before leaving marks this as in-app navigation, so onPause
				// stores exit_app as false. Every launch below does the same.
				close_app=false;
				Intent intento_main = new Intent(Topics.this, Main.class);
				intento_main.putExtra("envio", "topics");
				startActivity(intento_main);
				finish();
				overridePendingTransition(R.anim.entrada, R.anim.salida);
			}
		});

		topics_minigame1=new ArrayList<String>();
		for (int i=0;i<Constantes.topics_minigame1.length;i++){
			topics_minigame1.add(Constantes.topics_minigame1[i]);
		}

		// Must run before the grid is built, because it sets the trophy flags that getView and the
		// click handler read.
		update_statistics(widthpixels);

		TextView text = findViewById(R.id.tv_head);
		text.setTypeface(mFont);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (hypotenuse*Constantes.textsize_head));
		text.setText(getResources().getIdentifier("@string/topics_text", "string",
				getApplicationContext().getPackageName()));

		// Fills topics_star, which MyAdapter.getView reads to pick each tile's star image, so it
		// also has to run before setAdapter.
		get_stars_topic();

		gridview = findViewById(R.id.gridview);
		gridview.setAdapter(new MyAdapter(this, mywidth_topic, widthpixels,mFont));
		// Restores the scroll position saved in onPause. With nothing saved, it falls back to the
		// grid's current first visible position.
		gridview.setSelection(prefs.getInt("gv_position",gridview.getFirstVisiblePosition()));

		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The tag is the {topic name, topic number} pair set in getView. Trophy tiles
				// carry their trophy name in tag[0].
				LinearLayout llhijo = (LinearLayout) v;
				String[] tag=(String[]) llhijo.getTag();
				// Trophy exams unlock in order: bronze is always open, silver needs bronze, and
				// gold needs bronze and silver. A locked tile only plays the refusal sound.
				if (tag[0].equals("bronze")){
					Intent intento = new Intent(Topics.this, Exam_trophy.class);
					intento.putExtra("type","bronze");
					showProgressBar(Topics.this);
					close_app=false;
					startActivity(intento);
					finish();
				}else if(tag[0].equals("silver")){
					if (trophy_bronze){
						Intent intento = new Intent(Topics.this, Exam_trophy.class);
						intento.putExtra("type","silver");
						showProgressBar(Topics.this);
						close_app=false;
						startActivity(intento);
						finish();
					}else{
						soundPool.play(no, 1, 1, 1, 0, 1f);
					}
				}else if(tag[0].equals("gold")){
					if (trophy_bronze&&trophy_silver){
						Intent intento = new Intent(Topics.this, Exam_trophy.class);
						intento.putExtra("type","gold");
						showProgressBar(Topics.this);
						close_app=false;
						startActivity(intento);
						finish();
					}else{
						soundPool.play(no, 1, 1, 1, 0, 1f);
					}
				}else{
					// Any other tile is a topic, and the popup offers learn, exam and minigame
					// choices for it.
					initiatePopupType(tag[0],tag[1]);
				}
			}
		});


		Intent myIntent = getIntent(); // gets the previously created intent
		// Ad and rating prompts run only when the screen was opened with an envio extra other than
		// main, so a return from the main screen shows neither.
		if (myIntent.getStringExtra("envio")!=null){
			if (!myIntent.getStringExtra("envio").equals("main")){
				// When show_ad is false, there is a 1 in 3 chance (nextInt(3)+1 gives 1 to 3) of
				// setting it. Otherwise, if rate_googlePlay is unset, there is a 1 in 6 chance of
				// scheduling the rating popup. When show_ad is already true it is reset to false,
				// so two such visits in a row never both set it.
				if (!prefs.getBoolean("show_ad",false)){
					Random random = new Random();
					if ((random.nextInt(3)+1) ==1){
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("show_ad",true);
						editor.commit();
						prefs.getBoolean("isPremium",false);
					}else{
						if (!prefs.getBoolean("rate_googlePlay",false)){
							if ((random.nextInt(6)+1) ==1){
								// The popup waits 2.5 s and is skipped if onPause has already run,
								// so it does not open over a screen that has been left.
								Handler handler = new Handler(); 
								handler.postDelayed(new Runnable() { 
									public void run() { 
										if (!close_activity){
											initiatePopupRate();
										}
									} 
								}, 2500); 
							}
						}
					}
				}else{
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("show_ad",false);
					editor.commit();
				}
			}
		}
			
		AdView mAdView = findViewById(R.id.adView);
		//Si no es premium
		if(!prefs.getBoolean("isPremium",false)){
			Bundle extras = new Bundle();			
			if(!prefs.getBoolean("relevant_ads", true)){
				
				extras.putString("npa", "1");			
			}	   
			AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
			// Load the adView.
			mAdView.loadAd(adRequest);			
		}else{
			mAdView.setVisibility(View.GONE);
		}
		
		// soundPool is created here, after the listeners that play it are set; those listeners
		// only run on later user taps.
		load_sounds();
	}
	
	/**
	 * Builds a full-screen dimmed popup that asks the user to rate the app. Rate and No both store
	 * rate_googlePlay as true, which stops onCreate from scheduling the popup again. Later and the
	 * close icon only dismiss it, so it can come back on a later visit.
	 */
	private void initiatePopupRate() {
	    LayoutInflater layoutInflater 
	    = (LayoutInflater)getBaseContext()
	    .getSystemService(LAYOUT_INFLATER_SERVICE);  
	    final View popupView = layoutInflater.inflate(R.layout.popup_rate, null);  
	    final PopupWindow popupWindow = new PopupWindow(
	      popupView, 
	      LayoutParams.MATCH_PARENT,  
	      LayoutParams.MATCH_PARENT);  

	    // 0xdf000000 is black with alpha 0xdf, a mostly opaque dim over the screen behind.
	    popupWindow.setBackgroundDrawable(new ColorDrawable(0xdf000000));
	    popupWindow.setFocusable(true);
	    popupWindow.setOutsideTouchable(true);

	    TextView text_title= popupView.findViewById(R.id.rate_googleplay_tv);
	    Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
	    text_title.setTypeface(mFont);
	    text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (hypotenuse*Constantes.textsize_medium));

	    TextView button_rate = popupView.findViewById(R.id.button_rate);  
	    button_rate.setTypeface(mFont);
	    button_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (hypotenuse*Constantes.textsize_verybig));

	    TextView button_no = popupView.findViewById(R.id.button_no); 
	    button_no.setTypeface(mFont);
	    button_no.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (hypotenuse*0.035));

	    TextView button_later = popupView.findViewById(R.id.button_later); 
	    button_later.setTypeface(mFont);
	    button_later.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (hypotenuse*0.035));

	    button_rate.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("rate_googlePlay",true);
				editor.commit();
				final String appPackageName = getPackageName();
				// The market scheme opens the store listing for this app's own package name.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName));
				startActivity(intent);
				popupWindow.dismiss();				
			}

	    });

	    
	    button_no.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("rate_googlePlay",true);
				editor.commit();
				popupWindow.dismiss();				
			}

	    });
	    
	    button_later.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();				
			}

	    });
	    
	    ImageView close = popupView.findViewById(R.id.close);  
	    close.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();				
			}

	    });

	    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);


	}

	/**
	 * Opens the topic popup. type is the topic name and num its number from the tile tag, and both
	 * go as extras on every screen the popup can start. The learn screen depends on type: five
	 * types have their own learn activities and every other type uses the generic Learn screen.
	 */
	private void initiatePopupType(final String type,String num) {

		final Intent intento_minigame = new Intent(this, Minigames.class);
		final Intent intento_minigame2 = new Intent(this, Minigame_2.class);
		final Intent intento_exam = new Intent(this, Exam.class);
		final Intent intento_especial = new Intent(this, Minigame_special.class);

		Intent intento_aux = null;
		if (type.equals("letter_")){
			intento_aux = new Intent(this, Learn_Abc.class);
		}
		else if (type.equals("numero")){
			intento_aux = new Intent(this, Learn_Numbers.class);
		}
		else if (type.equals("daysweek")){
			intento_aux = new Intent(this, Learn_Daysweek.class);
		}
		else if (type.equals("month")){
			intento_aux = new Intent(this, Learn_Months.class);
		}
		else if (type.equals("season")){
			intento_aux = new Intent(this, Learn_Seasons.class);
		}
		else{
			intento_aux = new Intent(this, Learn.class);
		}

		// Final copy, so the anonymous listeners below can capture it.
		final Intent intento = intento_aux;

		intento.putExtra("type", type);
		intento.putExtra("num",num);
		intento_minigame.putExtra("type",type);
		intento_minigame2.putExtra("type", type);
		intento_exam.putExtra("type", type);
		intento_minigame.putExtra("num", num);
		intento_minigame2.putExtra("num",num);
		intento_exam.putExtra("num",num);
		intento_especial.putExtra("type", type);
		intento_especial.putExtra("num",num);

		//Popup select
		LayoutInflater layoutInflater 
		= (LayoutInflater)getBaseContext()
		.getSystemService(LAYOUT_INFLATER_SERVICE);  
		final View popupView = layoutInflater.inflate(R.layout.popup_select, null);  
		final PopupWindow popupWindowtype = new PopupWindow(
				popupView, 
				LayoutParams.MATCH_PARENT,  
				LayoutParams.MATCH_PARENT);  

		popupWindowtype.setBackgroundDrawable(new ColorDrawable(0xdf000000));
		popupWindowtype.setFocusable(true);
		popupWindowtype.setOutsideTouchable(true);

		//BBDD
		SQLiteHelper usdbh = new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);
		// Reads the topic's star1, star2 and star3 flags from its Statistics row with three
		// single-column queries.
		SQLiteDatabase db = usdbh.getWritableDatabase();
		Cursor c1 = db.rawQuery("SELECT star1 FROM Statistics WHERE topic=? ", new String[]{type});
		Cursor c2 = db.rawQuery("SELECT star2 FROM Statistics WHERE topic=? ", new String[]{type});
		Cursor c3 = db.rawQuery("SELECT star3 FROM Statistics WHERE topic=? ", new String[]{type});

		final ImageView minigames=popupView.findViewById(R.id.minigames);
		// The popup image shows the highest star earned: star3 wins over star2, star2 over star1,
		// and no star gives the 0 image. Topics in topics_minigame1 use the _2 image set.
		if (topics_minigame1.contains(type)){
			// The nested moveToFirst calls only place all three cursors on the first row, which
			// getInt(0) below reads.
			if (c3.moveToFirst()){
				if (c2.moveToFirst()){
					if (c1.moveToFirst()){
					}
				}
			}

			if (c3.getInt(0)==1){
				minigames.setImageResource(R.drawable.popup_minigames3_2);
			}else if (c2.getInt(0)==1){
				minigames.setImageResource(R.drawable.popup_minigames2_2);
			}else if (c1.getInt(0)==1){
				minigames.setImageResource(R.drawable.popup_minigames1_2);
			}else{
				minigames.setImageResource(R.drawable.popup_minigames0_2);				
			}
		}else{
			if (c3.moveToFirst()){
				if (c2.moveToFirst()){
					if (c1.moveToFirst()){
					}
				}
			}

			if (c3.getInt(0)==1){
				minigames.setImageResource(R.drawable.popup_minigames3);
			}else if (c2.getInt(0)==1){
				minigames.setImageResource(R.drawable.popup_minigames2);
			}else if (c1.getInt(0)==1){
				minigames.setImageResource(R.drawable.popup_minigames1);
			}else{
				minigames.setImageResource(R.drawable.popup_minigames0);				
			}
		}


		// The cursors and database are closed before the listeners exist; the listeners use only
		// the prepared intents.
		c1.close();
		c2.close();
		c3.close();
		db.close(); 
		usdbh.close();

		TextView tv= popupView.findViewById(R.id.tv_topic_select);
		// The title resource is the topic name plus 0, the same key getView uses for the tile
		// label.
		tv.setText(getResources().getIdentifier("@string/"+type+"0", "string",
				getApplicationContext().getPackageName()));
		tv.setTypeface(mFont);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (hypotenuse*Constantes.textsize_head));

		ImageView learn=popupView.findViewById(R.id.learn);	 
		learn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showProgressBar(Topics.this);
				close_app=false;
				enviar_evento("learn",type);
				startActivity(intento);
				popupWindowtype.dismiss();
				finish();
			}
		});		

		// The minigames image is one picture split into touch zones, chosen on ACTION_UP from the
		// touch position. The centre box, from a third to two thirds of width and height, opens
		// the exam, and the rest of each quadrant opens a minigame. On a 300 by 300 image, a
		// release at (120, 130) is top-left and at least 100 on both axes, so it opens the exam;
		// at (50, 200) it is bottom-left with x under 100, so it opens minigame 4.
		minigames.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				int width = minigames.getWidth();
				int height = minigames.getHeight();

				int x = (int) event.getX();
				int y = (int) event.getY();
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{

				}
				else if (action == MotionEvent.ACTION_UP)
				{
					// Points exactly on the half-width or half-height line match no quadrant and
					// start nothing.
					if(x < width/2 && y < height/2)
					{				    	
						// First taphole
						if(x >= width/3 && y >= height/3){
							showProgressBar(Topics.this);
							close_app=false;
							enviar_evento("exam",type);				
							//Go to exam activity
							if (topics_minigame1.contains(type)){
								intento_especial.putExtra("exam", true);
								startActivity(intento_especial);
							}else{
								startActivity(intento_exam);
							}
							popupWindowtype.dismiss();
							finish();
						}
						else{
							showProgressBar(Topics.this);
							close_app=false;
							if (topics_minigame1.contains(type)){
								intento_especial.putExtra("exam", false);
								startActivity(intento_especial);
							}else{
								intento_minigame.putExtra("minigame","1");
								startActivity(intento_minigame);
							}
							enviar_evento("minigame_1",type);
							popupWindowtype.dismiss();				
							finish();
						}
					}
					else if(x > width/2 && y < height/2)
					{       
						// Second taphole
						if(x <= width*2/3 && y >= height/3){
							showProgressBar(Topics.this);
							close_app=false;
							enviar_evento("exam",type);
							//Go to exam activity
							if (topics_minigame1.contains(type)){
								intento_especial.putExtra("exam", true);
								startActivity(intento_especial);
							}else{
								startActivity(intento_exam);
							}
							popupWindowtype.dismiss();
							finish();
						}
						else if (!topics_minigame1.contains(type)){
							showProgressBar(Topics.this);
							close_app=false;
							enviar_evento("minigame_2",type);
							startActivity(intento_minigame2);
							popupWindowtype.dismiss();		
							finish();
						}
					}
					else if(x < width/2 && y > height/2)
					{
						// Third tap hole
						if(x >= width/3 && y <= height*2/3){
							showProgressBar(Topics.this);
							close_app=false;
							enviar_evento("exam",type);
							//Go to exam activity
							if (topics_minigame1.contains(type)){
								intento_especial.putExtra("exam", true);
								startActivity(intento_especial);
							}else{
								startActivity(intento_exam);
							}
							popupWindowtype.dismiss();
							finish();
						}
						else if (!topics_minigame1.contains(type)){
							showProgressBar(Topics.this);
							close_app=false;
							intento_minigame.putExtra("minigame","4");
							enviar_evento("minigame_3",type);
							startActivity(intento_minigame);
							popupWindowtype.dismiss();	
							finish();
						}
					}
					else if(x > width/2 && y > height/2)
					{
						// Fourth taphole 
						if(x <= width*2/3 && y <= height*2/3){
							showProgressBar(Topics.this);
							close_app=false;
							enviar_evento("exam",type);
							//Go to exam activity
							if (topics_minigame1.contains(type)){
								intento_especial.putExtra("exam", true);
								startActivity(intento_especial);
							}else{
								startActivity(intento_exam);
							}
							popupWindowtype.dismiss();
							finish();
						}
						else if (!topics_minigame1.contains(type)){
							showProgressBar(Topics.this);
							close_app=false;
							intento_minigame.putExtra("minigame","5");
							enviar_evento("minigame_4",type);
							startActivity(intento_minigame);				
							popupWindowtype.dismiss();		
							finish();
						}					
					}				

					// Reports the release as a click, which accessibility services rely on when a
					// touch listener consumes the events.
					v.performClick();                    
				}                      

				// Returning true consumes every event, including ACTION_DOWN, which is needed for
				// ACTION_UP to reach this listener.
				return true;
			}
		});

		ImageView close=popupView.findViewById(R.id.close);	 
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindowtype.dismiss();				
			}
		});		

		popupWindowtype.showAtLocation(popupView, Gravity.CENTER, 0, 0);

	}

	/**
	 * Prints to standard output each string resource from topic1 to topic max that is longer than
	 * num characters and has no space. Topics in topics_minigame1 are skipped. max must not exceed
	 * the resources that exist, because an unknown name gives id 0 and getString then throws.
	 */
	private void palabras_mas_largas(String topic,int max,int num){
		String word;
		if (!topics_minigame1.contains(topic)){
			for (int i=0;i<max;i++){
				word=getResources().getString(getResources().getIdentifier("@string/"+topic+(i+1), "string",getApplicationContext().getPackageName()));
				if (word.length()>num&&!word.contains(" ")){
					System.out.println("Palabra de longitud mayor que "+num+": "+word);
				}
			}
		}
	}

	private void load_sounds(){
		// Up to 5 streams at once on the music stream, which the volume keys control after
		// setVolumeControlStream in onCreate.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// load returns the sample id that play takes.
		no = soundPool.load(this, R.raw.no_no, 0);
	}

	private void test(){
	}

	private void show_toast(String texto){
		Toast toast = Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Shows a non-cancelable, indeterminate spinner while the next screen starts. Each call
	 * replaces pd, and onDestroy dismisses the current one through hideProgressDialog.
	 */
	public void showProgressBar(Context context) {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * Does nothing when pd is null and clears pd after dismissing, so a second call also does
	 * nothing.
	 */
	public void hideProgressDialog() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgressDialog();
		// Opening a topic screen or an exam finishes this screen without releasing the pool.
		soundPool.release();
	}

	@Override
	public void onBackPressed(){
		soundPool.release();
		close_app=false;
		Intent intento_main = new Intent(Topics.this, Main.class);
		intento_main.putExtra("envio", "topics");
		startActivity(intento_main);
		finish();
		overridePendingTransition(R.anim.entrada, R.anim.salida);

	}

	/**
	 * Saves the first visible grid position for onCreate to restore, and marks the activity as
	 * left so the delayed rating popup stays closed.
	 */
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("gv_position",gridview.getFirstVisiblePosition());
		editor.commit();

		close_activity=true;

		// exit_app becomes true only when the pause did not come from one of this screen's own
		// navigations, which all clear close_app first.
		if (!close_app){
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putBoolean("exit_app",false);
			editor2.commit();
		}else{
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putBoolean("exit_app",true);
			editor2.commit();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		close_app=true;		

		SharedPreferences.Editor editor2 = prefs.edit();
		editor2.putBoolean("exit_app",false);
		editor2.commit();


	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Decodes a drawable resource scaled down by a power of two. A bounds-only pass reads the
	 * size, calculateInSampleSize picks the factor, and the second pass decodes the pixels.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res,int resId, int reqWidth, int reqHeight) {
		// Con inJustDecodeBounds=true se obtienen las dimensiones
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);           
		options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/* Función auxiliar que calcula el "inSampleSize" óptimo (potencia de 2) */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		// Raw height and width del prototipo
		final int height = options.outHeight;
		// Starting from 1, the factor doubles while both halved dimensions divided by it stay
		// above the request. For a 1000 by 800 image and a 200 by 200 request the halves are 500
		// and 400; at factor 1 both exceed 200, so it becomes 2. At 2, 400/2 = 200 is not above
		// 200, so it returns 2 and the decode is 500 by 400. An image already within the request
		// returns 1.
		final int width = options.outWidth;
		System.out.println("EL options.outHeight es: "+height);
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Calcula los ratios desde los tamaños real y objetivo(requerido)
			final int halfheight = height / 2;
			final int halfwidth = width / 2;

			// Calcula el mayor inSampleSize que sea potencia de 2 y mantenga height y altura > los valores requeridos
			while ((halfheight/ inSampleSize) > reqHeight&& (halfwidth/ inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Turns the Statistics star flags into one level per topic. Each query lists the topics that
	 * have that star set. The lists then map each entry of topics_name to 1, 2 or 3, or to 0 when
	 * no row for it has a star set.
	 */
	private void get_stars_topic() {

		ArrayList<String> star3_name = new ArrayList<String>();
		ArrayList<String> star2_name = new ArrayList<String>();
		ArrayList<String> star1_name = new ArrayList<String>();

		SQLiteHelper usdbh = new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);
		SQLiteDatabase db = usdbh.getWritableDatabase();

		Cursor c1 = db.rawQuery("SELECT topic FROM Statistics WHERE star1=1 ",null);
		Cursor c2 = db.rawQuery("SELECT topic FROM Statistics WHERE star2=1 ",null);
		Cursor c3 = db.rawQuery("SELECT topic FROM Statistics WHERE star3=1 ",null);

		if (c3.moveToFirst()) {	
			star3_name.add(c3.getString(0));	
			while (c3.moveToNext()) {
				star3_name.add(c3.getString(0));		        	
			}   
		}
		// A topic goes only into the list of its highest star. Star2 topics already in
		// star3_name are skipped, and star1 topics are skipped if they are in either higher
		// list. This keeps the three lists disjoint, so the order of the checks below does not
		// matter.
		if (c2.moveToFirst()) {
			if (!star3_name.contains(c2.getString(0))){
				star2_name.add(c2.getString(0));
			}
			while (c2.moveToNext()) {
				if (!star3_name.contains(c2.getString(0))){
					star2_name.add(c2.getString(0));
				}			        	
			}   
		}
		if (c1.moveToFirst()) {
			if (!star2_name.contains(c1.getString(0))){	
				if (!star3_name.contains(c1.getString(0))){	
					star1_name.add(c1.getString(0));
				}
			}
			while (c1.moveToNext()) {
				if (!star2_name.contains(c1.getString(0))){	
					if (!star3_name.contains(c1.getString(0))){	
						star1_name.add(c1.getString(0));
					}
				}	
			}   
		}
		c1.close();
		c2.close();
		c3.close();
		db.close(); 
		usdbh.close();

		// Because each topic is in at most one list, a topic with star1 and star3 set but not
		// star2 gets 3.
		for (int i=0;i<topics_name.length;i++){
			if (star1_name.contains(topics_name[i])){
				topics_star[i]=1;
			}else if(star2_name.contains(topics_name[i])){
				topics_star[i]=2;
			}else if(star3_name.contains(topics_name[i])){
				topics_star[i]=3;
			}else{
				topics_star[i]=0;
			}
		}

	}

	/**
	 * Computes the star total shown in the header bar. Experience is one point per star flag set
	 * across all Statistics rows, plus the bonus constant of each completed trophy. The maximum is
	 * three per row plus all three bonuses. For example, one row with star1 and star2 and another
	 * with star1 only give 2 + 1 + 0 = 3 points, plus Constantes.bronze_stars if bronze is
	 * complete.
	 */
	@SuppressLint("NewApi")
	private void update_statistics(double width) {
		SQLiteHelper usdbh = new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);
		SQLiteDatabase db = usdbh.getWritableDatabase();

		Cursor all = db.rawQuery("SELECT * FROM Statistics", null);
		Cursor star1 = db.rawQuery("SELECT * FROM Statistics WHERE star1=1 ",null);
		Cursor star2 = db.rawQuery("SELECT * FROM Statistics WHERE star2=1 ",null);
		Cursor star3 = db.rawQuery("SELECT * FROM Statistics WHERE star3=1 ",null);
		Cursor trophy = db.rawQuery("SELECT trophy FROM Trophy WHERE complete=1 ",null);


		int num_topics=0;
		// num_topics counts Statistics rows, not entries of topics_name; an empty table leaves it
		// at 0.
		if (all.moveToFirst()) {
			num_topics = all.getCount();          
		}

		int experiencia=0;
		// This only guards the sum. getCount does not need the cursor position, and with all three
		// cursors empty the total stays 0 either way.
		if (star1.moveToFirst() || star2.moveToFirst() || star3.moveToFirst()){

			experiencia = star1.getCount() + star2.getCount() + star3.getCount();
		}

		//Set trophy
		trophy_bronze=false;trophy_silver=false;trophy_gold=false;
		if (trophy.moveToFirst()) {
			System.out.println(trophy.getString(0));
			if (trophy.getString(0).equals("bronze")){
				trophy_bronze=true;
				experiencia+=Constantes.bronze_stars;
			}else if(trophy.getString(0).equals("silver")){
				trophy_silver=true;
				experiencia+=Constantes.silver_stars;
			}else if (trophy.getString(0).equals("gold")){
				trophy_gold=true;
				experiencia+=Constantes.gold_stars;
			}
			while (trophy.moveToNext()) {
				System.out.println(trophy.getString(0));
				if (trophy.getString(0).equals("bronze")){
					trophy_bronze=true;
					experiencia+=Constantes.bronze_stars;
				}else if(trophy.getString(0).equals("silver")){
					trophy_silver=true;
					experiencia+=Constantes.silver_stars;
				}else if (trophy.getString(0).equals("gold")){
					trophy_gold=true;
					experiencia+=Constantes.gold_stars;
				}
			}   
		}

		all.close();
		star1.close();
		star2.close();
		star3.close();
		trophy.close();
		db.close(); 
		usdbh.close();  

		findViewById(R.id.star).setVisibility(View.VISIBLE);		

		final TextView tvExp=findViewById(R.id.tvExp);
		ProgressBar pBExp=findViewById(R.id.pBExp);
		tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (hypotenuse*Constantes.textsize_medium));
		tvExp.setTypeface(mFont);

		final int puntuacion_maxima=(num_topics)*3+Constantes.bronze_stars+Constantes.silver_stars+Constantes.gold_stars;
		// The bar fills at 20 ms per point, so 3 points take 60 ms after the one-second start
		// delay.
		int duracion_ms=experiencia*20;

		pBExp.setMax(puntuacion_maxima);
		// Property animators need API 11, so older devices get the final value set at once.
		if (android.os.Build.VERSION.SDK_INT >= 11){

			// The counter text and the progress bar animate from 0 to the total with the same
			// duration and delay, so they stay in step.
			ValueAnimator animator = new ValueAnimator();
			animator.setObjectValues(0, experiencia);
			animator.setDuration(duracion_ms);
			animator.setInterpolator(new LinearInterpolator());
			animator.setStartDelay(1*1000);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@SuppressLint("NewApi")
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					tvExp.setText(animation.getAnimatedValue()+"/"+puntuacion_maxima);
				}
			});
			animator.start();

			ObjectAnimator animator2 = ObjectAnimator.ofInt(pBExp, "progress", experiencia);
			animator2.setDuration(duracion_ms);
			animator2.setInterpolator(new LinearInterpolator());
			animator2.setStartDelay(1*1000);
			animator2.start();
		}else{
			pBExp.setProgress(experiencia);
			tvExp.setText(experiencia+"/"+puntuacion_maxima);
		}

		// Stores the total in num_estrellas only when it is higher than the value already saved
		// there.
		send_num_estrellas_analytics(experiencia);

	}


	/**
	 * Grid adapter over topics_name, with one tile per name and a tile tag that carries the name
	 * and number for the click handler. It reads the activity's trophy flags and topics_star, so
	 * those must be filled before the grid is laid out.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context mContext;
		private LinearLayout.LayoutParams lp;
		private int mywidth_topic;
		private Double mywidth;
		private Typeface mymFont;

		public MyAdapter(Context c,int mywidth_topic,Double mywidth,Typeface mFont){
			mContext=c;
			this.mywidth=mywidth;
			this.mywidth_topic=mywidth_topic;
			this.mymFont=mFont;

			// On screens over 7 inches the tiles are square; smaller screens get tiles 1.2 times
			// taller, such as 342 by 410 px for a 342 px tile width.
			if (inches>7.0){
				lp = new LinearLayout.LayoutParams(mywidth_topic, (int) (mywidth_topic*1));
			}else{
				lp = new LinearLayout.LayoutParams(mywidth_topic, (int) (mywidth_topic*1.2));
			}
		}

		@Override
		public int getCount() {
			return topics_name.length;
		}

		@Override
		public Object getItem(int position) {
			return topics_name[position];

		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView; 
			if (view==null){
				view = new View(mContext);
				view = getLayoutInflater().inflate(R.layout.mygrid, parent,false);

			}
			LinearLayout ll =view.findViewById(R.id.llhijo);
			view.findViewById(R.id.llnieto).setLayoutParams(lp);
			ImageView iv = view.findViewById(R.id.iv);

			TextView tv = view.findViewById(R.id.tv);
			String tag[] = {topics_name[position],topics_num[position]};


			// Visibility is reset to visible on every call before the branch for this position
			// hides anything, since rows are recycled through convertView.
			ll.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			// The placeholder names vacio1 to vacio6 hide the tile with INVISIBLE, which keeps its
			// grid cell so the other tiles do not shift.
			if (topics_name[position].equals("vacio1") || topics_name[position].equals("vacio2") || topics_name[position].equals("vacio3")
					|| topics_name[position].equals("vacio4") || topics_name[position].equals("vacio5") || topics_name[position].equals("vacio6")){

				ll.setVisibility(View.INVISIBLE);
			}else if(topics_name[position].equals("bronze")){
				// Bronze shows its starred image once earned and the normal image otherwise, since
				// it is always open.
				if (trophy_bronze){
					iv.setImageResource(getResources().getIdentifier("@drawable/bronze_star", "drawable",
							getApplicationContext().getPackageName()));				
				}else{
					iv.setImageResource(getResources().getIdentifier("@drawable/bronze", "drawable",
							getApplicationContext().getPackageName()));
				}
				tv.setVisibility(View.GONE);
				ll.setTag(tag);
			}else if(topics_name[position].equals("silver")){
				// Silver has three states: earned, unlocked by bronze, or shadowed while locked.
				// Gold follows the same pattern, with both bronze and silver needed to unlock it.
				if (trophy_silver){
					iv.setImageResource(getResources().getIdentifier("@drawable/silver_star", "drawable",
							getApplicationContext().getPackageName()));				
				}else if(trophy_bronze){
					iv.setImageResource(getResources().getIdentifier("@drawable/silver", "drawable",
							getApplicationContext().getPackageName()));
				}else{
					iv.setImageResource(getResources().getIdentifier("@drawable/silver_shadow", "drawable",
							getApplicationContext().getPackageName()));
				}
				tv.setVisibility(View.GONE);
				ll.setTag(tag);

			}else if(topics_name[position].equals("gold")){
				if (trophy_gold){
					iv.setImageResource(getResources().getIdentifier("@drawable/gold_star", "drawable",
							getApplicationContext().getPackageName()));				
				}else if (trophy_bronze&&trophy_silver){
					iv.setImageResource(getResources().getIdentifier("@drawable/gold", "drawable",
							getApplicationContext().getPackageName()));
				}else{
					iv.setImageResource(getResources().getIdentifier("@drawable/gold_shadow", "drawable",
							getApplicationContext().getPackageName()));
				}	
				tv.setVisibility(View.GONE);
				ll.setTag(tag);
			}else{
				// The image name is the topic name, the digit 0 and a star suffix. For month with
				// topics_star 2 it looks up drawable month0_2star, and with 0 stars just month0.
				String newname = topics_name[position]+0;
				if (topics_star[position]==1){
					newname+="_1star";
				}else if (topics_star[position]==2){
					newname+="_2star";
				}else if (topics_star[position]==3){
					newname+="_3star";
				}

				iv.setImageResource(getResources().getIdentifier("@drawable/"+newname, "drawable",
						getApplicationContext().getPackageName()));

				tv.setText(getResources().getIdentifier("@string/"+topics_name[position]+"0", "string",
						getApplicationContext().getPackageName()));
				ll.setTag(tag);
				tv.setTypeface(mymFont);
				// The label size scales with the full screen width, not the tile width.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (mywidth*Constantes.textsize_grid_topics_german));	
			}

			return view;
		} 
	}

	private void send_num_estrellas_analytics(int estrellas){

		if (estrellas>prefs.getInt("num_estrellas",0)){
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putInt("num_estrellas",estrellas);
			editor2.commit();
		}
	}

	/**
	 * Logs a select_content analytics event with a fixed item id, the action as item name and the
	 * topic as content type. The popup's launches call it before starting a screen.
	 */
	private void enviar_evento(String accion,String topic){
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, accion);
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, topic);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}

}
