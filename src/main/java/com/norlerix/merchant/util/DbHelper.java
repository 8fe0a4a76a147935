/*
 * Keeps a local SQLite database with three tables (transactions, user detail and charity) and
 * reads their rows into Transact and Charity objects. The tables are created and filled with
 * sample rows when the database file is first made. All queries share the db field, which only the
 * open methods set. getTodayTransactList and checkID open it themselves, but loadMore,
 * getPastTransactList and getCharityList use it as it is, so one of the others must have run first
 * or the field is still null.
 */
package com.norlerix.merchant.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norlerix.merchant.modelclass.Charity;
import com.norlerix.merchant.modelclass.Transact;

import java.util.ArrayList;
import java.util.List;

public class DbHelper {

    private static final String KEY_ID = "id";
    private static final String KEY_FROM_TO = "fromto";

    /**
     * Builds and caches the database connection. db stays null until openForRead or openForWrite
     * succeeds.
     */
    private DatabaseHelper DBhelper;
    private SQLiteDatabase db;

    private static final String KEY_IMAGE = "image";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DATE = "date";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_BALANCE = "balance";

    private static final String KEY_NAME = "name";
    private static final String KEY_DOB = "dob";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_AGE = "age";

    private static final String KEY_IMG = "image";

    private static final String KEY_TITLE = "title";
    private static final String KEY_COLLECTED = "collected";
    private static final String KEY_ORGANIZED = "organized";
    private static final String KEY_COUNTED = "counted";

    private static final String TABLE_TRANSACT = "transact";
    private static final String TABLE_USER = "userdetail";
    private static final String TABLE_CHARITY = "charity";

    private static final String DATABASE_NAME = "izypay";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops every table and
     * reseeds it.
     */
    private static final int DATABASE_VERSION = 1;

    private Context context;

    /**
     * The id column has no PRIMARY KEY or UNIQUE constraint, so duplicate ids are accepted. The
     * query methods read columns by position (0 id, 1 fromto, 2 amount, 3 status, 4 date, 5
     * description, 6 balance), so reordering columns here breaks them. Dates are stored as text,
     * so comparisons with the bound string are textual. They order like numbers only when the
     * digit counts match, as in all seeded 13-digit values: '1432279780517' >= '1432170000000'
     * holds.
     */
    private static final String CREATE_TRANSACT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_TRANSACT + " ( "
                    + KEY_ID + " INTEGER NOT NULL," + KEY_FROM_TO + " text not null , "
                    + KEY_AMOUNT + " text not null , " + KEY_STATUS + " text not null , "
                    + KEY_DATE + " text not null , " + KEY_DESCRIPTION + " text not null , "
                    + KEY_BALANCE + " text not null "
                    + " );";

    /**
     * Column order must match the seven values in dumpData17: id, name, image, dob, gender, email,
     * phone.
     */
    private static final String CREATE_USER_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_USER + " ( "
                    + KEY_ID + " INTEGER NOT NULL," + KEY_NAME + " text not null , "
                    + KEY_IMAGE + " text not null , " + KEY_DOB + " text not null , "
                    + KEY_GENDER + " text not null , " + KEY_EMAIL + " text not null , "
                    + KEY_PHONE + " text not null "
                    + " );";

    /**
     * No seed statement inserts into this table, so a freshly created database gives an empty
     * charity list.
     */
    private static final String CREATE_CHARITY_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CHARITY + " ( "
                    + KEY_ID + " INTEGER NOT NULL," + KEY_TITLE + " text not null , "
                    + KEY_IMAGE + " text not null , " + KEY_DESCRIPTION + " text not null , "
                    + KEY_COLLECTED + " text not null ," + KEY_COUNTED + " text not null , "
                    + KEY_ORGANIZED + " text not null "
                    + " );";

    /**
     * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade
     * when the stored version is lower than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables must exist before the seed INSERTs below run against them.
            db.execSQL(CREATE_TRANSACT_TABLE);
            db.execSQL(CREATE_USER_TABLE);
            db.execSQL(CREATE_CHARITY_TABLE);

            // Sample rows inserted when the database is first created
            db.execSQL(dumpData1);
            db.execSQL(dumpData2);
            db.execSQL(dumpData3);
            db.execSQL(dumpData4);
            db.execSQL(dumpData5);
            db.execSQL(dumpData6);
            db.execSQL(dumpData7);
            db.execSQL(dumpData8);
            db.execSQL(dumpData9);
            db.execSQL(dumpData10);
            db.execSQL(dumpData11);
            db.execSQL(dumpData12);
            db.execSQL(dumpData13);
            db.execSQL(dumpData14);
            db.execSQL(dumpData15);
            db.execSQL(dumpData16);
            db.execSQL(dumpData17);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Everything the upgrade drops is lost, and onCreate then creates and seeds the tables
            // again on the same database.
            Log.w("upgrade DB", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // The drops are needed because the CREATE statements use IF NOT EXISTS: without them
            // the old tables would survive and the reseeding would add duplicate sample rows.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSACT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHARITY);
            onCreate(db);

        }
    }

    /**
     * Only builds the helper; no database is opened until an open method is called.
     */
    public DbHelper(Context ctx) {
        DBhelper = new DatabaseHelper(ctx);
        context = ctx;
    }

    /**
     * Uses getWritableDatabase, the same as openForWrite. If opening fails, the exception is
     * printed and db keeps its previous value, which is null if no open has succeeded yet. Returns
     * this so calls can be chained.
     */
    public DbHelper openForRead() {
        try {
            db = DBhelper.getWritableDatabase();
        } catch (SQLiteException sql) {
            sql.printStackTrace();
        }
        return this;
    }

    public DbHelper openForWrite() {
        try {
            db = DBhelper.getWritableDatabase();
        } catch (SQLiteException sql) {
            sql.printStackTrace();
        }
        return this;
    }

    /**
     * Returns rows whose date text is at or after the value from DateConvert.getTodayDateMillis,
     * newest first, or an empty list when none match.
     */
    public List<Transact> getTodayTransactList() {
        openForRead();
        openForWrite();

        List<Transact> todtransactlist = new ArrayList<>();
        Cursor cursor;

        String todaydateMillis = DateConvert.getTodayDateMillis();
        cursor = db.rawQuery(
                "SELECT * FROM " + TABLE_TRANSACT
                        + " WHERE " + KEY_DATE + " >= ? " + " ORDER BY " + KEY_DATE + " DESC",
                new String[] { todaydateMillis });

        AppLog.Log("dbhelper", "here" + cursor.toString());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Transact transact = new Transact();
                // Indexes follow the table's column order because SELECT * is used.
                transact.setAmount(cursor.getString(2));
                transact.setDate(cursor.getString(4));
                transact.setFromtoid(cursor.getString(1));
                transact.setDescription(cursor.getString(5));
                transact.setBalance(cursor.getString(6));
                // status is stored as text, but SQLite converts values such as '1' to the integer
                // 1 for getInt.
                transact.setStatus(cursor.getInt(3));
                todtransactlist.add(transact);
            } while (cursor.moveToNext());
        }
        else
            AppLog.Log("dbhelper", "here returning ????");
        // Closes the cursor on both the filled and the empty path.
        cursor.close();

        return todtransactlist;
    }

    /**
     * Returns one page of up to 10 rows dated at or before today's value, newest first. The page
     * offset is times*10: times 0 gives rows 1 to 10, and times 2 skips 20 rows and gives rows 21
     * to 30. A row whose date equals the boundary also appears in getTodayTransactList.
     */
    public List<Transact> loadMore(int times) {
        List<Transact> loadMore = new ArrayList<>();

        Cursor cursor;
        String todaydateMillis = DateConvert.getTodayDateMillis();
        cursor = db.rawQuery(
                "SELECT * FROM " + TABLE_TRANSACT
                        + " WHERE " + KEY_DATE + " <= ? "
                        + " ORDER BY " + KEY_DATE + " DESC LIMIT 10 OFFSET " + String.valueOf(times*10),
                new String[] { todaydateMillis });

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Transact transact = new Transact();
                transact.setAmount(cursor.getString(2));
                transact.setDate(cursor.getString(4));
                transact.setFromtoid(cursor.getString(1));
                transact.setDescription(cursor.getString(5));
                transact.setBalance(cursor.getString(6));
                transact.setStatus(cursor.getInt(3));
                loadMore.add(transact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return loadMore;
    }

    /**
     * Gives the same rows as loadMore(0): the first 10 rows dated at or before today's value,
     * newest first.
     */
    public List<Transact> getPastTransactList() {
        List<Transact> pastransactlist = new ArrayList<>();
        Cursor cursor;

        String todaydateMillis = DateConvert.getTodayDateMillis();
        cursor = db.rawQuery(
                "SELECT * FROM " + TABLE_TRANSACT
                        + " WHERE " + KEY_DATE + " <= ? "
                        + " ORDER BY " + KEY_DATE + " DESC LIMIT 10",
                new String[] { todaydateMillis });

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Transact transact = new Transact();
                transact.setAmount(cursor.getString(2));
                transact.setDate(cursor.getString(4));
                transact.setFromtoid(cursor.getString(1));
                transact.setDescription(cursor.getString(5));
                transact.setBalance(cursor.getString(6));
                transact.setStatus(cursor.getInt(3));
                pastransactlist.add(transact);
            } while (cursor.moveToNext());

            // Logged only when at least one row was found.
            AppLog.Log("count", "size:" + pastransactlist.size());
        }
        cursor.close();

        return pastransactlist;
    }

    public List<Charity> getCharityList() {
        List<Charity> charityList = new ArrayList<>();

        // The projection lists counted before collected, unlike the table, so index 3 is counted
        // and index 4 is collected below.
        Cursor cursor = db.query(TABLE_CHARITY
                , new String [] { KEY_TITLE, KEY_IMAGE, KEY_DESCRIPTION, KEY_COUNTED, KEY_COLLECTED, KEY_ORGANIZED }
                , null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Charity charity = new Charity();
                charity.setTitle(cursor.getString(0));
                charity.setImage(cursor.getString(1));
                charity.setDescription(cursor.getString(2));
                charity.setCounted(cursor.getString(3));
                charity.setCollected(cursor.getString(4));
                charity.setOrganized(cursor.getString(5));
                charityList.add(charity);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return charityList;
    }

    /**
     * The id column has INTEGER affinity, so SQLite turns a numeric loginid string into a number
     * before comparing. checkID("0") matches the seeded user row, while a non-numeric id such as
     * "abc" stays text and never matches.
     */
    public boolean checkID(String loginid) {
        openForRead();
        openForWrite();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_USER + " WHERE " + KEY_ID + " = ? ",
                new String[] { loginid });

        if (cursor != null && cursor.moveToFirst()) {
            // The cursor is closed before the early return, since the shared close below would be
            // skipped.
            cursor.close();
            return true;
        }
        cursor.close();

        return false;
    }

    /**
     * Seed rows list values in table column order: id, fromto, amount, status, date in epoch
     * milliseconds as text, description, balance.
     */
    private static final String dumpData1 =
            " INSERT INTO `transact` VALUES ('1','max','320.00','1','1432279780517','sushi meal','299.65'); ";

    private static final String dumpData2 =
            "INSERT INTO `transact` VALUES ('2','wei','62.00','2','1432279780517','dinner steak','266.65'); ";

    private static final String dumpData3 =
            "INSERT INTO `transact` VALUES ('3','jie','53.50','1','1432279780517','lunch','328.65'); ";

    private static final String dumpData4 =
            "INSERT INTO `transact` VALUES ('4','ryan','99.90','2','1432279797167','sushi meal','79.05'); ";

    private static final String dumpData5 =
            "INSERT INTO `transact` VALUES ('5','bin','65.20','2','1432279797167','travel bus fare','178.95'); ";

    private static final String dumpData6 =
            "INSERT INTO `transact` VALUES ('6','neo','15.35','3','1432170000000','starbuck coffee','275.15'); ";

    private static final String dumpData7 =
            "INSERT INTO `transact` VALUES ('7','thor','75.15','1','1432170000000','taobao iphone case','275.15'); ";

    private static final String dumpData8 =
            "INSERT INTO `transact` VALUES ('8','loki','483.25','2','1432170000000','mi note2','99.00'); ";

    private static final String dumpData9 =
            "INSERT INTO `transact` VALUES ('9','kean','552.30','3','1432279797167','hotel booking','244.15'); ";

    private static final String dumpData10 =
            "INSERT INTO `transact` VALUES ('10','bing','55.50','2','1432279797167','reload handphone','244.15'); ";

    /**
     * Rows 11 to 16 carry dates other than the first ten, so the today and past queries split the
     * seed data differently.
     */
    private static final String dumpData11 =
            "INSERT INTO `transact` VALUES ('11','ryan','75.50','1','1432785572000','trading toys','190.85'); ";

    private static final String dumpData12 =
            "INSERT INTO `transact` VALUES ('12','stark','170.50','3','1432776932000','insurance agent','79.05'); ";

    private static final String dumpData13 =
            "INSERT INTO `transact` VALUES ('13','kong','28.80','1','1432779525000','reload handphone','107.85'); ";

    private static final String dumpData14 =
            "INSERT INTO `transact` VALUES ('14','tony','39.20','3','1432771326000','reload handphone','79.05'); ";

    private static final String dumpData15 =
            "INSERT INTO `transact` VALUES ('15','bruce','16.50','2','1432786555000','reload handphone','174.35'); ";

    private static final String dumpData16 =
            "INSERT INTO `transact` VALUES ('16','lee','7.50','1','1432781846000','reload handphone','115.35'); ";

    /**
     * The single seeded user has id 0, which is the value checkID matches on a new database.
     */
    private static final String dumpData17 =
            "INSERT INTO `userdetail` VALUES ('0','lee','/defaultpic/path','686419200000','male','sample.user@mail.example','000-0000000'); ";
}
