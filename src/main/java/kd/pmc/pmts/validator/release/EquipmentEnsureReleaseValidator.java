/*
 * Validates equipment-department release against the projects in each bill's multi-valued projects
 * field. It pools the project ids of all bills into one call to
 * ProjectReleasableService.queryAllOrderOfProjectState, skipping bills that have no projects. When
 * no bill has any project, the service is never called. addErrorMsg then rejects a bill if any of
 * its projects maps to false.
 */
package kd.pmc.pmts.validator.release;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 机修部放行，根据检修工单状态进行操作限制
 */
public class EquipmentEnsureReleaseValidator extends AbstractValidator {

    @Override
    public void validate() {

        ExtendedDataEntity[] entities = this.getDataEntities();
        List<Long> allProjectPks = new ArrayList<>(4); // 所有单据项目
        for (ExtendedDataEntity entity : entities) { // 逐个单据
            DynamicObject obj = entity.getDataEntity();
            DynamicObjectCollection projects = obj.getDynamicObjectCollection("projects");
            // Each row of the multi-select collection holds the referenced project id under
            // fbasedataid_id.
            List<Long> projectIds = projects.stream().map(i -> i.getLong("fbasedataid_id")).collect(Collectors.toList());
            if (projectIds.isEmpty())
                continue; // 无需校验
            allProjectPks.addAll(projectIds); // 所有单据项目
        }
        if (allProjectPks.isEmpty()) {
            return;
        }

        // <项目,可放行状态>
        Map<Long,Boolean> proStatus = (Map<Long,Boolean>)DispatchServiceHelper.invokeBizService("mmc","pom","ProjectReleasableService",
                "queryAllOrderOfProjectState",new Object[]{allProjectPks});

        // A null or empty status map adds no errors.
        if (CollectionUtils.isEmpty(proStatus)) {
            return;
        }

        addErrorMsg(entities, proStatus);
    }

    /**
     * Projects are checked in order, and the loop breaks as soon as one maps to false. Missing ids
     * leave the flag unchanged. For example, projects [1,2,3] with the map {2:false,3:true} get
     * the error, and project 3 is never looked up.
     */
    public void addErrorMsg(ExtendedDataEntity[] entities, Map<Long,Boolean> proStatus){
        for (ExtendedDataEntity entity : entities) { // 逐个单据
            DynamicObject obj = entity.getDataEntity();
            DynamicObjectCollection projects = obj.getDynamicObjectCollection("projects");

            Boolean flag = Boolean.TRUE; // 默认全部可放行
            for (DynamicObject project : projects) {
                if (!flag) // 只要有不可放行的，跳出逐个项目循环
                    break;
                Long projectId = project.getLong("fbasedataid_id");
                Boolean state = proStatus.get(projectId);
                if (state != null) flag = state;
            }

            if (!flag) // 只要有不可放行的
                this.addErrorMessage(entity, ResManager.loadKDString("放行失败，检修工单必须为完工、保留、取消或作废。","EquipmentEnsureReleaseValidator_0","mmc-pmts-opplugin", new Object[0]));
        }
    }

}
