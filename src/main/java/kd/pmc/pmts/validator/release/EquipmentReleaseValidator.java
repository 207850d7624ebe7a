/*
 * Validates equipment engineer release by counting related records linked to each bill's projects.
 * For each bill that has projects, it runs two ORM counts: one on pom_mrosws entries and one on
 * pom_mronrc bills, both filtered to status A or B. Each nonzero count adds its own error, so a
 * single bill can receive both messages. The queries run once per bill rather than in a batch.
 */
package kd.pmc.pmts.validator.release;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * 设备机修工程师放行插件校验
 */
public class EquipmentReleaseValidator extends AbstractValidator {

    @Override
    public void validate() {

        // One ORM instance is shared by every count in this validation pass.
        ORM orm = ORM.create();
        for (ExtendedDataEntity entity : this.getDataEntities()) { // 逐个单据
            DynamicObject obj = entity.getDataEntity();
            DynamicObjectCollection projects = obj.getDynamicObjectCollection("projects");
            List<Long> projectIds = projects.stream().map(i -> i.getLong("fbasedataid_id")).collect(Collectors.toList());
            if (projectIds.isEmpty())
                continue; // 无需校验

            // 1、判断补充工作单
            int count = countMroswsProject(orm, projectIds,"pom_mrosws","project");
            if(count>0){
                this.addErrorMessage(entity,ResManager.loadKDString("审核失败，存在未审核的“补充工作单”。","EquipmentReleaseValidator_0","mmc-pmts-opplugin", new Object[0]));
            }

            // 2、 判断非例行工卡
            count = countMroswsProject(orm, projectIds,"pom_mronrc","treeentryentity.project");
            if(count>0){
                this.addErrorMessage(entity,ResManager.loadKDString("审核失败，存在未审核的“非例行工卡”。","EquipmentReleaseValidator_1","mmc-pmts-opplugin", new Object[0]));
            }

        }
    }

    /**
     * Builds "field in projectPk" and then adds an A-or-B status condition. For pom_mrosws, the
     * condition is on the entry status billentry.entrystatus. For any other entity, it is on the
     * header billstatus.
     */
    protected int countMroswsProject(ORM orm, List<Long> projectPk, String entityNum, String field){
        QFilter qFilter = new QFilter(field, "in", projectPk);
        if("pom_mrosws".equals(entityNum)){
            // 状态为 A 或 B 的分录
            QFilter statusFilter = new QFilter("billentry.entrystatus", "=", "A");
            statusFilter.or("billentry.entrystatus", "=", "B");
            qFilter.and(statusFilter);
        }else{
            // 状态为 A 或 B 的单据
            QFilter statusFilter = new QFilter("billstatus", "=", "A");
            statusFilter.or("billstatus", "=", "B");
            qFilter.and(statusFilter);
            // Additionally restricts the count to records whose entitytype is pom_mronrc.
            qFilter.and("entitytype", "=", "pom_mronrc");
        }

        // Returns the number of matching records. The caller adds an error whenever this is above
        // zero.
        return orm.count("countMroswsProject", entityNum, qFilter.toArray());
    }
}
