/*
 * Shows one vocabulary topic as a grid of picture cards with captions, and each card plays its own
 * clip when tapped. onCreate reads the resource prefix and item count from the intent, builds the
 * heading and grid, picks a tap animation and sets up the ad. load_sounds then queues every clip
 * in a SoundPool, and the spinner stays up until the vacio clip reports it has loaded, at which
 * point the topic title is spoken. Resources are found by name as prefix plus index, where index 0
 * is the title and 1 to num are the cards. Home, back and the lifecycle methods share close_app to
 * record in preferences whether the screen was left through in-app navigation.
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
import android.util.TypedValue;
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

public class Learn extends Activity {

    /**
     * Created in load_sounds and released when leaving through home, back or onDestroy.
     */
    SoundPool soundPool;
    /**
     * Sample IDs indexed like the resource names: 0 is the title and 1 to num are the cards, so a
     * cell's tag indexes this array directly.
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
     * Sample ID of the vacio clip, which plays ahead of every title or card clip; its load
     * completion also ends the spinner.
     */
    int sound_vacio;
    private String type;
    /**
     * Number of cards, so the grid shows this many cells and load_sounds loads num+1 clips.
     */
    private int num;
    /**
     * Set true by onResume and cleared by home or back; onPause turns it into the stored exit_app
     * flag.
     */
    private Boolean close_app;
    private SharedPreferences prefs;
    private FirebaseAnalytics mFirebaseAnalytics;

    private ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn);
        overridePendingTransition(R.anim.entrada, R.anim.salida);
        // The spinner is shown before any loading starts and is dismissed only once the sound pool
        // reports the vacio clip ready.
        showProgressDialog(this);
        // The hardware volume keys then adjust the music stream, which is the same stream the
        // SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        //resource name prefix of the topic and number of items
        type = getIntent().getStringExtra("type");
        // parseInt throws if the num extra is missing or is not a decimal number, so callers must
        // pass it as a string.
        num = Integer.parseInt(getIntent().getStringExtra("num"));
        // font
        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        // get the size of the device
        double width = obtainsize.getWidthPixels(this);
        double hypotenuse = obtainsize.getHypotenusePixels(this);
        inches = obtainsize.getinches(this);
        home =findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pool is released before leaving, and close_app is cleared so the onPause
                // that follows writes exit_app as false.
                soundPool.release();
                close_app=false;
                Intent i = new Intent(Learn.this,Topics.class);
                i.putExtra("envio","learn");
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.entrada, R.anim.salida);
            }
        });
        //heading
        tv_head =findViewById(R.id.tv_head);
        // The heading uses the string named by the prefix plus 0, the same index used for the
        // title clip.
        tv_head.setText(getResources().getIdentifier("@string/" +type+ "0" , "string", getApplicationContext().getPackageName()));
        // Heading size scales with the hypotenuse value times the Constantes.textsize_head factor,
        // in raw pixels.
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (hypotenuse*Constantes.textsize_head));
        tv_head.setTypeface(mFont);
        background_head =findViewById(R.id.background_head);
        background_head.setBackgroundResource(R.drawable.shape_head_blue);
        gridview =findViewById(R.id.gridview);
        // Each cell is 95% of the width split over three columns: a width of 1080 gives
        // (int)(1080*0.95/3) = 342 px.
        gridview.setAdapter(new MyAdapter(this, (int) (width* 0.95/3) , width, mFont, num, type));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                // The clicked view is the root inflated by getView, and its tag holds the card
                // index that sing_letter reads.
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
        // Only the first entry after the shuffle is loaded, so one of the seven animations serves
        // every tap until the screen is created again.
        Collections.shuffle(listAnimation);
        animation_sound = AnimationUtils.loadAnimation(getApplicationContext(),listAnimation.get(0));
        animation_sound.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // With the grid disabled, taps on other cells are ignored until the animation
                // ends.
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
        // Premium users get no ad request, and the view is set to GONE so it takes no space.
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
        // Sounds are queued last, after the grid and ad setup are done.
        load_sounds();



    }
    private void load_sounds(){
        //Sound Pool
        soundPool= new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // With num 3, indexes 0 to 3 are filled from the raw resources prefix0 to prefix3.
        sounds = new int[num+1];
        for(int i=0;i<(num+1);i++){
            // Each load runs asynchronously and returns a sample ID at once; the clip becomes
            // playable only after its load completes.
            sounds[i] = soundPool.load(this, getResources().getIdentifier("@raw/"+type+i , "raw", getApplicationContext().getPackageName()),   0);
        }
        //ADD LISTENER WHEN SOUND IS FINISHED LOADING
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // sampleId is the ID SoundPool assigned, not an index into sounds. Only the
                // completion of sound_vacio, the last clip loaded, hides the spinner and plays the
                // title. All other completions are ignored. The dialog is not cancelable, so this
                // is the only place that dismisses it.
                if(sampleId == sound_vacio){
                    hideProgressDialog();
                    sing_topic();
                }
            }
        });
        // Loaded after the topic clips; the listener set above compares incoming IDs against this
        // one.
        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
    }

    //used to sing the item when a grid cell is tapped
    private void sing_letter(final LinearLayout ll) {
        // Starting the animation first locks the grid before the clips play.
        ll.startAnimation(animation_sound);
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
        new Handler().postDelayed(new Runnable()
         {
        @Override
        public void run()
        {
            // Tag i maps to sounds[i], so the first cell (position 0, tag 1) plays the clip named
            // prefix1.
            soundPool.play(sounds[(int)ll.getTag()], 1, 1, 1, 0, 1);
        }
        }, Constantes.wait_sound_vacio);

    }

    //used to sing the topic title
    private void sing_topic() {
        // Unlike sing_letter, this uses a fixed 500 ms gap before the title clip in sounds[0].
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

        // pd holds the only reference to the dialog, and hideProgressDialog relies on it.
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();
    }
    public void hideProgressDialog() {
        // The null check plus the reset make a second call do nothing.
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
        // close_app is still true for an ordinary pause, such as leaving the app, so exit_app
        // becomes true; after home or back it is false and exit_app is written as false.
        if(!close_app){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app",false);
            // commit writes synchronously, so the flag is stored before the activity can be
            // stopped.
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
        // This runs on every resume, so a later pause counts as leaving the app unless home or
        // back runs first.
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
     * Supplies num cells: each shows the drawable and string named prefix plus position+1 and is
     * tagged with that index for the sound lookup.
     */
    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Full screen width, used only to scale caption text.
         */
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
            // Screens over 7 inches get square cells, while smaller ones get cells 1.2 times as
            // tall, e.g. 342 px wide by (int)(342*1.2) = 410 px.
            if(inches>7){
                this.lp = new LinearLayout.LayoutParams(mywidth_topic,mywidth_topic*1);
            }
            else{
                this.lp = new LinearLayout.LayoutParams(mywidth_topic,(int)(mywidth_topic*1.2));
            }

        }
        @Override
        public int getCount() {
            return mynum;
        }
        @Override
        public Object getItem(int position) {
            // Items are just their positions, because all content comes from resource names built
            // in getView.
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
                // A layout is inflated only when no recycled view is supplied, and recycled views
                // are refilled below so no stale image or caption stays.
                convertView = getLayoutInflater().inflate(R.layout.mygrid, parent, false);
            }
            LinearLayout ll = convertView.findViewById(R.id.llhijo);
            LinearLayout ll2 = convertView.findViewById(R.id.llnieto);
            ll2.setLayoutParams(lp);
            ImageView imageView = convertView.findViewById(R.id.iv);
            TextView textView = convertView.findViewById(R.id.tv);
            imageView.setImageResource(getResources().getIdentifier("@drawable/"+mytype+ ( position+1), "drawable", getApplicationContext().getPackageName()));
            textView.setText((getResources().getIdentifier("@string/"+ mytype+ ( position+1), "string", getApplicationContext().getPackageName())));
            // The tag goes on the cell root, the view that onItemClick receives, and is offset by
            // one because index 0 belongs to the title.
            ll.setTag(position+1);
            textView.setTypeface(mymFont);
            // Caption size is the screen width times Constantes.textsize_grid, the same for every
            // cell.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (mywidth*Constantes.textsize_grid));
            return convertView;

        }
    }
}
