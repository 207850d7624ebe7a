/*
 * Validates department release against the state of each bill's project. It collects the single
 * project_id of every bill and makes one batch call to
 * ProjectReleasableService.queryAllOrderOfProjectState. It then lets addErrorMsg flag each bill
 * whose project maps to false.
 */
package kd.pmc.pmts.validator.release;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 部门放行，根据检修工单状态进行操作限制
 */
public class DeptReleaseValidator extends AbstractValidator {

    @Override
    public void validate() {

        ExtendedDataEntity[] entities = this.getDataEntities();
        List<Long> allProjectPks = new ArrayList<>(8); // 所有单据项目
        for (ExtendedDataEntity entity : entities) {
            DynamicObject obj = entity.getDataEntity();
            // Ids are collected without deduplication, so bills sharing a project repeat the id in
            // the request list.
            allProjectPks.add(obj.getLong("project_id"));
        }

        // <项目,可放行状态>
        Map<Long,Boolean> proStatus = (Map<Long,Boolean>)DispatchServiceHelper.invokeBizService("mmc","pom","ProjectReleasableService",
                "queryAllOrderOfProjectState",new Object[]{allProjectPks});

        // A null or empty map from the service adds no errors, so every bill passes.
        if (CollectionUtils.isEmpty(proStatus)) {
            return;
        }

        addErrorMsg(entities, proStatus);
    }

    /**
     * A project absent from the map counts as releasable. For example, with the map {5:false}, a
     * bill on project 5 gets the error, while bills on project 6 pass.
     */
    public void addErrorMsg(ExtendedDataEntity[] entities, Map<Long,Boolean> proStatus){
        for (ExtendedDataEntity entity : entities) { // 逐个单据
            DynamicObject obj = entity.getDataEntity();
            Long projectId = obj.getLong("project_id");
            Boolean flag = Boolean.TRUE; // 默认可放行
            Boolean state = proStatus.get(projectId);
            if (state != null) flag = state;
            if (!flag) { // 不可放行时添加错误
                this.addErrorMessage(entity, ResManager.loadKDString("放行失败，检修工单必须为完工、保留、取消或作废。","EquipmentEnsureReleaseValidator_0","mmc-pmts-opplugin", new Object[0]));
            }
        }
    }
}
