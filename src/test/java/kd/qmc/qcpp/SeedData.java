/*
 * Saves a small org tree, materials, workshops, a work centre, an operation and quality routes
 * into the store as static fields, so they exist once the class is loaded. Field order matters: a
 * save can refer only to records saved above it, such as DEPT to FACTORY, and routes to their
 * operation rows and to FACTORY. The helpers below build import packages as plain maps keyed by
 * field name, with references held as records and an inspsubentity list of sub-rows on most rows.
 */
package kd.qmc.qcpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Records that the example and the tests seed into the in-memory store, and import packages built on them.
 */
public final class SeedData {
    /**
     * PAST and FUTURE serve as the validity bounds of route operations, with FUTURE lying far
     * after PAST.
     */
    public static final Date PAST = new Date(0L);
    public static final Date FUTURE = new Date(4102444800000L);

    /**
     * FACTORY has three children: a usable department, a frozen one and a disabled one; OTHER_DEPT
     * hangs under OTHER_ORG, so it is not a department of FACTORY.
     */
    public static final DynamicObject FACTORY = save("bos_org", "number", "F01", "enable", true);
    public static final DynamicObject DEPT = save("bos_org", "number", "F01-01", "parent", FACTORY, "enable", true);
    public static final DynamicObject FROZEN_DEPT = save("bos_org", "number", "F01-02", "parent", FACTORY, "enable", true, "isfreeze", true);
    public static final DynamicObject DISABLED_DEPT = save("bos_org", "number", "F01-03", "parent", FACTORY, "enable", false);
    public static final DynamicObject OTHER_ORG = save("bos_org", "number", "F02", "enable", true);
    public static final DynamicObject OTHER_DEPT = save("bos_org", "number", "F02-01", "parent", OTHER_ORG, "enable", true);

    public static final DynamicObject MAT = save("bd_material", "number", "M01");
    public static final DynamicObject OTHER_MAT = save("bd_material", "number", "M02");
    public static final DynamicObject GROUP = save("bd_materialcontrol", "number", "MC01");
    /**
     * MFTINFO ties MAT to control group GROUP through its mftcontrolentry row, and the route tests
     * expect QR-B, which is based on GROUP, to be offered for MAT.
     */
    public static final DynamicObject MFTINFO = save("bd_materialmftinfo", "masterid", MAT,
            "mftcontrolentry", new DynamicObject[]{record("mftcontrolentry", "materialcontrol", GROUP)});

    public static final DynamicObject WORKSHOP = save("mpdm_workshopsetup", "number", "WS01", "enable", true);
    public static final DynamicObject DISABLED_WORKSHOP = save("mpdm_workshopsetup", "number", "WS02", "enable", false);
    public static final DynamicObject CENTRE = save("mpdm_workcentre", "number", "WC01", "enable", true);
    public static final DynamicObject OPERATION = save("mpdm_workprocedure", "number", "OP01", "enable", true);

    /**
     * Each route has a single operation; A, B and C are the routes the F7 tests expect for MAT,
     * and they differ in how they name the material and in check type and first-check flag.
     */
    public static final DynamicObject ROUTE_A = route("QR-A", "A", "material", MAT, true, operation("1013", false, FUTURE));
    public static final DynamicObject ROUTE_B = route("QR-B", "B", "materialgroup", GROUP, true, operation("1012", true, FUTURE));
    public static final DynamicObject ROUTE_C = route("QR-C", "C", "material", null, true, operation("1013", false, FUTURE));
    /** Another material's route, and disabled. */
    public static final DynamicObject ROUTE_OTHER = route("QR-X", "A", "material", OTHER_MAT, false, operation("1013", false, FUTURE));
    /** Its one operation has expired. */
    public static final DynamicObject ROUTE_EXPIRED = route("QR-E", "A", "material", MAT, true, operation("1013", false, PAST));

    /**
     * The plug-ins pick their behaviour by these numbers; in the tests, for example, qcpp-004
     * clears route fields on import and qcpp-003 narrows routes to QR-B.
     */
    public static final DynamicObject BIZ_001 = save("bd_biztype", "number", "qcpp-001");
    public static final DynamicObject BIZ_003 = save("bd_biztype", "number", "qcpp-003");
    public static final DynamicObject BIZ_004 = save("bd_biztype", "number", "qcpp-004");
    public static final DynamicObject BIZ_005S = save("bd_biztype", "number", "qcpp-005_S");

    /** The forms with an import plug-in: form key, entry, material field. */
    public static final String[][] IMPORT_FORMS = {
            {"qcpp_inspectbill", "matintoentity", "materialid"},
            {"qcpp_inspecapply", "materialentry", "materielid"},
            {"qcpp_baddeal", "materialentry", "materielid"}};

    private SeedData() {
    }

    /** A record that is not stored: an entry row, or a bill to open. */
    public static DynamicObject record(String entityName, Object... keyValues) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entityName);
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            // A DynamicObject[] value is appended to the entry collection under that key instead
            // of being set; this is how routes and MFTINFO get their rows.
            if (keyValues[i + 1] instanceof DynamicObject[]) {
                record.getDynamicObjectCollection((String) keyValues[i]).addAll(Arrays.asList((DynamicObject[]) keyValues[i + 1]));
            } else {
                record.set((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return record;
    }

    private static DynamicObject save(String entityName, Object... keyValues) {
        // Saves one record and keeps the first element of the returned array as the seeded record.
        return SaveServiceHelper.save(new DynamicObject[]{record(entityName, keyValues)})[0];
    }

    private static DynamicObject route(String number, String processType, String basis, DynamicObject basisValue, boolean enable, DynamicObject operation) {
        // basis names the key that receives basisValue, material or materialgroup; a null
        // basisValue still stores that key with null.
        return save("qcbd_qmcroute", "number", number, "processtype", processType, basis, basisValue, "createorg", FACTORY,
                "enable", enable, "processentry", new DynamicObject[]{operation});
    }

    /** Operation row 0010 of process sequence 10, valid until the given date. */
    private static DynamicObject operation(String checkType, boolean firstCheck, Date invalidDate) {
        // Every route's operation is row 0010 of sequence 10 and points at WORKSHOP, CENTRE and
        // OPERATION, so importing 10/0010 on route A fills those three; validity runs from PAST to
        // the given date.
        return record("processentry", "parent", "10", "operationno", "0010", "checktype", checkType, "firstcheck", firstCheck,
                "entryvaliddate", PAST, "entryinvaliddate", invalidDate,
                "productionworkshop", WORKSHOP, "workcenter", CENTRE, "operation", OPERATION);
    }

    /** An import package: header org and business type, and the rows of the entry. */
    @SafeVarargs
    public static Map<String, Object> importPackage(String entry, DynamicObject org, DynamicObject biztype, Map<String, Object>... rows) {
        Map<String, Object> sourceData = new HashMap<>();
        sourceData.put("org", org);
        sourceData.put("biztype", biztype);
        // The rows go into a new ArrayList because removing blank rows with removeIf on a bare
        // Arrays.asList list throws UnsupportedOperationException once a row matches.
        sourceData.put(entry, new ArrayList<>(Arrays.asList(rows)));
        return sourceData;
    }

    /** A row of an import package from key and value pairs. */
    public static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // A key given twice keeps the later value.
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /** A row on route A's operation, with one sub-entry row as an inspection bill's sheet line has. */
    public static Map<String, Object> routeRow(String materialField, String processSeq, String operationNo) {
        // A null processSeq or operationNo is still put, as a key with a null value.
        return row(materialField, MAT, "qroute", ROUTE_A, "processseq", processSeq, "operationno", operationNo, "inspsubentity", subRows(1));
    }

    /** A row without a route, on a production department. */
    public static Map<String, Object> deptRow(DynamicObject dept) {
        return row("oprworkshop", dept, "inspsubentity", subRows(1));
    }

    public static List<Map<String, Object>> subRows(int count) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Sub-rows are numbered from seq 1; count 0 gives an empty list, and the inspection
            // bill's error keys count these sub-rows.
            rows.add(row("seq", i + 1));
        }
        return rows;
    }
}
