// Stand-in for the host platform's database: bills by entity name and id, and the links of pushed bills.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.BFRow;

public class DataStore {

    private static final Map<String, Map<Object, DynamicObject>> BILLS = new HashMap<>();
    private static final Map<String, Map<Object, List<BFRow>>> LINKS = new HashMap<>();

    public static void save(DynamicObject bill) {
        BILLS.computeIfAbsent(bill.getDataEntityType().getName(), k -> new LinkedHashMap<>()).put(bill.getPkValue(), bill);
    }

    public static Collection<DynamicObject> load(String entityName) {
        return BILLS.getOrDefault(entityName, new LinkedHashMap<>()).values();
    }

    public static DynamicObject load(String entityName, Object id) {
        return BILLS.getOrDefault(entityName, new LinkedHashMap<>()).get(id);
    }

    public static void link(String sourceEntity, Object sourceId, BFRow target) {
        LINKS.computeIfAbsent(sourceEntity, k -> new HashMap<>()).computeIfAbsent(sourceId, k -> new ArrayList<>()).add(target);
    }

    public static List<BFRow> links(String sourceEntity, Object sourceId) {
        return LINKS.getOrDefault(sourceEntity, new HashMap<>()).get(sourceId);
    }

    public static void clear() {
        BILLS.clear();
        LINKS.clear();
    }
}
