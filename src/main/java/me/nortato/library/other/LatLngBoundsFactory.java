/*
 * Builds map bounds around a centre point on a spherical Earth model, with all distances in
 * metres. Both factories offset the centre diagonally with computeOffset to get the south-west and
 * north-east corners. In the second factory, the haversine helpers behind computeDistanceBetween
 * supply the radius from another point.
 */
package me.nortato.library.other;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class LatLngBoundsFactory {
    /**
     * Mean Earth radius in metres, shared by the offset and distance formulas.
     */
    static final double EARTH_RADIUS = 6371009;

    public static LatLngBounds fromCentreAndRadius(LatLng centre, double radius) {
        // Moving sqrt(2) times the radius along a diagonal shifts roughly radius metres both
        // north-south and east-west. For example, radius 1000 gives a 1414 m diagonal and a box
        // about 2000 m on each side.
        LatLng llSouthWest = computeOffset(centre, Math.sqrt(2) * radius, 225);
        LatLng llNorthEast = computeOffset(centre, Math.sqrt(2) * radius, 45);
        return new LatLngBounds(llSouthWest, llNorthEast);
    }

    public static LatLngBounds fromCentreAndOtherLatLng(LatLng centre, LatLng otherLatLng) {
        // The distance to the other point becomes the radius, so that point lies roughly on the
        // circle inscribed in the resulting box.
        double radius = computeDistanceBetween(centre, otherLatLng);
        LatLng llSouthWest = computeOffset(centre, Math.sqrt(2) * radius, 225);
        LatLng llNorthEast = computeOffset(centre, Math.sqrt(2) * radius, 45);
        return new LatLngBounds(llSouthWest, llNorthEast);
    }

    private static LatLng computeOffset(LatLng from, double distance, double heading) {
        // Spherical destination-point formula. The distance becomes an angle on the unit sphere,
        // the new latitude comes from its sine and the longitude change from atan2. Headings are
        // degrees clockwise from north, so 45 is north-east and 225 is south-west.
        distance /= EARTH_RADIUS;
        heading = Math.toRadians(heading);
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double cosDistance = Math.cos(distance);
        double sinDistance = Math.sin(distance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);
        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
        double dLng = Math.atan2(
                sinDistance * cosFromLat * Math.sin(heading),
                cosDistance - sinFromLat * sinLat);
        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
    }

    public static double computeDistanceBetween(LatLng from, LatLng to) {
        return computeAngleBetween(from, to) * EARTH_RADIUS;
    }

    static double computeAngleBetween(LatLng from, LatLng to) {
        return distanceRadians(Math.toRadians(from.latitude), Math.toRadians(from.longitude),
                Math.toRadians(to.latitude), Math.toRadians(to.longitude));
    }

    /** Returns distance on the unit sphere; the arguments are in radians. */
    private static double distanceRadians(double lat1, double lng1, double lat2, double lng2) {
        return arcHav(havDistance(lat1, lat2, lng1 - lng2));
    }

    /** Inverse haversine: returns the angle, in radians, whose haversine is x. */
    private static double arcHav(double x) {
        return 2 * Math.asin(Math.sqrt(x));
    }

    private static double havDistance(double lat1, double lat2, double dLng) {
        // Haversine of the central angle, hav(dLat) + cos(lat1)·cos(lat2)·hav(dLng); arcHav turns
        // it back into the angle.
        return hav(lat1 - lat2) + hav(dLng) * Math.cos(lat1) * Math.cos(lat2);
    }

    private static double hav(double x) {
        double sinHalf = Math.sin(x * 0.5);
        return sinHalf * sinHalf;
    }
}
