package com.midero.chat.Status;

/**
 * One "viewed by" row of an own status: the viewer's name, when it was read, and the viewer's
 * picture.
 */
public class StatusItem {

    private String name;
    private String time;
    private String imagePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
