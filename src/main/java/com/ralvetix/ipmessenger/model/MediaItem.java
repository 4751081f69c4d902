/*
 * Plain holder for one media item. It stores four strings, an optional location, a core-library
 * image and an Android Bitmap thumbnail. Each field is set and read independently, with no
 * validation and no link between fields.
 */
package com.ralvetix.ipmessenger.model;

import android.graphics.Bitmap;

import com.ralvetix.core.JImage;
import com.ralvetix.core.JLocation;

public class MediaItem {

    private String title;
    private String description;
    private String text;
    private String summary;
    
    private JLocation location;
    
    /**
     * The image and the thumbnail are separate fields; setting one never changes the other, so a
     * caller must set the thumbnail explicitly when it wants one.
     */
    private JImage image;
    private Bitmap thumbnail;
    
    public void setTitle(String title) {
        this.title = title;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public JLocation getLocation() {
        return location;
    }
    public void setLocation(JLocation location) {
        this.location = location;
    }
    public JImage getImage() {
        return image;
    }
    public void setImage(JImage image) {
        this.image = image;
    }
    public Bitmap getThumbnail() {
        return thumbnail;
    }
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
}
