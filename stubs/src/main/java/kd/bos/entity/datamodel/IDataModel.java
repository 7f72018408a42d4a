// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * The model of an open bill: the bill record and the key of the entry that its rows are in.
 */
public class IDataModel {
    private DynamicObject bill;
    private final String entryKey;

    public IDataModel(DynamicObject bill, String entryKey) {
        this.bill = bill;
        this.entryKey = entryKey;
    }

    public Object getValue(String key) {
        return bill.get(key);
    }

    public Object getValue(String key, int row) {
        return row < 0 ? getValue(key) : getEntryEntity(entryKey).get(row).get(key);
    }

    /** Sets a header value (row -1) or a value of that entry row, adding rows up to it; gives back the old value. */
    public Object setValue(String key, Object value, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        while (rows.size() <= row) {
            rows.add(new DynamicObject(entryKey));
        }
        DynamicObject target = row < 0 ? bill : rows.get(row);
        Object old = target.get(key);
        target.set(key, value);
        return old;
    }

    public DynamicObjectCollection getEntryEntity(String key) {
        return bill.getDynamicObjectCollection(key);
    }

    public DynamicObject getDataEntity(boolean includeEntry) {
        return bill;
    }

    public void setDataEntity(DynamicObject bill) {
        this.bill = bill;
    }
}
