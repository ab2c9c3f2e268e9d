package co.jaldalio.chatapp.utils;

/**
 * Whether a GPS position lies in mainland China, by a coarse outline: a set of boxes that cover
 * the mainland, less boxes over the neighbouring places they overlap (Taiwan, parts of Mongolia,
 * Russia, Korea and Vietnam).
 */
public class GPSCountryLocation {

    private static final GPSCountryLocation INSTANCE = new GPSCountryLocation();

    /** {north, west, south, east} in degrees. */
    private static final double[][] INSIDE = {
            {49.2204, 79.4462, 42.8899, 96.3300},
            {54.1415, 109.6872, 39.3742, 135.0002},
            {42.8899, 73.1246, 29.5297, 124.1433},
            {29.5297, 82.9684, 26.7186, 97.0352},
            {29.5297, 97.0253, 20.4141, 124.3674},
            {20.4141, 107.9758, 17.8715, 111.7441},
    };
    private static final double[][] OUTSIDE = {
            {25.3986, 119.9213, 21.7850, 122.4976},
            {22.2840, 101.8652, 20.0988, 106.6650},
            {21.5422, 106.4525, 20.4878, 108.0510},
            {55.8175, 109.0323, 50.3257, 119.1270},
            {55.8175, 127.4568, 49.5574, 137.0227},
            {44.8922, 131.2662, 42.5692, 137.0227},
    };

    private GPSCountryLocation() {
    }

    public static GPSCountryLocation shareInstance() {
        return INSTANCE;
    }

    public boolean isInChina(double latitude, double longitude) {
        for (double[] box : OUTSIDE) {
            if (in(box, latitude, longitude)) {
                return false;
            }
        }
        for (double[] box : INSIDE) {
            if (in(box, latitude, longitude)) {
                return true;
            }
        }
        return false;
    }

    private static boolean in(double[] box, double lat, double lng) {
        return lat <= box[0] && lat >= box[2] && lng >= box[1] && lng <= box[3];
    }
}
