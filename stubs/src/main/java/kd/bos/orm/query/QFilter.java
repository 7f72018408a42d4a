// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition on a property path; and/or add to the filter itself and combine left to right.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    /** The joined filters in order, each as {Boolean and, QFilter}. */
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{Boolean.TRUE, filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{Boolean.FALSE, filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public Object getValue() {
        return value;
    }

    /** Adds the property paths of this filter and the joined ones. */
    public void addProperties(Set<String> paths) {
        paths.add(property);
        nests.forEach(nest -> ((QFilter) nest[1]).addProperties(paths));
    }

    /** Whether the record matches, with entryRows giving the entry row that each entry path walks into. */
    public boolean match(DynamicObject record, Map<String, DynamicObject> entryRows) {
        boolean result = test(resolve(record, entryRows, property));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).match(record, entryRows);
            result = (Boolean) nest[0] ? result && next : result || next;
        }
        return result;
    }

    /** The value at a path such as "processentry.operation.id"; an entry gives its row from entryRows. */
    public static Object resolve(DynamicObject record, Map<String, DynamicObject> entryRows, String path) {
        Object current = record;
        for (String name : path.split("\\.")) {
            if (!(current instanceof DynamicObject)) {
                return null;
            }
            current = ((DynamicObject) current).get(name);
            if (current instanceof Collection) {
                current = entryRows.get(name);
            }
        }
        return current;
    }

    private boolean test(Object found) {
        // a referenced record compares by its id
        Object actual = found instanceof DynamicObject ? ((DynamicObject) found).getPkValue() : found;
        switch (cp) {
            case "=":
                return same(actual, value);
            case "in":
                return ((Collection<?>) value).stream().anyMatch(one -> same(actual, one));
            case "<=":
                return actual != null && compare(actual) <= 0;
            case ">":
                return actual != null && compare(actual) > 0;
            default:
                throw new IllegalArgumentException("operator " + cp);
        }
    }

    private static boolean same(Object actual, Object expected) {
        if (actual == null || expected == null) {
            return actual == expected;
        }
        if (actual instanceof Number && expected instanceof Number) {
            return ((Number) actual).longValue() == ((Number) expected).longValue();
        }
        return actual.toString().equals(expected.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compare(Object actual) {
        return ((Comparable) actual).compareTo(value);
    }
}
