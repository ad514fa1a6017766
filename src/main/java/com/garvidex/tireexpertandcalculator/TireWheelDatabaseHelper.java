package com.garvidex.tireexpertandcalculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TireWheelDatabaseHelper extends SQLiteOpenHelper {

  //Constructor, create or connect the database
  public TireWheelDatabaseHelper(Context context) {
    // Raising the version number from 1 makes SQLiteOpenHelper call onUpgrade, which drops and
    // recreates every table.
    super(context, "TireWheelDBManager", null, 1);
  }

  //Table structure: TIREType
  //Note: no duplicated TYPE, sorted by SORTORDER (ascending)
  private static final String tableTireType = "TIRETYPE";
  private static final String t_TYPE = "TYPE"; //type names, text
  private static final String t_SORTORDER = "SORTORDER"; //integer (for sorting the list by a specific order, ascending)

  //Table structure: TIREModel
  //Note: no duplicated brand and model
  private static final String tableTireModel = "TIREMODEL";
  private static final String m_BRAND = "BRAND"; //brand name, text
  private static final String m_MODEL = "MODEL"; //model name, text
  private static final String m_NAME = "NAME"; //display name, text
  private static final String m_TYPE = "TYPE"; //type name (see above), text, allow null
  private static final String m_SITEURL = "SITEURL"; //site url, text, allow null
  private static final String m_IMAGEURL = "IMAGEURL"; //url of image, text, allow null
  private static final String m_IMAGEFILE = "IMAGEFILE"; //file name of image, text, allow null
  private static final String m_STATUS = "STATUS"; //status, integer

  //Table structure: TIREDetail
  //Note: no duplicated brand, model, width, ratio and wheel
  private static final String tableTireDetail = "TIREDETAIL";
  private static final String d_BRAND = "BRAND"; //brand name, text
  private static final String d_MODEL = "MODEL"; //model name, text
  private static final String d_WIDTH = "WIDTH"; //tire width, integer
  private static final String d_RATIO = "RATIO"; //aspect ratio, integer
  private static final String d_WHEEL = "WHEEL"; //wheel diameter, integer
  private static final String d_NAME = "NAME"; //display name, text
  private static final String d_DIAMETER = "DIAMETER"; //diameter, real, allow null
  private static final String d_SECTIONWIDTH = "SECTIONWIDTH"; //section width, real, allow null
  private static final String d_WEIGHT = "WEIGHT"; //weight, real, allow null
  private static final String d_RIMWIDTH = "RIMWIDTH"; //rim width info, text, allow null
  private static final String d_STATUS = "STATUS"; //status, integer

  //Table structure: TIREFavorite
  //Note: no duplicated brand, model, width, ratio and wheel
  private static final String tableTireFavorite = "TIREFAVORITE";
  private static final String f_BRAND = "BRAND"; //brand name, text
  private static final String f_MODEL = "MODEL"; //model name, text
  private static final String f_WIDTH = "WIDTH"; //tire width, integer
  private static final String f_RATIO = "RATIO"; //aspect ratio, integer
  private static final String f_WHEEL = "WHEEL"; //wheel diameter, integer
  private static final String f_ADDTIME = "ADDTIME"; //when added to the favorite list (a time stamp)
  private static final String f_STATUS = "STATUS"; //status, integer (1: in favorite list)

  //Create tables if they don't exist in the database
  private void createTables(SQLiteDatabase db) {
    try {
      // "if not exists" makes this safe to run on a database that already has the tables. If one
      // statement throws, the tables after it are not created and the error is only logged.
      String SQLString1 = "create table if not exists " + tableTireDetail
        + " (" + d_BRAND + " TEXT NOT NULL , "
          + d_MODEL + " TEXT NOT NULL , "
          + d_WIDTH + " INTEGER NOT NULL , "
          + d_RATIO + " INTEGER NOT NULL , "
          + d_WHEEL + " INTEGER NOT NULL , "
          + d_NAME + " TEXT NOT NULL , "
          + d_DIAMETER + " REAL , "
          + d_SECTIONWIDTH + " REAL , "
          + d_WEIGHT + " REAL , "
          + d_RIMWIDTH + " TEXT , "
          + d_STATUS + " INTEGER , "
          + " primary key (" + d_BRAND + ", " + d_MODEL + ", " + d_WIDTH + ", " + d_RATIO + ", " + d_WHEEL + "))";
      // Order is detail, model, type, favorite. Nothing declares foreign keys, so the order is
      // free.
      db.execSQL(SQLString1);

      String SQLString2 = "create table if not exists " + tableTireModel
        + " (" + m_BRAND + " TEXT NOT NULL , "
          + m_MODEL + " TEXT NOT NULL , "
          + m_NAME + " TEXT , "
          + m_TYPE + " TEXT , "
          + m_SITEURL + " TEXT , "
          + m_IMAGEURL + " TEXT , "
          + m_IMAGEFILE + " TEXT , "
          + m_STATUS + " INTEGER , "
          + " primary key (" + m_BRAND + ", " + m_MODEL + "))";
      db.execSQL(SQLString2);

      String SQLString3 = "create table if not exists " + tableTireType
        + " (" + t_TYPE + " TEXT NOT NULL , "
          + t_SORTORDER + " INTEGER , "
          + " primary key (" + t_TYPE + "))";
      db.execSQL(SQLString3);

      String SQLString4 = "create table if not exists " + tableTireFavorite
        + " (" + f_BRAND + " TEXT NOT NULL , "
          + f_MODEL + " TEXT NOT NULL , "
          + f_WIDTH + " INTEGER NOT NULL , "
          + f_RATIO + " INTEGER NOT NULL , "
          + f_WHEEL + " INTEGER NOT NULL , "
          + f_ADDTIME + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP , "
          + f_STATUS + " INTEGER , "
          + " primary key (" + f_BRAND + ", " + f_MODEL + ", " + f_WIDTH + ", " + f_RATIO + ", " + f_WHEEL + "))";
      db.execSQL(SQLString4);
    } catch (SQLException ex) {
      Log.e("DB-CreateTables", ex.getMessage());
    }
  }

  //A function to check if the string is a number
  private static boolean isNumeric(String string) {
    // The whole string must match: an optional minus, digits, then an optional fraction. For
    // example "225" and "-3.5" pass, while ".5", "1e3", "12." and "" fail.
    return string.matches("-?\\d+(\\.\\d+)?");
  }

  //Get number of records in tire details table
  public int countTireDetails() {
    // The count covers every row. Each of these count methods opens and closes the database on
    // every call.
    String SQLString = "select * from " + tableTireDetail;

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor curS = db.rawQuery(SQLString, null);

    int rcd = curS.getCount();
    curS.close();
    db.close();

    return rcd;
  }

  //Get the favorite status of the tire wheel combination (0 if not in favorite table)
  public int getFavoriteStatus(String fBrand, String fModel, int fWidth, int fRatio, int fWheel) {
    // Only brand and model are bound as parameters. The three ints are written into the SQL text.
    String SQLString = "select " + f_STATUS + " from " + tableTireFavorite
      + " where (" + f_BRAND + "=? and " + f_MODEL + "=? "
        + " and " + f_WIDTH + "=" + fWidth
        + " and " + f_RATIO + "=" + fRatio
        + " and " + f_WHEEL + "=" + fWheel + ")";

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor curS = db.rawQuery(SQLString, new String[] {String.valueOf(fBrand), String.valueOf(fModel)});

    int FStatus = 0;
    if (curS.moveToFirst()) {
      // The five-column primary key allows at most one favorite row, so this loop looks at a
      // single STATUS value. A missing row leaves FStatus at 0.
      while (!isNumeric(curS.getString(0))) {
        if (!curS.moveToNext())
          break;
      }

      FStatus = Integer.parseInt(curS.getString(0));
    }

    curS.close();
    db.close();

    return FStatus;
  }

  //Get tire models for a given wheel size and tire type
  public List<Tire> getTiresByWheelSize(int width, int ratio, int wheel, String type) {
    List<Tire> tires = new ArrayList<Tire>();

    // Column indexes read below follow this select list: 0-7 come from d, 8-12 from m and 13 from
    // f.
    String SQLString = "select "
      + "d." + d_BRAND + ","
      + "d." + d_MODEL + ","
      + "d." + d_NAME + ","
      + "d." + d_DIAMETER + ","
      + "d." + d_SECTIONWIDTH + ","
      + "d." + d_WEIGHT + ","
      + "d." + d_RIMWIDTH + ","
      + "d." + d_STATUS + ","
      + "m." + m_NAME + ","
      + "m." + m_SITEURL + ","
      + "m." + m_IMAGEURL + ","
      + "m." + m_IMAGEFILE + ","
      + "m." + m_STATUS + ","
      + "f." + f_STATUS
      + " from " + tableTireDetail + " d "
      + " inner join "
          + "(select "
            + tableTireModel + "." + m_BRAND + ","
            + tableTireModel + "." + m_MODEL + ","
            + tableTireModel + "." + m_NAME + ","
            + tableTireModel + "." + m_SITEURL + ","
            + tableTireModel + "." + m_IMAGEURL + ","
            + tableTireModel + "." + m_IMAGEFILE + ","
            + tableTireModel + "." + m_STATUS + ","
            + tableTireModel + "." + m_TYPE + ","
            + tableTireType + "." + t_SORTORDER
            + " from " + tableTireModel
            + " inner join " + tableTireType + " on ("
              + tableTireModel + "." + m_TYPE + " = " + tableTireType + "." + t_TYPE + ")) m "
          + " on (" + "d." + d_BRAND + "=" + "m." + m_BRAND
            + " and " + "d." + d_MODEL + "=" + "m." + m_MODEL + ")"
        + " left join " + tableTireFavorite + " f "
          + " on (" + "d." + d_BRAND + "=" + "f." + f_BRAND
            + " and " + "d." + d_MODEL + "=" + "f." + f_MODEL
            + " and " + "d." + d_WIDTH + "=" + "f." + f_WIDTH
            + " and " + "d." + d_RATIO + "=" + "f." + f_RATIO
            + " and " + "d." + d_WHEEL + "=" + "f." + f_WHEEL + ")"
      + " where (" + "d." + d_WIDTH + "=" + Integer.toString(width)
        + " AND " + "d." + d_RATIO + "=" + Integer.toString(ratio)
        + " AND " + "d." + d_WHEEL + "=" + Integer.toString(wheel)
        + " AND " + "m." + m_TYPE + "=?)"
      + " order by " + "d." + d_BRAND + ", " + "d." + d_MODEL;

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor curS = db.rawQuery(SQLString, new String[] {String.valueOf(type)});

    if (curS.moveToFirst()) {
      do {
        Tire tire = new Tire(curS.getString(0), curS.getString(1), width, ratio, wheel);
        tire.setSizeLabel(curS.getString(2));
        if (isNumeric(curS.getString(3))) tire.setDiameter(Double.parseDouble(curS.getString(3)));
        if (isNumeric(curS.getString(4))) tire.setSectionWidth(Double.parseDouble(curS.getString(4)));
        if (isNumeric(curS.getString(5))) tire.setWeight(Double.parseDouble(curS.getString(5)));
        tire.setRimWidth(curS.getString(6));

        tire.setDisplayName(curS.getString(8));
        tire.setType(type);

        tire.setSiteUrl(curS.getString(9));
        tire.setImageUrl(curS.getString(10));
        tire.setImageFile(curS.getString(11));
        tire.setStatus(Integer.parseInt(curS.getString(7))); //tire status
        // A null here means no favorite row matched.
        if (curS.getString(13) == null) {
          tire.setFavorite(0);
        } else {
          tire.setFavorite(Integer.parseInt(curS.getString(13))); //favorite status
        }
        tires.add(tire);
      } while (curS.moveToNext());
    }

    curS.close();
    db.close();

    return tires;
  }

  //Insert a tire model to detail table
  public void insertTireDetail(Tire tire) {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(d_BRAND, tire.getBrand());
    values.put(d_MODEL, tire.getModel());
    values.put(d_WIDTH, tire.getWidth());
    values.put(d_RATIO, tire.getRatio());
    values.put(d_WHEEL, tire.getWheelDiameter());
    values.put(d_NAME, tire.getSizeLabel());
    // getTiresByWheelSize reads DIAMETER, SECTIONWIDTH and WEIGHT back in the same order.
    values.put(d_DIAMETER, tire.getDiameter());
    values.put(d_SECTIONWIDTH, tire.getSectionWidth());
    values.put(d_WEIGHT, tire.getWeight());
    values.put(d_RIMWIDTH, tire.getRimWidth());
    values.put(d_STATUS, tire.getStatus());
    // A duplicate brand, model, width, ratio and wheel makes insert return -1 and leaves the
    // existing row unchanged.
    db.insert(tableTireDetail, null, values);
    db.close();
  }

  //Insert a tire type
  public void insertTireType(String type, int sortOrder) {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(t_TYPE, type);
    values.put(t_SORTORDER, sortOrder);
    // A TYPE that already exists is rejected by the primary key, and insert returns -1.
    db.insert(tableTireType, null, values);
    db.close();
  }

  //Tag a tire as favorite (status 1) or remove it from the favorite list
  public void setFavorite(String brand, String model, int width, int ratio, int wheel, int status) {
    //Note: no check for existence of TIREs in TIREDetail Table
    SQLiteDatabase db = this.getWritableDatabase();

    if (status == 1) {
      ContentValues values = new ContentValues();
      values.put(f_BRAND, brand);
      values.put(f_MODEL, model);
      values.put(f_WIDTH, width);
      values.put(f_RATIO, ratio);
      values.put(f_WHEEL, wheel);
      values.put(f_STATUS, 1); //set default status value
      // A pair already in the favorite list hits the primary key. SQLiteDatabase.insert then
      // returns -1 instead of throwing, so the first row and its ADDTIME are kept.
      db.insert(tableTireFavorite, null, values);
    } else {
      // Width, ratio and wheel are ints and go straight into the text. Brand and model are bound
      // through the two placeholders, in that order.
      String whereW = f_BRAND + "=? "
          + " and " + f_MODEL + "=? "
          + " and " + f_WIDTH + "=" + width
          + " and " + f_RATIO + "=" + ratio
          + " and " + f_WHEEL + "=" + wheel;
      db.delete(tableTireFavorite, whereW, new String[] {String.valueOf(brand), String.valueOf(model)});
    }
    db.close();
  }

  //Insert a tire model to model table
  public void insertTireModel(String brand, String model, String name, String type, String siteUrl, String imageUrl, String imageFile, int status) {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(m_BRAND, brand);
    values.put(m_MODEL, model);
    values.put(m_NAME, name);
    values.put(m_TYPE, type);
    values.put(m_SITEURL, siteUrl);
    values.put(m_IMAGEURL, imageUrl);
    values.put(m_IMAGEFILE, imageFile);
    values.put(m_STATUS, status);
    // A brand and model pair that already exists is rejected by the primary key, and insert
    // returns -1.
    db.insert(tableTireModel, null, values);
    db.close();
  }

  //Get number of records in tire model table
  public int countTireModels() {
    String SQLString = "select * from " + tableTireModel;

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor curS = db.rawQuery(SQLString, null);

    int rcd = curS.getCount();
    curS.close();
    db.close();

    return rcd;
  }

  //Get number of records in tire type table
  public int countTireTypes() {
    String SQLString = "select * from " + tableTireType;

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor curS = db.rawQuery(SQLString, null);

    int rcd = curS.getCount();
    curS.close();
    db.close();

    return rcd;
  }

  //Get the tire models that in favorite list
  public List<Tire> getFavoriteTires() {
    List<Tire> tires = new ArrayList<Tire>();

    // Columns 0-4 are the detail key, 5-10 the other detail fields, 11-16 the model fields and 17
    // the favorite status.
    String SQLString = "select "
        + "d." + d_BRAND + ","
        + "d." + d_MODEL + ","
        + "d." + d_WIDTH + ","
        + "d." + d_RATIO + ","
        + "d." + d_WHEEL + ","
        + "d." + d_NAME + ","
        + "d." + d_DIAMETER + ","
        + "d." + d_SECTIONWIDTH + ","
        + "d." + d_WEIGHT + ","
        + "d." + d_RIMWIDTH + ","
        + "d." + d_STATUS + ","
        + "m." + m_NAME + ","
        + "m." + m_TYPE + ","
        + "m." + m_SITEURL + ","
        + "m." + m_IMAGEURL + ","
        + "m." + m_IMAGEFILE + ","
        + "m." + m_STATUS + ","
        + "f." + f_STATUS
        + " from " + tableTireDetail + " d "
        + " inner join "
            + "(select "
              + tableTireModel + "." + m_BRAND + ","
              + tableTireModel + "." + m_MODEL + ","
              + tableTireModel + "." + m_NAME + ","
              + tableTireModel + "." + m_SITEURL + ","
              + tableTireModel + "." + m_IMAGEURL + ","
              + tableTireModel + "." + m_IMAGEFILE + ","
              + tableTireModel + "." + m_STATUS + ","
              + tableTireModel + "." + m_TYPE + ","
              + tableTireType + "." + t_SORTORDER
              + " from " + tableTireModel
              + " inner join " + tableTireType + " on ("
                + tableTireModel + "." + m_TYPE + " = " + tableTireType + "." + t_TYPE + ")) m "
            + " on (" + "d." + d_BRAND + "=" + "m." + m_BRAND
              + " and " + "d." + d_MODEL + "=" + "m." + m_MODEL + ")"
        + " inner join " + tableTireFavorite + " f "
            + " on (" + "d." + d_BRAND + "=" + "f." + f_BRAND
              + " and " + "d." + d_MODEL + "=" + "f." + f_MODEL
              + " and " + "d." + d_WIDTH + "=" + "f." + f_WIDTH
              + " and " + "d." + d_RATIO + "=" + "f." + f_RATIO
              + " and " + "d." + d_WHEEL + "=" + "f." + f_WHEEL + ")"
        + " where (" + "f." + f_STATUS + "=1)"
        + " order by " + "f." + f_ADDTIME + " asc ";

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor curS = db.rawQuery(SQLString, null);

    if (curS.moveToFirst()) {
      do {
        Tire tire = new Tire(curS.getString(0), curS.getString(1), curS.getInt(2), curS.getInt(3), curS.getInt(4));
        tire.setSizeLabel(curS.getString(5));
        if (isNumeric(curS.getString(6))) tire.setDiameter(Double.parseDouble(curS.getString(6)));
        if (isNumeric(curS.getString(7))) tire.setSectionWidth(Double.parseDouble(curS.getString(7)));
        if (isNumeric(curS.getString(8))) tire.setWeight(Double.parseDouble(curS.getString(8)));
        tire.setRimWidth(curS.getString(9));

        tire.setDisplayName(curS.getString(11));
        // The model TYPE at index 12, the same column that getTiresByWheelSize filters on.
        tire.setType(curS.getString(12));

        tire.setSiteUrl(curS.getString(13));
        tire.setImageUrl(curS.getString(14));
        tire.setImageFile(curS.getString(15));
        tire.setStatus(Integer.parseInt(curS.getString(10))); //tire status
        // The where clause keeps only status 1 rows, so every returned tire gets favorite 1.
        tire.setFavorite(1); //favorite status
        tires.add(tire);
      } while (curS.moveToNext());
    }

    curS.close();
    db.close();

    return tires;
  }

  //Get tire types from tire type table
  public List<String> getTireTypes() {
    List<String> types = new ArrayList<String>();
    // Rows with equal SORTORDER come back in no fixed order. SQLite sorts null SORTORDER values
    // first in ascending order.
    String SQLString = "select " + t_TYPE + " from " + tableTireType + " order by " + t_SORTORDER + " asc";

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor curS = db.rawQuery(SQLString, null);

    if (curS.moveToFirst()) {
      do {
        types.add(curS.getString(0));
      } while (curS.moveToNext());
    }

    curS.close();
    db.close();

    return types;
  }

  //Clear tire detail table
  public void clearTireDetails() {
    SQLiteDatabase db = this.getWritableDatabase();
    // A null where clause deletes every row. TIREFAVORITE has no clear method here, so favorites
    // outlive reloads of the other tables.
    db.delete(tableTireDetail, null, null);
    db.close();
  }

  //Clear tire model table
  public void clearTireModels() {
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete(tableTireModel, null, null);
    db.close();
  }

  //Clear tire type table
  public void clearTireTypes() {
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete(tableTireType, null, null);
    db.close();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Runs only when the database file is first created. onUpgrade reuses it after dropping the
    // tables.
    createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    try {
      String SQLString1 = "drop table if exists " + tableTireDetail;
      db.execSQL(SQLString1);

      String SQLString2 = "drop table if exists " + tableTireModel;
      db.execSQL(SQLString2);

      String SQLString3 = "drop table if exists " + tableTireType;
      db.execSQL(SQLString3);

      // Dropping the favorite table on upgrade discards every user favorite along with the
      // reloadable tables. onCreate then rebuilds all four empty.
      String SQLString4 = "drop table if exists " + tableTireFavorite;
      db.execSQL(SQLString4);

      onCreate(db);
    } catch (SQLException ex) {
      Log.e("DB-Upgrade", ex.getMessage());
    }
  }
}
