// Stand-in for another application's service: repair work orders of projects.
package kd.mmc.pom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectReleasableService {

    private static final Set<String> RELEASABLE = new HashSet<>(Arrays.asList("finished", "reserved", "cancelled", "voided"));

    private final Map<Long, List<String>> orderStatuses = new HashMap<>();

    public void addOrder(long projectId, String status) {
        orderStatuses.computeIfAbsent(projectId, k -> new ArrayList<>()).add(status);
    }

    /**
     * For each asked project that has orders: true when every order is finished, reserved,
     * cancelled or voided.
     */
    public Map<Long, Boolean> queryAllOrderOfProjectState(List<Long> projectIds) {
        Map<Long, Boolean> states = new HashMap<>();
        for (Long projectId : projectIds) {
            List<String> statuses = orderStatuses.get(projectId);
            if (statuses != null) {
                states.put(projectId, RELEASABLE.containsAll(statuses));
            }
        }
        return states;
    }
}
