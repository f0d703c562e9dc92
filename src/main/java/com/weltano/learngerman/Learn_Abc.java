/*
 * Shows one topic as a four-column grid of picture-only cards, and each card plays its own clip
 * when tapped. onCreate shows a spinner and schedules it to close and the title to play 1.5
 * seconds later. It then reads the resource prefix and item count from the intent, builds the
 * heading, grid, tap animation and ad, and finally queues the clips in a SoundPool. Resources are
 * named as prefix plus index, where index 0 is the title and 1 to num are the cards. Home, back
 * and the lifecycle methods share close_app to record in preferences whether the screen was left
 * through in-app navigation.
 */
package com.weltano.learngerman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

public class Learn_Abc extends Activity {

    /**
     * Created in load_sounds and released by home, back or onDestroy.
     */
    SoundPool soundPool;
    /**
     * Sample IDs where 0 is the title clip and 1 to num are the cards, matching each cell's tag.
     */
    int sounds[];
    private double inches;
    private LinearLayout background_head;
    private ImageView home;
    private TextView tv_head;
    private GridView gridview;
    private ArrayList<Integer> listAnimation = new ArrayList<Integer>();
    private Animation animation_sound;
    /**
     * ID of the short clip played before every title or card clip.
     */
    int sound_vacio;
    private String type;
    /**
     * Card count taken from the intent; it sets both the grid size and the number of clips beyond
     * the title.
     */
    private int num;
    /**
     * Set true on every resume and cleared by home or back; onPause stores it as exit_app.
     */
    private Boolean close_app;
    private SharedPreferences prefs;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_abc);
        overridePendingTransition(R.anim.entrada, R.anim.salida);
        showProgressDialog(this);
        // load_sounds attaches no load listener here, so a fixed 1500 ms timer closes the spinner
        // and plays the title. The runnable runs on the main thread after onCreate returns, by
        // which time soundPool and sounds exist.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideProgressDialog();
                sing_topic();
            }
        }, 1500);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        type = getIntent().getStringExtra("type");
        // parseInt throws if the num extra is missing or is not a decimal number.
        num = Integer.parseInt(getIntent().getStringExtra("num"));
        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        // get the size of the device
        double width = obtainsize.getWidthPixels(this);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        // Cell size is taken from the pixel width reported by the default display's metrics.
        double widths = outMetrics.widthPixels;

        inches = obtainsize.getinches(this);

        home =findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing the pool and clearing close_app here makes the following onPause write
                // exit_app as false.
                soundPool.release();
                close_app=false;
                Intent i = new Intent(Learn_Abc.this,Topics.class);
                i.putExtra("envio","learn");
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.entrada, R.anim.salida);
            }
        });

        double hypotenuse = obtainsize.getHypotenusePixels(this);
        //heading
        tv_head =findViewById(R.id.tv_head);
        // The heading uses the string named by the prefix plus 0, the same index as the title
        // clip.
        tv_head.setText(getResources().getIdentifier("@string/" +type+ "0" , "string", getApplicationContext().getPackageName()));
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (hypotenuse*Constantes.textsize_head));
        tv_head.setTypeface(mFont);
        background_head =findViewById(R.id.background_head);
        background_head.setBackgroundResource(R.drawable.shape_head_blue);
        gridview = findViewById(R.id.gridview);
        // Four columns at 90% of the width: widths 1080 gives (int)(1080*0.9/4) = 243 px per cell.
        gridview.setAdapter(new  Learn_Abc.MyAdapter(this, (int) (widths* 0.9/4),Double.valueOf(width), mFont ,num, type));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                // This is the cell root from getView, whose tag carries the card index.
                LinearLayout ll = (LinearLayout) v;
                sing_letter(ll);
            }
        });
        //load animations into listAnimation and pick one at random
        listAnimation.add(R.anim.vibrate2);
        listAnimation.add(R.anim.bounce);
        listAnimation.add(R.anim.rotate);
        listAnimation.add(R.anim.together);
        listAnimation.add(R.anim.salida);
        listAnimation.add(R.anim.in_out);
        listAnimation.add(R.anim.in_out2);
        // Only the first shuffled entry is loaded, so one randomly chosen animation serves every
        // tap on this screen.
        Collections.shuffle(listAnimation);
        animation_sound = AnimationUtils.loadAnimation(getApplicationContext(),listAnimation.get(0));
        animation_sound.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling the grid blocks new taps while a card animates.
                disable_iv();
            }
            @Override
            public void onAnimationEnd(Animation  animation) {
                //re-enable clicks shortly after the animation ends
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        enabled_iv();
                    }
                }, 100);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        AdView mAdView = findViewById(R.id.adView);
        // Premium users get no ad, and the hidden view takes no space.
        if (!prefs.getBoolean("isPremium", false)) {
            Bundle extras = new Bundle();
            if(!prefs.getBoolean("relevant_ads", true))
                //non-personalized ads
                extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        load_sounds();


    }
    private void load_sounds(){
        //Sound Pool
        soundPool= new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        sounds = new int[num+1];
        for(int i=0;i<(num+1);i++){
            // With num 2, the clips prefix0, prefix1 and prefix2 are queued, and each load
            // completes asynchronously.
            sounds[i] = soundPool.load(this, getResources().getIdentifier("@raw/"+type+i , "raw", getApplicationContext().getPackageName()),   0);
        }

        // Queued after the topic clips; its ID is what sing_letter and sing_topic play first.
        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
    }

    //used to sing the letter when a grid cell is tapped
    private void sing_letter(final LinearLayout ll) {
        // The animation starts before the clips so the grid is locked for the whole sequence.
        ll.startAnimation(animation_sound);
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Tag i indexes sounds[i], so the third cell (position 2) carries tag 3 and plays
                // the clip named prefix3.
                soundPool.play(sounds[(int)ll.getTag()], 1, 1, 1, 0, 1);
            }
        }, Constantes.wait_sound_vacio);

    }

    //used to sing the topic title
    private void sing_topic() {
        // The title in sounds[0] follows the vacio clip after a fixed 500 ms.
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                soundPool.play(sounds[0], 1, 1, 1, 0, 1);
            }
        }, 500);

    }

    //used to disable the grid while an animation runs
    private void disable_iv(){
        gridview.setEnabled(false);
        gridview.setClickable(false);
    }
    //used to enable the grid after an animation finished
    private void enabled_iv(){
        gridview.setEnabled(true);
        gridview.setClickable(true);
    }
    public void showProgressDialog(Context context) {

        // pd is the single reference that hideProgressDialog dismisses and clears.
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();
    }
    public void hideProgressDialog() {
        // The null reset makes a repeated call do nothing.
        if(pd != null){
            pd.dismiss();
            pd = null;
        }
    }
    //used to go back to topic activity
    @Override
    public void onBackPressed() {
        soundPool.release();
        close_app=false;
        Intent i = new Intent(this,Topics.class);
        i.putExtra("envio","learn");
        startActivity(i );
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // close_app is still true for an ordinary pause, which stores exit_app as true; after home
        // or back it is false and false is stored.
        if(!close_app){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app",false);
            editor.commit();
        }
        else{
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app",true);
            editor.commit();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reset on each resume, so only home or back can mark the next pause as in-app navigation.
        close_app=true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exit_app",false);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back and home release the pool as they leave; this covers every other end of the screen.
        soundPool.release();
    }
    /**
     * Supplies num picture cells, each showing the drawable named prefix plus position+1 and
     * tagged with that index.
     */
    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        private Double mywidth;
        private Typeface mymFont;
        private Integer mynum;
        private String mytype;
        private LinearLayout.LayoutParams lp;
        private int mywidth_topic;

        public MyAdapter(Context c, int mywidth_topic,Double mywidth, Typeface mFont, Integer num, String type) {
            mContext = c;
            this.mywidth = mywidth;
            this.mywidth_topic=mywidth_topic;
            mymFont = mFont;
            mynum = num;
            mytype = type;
            // Screens over 7 inches get square cells.
            if(inches>7){
                this.lp = new LinearLayout.LayoutParams(mywidth_topic,mywidth_topic*1);
            }
            else{
                // Smaller screens get cells 1.2 times as tall as wide: 243 px wide gives
                // (int)(243*1.2) = 291 px.
                this.lp = new LinearLayout.LayoutParams(mywidth_topic,(int)(mywidth_topic*1.2));
            }

        }
        @Override
        public int getCount() {
            return mynum;
        }
        @Override
        public Object getItem(int position) {
            // Items are just positions, because content comes from resource names built in
            // getView.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                View view2=new View(mContext);
                // Inflates the picture-only cell layout when no recycled view is given; recycled
                // cells are refilled below.
                convertView = getLayoutInflater().inflate(R.layout.mygrid_abc, parent, false);
            }
            LinearLayout ll = convertView.findViewById(R.id.llhijo);
            LinearLayout ll2 = convertView.findViewById(R.id.llnieto);
            ll2.setLayoutParams(lp);
            ImageView imageView = convertView.findViewById(R.id.iv);
            imageView.setImageResource(getResources().getIdentifier("@drawable/"+mytype+ ( position+1), "drawable", getApplicationContext().getPackageName()));
            // Offset by one because index 0 of sounds is the title clip.
            ll.setTag(position+1);
            return convertView;

        }
    }
}
