/*
 * Checks each row of the material entry "matintoentity" after a bill import and cancels the import
 * if any row fails. For each row it checks the production workshop, the work center, the route
 * fields through Util.importQrouteCheck, and the production department, and it collects messages
 * for that row. Util.importQrouteCheck can also change the row, filling or clearing route-derived
 * fields. Messages are keyed by a position that skips the extra sub-entry lines of earlier rows,
 * and the whole import is cancelled when any message exists.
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

/**
 * @description： 手工建立检验单导入插件
 */
public class InspectionBillManuImportPlugin extends AbstractBillPlugIn {
	private static final String ORG = "org";
	private static final String SYSTEM_TYPE = "qmc-qcpp-formplugin";
	@Override
	public void beforeImportData(BeforeImportDataEventArgs e) {
		super.beforeImportData(e);
		// Before the platform handles the incoming source data, it is passed to
		// BillDataHelper.clearData together with the entry key "matintoentity".
		BillDataHelper.clearData(e.getSourceData(), "matintoentity");
	}


	@Override
	public void afterImportData(ImportDataEventArgs e) {
		super.afterImportData(e);
		IDataModel model = this.getModel();
		// The TreeMap keeps error keys sorted, so cancel messages are added in ascending row
		// order.
		Map<Integer, List<String>> erMap = new TreeMap<Integer, List<String>>();
		DynamicObject biztype = (DynamicObject) model.getValue("biztype");
		DynamicObject org = (DynamicObject) model.getValue(ORG);
		DynamicObjectCollection entryEntity = model.getEntryEntity("matintoentity");
		if (entryEntity != null && !entryEntity.isEmpty()) {
			int i = 0;
			int subSumRow = 0;
			for (DynamicObject matRow : entryEntity) {
				// A row without a route gets an empty process sequence and operation number.
				// Util.importQrouteCheck then sets the operation number to null for such rows.
				if (null == matRow.get("qroute")) {
					matRow.set("processseq", "");
					matRow.set("operationno", "");
				}
				List<String> messages = new ArrayList<>(32);
				//生产车间校验
				DynamicObject productionworkshop = matRow.getDynamicObject("productionworkshop");
				if (!Util.available(productionworkshop)) {
					messages.add(ResManager.loadKDString("生产车间不可用。", "InspectionBillManuImportPlugin_1", SYSTEM_TYPE));
				}
				//首检工作中心校验
				DynamicObject oprworkcenter = matRow.getDynamicObject("oprworkcenter");
				if (!Util.available(oprworkcenter)) {
					messages.add(ResManager.loadKDString("工作中心不可用。", "InspectionBillManuImportPlugin_2", SYSTEM_TYPE));
				}
				//工艺路线、工序序列号、工序号校验
				Util.importQrouteCheck(matRow, biztype, matRow.getDynamicObject("materialid"), org, messages);
				//生产部门校验
				DynamicObject oprworkshop = matRow.getDynamicObject("oprworkshop");
				// Util.available treats null as available, so the null guard is needed before the
				// freeze check reads the primary key.
				if (!Util.available(oprworkshop) || (oprworkshop != null && ImportUtil.unitOrgIsFreeze(Long.parseLong(oprworkshop.getPkValue().toString())))) {
					messages.add(ResManager.loadKDString("生产部门不可用。", "InspectionBillManuImportPlugin_3", SYSTEM_TYPE));
				} else {
					// Only a department that passed the check above is matched against the org's
					// allowed list. A department that importQrouteCheck cleared because a route is
					// set is null here and is skipped.
					if (org != null && oprworkshop != null) {
						QFilter qf = ProductInspectHelper.getFilterProductDep(Long.parseLong(org.getPkValue().toString()));
						// The helper's filter value is used as a list of allowed department ids. A
						// non-list value or an empty list skips this check.
						if (qf != null && qf.getValue() instanceof List) {
							@SuppressWarnings("unchecked")
							List<Long> ql = (List<Long>) qf.getValue();
							if (ql != null && !ql.isEmpty() && !ql.contains(Long.parseLong(oprworkshop.getPkValue().toString()))) {
								messages.add(ResManager.loadKDString("无法选择此生产部门。", "InspectionBillManuImportPlugin_4", SYSTEM_TYPE));
							}
						}
					}
				}
				DynamicObjectCollection inspsubentity = matRow.getDynamicObjectCollection("inspsubentity");
				if (!messages.isEmpty()) {
					// Example: row 0 has 3 inspsubentity lines and row 1 has 1. Row 1's key is 1 +
					// (3 - 1) = 3, and row 2's key is 2 + 2 + 0 = 4. At i == 0, subSumRow is still
					// 0, so the branch only matters from the second row on.
					int errorKey = i;
					if (i!=0) {
						errorKey = i + subSumRow;
					}
					List<String> list = erMap.get(errorKey);
					if (list == null) {
						erMap.put(errorKey, messages);
					} else {
						list.addAll(messages);
					}
				}
				// Each row adds its sub-entry count minus one, so a row with no sub-entries lowers
				// the offset of later rows by one.
				subSumRow += inspsubentity.size()-1;
				i++;
			}
		}
		for (Map.Entry<Integer, List<String>> err : erMap.entrySet()) {
			for (String s : err.getValue()) {
				// Every message is reported with 0 as the first argument and the computed row key
				// as the second.
				e.addCancelMessage(0, err.getKey(), s);
			}
			// setCancel runs once per failing key, and a single failing key is enough to stop the
			// import.
			e.setCancel(true);
		}
	}
}
