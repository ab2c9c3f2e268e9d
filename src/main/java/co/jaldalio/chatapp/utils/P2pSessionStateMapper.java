package co.jaldalio.chatapp.utils;

/**
 * Maps API {@code p2p_order.status} to agreement UI states.
 */
public final class P2pSessionStateMapper {

    private P2pSessionStateMapper() {
    }

    /**
     * 10/20/25 → 0, 30 → 2, 40 → 3, 50 → 5, 60 → 4, 70/80/90 → 6, anything else → 1.
     */
    public static int fromApiStatus(int apiStatus) {
        // Mapping is not in numeric order: 60 gives 4 and 50 gives 5. Unknown statuses, including
        // 0, give 1.
        switch (apiStatus) {
            case 10:
            case 20:
            case 25:
                return 0;
            case 30:
                return 2;
            case 40:
                return 3;
            case 50:
                return 5;
            case 60:
                return 4;
            case 70:
            case 80:
            case 90:
                return 6;
            default:
                return 1;
        }
    }
}
