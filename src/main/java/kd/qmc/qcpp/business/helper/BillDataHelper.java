/*
 * Removes blank rows from one entry of an import package in place, before the rows reach the
 * import.
 */
package kd.qmc.qcpp.business.helper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 单据数据帮助类
 */
public class BillDataHelper {

    /**
     * 目的：引入前删除单据体中没有值的行（EXCEL空行），有值的行保留
     * @param sourceData 引入数据包
     * @param entryKey 单据体标识
     */
    public static void clearData(Map<String, Object> sourceData, String entryKey) {
        Object rows = sourceData.get(entryKey);
        // A row is blank when every value is null or whitespace, and a row with no keys counts as
        // blank too, since allMatch holds on an empty stream. Rows that are not maps are kept, and
        // an absent or non-list entry leaves the package as it was.
        if (rows instanceof List) {
            ((List<?>) rows).removeIf(row -> row instanceof Map
                    && ((Map<?, ?>) row).values().stream().allMatch(value -> value == null || StringUtils.isBlank(value.toString())));
        }
    }
}
