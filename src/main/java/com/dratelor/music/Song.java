package com.dratelor.music;

/**
 * One audio file on the phone that can be chosen as the alarm ring.
 */
public class Song {

    private String title;
    /**
     * File type from the name's extension, e.g. "mp3".
     */
    private String type;
    private String url;
    private boolean selected;

    public Song(String title, String type, String url) {
        this.title = title;
        this.type = type;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
