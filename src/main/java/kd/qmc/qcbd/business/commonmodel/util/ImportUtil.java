/*
 * Reports whether a business unit is frozen by loading only the isfreeze field of its bos_org
 * record.
 */
package kd.qmc.qcbd.business.commonmodel.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 引入工具
 */
public class ImportUtil {

    /**
     * 目的：业务单元是否已冻结
     * @param orgId 业务单元id
     * @return 已冻结为true
     */
    public static boolean unitOrgIsFreeze(Long orgId) {
        DynamicObject org = BusinessDataServiceHelper.loadSingle(orgId, "bos_org", "isfreeze");
        // A null load result counts as not frozen rather than failing on the getBoolean call.
        return org != null && org.getBoolean("isfreeze");
    }
}
