/*
 * Runs seven jobs against hand-built bills and prints, for each bill, whether it passed and how a
 * chosen piece of its state changed. main builds the bills and any records a job reads, then hands
 * them to run. run snapshots the state, calls execute to run one operation with either a plug-in
 * or a single validator, and uses messages to pair the result's errors with bills by primary key.
 * The bill builders and the flags reader are static so that the JUnit tests reuse them. Stored
 * bills sit in the static DataStore, so later steps see what earlier steps saved.
 */
package kd.pmc.pmts.example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.Operation;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.mmc.pom.ProjectReleasableService;
import kd.pmc.pmts.opplugin.workbench.MaterialRequestListAuditOp;
import kd.pmc.pmts.opplugin.workbench.MaterialRequestListUnAuditOp;
import kd.pmc.pmts.opplugin.workbench.WorkbenchFieldDefSaveOp;
import kd.pmc.pmts.validator.release.DeptReleaseValidator;
import kd.pmc.pmts.validator.release.EquipmentEnsureReleaseValidator;
import kd.pmc.pmts.validator.release.EquipmentReleaseValidator;
import kd.pmc.pmts.validator.wbs.WbsDeliverySaveValidator;

/**
 * Plays the host's part: builds bills, runs each job as an operation and prints what comes back.
 */
public class HostExample {

    public static void main(String[] args) {
        System.out.println("1. Workbench field definition save");
        // The first bill flags only its second row. The second bill flags both rows and repeats
        // the identifier name. flags shows isprojstruct before and after, and the tests expect the
        // first bill to end as [true, false].
        run(new WorkbenchFieldDefSaveOp(), null, HostExample::flags,
                fieldDef(1L, "name", false, "number", true), fieldDef(2L, "name", true, "name", true));

        // The last bill is not stored, so its push fails
        System.out.println("2. Material request list audit");
        // 11 and 12 are direct-generation bills with attributes that the tests show being pushed,
        // and 13 has directgenerate false, so no push is tried for it.
        DynamicObject[] lists = {requestList(11L, true, "10030"), requestList(12L, true, "10040"),
                requestList(13L, false, "10050"), requestList(14L, true, "10050")};
        for (int i = 0; i < 3; i++) {
            DataStore.save(lists[i]);
        }
        // Lists the downstream bills tracked for this one id: an empty list before a push and one
        // target list after it, in the form shown by the tests' {1=[pom_mftorder 1]}. run
        // therefore reports a change only for pushed bills.
        Function<DynamicObject, String> downstream = bill -> "downstream bills " + BFTrackerServiceHelper
                .findDirtTargetBills("pmts_materialreqlist", new Long[]{bill.getLong("id")}).values();
        // Expected: 11 and 12 pass and gain a downstream bill, 13 passes unchanged, and 14 is
        // refused with a message that starts with MRL-14.
        run(new MaterialRequestListAuditOp(), null, downstream, lists);
        System.out.println("3. Material request list un-audit");
        // Only 11 got a downstream bill in step 2, so only 11 should be refused; lists[2] is bill
        // 13, which passes, and neither state changes.
        run(new MaterialRequestListUnAuditOp(), null, downstream, lists[0], lists[2]);

        // Repair work orders: project 1 is closed, project 2 still has an open one
        ProjectReleasableService releasableService = new ProjectReleasableService();
        // Project 3 never gets an order and is expected to pass, as in the tests. The service is
        // registered by name before the release steps run.
        releasableService.addOrder(1L, "finished");
        releasableService.addOrder(1L, "voided");
        releasableService.addOrder(2L, "started");
        DispatchServiceHelper.register("ProjectReleasableService", releasableService);
        System.out.println("4. Department release, projects 1, 2 and 3");
        // A department release bill carries its single project in project_id. Expected: 22 is
        // refused, and 21 and 23 pass.
        run(null, new DeptReleaseValidator(), null, new DynamicObject("pmts_release", "id", 21L, "project_id", 1L),
                new DynamicObject("pmts_release", "id", 22L, "project_id", 2L),
                new DynamicObject("pmts_release", "id", 23L, "project_id", 3L));
        System.out.println("5. Equipment-department release, projects [1], [1, 2] and none");
        // 32 is refused because one open project is enough to refuse a bill. 33 has no project
        // rows and passes.
        run(null, new EquipmentEnsureReleaseValidator(), null, release(31L, 1L), release(32L, 1L, 2L), release(33L));

        // An open supplementary work order of project 2, an open non-routine card of project 3
        storeWorkRecord("pom_mrosws", 101L, "C", 2L);
        // Work order 101 has status C, which the tests treat as not open, so only 102 and card 103
        // count.
        storeWorkRecord("pom_mrosws", 102L, "A", 2L);
        storeWorkRecord("pom_mronrc", 103L, "B", 3L);
        System.out.println("6. Equipment engineer release, projects [1], [2] and [2, 3]");
        // Expected: 41 passes, 42 gets the work-order message, and 43 gets the work-order and card
        // messages in that order.
        run(null, new EquipmentReleaseValidator(), null, release(41L, 1L), release(42L, 2L), release(43L, 2L, 3L));

        System.out.println("7. WBS delivery save: full rows, a type A row without quantity, a type B row without file");
        // These are complete rows. The tests expect a type A row to need a product name or
        // material plus a quantity, and a type B row to need a file name.
        DynamicObject typeA = new DynamicObject("entry", "deliverytype", "A", "proname", "Pump", "qty", BigDecimal.ONE);
        DynamicObject typeB = new DynamicObject("entry", "deliverytype", "B", "filename", "manual.pdf");
        DynamicObject noQty = new DynamicObject("entry", "deliverytype", "A", "proname", "Valve");
        // A file name of a single space counts as missing.
        DynamicObject noFile = new DynamicObject("entry", "deliverytype", "B", "filename", " ");
        // Expected: 51 passes, 52 gets the quantity message and 53 gets the file-name message.
        run(null, new WbsDeliverySaveValidator(), null, delivery(51L, typeA, typeB), delivery(52L, noQty),
                delivery(53L, noFile));
    }

    /**
     * Runs the operation of the bills' entity: the plug-in, or one with none of its own, and the
     * validator that the operation's configuration names.
     */
    static OperationResult execute(AbstractOperationServicePlugIn plugIn, AbstractValidator validator, DynamicObject... bills) {
        // The entity name comes from bills[0], so bills must not be empty, since an empty array
        // throws, and all bills are taken as one entity. A null validator becomes an empty array,
        // so only the plug-in's own validators run.
        return Operation.execute(bills[0].getDataEntityType().getName(),
                plugIn == null ? new AbstractOperationServicePlugIn() { } : plugIn, bills,
                validator == null ? new AbstractValidator[0] : new AbstractValidator[]{validator});
    }

    /**
     * The error messages of each bill.
     */
    static List<List<String>> messages(OperationResult result, DynamicObject... bills) {
        List<List<String>> messages = new ArrayList<>();
        for (DynamicObject bill : bills) {
            List<String> billMessages = new ArrayList<>();
            // Errors are matched by equals on the primary key. A bill whose pk is null throws
            // here, and two bills that share an id each receive both bills' messages. Each list
            // keeps the result's error order.
            for (OperateErrorInfo errorInfo : result.getAllErrorInfo()) {
                if (bill.getPkValue().equals(errorInfo.getPkValue())) {
                    billMessages.add(errorInfo.getMessage());
                }
            }
            // A bill with no errors still gets an empty list, so index i lines up with bills[i].
            messages.add(billMessages);
        }
        return messages;
    }

    /**
     * Prints each bill's errors and how its state changed.
     */
    private static void run(AbstractOperationServicePlugIn plugIn, AbstractValidator validator,
            Function<DynamicObject, String> state, DynamicObject... bills) {
        // States are taken before execute because the operation may change bills in place or add
        // downstream links. A null state function yields "" both times, so no change is printed.
        List<String> before = new ArrayList<>();
        for (DynamicObject bill : bills) {
            before.add(state == null ? "" : state.apply(bill));
        }
        List<List<String>> messages = messages(execute(plugIn, validator, bills), bills);
        for (int i = 0; i < bills.length; i++) {
            String after = state == null ? "" : state.apply(bills[i]);
            // Example output: bill 1: passed; isprojstruct [false, true] -> isprojstruct [true,
            // false]. An unchanged state adds no suffix.
            System.out.println("  bill " + bills[i].getPkValue() + ": "
                    + (messages.get(i).isEmpty() ? "passed" : "refused " + messages.get(i))
                    + (after.equals(before.get(i)) ? "" : "; " + before.get(i) + " -> " + after));
        }
    }

    /**
     * Builds exactly two fielddefentry rows. An identifier may be null, and the tests rely on
     * that.
     */
    static DynamicObject fieldDef(long id, String firstIdentif, boolean firstFlag, String secondIdentif, boolean secondFlag) {
        return new DynamicObject("pmts_workbenchfielddef", "id", id, "fielddefentry", new DynamicObjectCollection(
                new DynamicObject("entry", "fieldindentif", firstIdentif, "isprojstruct", firstFlag),
                new DynamicObject("entry", "fieldindentif", secondIdentif, "isprojstruct", secondFlag)));
    }

    /**
     * Reads the rows in order, and a missing flag reads as false.
     */
    static String flags(DynamicObject fieldDef) {
        List<Boolean> flags = new ArrayList<>();
        fieldDef.getDynamicObjectCollection("fielddefentry").forEach(row -> flags.add(row.getBoolean("isprojstruct")));
        return "isprojstruct " + flags;
    }

    /**
     * billno is MRL- plus the id, which is the prefix the tests expect on a failed push's message.
     * directgenerate sits on the require-type reference and materialattr on the material-plan
     * reference.
     */
    static DynamicObject requestList(long id, boolean directGenerate, String materialAttr) {
        return new DynamicObject("pmts_materialreqlist", "id", id, "billno", "MRL-" + id,
                "requiretypeid", new DynamicObject("pmts_requiretype", "directgenerate", directGenerate),
                "materialplan", new DynamicObject("pmts_materialplan", "materialattr", materialAttr));
    }

    /**
     * Each id becomes one projects row holding fbasedataid_id. With no ids the collection is
     * empty, and the tests expect such a bill to pass.
     */
    static DynamicObject release(long id, Long... projectIds) {
        DynamicObjectCollection projects = new DynamicObjectCollection();
        for (Long projectId : projectIds) {
            projects.add(new DynamicObject("entry", "fbasedataid_id", projectId));
        }
        return new DynamicObject("pmts_release", "id", id, "projects", projects);
    }

    /**
     * Stores a supplementary work order (status on its entry) or a non-routine card (status on
     * the bill) of a project.
     */
    static void storeWorkRecord(String entityName, long id, String status, long projectId) {
        DynamicObject project = new DynamicObject("bd_project", "id", projectId);
        // Any entity name other than pom_mrosws takes the card layout in the else branch.
        if ("pom_mrosws".equals(entityName)) {
            DataStore.save(new DynamicObject(entityName, "id", id, "project", project,
                    "billentry", new DynamicObjectCollection(new DynamicObject("entry", "entrystatus", status))));
        } else {
            // On this layout the project sits on a treeentryentity row, not on the bill, and
            // entitytype repeats the entity name.
            DataStore.save(new DynamicObject(entityName, "id", id, "billstatus", status, "entitytype", entityName,
                    "treeentryentity", new DynamicObjectCollection(new DynamicObject("entry", "project", project))));
        }
    }

    /**
     * Keeps the rows in the given order as entryentity.
     */
    static DynamicObject delivery(long id, DynamicObject... rows) {
        return new DynamicObject("pmts_wbsdelivery", "id", id, "entryentity", new DynamicObjectCollection(rows));
    }
}
