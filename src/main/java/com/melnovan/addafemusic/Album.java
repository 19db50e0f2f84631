/*
 * Holds one album's details, all as strings, for passing between screens and adapters. An instance
 * is filled either in one step by the full constructor or field by field through the setters after
 * the empty constructor. Values are read back through the getters. No value is checked, parsed or
 * derived, so whatever is stored is returned unchanged.
 */
package com.melnovan.addafemusic;

public class Album {
    /**
     * Every field is a String, including the track count, ratings and date, so callers must parse
     * numbers or dates themselves. The fields are package-private, so classes in this package can
     * read and write them directly and bypass the accessors.
     */
    String AlbumId;
    String AlbumCreatorId;
    String AlbumCreatorName;
    String AlbumCreatorImage;
    String AlbumGenreRef;
    String AlbumGenre;
    String AlbumTrackCount;
    String AlbumDisplayPhoto;
    String AlbumTitle;
    String AlbumDescription;
    String AlbumRating;
    String AlbumDate;
    String AlbumGroup;
    String MediaType;
    String UserRating;

    /**
     * Leaves every field null until the setters assign values; a getter called before its setter
     * returns null.
     */
    public Album() {

    }

    /**
     * Arguments are stored strictly by position. Since all fifteen are Strings, swapping two of
     * them still compiles and silently puts values in the wrong fields, so callers must follow
     * this exact order.
     */
    public Album(String AlbumId, String AlbumCreatorId, String AlbumCreatorName, String AlbumCreatorImage, String AlbumGenreRef, String AlbumGenre, String AlbumTrackCount, String AlbumDisplayPhoto, String AlbumTitle, String AlbumDescription, String AlbumRating, String AlbumDate, String AlbumGroup, String MediaType, String UserRating) {
        this.AlbumId = AlbumId;
        this.AlbumCreatorId = AlbumCreatorId;
        this.AlbumCreatorName = AlbumCreatorName;
        this.AlbumCreatorImage = AlbumCreatorImage;
        this.AlbumGenreRef = AlbumGenreRef;
        this.AlbumGenre = AlbumGenre;
        this.AlbumTrackCount = AlbumTrackCount;
        this.AlbumDisplayPhoto = AlbumDisplayPhoto;
        this.AlbumTitle = AlbumTitle;
        this.AlbumDescription = AlbumDescription;
        this.AlbumRating = AlbumRating;
        this.AlbumDate = AlbumDate;
        this.AlbumGroup = AlbumGroup;
        this.MediaType = MediaType;
        this.UserRating = UserRating;

    }
    public void setAlbumId(String AlbumId) {
        this.AlbumId = AlbumId;
    }
    public void setAlbumCreatorId(String AlbumCreatorId) {
        this.AlbumCreatorId = AlbumCreatorId;
    }
    public void setAlbumCreatorName(String AlbumCreatorName) {
        this.AlbumCreatorName = AlbumCreatorName;
    }
    public void setAlbumCreatorImage(String AlbumCreatorImage) {
        this.AlbumCreatorImage = AlbumCreatorImage;
    }
    public void setAlbumGenreRef(String AlbumGenreRef) {
        this.AlbumGenreRef = AlbumGenreRef;
    }
    public void setAlbumGenre(String AlbumGenre) {
        this.AlbumGenre = AlbumGenre;
    }
    public void setAlbumTrackCount(String AlbumTrackCount) {
        this.AlbumTrackCount = AlbumTrackCount;
    }
    public void setAlbumDisplayPhoto(String AlbumDisplayPhoto) {
        this.AlbumDisplayPhoto = AlbumDisplayPhoto;
    }
    public void setAlbumTitle(String AlbumTitle) {
        this.AlbumTitle = AlbumTitle;
    }
    public void setAlbumDescription(String AlbumDescription) {
        this.AlbumDescription = AlbumDescription;
    }
    public void setAlbumRating(String AlbumRating) {
        this.AlbumRating = AlbumRating;
    }
    public void setAlbumDate(String AlbumDate) {
        this.AlbumDate = AlbumDate;
    }
    public void setAlbumGroup(String AlbumGroup) {
        this.AlbumGroup = AlbumGroup;
    }
    public void setMediaType(String MediaType) {
        this.MediaType = MediaType;
    }
    public void setUserRating(String UserRating) {
        this.UserRating = UserRating;
    }
    public String getAlbumId() {
        return AlbumId;
    }
    public String getAlbumCreatorId() {
        return AlbumCreatorId;
    }
    public String getAlbumCreatorName() {
        return AlbumCreatorName;
    }
    public String getAlbumCreatorImage() {
        return AlbumCreatorImage;
    }
    public String getAlbumGenreRef() {
        return AlbumGenreRef;
    }
    public String getAlbumGenre() {
        return AlbumGenre;
    }
    public String getAlbumTrackCount() {
        return AlbumTrackCount;
    }
    public String getAlbumDisplayPhoto() {
        return AlbumDisplayPhoto;
    }
    public String getAlbumTitle() {
        return AlbumTitle;
    }
    public String getAlbumDescription() {
        return AlbumDescription;
    }
    /**
     * This is the only getter for AlbumRating and returns it unchanged; callers reading the album
     * rating must use this name, while the matching setter is setAlbumRating.
     */
    public String getIsAlbumRating() {
        return AlbumRating;
    }
    public String getAlbumDate() {
        return AlbumDate;
    }
    public String getAlbumGroup() {
        return AlbumGroup;
    }
    public String getMediaType() {
        return MediaType;
    }
    /**
     * UserRating is stored separately from AlbumRating, and neither value is computed from the
     * other here.
     */
    public String getUserRating() {
        return UserRating;
    }
}
