/*
 * Checks data imported into the bill. Before import, the "materialentry" data in the source is
 * cleared through BillDataHelper. After import, each entry row is checked: production workshop,
 * work center, route (through Util) and the production department, which must be available, not
 * frozen, and in the org's allowed department list when one exists. Messages are collected per
 * zero-based row index in a TreeMap, so any failing row cancels the import and its messages are
 * reported in row order.
 */
package kd.qmc.qcpp.formplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.orm.query.QFilter;
import kd.qmc.qcbd.business.commonmodel.util.ImportUtil;
import kd.qmc.qcpp.business.helper.BillDataHelper;
import kd.qmc.qcpp.business.helper.ProductInspectHelper;
import kd.qmc.qcpp.formplugin.util.Util;

public class BadDealImportBillManuPlugin extends AbstractBillPlugIn {

    /**
     * Entry key used both when clearing the source data and when walking the imported rows.
     */
    private static final String MATERIALENTRY = "materialentry";
    private static final String ORG = "org";
    private final static String SYSTEM_TYPE = "qmc-qcpp-formplugin";

    /**
     * 引入之前，对之前的EXCEL进行处理，比如：先删除行数据
     */
    @Override
    public void beforeImportData(BeforeImportDataEventArgs e) {
        super.beforeImportData(e);
        // 将材料明细组的数据清空
        BillDataHelper.clearData(e.getSourceData(), MATERIALENTRY);
    }

    /**
     * 引入之后处理，比如：对明细的某一列赋值
     */
    @Override
    public void afterImportData(ImportDataEventArgs e) {
        super.afterImportData(e);
        IDataModel model = this.getModel();
        // The TreeMap orders error rows by index, so cancel messages come out in row order
        // whatever the insertion order.
        Map<Integer, List<String>> erMap = new TreeMap<>();
        DynamicObject org = (DynamicObject) model.getValue(ORG);
        DynamicObjectCollection entryEntity = model.getEntryEntity(MATERIALENTRY);
        // A null or empty entry produces no messages, and the import is not cancelled here.
        if (entryEntity != null && !entryEntity.isEmpty()) {
            int i = 0;
            for (DynamicObject matRow : entryEntity) {
                List<String> messages = new ArrayList<>(32);
                // A row without a route has "processseq" and "operationno" set to empty strings.
                if(null == matRow.get("qroute")){
                    matRow.set("processseq","");
                    matRow.set("operationno","");
                }
                DynamicObject productionworkshop = matRow.getDynamicObject("productionworkshop");
                if (!Util.available(productionworkshop)) {
                    messages.add(ResManager.loadKDString("生产车间不可用。", "BadDealImportBillManuPlugin_1", SYSTEM_TYPE));
                }
                DynamicObject oprworkcenter = matRow.getDynamicObject("oprworkcenter");
                if (!Util.available(oprworkcenter)) {
                    messages.add(ResManager.loadKDString("工作中心不可用。", "BadDealImportBillManuPlugin_2", SYSTEM_TYPE));
                }
                // The header business type is read on each row but is the same value for all of
                // them.
                DynamicObject biztype = (DynamicObject)model.getValue("biztype");
                // Util appends any route problems for this row straight into the messages list.
                Util.importQrouteCheck(matRow,biztype,matRow.getDynamicObject("materielid"),org,messages);
                DynamicObject oprworkshop = matRow.getDynamicObject("oprworkshop");
                // An unavailable or frozen department gives one message; only a department that
                // passes this reaches the membership check below.
                if (!Util.available(oprworkshop)
                        || (oprworkshop != null && ImportUtil.unitOrgIsFreeze(Long.parseLong(oprworkshop.getPkValue().toString())))) {
                    messages.add(ResManager.loadKDString("生产部门不可用。", "BadDealImportBillManuPlugin_3", SYSTEM_TYPE));
                } else {
                    if (org != null && oprworkshop != null) {
                        QFilter qf = ProductInspectHelper.getFilterProductDep(Long.parseLong(org.getPkValue().toString()));
                        // The membership check runs only when the org filter's value is a
                        // non-empty List; e.g. allowed [10, 20] with department 30 adds "cannot
                        // select this department", while 10 passes.
                        if (qf != null && qf.getValue() instanceof List) {
                            @SuppressWarnings("unchecked") List<Long> ql = (List<Long>) qf.getValue();
                            if (ql != null && !ql.isEmpty()
                                    && !ql.contains(Long.parseLong(oprworkshop.getPkValue().toString()))) {
                                messages.add(ResManager.loadKDString("无法选择此生产部门。",
                                        "BadDealImportBillManuPlugin_4", SYSTEM_TYPE));
                            }
                        }
                    }
                }
                // Rows with no problems are never put in the map; i is the row's zero-based
                // position.
                if (!messages.isEmpty()) {
                    List<String> list = erMap.get(i);
                    if (list == null) {
                        erMap.put(i, messages);
                    } else {
                        list.addAll(messages);
                    }
                }
                i++;
            }
        }
        // Each failing row's messages are added under its index with 0 as the first argument, and
        // the import is marked cancelled; with no failing rows, cancel is never set.
        for (Map.Entry<Integer, List<String>> erEntry : erMap.entrySet()) {
            for (String message : erEntry.getValue()) {
                e.addCancelMessage(0, erEntry.getKey(), message);
            }
            e.setCancel(true);
        }
    }
}
