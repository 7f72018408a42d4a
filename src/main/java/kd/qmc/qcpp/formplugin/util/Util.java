/*
 * Shared helpers for inspection bill plugins: an enabled check for basedata, a filter builder for
 * the quality route lookup, and an import-time validator for a row's route, process sequence and
 * operation number. Both route helpers build the same core condition. The business type picks
 * first-check rows, check type "1013", or either one. A material narrows the routes to that
 * material, to its manufacturing control groups under process type B, or to process type C.
 * qmcrouteF7Deal adds a validity window for process entries and prepares the lookup's callback.
 * importQrouteCheck looks up one matching route and copies its workshop, work center and operation
 * onto the row.
 */
package kd.qmc.qcpp.formplugin.util;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.qmc.qcbd.common.util.StringQMCUtil;

public class Util {
    /**
     * These are the custom param keys and the callback action id that qmcrouteF7Deal puts on the
     * route lookup.
     */
    public static final String PARENTROW = "parentrow";
    public static final String WRITEOPERATIONNO = "writeoperationno";
    public static final String QROUTE = "qroute";

    /**
     * 目的：生产车间、工作中心校验
     * @param object
     * @return
     */
    public static boolean available(DynamicObject object) {
        // Null counts as available, so only a present object whose enable flag is false fails.
        // Callers that must reject a missing value have to check for null themselves.
        return object == null || object.getBoolean("enable");
    }


    /**
     * 目的：生成质量工艺路线
     * @param evt   控件信息
     * @param bill   插件所在界面
     * @param matv   物料信息
     * @param entryName   单据体名
     * @return   过滤条件
     */
    public static QFilter qmcrouteF7Deal(BeforeF7SelectEvent evt,AbstractBillPlugIn bill,Object matv,String entryName,DynamicObject bizType){
        ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
        EntryGrid entryGrid = bill.getView().getControl(entryName);
        // The first focused row of the entry grid becomes the parentrow custom param, and
        // writeoperationno is set to true alongside it.
        int[] rows = entryGrid.getEntryState().getFocusRows();
        Map<String,Object> customParams = new HashMap<>();
        customParams.put(PARENTROW, rows[0]);
        customParams.put(WRITEOPERATIONNO, true);
        showParameter.setCustomParams(customParams);
        // The close callback carries the action id "qroute" back to the calling plugin.
        CloseCallBack closeCallBack = new CloseCallBack(bill, QROUTE);
        showParameter.setCloseCallBack(closeCallBack);
        // By default a route matches on check type "1013" or on first check. "qcpp-003" narrows
        // this to first check and "qcpp-001" to "1013". A null or any other business type keeps
        // the OR.
        QFilter custfilter = new QFilter("processentry.checktype", "=", "1013") .or("processentry.firstcheck", "=", true);
        if (bizType != null && "qcpp-003".equals(bizType.getString("number"))) {
            custfilter = new QFilter("processentry.firstcheck", "=", true);
        } else if (bizType != null && "qcpp-001".equals(bizType.getString("number"))) {
            custfilter = new QFilter("processentry.checktype", "=", "1013");
        }
        // Example: material 100 with control groups 7 and 9 yields material = 100 OR (processtype
        // B AND materialgroup in [7, 9]) OR processtype C. That whole group is ANDed onto the
        // business-type condition.
        if (matv != null) { // and (过滤物料所属物料组,过滤物料本身,过滤物料组为空)
            DynamicObject mat = (DynamicObject) matv;
            QFilter filter = new QFilter("material", "=", Long.parseLong(mat.getPkValue().toString()));
            // Control groups are read from bd_materialmftinfo by masterid. An empty result drops
            // the process type B branch and leaves only the material and process type C branches.
            DynamicObjectCollection materialmftinfo = QueryServiceHelper.query("bd_materialmftinfo", "mftcontrolentry.materialcontrol.id",
                    new QFilter[]{new QFilter("masterid", "=", Long.parseLong(mat.getPkValue().toString()))});
            if (materialmftinfo != null && !materialmftinfo.isEmpty()) {
                QFilter f1 = new QFilter("processtype", "=", "B").and("materialgroup", "in", materialmftinfo.stream()
                        .map(info -> Long.parseLong(info.get("mftcontrolentry.materialcontrol.id").toString())).collect(Collectors.toList()));
                filter.or(f1);
            }
            filter.or("processtype", "=", "C");
            custfilter.and(filter);
        }

        // A single "now" is used for both bounds, so a process entry matches when entryvaliddate
        // <= now < entryinvaliddate.
        Date now = KDDateUtils.now();
        custfilter.and("processentry.entryvaliddate", "<=", now);
        custfilter.and("processentry.entryinvaliddate", ">", now);
        return custfilter;
    }

    /**
     * 目的：导入时，工艺路线校验
     * @param entryRow  单据行
     * @param biztype 业务类型（手工建单，首检）
     * @param mat  物料
     * @param org  组织
     * @param messages   错误信息集合
     */
    public static void importQrouteCheck(DynamicObject entryRow,DynamicObject biztype, DynamicObject mat,DynamicObject org,List<String> messages){
        // With a null business type or a null row, nothing is checked or changed.
        if (null != biztype && null != entryRow) {//业务类型
            DynamicObject qroute = entryRow.getDynamicObject("qroute"); //工艺路线
            String operationno = entryRow.getString("operationno");//工序号
            String processseq = entryRow.getString("processseq");//工序序列号
            String number = biztype.getString("number");//业务类型编码
            if (qroute != null) {
                // Business type "qcpp-004" does not validate the route. It clears the route and
                // every field derived from it.
                if ("qcpp-004".equals(number)) {
                    entryRow.set("productionworkshop", null);
                    entryRow.set("oprworkcenter", null);
                    entryRow.set("qroute", null);
                    entryRow.set("processseq", null);
                    entryRow.set("operationno", null);
                } else {
                    // The method stops at the first missing field, so a row gets at most one of
                    // these two messages.
                    if (processseq == null) {
                        messages.add(ResManager.loadKDString("请输入工序序列号。", "Util_0", "qmc-qcpp-formplugin"));
                        return;
                    }
                    if (operationno == null) {
                        messages.add(ResManager.loadKDString("请输入工序号", "Util_1", "qmc-qcpp-formplugin"));
                        return;
                    } else {
                        // The production department is cleared whenever a route with a sequence
                        // and operation number is given. This happens before the route query and
                        // even if the query later fails.
                        entryRow.set("oprworkshop", null);//生产部门
                        // The base data filter is built from the org's primary key, so org must be
                        // non-null on this path.
                        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("qcbd_qmcroute", Long.parseLong(org.getPkValue().toString()));
                        if ("qcpp-003".equals(number)) {
                            qFilter.and("processentry.firstcheck", "=", true);
                        } else if ("qcpp-001".equals(number)) {
                            qFilter.and("processentry.checktype", "=", "1013");
                        } else {
                            // For any other business type, the route may match either on first
                            // check or on check type "1013".
                            qFilter.and(new QFilter("processentry.firstcheck", "=", true).or("processentry.checktype", "=", "1013"));
                        }
                        // Everything below runs only when a material is given. Without one, the
                        // route is not looked up, no fields are copied, and no message is added.
                        if (mat != null) {
                            // and (设置物料,过滤物料本身,过滤物料或所属物料组为空)
                            QFilter filter = new QFilter("material", "=", Long.parseLong(mat.getPkValue().toString()));
                            DynamicObjectCollection materialmftinfo = QueryServiceHelper.query("bd_materialmftinfo", "mftcontrolentry.materialcontrol.id",
                                    new QFilter[]{new QFilter("masterid", "=", Long.parseLong(mat.getPkValue().toString()))});
                            if (materialmftinfo != null && !materialmftinfo.isEmpty()) {
                                QFilter f1 = new QFilter("processtype", "=", "B")
                                        .and("materialgroup", "in", materialmftinfo.stream().map(info -> Long.parseLong(info.get("mftcontrolentry.materialcontrol.id")
                                                .toString())).collect(Collectors.toList()));
                                filter.or(f1);
                            }
                            filter.or("processtype", "=", "C");
                            // The route must match the row's route id, its operation number, and a
                            // process entry whose parent equals the process sequence, together
                            // with the type and material conditions above.
                            qFilter.and(filter).and(new QFilter("processentry.operationno", "=", operationno).and("id", "=", Long.parseLong(qroute.getPkValue().toString()))
                                    .and("processentry.parent", "=", processseq));
                            // Only the fields used below are selected from the single matching
                            // route. If no route matches, the row gets the "correct route,
                            // sequence and operation number" message.
                            DynamicObject qrouteRow = QueryServiceHelper.queryOne("qcbd_qmcroute", "id,enable,processentry.productionworkshop.id,processentry.workcenter.id,processentry.operation.id,processentry.operationno", new QFilter[]{qFilter});

                            if (qrouteRow == null) {
                                messages.add(ResManager.loadKDString("请输入正确的质量工艺路线、工序序列号和工序号。", "Util_2", "qmc-qcpp-formplugin"));
                            } else if (!qrouteRow.getBoolean("enable")) {
                                messages.add(ResManager.loadKDString("工艺路线不可用。", "Util_3", "qmc-qcpp-formplugin"));
                            } else {
                                // An id of 0 means the route has no workshop, so the row's
                                // workshop is cleared.
                                if (qrouteRow.getLong("processentry.productionworkshop.id") != 0) {
                                    DynamicObject productionworkshop = BusinessDataServiceHelper.loadSingle(qrouteRow.getLong("processentry.productionworkshop.id"), "mpdm_workshopsetup");
                                    entryRow.set("productionworkshop", productionworkshop);
                                } else {
                                    entryRow.set("productionworkshop", null);
                                }
                                Long workcenterId = qrouteRow.getLong("processentry.workcenter.id");
                                Long operationId = qrouteRow.getLong("processentry.operation.id");
                                DynamicObject oprworkcenter = null;
                                DynamicObject oproperation = null;
                                // Work center and operation are loaded with number, name and
                                // enable only when their id is positive. Otherwise null is
                                // written, which clears any value the row had.
                                if (workcenterId > 0) {
                                    //工作中心工序
                                    String oprworkcenterFieldKey = StringQMCUtil.getCombStr(",", new String[]{"number", "name", "enable"});
                                    oprworkcenter = BusinessDataServiceHelper.loadSingle(workcenterId, "mpdm_workcentre", oprworkcenterFieldKey);
                                }
                                if (operationId > 0) {
                                    String workprocedureFieldKey = StringQMCUtil.getCombStr(",", new String[]{"number", "name", "enable"});
                                    oproperation = BusinessDataServiceHelper.loadSingle(operationId, "mpdm_workprocedure", workprocedureFieldKey);

                                }

                                entryRow.set("oprworkcenter", oprworkcenter);
                                entryRow.set("oproperation", oproperation);
                            }
                        }
                    }
                }
            } else {
                // With no route, only the operation number is nulled and the process sequence is
                // left as it is.
                entryRow.set("operationno", null);
            }
        }
    }
}
