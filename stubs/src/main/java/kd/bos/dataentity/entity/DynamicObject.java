// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A record keyed by property name; a reference holds the referenced record, an entry a collection.
 */
public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    public long getLong(String key) {
        Object value = get(key);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) values.computeIfAbsent(key, k -> new DynamicObjectCollection());
    }

    public Object getPkValue() {
        return get("id");
    }
}
