// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.dataentity.resource;

public class ResManager {
    /** Gives back the text itself: the stand-in holds no translations. */
    public static String loadKDString(String text, String key, String group, Object... args) {
        return text;
    }
}
