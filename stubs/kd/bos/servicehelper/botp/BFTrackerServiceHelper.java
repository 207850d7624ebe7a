// Stand-in for the host platform's link tracker: the target bills pushed from source bills.
package kd.bos.servicehelper.botp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.botp.runtime.BFRow;
import kd.bos.orm.DataStore;

public class BFTrackerServiceHelper {

    public static Map<Long, List<BFRow>> findDirtTargetBills(String entityKey, Long[] ids) {
        Map<Long, List<BFRow>> targets = new HashMap<>();
        for (Long id : ids) {
            List<BFRow> rows = DataStore.links(entityKey, id);
            if (rows != null) {
                targets.put(id, rows);
            }
        }
        return targets;
    }
}
