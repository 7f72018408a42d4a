/*
 * Drives the form plug-ins through FormHost on the SeedData records and prints what each step
 * gives back. It covers the department and quality-route F7 lists of four bill forms, the bad-deal
 * handling-method items per business type, one good and one faulty import on each import form, and
 * loading the list and push plug-ins by reflection. Each form is opened fresh, and the org and the
 * row material are set before an F7 is clicked, so each list has something to filter on.
 */
package kd.qmc.qcpp;

import static kd.qmc.qcpp.SeedData.*;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.form.FormHost;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * Starts the plug-ins in the stand-in host on the records of SeedData and prints what each job gives back.
 * Run: mvn -q test-compile exec:java
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // qcpp_joininspect is added by hand because IMPORT_FORMS holds only three forms; each
        // entry is form key, entry key, material field.
        String[][] forms = {IMPORT_FORMS[0], IMPORT_FORMS[1], IMPORT_FORMS[2], {"qcpp_joininspect", "matintoentity", "materialid"}};
        for (String[] form : forms) {
            FormHost host = FormHost.open(form[0], null);
            // The org goes on the header (row -1) and the material on entry row 0, the row whose
            // F7s are clicked next.
            host.setValue("org", FACTORY, -1);
            host.setValue(form[2], MAT, 0);
            System.out.println(form[0] + ": F7 oprworkshop offers " + numbers(host.clickF7("oprworkshop", 0).records)
                    + ", F7 qroute offers " + numbers(host.clickF7("qroute", 0).records));
        }

        // The bill opens with qcpp-005_S already set, so the first items printed come from opening
        // and the next ones from changing the field.
        FormHost badDeal = FormHost.open("qcpp_baddeal", record("qcpp_baddeal", "biztype", BIZ_005S));
        System.out.println("qcpp_baddeal handmethed for qcpp-005_S: " + items(badDeal));
        badDeal.setValue("biztype", BIZ_001, -1);
        System.out.println("qcpp_baddeal handmethed for qcpp-001: " + items(badDeal));
        // Clearing the business type makes the plug-in show a tip, which getTips then lists.
        badDeal.setValue("biztype", null, -1);
        System.out.println("qcpp_baddeal with no business type, tips: " + badDeal.getView().getTips());

        for (String[] form : IMPORT_FORMS) {
            FormHost host = FormHost.open(form[0], null);
            // One row on operation 10/0010 of route A and one on department F01-01 under FACTORY;
            // both should pass.
            ImportDataEventArgs good = host.importData(importPackage(form[1], FACTORY, BIZ_005S,
                    routeRow(form[2], "10", "0010"), deptRow(DEPT)), new ImportDataEventArgs());
            System.out.println(form[0] + " import of good rows, cancelled: " + good.isCancel());
            // Fields left unset print as a dash through number().
            for (DynamicObject row : host.getView().getModel().getEntryEntity(form[1])) {
                System.out.println("  row: productionworkshop " + number(row, "productionworkshop") + ", oprworkcenter "
                        + number(row, "oprworkcenter") + ", oproperation " + number(row, "oproperation"));
            }
            // Rows: a good one, one with no process sequence, one naming operation 9999 that route
            // A lacks, one on a department of another org and one on a disabled workshop.
            ImportDataEventArgs faulty = host.importData(importPackage(form[1], FACTORY, BIZ_005S,
                    routeRow(form[2], "10", "0010"), routeRow(form[2], null, "0010"), routeRow(form[2], "10", "9999"),
                    deptRow(OTHER_DEPT), row("productionworkshop", DISABLED_WORKSHOP, "inspsubentity", subRows(1))), new ImportDataEventArgs());
            System.out.println(form[0] + " import of faulty rows, cancelled: " + faulty.isCancel() + ", messages by row: " + faulty.getCancelMessages());
        }

        // the host loads list plug-ins as AbstractListPlugin and push plug-ins as AbstractConvertPlugIn
        String base = "kd.qmc.qcpp.formplugin.";
        // asSubclass throws ClassCastException when the class does not extend the expected base,
        // so each printed line confirms the type.
        Object list = Class.forName(base + "InspectionBillListManuPlugin").asSubclass(AbstractListPlugin.class).newInstance();
        System.out.println(list.getClass().getSimpleName() + " loaded as " + AbstractListPlugin.class.getName());
        for (String push : new String[]{"BadDealBillBotp", "InspecApplyBotp", "InspecBillBotp"}) {
            Object plugin = Class.forName(base + "botp." + push).asSubclass(AbstractConvertPlugIn.class).newInstance();
            System.out.println(plugin.getClass().getSimpleName() + " loaded as " + AbstractConvertPlugIn.class.getName());
        }
    }

    private static String numbers(DynamicObject[] records) {
        return Arrays.stream(records).map(record -> record.getString("number")).collect(Collectors.toList()).toString();
    }

    private static String number(DynamicObject row, String key) {
        // A null reference prints as a dash instead of failing on getString.
        return row.getDynamicObject(key) == null ? "-" : row.getDynamicObject(key).getString("number");
    }

    private static String items(FormHost host) {
        // Hidden items are marked "(hidden)" so both item sets can be compared by eye.
        ComboEdit combo = host.getView().getControl("handmethed");
        return combo.getComboItems().stream().map(item -> item.getValue() + (item.getItemVisible() ? "" : "(hidden)"))
                .collect(Collectors.joining(" "));
    }
}
