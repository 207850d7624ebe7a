// Stand-in for the host platform's bill or row: values kept by property name.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

    private final DataEntityType dataEntityType;
    private final Map<String, Object> values = new HashMap<>();

    /**
     * A bill or row of the entity, with the given property names and values.
     */
    public DynamicObject(String entityName, Object... namesAndValues) {
        this.dataEntityType = new DataEntityType(entityName);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    public DataEntityType getDataEntityType() {
        return dataEntityType;
    }

    /**
     * A dotted name steps through the referenced object.
     */
    public Object get(String name) {
        int dot = name.indexOf('.');
        // A name with no stored value gives null in this stub, unlike the platform, which throws
        // when the entity type does not define the property.
        if (dot < 0) {
            return values.get(name);
        }
        DynamicObject ref = getDynamicObject(name.substring(0, dot));
        return ref == null ? null : ref.get(name.substring(dot + 1));
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? BigDecimal.ZERO : (BigDecimal) value;
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, k -> new DynamicObjectCollection());
    }

    public Object getPkValue() {
        return values.get("id");
    }
}
