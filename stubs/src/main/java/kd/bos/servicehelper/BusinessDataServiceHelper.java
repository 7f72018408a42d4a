// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Reads the in-memory data store: the saved records by entity name and id.
 */
public class BusinessDataServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    /** The stored records of an entity by id, in the order they were saved. */
    public static Map<Object, DynamicObject> records(String entityName) {
        return STORE.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return records(entityName).get(pk);
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }

    /** The records that match the filters, each once. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return QueryServiceHelper.query(entityName, "id", filters).stream()
                .map(row -> row.get("id")).distinct()
                .map(id -> loadSingle(id, entityName)).toArray(DynamicObject[]::new);
    }
}
