/*
 * Holds one player report of a track and lets two reports be compared. Callers fill a report
 * through the setters, or copy another one with copyFrom. Equality and hashing cover the track and
 * its play state. The creation time and the artwork are left out, so a repeated report of an
 * unchanged track compares equal.
 */
package app.model;

import android.graphics.Bitmap;

import java.util.Objects;

/**
 * Track info reported by a player: type 0 from a broadcast, 1 from a media session. Two reports
 * are equal when they describe the same track in the same state; the time is not compared.
 */
public class Preset {
    private int type;
    private String title;
    private String artist;
    private String source;
    private Bitmap artwork;
    private long duration;
    /**
     * Stamped when the object is built; copyFrom and setTime overwrite it.
     */
    private long time = System.currentTimeMillis();
    private boolean playing;

    public static Preset create() {
        return new Preset();
    }

    public void copyFrom(Preset other) {
        type = other.type;
        title = other.title;
        artist = other.artist;
        source = other.source;
        // The Bitmap reference is shared with the other report, not duplicated.
        artwork = other.artwork;
        duration = other.duration;
        time = other.time;
        playing = other.playing;
    }

    /**
     * The track id is derived from its title and artist.
     */
    public int getId() {
        // Only title and artist count, so reports of one track from a broadcast and from a session
        // share an id. Null title or artist still hashes without error.
        return Objects.hash(title, artist);
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setArtwork(Bitmap artwork) {
        this.artwork = artwork;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Preset)) return false;
        Preset other = (Preset) o;
        // Artwork and time are left out, so two reports that differ only in when they arrived are
        // equal.
        return type == other.type && playing == other.playing && duration == other.duration
                && Objects.equals(title, other.title) && Objects.equals(artist, other.artist)
                && Objects.equals(source, other.source);
    }

    @Override
    public int hashCode() {
        // Built from the same six fields that equals compares, so equal reports always hash alike.
        return Objects.hash(type, title, artist, source, duration, playing);
    }

    @Override
    public String toString() {
        return "Preset{type=" + type + ", title=" + title + ", artist=" + artist + ", source=" + source
                + ", playing=" + playing + ", time=" + time + "}";
    }
}
