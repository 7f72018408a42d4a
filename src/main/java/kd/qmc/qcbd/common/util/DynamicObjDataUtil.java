/*
 * Reads a reference field from a form model or from a record and narrows it to a DynamicObject, so
 * callers get null instead of a ClassCastException.
 */
package kd.qmc.qcbd.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

/**
 * 取基础资料字段值
 */
public class DynamicObjDataUtil {

    /**
     * 目的：取界面模型中的基础资料，未设置或不是基础资料时为null
     */
    public static DynamicObject getDataModelDynamicObjectData(IDataModel model, String key) {
        return asDynamicObject(model.getValue(key));
    }

    /**
     * 目的：取数据包中的基础资料，未设置或不是基础资料时为null
     */
    public static DynamicObject getDynamicObjectDynamicObjectData(DynamicObject obj, String key) {
        return asDynamicObject(obj.get(key));
    }

    /**
     * Both getters go through this one check; instanceof is false for null, so an unset field also
     * comes back as null.
     */
    private static DynamicObject asDynamicObject(Object value) {
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }
}
