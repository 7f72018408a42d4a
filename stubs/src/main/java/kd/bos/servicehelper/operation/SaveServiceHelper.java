// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    private static long lastId;

    /** Stores the records in the in-memory data store, giving an id to each that has none. */
    public static DynamicObject[] save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            if (dataEntity.getLong("id") == 0) {
                dataEntity.set("id", ++lastId);
            }
            BusinessDataServiceHelper.records(dataEntity.getEntityName()).put(dataEntity.getPkValue(), dataEntity);
        }
        return dataEntities;
    }
}
