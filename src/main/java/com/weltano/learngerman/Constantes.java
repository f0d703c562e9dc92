/*
 * Holds app-wide constants: ad unit and app ids, the privacy page address, text size factors, the
 * database name and version, medal thresholds and the topic tables. The topic tables are parallel
 * arrays: each name array has a count array of the same length, so entry i of topics_name pairs
 * with entry i of topics_num, and each pool pairs with its _num array the same way. ConsentEU
 * reads the ad ids and the text size factors.
 */
package com.weltano.learngerman;

public class Constantes {

    // Identificador de anuncios
    public static final String id_interstitial_entrada = "YOUR_INTERSTITIAL_ENTRY_AD_UNIT_ID";
    public static final String id_interstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String admob_app_id = "YOUR_ADMOB_APP_ID";

    public static final int num_tem_sin_minijuegos = 4;

    // Página del PrivacyPolicy
    public static final String link_privacy_webpage = "http://www.apps.example/privacy";

    // Tamaño textos
    public static final double textsize_verysmall = 0.016;
    /**
     * Each factor in this group multiplies the screen diagonal in pixels to give a text size in
     * pixels, as ConsentEU does. For example, textsize_verysmall 0.016 on a 2203 px diagonal gives
     * about 35 px.
     */
    public static final double textsize_veryverysmall = 0.010;
    public static final double textsize_small = 0.022;
    public static final double textsize_medium = 0.030;
    public static final double textsize_mediumbig = 0.045;
    public static final double textsize_big = 0.045;
    public static final double textsize_verybig = 0.066;

    public static final double textsize_grid = 0.038;
    public static final double textsize_grid_topics_german = 0.035;
    public static final double textsize_head = 0.035;
    public static final double textsize_learn = 0.035;
    /**
     * Used for the consent screen's body text and its ads toggle.
     */
    public static final double textsize_euconsent = 0.020;

    // base de datos
    public static final String db_name = "db_LearnGerman";
    public static final int db_version = 2;

    // Número de estrellas para cada medalla
    public static final int bronze_stars = 10;
    /**
     * Thresholds rise from bronze 10 to silver 25 to gold 50, the same numbers as the
     * num_questions_trophy_ constants below.
     */
    public static final int silver_stars = 25;
    public static final int gold_stars = 50;

    // Esperas de sonidos
    public static final int wait_sound_vacio = 200;

    // temas en orden
    public static final String [] topics_name = {"letter_","numero","color","actionverb","food",
            "vegetable","fruit","drink","tran","vacio1","bronze","vacio2",
            "wildanimal","farmanimal","seanimals","pet","insect",
            "daysweek","month","season","weather","school","body",
            "clothes","vacio3","silver","vacio4",
            "holidays","sport","city","bedroom","bathroom","kitchen","livingroom","shape","nature","opposite",
            "tech","appliance","navidad","space","musical_instrument","vacio5","gold","vacio6"};

    /**
     * topics_name above has 45 entries: 36 topics plus a triple of vacio, medal, vacio slots after
     * the 9th, 21st and 36th topic (for example vacio1, bronze, vacio2). The num_ strings below
     * give each topic's count as text and feed topics_num, which carries "0" in those nine slots.
     */
    public static final String num_letters = "30";
    /**
     * Private and not final, so these are plain static fields set in textual order; the arrays
     * that read them must stay below them.
     */
    private static String num_numero = "37";
    private static String num_color = "15";
    private static String num_actionverb = "24";
    private static String num_food = "24";
    private static String num_vegetable = "18";
    private static String num_fruit = "21";
    private static String num_drink = "15";
    private static String num_tran = "18";
    // color silver
    private static String num_wildanimal = "21";
    private static String num_farmanimal = "15";
    private static String num_seanimals = "15";
    private static String num_pet = "9";
    private static String num_insect = "9";
    private static String num_daysweek = "7";
    private static String num_month = "12";
    private static String num_season = "4";
    private static String num_weather = "14";
    private static String num_school = "21";
    private static String num_body = "17";
    private static String num_clothes = "21";
    // color gold
    private static String num_holidays = "12";
    private static String num_sport = "15";
    private static String num_city = "12";
    private static String num_bedroom = "12";
    private static String num_bathroom = "12";
    private static String num_kitchen = "12";
    private static String num_livingroom = "12";
    private static String num_shape = "18";
    private static String num_nature = "12";
    private static String num_opposite = "12";
    private static String num_tech = "9";
    private static String num_appliance = "12";
    private static String num_navidad = "9";
    private static String num_space = "9";
    private static String num_musical_instrument = "15";

    /**
     * Same 45 positions as topics_name. Index 0 pairs letter_ with 30, and indexes 9 to 11
     * (vacio1, bronze, vacio2) all hold 0.
     */
    public static final String [] topics_num = {num_letters,num_numero,num_color,num_actionverb,num_food,
            num_vegetable,num_fruit,num_drink,num_tran,"0", "0","0",
            num_wildanimal,num_farmanimal,num_seanimals,num_pet,num_insect,
            num_daysweek,num_month,num_season,num_weather,num_school,num_body,
            num_clothes,"0","0","0",
            num_holidays,num_sport,num_city,num_bedroom,num_bathroom,num_kitchen,num_livingroom,num_shape,
            num_nature,num_opposite,num_tech,num_appliance,num_navidad,num_space,num_musical_instrument,"0","0","0"};

    /**
     * Equals the length of topics_gold: 9 bronze topics + 12 added for silver + 15 added for gold.
     */
    public static final int num_topics = 36;    //Definimos el número de temas en total, sin incluir las medallas ni los useless entre unos y otros

    public static final int num_trophies = 3;   //Número de trofeos

    public static final int num_questions_trophy_bronze = 10;   //Número de preguntas que refiere a cada trofeo
    public static final int num_questions_trophy_silver = 25;
    public static final int num_questions_trophy_gold = 50;
    public static final int num_questions_exam = 10;

    //Todos los temas disponibles para seleccionar
    public static final String[] topics_bronze = {"letter_","numero","color","actionverb","food",
            "vegetable","fruit","drink","tran"
    };
    /**
     * Bronze pool: the first 9 topics.
     */
    public static final String [] topics_bronze_num = {num_letters,num_numero,num_color,num_actionverb,num_food,
            num_vegetable,num_fruit,num_drink,num_tran
    };

    /**
     * The silver pool extends bronze with 12 more topics, to 21 in all. The vacio and medal slots
     * appear in none of these pools.
     */
    public static final String[] topics_silver = {"letter_","numero","color","actionverb","food",
            "vegetable","fruit","drink","tran",
            "wildanimal","farmanimal","seanimals","pet","insect",
            "daysweek","month","season","weather","school","body",
            "clothes"
    };
    public static final String [] topics_silver_num = {num_letters,num_numero,num_color,num_actionverb,num_food,
            num_vegetable,num_fruit,num_drink,num_tran,
            num_wildanimal,num_farmanimal,num_seanimals,num_pet,num_insect,
            num_daysweek,num_month,num_season,num_weather,num_school,num_body,
            num_clothes
    };

    /**
     * The gold pool holds all 36 topics in topics_name order, without the slots.
     */
    public static final String[] topics_gold = {"letter_","numero","color","actionverb","food",
            "vegetable","fruit","drink","tran",
            "wildanimal","farmanimal","seanimals","pet","insect",
            "daysweek","month","season","weather","school","body",
            "clothes",
            "holidays","sport","city","bedroom","bathroom","kitchen","livingroom","shape","nature","opposite",
            "tech","appliance","navidad","space","musical_instrument"
    };
    public static final String [] topics_gold_num = {num_letters,num_numero,num_color,num_actionverb,num_food,
            num_vegetable,num_fruit,num_drink,num_tran,
            num_wildanimal,num_farmanimal,num_seanimals,num_pet,num_insect,
            num_daysweek,num_month,num_season,num_weather,num_school,num_body,
            num_clothes,
            num_holidays,num_sport,num_city,num_bedroom,num_bathroom,num_kitchen,num_livingroom,num_shape,num_nature,num_opposite,
            num_tech,num_appliance,num_navidad,num_space,num_musical_instrument
    };

    //Temas para el minijuego 1
    public static final String[] topics_minigame1 = {"letter_","daysweek","month","season"
    };

}
