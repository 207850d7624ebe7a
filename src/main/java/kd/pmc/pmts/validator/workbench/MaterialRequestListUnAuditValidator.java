/*
 * Blocks unaudit of material request entities that already have downstream bills. It first gathers
 * the ids of all entities into a set. It then makes one batch lookup of target bills keyed by id,
 * and adds an error to each entity whose id maps to a non-empty list.
 */
package kd.pmc.pmts.validator.workbench;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.botp.runtime.BFRow;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.util.CollectionUtils;

/**
 *@Description 材料申请单反审核校验器
 */
public class MaterialRequestListUnAuditValidator extends AbstractValidator {

    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // 申请单id
        Set<Long> pks = new HashSet<>(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            pks.add(entity.getLong("id"));
        }

        // One lookup covers the whole batch instead of one call per entity, and the set removes
        // repeated ids before the call.
        Map<Long, List<BFRow>> targetBills = BFTrackerServiceHelper.findDirtTargetBills(getEntityKey(), pks.toArray(new Long[0]));
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject obj= dataEntity.getDataEntity();
            Long pkId = obj.getLong("id");
            // An id that is missing from the map, or that maps to an empty list, adds no error.
            if (CollectionUtils.isNotEmpty(targetBills.get(pkId))) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("已存在下游单据，不允许反审核。",
                        "MaterialRequestListUnAuditValidator_0", "mmc-pmts-opplugin", new Object[0]));
            }
        }
    }
}
