/*
 * Immutable holder for the latitude and longitude a location message carries; both are boxed
 * Doubles, and the constructor does not check them, so either may be null.
 */
package app.core.model;

/**
 * The place a location message carries.
 */
public class LocationPayload {

    private final Double latitude;
    private final Double longitude;

    public LocationPayload(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
