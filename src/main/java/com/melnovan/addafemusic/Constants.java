/*
 * Collects the string keys that list screens use to store and read fields in their HashMap rows,
 * together with the server base address. Two nested interfaces group a set of action strings and
 * one notification id.
 */
package com.melnovan.addafemusic;

public class Constants {
    /**
     * The value ends in a slash, so callers append a relative script path directly, e.g.
     * SERVER_URL + "mobi_commons/login_email_verification.php".
     */
    public static final String SERVER_URL = "https://musicapp.example/nanodev/";
    /**
     * Each key's value is the string actually stored in the map, so two constants with the same
     * value address the same map entry.
     */
    public static final String ALBUM_ID = "ALBUM_ID";
    public static final String ALBUM_NAME = "ALBUM_NAME";
    public static final String ALBUM_CREATOR_REF = "ALBUM_CREATOR_REF";
    public static final String ARTIST_ID = "ARTIST_ID";
    public static final String ARTIST_NAME = "ARTIST_NAME";
    public static final String PROFILE_NAME = "PROFILE_NAME";
    public static final String PROFILE_ID = "PROFILE_ID";
    public static final String MEDIA_ID = "MEDIA_ID";
    public static final String MEDIA_TYPE = "MEDIA_TYPE";
    public static final String GENRE_NAME = "MEDIA_ID";
    public static final String ALBUM_COUNT = "ALBUM_COUNT";
    public static final String TRACK_COUNT = "TRACK_COUNT";
    public static final String TOTAL_RATING = "TOTAL_RATING";
    public static final String MEDIA_TITLE = "MEDIA_TITLE";
    public static final String SERIAL_NO = "SERIAL_NO";
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String REMARK_ID = "REMARK_ID";
    public static final String REMARK = "REMARK";
    public static final String REPLY_ID = "REPLY_ID";
    public static final String REPLY = "REPLY";
    public static final String DRAFT = "DRAFT";
    public static final String SUB_CAT_ID = "SUB_CAT_ID";
    public static final String SUB_CAT_NAME = "SUB_CAT_NAME";
    public static final String ALBUM_DISPLAY_PHOTO = "ALBUM_DISPLAY_PHOTO";
    public static final String ARTIST_DISPLAY_PHOTO = "ARTIST_DISPLAY_PHOTO";
    public static final String TRACK_LINK = "TRACK_LINK";
    public static final String ITEM_COUNT = "ITEM_COUNT";
    public static final String PROFILE_IMAGE = "PROFILE_IMAGE";
    public static final String IS_FAVOURITE = "MEDIA_LINK";
    public static final String DATE_ROW = "Date";
    public static final String ROW_USER_ID = "UserId";

    /**
     * Fields declared in an interface are implicitly public, static and final, so these action
     * strings are constants even though only "public static" is written.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.melnovan.addafemusic.action.main";
        public static String PREV_ACTION = "com.melnovan.addafemusic.action.prev";
        public static String PLAY_ACTION = "com.melnovan.addafemusic.action.play";
        public static String NEXT_ACTION = "com.melnovan.addafemusic.action.next";
        public static String STARTFOREGROUND_ACTION = "com.melnovan.addafemusic.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "com.melnovan.addafemusic.action.stopforeground";
    }

    /**
     * As in ACTION, 101 is implicitly final and can serve as a compile-time int constant.
     */
    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }
}
