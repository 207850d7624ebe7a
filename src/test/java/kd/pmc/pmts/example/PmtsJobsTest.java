/*
 * JUnit 5 checks for the same jobs the host example runs, built with its static builders and
 * scored through its execute and messages helpers. Each test builds bills, stores the records the
 * job reads and runs one operation. It then compares the per-bill messages, in bill order, with
 * expected lists, along with any state a plug-in should change. DataStore is static and ids repeat
 * across tests, so clearStore empties it before each test.
 */
package kd.pmc.pmts.example;

import static kd.pmc.pmts.example.HostExample.delivery;
import static kd.pmc.pmts.example.HostExample.execute;
import static kd.pmc.pmts.example.HostExample.fieldDef;
import static kd.pmc.pmts.example.HostExample.flags;
import static kd.pmc.pmts.example.HostExample.messages;
import static kd.pmc.pmts.example.HostExample.release;
import static kd.pmc.pmts.example.HostExample.requestList;
import static kd.pmc.pmts.example.HostExample.storeWorkRecord;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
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

class PmtsJobsTest {

    /**
     * The expected message list of a bill that passes.
     */
    private static final List<String> NONE = Arrays.asList();
    /**
     * The one message a release bill gets when any of its projects has an open repair order.
     */
    private static final List<String> RELEASE_REFUSED = Arrays.asList("放行失败，检修工单必须为完工、保留、取消或作废。");
    /**
     * The message a delivery bill gets for a type A row that lacks a quantity or lacks both
     * product and material.
     */
    private static final List<String> NO_QUANTITY = Arrays.asList("请录入数量和产品或物料。");

    @BeforeEach
    void clearStore() {
        DataStore.clear();
    }

    @Test
    void fieldDefSaveFlagsOnlyTheFirstRow() {
        // Only the second row is flagged going in, and the save should move the flag to the first
        // row with no errors.
        DynamicObject fieldDef = fieldDef(1L, "name", false, "number", true);
        assertTrue(execute(new WorkbenchFieldDefSaveOp(), null, fieldDef).getAllErrorInfo().isEmpty());
        assertEquals("isprojstruct [true, false]", flags(fieldDef));
    }

    @Test
    void fieldDefSaveRefusesTwoProjectStructuresAndRepeatedIdentifiersUnchanged() {
        DynamicObject twoFlagged = fieldDef(1L, "name", true, "number", true);
        DynamicObject repeated = fieldDef(2L, "name", false, "name", false);
        // Two null identifiers count as a repeat, going by the expected messages.
        DynamicObject noIdentifiers = fieldDef(3L, null, false, null, false);
        // All three bills run in one operation, and messages splits the errors by each bill's id.
        OperationResult result = execute(new WorkbenchFieldDefSaveOp(), null, twoFlagged, repeated, noIdentifiers);
        List<String> repeatedMessage = Arrays.asList("字段标识不能重复，请修改数据。");
        assertEquals(Arrays.asList(Arrays.asList("只能配置一个项目结构，请修改数据。"), repeatedMessage, repeatedMessage),
                messages(result, twoFlagged, repeated, noIdentifiers));
        // Refused bills keep their flags because the operation passes only error-free bills to the
        // plug-in's transaction events.
        assertEquals("isprojstruct [true, true]", flags(twoFlagged));
        assertEquals("isprojstruct [false, false]", flags(repeated));
    }

    @Test
    void auditPushesAProductionOrder() {
        // A stored direct-generation bill with attribute 10030 should push one pom_mftorder. The
        // push is tracked as a link from source id 1 and stored as a bill.
        DynamicObject list = requestList(1L, true, "10030");
        DataStore.save(list);
        assertTrue(execute(new MaterialRequestListAuditOp(), null, list).getAllErrorInfo().isEmpty());
        assertEquals("{1=[pom_mftorder 1]}", BFTrackerServiceHelper.findDirtTargetBills("pmts_materialreqlist", new Long[]{1L}).toString());
        assertEquals(1, DataStore.load("pom_mftorder").size());
    }

    @Test
    void auditPushesOnlyDirectGenerationOfTheThreeAttributesAndReportsAFailedPush() {
        // notDirect is skipped for directgenerate false and otherAttr for its attribute. unstored
        // qualifies but is never saved, so only its push is tried, and that push fails.
        DynamicObject notDirect = requestList(1L, false, "10030");
        DynamicObject otherAttr = requestList(2L, true, "10020");
        DynamicObject unstored = requestList(3L, true, "10040");
        DataStore.save(notDirect);
        DataStore.save(otherAttr);
        OperationResult result = execute(new MaterialRequestListAuditOp(), null, notDirect, otherAttr, unstored);
        // None of the three ids has a link.
        assertTrue(BFTrackerServiceHelper.findDirtTargetBills("pmts_materialreqlist", new Long[]{1L, 2L, 3L}).isEmpty());
        assertEquals(1, result.getAllErrorInfo().size());
        // The single error belongs to bill 3, its message starts with the bill number and a
        // full-width colon, and the result is marked to show messages.
        assertEquals(3L, result.getAllErrorInfo().get(0).getPkValue());
        assertTrue(result.getAllErrorInfo().get(0).getMessage().startsWith("MRL-3："));
        assertTrue(result.isShowMessage());
    }

    @Test
    void unAuditIsRefusedOnlyWithADownstreamBill() {
        DynamicObject pushed = requestList(1L, true, "10050");
        DynamicObject notPushed = requestList(2L, false, "10050");
        DataStore.save(pushed);
        DataStore.save(notPushed);
        // The audit links pushed to a downstream bill, and notPushed gets none.
        execute(new MaterialRequestListAuditOp(), null, pushed, notPushed);
        OperationResult result = execute(new MaterialRequestListUnAuditOp(), null, pushed, notPushed);
        // Only the bill with a downstream link is refused.
        assertEquals(Arrays.asList(Arrays.asList("已存在下游单据，不允许反审核。"), NONE), messages(result, pushed, notPushed));
    }

    /** Project 1's orders are closed, project 2 has an open one, project 3 has none. */
    private static void repairOrders() {
        ProjectReleasableService service = new ProjectReleasableService();
        service.addOrder(1L, "finished");
        service.addOrder(1L, "cancelled");
        service.addOrder(2L, "reserved");
        service.addOrder(2L, "started");
        // clearStore does not touch this registration, so each test that needs the orders calls
        // this itself.
        DispatchServiceHelper.register("ProjectReleasableService", service);
    }

    @Test
    void deptReleaseIsRefusedOnlyForAProjectWithOpenOrders() {
        repairOrders();
        // Only project 2, which has a started order, should be refused.
        DynamicObject[] bills = {new DynamicObject("pmts_release", "id", 1L, "project_id", 1L),
                new DynamicObject("pmts_release", "id", 2L, "project_id", 2L), new DynamicObject("pmts_release", "id", 3L, "project_id", 3L)};
        OperationResult result = execute(null, new DeptReleaseValidator(), bills);
        assertEquals(Arrays.asList(NONE, RELEASE_REFUSED, NONE), messages(result, bills));
    }

    @Test
    void equipmentEnsureReleaseIsRefusedWhenAnyProjectHasOpenOrders() {
        repairOrders();
        // The bills cover projects [1, 3], [2, 1], [1, 2] and none. An open project refuses a bill
        // whatever its position, with a single message, and a bill with no projects passes.
        DynamicObject[] bills = {release(1L, 1L, 3L), release(2L, 2L, 1L), release(3L, 1L, 2L), release(4L)};
        OperationResult result = execute(null, new EquipmentEnsureReleaseValidator(), bills);
        assertEquals(Arrays.asList(NONE, RELEASE_REFUSED, RELEASE_REFUSED, NONE), messages(result, bills));
    }

    @Test
    void equipmentReleaseIsRefusedByOpenWorkOrdersAndCardsOfItsProjects() {
        // Statuses A and B count as open and C does not. Project 2 has an open work order, project
        // 3 an open card, project 5 one of each, project 4 only closed records, and project 1
        // none.
        storeWorkRecord("pom_mrosws", 1L, "A", 2L);
        storeWorkRecord("pom_mronrc", 2L, "B", 3L);
        storeWorkRecord("pom_mrosws", 3L, "B", 5L);
        storeWorkRecord("pom_mronrc", 4L, "A", 5L);
        storeWorkRecord("pom_mrosws", 5L, "C", 4L);
        storeWorkRecord("pom_mronrc", 6L, "C", 4L);
        // Bill 3 should get both messages, work order first, and bill 4, covering projects 1 and
        // 4, should pass.
        DynamicObject[] bills = {release(1L, 2L), release(2L, 3L), release(3L, 5L), release(4L, 1L, 4L)};
        OperationResult result = execute(null, new EquipmentReleaseValidator(), bills);
        String workOrder = "审核失败，存在未审核的“补充工作单”。";
        String card = "审核失败，存在未审核的“非例行工卡”。";
        assertEquals(Arrays.asList(Arrays.asList(workOrder), Arrays.asList(card), Arrays.asList(workOrder, card), NONE),
                messages(result, bills));
    }

    /**
     * Puts the rows on one delivery bill with id 1 and returns that bill's messages.
     */
    private static List<String> saveDelivery(DynamicObject... rows) {
        DynamicObject delivery = delivery(1L, rows);
        return messages(execute(null, new WbsDeliverySaveValidator(), delivery), delivery).get(0);
    }

    @Test
    void wbsDeliverySaveRefusesATypeARowWithoutQuantity() {
        DynamicObject full = new DynamicObject("entry", "deliverytype", "A", "proname", "Pump", "qty", BigDecimal.ONE);
        // A complete type A row and a type B row with a file name pass.
        assertEquals(NONE, saveDelivery(full, new DynamicObject("entry", "deliverytype", "B", "filename", "a.pdf")));
        DynamicObject noQuantity = new DynamicObject("entry", "deliverytype", "A", "proname", "Pump");
        // A second type A row without qty refuses the bill even though the other row is complete.
        assertEquals(NO_QUANTITY, saveDelivery(full, noQuantity));
        DynamicObject[] batch = {delivery(1L, full), delivery(2L, noQuantity)};
        // In a batch, the refusal lands only on the bill that holds the bad row.
        assertEquals(Arrays.asList(NONE, NO_QUANTITY), messages(execute(null, new WbsDeliverySaveValidator(), batch), batch));
    }

    @Test
    void wbsDeliverySaveNeedsAProductOrMaterialAndAFileNameAndGivesOneMessage() {
        // noProduct has a quantity but neither proname nor materialnum, and material has
        // materialnum in place of proname.
        DynamicObject noProduct = new DynamicObject("entry", "deliverytype", "A", "qty", BigDecimal.ONE);
        DynamicObject material = new DynamicObject("entry", "deliverytype", "A", "qty", BigDecimal.ONE, "materialnum", new DynamicObject("bd_material"));
        DynamicObject noFile = new DynamicObject("entry", "deliverytype", "B", "filename", " ");
        // With both a product-less A row and a file-less B row, only the quantity message is
        // expected.
        assertEquals(NO_QUANTITY, saveDelivery(noProduct, noFile));
        // A material reference counts as the product, and two file-less rows still give a single
        // file-name message.
        assertEquals(Arrays.asList("请录入文件名称。"), saveDelivery(material, noFile, noFile));
    }
}
