/*
 * Logging hooks for gift events and counts; both bodies are empty, so calls do nothing.
 */
package app.appwall;

import android.content.Context;

public abstract class AppWallLog {
    public static void logGiftEvent(Context context, String eventId, int gift) {
    }

    public static void logGiftCount(Context context, int giftSum, int loadCount) {
    }
}
