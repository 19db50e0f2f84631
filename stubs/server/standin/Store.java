/*
 * Stand-in for the app's HTTP server, used for tests and the start command only.
 * The in-memory store, seeded at start, and the work of every endpoint. Every method that
 * touches the data is synchronized; answers are computed from the store, never canned.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Store {
    private static final long DEDUP_MILLIS = 5000L;
    private static final long RECOVERY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String IMG = "http://musicapp.example/img/";
    private static final String MEDIA = "http://musicapp.example/media/";

    static final class User {
        int id;
        String email;
        String password;
        boolean verified;
        boolean hasPhoto;
        String photo;
        String verificationCode;
        final Map<String, String> profile = new LinkedHashMap<String, String>();

        String name() {
            return profile.get("user_firstname") + " " + profile.get("user_lastname");
        }
    }

    static final class Album {
        int id;
        int creatorId;
        int genreRef;
        String title;
        String description;
        String date;
        String group = "";
        String mediaType = "IMAGE";
        String photo;
    }

    static final class Track {
        int id;
        int albumId;
        int position;
        String title;
        String link;
    }

    /** A remark (remarkId == 0) or a reply to remark remarkId. */
    static final class Post {
        int id;
        int albumId;
        int remarkId;
        int userId;
        String text;
        String saveDt;
        String saveTime;
        boolean hidden;
        long created;
    }

    static final class Recovery {
        String code;
        long expires;
    }

    private final Map<Integer, User> users = new TreeMap<Integer, User>();
    private final Map<Integer, String> genres = new TreeMap<Integer, String>();
    private final Map<Integer, Album> albums = new TreeMap<Integer, Album>();
    private final Map<Integer, Track> tracks = new TreeMap<Integer, Track>();
    private final Map<Integer, Post> remarks = new TreeMap<Integer, Post>();
    private final Map<Integer, Post> replies = new TreeMap<Integer, Post>();
    private final Map<Integer, Map<Integer, Integer>> ratings = new HashMap<Integer, Map<Integer, Integer>>();
    private final Map<String, String> registrations = new HashMap<String, String>();
    private final Map<String, Recovery> recoveries = new HashMap<String, Recovery>();
    private final SecureRandom random = new SecureRandom();
    private final File mailDir;
    private int nextRemark;
    private int nextReply;

    Store(File mailDir) throws IOException {
        this.mailDir = mailDir;
        seed();
    }

    // ------------------------------------------------------------------ seed

    /*
     * Seed data (tests depend on it):
     *  Users (id: name, email, password, verified, photo)
     *   2 Ava Stone  ava@music.example  secret2  verified    photo
     *   3 Ben Cole   ben@music.example  secret3  verified    photo
     *   4 Cara Diaz  cara@music.example secret4  UNVERIFIED  photo   (code mailed at start)
     *   5 Dan Ortiz  dan@music.example  secret5  UNVERIFIED  photo   (code mailed at start)
     *   6 Eve Park   eve@music.example  secret6  verified    NO photo (default image link; NOPHOTO on update)
     *   7 Finn Gale  finn@music.example secret7  verified    photo   (for password recovery tests)
     *  Genres: 1 Jazz, 2 Rock, 3 Folk.
     *  Albums 1..13 (IMAGE), genre = (id-1)%3+1, creators in ALBUM_CREATORS; only album 1's title
     *   contains "Harbour". Album 5 has NO tracks; every other album has 3 (positions 1,2,3),
     *   track ids 1..36 in album order (album 13: tracks 34, 35, 36).
     *  Remarks: 1 (album 13, user 3), 2 (album 13, user 2), 3 (album 12, user 2),
     *   4 (album 12, user 3, hidden). Albums 11 and 10 have none.
     *  Replies: 1 (on remark 2 of album 13, by user 3), 2 (on remark 1 of album 13, by user 2).
     *  Ratings: album 13 by user 3 = 4; album 12 by user 2 = 5 and by user 3 = 3.
     */
    private static final String[] ALBUM_TITLES = {
        "Blue Harbour", "Night Train", "Autumn Leaves Suite", "Copper Sky", "Silent Meadow",
        "River Songs", "Midnight Static", "Paper Lanterns", "Iron Bridge", "Velvet Rain",
        "Wild Orchard", "Glass City", "Morning Tide"};
    private static final int[] ALBUM_CREATORS = {2, 3, 6, 2, 3, 6, 2, 3, 6, 3, 6, 3, 2};

    private void seed() throws IOException {
        addUser(2, "Ms.", "Female", "Ava", "Stone", "ava@music.example", "secret2", true, true,
                "14/02/1990", "Canada", "SERIOUS_AMATEUR_WRITER", "NOT_AN_ARTIST",
                "CASUAL_AMATEUR_PHOTOGRAPHER", "PROFESSIONAL_MUSICIAN");
        addUser(3, "Mr.", "Male", "Ben", "Cole", "ben@music.example", "secret3", true, true,
                "03/07/1985", "Ireland", "NOT_A_WRITER", "SERIOUS_AMATEUR_ARTIST",
                "NOT_A_PHOTOGRAPHER", "SERIOUS_AMATEUR_MUSICIAN");
        addUser(4, "Ms.", "Female", "Cara", "Diaz", "cara@music.example", "secret4", false, true,
                "21/11/1993", "Spain", "CASUAL_AMATEUR_WRITER", "NOT_AN_ARTIST",
                "NOT_A_PHOTOGRAPHER", "NOT_A_MUSICIAN");
        addUser(5, "Mr.", "Male", "Dan", "Ortiz", "dan@music.example", "secret5", false, true,
                "09/05/1988", "Mexico", "NOT_A_WRITER", "NOT_AN_ARTIST",
                "YOUNG_LEARNER_PHOTOGRAPHER", "CASUAL_AMATEUR_MUSICIAN");
        addUser(6, "Ms.", "Female", "Eve", "Park", "eve@music.example", "secret6", true, false,
                "30/01/1995", "Korea", "PROFESSIONAL_WRITER", "CASUAL_AMATEUR_ARTIST",
                "NOT_A_PHOTOGRAPHER", "YOUNG_LEARNER_MUSICIAN");
        addUser(7, "Mr.", "Male", "Finn", "Gale", "finn@music.example", "secret7", true, true,
                "12/12/1979", "Norway", "NOT_A_WRITER", "NOT_AN_ARTIST",
                "PROFESSIONAL_PHOTOGRAPHER", "NOT_A_MUSICIAN");

        genres.put(1, "Jazz");
        genres.put(2, "Rock");
        genres.put(3, "Folk");

        int trackId = 0;
        for (int id = 1; id <= ALBUM_TITLES.length; id++) {
            Album a = new Album();
            a.id = id;
            a.creatorId = ALBUM_CREATORS[id - 1];
            a.genreRef = (id - 1) % 3 + 1;
            a.title = ALBUM_TITLES[id - 1];
            a.description = "\"" + a.title + "\": " + genres.get(a.genreRef).toLowerCase(Locale.ROOT)
                    + " pieces recorded by " + users.get(a.creatorId).name() + " & friends.";
            a.date = String.format("2016-%02d-%02d", (id - 1) / 4 + 1, id * 2);
            a.photo = IMG + "album_" + id + ".png";
            albums.put(id, a);
            if (id == 5) {
                continue;
            }
            for (int pos = 1; pos <= 3; pos++) {
                Track t = new Track();
                t.id = ++trackId;
                t.albumId = id;
                t.position = pos;
                t.title = a.title + " - Track " + pos;
                t.link = MEDIA + "track_" + t.id + ".mp3";
                tracks.put(t.id, t);
            }
        }

        addSeedPost(remarks, 1, 13, 0, 3, "Lovely opening track.", 2016, Calendar.MARCH, 5, "14:05:09", false);
        addSeedPost(remarks, 2, 13, 0, 2, "Reminds me of a caf\u00e9 by the sea.", 2016, Calendar.MARCH, 6, "09:12:40", false);
        addSeedPost(remarks, 3, 12, 0, 2, "Great city sounds.", 2016, Calendar.APRIL, 1, "18:30:00", false);
        addSeedPost(remarks, 4, 12, 0, 3, "This remark is hidden.", 2016, Calendar.APRIL, 2, "10:00:00", true);
        addSeedPost(replies, 1, 13, 2, 3, "Agreed, the second track is the best.", 2016, Calendar.MARCH, 7, "11:22:33", false);
        addSeedPost(replies, 2, 13, 1, 2, "Thanks for sharing!", 2016, Calendar.MARCH, 8, "20:01:02", false);
        nextRemark = 5;
        nextReply = 3;

        rate(13, 3, 4);
        rate(12, 2, 5);
        rate(12, 3, 3);

        for (User u : users.values()) {
            if (!u.verified) {
                mailVerificationCode(u);
            }
        }
    }

    private void addUser(int id, String salutation, String gender, String first, String last,
                         String email, String password, boolean verified, boolean hasPhoto,
                         String birthday, String country, String writer, String artist,
                         String photographer, String musician) {
        User u = new User();
        u.id = id;
        u.email = email;
        u.password = password;
        u.verified = verified;
        u.hasPhoto = hasPhoto;
        u.photo = hasPhoto ? IMG + "user_" + id + ".png" : IMG + "default_user.png";
        String handle = first.toLowerCase(Locale.ROOT) + "." + last.toLowerCase(Locale.ROOT);
        boolean even = id % 2 == 0;
        Map<String, String> p = u.profile;
        p.put("user_salutation", salutation);
        p.put("user_gender", gender);
        p.put("user_firstname", first);
        p.put("user_middlename", "");
        p.put("user_lastname", last);
        p.put("user_honors", even ? "BMus" : "");
        p.put("user_birthday", birthday);
        p.put("user_display_place", country);
        p.put("user_brief_profile", first + " listens to music every day.");
        p.put("user_quote", "Music is the space between the notes.");
        p.put("user_short_bio", first + " " + last + " lives in " + country + ".");
        p.put("user_facebook_link", "https://facebook.example/" + handle);
        p.put("user_twitter_link", "https://twitter.example/" + handle);
        p.put("user_linkedin_link", "https://linkedin.example/in/" + handle);
        p.put("user_wikipedia_link", "");
        p.put("user_website", "http://" + handle + ".example");
        p.put("user_email", email);
        p.put("is_reader", even ? "Yes" : "No");
        p.put("reader_desc", even ? "Novels and poetry" : "");
        p.put("is_art_lover", "Yes");
        p.put("art_lover_desc", "Paintings");
        p.put("is_music_lover", "Yes");
        p.put("music_lover_desc", "Jazz and folk");
        p.put("is_connoisseur", even ? "No" : "Yes");
        p.put("connoisseur_desc", even ? "" : "Vinyl records");
        p.put("is_writer", writer);
        p.put("is_artist", artist);
        p.put("is_photographer", photographer);
        p.put("is_musician", musician);
        users.put(id, u);
    }

    private static void addSeedPost(Map<Integer, Post> into, int id, int albumId, int remarkId, int userId,
                                    String text, int year, int month, int day, String time, boolean hidden) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        Post p = new Post();
        p.id = id;
        p.albumId = albumId;
        p.remarkId = remarkId;
        p.userId = userId;
        p.text = text;
        p.saveDt = saveDt(c.getTime());
        p.saveTime = time;
        p.hidden = hidden;
        p.created = c.getTimeInMillis();
        into.put(id, p);
    }

    // ------------------------------------------------------------------ albums

    synchronized String getAlbum(Map<String, String> p) {
        return albumPage(new ArrayList<Album>(albums.values()), p, "EMPTY");
    }

    synchronized String searchAlbum(Map<String, String> p) {
        String needle = arg(p, "searchString").trim().toLowerCase(Locale.ROOT);
        String subCat = arg(p, "sub_cat_id").trim();
        List<Album> found = new ArrayList<Album>();
        for (Album a : albums.values()) {
            if (!subCat.isEmpty() && !subCat.equals(String.valueOf(a.genreRef))) {
                continue;
            }
            if (a.title.toLowerCase(Locale.ROOT).contains(needle)
                    || creatorName(a).toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(a);
            }
        }
        return albumPage(found, p, "NORESULT");
    }

    /** Newest first, rows [offset, offset+limit); none there -> emptyStatus. */
    private String albumPage(List<Album> list, Map<String, String> p, String emptyStatus) {
        int offset = Math.max(0, number(arg(p, "offset"), 0));
        int limit = Math.max(0, number(arg(p, "limit"), 10));
        List<Album> page = new ArrayList<Album>();
        for (int i = list.size() - 1 - offset; i >= 0 && page.size() < limit; i--) {
            page.add(list.get(i));
        }
        if (page.isEmpty()) {
            return new Json().put("auth_status", emptyStatus).put("count", 0).toString();
        }
        User viewer = user(arg(p, "user_id"));
        Json j = new Json().put("auth_status", "SUCCESS");
        for (int i = 0; i < page.size(); i++) {
            putAlbum(j, i, page.get(i), viewer);
        }
        return j.put("count", page.size()).toString();
    }

    private void putAlbum(Json j, int i, Album a, User viewer) {
        User creator = users.get(a.creatorId);
        int trackCount = 0;
        for (Track t : tracks.values()) {
            if (t.albumId == a.id) {
                trackCount++;
            }
        }
        Map<Integer, Integer> r = ratings.get(a.id);
        Integer mine = (r == null || viewer == null) ? null : r.get(viewer.id);
        j.put("album_id_" + i, String.valueOf(a.id))
         .put("album_creator_id_" + i, String.valueOf(a.creatorId))
         .put("album_creator_name_" + i, creatorName(a))
         .put("album_creator_image_" + i, creator == null ? IMG + "default_user.png" : creator.photo)
         .put("album_genre_ref_" + i, String.valueOf(a.genreRef))
         .put("album_genre_" + i, genres.get(a.genreRef))
         .put("album_track_count_" + i, String.valueOf(trackCount))
         .put("album_display_photo_" + i, a.photo)
         .put("album_title_" + i, b64(a.title))
         .put("album_description_" + i, b64(a.description))
         .put("album_rating_" + i, String.valueOf(r == null ? 0 : r.size()))
         .put("album_date_" + i, a.date)
         .put("album_group_" + i, a.group)
         .put("album_media_type_" + i, a.mediaType)
         .put("user_rating_" + i, mine == null ? "" : String.valueOf(mine));
    }

    private String creatorName(Album a) {
        User c = users.get(a.creatorId);
        return c == null ? "" : c.name();
    }

    synchronized String checkLatestAlbum(Map<String, String> p) {
        int latest = number(arg(p, "latest_album_id"), 0);
        for (Integer id : albums.keySet()) {
            if (id > latest) {
                return Json.status("SUCCESS");
            }
        }
        return Json.status("NONEW");
    }

    synchronized String getSubCategory() {
        Json j = new Json().put("auth_status", genres.isEmpty() ? "EMPTY" : "SUCCESS");
        int i = 0;
        for (Map.Entry<Integer, String> g : genres.entrySet()) {
            int items = 0;
            for (Album a : albums.values()) {
                if (a.genreRef == g.getKey()) {
                    items++;
                }
            }
            j.put("sub_cat_id_" + i, String.valueOf(g.getKey()))
             .put("sub_cat_name_" + i, g.getValue())
             .put("item_count_" + i, String.valueOf(items));
            i++;
        }
        return j.put("count", i).toString();
    }

    synchronized String getAlbumDetails(Map<String, String> p) {
        Album a = album(arg(p, "album_id"));
        if (a == null) {
            return new Json().put("auth_status", "NOTFOUND").put("count", 0).toString();
        }
        Json j = new Json().put("auth_status", "SUCCESS");
        putAlbum(j, 0, a, null);
        return j.put("count", 1).toString();
    }

    synchronized String getTrackDetails(Map<String, String> p) {
        Album a = album(arg(p, "album_id"));
        if (a == null) {
            return new Json().put("auth_status", "NOTFOUND").put("count", 0).toString();
        }
        List<Track> list = new ArrayList<Track>();
        for (Track t : tracks.values()) {
            if (t.albumId == a.id) {
                int k = 0;
                while (k < list.size() && list.get(k).position <= t.position) {
                    k++;
                }
                list.add(k, t);
            }
        }
        if (list.isEmpty()) {
            return new Json().put("auth_status", "EMPTY").put("count", 0).toString();
        }
        Json j = new Json().put("auth_status", "SUCCESS");
        for (int i = 0; i < list.size(); i++) {
            Track t = list.get(i);
            j.put("media_id_" + i, String.valueOf(t.id))
             .put("album_ref_" + i, String.valueOf(a.id))
             .put("media_position_" + i, String.valueOf(t.position))
             .put("media_title_" + i, t.title)
             .put("media_link_" + i, t.link);
        }
        return j.put("count", list.size()).toString();
    }

    synchronized String albumRating(Map<String, String> p) {
        Album a = album(arg(p, "album_id"));
        User u = user(arg(p, "login_user_id"));
        int rating = number(arg(p, "rating"), -1);
        if (a == null || u == null) {
            return Json.status("NOTFOUND");
        }
        if (rating < 0 || rating > 5) {
            return Json.status("INVALID");
        }
        rate(a.id, u.id, rating);
        return new Json().put("auth_status", "SUCCESS")
                .put("total_rating", String.valueOf(ratings.get(a.id).size())).toString();
    }

    private void rate(int albumId, int userId, int rating) {
        Map<Integer, Integer> r = ratings.get(albumId);
        if (r == null) {
            r = new HashMap<Integer, Integer>();
            ratings.put(albumId, r);
        }
        r.put(userId, rating);
    }

    // ------------------------------------------------------------------ remarks and replies

    synchronized String getRemarkDetails(Map<String, String> p) {
        Album a = album(arg(p, "album_id"));
        Json j = new Json().put("auth_status", "SUCCESS");
        int i = 0;
        for (Post r : remarks.values()) {
            if (a == null || r.albumId != a.id || r.hidden) {
                continue;
            }
            User u = users.get(r.userId);
            j.put("album_remarks_id_" + i, String.valueOf(r.id))
             .put("album_ref_" + i, String.valueOf(r.albumId))
             .put("user_ref_" + i, String.valueOf(r.userId))
             .put("user_name_" + i, u == null ? "" : u.name())
             .put("user_icon_photo_link_" + i, u == null ? IMG + "default_user.png" : u.photo)
             .put("album_creator_ref_" + i, String.valueOf(a.creatorId))
             .put("remark_" + i, b64(r.text))
             .put("remark_status_" + i, "Active")
             .put("save_dt_" + i, r.saveDt)
             .put("save_time_" + i, r.saveTime)
             .put("hide_" + i, "No")
             .put("draft_" + i, "No");
            i++;
        }
        return j.put("count", i).toString();
    }

    synchronized String getRemarkReplyDetails(Map<String, String> p) {
        Post remark = remarks.get(number(arg(p, "remark_id"), -1));
        Album a = remark == null ? null : albums.get(remark.albumId);
        Json j = new Json().put("auth_status", "SUCCESS");
        int i = 0;
        for (Post r : replies.values()) {
            if (remark == null || r.remarkId != remark.id || r.hidden) {
                continue;
            }
            User u = users.get(r.userId);
            j.put("album_reply_id_" + i, String.valueOf(r.id))
             .put("remark_ref_" + i, String.valueOf(r.remarkId))
             .put("user_ref_" + i, String.valueOf(r.userId))
             .put("user_name_" + i, u == null ? "" : u.name())
             .put("user_icon_photo_link_" + i, u == null ? IMG + "default_user.png" : u.photo)
             .put("reply_dt_" + i, r.saveDt)
             .put("reply_" + i, b64(r.text))
             .put("reply_status_" + i, "Active")
             .put("save_dt_" + i, r.saveDt)
             .put("save_time_" + i, r.saveTime)
             .put("hide_" + i, "No")
             .put("draft_" + i, "No")
             .put("album_creator_ref_" + i, a == null ? "" : String.valueOf(a.creatorId));
            i++;
        }
        return j.put("count", i).toString();
    }

    synchronized String insertAlbumRemark(Map<String, String> p) {
        Album a = album(arg(p, "album_id"));
        User u = user(arg(p, "login_user_id"));
        String text = arg(p, "remark");
        if (a == null || u == null || text.trim().isEmpty()) {
            return Json.status("FAILED");
        }
        addPost(remarks, a.id, 0, u.id, text);
        return Json.status("SUCCESS");
    }

    /** count, AlbumId_i, UserRef_i, Content_i: all stored, or none when one is invalid. */
    synchronized String insertDraftAlbumRemark(Map<String, String> p) {
        int count = number(arg(p, "count"), -1);
        if (count < 0) {
            return Json.status("FAILED");
        }
        for (int i = 0; i < count; i++) {
            if (album(arg(p, "AlbumId_" + i)) == null || user(arg(p, "UserRef_" + i)) == null
                    || arg(p, "Content_" + i).trim().isEmpty()) {
                return Json.status("FAILED");
            }
        }
        for (int i = 0; i < count; i++) {
            addPost(remarks, album(arg(p, "AlbumId_" + i)).id, 0, user(arg(p, "UserRef_" + i)).id,
                    arg(p, "Content_" + i));
        }
        return Json.status("SUCCESS");
    }

    synchronized String insertAlbumRemarkReply(Map<String, String> p) {
        Post remark = remarks.get(number(arg(p, "remark_id"), -1));
        User u = user(arg(p, "login_user_id"));
        String text = arg(p, "reply");
        if (remark == null || u == null || text.trim().isEmpty()) {
            return Json.status("FAILED");
        }
        addPost(replies, remark.albumId, remark.id, u.id, text);
        return Json.status("SUCCESS");
    }

    /** count, RemarkId_i, UserRef_i, Content_i, Album_ref_i: all stored, or none when one is invalid. */
    synchronized String insertDraftAlbumRemarkReply(Map<String, String> p) {
        int count = number(arg(p, "count"), -1);
        if (count < 0) {
            return Json.status("FAILED");
        }
        for (int i = 0; i < count; i++) {
            if (!remarks.containsKey(number(arg(p, "RemarkId_" + i), -1))
                    || user(arg(p, "UserRef_" + i)) == null || arg(p, "Content_" + i).trim().isEmpty()) {
                return Json.status("FAILED");
            }
        }
        for (int i = 0; i < count; i++) {
            Post remark = remarks.get(number(arg(p, "RemarkId_" + i), -1));
            addPost(replies, remark.albumId, remark.id, user(arg(p, "UserRef_" + i)).id, arg(p, "Content_" + i));
        }
        return Json.status("SUCCESS");
    }

    /** Stores a remark (remarkId 0) or reply, unless the same user posted the same text there within 5 s. */
    private void addPost(Map<Integer, Post> into, int albumId, int remarkId, int userId, String text) {
        long now = System.currentTimeMillis();
        for (Post old : into.values()) {
            if (old.albumId == albumId && old.remarkId == remarkId && old.userId == userId
                    && old.text.equals(text) && now - old.created < DEDUP_MILLIS) {
                return;
            }
        }
        Post post = new Post();
        post.id = into == remarks ? nextRemark++ : nextReply++;
        post.albumId = albumId;
        post.remarkId = remarkId;
        post.userId = userId;
        post.text = text;
        post.created = now;
        Date d = new Date(now);
        post.saveDt = saveDt(d);
        post.saveTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(d);
        into.put(post.id, post);
    }

    synchronized String deleteRemark(Map<String, String> p) {
        Post remark = remarks.get(number(arg(p, "remarkId"), -1));
        String albumId = arg(p, "albumId").trim();
        if (remark == null || (!albumId.isEmpty() && !albumId.equals(String.valueOf(remark.albumId)))) {
            return Json.status("NOTFOUND");
        }
        remarks.remove(remark.id);
        List<Integer> gone = new ArrayList<Integer>();
        for (Post r : replies.values()) {
            if (r.remarkId == remark.id) {
                gone.add(r.id);
            }
        }
        for (Integer id : gone) {
            replies.remove(id);
        }
        return Json.status("SUCCESS");
    }

    synchronized String deleteRemarkReply(Map<String, String> p) {
        Post reply = replies.remove(number(arg(p, "replyId"), -1));
        return Json.status(reply == null ? "NOTFOUND" : "SUCCESS");
    }

    // ------------------------------------------------------------------ account

    synchronized String login(Map<String, String> p) {
        User u = userByEmail(arg(p, "email"));
        if (u == null || !u.password.equals(arg(p, "password"))) {
            return Json.status("INVALID");
        }
        return new Json().put("auth_status", "SUCCESS")
                .put("user_id", String.valueOf(u.id))
                .put("user_first_name", u.profile.get("user_firstname"))
                .put("user_last_name", u.profile.get("user_lastname"))
                .put("user_icon_photo_link", u.photo)
                .put("is_verified", u.verified ? "Yes" : "No").toString();
    }

    /** The code stays valid after use, so a resent request gets the same answer. */
    synchronized String verifyEmail(Map<String, String> p) {
        User u = user(arg(p, "user_id"));
        String code = arg(p, "verification_code").trim();
        if (u == null || u.verificationCode == null || !u.verificationCode.equals(code)) {
            return "INVALIDCODE";
        }
        u.verified = true;
        return "SUCCESS";
    }

    synchronized String resendVerificationCode(Map<String, String> p) throws IOException {
        User u = user(arg(p, "user_id"));
        if (u == null) {
            return "NOTEXIST";
        }
        mailVerificationCode(u);
        return "SUCCESS";
    }

    synchronized String sendRecoveryMail(Map<String, String> p) throws IOException {
        User u = userByEmail(arg(p, "email"));
        if (u == null) {
            return "NOTEXIST";
        }
        Recovery r = new Recovery();
        r.code = newCode();
        r.expires = System.currentTimeMillis() + RECOVERY_MILLIS;
        recoveries.put(u.email, r);
        mail(u, "Password recovery",
                "Enter this code in the app to choose a new password. It is valid for 24 hours.", r.code);
        return "SUCCESS";
    }

    /** The latest recovery code stays valid until it expires, so a resent request gets the same answer. */
    synchronized String recoverPassword(Map<String, String> p) {
        User u = userByEmail(arg(p, "email"));
        if (u == null) {
            return "NOTEXIST";
        }
        Recovery r = recoveries.get(u.email);
        if (r == null || System.currentTimeMillis() > r.expires || !r.code.equals(arg(p, "code").trim())) {
            return "INVALIDCODE";
        }
        u.password = arg(p, "password");
        return "SUCCESS";
    }

    synchronized String getProfileDetail(Map<String, String> p) {
        User u = user(arg(p, "user_id"));
        if (u == null) {
            return Json.status("NOTEXIST");
        }
        Json j = new Json().put("auth_status", "SUCCESS");
        for (Map.Entry<String, String> e : u.profile.entrySet()) {
            j.put(e.getKey(), e.getValue());
        }
        return j.toString();
    }

    /** Form field -> profile key (the key getProfileDetail.php answers with). */
    private static final String[][] PROFILE_FIELDS = {
        {"salutation", "user_salutation"}, {"gender", "user_gender"}, {"firstname", "user_firstname"},
        {"middlename", "user_middlename"}, {"lastname", "user_lastname"}, {"favquote", "user_quote"},
        {"about", "user_brief_profile"}, {"shortbio", "user_short_bio"}, {"honors", "user_honors"},
        {"birthdate", "user_birthday"}, {"country", "user_display_place"},
        {"facebooklink", "user_facebook_link"}, {"twitterlink", "user_twitter_link"},
        {"linkedinlink", "user_linkedin_link"}, {"wikilink", "user_wikipedia_link"},
        {"website", "user_website"}, {"otheremail", "user_email"},
        {"isreader", "is_reader"}, {"readerdesc", "reader_desc"},
        {"isartlover", "is_art_lover"}, {"artloverdesc", "art_lover_desc"},
        {"ismusiclover", "is_music_lover"}, {"musicloverdesc", "music_lover_desc"},
        {"isconnoisseur", "is_connoisseur"}, {"connoisseurdesc", "connoisseur_desc"},
        {"iswriter", "is_writer"}, {"isartist", "is_artist"},
        {"isphotographer", "is_photographer"}, {"ismusician", "is_musician"}};

    /** Fields left out of the form keep their value. */
    synchronized String updateProfileDetail(Map<String, String> p) {
        User u = user(arg(p, "user_id"));
        if (u == null) {
            return "NOTEXIST";
        }
        if (!u.hasPhoto) {
            return "NOPHOTO";
        }
        for (String[] f : PROFILE_FIELDS) {
            String v = p.get(f[0]);
            if (v != null) {
                u.profile.put(f[1], v);
            }
        }
        return "SUCCESS";
    }

    synchronized String registerApp(Map<String, String> p) {
        User u = user(arg(p, "login_user_id"));
        String regId = arg(p, "regId");
        if (u == null || regId.isEmpty()) {
            return Json.status("FAILED");
        }
        registrations.put(u.id + "|" + arg(p, "device_id"), regId);
        return Json.status("SUCCESS");
    }

    // ------------------------------------------------------------------ mail

    private void mailVerificationCode(User u) throws IOException {
        u.verificationCode = newCode();
        mail(u, "Verify your e-mail address",
                "Enter this code in the app to verify your e-mail address.", u.verificationCode);
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** Writes (replaces) <mailDir>/<email>.txt; its last line is exactly "Code: <code>". */
    private void mail(User u, String subject, String line, String code) throws IOException {
        Files.createDirectories(mailDir.toPath());
        String text = "To: " + u.email + "\n"
                + "Subject: " + subject + "\n"
                + "\n"
                + "Hello " + u.name() + ",\n"
                + line + "\n"
                + "Code: " + code;
        File tmp = new File(mailDir, u.email + ".txt.tmp");
        Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), new File(mailDir, u.email + ".txt").toPath(),
                StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    // ------------------------------------------------------------------ helpers

    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private User user(String id) {
        return users.get(number(id, -1));
    }

    private Album album(String id) {
        return albums.get(number(id, -1));
    }

    private User userByEmail(String email) {
        String e = email.trim();
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(e)) {
                return u;
            }
        }
        return null;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** "5th March, 2016" */
    static String saveDt(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String suffix = "th";
        if (day < 11 || day > 13) {
            if (day % 10 == 1) {
                suffix = "st";
            } else if (day % 10 == 2) {
                suffix = "nd";
            } else if (day % 10 == 3) {
                suffix = "rd";
            }
        }
        return day + suffix + " " + new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH).format(d);
    }
}
