/*
 * Room entity for a pushed message, listed by MessageListFragment through MessageDao. Only the
 * read flag can change after construction, through setRead. Room builds rows with the constructor
 * whose parameters match the field names and sets the public uid directly.
 */
package cz.elvorio.tipar.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * A pushed message kept in the database.
 */
@Entity
public class Message {
    @PrimaryKey(autoGenerate = true)
    public int uid;
    private String name;
    private String text;
    private String imageUrl;
    private Date date;
    private String url;
    /**
     * Drives the unread dot in the message list.
     */
    private boolean read;

    public Message(String name, String text, String imageUrl, Date date, String url, boolean read) {
        this.name = name;
        this.text = text;
        this.imageUrl = imageUrl;
        this.date = date;
        this.url = url;
        this.read = read;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Date getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
