/*
 * A plain mutable holder with no constructor arguments: each field starts null or false until its
 * setter is called, so a reader such as ContactsDataAdapter sees null for an unset name or
 * subtitle.
 */
package app.chat.ui.model;

/**
 * A contact (or group) row of the contact lists and pickers.
 */
public class ContactItem {

    private String id;
    private String name;
    /**
     * Separate from subtitle and id; the shown adapter takes the number it passes on from subtitle
     * or id, not from here.
     */
    private String number;
    private String subtitle;
    private boolean group;
    private String appContact;
    /**
     * The row's pick state in pickers; nothing here ties it to group or appContact.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    /** "1" when the contact is on the app. */
    public String getAppContact() {
        return appContact;
    }

    public void setAppContact(String appContact) {
        this.appContact = appContact;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
