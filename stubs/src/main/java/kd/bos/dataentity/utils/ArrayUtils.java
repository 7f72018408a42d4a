// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.dataentity.utils;

import java.util.Arrays;

public class ArrayUtils {
    public static boolean contains(Object[] array, Object value) {
        return Arrays.asList(array).contains(value);
    }
}
