/*
 * Holds one call package as six text fields, filled in one by one through setters and read back
 * through getters. No value is parsed or checked, so cost, minutes and validity keep exactly the
 * text they were given, and a field that was never set reads as null.
 */
package app.model;

/**
 * A call package offered by the server.
 */
public class PackageItem {

    private String id;
    private String cost;
    private String creationDate;
    /**
     * Kept as text, so a caller that needs the minutes as a number must parse them itself and
     * handle text that is not a number.
     */
    private String maxMinutes;
    private String packageName;
    private String validity;

    public void setId(String id) {
        this.id = id;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setMaxMinutes(String maxMinutes) {
        this.maxMinutes = maxMinutes;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getId() {
        return id;
    }

    public String getCost() {
        return cost;
    }

    public String getMaxMinutes() {
        return maxMinutes;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getValidity() {
        return validity;
    }
}
