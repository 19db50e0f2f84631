/*
 * Keeps a local SQLite store of albums, their tracks, user remarks and replies to those remarks,
 * with a second album table and track table that hold search results apart from the main list. The
 * helper builds six tables on first open and drops and rebuilds them on a version change or on
 * demand, which loses all stored rows. Every insert opens the writable database, adds one row and
 * closes it again. Every read maps cursor rows into Album, Track, Remark or Reply objects. Apart
 * from serial_no, every column is TEXT, so ordering and pruning cast ids and positions to integers
 * before comparing them.
 */
package com.melnovan.addafemusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves every table, because all of them live in the single database file named
 * below and share one schema version.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    // LogCat tag
    private static final String LOG = "SQLiteHandler";

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "addafeco_npdb.db";

    // Table Names
    /*album table*/
    private static final String TABLE_ALBUM = "np_album";

    /*album creator table*/
    private static final String TABLE_ALBUM_CREATOR = "np_album_creator";

    /*album media children table*/
    private static final String TABLE_ALBUM_MEDIA = "np_album_media";

    /*album photos children table*/
    private static final String TABLE_ALBUM_PHOTO = "np_album_photo";

    /*album search table*/
    private static final String TABLE_ALBUM_SEARCH = "np_album_search";

    /*album media search children table*/
    private static final String TABLE_ALBUM_MEDIA_SEARCH = "np_album_media_search";

    /**
     * Remark rows and their replies sit in two separate tables. A reply points at its remark only
     * through the album_remarks_ref column, and no foreign key links the two tables.
     */
    private static final String TABLE_ALBUM_REMARK = "np_album_remarks";
    private static final String TABLE_ALBUM_REMARK_REPLY = "np_album_remarks_reply";

    // Table columns
    private static final String serial_no  = "serial_no";
    /**
     * Stored as TEXT in the album tables, but sorted and pruned through cast(album_id as integer).
     * This way "100" ranks above "9" rather than below it.
     */
    private static final String album_id  = "album_id";
    /**
     * Shared by the album, remark and reply tables. No query here filters on it.
     */
    private static final String album_creator_ref = "album_creator_ref";
    private static final String album_creator_name = "album_creator_name";
    private static final String album_title  = "album_title";
    /**
     * Links a track row or a remark row to an album. Track and remark lookups bind this column to
     * the album id that the caller passes in.
     */
    private static final String album_ref  = "album_ref";
    private static final String album_genre = "album_genre";
    private static final String album_genre_ref = "album_genre_ref";
    private static final String album_description = "album_description";
    private static final String album_rating = "album_rating";
    /**
     * Text position of a track inside its album. The track queries sort on its integer cast, and
     * the value is never copied into Track.
     */
    private static final String media_position  = "media_position";
    private static final String media_id  = "media_id";
    private static final String media_title  = "media_title";
    private static final String media_type  = "media_type";
    private static final String media_link  = "media_link";
    private static final String album_photo_id  = "album_photo_id";
    private static final String album_photo_position  = "album_photo_position";
    private static final String album_display_photo_link  = "album_display_photo_link";
    private static final String album_date  = "album_date";
    /**
     * This column and save_time hold whatever strings the caller supplies. Nothing here parses
     * them or sorts on them.
     */
    private static final String save_dt = "save_dt";
    private static final String save_time = "save_time";
    private static final String album_creator_image = "album_creator_image";
    private static final String creator_salutation = "creator_salutation";
    private static final String creator_first_name = "creator_first_name";
    private static final String creator_midle_name = "creator_midle_name";
    private static final String creator_last_name = "creator_last_name";
    private static final String creator_reg_email = "creator_reg_email";
    private static final String creator_display_photo_link = "creator_display_photo_link";
    private static final String creator_id = "creator_id";
    private static final String creator_about = "creator_about";
    /**
     * Filled by the column DEFAULT 'No' whenever an insert leaves it out, which both track inserts
     * do.
     */
    private static final String is_favourite = "is_favourite";
    private static final String album_remarks_id = "album_remarks_id";
    private static final String user_ref = "user_ref";
    private static final String remark = "remark";
    /**
     * This flag and draft are free text. The draft queries and counts match only the exact literal
     * 'Yes', so a value such as "yes" or "Y" is not treated as a draft.
     */
    private static final String hide = "hide";
    private static final String draft = "draft";
    private static final String reply_dt = "reply_dt";
    private static final String remark_status = "remark_status";
    private static final String reply = "reply";
    private static final String album_reply_id = "album_reply_id";
    /**
     * Holds the remarkRef passed to the reply inserts. Reply lookups, counts and bulk deletes all
     * filter on it.
     */
    private static final String album_remarks_ref = "album_remarks_ref";
    private static final String reply_status = "reply_status";
    /**
     * A text value stored with the album. It is separate from getTrackCount, which counts the
     * track rows actually present, so the two numbers can differ.
     */
    private static final String track_count = "track_count";
    private static final String user_name = "user_name";
    private static final String user_photo_link = "user_photo_link";
    /**
     * The current user's rating. It is written on insert and changed only through
     * updateAlbumRating.
     */
    private static final String user_rating= "user_rating";
    /**
     * Stored and read back as given. No query here filters or sorts on it.
     */
    private static final String album_group= "album_group";
    private static final String album_media_type= "album_media_type";

    // Table create statement
    private static final String CREATE_TABLE_ALBUM = "CREATE TABLE "
            + TABLE_ALBUM + "(" + serial_no + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + album_id + " TEXT,"
            + album_creator_ref + " TEXT," + album_creator_name + " TEXT," + album_creator_image + " TEXT,"+ album_genre_ref
            + " TEXT," + album_genre + " TEXT," + track_count + " TEXT,"+ album_display_photo_link + " TEXT," + album_title
            + " TEXT," + album_description + " TEXT," + album_rating + " TEXT," + user_rating + " TEXT," + album_date + " TEXT,"+ media_type +
            " TEXT,"+ album_group + " TEXT)";

    // Table create statement
    private static final String CREATE_TABLE_ALBUM_SEARCH = "CREATE TABLE "
            + TABLE_ALBUM_SEARCH + "(" + serial_no + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + album_id + " TEXT,"
            + album_creator_ref + " TEXT," + album_creator_name + " TEXT," + album_creator_image + " TEXT,"+ album_genre_ref
            + " TEXT," + album_genre + " TEXT," + track_count + " TEXT,"+ album_display_photo_link + " TEXT," + album_title
            + " TEXT," + album_description + " TEXT," + album_rating + " TEXT," + user_rating + " TEXT," + album_date + " TEXT,"+ media_type +
            " TEXT,"+ album_group + " TEXT)";

    // Table create statement
    private static final String CREATE_TABLE_ALBUM_MEDIA = "CREATE TABLE "
            + TABLE_ALBUM_MEDIA + "(" + serial_no + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+ media_id + " TEXT," + album_ref +
            " TEXT," + media_position + " TEXT,"+ media_title + " TEXT," + media_link + " TEXT," + is_favourite +
            " TEXT DEFAULT 'No')";

    // Table create statement
    private static final String CREATE_TABLE_ALBUM_MEDIA_SEARCH = "CREATE TABLE "
            + TABLE_ALBUM_MEDIA_SEARCH + "("+ media_id  + " TEXT," + album_ref + " TEXT," + media_position +
            " TEXT," + media_title + " TEXT," + media_link + " TEXT," + is_favourite +
            " TEXT DEFAULT 'No')";

    // Table create statement
    private static final String CREATE_TABLE_ALBUM_REMARK = "CREATE TABLE "
            + TABLE_ALBUM_REMARK + "(" + serial_no + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+ album_remarks_id + " TEXT," + album_ref +
            " TEXT," + user_ref + " TEXT,"+ remark + " TEXT," + album_creator_ref + " TEXT," + remark_status +
            " TEXT," + save_dt + " TEXT,"+ save_time + " TEXT," + hide +
            " TEXT," + draft  + " TEXT," + user_name  + " TEXT," + user_photo_link + " TEXT)";


    // Table create statement
    private static final String CREATE_TABLE_ALBUM_REMARK_REPLY = "CREATE TABLE "
            + TABLE_ALBUM_REMARK_REPLY + "(" + serial_no + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+ album_reply_id + " TEXT," + album_ref +
            " TEXT," + user_ref + " TEXT,"+ album_remarks_ref + " TEXT," + reply + " TEXT," + reply_dt +
            " TEXT," + reply_status + " TEXT,"+ save_dt + " TEXT," + save_time +
            " TEXT," + hide  + " TEXT," + album_creator_ref  + " TEXT," + draft + " TEXT,"+ user_name  + " TEXT," + user_photo_link + " TEXT)";


    /**
     * Passing a null factory gives the default cursors. The file is not opened here; the first
     * getWritableDatabase or getReadableDatabase call opens it, and that call triggers onCreate
     * for a new file or onUpgrade when the stored version is below 2.
     */
    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The framework calls this once, when the database file is first created. Any column added to
     * the create strings reaches existing installs only through a version bump, because onCreate
     * does not run again on an existing file. The tables have no foreign keys, so their creation
     * order carries no constraint. The media search table is the only one without serial_no, so
     * its rows have just SQLite's implicit rowid.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables:albums
        db.execSQL(CREATE_TABLE_ALBUM);

        // creating required tables:albums
        db.execSQL(CREATE_TABLE_ALBUM_SEARCH);

        // creating required tables:tracks of albums
        db.execSQL(CREATE_TABLE_ALBUM_MEDIA);

        // creating required tables:tracks of albums
        db.execSQL(CREATE_TABLE_ALBUM_MEDIA_SEARCH);

        // Both remark tables get an AUTOINCREMENT serial_no. The remark readers order by it, and
        // the draft deletes target single rows by it.
        db.execSQL(CREATE_TABLE_ALBUM_REMARK);
        Log.d(LOG, "table remark created");
        db.execSQL(CREATE_TABLE_ALBUM_REMARK_REPLY);
        Log.d(LOG, "table reply created");
    }

    /**
     * Ignores both version numbers. Any version change drops every table and rebuilds the current
     * schema, so all cached albums, tracks, remarks and replies are lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM);
        // IF EXISTS makes each drop succeed even when the table is absent. That covers the creator
        // and photo tables, which onCreate here never makes.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_CREATOR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_MEDIA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_PHOTO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_MEDIA_SEARCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_SEARCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_REMARK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_REMARK_REPLY);
        // create new tables
        onCreate(db);
        // Reached only after onCreate has rebuilt all six tables.
        Log.d(LOG, "table upgraded");
    }

    /**
     * Does the same drop-and-rebuild as onUpgrade, but the app can call it at any time. Each
     * statement runs on its own, with no enclosing transaction.
     */
    public void dropAllTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_CREATOR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_MEDIA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_PHOTO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_MEDIA_SEARCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_SEARCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_REMARK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM_REMARK_REPLY);
        // Rebuilds the empty schema. Without this, every later insert or query would fail because
        // the tables would not exist.
        onCreate(db);
        Log.d(LOG, "table all dropped");
    }

    // Inserting row of album
    public void insertAlbum(String albumId, String albumCreatorId
            , String albumCreatorName, String albumCreatorImage, String albumGenreRef
            , String albumGenre, String albumTrackCount, String albumDisplayPhoto
            , String albumTitle, String albumDescription, String albumRating, String albumDate
            , String albumGroup, String mediaType, String userRating)
    {
        // serial_no is left out of the values, so SQLite assigns the next AUTOINCREMENT value.
        // album_id has no uniqueness rule, so inserting the same id twice stores two rows.
        // getAlbumCount reports how many rows share an id.
        SQLiteDatabase db = this.getWritableDatabase();
        // Keys are the column constants. A null argument is stored as SQL NULL.
        ContentValues values = new ContentValues();
        values.put(album_id, albumId);
        values.put(album_creator_ref, albumCreatorId);
        values.put(album_creator_name, albumCreatorName);
        values.put(album_creator_image, albumCreatorImage);
        values.put(album_genre_ref, albumGenreRef);
        values.put(album_genre, albumGenre);
        values.put(track_count, albumTrackCount);
        values.put(album_display_photo_link, albumDisplayPhoto);
        values.put(album_title, albumTitle);
        values.put(album_description, albumDescription);
        values.put(album_rating, albumRating);
        values.put(album_date, albumDate);
        values.put(album_group, albumGroup);
        values.put(media_type, mediaType);
        values.put(user_rating, userRating);

        // insert row
        db.insert(TABLE_ALBUM, null, values);
        // insert returns the new row id, or -1 on error, and that value is discarded here. Closing
        // releases the database, and the next get...Database call opens it again.
        db.close();
        Log.d(LOG, "record inserted to album");
    }

    // Inserting row of album search
    public void insertAlbumSearch(String albumId, String albumCreatorId
            , String albumCreatorName, String albumCreatorImage, String albumGenreRef
            , String albumGenre, String albumTrackCount, String albumDisplayPhoto
            , String albumTitle, String albumDescription, String albumRating, String albumDate
            , String albumGroup, String mediaType, String userRating)
    {
        // Writes the same fifteen columns into the search table. getAllAlbum, getMoreAlbum,
        // updateAlbumRating and clearOldAlbum read or change only the main album table, so they
        // never see these rows; getAlbumDetailSearch and getAlbumCountSearch do.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(album_id, albumId);
        values.put(album_creator_ref, albumCreatorId);
        values.put(album_creator_name, albumCreatorName);
        values.put(album_creator_image, albumCreatorImage);
        values.put(album_genre_ref, albumGenreRef);
        values.put(album_genre, albumGenre);
        values.put(track_count, albumTrackCount);
        values.put(album_display_photo_link, albumDisplayPhoto);
        values.put(album_title, albumTitle);
        values.put(album_description, albumDescription);
        values.put(album_rating, albumRating);
        values.put(album_date, albumDate);
        values.put(album_group, albumGroup);
        values.put(media_type, mediaType);
        values.put(user_rating, userRating);

        // insert row
        db.insert(TABLE_ALBUM_SEARCH, null, values);
        // Closed after every search insert, the same way as in insertAlbum.
        db.close();
        Log.d(LOG, "record inserted to album search");
    }

//----------------------------------------ALBUM-MEDIA-CHILDREN-START-----------------------------------------------/

    // Inserting children of album
    public void insertAlbumMedia(String mediaId, String albumRef
            , String mediaPosition, String mediaTitle, String mediaLink)
    {
        // is_favourite is omitted, so the row starts at 'No'. album_ref ties the track to an album
        // for getTrackDetail, getTrackCount and the pruning in clearOldAlbum. Inserting the same
        // media_id twice stores two rows.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(media_id, mediaId);
        values.put(album_ref, albumRef);
        values.put(media_position, mediaPosition);
        values.put(media_title,mediaTitle);
        values.put(media_link,mediaLink);

        // insert row
        db.insert(TABLE_ALBUM_MEDIA, null, values);
        db.close();
        Log.d(LOG, "record inserted to album media");
    }

    // Inserting children of album search
    public void insertAlbumMediaSearch(String mediaId, String albumRef
            , String mediaPosition, String mediaTitle, String mediaLink)
    {
        // The search track table has no serial_no. Rows are told apart only by the implicit rowid,
        // and clearTableAlbumMediaSearch removes them all at once.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(media_id, mediaId);
        values.put(album_ref, albumRef);
        values.put(media_position, mediaPosition);
        values.put(media_title,mediaTitle);
        values.put(media_link,mediaLink);

        // insert row
        db.insert(TABLE_ALBUM_MEDIA_SEARCH, null, values);
        db.close();
        Log.d(LOG, "record inserted to album media search");
    }

//--------------------------------------ALBUM-MEDIA-CHILDREN-END------------------------------------------------/
//----------------------------------------REMARKS-START-----------------------------------------------/
    // Inserting remark of album
    public void insertAlbumRemark(String remarksId, String albumRef, String userRef
            , String userName, String userPhotoLink, String albumCreatorRef, String mainRemark
            , String remarkStatus, String saveDt, String saveTime, String isHide, String isDraft)
    {
        // Stores twelve values, and serial_no is assigned automatically. Whether the remark later
        // counts as a draft depends only on isDraft being exactly 'Yes'.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(album_remarks_id, remarksId);
        values.put(album_ref, albumRef);
        values.put(user_ref, userRef);
        values.put(remark, mainRemark);
        values.put(album_creator_ref, albumCreatorRef);
        values.put(remark_status, remarkStatus);
        values.put(save_dt, saveDt);
        values.put(save_time, saveTime);
        values.put(hide, isHide);
        values.put(draft, isDraft);
        values.put(user_name, userName);
        values.put(user_photo_link, userPhotoLink);

        // insert row
        db.insert(TABLE_ALBUM_REMARK, null, values);
        db.close();
        // The log line does not include the remark id.
        Log.d(LOG, "record inserted for");
    }
//--------------------------------------REMARKS-END------------------------------------------------/

//----------------------------------------REMARKS-REPLY-START-----------------------------------------------/
    // Inserting reply of remark
    public void insertAlbumRemarkReply(String replyId, String remarkRef, String userRef
            , String userName, String userPhotoLink, String replyDt
            , String mainReply, String replyStatus, String saveDt, String saveTime
            , String isHide, String isDraft, String albumCreatorRef)
    {
        // The reply table has an album_ref column, but no value is put for it here, so it stays
        // NULL. The remark link goes into album_remarks_ref instead.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(album_reply_id, replyId);
        values.put(album_remarks_ref, remarkRef);
        values.put(user_ref, userRef);
        values.put(reply, mainReply);
        values.put(reply_dt, replyDt);
        values.put(reply_status, replyStatus);
        values.put(save_dt, saveDt);
        values.put(save_time, saveTime);
        values.put(hide, isHide);
        values.put(draft, isDraft);
        values.put(user_name, userName);
        values.put(user_photo_link, userPhotoLink);
        values.put(album_creator_ref, albumCreatorRef);

        // insert row
        db.insert(TABLE_ALBUM_REMARK_REPLY, null, values);
        db.close();
        Log.d(LOG, "record inserted for " + remarkRef);
    }

    // Inserting draft reply of remark
    public void insertDraftAlbumRemarkReply(String replyId, String remarkRef, String userRef, String userName, String userPhotoLink
            , String replyDt, String mainReply, String replyStatus, String saveDt, String saveTime, String isHide, String isDraft, String albumCreatorRef)
    {
        // Writes the same thirteen columns to the same table as insertAlbumRemarkReply. The row is
        // a draft only if isDraft is 'Yes'; nothing else in this method marks it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(album_reply_id, replyId);
        values.put(album_remarks_ref, remarkRef);
        values.put(user_ref, userRef);
        values.put(reply, mainReply);
        values.put(reply_dt, replyDt);
        values.put(reply_status, replyStatus);
        values.put(save_dt, saveDt);
        values.put(save_time, saveTime);
        values.put(hide, isHide);
        values.put(draft, isDraft);
        values.put(user_name, userName);
        values.put(user_photo_link, userPhotoLink);
        values.put(album_creator_ref, albumCreatorRef);

        // insert row
        db.insert(TABLE_ALBUM_REMARK_REPLY, null, values);
        db.close();
        Log.d(LOG, "record inserted for " + remarkRef);
    }
//--------------------------------------REMARKS-REPLY-END------------------------------------------------/


    public void clearRemarkTable(String albumId) {
        // Removes every remark of the album, drafts included. Replies stay, because they live in
        // the reply table keyed by album_remarks_ref. Unlike the inserts, this method leaves the
        // database open.
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf on a null String yields the text "null". A null id therefore matches rows
        // whose album_ref is the string "null", not rows holding SQL NULL.
        db.delete(TABLE_ALBUM_REMARK, album_ref + " = ?", new String[]{String.valueOf(albumId)});
        Log.d(LOG, "record cleared for remark of id " + albumId);
    }

    /**
     * Maps all thirteen stored remark columns into Remark objects. When nothing matches,
     * moveToFirst returns false and the method returns an empty list, never null.
     */
    public List<Remark> getAlbumRemark(String albumId) {
        List<Remark> Remarks = new ArrayList<Remark>();
        SQLiteDatabase db = this.getReadableDatabase();
        // serial_no grows with each insert, so ascending order returns remarks in the order they
        // were inserted, oldest first.
        Cursor c = db.query(TABLE_ALBUM_REMARK, new String[]{"*"}, album_ref + " = ?", new String[]{String.valueOf(albumId)}, null, null, "cast(" + serial_no +  " as integer) ASC");
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Remark td = new Remark();
                // getString on the INTEGER serial_no returns its text form; for example, 7 comes
                // back as "7".
                td.setRemarkSlNo(c.getString(c.getColumnIndex(serial_no)));
                td.setRemarkId(c.getString(c.getColumnIndex(album_remarks_id)));
                td.setAlbumRef(c.getString(c.getColumnIndex(album_ref)));
                td.setUserRef(c.getString(c.getColumnIndex(user_ref)));
                td.setRemark(c.getString(c.getColumnIndex(remark)));
                td.setRemarkStatus(c.getString(c.getColumnIndex(remark_status)));
                td.setAlbumCreatorRef(c.getString(c.getColumnIndex(album_creator_ref)));
                td.setSaveDt(c.getString(c.getColumnIndex(save_dt)));
                td.setSaveTime(c.getString(c.getColumnIndex(save_time)));
                td.setHide(c.getString(c.getColumnIndex(hide)));
                td.setDraft(c.getString(c.getColumnIndex(draft)));
                td.setUserName(c.getString(c.getColumnIndex(user_name)));
                td.setUserPhotoLink(c.getString(c.getColumnIndex(user_photo_link)));
                // adding to remark list
                Remarks.add(td);
                // Logs once per fetched row at error level.
                Log.e(LOG, "fetched " + albumId);
            } while (c.moveToNext());
        }
        // Only the cursor is closed. The database stays open for later calls.
        c.close();
        return Remarks;
    }

    /**
     * Same pattern as getAlbumRemark, but keyed on album_remarks_ref and reading the reply columns
     * plus album_creator_ref. The reply table's album_ref column is never read.
     */
    public List<Reply> getAlbumRemarkReply(String remarkId) {
        List<Reply> Reply = new ArrayList<Reply>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Replies come back in insertion order through the autoincrementing serial_no, and an
        // empty match gives an empty list.
        Cursor c = db.query(TABLE_ALBUM_REMARK_REPLY, new String[]{"*"}, album_remarks_ref + " = ?", new String[]{String.valueOf(remarkId)}, null, null, "cast(" + serial_no +  " as integer) ASC");
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Reply td = new Reply();
                td.setReplySlNo(c.getString(c.getColumnIndex(serial_no)));
                td.setReplyId(c.getString(c.getColumnIndex(album_reply_id)));
                td.setRemarkRef(c.getString(c.getColumnIndex(album_remarks_ref)));
                td.setUserRef(c.getString(c.getColumnIndex(user_ref)));
                td.setReply(c.getString(c.getColumnIndex(reply)));
                td.setReplyStatus(c.getString(c.getColumnIndex(reply_status)));
                td.setReplyDt(c.getString(c.getColumnIndex(reply_dt)));
                td.setSaveDt(c.getString(c.getColumnIndex(save_dt)));
                td.setSaveTime(c.getString(c.getColumnIndex(save_time)));
                td.setHide(c.getString(c.getColumnIndex(hide)));
                td.setDraft(c.getString(c.getColumnIndex(draft)));
                td.setUserName(c.getString(c.getColumnIndex(user_name)));
                td.setUserPhotoLink(c.getString(c.getColumnIndex(user_photo_link)));
                td.setAlbumCreatorRef(c.getString(c.getColumnIndex(album_creator_ref)));
                // adding to reply list
                Reply.add(td);
                Log.e(LOG, "fetched " + remarkId);
            } while (c.moveToNext());
        }
        c.close();
        return Reply;
    }

    /**
     * Only album_ref, user_ref and remark are copied. The other Remark fields are not set by this
     * method, and that includes the serial number that deleteDraftRemark needs.
     */
    public List<Remark> getDraftAlbumRemark(String albumId) {
        List<Remark> Remarks = new ArrayList<Remark>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The album id is bound as an argument, while 'Yes' is written into the clause as a
        // literal.
        Cursor c = db.query(TABLE_ALBUM_REMARK, new String[]{"*"}, album_ref + " = ? AND " + draft + " = 'Yes'", new String[]{String.valueOf(albumId)}, null, null, "cast(" + serial_no +  " as integer) ASC");
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Remark td = new Remark();
                td.setAlbumRef(c.getString(c.getColumnIndex(album_ref)));
                td.setUserRef(c.getString(c.getColumnIndex(user_ref)));
                td.setRemark(c.getString(c.getColumnIndex(remark)));

                // adding to remark list
                Remarks.add(td);
                Log.e(LOG, "fetched " + albumId);
            } while (c.moveToNext());
        }
        c.close();
        return Remarks;
    }

    /**
     * Reads only the remark link, the user and the reply text of draft replies, and orders them by
     * insertion through serial_no.
     */
    public List<Reply> getDraftAlbumRemarkReply(String remarkId) {
        List<Reply> Replies = new ArrayList<Reply>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The remark id is bound as an argument, and 'Yes' is a fixed literal in the clause.
        Cursor c = db.query(TABLE_ALBUM_REMARK_REPLY, new String[]{"*"}, album_remarks_ref + " = ? AND " + draft + " = 'Yes'", new String[]{String.valueOf(remarkId)}, null, null, "cast(" + serial_no +  " as integer) ASC");
                // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Reply td = new Reply();
                td.setRemarkRef(c.getString(c.getColumnIndex(album_remarks_ref)));
                td.setUserRef(c.getString(c.getColumnIndex(user_ref)));
                td.setReply(c.getString(c.getColumnIndex(reply)));
                // adding to reply list
                Replies.add(td);
                Log.e(LOG, "fetched " + remarkId);
            } while (c.moveToNext());
        }
        c.close();
        return Replies;
    }
    /**
     * Deletes every reply of the remark, whatever its draft flag.
     */
    public void deleteRemarkReply(String remarkId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALBUM_REMARK_REPLY, album_remarks_ref + " = ?", new String[]{String.valueOf(remarkId)});
        Log.d(LOG, "record cleared for " + remarkId);
    }

    /**
     * The int is joined straight into the where clause, so 5 gives "serial_no = 5" with no bound
     * arguments. serial_no is the primary key, so at most one row goes. The draft flag is not
     * checked.
     */
    public void deleteDraftRemarkReply(int SerialNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALBUM_REMARK_REPLY, serial_no + " = " + SerialNo, null);
        Log.d(LOG, "record cleared for " + SerialNo);
    }

    /**
     * Deletes by album_remarks_id. Replies that point at this remark stay in the reply table
     * unless deleteRemarkReply is called as well.
     */
    public void deleteRemark(String remarkId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALBUM_REMARK, album_remarks_id + " = ?", new String[]{String.valueOf(remarkId)});
        Log.d(LOG, "record cleared for " + remarkId);
    }

    /**
     * Removes at most one remark, by primary key, with no check on its draft flag.
     */
    public void deleteDraftRemark(int SerialNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALBUM_REMARK, serial_no + " = " + SerialNo, null);
        Log.d(LOG, "record cleared for " + SerialNo);
    }

    /**
     * Counts by running the full query and asking the cursor for its row count. The result is 0
     * when the album has no remarks.
     */
    public int getAlbumRemarkCount(String AlbumId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALBUM_REMARK, new String[]{"*"}, album_ref + " = ?", new String[]{String.valueOf(AlbumId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * This query is identical to the one in getDraftALbumRemarkCount, so either method returns the
     * same number.
     */
    public int getDraftAlbumRemarkCount(String ALbumId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALBUM_REMARK, new String[]{"*"}, album_ref + " = ? AND " + draft + " = 'Yes'", new String[]{String.valueOf(ALbumId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts only replies whose draft value is exactly 'Yes'.
     */
    public int getDraftAlbumRemarkReplyCount(String RemarkId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALBUM_REMARK_REPLY, new String[]{"*"}, album_remarks_ref + " = ? AND " + draft + " = 'Yes'", new String[]{String.valueOf(RemarkId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Counts every reply of the remark, drafts included.
     */
    public int getAlbumRemarkReplyCount(String RemarkId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALBUM_REMARK_REPLY, new String[]{"*"}, album_remarks_ref + " = ?", new String[]{String.valueOf(RemarkId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Runs the same draft-remark count as getDraftAlbumRemarkCount.
     */
    public int getDraftALbumRemarkCount(String AlbumId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALBUM_REMARK, new String[]{"*"}, album_ref + " = ? AND " + draft + " = 'Yes'", new String[]{String.valueOf(AlbumId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    // Getting All Album Count
    public int getAllAlbumCount() {
        // Counts every row in the main album table, including duplicate ids.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALBUM, new String[]{"*"}, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns 0 when the id is absent. It can return more than 1, because nothing stops the same
     * album_id from being inserted twice.
     */
    public int getAlbumCount(String AlbumId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALBUM, new String[]{"*"}, album_id + " = ?", new String[]{String.valueOf(AlbumId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Same count as getAlbumCount, but against the search album table.
     */
    public int getAlbumCountSearch(String AlbumId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALBUM_SEARCH, new String[]{"*"}, album_id + " = ?", new String[]{String.valueOf(AlbumId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Albums clear

    public void clearTableAlbum() {
        // A null where clause deletes every row. SQLite does not reset the AUTOINCREMENT counter
        // on a delete, so serial_no keeps climbing from where it stopped.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALBUM, null, null);
        Log.d(LOG, "record cleared for album");
    }
    // Album tracks clear

    public void clearTableAlbumMedia() {
        // Removes every track, while the album rows stay in place.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALBUM_MEDIA, null, null);
        Log.d(LOG, "record cleared for album");
    }
    // Search albums clear


    public void clearTableAlbumSearch() {
        // Empties the search album table and leaves its tracks in the search track table.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALBUM_SEARCH, null, null);
        Log.d(LOG, "record cleared for album search");
    }
    // Search album tracks clear

    public void clearTableAlbumMediaSearch() {
        // Empties the search track table without touching the search albums.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALBUM_MEDIA_SEARCH, null, null);
        Log.d(LOG, "record cleared for album media search");
    }

    // Gettings All Albums
    public List<Album> getAllAlbum() {
        // Returns every stored album, newest id first, as fully filled Album objects. An empty
        // table gives an empty list.
        List<Album> Albums = new ArrayList<Album>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The numeric cast sorts ids "9", "12" and "100" as 100, 12, 9, whereas a plain text sort
        // would give 9, 12, 100. A text id with no leading digits casts to 0 and sorts last.
        Cursor c = db.query(TABLE_ALBUM, new String[]{"*"}, null, null, null, null, "cast(" + album_id +  " as integer) DESC");
                // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Album td = new Album();
                td.setAlbumId(c.getString(c.getColumnIndex(album_id)));
                td.setAlbumCreatorId(c.getString(c.getColumnIndex(album_creator_ref)));
                td.setAlbumCreatorName(c.getString(c.getColumnIndex(album_creator_name)));
                td.setAlbumCreatorImage(c.getString(c.getColumnIndex(album_creator_image)));
                td.setAlbumGenreRef(c.getString(c.getColumnIndex(album_genre_ref)));
                td.setAlbumGenre(c.getString(c.getColumnIndex(album_genre)));
                td.setAlbumTrackCount(c.getString(c.getColumnIndex(track_count)));
                td.setAlbumDisplayPhoto(c.getString(c.getColumnIndex(album_display_photo_link)));
                td.setAlbumTitle(c.getString(c.getColumnIndex(album_title)));
                td.setAlbumDescription(c.getString(c.getColumnIndex(album_description)));
                td.setAlbumRating(c.getString(c.getColumnIndex(album_rating)));
                td.setAlbumDate(c.getString(c.getColumnIndex(album_date)));
                td.setAlbumGroup(c.getString(c.getColumnIndex(album_group)));
                td.setMediaType(c.getString(c.getColumnIndex(media_type)));
                td.setUserRating(c.getString(c.getColumnIndex(user_rating)));
                // adding to album list
                Albums.add(td);
                // Reads album_id from the cursor a second time only to log it.
                Log.e(LOG, "fetched " + c.getString(c.getColumnIndex(album_id)));
            } while (c.moveToNext());
        }
        c.close();
        return Albums;
    }

    // Gettings Album Detail
    public List<Album> getAlbumDetail(String AlbumId) {
        // Returns every row that shares the id. The sort cannot separate rows with equal ids, so
        // duplicates come back in whatever order SQLite yields them.
        List<Album> Albums = new ArrayList<Album>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_ALBUM, new String[]{"*"}, album_id + " = ?", new String[]{String.valueOf(AlbumId)}, null, null, "cast(" + album_id +  " as integer) DESC");
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Album td = new Album();
                td.setAlbumId(c.getString(c.getColumnIndex(album_id)));
                td.setAlbumCreatorId(c.getString(c.getColumnIndex(album_creator_ref)));
                td.setAlbumCreatorName(c.getString(c.getColumnIndex(album_creator_name)));
                td.setAlbumCreatorImage(c.getString(c.getColumnIndex(album_creator_image)));
                td.setAlbumGenreRef(c.getString(c.getColumnIndex(album_genre_ref)));
                td.setAlbumGenre(c.getString(c.getColumnIndex(album_genre)));
                td.setAlbumTrackCount(c.getString(c.getColumnIndex(track_count)));
                td.setAlbumDisplayPhoto(c.getString(c.getColumnIndex(album_display_photo_link)));
                td.setAlbumTitle(c.getString(c.getColumnIndex(album_title)));
                td.setAlbumDescription(c.getString(c.getColumnIndex(album_description)));
                td.setAlbumRating(c.getString(c.getColumnIndex(album_rating)));
                td.setAlbumDate(c.getString(c.getColumnIndex(album_date)));
                td.setAlbumGroup(c.getString(c.getColumnIndex(album_group)));
                td.setMediaType(c.getString(c.getColumnIndex(media_type)));
                td.setUserRating(c.getString(c.getColumnIndex(user_rating)));
                // adding to album list
                Albums.add(td);
                Log.e(LOG, "fetched " + c.getString(c.getColumnIndex(album_id)));
            } while (c.moveToNext());
        }
        c.close();
        return Albums;
    }

    /**
     * Same mapping as getAlbumDetail, but drawn from the search album table that insertAlbumSearch
     * fills.
     */
    public List<Album> getAlbumDetailSearch(String AlbumId) {
        List<Album> Albums = new ArrayList<Album>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_ALBUM_SEARCH, new String[]{"*"}, album_id + " = ?", new String[]{String.valueOf(AlbumId)}, null, null, "cast(" + album_id +  " as integer) DESC");
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Album td = new Album();
                td.setAlbumId(c.getString(c.getColumnIndex(album_id)));
                td.setAlbumCreatorId(c.getString(c.getColumnIndex(album_creator_ref)));
                td.setAlbumCreatorName(c.getString(c.getColumnIndex(album_creator_name)));
                td.setAlbumCreatorImage(c.getString(c.getColumnIndex(album_creator_image)));
                td.setAlbumGenreRef(c.getString(c.getColumnIndex(album_genre_ref)));
                td.setAlbumGenre(c.getString(c.getColumnIndex(album_genre)));
                td.setAlbumTrackCount(c.getString(c.getColumnIndex(track_count)));
                td.setAlbumDisplayPhoto(c.getString(c.getColumnIndex(album_display_photo_link)));
                td.setAlbumTitle(c.getString(c.getColumnIndex(album_title)));
                td.setAlbumDescription(c.getString(c.getColumnIndex(album_description)));
                td.setAlbumRating(c.getString(c.getColumnIndex(album_rating)));
                td.setAlbumDate(c.getString(c.getColumnIndex(album_date)));
                td.setAlbumGroup(c.getString(c.getColumnIndex(album_group)));
                td.setMediaType(c.getString(c.getColumnIndex(media_type)));
                td.setUserRating(c.getString(c.getColumnIndex(user_rating)));
                // adding to album list
                Albums.add(td);
                Log.e(LOG, "fetched " + c.getString(c.getColumnIndex(album_id)));
            } while (c.moveToNext());
        }
        c.close();
        return Albums;
    }

    // Getting track count of an album
    public int getTrackCount(String AlbumId) {
        // Counts the track rows actually present for the album. This count can differ from the
        // track_count text stored on the album row.
        SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_ALBUM_MEDIA, new String[]{"*"}, album_ref + " = ?", new String[]{String.valueOf(AlbumId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Getting track count of a searched album
    public int getTrackCountSearch(String AlbumId) {
        // Counts tracks in the search track table for the given album reference.
        SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_ALBUM_MEDIA_SEARCH, new String[]{"*"}, album_ref + " = ?", new String[]{String.valueOf(AlbumId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Getting tracks of an album
    public List<Track> getTrackDetail(String AlbumId) {
        // Sorts by the numeric cast of media_position, descending, so positions "1", "2" and "10"
        // come back as 10, 2, 1. is_favourite holds 'No' unless updateFavMusicTrack changed it.
        List<Track> Tracks = new ArrayList<Track>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_ALBUM_MEDIA, new String[]{"*"}, album_ref + " = ?", new String[]{String.valueOf(AlbumId)}, null, null, "cast(" + media_position +  " as integer) DESC");
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Track td = new Track();
                td.setMediaId(c.getString(c.getColumnIndex(media_id)));
                td.setAlbumRef(c.getString(c.getColumnIndex(album_ref)));
                td.setMediaTitle(c.getString(c.getColumnIndex(media_title)));
                td.setMediaLink(c.getString(c.getColumnIndex(media_link)));
                td.setFavourite(c.getString(c.getColumnIndex(is_favourite)));
                // adding to track list
                Tracks.add(td);
                Log.e(LOG, "fetched track for " + c.getString(c.getColumnIndex(album_ref)));
            } while (c.moveToNext());
        }
        c.close();
        return Tracks;
    }

    // Getting tracks of a searched album
    public List<Track> getTrackDetailSearch(String AlbumId) {
        // Same as getTrackDetail, but over the search track table. updateFavMusicTrack never
        // touches that table, so is_favourite there stays at its default of 'No'.
        List<Track> Tracks = new ArrayList<Track>();
        SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.query(TABLE_ALBUM_MEDIA_SEARCH, new String[]{"*"}, album_ref + " = ?", new String[]{String.valueOf(AlbumId)}, null, null, "cast(" + media_position +  " as integer) DESC");
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Track td = new Track();
                td.setMediaId(c.getString(c.getColumnIndex(media_id)));
                td.setAlbumRef(c.getString(c.getColumnIndex(album_ref)));
                td.setMediaTitle(c.getString(c.getColumnIndex(media_title)));
                td.setMediaLink(c.getString(c.getColumnIndex(media_link)));
                td.setFavourite(c.getString(c.getColumnIndex(is_favourite)));
                // adding to track list
                Tracks.add(td);
                Log.e(LOG, "fetched track for " + c.getString(c.getColumnIndex(album_ref)));
            } while (c.moveToNext());
        }
        c.close();
        return Tracks;
    }

    // Getting count of the next page of albums (the paging clause is appended to the table name)
    public int getMoreAlbumCount(int valoffset) {
        // SQLiteDatabase.query places the table string after FROM, so the statement becomes
        // "SELECT * FROM np_album LIMIT 10 OFFSET n". The count runs from 0 to 10; with 23 albums,
        // offset 20 gives 3 and offset 30 gives 0.
        SQLiteDatabase db = this.getReadableDatabase();
            // There is no ORDER BY, so page membership follows SQLite's scan order, not the
            // id-descending order of getAllAlbum.
            Cursor cursor = db.query(TABLE_ALBUM + " LIMIT 10 OFFSET " + valoffset , new String[]{"*"}, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Getting the next page of albums (the paging clause is appended to the table name)
    public List<Album> getMoreAlbum(int valoffset) {
        // Pages through the album table ten rows at a time: offset 0 is the first page and 10 the
        // second. SQLite treats a negative OFFSET as zero.
        List<Album> Albums = new ArrayList<Album>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Uses the same LIMIT/OFFSET trick as getMoreAlbumCount. The offset is an int, so only a
        // number can enter the statement.
        Cursor c = db.query(TABLE_ALBUM + " LIMIT 10 OFFSET " + valoffset, new String[]{"*"}, null, null, null, null, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Album td = new Album();
                td.setAlbumId(c.getString(c.getColumnIndex(album_id)));
                td.setAlbumCreatorId(c.getString(c.getColumnIndex(album_creator_ref)));
                td.setAlbumCreatorName(c.getString(c.getColumnIndex(album_creator_name)));
                td.setAlbumCreatorImage(c.getString(c.getColumnIndex(album_creator_image)));
                td.setAlbumGenreRef(c.getString(c.getColumnIndex(album_genre_ref)));
                td.setAlbumGenre(c.getString(c.getColumnIndex(album_genre)));
                td.setAlbumTrackCount(c.getString(c.getColumnIndex(track_count)));
                td.setAlbumDisplayPhoto(c.getString(c.getColumnIndex(album_display_photo_link)));
                td.setAlbumTitle(c.getString(c.getColumnIndex(album_title)));
                td.setAlbumDescription(c.getString(c.getColumnIndex(album_description)));
                td.setAlbumRating(c.getString(c.getColumnIndex(album_rating)));
                td.setAlbumDate(c.getString(c.getColumnIndex(album_date)));
                td.setAlbumGroup(c.getString(c.getColumnIndex(album_group)));
                td.setMediaType(c.getString(c.getColumnIndex(media_type)));
                td.setUserRating(c.getString(c.getColumnIndex(user_rating)));
                // adding to album list
                Albums.add(td);
                Log.e(LOG, "fetched " + c.getString(c.getColumnIndex(album_id)));
            } while (c.moveToNext());
        }
        c.close();
        return Albums;
    }

    // Updating album and user rating
    public void updateAlbumRating(String albumId, String totalRating, String userRating) {
        // Updates every row whose album_id matches. Copies of the album in the search table keep
        // their old ratings.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(album_rating, totalRating);
        values.put(user_rating, userRating);
        // updating row
        db.update(TABLE_ALBUM, values, album_id + " = ?", new String[]{String.valueOf(albumId)});
        db.close();
        Log.d(LOG, "record updated for " + albumId);
    }

    // Updating album rating
    public void updateRating(String albumId, String totalRating) {
        // Changes only the overall rating and leaves user_rating as it was.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(album_rating, totalRating);
        // updating row
        db.update(TABLE_ALBUM, values, album_id + " = ?", new String[]{String.valueOf(albumId)});
        db.close();
        Log.d(LOG, "record updated for " + albumId);
    }

    /**
     * Sets the flag on every main-table track with this media_id; matching rows in the search
     * track table are left unchanged. Any string is stored, and getTrackDetail hands it back
     * unchanged through setFavourite.
     */
    public void updateFavMusicTrack(String mediaId, String isFavourite) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(is_favourite, isFavourite);

        // updating row
        db.update(TABLE_ALBUM_MEDIA, values, media_id + " = ?", new String[]{String.valueOf(mediaId)});
        // The database is closed after the update; the next get...Database call reopens it.
        db.close();
        Log.d(LOG, "record updated for " + mediaId + " with " + isFavourite);
    }

    // Keeps only the 10 newest albums (by numeric id) and their tracks
    public void clearOldAlbum(){
        // Keeps the ten album rows with the highest numeric ids and removes the tracks of every
        // other album, all in two statements. The search tables are not touched.
        SQLiteDatabase db = this.getWritableDatabase();

        // Tracks are kept only when their album_ref, cast to integer, is among the top ten album
        // ids; with ids 1 to 15, tracks of albums 1 to 5 go. A track with NULL album_ref survives,
        // because NULL NOT IN gives NULL rather than true. Both sides are cast, so "07" matches 7.
        String deleteAlbumMedia = "DELETE FROM "+TABLE_ALBUM_MEDIA +" WHERE cast("+album_ref+" as integer) NOT IN (SELECT cast("+album_id+" as integer) FROM " +TABLE_ALBUM+ " ORDER BY cast("+album_id+" as integer) DESC LIMIT 10)";
        db.execSQL(deleteAlbumMedia);

        // LIMIT 10 counts rows, not distinct ids, so duplicate album rows use up more than one of
        // the ten places.
        String deleteAlbum = "DELETE FROM "+TABLE_ALBUM +" WHERE cast("+album_id+" as integer) NOT IN (SELECT cast("+album_id+" as integer) FROM " +TABLE_ALBUM+ " ORDER BY cast("+album_id+" as integer) DESC LIMIT 10)";
        db.execSQL(deleteAlbum);
    }


}
