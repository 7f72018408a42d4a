// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {
    /** The records that the org may use: plainly, those it created. */
    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        return new QFilter("createorg", "=", orgId);
    }
}
