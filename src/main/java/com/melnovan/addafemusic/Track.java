package com.melnovan.addafemusic;

/**
 * Plain data holder for one track of an album, as SQLiteHandler reads it. Favourite holds "Yes" or "No".
 */
public class Track {
    String MediaId, AlbumRef, MediaTitle, MediaLink, Favourite;

    public Track() {}

    public void setMediaId(String MediaId) { this.MediaId = MediaId; }
    public void setAlbumRef(String AlbumRef) { this.AlbumRef = AlbumRef; }
    public void setMediaTitle(String MediaTitle) { this.MediaTitle = MediaTitle; }
    public void setMediaLink(String MediaLink) { this.MediaLink = MediaLink; }
    public void setFavourite(String Favourite) { this.Favourite = Favourite; }

    public String getMediaId() { return this.MediaId; }
    public String getAlbumRef() { return this.AlbumRef; }
    public String getMediaTitle() { return this.MediaTitle; }
    public String getMediaLink() { return this.MediaLink; }
    public String getFavourite() { return this.Favourite; }
}
