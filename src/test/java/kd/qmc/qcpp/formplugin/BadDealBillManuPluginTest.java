/*
 * Checks the bad-deal bill's handling-method combo by business type: the items after opening with
 * qcpp-005_S, the items after changing to qcpp-001, and that clearing the type shows a tip and
 * leaves the items as they were.
 */
package kd.qmc.qcpp.formplugin;

import static kd.qmc.qcpp.SeedData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormHost;
import kd.bos.form.field.ComboEdit;

/**
 * The handling-method items of the bad-deal bill by business type.
 */
class BadDealBillManuPluginTest {

    /** The item values, a hidden one with a trailing "-". */
    private static String items(FormHost host) {
        ComboEdit combo = host.getView().getControl("handmethed");
        // A trailing "-" marks a hidden item, so "B-" means B is in the list but not shown.
        return combo.getComboItems().stream().map(item -> item.getValue() + (item.getItemVisible() ? "" : "-"))
                .collect(Collectors.joining(" "));
    }

    @Test
    void itemsFollowTheBusinessTypeOnOpeningAndOnChange() {
        FormHost host = FormHost.open("qcpp_baddeal", record("qcpp_baddeal", "biztype", BIZ_005S));
        assertEquals("A B C T E", items(host));
        host.setValue("biztype", BIZ_001, -1);
        // Changing to qcpp-001 adds G and L and hides B and E.
        assertEquals("A B- C T E- G L", items(host));
    }

    @Test
    void withoutBusinessTypeATipIsShownAndTheItemsStay() {
        FormHost host = FormHost.open("qcpp_baddeal", record("qcpp_baddeal", "biztype", BIZ_001));
        host.setValue("biztype", null, -1);
        assertEquals(Arrays.asList("请选择业务类型。"), host.getView().getTips());
        // The items still match qcpp-001, the type set before it was cleared.
        assertEquals("A B- C T E- G L", items(host));
    }
}
