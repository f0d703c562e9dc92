/*
 * Shows num month images whose view ids, drawables and sounds are looked up by index at run time,
 * and speaks one sound per tap. onCreate reads the "type" and "num" extras, sets up the heading
 * and images, chooses one random animation and calls load_sounds behind a spinner the user cannot
 * dismiss. When sound_vacio reports loaded, the spinner closes and sound 0, the heading, plays. A
 * tap on image i then runs sing_letter(i). Home and back release the SoundPool and open Topics
 * with "envio" set to "learn", while onResume and onPause keep the exit_app preference in step
 * with close_app.
 */
package com.weltano.learngerman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

public class Learn_Months extends Activity implements OnClickListener {

	/**
	 * Item count from the intent. It sizes listImageView (num entries) and sounds (num+1 entries).
	 */
	private int num;
	/**
	 * Prefix for the heading string resource and for every SoundPool sample name.
	 */
	private String type;
	/**
	 * Entry i is the view found as month_(i+1), and its tag holds i+1.
	 */
	private ArrayList<ImageView> listImageView = new ArrayList<>();
	/**
	 * One Animation instance is shared by every image, so each tap replays the same effect.
	 */
	private Animation animation_sound;
	private ArrayList<Integer> listAnimation = new ArrayList<>();
	private TextView tv_head;
	private LinearLayout background_head;
	private ImageView home;
	/**
	 * Set true in onResume and false just before back or home leave. onPause reads it to choose
	 * the exit_app value.
	 */
	private Boolean close_app;
	private SharedPreferences prefs;
	private ProgressDialog pd;
	private FirebaseAnalytics mFirebaseAnalytics;

	SoundPool soundPool;
	int sound_vacio;
	/**
	 * Index 0 holds the heading sample and indexes 1 to num hold the item samples, so an image tag
	 * indexes this array directly.
	 */
	int[] sounds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_months);

		overridePendingTransition(R.anim.entrada, R.anim.salida);
		showProgressDialog(this);

		type=getIntent().getStringExtra("type");
		// The extra arrives as a String. parseInt throws if it is absent or not numeric.
		num=Integer.parseInt(getIntent().getStringExtra("num"));

		home=findViewById(R.id.home);
		home.setOnClickListener(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
		double hypotenuse = obtainsize.getHypotenusePixels(this);
		tv_head=findViewById(R.id.tv_head);
		// The heading is the string resource named type followed by "0", which pairs with
		// sounds[0].
		tv_head.setText(getResources().getIdentifier("@string/"+type+"0","string", getApplicationContext().getPackageName()));
		// Scaling by the screen diagonal in pixels keeps the heading in proportion on any display.
		tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(Constantes.textsize_head*hypotenuse));
		tv_head.setTypeface(font);
		background_head= findViewById(R.id.background_head);
		background_head.setBackgroundResource(R.drawable.shape_head_blue);

		prefs = this.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

		//Añadimos las imagenes a la lista
		for(int i=0;i<num;i++) {
			// Example: for i=2 this finds view month_3, sets drawable month3 and stores tag 3, so
			// a tap on it plays sounds[3].
			ImageView imageView=findViewById(getResources().getIdentifier("month_"+(i+1),"id",getPackageName()));
			listImageView.add(imageView);
			imageView.setImageResource(getResources().getIdentifier("@drawable/"+"month"+(i+1),"drawable", getApplicationContext().getPackageName()));
			imageView.setOnClickListener(this);
			imageView.setTag(i+1);
		}

		//Animaciones
		listAnimation.add(R.anim.vibrate2);
		listAnimation.add(R.anim.bounce);
		listAnimation.add(R.anim.rotate);
		listAnimation.add(R.anim.together);
		listAnimation.add(R.anim.salida);
		listAnimation.add(R.anim.in_out);
		listAnimation.add(R.anim.in_out2);

		// After the shuffle, index 0 is one of the seven effects at random. It stays fixed until
		// the activity is created again.
		Collections.shuffle(listAnimation);
		animation_sound = AnimationUtils.loadAnimation(getApplicationContext(), listAnimation.get(0));

		// All images are disabled while the animation runs and re-enabled 100 ms after it ends, so
		// a tap cannot restart it partway through.
		animation_sound.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				disable_iv();
			}
			public void onAnimationRepeat(Animation animation) {	}
			public void onAnimationEnd(Animation animation) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						enabled_iv();
					}
				},100);
			}
		});

		AdView mAdView = findViewById(R.id.adView);
		// Premium users get the banner hidden. Otherwise an ad is requested, with the "npa" extra
		// asking for non-personalized ads when relevant_ads is false.
		if(!prefs.getBoolean("isPremium",false)) {
			Bundle extras = new Bundle();
			if(!prefs.getBoolean("relevant_ads",true)) {
				extras.putString("npa", "1");
			}
			AdRequest request = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
			mAdView.loadAd(request);
		}else{
			mAdView.setVisibility(View.GONE);
		}

		load_sounds();

	}

	@Override
	public void onBackPressed() {
		// The pool is released before leaving, so none of its sounds can play after this.
		soundPool.release();
		close_app=false;
		Intent intento = new Intent(this, Topics.class);
		intento.putExtra("envio", "learn");
		startActivity(intento);
		finish();
		overridePendingTransition(R.anim.entrada, R.anim.salida);
	}

	public void onResume(){
		super.onResume();
		close_app = true;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("exit_app", false);
		editor.commit();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back and home release the pool as they leave; this covers every other end of the screen.
		soundPool.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving through back or home stores exit_app false. Any other pause while close_app is
		// still true stores true.
		if(!close_app){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("exit_app", false);
			editor.commit();
		}else{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("exit_app", true);
			editor.commit();
		}
	}

	public void onClick(View v) {

		if(listImageView.contains(v)) {
			// The cast works because onCreate stored each tag as an Integer from 1 to num.
			sing_letter((int) v.getTag());

		}else if(v.getId()==R.id.home){
			soundPool.release();
			close_app=false;
			Intent intento1= new Intent(this,Topics.class);
			intento1.putExtra("envio","learn");
			startActivity(intento1);
			finish();
			overridePendingTransition(R.anim.entrada,R.anim.salida);
		}
	}

	@SuppressWarnings("deprecation")
	public void sing_letters(){
		disable_iv();
		// One tick each second for num seconds, so each month is played once in order. Every tick
		// uses a new MediaPlayer, separate from the SoundPool, and that player resets and releases
		// itself when playback completes.
		new CountDownTimer(num*1000, 1000) {
			public void onTick(long miles) {
				// Whole seconds elapsed, one tick per item. The first tick has miles near
				// num*1000 so s=0, and two seconds later s=2. Each tick plays sound s+1 and
				// highlights image s.
				int s=(int)((num*1000-miles)/1000);
				MediaPlayer mPlayer2= MediaPlayer.create(Learn_Months.this, getResources().getIdentifier("@raw/"+"month"+(s+1), "raw", getApplicationContext().getPackageName()));
				mPlayer2.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
					    mp.reset();
						mp.release();
					}
				});
				mPlayer2.start();
				// The current image turns white and the previous one is cleared, so only one image
				// is highlighted at a time.
				listImageView.get(s).setBackgroundColor(Color.WHITE);
				if(s!=0){
					listImageView.get(s-1).setBackgroundColor(Color.TRANSPARENT);
				}

			}
			@SuppressWarnings("deprecation")
			public void onFinish() {
				enabled_iv();
				// The last tick leaves image num-1 highlighted, so that highlight is cleared here.
				listImageView.get(num-1).setBackgroundColor(Color.TRANSPARENT);
			}
		}.start();
	}

	private void load_sounds(){
		// At most five samples can sound at once.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		sounds = new int[num+1];

		// The loop runs from 0 to num inclusive and loads samples named type0 through type
		// followed by num.
		for(int i=0;i<num+1;i++){
			sounds[i]= soundPool.load(this, getResources().getIdentifier("@raw/"+type+(i), "raw", getApplicationContext().getPackageName()), 0);
		}

		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

				// Called once per loaded sample; only sound_vacio, the last one loaded, hides the
				// spinner and plays the heading sound, so this runs once.
				if(sampleId==sound_vacio){
					hideProgressDialog();
					sing_letter(0);
				}
			}
		});

		// The listener is registered before this load starts, so it cannot miss the completion
		// callback for sound_vacio.
		sound_vacio=soundPool.load(this, R.raw.vacio, 0);
	}

	private void sing_letter(final int i){

		// Index 0 is the heading and has no image. Index i of 1 or more animates image i-1.
		if(i!=0){
			listImageView.get(i-1).startAnimation(animation_sound);
		}
		//Evitar corte al reproducir el primer sonido
		soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
		// The item sound is posted Constantes.wait_sound_vacio milliseconds after the filler
		// sample, so the two do not start at the same moment.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				soundPool.play(sounds[i], 1, 1, 1, 0, 1);
			}
		}, Constantes.wait_sound_vacio);

	}

	private void disable_iv(){
		// Disables all num images, including the one that was tapped.
		for(int i=0;i<num;i++){
			listImageView.get(i).setEnabled(false);
		}
	}

	private void enabled_iv(){
		for(int i=0;i<num;i++){
			listImageView.get(i).setEnabled(true);
		}
	}

	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT," "+"https://play.google.com/store/apps/details?id="+this.getPackageName());
		shareIntent.setType("text/plain");
		return shareIntent;
	}

	public void showProgressDialog(Context cxt) {
		pd = new ProgressDialog(cxt);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setIndeterminate(true);
		// The spinner cannot be cancelled, so it stays up until the load callback hides it.
		pd.setCancelable(false);
		pd.show();
	}

	public void hideProgressDialog() {
		// Setting pd to null makes a second call do nothing.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

}
