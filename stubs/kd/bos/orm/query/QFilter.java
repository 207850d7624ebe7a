// Stand-in for the host platform's query filter: and/or apply left to right.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<Boolean> nestIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(Boolean.TRUE);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(String property, String cp, Object value) {
        nests.add(new QFilter(property, cp, value));
        nestIsAnd.add(Boolean.FALSE);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject bill) {
        List<Object> found = new ArrayList<>();
        collect(bill, property.split("\\."), 0, found);
        boolean result = found.stream().anyMatch(this::matches);
        for (int i = 0; i < nests.size(); i++) {
            result = nestIsAnd.get(i) ? result && nests.get(i).test(bill) : result || nests.get(i).test(bill);
        }
        return result;
    }

    private boolean matches(Object found) {
        if ("in".equals(cp)) {
            return ((Collection<?>) value).contains(found);
        }
        if ("=".equals(cp)) {
            return Objects.equals(found, value);
        }
        // Only in and = are supported here and any other compare type throws, while the platform
        // QFilter also accepts others such as > and like.
        throw new IllegalArgumentException("Unsupported compare type: " + cp);
    }

    /**
     * Steps through referenced objects and entry rows; a referenced object gives its id.
     */
    private static void collect(Object node, String[] path, int index, List<Object> found) {
        if (node instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) node) {
                collect(row, path, index, found);
            }
        } else if (index == path.length) {
            found.add(node instanceof DynamicObject ? ((DynamicObject) node).getPkValue() : node);
        } else if (node instanceof DynamicObject) {
            collect(((DynamicObject) node).get(path[index]), path, index + 1, found);
        }
    }
}
