package com.weltano.learngerman;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Minigame_4_fragment extends Fragment implements View.OnClickListener {
	
	private int num; //total de imágenes
	
	private double width_pixels; 
	private Boolean exam; 
	private int goal, num_aciertos; 
	private View rootView;
	private Animation animation_wrong;
	private int num_casillas; //total de celdas de la matriz del juego
	
	private ArrayList<ImageView> listIV;
	private ArrayList<TextView> listTV;
	private String type;
	private Boolean iv_pulsado, tv_pulsado;
	private ImageView iv_selec;
	private TextView tv_selec;
	ArrayList<Integer> aleatorio, aleatorio2_1, aleatorio2_2, aleatorio3_1, aleatorio3_2;
	private int pad_iv, pad_tv;
	FragmentListener mCallback;
	private boolean memory;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time if the host activity does not implement FragmentListener.
			mCallback = (FragmentListener)		activity;
		}	catch (ClassCastException e)		{
			throw new ClassCastException(activity.toString() + " must implement FragmentListener");
		}
	}
	
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        rootView = inflater.inflate(R.layout.minigame_4_fragment, container, false);
	        
	        //obtener el padding cuando se pulsa una imagen o una palabra
	        pad_iv= getResources().getDimensionPixelSize(R.dimen.padding_minigame4_iv);
	        pad_tv= getResources().getDimensionPixelSize(R.dimen.padding_minigame4_tv);
	        
	        //obtener los datos de la actividad
	        type = this.getArguments().getString("type");
	        num = this.getArguments().getInt("num");
	        exam = this.getArguments().getBoolean("exam");
	        // An exam ends after one level (6 pairs); otherwise two levels of 6 pairs are played.
	        if (exam)
	        	goal=6;
	        else
	        	goal=12;
	        
	        //se cambia el tipo de letra del textview
			Typeface face=Typeface.createFromAsset(getActivity().getAssets(), "fonts/quicksand.otf");
	        width_pixels=obtainsize.getWidthPixels(getActivity());
	        
	        //los cuadros de las imagenes y las palabras son CUADROS, por lo que una casilla son dos elementos:
	        //una imagen y una palabra
	        num_casillas= 12;
	       
	        //se obtienen los elementos xml de la matriz
	        listIV=new ArrayList<ImageView>();
	        listTV = new ArrayList<TextView>();
	        for (int i=0 ; i < num_casillas ; i++){
	        	// The layout must define views iv0..iv11 and tv0..tv11; each index holds one image
	        	// slot and one word slot.
	        	ImageView iv= rootView.findViewById(getResources().getIdentifier("iv"+i, "id", getActivity().getPackageName()));
	        	listIV.add(iv);
	        	TextView tv = rootView.findViewById(getResources().getIdentifier("tv"+i, "id", getActivity().getPackageName()));
	        	// Text size is 3.8% of the value from getWidthPixels, in pixels. For example, 1080
	        	// gives 41.04 px.
	        	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.038*width_pixels));
		        tv.setTypeface(face);
	        	listTV.add(tv);
	        	
	        	//se cambia el fondo de las celdas para indicar si es un contenido propio de examen o no
	        	if (exam){
	        		iv.setBackgroundResource(R.drawable.shape_square_yellow_action);
	        		tv.setBackgroundResource(R.drawable.shape_square_yellow_action);
	        	} else{
	        		iv.setBackgroundResource(R.drawable.shape_square_orange_action);
	        		tv.setBackgroundResource(R.drawable.shape_square_orange_action);
	        	}
	        }
	        
	        //Se carga la animación de fallo
	        animation_wrong= AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.vibrate_wrong);
		    
	        //Se pueden elegir dos imágenes/palabras, por lo que se tienen que controlar que la segunda selección
	        //esté permitida
		    iv_pulsado=false;
	        // In memory mode, cells show question marks and reveal their content only while
	        // selected.
	        tv_pulsado=false;
	        
	        //por defecto se muestran las imágenes y los textos, no interrogantes
	        memory=false;
	        
	        //se carga el juego
	        load_minigame();
	        
		    return rootView;
		}

		@Override
		public void onClick(View view) {
			//el click se produce sobre un elemento xml de la imagen
			if (listIV.contains(view)){
				ImageView iv= (ImageView) view;
				//si no hay una imagen seleccionada, se "selecciona" la imagen elegida
				if (!iv_pulsado){
					iv_pulsado=true;
					iv_selec=iv;
					down_iv(iv_selec);
					if (memory)
						setImagen(iv_selec, (int) iv.getTag());
					//si hay una palabra seleccionada, se compara la elección.
					if (tv_pulsado){
						//se vuelve a poner la elección como estado original
						up_iv(iv_selec);
						up_tv(tv_selec);
						// Both cells are restored before the verdict. acierto() or fallo() then
						// repaints them green or red.
						if (tv_selec.getTag().equals(iv_selec.getTag()))
							acierto();
						else
							fallo();
					}
				} else {
					//si ya hay una imagen seleccionada, se da como seleccionada la última imagen pulsada
					up_iv(iv_selec);
					if (memory)
						setImagenInterrogante(iv_selec);
					iv_selec=iv;
					down_iv(iv_selec);
					if (memory)
						setImagen(iv_selec, (int) iv.getTag());
				}
			//el click se ha producido sobre una palabra
			} else if (listTV.contains(view)){
				TextView tv=(TextView) view;
				//si no hay una palabra seleccionada, se "selecciona" la palabra elegida
				if (!tv_pulsado){
					tv_pulsado=true;
					tv_selec=tv;
					down_tv(tv_selec);
					if (memory)
						setPalabra(tv_selec, (int) tv.getTag());
					//si ya hay una imagen seleccionada, se compara la elección
					if (iv_pulsado){
						//se vuelve a poner la elección como estado original
						up_tv(tv_selec);
						up_iv(iv_selec);
						if (tv_selec.getTag().equals(iv_selec.getTag()))
							acierto();
						else 
							fallo();
					}
				} else {
					//si ya hay una palabra seleccionada, se da como seleccionada la última palabra pulsada
					up_tv(tv_selec);
					if (memory)
						setPalabraInterrogante(tv_selec);
					tv_selec=tv;
					down_tv(tv_selec);
					if (memory)
						setPalabra(tv_selec, (int) tv.getTag());
				}
			}
		}
		
		/**
		 * Configura el minijuego: obtención aleatoria de los ítems que aparecerán
		 * además, en caso de ser necesario, se cargan los sonidos de cada ítem
		 */
		private void load_minigame(){
			
			//genera un array de enteros aleatorios identificados de 0 al número total de ítems
			aleatorio= new ArrayList<Integer>();
			for (int i=0; i<num; i++)
				aleatorio.add(i);
			// This order fixes which items appear and in which level.
			Collections.shuffle(aleatorio);
			
			//si no es un contenido de examen, se carga el sonido de cada ítem para asignarlo a
			//la imagen que se elige durante el juego
			if (!exam){
				((Minigames) getActivity()).soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				// Sounds are added in aleatorio order, so sounds.get(k) belongs to item
				// aleatorio.get(k).
				for (int i=0 ; i<num ; i++)
					((Minigames) getActivity()).sounds.add(((Minigames) getActivity()).soundPool.load(getActivity(), getResources().getIdentifier("@raw/"+type+(aleatorio.get(i)+1), "raw", getActivity().getApplicationContext().getPackageName()),0));
				//se carga un sonido vacío que se reproduce al finalizar el minijuego
				((Minigames) getActivity()).sound_vacio= ((Minigames) getActivity()).soundPool.load(getActivity(), R.raw.vacio, 0);
				//cuando se finaliza el minijuego se carga una felicitación
				((Minigames) getActivity()).well_done_sound= ((Minigames) getActivity()).soundPool.load(getActivity(), R.raw.well_done, 0);
				//si se comete un error se carga un sonido de error
				((Minigames) getActivity()).no= ((Minigames) getActivity()).soundPool.load(getActivity(), R.raw.no_no, 0);
			}
			
			//se genera un array de palabras e imágenes aleatorias
			aleatorio2_1= new ArrayList<Integer>();
			aleatorio3_1= new ArrayList<Integer>();
			aleatorio2_2= new ArrayList<Integer>();
			aleatorio3_2= new ArrayList<Integer>();
			// Fills six cells per level from the shuffled ids. When a cell index reaches num it
			// wraps with i-num, so level 2 can repeat level 1 items. For example, with num=8,
			// cells 8..11 take aleatorio.get(0..3).
			for (int i=0 ; i<num_casillas ; i++){
				if (i<(num_casillas/2)){
					if (i<num){
						aleatorio2_1.add(aleatorio.get(i));
						aleatorio3_1.add(aleatorio.get(i));
					}
					else{
						aleatorio2_1.add(aleatorio.get(i-num));
						aleatorio3_1.add(aleatorio.get(i-num));
					}
				}
				else{
					if (i<num){
						aleatorio2_2.add(aleatorio.get(i));
						aleatorio3_2.add(aleatorio.get(i));
					}
					else{
						aleatorio2_2.add(aleatorio.get(i-num));
						aleatorio3_2.add(aleatorio.get(i-num));
					}
				}
			}
			// The image and word lists hold the same ids but are shuffled separately. Each image
			// thus has exactly one matching word, in a different position.
			Collections.shuffle(aleatorio2_1);
			Collections.shuffle(aleatorio3_1);
			Collections.shuffle(aleatorio2_2);
			Collections.shuffle(aleatorio3_2);
			
			//se carga el primer nivel del juego
			load_level(1);
		}
		
		/**
		 * Se inicializan los ítems del juego y se asigna a cada celda de la matriz una imagen o una palabra.
		 * La matriz del juego consiste en imágenes de los ítems seleccionados y su valor textual.
		 * Las imágenes y las palabras se alternan en las celdas
		 * @param level : 1 si es el primer nivel del juego; 2 si es el segundo nivel del juego
		 */
		private void load_level(int level){
			ArrayList<Integer> aleatorio2, aleatorio3;
			aleatorio2= new ArrayList<Integer>();
			aleatorio3= new ArrayList<Integer>();
			if (level==1){
				aleatorio2=aleatorio2_1;
				aleatorio3=aleatorio3_1;
			}else{
				aleatorio2=aleatorio2_2;
				aleatorio3=aleatorio3_2;
			}
				
			//se inicializan todos los ítems de la matriz
			for (ImageView iv : listIV){
				iv.setVisibility(View.VISIBLE);
				iv.setAlpha(1f);
				iv.setClickable(true);
				iv.setEnabled(true);
				if(exam)
					iv.setBackgroundResource(R.drawable.shape_square_yellow_action);
				else
					iv.setBackgroundResource(R.drawable.shape_square_orange_action);
			}
			for (TextView tv : listTV){
				tv.setVisibility(View.VISIBLE);
				tv.setAlpha(1);
				tv.setClickable(true);
				tv.setEnabled(true);
				if(exam)
					tv.setBackgroundResource(R.drawable.shape_square_yellow_action);
				else
					tv.setBackgroundResource(R.drawable.shape_square_orange_action);
			}
			
			//se asignan imágenes y palabras a las celdas de la matriz del juego
			int x=new Random().nextInt(2)+0;
			ImageView iv_1;
			TextView tv_1;
			int aux;
			// Cells where i%2==x show an image and hide the word; the rest do the opposite. Each
			// level therefore holds 6 images and 6 words, and x decides whether images sit on even
			// or odd cells.
			for (int i=0 ; i<num_casillas ; i++){
				iv_1=listIV.get(i);
				tv_1=listTV.get(i);
				if (i%2==x){
					// The tag is the id plus one, so it matches resource names type1, type2, and
					// so on. Removing the head empties aleatorio2_1/aleatorio2_2 themselves, since
					// these are the same lists, not copies.
					aux=aleatorio2.get(0)+1;
					aleatorio2.remove(0);
					iv_1.setTag(aux);
					iv_1.setOnClickListener(this);
					tv_1.setVisibility(View.GONE);
					if(!memory)
						setImagen(iv_1, aux);
					else
						setImagenInterrogante(iv_1);
				} else{
					aux=aleatorio3.get(0)+1;
					aleatorio3.remove(0);
					tv_1.setTag(aux);
					tv_1.setOnClickListener(this);
					iv_1.setVisibility(View.GONE);
					if (!memory)
						setPalabra(tv_1, aux);
					else
						setPalabraInterrogante(tv_1);
				}
			}
		}
		
		/**
		 * Asigna el source de la imagen una vez que se ha seleccionado
		 * @param iv : la imagen elegida
		 * @param num : el número identificativo de la imagen elegida (1, 2, 3...)
		 */
		private void setImagen(ImageView iv, int num){
			int id=getResources().getIdentifier("@drawable/"+type+String.valueOf(num), "drawable", getActivity().getApplicationContext().getPackageName());
			iv.setImageResource(id);
		}
		
		/**
		 * Asigna el source de una imagen como interrogante (porque no se ha seleccionado)
		 * @param iv : el ImageView en el que se muestra la imagen
		 */
		private void setImagenInterrogante(ImageView iv){
			int id=getResources().getIdentifier("@drawable/interrogante_negro", "drawable", getActivity().getApplicationContext().getPackageName());
			iv.setImageResource(id);
		}
		
		/**
		 * Asigna la palabra textual una vez que se ha seleccionado
		 * @param tv : la palabra seleccionada
		 * @param num : el número identificativo de la imagen elegida (1, 2, 3...)
		 */
		private void setPalabra(TextView tv, int num){
			int id= getResources().getIdentifier("@string/"+type+String.valueOf(num), "string", getActivity().getApplicationContext().getPackageName());
			tv.setText(getResources().getString(id));
		}
		
		/**
		 * Asigna el texto de "____?____" que representa una palabra desconocida o sin elegir
		 * @param tv : palabra textual
		 */
		private void setPalabraInterrogante(TextView tv){
			tv.setText("____?____");
		}
		
		/**
		 * Da a la imagen un fondo de color naranja con padding
		 * @param iv : imagen seleccionada
		 */
		private void down_iv(ImageView iv){
			// Works on iv_selec, not on the argument, so callers must assign iv_selec first.
			iv_selec.setBackgroundResource(R.drawable.shape_orange);
			iv_selec.setPadding(pad_iv, pad_iv, pad_iv, pad_iv);
		}
		
		/**
		 * Da a la palabra textual un fondo de color naranja con padding
		 * @param tv : palabra seleccionada
		 */
		private void down_tv(TextView tv){
			// Like down_iv, this uses tv_selec, so it must be set before the call.
			tv_selec.setBackgroundResource(R.drawable.shape_orange);
			tv_selec.setPadding(pad_tv, pad_tv, pad_tv, pad_tv);
		}
		
		/**
		 * Da a la imagen el fondo original con padding 
		 * @param iv : imagen seleccionada
		 */
		private void up_iv(ImageView iv){
			if (exam)
				iv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);
			else
				iv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);
			iv_selec.setPadding(pad_iv, pad_iv, pad_iv, pad_iv);
		}
		
		/**
		 * Da a la palabra textual el fondo original con padding 
		 * @param tv : palabra seleccionada
		 */
		private void up_tv(TextView tv){
			if (exam)
				tv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);
			else
				tv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);
			tv_selec.setPadding(pad_tv, pad_tv, pad_tv, pad_tv);
		}
		
		/**
		 * Se ha producido un fallo en el juego. Se le indica al usuario del error sonoramente y con animaciones
		 */
		private void fallo(){
			// Cells are disabled before the feedback so no third selection can start meanwhile.
			disable();
			tv_selec.startAnimation(animation_wrong);
			tv_selec.setBackgroundResource(R.drawable.shape_red_incorrect);
			tv_selec.setPadding(pad_tv, pad_tv, pad_tv, pad_tv);
			iv_selec.startAnimation(animation_wrong);
			iv_selec.setBackgroundResource(R.drawable.shape_red_incorrect);
			iv_selec.setPadding(pad_iv, pad_iv, pad_iv, pad_iv);
			if (exam){
				// The "trofeo" argument decides which activity type getActivity() is cast to.
				if(this.getArguments().getBoolean("trofeo"))
					((Exam_trophy) getActivity()).sing_no();
				else
					((Exam) getActivity()).sing_no();
				// In an exam, a miss leaves every cell disabled, with no reset; what follows is
				// left to the activity.
				mCallback.fallo(true);
			} else{
				((Minigames)getActivity()).sing_no();
				// Outside an exam, the pair is restored after 500 ms and the selection is cleared
				// so play can continue.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (exam)
							iv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);
						else
							iv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);
						iv_selec.setPadding(pad_iv, pad_iv, pad_iv, pad_iv);
						if (memory)
							setImagenInterrogante(iv_selec);
						if (exam)
							tv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);
						else
							tv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);
						tv_selec.setPadding(pad_tv, pad_tv, pad_tv, pad_tv);
						if (memory)
							setPalabraInterrogante(tv_selec);
	
						tv_selec=null;
						iv_selec=null;
						iv_pulsado=false;
						tv_pulsado=false;
						enable();
					}
				}, 500);
			}
		}
		
		/**
		 * Se ha acertado una elección del usuario. Se le indica al usuario del acierto sonora y gráficamente
		 * Se deshabilitan las correspondientes celdas ya elegidas
		 */
		private void acierto(){
			// Blocks all clicks during the 500 ms feedback delay; the delayed runnable re-enables
			// them.
			disable();
			num_aciertos++;
			tv_selec.setBackgroundResource(R.drawable.shape_green_correct);
			tv_selec.setPadding(pad_tv, pad_tv, pad_tv, pad_tv);
			
			iv_selec.setBackgroundResource(R.drawable.shape_green_correct);
			iv_selec.setPadding(pad_iv, pad_iv, pad_iv, pad_iv);
			
			// Outside an exam, the sound index is recovered as aleatorio.indexOf(tag-1). For
			// example, with aleatorio=[4,0,...], tag 1 gives item 0 and sound index 1.
			if (exam){
				if (this.getArguments().getBoolean("trofeo"))
					((Exam_trophy) getActivity()).sing_letter(this.getArguments().getInt("posicion_array"));
				else
					((Exam) getActivity()).sing_letter((int) tv_selec.getTag());
			}
			else
				((Minigames)getActivity()).soundPool.play(((Minigames) getActivity()).sounds.get(aleatorio.indexOf(((int) tv_selec.getTag())-1)),1, 1, 1, 0, 1);
			if (!exam)
				mCallback.acierto(true, num_aciertos);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// A game left meanwhile has detached this fragment, and there is no activity.
					if (getActivity() == null) return;
					if (exam){
						iv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);
					}
					else{
						iv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);
					}
					iv_selec.setPadding(pad_iv, pad_iv, pad_iv, pad_iv);
					if (memory)
						setImagenInterrogante(iv_selec);
					if (exam){
						tv_selec.setBackgroundResource(R.drawable.shape_square_yellow_action);
					}
					else{
						tv_selec.setBackgroundResource(R.drawable.shape_square_orange_action);
					}
					tv_selec.setPadding(pad_tv, pad_tv, pad_tv, pad_tv);
					if (memory)
						setPalabraInterrogante(tv_selec);
					
					// Matched cells are greyed out and made non-clickable. enable() below turns
					// every cell back on, so clickable=false is what keeps them out of play.
					tv_selec.setEnabled(false);
					tv_selec.setClickable(false);
					tv_selec.setAlpha((float) 0.4);
					tv_selec.setBackgroundResource(R.drawable.shape_square_white_greyborder);

					tv_selec=null;
					iv_selec.setEnabled(false);
					iv_selec.setClickable(false);
					iv_selec.setAlpha((float) 0.4);
					iv_selec.setBackgroundResource(R.drawable.shape_square_white_greyborder);
					iv_selec=null;
					iv_pulsado=false;
					tv_pulsado=false;
					// The goal is checked before the level change. In an exam (goal 6), the sixth
					// hit ends the game instead of loading level 2.
					if (num_aciertos==goal)
						finish_minigame();
					else if (num_aciertos==(num_casillas/2))
						load_level(2);
						
					// Runs after level 2 is loaded, so the fresh cells start enabled.
					enable();
				}
			},500);
		}
		
		/**
		 * Deshabilita las celdas
		 */
		private void disable(){
			for (ImageView iv : listIV)
				iv.setEnabled(false);
			for (TextView tv : listTV)
				tv.setEnabled(false);
			
		}
		
		/**
		 * Habilita las celdas
		 */
		private void enable(){
			for (ImageView iv : listIV)
				iv.setEnabled(true);
			for (TextView tv : listTV)
				tv.setEnabled(true);
		}
		
		/**
		 * Finaliza el minijuego avisando a la actividad; fuera de examen se reproducen antes los sonidos finales
		 */
		private void finish_minigame(){
			//en examen se avisa directamente de la finalización
			if (exam){
				mCallback.isfragmentfinished(true);
			} else {
				((Minigames) getActivity()).sing_vacio();
				// The congratulation plays 500 ms after the empty sound, and the activity is told
				// the game is over at 2500 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getActivity() == null) return;
						((Minigames) getActivity()).sing_well_done();
					}
				}, 500);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mCallback.isfragmentfinished(true);
					}
				}, 2500);
			}
		}
		
		/**
	     * Marca en la BBDD como completado el minijuego para el tema actual
	     */
		private void update_ddbb(){
			SQLiteHelper sqh = new SQLiteHelper(getActivity(),Constantes.db_name, null, Constantes.db_version);
			SQLiteDatabase db=sqh.getWritableDatabase();
			// The topic is passed as a bound argument rather than concatenated into the SQL.
			db.execSQL("UPDATE Statistics SET minigame4=1 where topic=?", new Object[]{type});
			db.close();
			sqh.close();
		}
		
}
