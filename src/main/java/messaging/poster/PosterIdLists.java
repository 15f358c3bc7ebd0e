/*
 * Holds two static id lists and exposes whichever one PosterFactory last selected through
 * activeIds, starting with the websocket list.
 */
package messaging.poster;

import java.util.ArrayList;

public class PosterIdLists {
    private static ArrayList<String> websocketIds = new ArrayList<>();
    private static ArrayList<String> httpIds = new ArrayList<>();

    private static String placeholder  = "";
    private static String emptyValue = "";

    static {
        httpIds.add(placeholder);
        httpIds.add(emptyValue);
        // activeIds has no initializer in its declaration below, so this assignment in the static
        // block is the value it keeps until selectList runs.
        PosterIdLists.activeIds = PosterIdLists.websocketIds;
    }

    public static ArrayList<String> activeIds;

    public static void selectList(PosterFactory.PosterType t) {
        switch (t) {
            case HTTP_POSTER:
                activeIds = httpIds;
                break;
            case WEBSOCKET_POSTER:
                activeIds = websocketIds;
                break;
            default:
                break;
        }
    }
}
