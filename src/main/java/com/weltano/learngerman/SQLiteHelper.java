/*
 * Creates and seeds the app's SQLite database. It has a Statistics table with one row per topic
 * and three integer star counters, and a Trophy table with a completion flag per trophy. onCreate
 * builds both tables inside a single transaction, and onUpgrade brings a version-1 database
 * forward by adding the same extra topics.
 */
package com.weltano.learngerman;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * topic is the primary key, so inserting a topic that already has a row fails.
     */
    String sqlCreate = "CREATE TABLE Statistics (topic TEXT PRIMARY KEY , star1 INTEGER , " +
            "star2 INTEGER , star3 INTEGER)";

    /**
     * Each trophy name appears once, with an integer complete value.
     */
    String sqlCreate2 = "CREATE TABLE Trophy (trophy TEXT PRIMARY KEY , complete INTEGER )";

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The transaction makes the whole setup atomic: if any statement throws, endTransaction
        // runs without setTransactionSuccessful and every table and row is rolled back.
        db.beginTransaction();
        try {
            db.execSQL(sqlCreate);
            // Every topic row starts with all three star counters at zero.
            db.execSQL("INSERT INTO Statistics VALUES('letter_',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('numero',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('color',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('shape',0,0,0)");

            db.execSQL("INSERT INTO Statistics VALUES('food',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('fruit',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('vegetable',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('drink',0,0,0)");

            db.execSQL("INSERT INTO Statistics VALUES('pet',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('wildanimal',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('seanimals',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('farmanimal',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('insect',0,0,0)");

            db.execSQL("INSERT INTO Statistics VALUES('bedroom',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('kitchen',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('livingroom',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('bathroom',0,0,0)");

            db.execSQL("INSERT INTO Statistics VALUES('sport',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('body',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('school',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('clothes',0,0,0)");

            db.execSQL("INSERT INTO Statistics VALUES('city',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('tech',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('appliance',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('tran',0,0,0)");

            db.execSQL("INSERT INTO Statistics VALUES('holidays',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('nature',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('weather',0,0,0)");

            db.execSQL("INSERT INTO Statistics VALUES('navidad',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('opposite',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('space',0,0,0)");


            //******TABLE ABOUT TROPHY**************
            db.execSQL(sqlCreate2);
            // The three trophies start with complete set to 0.
            db.execSQL("INSERT INTO Trophy VALUES('bronze',0)");
            db.execSQL("INSERT INTO Trophy VALUES('silver',0)");
            db.execSQL("INSERT INTO Trophy VALUES('gold',0)");

            // A fresh install gets the version-2 topics here because onUpgrade is not called when
            // the database is first created. This keeps a new database the same as an upgraded
            // one.
            update_v2(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only oldVersion 1 is handled; any other old version leaves the data unchanged. For
        // example, going from 1 to 2 adds five topic rows.
        switch (oldVersion) {
            case 1:
                //a realizar cambios para llevar de la version 1 a la 2
                update_v2(db);
                break;
        }

    }

    /**
     * Adds five topics with zero stars. Running it twice on the same database would break the
     * topic primary key.
     */
    private void update_v2(SQLiteDatabase db) {
        db.execSQL("INSERT INTO Statistics VALUES('daysweek',0,0,0)");
        db.execSQL("INSERT INTO Statistics VALUES('month',0,0,0)");
        db.execSQL("INSERT INTO Statistics VALUES('actionverb',0,0,0)");
        db.execSQL("INSERT INTO Statistics VALUES('season',0,0,0)");
        db.execSQL("INSERT INTO Statistics VALUES('musical_instrument',0,0,0)");
    }
}
