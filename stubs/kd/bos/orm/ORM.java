// Stand-in for the host platform's ORM: counts the stored bills.
package kd.bos.orm;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    /**
     * Counts bills held in memory; the platform ORM queries the database.
     */
    public int count(String algoKey, String entityName, QFilter[] filters) {
        int count = 0;
        for (DynamicObject bill : DataStore.load(entityName)) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(bill))) {
                count++;
            }
        }
        return count;
    }
}
