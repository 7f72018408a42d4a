/*
 * Checks data imported into the bill and cancels the import when rows fail. Before import, the
 * source "materialentry" data is cleared through BillDataHelper. After import, unless already
 * cancelled, each entry row has its process fields adjusted by setQrouteInfo using the business
 * type, then workshop, work center, route and production department are checked. Messages are
 * gathered per zero-based row index in a TreeMap and turned into cancel messages in row order.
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
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.qmc.qcbd.common.util.StringQMCUtil;
import kd.qmc.qcpp.business.helper.BillDataHelper;
import kd.qmc.qcpp.business.helper.ProductInspectHelper;
import kd.qmc.qcpp.formplugin.util.Util;

public class InspecApplyImportBillManuPlugin extends AbstractBillPlugIn {

    private static final String ORG = "org";
    private final static String SYSTEM_TYPE = "qmc-qcpp-formplugin";

    /**
     * 引入之前，对之前的EXCEL进行处理，比如：先删除行数据
     */
    @Override
    public void beforeImportData(BeforeImportDataEventArgs e) {
        super.beforeImportData(e);
        BillDataHelper.clearData(e.getSourceData(), "materialentry");
    }

    /**
     * 引入之后处理，比如：对明细的某一列赋值
     */
    @Override
    public void afterImportData(ImportDataEventArgs e) {
        super.afterImportData(e);
        // An import already cancelled upstream skips all row checks and adds no messages.
        if (e.isCancel()) {
            return;
        }
        IDataModel model = this.getModel();
        // A TreeMap keyed by row index keeps the reported errors sorted by row.
        Map<Integer, List<String>> erMap = new TreeMap<>();
        DynamicObject biztype = (DynamicObject) model.getValue("biztype");
        DynamicObject org = (DynamicObject) model.getValue(ORG);
        // The bill entity is read once and passed to setQrouteInfo for each row.
        DynamicObject billObj = model.getDataEntity(true);
        DynamicObjectCollection entryEntity = model.getEntryEntity("materialentry");
        if (entryEntity != null && !entryEntity.isEmpty()) {
            int i = 0;
            for (DynamicObject entryRow : entryEntity) {
                List<String> messages = new ArrayList<>(32);
                // A row without a route has "processseq" and "operationno" set to empty strings
                // before the business type rules run.
                if(null == entryRow.get("qroute")){
                    entryRow.set("processseq","");
                    entryRow.set("operationno","");
                }
                DynamicObject productionworkshop = entryRow.getDynamicObject("productionworkshop");
                if (!Util.available(productionworkshop)) {
                    messages.add(ResManager.loadKDString("生产车间不可用。", "InspecApplyImportBillManuPlugin_0", SYSTEM_TYPE));
                }
                DynamicObject oprworkcenter = entryRow.getDynamicObject("oprworkcenter");
                if (!Util.available(oprworkcenter)) {
                    messages.add(ResManager.loadKDString("工作中心不可用。", "InspecApplyImportBillManuPlugin_1", SYSTEM_TYPE));
                }
                //导入时设置路线信息
                setQrouteInfo(billObj,entryRow);
                // Runs after setQrouteInfo, so the route check sees any "processseq" that was just
                // cleared.
                Util.importQrouteCheck(entryRow,biztype,entryRow.getDynamicObject("materielid"),org,messages);
                DynamicObject oprworkshop = entryRow.getDynamicObject("oprworkshop");
                // An unavailable or frozen department adds one message; the allowed list check
                // below runs only for departments that pass.
                if (!Util.available(oprworkshop)
                        || (oprworkshop != null && ImportUtil.unitOrgIsFreeze(Long.parseLong(oprworkshop.getPkValue().toString())))) {
                    messages.add(ResManager.loadKDString("生产部门不可用。", "InspecApplyImportBillManuPlugin_2", SYSTEM_TYPE));
                } else {
                    if (org != null && oprworkshop != null) {
                        QFilter qf = ProductInspectHelper.getFilterProductDep(Long.parseLong(org.getPkValue().toString()));
                        // Applies only when the org filter value is a non-empty List; e.g. allowed
                        // [10, 20] rejects department 30 and accepts 20.
                        if (qf != null && qf.getValue() instanceof List) {
                            @SuppressWarnings("unchecked") List<Long> ql = (List<Long>) qf.getValue();
                            if (ql != null && !ql.isEmpty()
                                    && !ql.contains(Long.parseLong(oprworkshop.getPkValue().toString()))) {
                                messages.add(ResManager.loadKDString("无法选择此生产部门。",
                                        "InspecApplyImportBillManuPlugin_3", SYSTEM_TYPE));
                            }
                        }
                    }
                }
                // Only rows with messages enter the map, under their zero-based index i.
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
        // Every failing row adds its messages with 0 as the first argument and marks the import
        // cancelled; with no failures, cancel stays unset.
        for (Map.Entry<Integer, List<String>> erEntry : erMap.entrySet()) {
            for (String message : erEntry.getValue()) {
                e.addCancelMessage(0, erEntry.getKey(), message);
            }
            e.setCancel(true);
        }
    }

    /**
     * 导入时设置路线信息
     * @param billobj 单据
     * @param entryObj 单据行
     */
    private void setQrouteInfo(DynamicObject billobj, DynamicObject entryObj) {
        // The business type is read from the bill object; when it is null the row is left
        // unchanged.
        DynamicObject biztype = DynamicObjDataUtil.getDynamicObjectDynamicObjectData(billobj, "biztype");
        if(biztype == null) {
            return;
        }
        //获取业务类型的编码
        String biztypeNumber = biztype.getString("number");
        DynamicObject qroute = entryObj.getDynamicObject("qroute");
        //业务类型为qcpp-004时，将表体的工序设置为空
        if(StringQMCUtil.inside(biztypeNumber,new String[]{"qcpp-004"})){
            entryObj.set("processseq",null);
        }
        //业务类型为qcpp-001、qcpp-003或qcpp-006_S且路线为空时，将工序设置为空
        else if(StringQMCUtil.inside(biztypeNumber,new String[]{"qcpp-001","qcpp-003","qcpp-006_S"}) && qroute == null) {
            entryObj.set("processseq",null);
        }
    }
}
