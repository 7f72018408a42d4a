// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /**
     * One flat row per match, keyed by the selected paths as written. Where a path goes into an
     * entry, each entry row is a match of its own.
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        String[] fields = selectFields.split(",");
        Set<String> paths = new HashSet<>(Arrays.asList(fields));
        for (QFilter filter : filters) {
            filter.addProperties(paths);
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject record : BusinessDataServiceHelper.records(entityName).values()) {
            for (Map<String, DynamicObject> entryRows : entryRows(record, paths)) {
                if (Arrays.stream(filters).allMatch(filter -> filter.match(record, entryRows))) {
                    DynamicObject row = new DynamicObject(entityName);
                    for (String field : fields) {
                        row.set(field, QFilter.resolve(record, entryRows, field));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every combination of one row from each entry that the paths go into; an empty entry gives a row of no values. */
    private static List<Map<String, DynamicObject>> entryRows(DynamicObject record, Set<String> paths) {
        List<Map<String, DynamicObject>> combinations = Collections.singletonList(new HashMap<>());
        for (String entry : paths.stream().map(path -> path.split("\\.")[0]).collect(Collectors.toSet())) {
            if (!(record.get(entry) instanceof DynamicObjectCollection)) {
                continue;
            }
            List<DynamicObject> entryRows = record.getDynamicObjectCollection(entry);
            if (entryRows.isEmpty()) {
                entryRows = Collections.singletonList(new DynamicObject(entry));
            }
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> combination : combinations) {
                for (DynamicObject entryRow : entryRows) {
                    Map<String, DynamicObject> extended = new HashMap<>(combination);
                    extended.put(entry, entryRow);
                    next.add(extended);
                }
            }
            combinations = next;
        }
        return combinations;
    }
}
