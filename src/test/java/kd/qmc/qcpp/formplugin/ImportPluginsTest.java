/*
 * Imports packages through each of the three import forms and checks what the plug-ins do to the
 * rows and to the event arguments: fields filled from the route, fields cleared by business type,
 * and cancel messages keyed by row. A message key is a row's place after blank rows are dropped,
 * and on the inspection bill it also counts the sub-rows before it. A test may reuse one host for
 * several imports, and row 0 of its model then reflects the latest import.
 */
package kd.qmc.qcpp.formplugin;

import static kd.qmc.qcpp.SeedData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.FieldSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.form.FormHost;

/**
 * The import plug-ins of the inspection bill, the inspection application and the bad-deal bill.
 */
class ImportPluginsTest {

    @SafeVarargs
    private static ImportDataEventArgs importRows(FormHost host, String entry, DynamicObject org, DynamicObject biztype, Map<String, Object>... rows) {
        return host.importData(importPackage(entry, org, biztype, rows), new ImportDataEventArgs());
    }

    private static DynamicObject billRow(FormHost host, String entry, int index) {
        return host.getView().getModel().getEntryEntity(entry).get(index);
    }

    @ParameterizedTest
    @FieldSource("kd.qmc.qcpp.SeedData#IMPORT_FORMS")
    void goodRowsGetTheWorkshopWorkCentreAndOperationOfTheRoute(String formKey, String entry, String materialField) {
        FormHost host = FormHost.open(formKey, null);
        // Row 0 uses operation 10/0010 of route A, and assertSame proves the very records
        // WORKSHOP, CENTRE and OPERATION are set, not copies.
        ImportDataEventArgs e = importRows(host, entry, FACTORY, BIZ_005S, routeRow(materialField, "10", "0010"), deptRow(DEPT));
        assertFalse(e.isCancel());
        DynamicObject routed = billRow(host, entry, 0);
        assertSame(WORKSHOP, routed.get("productionworkshop"));
        assertSame(CENTRE, routed.get("oprworkcenter"));
        assertSame(OPERATION, routed.get("oproperation"));
    }

    @ParameterizedTest
    @FieldSource("kd.qmc.qcpp.SeedData#IMPORT_FORMS")
    void faultyRowsCancelWithEachMessageAtItsRow(String formKey, String entry, String materialField) {
        // the blank first row is dropped before import, so the rows after it keep their keys
        ImportDataEventArgs e = importRows(FormHost.open(formKey, null), entry, FACTORY, BIZ_005S, row("processseq", ""),
                routeRow(materialField, "10", "0010"), routeRow(materialField, null, "0010"), deptRow(OTHER_DEPT));
        assertTrue(e.isCancel());
        // After the blank row is dropped, key 0 is the good route row, key 1 lacks a process
        // sequence and key 2 uses OTHER_DEPT, which is not under FACTORY.
        assertEquals("{1=[请输入工序序列号。], 2=[无法选择此生产部门。]}", e.getCancelMessages().toString());
    }

    @Test
    void routeCheckByBusinessTypeAndRouteFields() {
        FormHost host = FormHost.open("qcpp_baddeal", null);
        Map<String, Object> routed = routeRow("materielid", "10", "0010");
        routed.put("productionworkshop", WORKSHOP);
        routed.put("oprworkcenter", CENTRE);
        // Under qcpp-004 the row passes, and the route fields, workshop and work centre that were
        // put on it come out empty.
        assertFalse(importRows(host, "materialentry", FACTORY, BIZ_004, routed).isCancel());
        DynamicObject cleared = billRow(host, "materialentry", 0);
        for (String key : new String[]{"qroute", "processseq", "operationno", "productionworkshop", "oprworkcenter"}) {
            assertNull(cleared.get(key), key);
        }

        ImportDataEventArgs e = importRows(host, "materialentry", FACTORY, BIZ_005S, routeRow("materielid", "10", null),
                routeRow("materielid", "10", "9999"),
                row("materielid", OTHER_MAT, "qroute", ROUTE_OTHER, "processseq", "10", "operationno", "0010"));
        // Under qcpp-005_S, key 0 lacks the operation number, key 1 names operation 9999 that
        // route A lacks, and key 2 uses the disabled route QR-X.
        assertEquals("{0=[请输入工序号], 1=[请输入正确的质量工艺路线、工序序列号和工序号。], 2=[工艺路线不可用。]}", e.getCancelMessages().toString());
    }

    @ParameterizedTest
    @FieldSource("kd.qmc.qcpp.SeedData#IMPORT_FORMS")
    void departmentMustBeUsableAndOfTheOrg(String formKey, String entry, String materialField) {
        FormHost host = FormHost.open(formKey, null);
        ImportDataEventArgs e = importRows(host, entry, FACTORY, BIZ_005S, deptRow(DISABLED_DEPT), deptRow(FROZEN_DEPT));
        // The disabled and the frozen child of FACTORY get the same message.
        assertEquals("{0=[生产部门不可用。], 1=[生产部门不可用。]}", e.getCancelMessages().toString());
        // DEPT has no departments of its own, so as the org it accepts any
        assertFalse(importRows(host, entry, DEPT, BIZ_005S, deptRow(OTHER_DEPT)).isCancel());
    }

    @Test
    void inspectionBillErrorKeyMovesOnByTheSubRowsBefore() {
        Map<String, Object> threeSubRows = deptRow(DEPT);
        threeSubRows.put("inspsubentity", subRows(3));
        // The first row has three sub-rows and the second has one, before the faulty OTHER_DEPT
        // row.
        ImportDataEventArgs e = importRows(FormHost.open("qcpp_inspectbill", null), "matintoentity", FACTORY, BIZ_005S,
                threeSubRows, deptRow(DEPT), deptRow(OTHER_DEPT));
        // Key 4 is 3 plus 1, the sub-rows of the two rows before the faulty one, and not its row
        // index 2.
        assertEquals("{4=[无法选择此生产部门。]}", e.getCancelMessages().toString());
    }

    @Test
    void applicationProcessSeqIsClearedByBusinessType() {
        FormHost host = FormHost.open("qcpp_inspecapply", null);
        Map<String, Object> noRoute = row("processseq", "10");
        // The same row map goes through three imports: qcpp-004 and qcpp-001 clear processseq,
        // while qcpp-005_S leaves an empty string rather than the map's 10.
        importRows(host, "materialentry", FACTORY, BIZ_004, noRoute);
        assertNull(billRow(host, "materialentry", 0).get("processseq"));
        importRows(host, "materialentry", FACTORY, BIZ_001, noRoute);
        assertNull(billRow(host, "materialentry", 0).get("processseq"));
        importRows(host, "materialentry", FACTORY, BIZ_005S, noRoute);
        assertEquals("", billRow(host, "materialentry", 0).get("processseq"));

        // With arguments already cancelled, the plug-in adds no message even for OTHER_DEPT, and
        // processseq stays 10 although qcpp-001 cleared it in the earlier import.
        ImportDataEventArgs cancelled = new ImportDataEventArgs();
        cancelled.setCancel(true);
        host.importData(importPackage("materialentry", FACTORY, BIZ_001, noRoute, deptRow(OTHER_DEPT)), cancelled);
        assertTrue(cancelled.getCancelMessages().isEmpty());
        assertEquals("10", billRow(host, "materialentry", 0).get("processseq"));
    }
}
