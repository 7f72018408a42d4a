// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
