// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.service;

import java.util.Date;

public class KDDateUtils {
    public static Date now() {
        return new Date();
    }
}
