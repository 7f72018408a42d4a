/*
 * Opens each of the four bill forms and clicks the department and quality-route F7s, checking
 * which record numbers are offered and how the route list is shown. The department list depends on
 * the header org and on whether the field is in a row or on the header. The route list depends on
 * the clicked row's material and on the business type.
 */
package kd.qmc.qcpp.formplugin;

import static kd.qmc.qcpp.SeedData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormHost;
import kd.bos.list.ListShowParameter;

/**
 * The production department and quality route F7 lists of the four bill forms.
 */
class BillF7Test {

    private static List<String> numbers(FormHost.F7List list) {
        // Sorted so the assertions do not depend on the order in which the store returns records.
        return Arrays.stream(list.records).map(record -> record.getString("number")).sorted().collect(Collectors.toList());
    }

    @ParameterizedTest
    @ValueSource(strings = {"qcpp_inspectbill", "qcpp_inspecapply", "qcpp_baddeal", "qcpp_joininspect"})
    void departmentF7OffersOnlyTheOrgsDepartments(String formKey) {
        FormHost host = FormHost.open(formKey, null);
        host.setValue("org", FACTORY, -1);
        // All three children of FACTORY are offered, the frozen and disabled ones included; only
        // the import checks reject those.
        assertEquals(Arrays.asList("F01-01", "F01-02", "F01-03"), numbers(host.clickF7("oprworkshop", 0)));
    }

    @ParameterizedTest
    @ValueSource(strings = {"qcpp_inspectbill", "qcpp_inspecapply", "qcpp_baddeal", "qcpp_joininspect"})
    void departmentF7IsUnfilteredOnTheHeaderAndWithoutOrg(String formKey) {
        FormHost host = FormHost.open(formKey, null);
        // F02 is a top-level org outside FACTORY, so seeing it shows no filter: first with no org
        // set, then on the header field (row -1) even with an org.
        assertTrue(numbers(host.clickF7("oprworkshop", 0)).contains("F02"));
        host.setValue("org", FACTORY, -1);
        assertTrue(numbers(host.clickF7("oprworkshop", -1)).contains("F02"));
    }

    @ParameterizedTest
    @CsvSource({"qcpp_inspectbill,materialid", "qcpp_inspecapply,materielid", "qcpp_baddeal,materielid", "qcpp_joininspect,materialid"})
    void routeF7OffersTheRoutesOfTheRowsMaterial(String formKey, String materialField) {
        FormHost host = FormHost.open(formKey, null);
        // Two rows with different materials show that the list follows row 1's material, not row
        // 0's.
        host.setValue(materialField, OTHER_MAT, 0);
        host.setValue(materialField, MAT, 1);
        FormHost.F7List list = host.clickF7("qroute", 1);
        // not QR-X of the other material, nor QR-E whose one operation has expired
        assertEquals(Arrays.asList("QR-A", "QR-B", "QR-C"), numbers(list));
        ListShowParameter showParameter = list.showParameter;
        // The list is told its parent row and to write the operation number back, and its close
        // callback uses the action id qroute.
        assertEquals(1, showParameter.getCustomParams().get("parentrow"));
        assertEquals(true, showParameter.getCustomParams().get("writeoperationno"));
        assertEquals("qroute", showParameter.getCloseCallBack().getActionId());
    }

    @Test
    void routeF7FollowsTheCheckTypeOfTheBusinessType() {
        FormHost host = FormHost.open("qcpp_inspectbill", null);
        host.setValue("materialid", MAT, 0);
        host.setValue("biztype", BIZ_001, -1);
        // The routes differ only in check type and first-check flag, so the business type narrows
        // them through those fields: qcpp-001 keeps A and C, qcpp-003 keeps only B.
        assertEquals(Arrays.asList("QR-A", "QR-C"), numbers(host.clickF7("qroute", 0)));
        host.setValue("biztype", BIZ_003, -1);
        assertEquals(Arrays.asList("QR-B"), numbers(host.clickF7("qroute", 0)));
    }
}
