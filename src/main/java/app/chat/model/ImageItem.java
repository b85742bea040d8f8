package app.chat.model;

/**
 * A picture or video of the media picker.
 */
public class ImageItem {

    private final String path;
    private final String duration;
    private boolean selected;
    private String type;

    /** duration is the video's length as shown, "" for a picture. */
    public ImageItem(String path, String duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(String type) {
        this.type = type;
    }
}
