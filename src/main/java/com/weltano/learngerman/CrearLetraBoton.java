/*
 * Builds the letter choices for a spell-the-word exercise and shows them on ten buttons. ejecutar
 * stores the word length and sizes indicesCorrectos. It then lets elegirLetrasAleatorias scatter
 * the uppercased word letters over free slots and fill the remaining slots with random A to Z
 * letters. Finally it hands that array to asignarLetraABoton, which writes slots 0 to 9 onto the
 * buttons. The slot of each word letter is kept in indicesCorrectos in word order, so getLetras
 * can later return the slots of randomly chosen word letters; getLetras relies on ejecutar having
 * run first.
 */
package com.weltano.learngerman;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

//Se crean caracteres aleatorios para cada uno de los botones
public class CrearLetraBoton {

    /**
     * Chooses the yellow background over the red one, but only when type_trophy names none of
     * bronze, silver or gold.
     */
    private boolean exam;
    /**
     * tamaño de la palabra a rellenar
     */
    private int tamPal;
    /**
     * indices de las letras correctas
     */


    private int[] indicesCorrectos;


    /**
     * Pool for filler letters; any entry may be drawn, so a filler can repeat a letter of the
     * word.
     */
    final char let[] = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    /**
     * 26, the exclusive upper bound for random picks from let.
     */
    final int tamArray = let.length;

    /**
     * The filler loop walks only these first ten slots. That is enough because for words of ten
     * letters or more every slot already holds a word letter.
     */
    final int tamBotonesMostrar = 10;

    private int color_gris = 0xFFD4D0D0;

    /**
     * Used to look up trophy drawables by name at run time.
     */
    private Context myContext;

    /**
     * Searched for bronze, silver or gold; on a match the whole string becomes part of a drawable
     * name. It must not be null, since each button calls contains on it.
     */
    private String type_trophy;

    /**
     * Only stores its arguments; all word-dependent state is set later by ejecutar.
     */
    public CrearLetraBoton(boolean exam, Context context, String type_trophy) {
        this.exam = exam;
        myContext = context;
        this.type_trophy = type_trophy;
    }

    public char[] ejecutar(String palabra, Button boton1, Button boton2, Button boton3, Button boton4, Button boton5, Button boton6, Button boton7, Button boton8, Button boton9, Button boton10) {

        // getLetras later uses tamPal as the range of word positions it draws from.
        tamPal = palabra.length();

        // elegirLetrasAleatorias writes one entry per letter into this array, so it must be sized
        // to the current word before that call.
        indicesCorrectos = new int[tamPal];

        //Crea el array de letras y las muestra en los botones respectivos


        char letrasAcertadas[] = elegirLetrasAleatorias(palabra);


        // Only slots 0 to 9 of the array reach the buttons.
        asignarLetraABoton(letrasAcertadas, boton1, boton2, boton3, boton4, boton5, boton6, boton7, boton8, boton9, boton10);

        // Returned with the filler letters included, so it always has at least ten entries.
        return letrasAcertadas;


    }


    /**
     * Array de letras con las letras del String "palabra", en orden palabra[0]...palabra[tamPalabra],
     * colocadas en posiciones aleatorias sin repetirse; el resto de las posiciones
     * de los botones se rellena con letras aleatorias
     *
     * @param palabra: string con la palabra.
     * @return array de letras para los botones
     */
    public char[] elegirLetrasAleatorias(String palabra) {

        Log.e("CrearLetraBoton", "Palabra: " + palabra);


        //Se rellena array
        char letras[];
        // The character '0' marks a free slot. There are ten slots, or one per letter when the
        // word is longer, so every letter has a place.
        if (palabra.length() <= 10) {
            letras = new char[10];
            for (int a = 0; a < tamBotonesMostrar; a++) {

                letras[a] = '0';
            }
        } else {
            letras = new char[palabra.length()];
            for (int a = 0; a < palabra.length(); a++) {

                letras[a] = '0';
            }
        }


        //String a mayuscula y se pasa a char


        // Letter by letter, so that a sharp s stays one letter and the word keeps its length.
        char[] palLetras = palabra.toCharArray();
        // The word keeps its length here because each char is uppercased in place.
        for (int i = 0; i < palLetras.length; i++) {
            palLetras[i] = Character.toUpperCase(palLetras[i]);
        }

        int cont = 0;

        // Kept equal to the length of letras so random indices always land inside the array.
        int tamNuevaDimension = 10;
        if (palabra.length() > 10) {
            tamNuevaDimension = palabra.length();
        }


        //Se eligen numeros aleatorios, en orden y se rellena el array
        while (cont < palabra.length()) {


            // Yields 0 to tamNuevaDimension minus 1. An occupied slot is simply drawn again, so
            // with a ten-letter word the last letter waits until the single free slot comes up.
            int valRandom = (int) Math.floor(Math.random() * tamNuevaDimension);

            if (letras[valRandom] == '0') {

                Log.e("CrearLetraBoton", "ELegida letra: " + palLetras[cont]);

                // For example, "Haus" might put H at 7, A at 2, U at 9 and S at 0, giving
                // indicesCorrectos {7, 2, 9, 0} and leaving six free slots.
                indicesCorrectos[cont] = valRandom;

                letras[valRandom] = palLetras[cont];

                // Advances only after a successful placement, so letters are placed strictly in
                // word order and each gets exactly one slot.
                cont++;
            }

        }

        //Rellena con letras todo el array de 0
        for (int i = 0; i < tamBotonesMostrar; i++) {

            // Any slot still free after placement gets a filler letter.
            if (letras[i] == '0') {

                int valRandom = (int) Math.floor(Math.random() * tamArray);

                letras[i] = let[valRandom];
            }


        }

        return letras;
    }


    /**
     * Expects at least ten entries in palabraLetras and shows entries 0 to 9 on boton1 to boton10
     * in that order. Each button is made visible with black text, then gets a background chosen by
     * type_trophy or, failing that, by exam.
     */
    public void asignarLetraABoton(char[] palabraLetras, Button boton1, Button boton2, Button boton3, Button boton4, Button boton5, Button boton6, Button boton7, Button boton8, Button boton9, Button boton10) {
        boton1.setText("" + palabraLetras[0]);

        boton1.setVisibility(View.VISIBLE);
        boton1.setTextColor(Color.BLACK);
        // A substring test, so any text containing one of the three words matches and is used
        // whole in the drawable name.
        if (type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")) {
            Resources resources = myContext.getResources();
            // For type_trophy "gold" this looks up shape_square_gold_action; getIdentifier returns
            // 0 when no drawable of that name exists in the app package.
            final int resourceId = resources.getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable",
                    myContext.getApplicationContext().getPackageName());

            boton1.setBackgroundResource(resourceId);

        } else {
            // Without a trophy match, exam mode gets the yellow shape and practice gets the red
            // one.
            if (exam) {
                boton1.setBackgroundResource(R.drawable.shape_square_yellow_action);
            } else {
                boton1.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }


        // Same steps as for boton1, applied to slot 1; the blocks below repeat them for slots 2 to
        // 9.
        boton2.setText("" + palabraLetras[1]);
        boton2.setVisibility(View.VISIBLE);
        boton2.setTextColor(Color.BLACK);
        if (type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")) {
            Resources resources = myContext.getResources();
            final int resourceId = resources.getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable",
                    myContext.getApplicationContext().getPackageName());

            boton2.setBackgroundResource(resourceId);


        } else {
            if (exam) {
                boton2.setBackgroundResource(R.drawable.shape_square_yellow_action);
            } else {
                boton2.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        boton3.setText("" + palabraLetras[2]);
        boton3.setVisibility(View.VISIBLE);
        boton3.setTextColor(Color.BLACK);
        if (type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")) {
            Resources resources = myContext.getResources();
            final int resourceId = resources.getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable",
                    myContext.getApplicationContext().getPackageName());

            boton3.setBackgroundResource(resourceId);


        } else {
            if (exam) {
                boton3.setBackgroundResource(R.drawable.shape_square_yellow_action);
            } else {
                boton3.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        boton4.setText("" + palabraLetras[3]);
        boton4.setVisibility(View.VISIBLE);
        boton4.setTextColor(Color.BLACK);
        if (type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")) {
            Resources resources = myContext.getResources();
            final int resourceId = resources.getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable",
                    myContext.getApplicationContext().getPackageName());

            boton4.setBackgroundResource(resourceId);


        } else {
            if (exam) {
                boton4.setBackgroundResource(R.drawable.shape_square_yellow_action);
            } else {
                boton4.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        boton5.setText("" + palabraLetras[4]);
        boton5.setVisibility(View.VISIBLE);
        boton5.setTextColor(Color.BLACK);
        if (type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")) {
            Resources resources = myContext.getResources();
            final int resourceId = resources.getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable",
                    myContext.getApplicationContext().getPackageName());

            boton5.setBackgroundResource(resourceId);


        } else {
            if (exam) {
                boton5.setBackgroundResource(R.drawable.shape_square_yellow_action);
            } else {
                boton5.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        boton6.setText("" + palabraLetras[5]);
        boton6.setVisibility(View.VISIBLE);
        boton6.setTextColor(Color.BLACK);
        if (type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")) {
            Resources resources = myContext.getResources();
            final int resourceId = resources.getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable",
                    myContext.getApplicationContext().getPackageName());

            boton6.setBackgroundResource(resourceId);


        } else {
            if (exam) {
                boton6.setBackgroundResource(R.drawable.shape_square_yellow_action);
            } else {
                boton6.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        boton7.setText("" + palabraLetras[6]);
        boton7.setVisibility(View.VISIBLE);
        boton7.setTextColor(Color.BLACK);
        if (type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")) {
            Resources resources = myContext.getResources();
            final int resourceId = resources.getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable",
                    myContext.getApplicationContext().getPackageName());

            boton7.setBackgroundResource(resourceId);


        } else {
            if (exam) {
                boton7.setBackgroundResource(R.drawable.shape_square_yellow_action);
            } else {
                boton7.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        boton8.setText("" + palabraLetras[7]);
        boton8.setVisibility(View.VISIBLE);
        boton8.setTextColor(Color.BLACK);
        if (type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")) {
            Resources resources = myContext.getResources();
            final int resourceId = resources.getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable",
                    myContext.getApplicationContext().getPackageName());

            boton8.setBackgroundResource(resourceId);


        } else {
            if (exam) {
                boton8.setBackgroundResource(R.drawable.shape_square_yellow_action);
            } else {
                boton8.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        boton9.setText("" + palabraLetras[8]);
        boton9.setVisibility(View.VISIBLE);
        boton9.setTextColor(Color.BLACK);
        if (type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")) {
            Resources resources = myContext.getResources();
            final int resourceId = resources.getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable",
                    myContext.getApplicationContext().getPackageName());

            boton9.setBackgroundResource(resourceId);


        } else {
            if (exam) {
                boton9.setBackgroundResource(R.drawable.shape_square_yellow_action);
            } else {
                boton9.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        // Last visible slot; for words longer than ten letters, entries from index 10 on are not
        // shown.
        boton10.setText("" + palabraLetras[9]);
        boton10.setVisibility(View.VISIBLE);
        boton10.setTextColor(Color.BLACK);
        if (type_trophy.contains("bronze") || type_trophy.contains("silver") || type_trophy.contains("gold")) {
            Resources resources = myContext.getResources();
            final int resourceId = resources.getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable",
                    myContext.getApplicationContext().getPackageName());

            boton10.setBackgroundResource(resourceId);


        } else {
            if (exam) {
                boton10.setBackgroundResource(R.drawable.shape_square_yellow_action);
            } else {
                boton10.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
    }


    //Las primeras letras sirven para indicar las letras correctas
    public int[] getLetras(int mostrarLetras) {


        //Elegir una posicion aleatoria de la palabra

        //Si la posicion ya se eligio, se elige de nuevo

        int[] LISTA = new int[mostrarLetras];

        // Marks word positions already used so each one is returned at most once. It is sized from
        // the word last passed to ejecutar.
        int[] existente = new int[tamPal];


        int cont = 0;
        // Needs mostrarLetras no greater than tamPal, or the loop cannot collect that many
        // distinct positions.
        while (cont < mostrarLetras) {

            // A random word position from 0 to tamPal minus 1.
            int rand = (int) Math.floor(Math.random() * tamPal);

            // An already used position is just redrawn without counting.
            if (existente[rand] == 1) continue;

            existente[rand] = 1;

            // Turns the word position into its button slot. With indicesCorrectos {7, 2, 9, 0},
            // drawing position 2 stores 9.
            LISTA[cont] = indicesCorrectos[rand];

            cont++;
        }

        // Holds mostrarLetras distinct button slots, each holding a letter of the word, in random
        // order.
        return LISTA;
    }
}
