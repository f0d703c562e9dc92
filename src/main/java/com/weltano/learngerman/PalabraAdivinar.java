/*
 * Runs a word-building puzzle over sixteen slot buttons, into which the user moves letters from
 * other "source" buttons. ejecutar must be called first: it stores and styles the slots, then
 * hides every slot past the word's length. ocupar moves a letter from a source button into the
 * lowest free slot and remembers its source, and liberar sends it back. The two share btn_libres,
 * which holds each slot's state, and primeroLibre, which points at the lowest free slot.
 * getPalabra reads the built word, the styling methods recolour filled slots, and rechazar,
 * meterLetra and meterLetraBloqueada write letters straight into slots.
 */
package com.weltano.learngerman;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class PalabraAdivinar {

    /**
     * Sizes all four arrays. ejecutar, prepararBotones and prepararVacios name indices 0 to 15 one
     * by one, so changing this value alone leaves those methods out of step with the arrays.
     */
    private int maxBotones=16;
    /**
     * The constructor starts every slot at 0 and prepararVacios sets -1. ocupar sets 1, liberar
     * puts 1 back to 0, and meterLetraBloqueada sets -2 whatever the slot held before. Only 0
     * counts as free in estaLibre and in the free-slot scans.
     */
    private int[] btn_libres = new int[maxBotones];// btn_libres[i]: ocupado (1), libre (0), oculto (-1), bloqueado (-2)
    private Button[] botones = new Button[maxBotones]; // matriz de botones donde se muestra la palabra (ocultos si btn_libres[i] == -1)
    /**
     * Set only by ocupar. liberar writes the slot's text back into botonesAux[pos], so each entry
     * is the button the letter was taken from.
     */
    private Button[] botonesAux = new Button[maxBotones]; // matriz de botones auxiliares (real con el cual sacamos y metemos textos)
    /**
     * Holds the num passed to ocupar for that slot, and liberar hands it back to the caller.
     */
    private int[] numBoton= new int[maxBotones]; // numero guardado en [i] para saber de que boton real viene cada letra
    /**
     * After each ocupar scan this is the index of the lowest slot in state 0, or 16 once none
     * remains, and ocupar then returns -1. liberar and setPrimeroLibre can only lower it.
     */
    private int primeroLibre= 0; // primera posicion libre(se va restando y sumando segun se agreguen o se quiten letras
    private int color_gris = 0xffd4d0d0;
    /**
     * exam and type_trophy together pick the slot background in prepararBotones,
     * deshacer_incorrecto and cerrar. A trophy name wins over exam.
     */
    private boolean exam;
    private Context myContext;
    private String type_trophy;


    /**
     * Unboxing examen into exam throws NullPointerException when null is passed. type_trophy is
     * later read with contains, so it must not be null either.
     */
    public PalabraAdivinar(Boolean examen,Context myContext,String type_trophy){
        exam=examen;
        this.myContext=myContext;
        this.type_trophy=type_trophy;
        for(int i=0; i<maxBotones;i++){
            btn_libres[i]=0;
        }
    }
    /**
     * The order matters: prepararVacios calls setVisibility on botones, which prepararBotones has
     * just filled. Without it those entries would still be null.
     */
    public void ejecutar(String palabra,Button btn0,Button btn1,Button btn2, Button btn3,Button btn4,Button btn5,Button btn6,Button btn7,Button btn8,Button btn9,Button btn10,Button btn11,Button btn12,Button btn13,Button btn14,Button btn15) {

        prepararBotones(btn0,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10,btn11,btn12,btn13,btn14,btn15);
        prepararVacios(palabra);
    }

    /**
     * Every slot is made visible again here before prepararVacios hides the ones the word does not
     * need.
     */
    public void prepararBotones(Button btn0,Button btn1,Button btn2, Button btn3,Button btn4,Button btn5,Button btn6,Button btn7,Button btn8,Button btn9,Button btn10,Button btn11,Button btn12,Button btn13,Button btn14,Button btn15){

        botones[0] = btn0;
        botones[1] = btn1;
        botones[2] = btn2;
        botones[3] = btn3;
        botones[4] = btn4;
        botones[5] = btn5;
        botones[6] = btn6;
        botones[7] = btn7;
        botones[8] = btn8;
        botones[9] = btn9;
        botones[10] = btn10;
        botones[11] = btn11;
        botones[12] = btn12;
        botones[13] = btn13;
        botones[14] = btn14;
        botones[15] = btn15;


        botones[0].setVisibility(View.VISIBLE);
        botones[1].setVisibility(View.VISIBLE);
        botones[2].setVisibility(View.VISIBLE);
        botones[3].setVisibility(View.VISIBLE);
        botones[4].setVisibility(View.VISIBLE);
        botones[5].setVisibility(View.VISIBLE);
        botones[6].setVisibility(View.VISIBLE);
        botones[7].setVisibility(View.VISIBLE);
        botones[8].setVisibility(View.VISIBLE);
        botones[9].setVisibility(View.VISIBLE);
        botones[10].setVisibility(View.VISIBLE);
        botones[11].setVisibility(View.VISIBLE);
        botones[12].setVisibility(View.VISIBLE);
        botones[13].setVisibility(View.VISIBLE);
        botones[14].setVisibility(View.VISIBLE);
        botones[15].setVisibility(View.VISIBLE);

        for(int i=0;i<botones.length;i++){

            String background_color = "shape_square_";
            // Example: type_trophy "gold" builds "shape_square_gold_action", which is looked up by
            // name in the app's package. Since contains is used, "gold_2" builds
            // "shape_square_gold_2_action". getIdentifier returns 0 when no drawable has that
            // name.
            if(type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")){
                background_color = background_color+type_trophy +"_action";
                //Poniendome el color
                int idBackground = myContext.getResources().getIdentifier("@drawable/"+background_color, "drawable", myContext.getApplicationContext().getPackageName());
                botones[i].setBackgroundResource(idBackground);
            }
            else{
                // Used only when the trophy name matches none of the three: yellow when exam is
                // true, red otherwise.
                if(exam == true)
                    botones[i].setBackgroundResource(R.drawable.shape_square_yellow_action);
                else
                    botones[i].setBackgroundResource(R.drawable.shape_square_red_action);
            }

        }
    }
    /**
     * Hides slots tam to 15 by setting them to -1 and GONE, and leaves slots 0 to tam-1 as they
     * are. Example: "HAUS" has tam 4, so slots 4 to 15 are hidden and 0 to 3 stay visible. A
     * length of 0, or of 16 or more, matches no branch, so nothing is hidden and primeroLibre is
     * left unchanged.
     */
    public void prepararVacios(String palabra){
         int tam = palabra.length();

                // Each branch repeats the same pattern for its length and ends with primeroLibre =
                // 0. Hidden slots therefore always form one run at the end, which the position
                // counting in meterLetra relies on.
                if(tam == 1) {
                    btn_libres[1] = -1;
                    btn_libres[2] = -1;
                    btn_libres[3] = -1;
                    btn_libres[4] = -1;
                    btn_libres[5] = -1;
                    btn_libres[6] = -1;
                    btn_libres[7] = -1;
                    botones[1].setVisibility(View.GONE);
                    botones[2].setVisibility(View.GONE);
                    botones[3].setVisibility(View.GONE);
                    botones[4].setVisibility(View.GONE);
                    botones[5].setVisibility(View.GONE);
                    botones[6].setVisibility(View.GONE);
                    botones[7].setVisibility(View.GONE);

                    btn_libres[8] = -1;
                    btn_libres[9] = -1;
                    btn_libres[10] = -1;
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[8].setVisibility(View.GONE);
                    botones[9].setVisibility(View.GONE);
                    botones[10].setVisibility(View.GONE);
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;
                }
                else if(tam == 2) {
                    btn_libres[2] = -1;
                    btn_libres[3] = -1;
                    btn_libres[4] = -1;
                    btn_libres[5] = -1;
                    btn_libres[6] = -1;
                    btn_libres[7] = -1;
                    botones[2].setVisibility(View.GONE);
                    botones[3].setVisibility(View.GONE);
                    botones[4].setVisibility(View.GONE);
                    botones[5].setVisibility(View.GONE);
                    botones[6].setVisibility(View.GONE);
                    botones[7].setVisibility(View.GONE);

                    btn_libres[8] = -1;
                    btn_libres[9] = -1;
                    btn_libres[10] = -1;
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[8].setVisibility(View.GONE);
                    botones[9].setVisibility(View.GONE);
                    botones[10].setVisibility(View.GONE);
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;
                }
                else if(tam == 3) {

                    btn_libres[3] = -1;
                    btn_libres[4] = -1;
                    btn_libres[5] = -1;
                    btn_libres[6] = -1;
                    btn_libres[7] = -1;
                    botones[3].setVisibility(View.GONE);
                    botones[4].setVisibility(View.GONE);
                    botones[5].setVisibility(View.GONE);
                    botones[6].setVisibility(View.GONE);
                    botones[7].setVisibility(View.GONE);

                    btn_libres[8] = -1;
                    btn_libres[9] = -1;
                    btn_libres[10] = -1;
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[8].setVisibility(View.GONE);
                    botones[9].setVisibility(View.GONE);
                    botones[10].setVisibility(View.GONE);
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;
                }
                else if(tam == 4) {
                    btn_libres[4] = -1;
                    btn_libres[5] = -1;
                    btn_libres[6] = -1;
                    btn_libres[7] = -1;
                    botones[4].setVisibility(View.GONE);
                    botones[5].setVisibility(View.GONE);
                    botones[6].setVisibility(View.GONE);
                    botones[7].setVisibility(View.GONE);

                    btn_libres[8] = -1;
                    btn_libres[9] = -1;
                    btn_libres[10] = -1;
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[8].setVisibility(View.GONE);
                    botones[9].setVisibility(View.GONE);
                    botones[10].setVisibility(View.GONE);
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }
                else if(tam == 5) {
                    btn_libres[5] = -1;
                    btn_libres[6] = -1;
                    btn_libres[7] = -1;
                    botones[5].setVisibility(View.GONE);
                    botones[6].setVisibility(View.GONE);
                    botones[7].setVisibility(View.GONE);

                    btn_libres[8] = -1;
                    btn_libres[9] = -1;
                    btn_libres[10] = -1;
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[8].setVisibility(View.GONE);
                    botones[9].setVisibility(View.GONE);
                    botones[10].setVisibility(View.GONE);
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }
                else if(tam == 6) {
                    btn_libres[6] = -1;
                    btn_libres[7] = -1;
                    botones[6].setVisibility(View.GONE);
                    botones[7].setVisibility(View.GONE);

                    btn_libres[8] = -1;
                    btn_libres[9] = -1;
                    btn_libres[10] = -1;
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[8].setVisibility(View.GONE);
                    botones[9].setVisibility(View.GONE);
                    botones[10].setVisibility(View.GONE);
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }
                else if(tam == 7) {
                    btn_libres[7] = -1;
                    botones[7].setVisibility(View.GONE);

                    btn_libres[8] = -1;
                    btn_libres[9] = -1;
                    btn_libres[10] = -1;
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[8].setVisibility(View.GONE);
                    botones[9].setVisibility(View.GONE);
                    botones[10].setVisibility(View.GONE);
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }
                else if(tam == 8) {
                    btn_libres[8] = -1;
                    btn_libres[9] = -1;
                    btn_libres[10] = -1;
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[8].setVisibility(View.GONE);
                    botones[9].setVisibility(View.GONE);
                    botones[10].setVisibility(View.GONE);
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;
                }else if(tam == 9) {
                    btn_libres[9] = -1;
                    btn_libres[10] = -1;
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[9].setVisibility(View.GONE);
                    botones[10].setVisibility(View.GONE);
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }
                else if(tam == 10) {
                    btn_libres[10] = -1;
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[10].setVisibility(View.GONE);
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }
                else if(tam == 11) {
                    btn_libres[11] = -1;
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[11].setVisibility(View.GONE);
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }
                else if(tam == 12) {
                    btn_libres[12] = -1;
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[12].setVisibility(View.GONE);
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }
                else if(tam == 13) {
                    btn_libres[13] = -1;
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[13].setVisibility(View.GONE);
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }
                else if(tam == 14) {
                    btn_libres[14] = -1;
                    btn_libres[15] = -1;
                    botones[14].setVisibility(View.GONE);
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }
                else if(tam == 15) {
                    btn_libres[15] = -1;
                    botones[15].setVisibility(View.GONE);

                    primeroLibre = 0;

                }



    }

    /**
     * Only state 0 is free, so occupied, hidden and blocked slots all return false. An index
     * outside 0 to 15 throws ArrayIndexOutOfBoundsException.
     */
    public boolean estaLibre(int i){
        return btn_libres[i]==0;
    }
    public int getLibre(){
        return primeroLibre;
    }
    /**
     * Returns this object's own array, not a copy, so any write by a caller changes the slot
     * states used by every other method.
     */
    public int[] getBotonesInfo(){
        return btn_libres;
    }
    public Button[] getBotones(){
        return botones;
    }
    /**
     * Returns the new primeroLibre, not the slot that was filled. Trace with a four-letter word
     * where slot 1 is blocked and primeroLibre is 0: the letter goes into slot 0, primeroLibre
     * becomes 1, the scan skips blocked slot 1, and the method returns 2.
     */
    public  int ocupar(Button b,int num){ // retornara primera posicion libre
        if(primeroLibre<getMaxBotones()){
            btn_libres[primeroLibre]=1;
            // Reads the source button's text before it is cleared three lines below. Swapping
            // those steps would copy an empty string into the slot.
            botones[primeroLibre].setText(b.getText().toString());
            botonesAux[primeroLibre]=b; // guardo el boton real

            // Empties the source button so that the letter shows in only one place until liberar
            // returns it.
            b.setText("");

            numBoton[primeroLibre]=num;
            primeroLibre++;

            // iremos en el array de btn_libres y encontraremos el primer vacio desde esa pos
            int i=primeroLibre;
            // Skips occupied, hidden and blocked slots. With a four-letter word whose slots are
            // all filled, the scan runs over hidden slots 4 to 15 and stops at 16, so the next
            // call returns -1.
            while(i<getMaxBotones() && btn_libres[i]!=0){
                i++;
            }
            // i apunta a la proxima posicion libre
            primeroLibre=i;
        }
        else return -1;

        return primeroLibre;
    }

    /**
     * Trace: slots 0 to 2 are occupied and primeroLibre is 3. liberar(1) writes slot 1's letter
     * back to its source button, empties the slot and lowers primeroLibre to 1, so the next ocupar
     * fills that gap. Free, hidden and blocked slots return -1 and change nothing.
     */
    public int liberar(int pos){ // liberamos la pos pasada
        if(btn_libres[pos]==1){
            btn_libres[pos]=0;
            // la letra vuelve a su boton real
            botonesAux[pos].setText(botones[pos].getText().toString());
            botones[pos].setText("");

            if(primeroLibre>pos) // si es menor que donde hay q borrar entonces se borra alli
                primeroLibre=pos;
            // Hands back the num that ocupar stored for this slot, so the caller can tell which
            // source position got its letter back.
            return numBoton[pos]; // para devolver la posicion seleccionada en palabra
        }
        else return -1;
    }

    /**
     * Only ever lowers primeroLibre, never raises it. A pos above the current value is ignored.
     */
    public void setPrimeroLibre(int pos){
        if(primeroLibre>pos) // lo seteo si es menor jiji
            primeroLibre=pos;
    }
    public int getMaxBotones(){
        return maxBotones;
    }
    /**
     * Joins the text of occupied and blocked slots in slot order. Free slots add nothing, so a gap
     * closes up: "H", a free slot, then "S" gives "HS".
     */
    public String getPalabra(){  // devolvemos la palabra formada por los botones ocupados o bloqueados
        String lastPal="";
        for(int i=0;i<getMaxBotones();i++){
            // this means that button[i] is ocuped and is valid
            if(btn_libres[i]==1 ||btn_libres[i]==-2) {
                if(botones[i].getText().toString().equals(" ")){
                    lastPal=lastPal+" ";
                }
                else {
                    lastPal = lastPal + botones[i].getText().toString();
                }
            }
        }
        return lastPal;
    }
    /**
     * Turns only occupied and blocked slots green with black text. Free slots keep their current
     * style.
     */
    public void confirmar(){
        for(int i=0; i<getMaxBotones();i++){
            // this means that button[i] is ocuped and is valid
            if(btn_libres[i]==1 ||btn_libres[i]==-2) {
                botones[i].setBackgroundResource(R.drawable.shape_green_correct);
                botones[i].setTextColor(Color.BLACK);


            }
        }
    }
    /**
     * Changes only the background of occupied and blocked slots. Text colour stays as it is, and
     * deshacer_incorrecto restores the background.
     */
    public void incorrecto(){
        for(int i=0; i<getMaxBotones();i++){
            // this means that button[i] is ocuped and is valid
            if(btn_libres[i]==1 ||btn_libres[i]==-2) {
                // this button is valid
                //Poniendome el color
                botones[i].setBackgroundResource(R.drawable.shape_red_incorrect);
            }
        }
    }
    /**
     * Applies the same background rule as prepararBotones, but only to occupied and blocked slots.
     */
    public void deshacer_incorrecto(){
        for(int i=0; i<getMaxBotones();i++){
            // this means that button[i] is ocuped and is valid
            if(btn_libres[i]==1 ||btn_libres[i]==-2) {
                // this button is valid
                String background_color = "shape_square_";
                if(type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")){
                    background_color = background_color+type_trophy +"_action";
                    //Poniendome el color
                    int idBackground = myContext.getResources().getIdentifier("@drawable/"+background_color, "drawable", myContext.getApplicationContext().getPackageName());
                    botones[i].setBackgroundResource(idBackground);
                }
                else{
                    if(exam == true)
                        botones[i].setBackgroundResource(R.drawable.shape_square_yellow_action);
                    else
                        botones[i].setBackgroundResource(R.drawable.shape_square_red_action);
                }
            }
        }
    }
    /**
     * Same background restore as deshacer_incorrecto, and also resets the text to black, since
     * rechazar and meterLetra set it to white.
     */
    public void cerrar(){
        // without confirmate the word have been printed fine
        for(int i=0; i<getMaxBotones();i++){
            // this means that button[i] is ocuped and is valid
            if(btn_libres[i]==1 ||btn_libres[i]==-2) {
                // this button is valid
                String background_color = "shape_square_";
                if(type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")){
                    background_color = background_color+type_trophy +"_action";
                    //Poniendome el color
                    int idBackground = myContext.getResources().getIdentifier("@drawable/"+background_color, "drawable", myContext.getApplicationContext().getPackageName());
                    botones[i].setBackgroundResource(idBackground);
                }
                else{
                    if(exam == true)
                        botones[i].setBackgroundResource(R.drawable.shape_square_yellow_action);
                    else
                        botones[i].setBackgroundResource(R.drawable.shape_square_red_action);
                }

                botones[i].setTextColor(Color.BLACK);

            }
        }
    }


    // muestra la palabra dada en los botones visibles
    public void rechazar(String p){
        // Writes p upper-cased into every slot that is not hidden, blocked ones included, one
        // character per slot. p must have at least as many characters as there are non-hidden
        // slots, or indexing letras throws; extra characters are ignored.
        char[] letras = p.toUpperCase().toCharArray();
        // j counts only non-hidden slots. Example: with slots 0 to 3 visible, p "haus" puts H, A,
        // U and S into slots 0 to 3.
        int j=0;
        for(int i=0;i<getMaxBotones();i++) {
            // this means that the btn is visible
            if(btn_libres[i]!=-1) {
                if(letras[j]==' '){
                    botones[i].setText(" ");
                    j++;
                }
                else {
                    botones[i].setText("" + letras[j]);
                    j++;
                }
                // White text marks letters written here, and cerrar sets them back to black.
                botones[i].setTextColor(Color.WHITE);
            }
        }
    }
    /**
     * pos is a zero-based count over non-hidden slots. Hidden slots only form one run at the end,
     * so for a pos inside the word the slot index equals pos: pos 0 stops at once with i 0, and
     * pos 1 stops after slot 0 with i 1. If the loop reaches 16 first, nothing is written.
     */
    public void meterLetra(char l,int pos){
        // first find the pos of that btn
        int i = 0;
        int cuenta=0;

        while(i<maxBotones && cuenta!=pos){
            // count only the enable btns
            if(btn_libres[i]!=-1)
                cuenta++;
            i++;
        }

        Log.e(null,"i vale: "+i);

        // i reaches maxBotones only when the scan passed every slot without counting pos slots, so
        // the write is skipped rather than indexing past the array.
        if(i!=maxBotones) {
            botones[i].setText("" + l);
            botones[i].setTextColor(Color.WHITE);

        }
    }
    /**
     * Finds the slot the same way as meterLetra, then locks it: state -2 makes estaLibre false,
     * makes liberar return -1, and makes ocupar's scans skip it, while getPalabra and the styling
     * methods still include it.
     */
    public void meterLetraBloqueada(char l,int pos){
        // first find the pos of that btn
        int i = 0;
        int cuenta=0;

        while(i<maxBotones && cuenta!=pos){
            // count only the enable btns
            if(btn_libres[i]!=-1)
                cuenta++;
            i++;
        }

        Log.e(null,"i vale: "+i);

        if(i!=maxBotones) {
            btn_libres[i]=-2; // la letra queda bloqueada

            // If the locked slot was the lowest free one, primeroLibre moves on to the next slot
            // in state 0, or to 16. Otherwise ocupar would write into the blocked slot.
            if(primeroLibre == i) {
                while (primeroLibre < maxBotones && btn_libres[primeroLibre] != 0) {
                    primeroLibre++;
                }
            }

            botones[i].setText("" + l);
            botones[i].setEnabled(false);
            botones[i].setTextColor(Color.parseColor("#8f8f8f"));
            // A space letter makes the button INVISIBLE rather than GONE, so it keeps its layout
            // space. Because its state stays -2, getPalabra still adds a space for it.
            if(botones[i].getText().toString().equals(" ")) //si pone vacio entonces se borraaa
                    botones[i].setVisibility(View.INVISIBLE);

        }
    }
    /**
     * Math.random() is in [0, 1), so rand ranges from 0 to 15. Only states 0 and 1 are accepted,
     * so at least one slot must be free or occupied, or the loop keeps drawing forever.
     */
    public int getLetraLibre(){

        // una posicion aleatoria entre 0 y maxBotones que no este oculta ni bloqueada
        int rand;
        do{
            rand = (int)(Math.random()*(getMaxBotones()));
        }while(btn_libres[rand]<0);

        return rand;
    }

}
