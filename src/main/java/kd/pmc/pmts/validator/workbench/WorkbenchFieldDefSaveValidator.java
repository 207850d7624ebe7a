/*
 * Checks each workbench field-definition entity on save. One pass over its "fielddefentry" rows
 * counts those flagged as project structure and tracks field identifiers in a set to spot repeats.
 * Each of the two rules adds its own error, so one entity can get both messages.
 */
package kd.pmc.pmts.validator.workbench;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 *@Description 工作台字段定义保存校验器
 */
public class WorkbenchFieldDefSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject obj = dataEntity.getDataEntity();
            // 字段列表
            DynamicObjectCollection dynamicObjectCollection = obj.getDynamicObjectCollection("fielddefentry");
            int prjStructCount = 0;
            Set<String> fieldindentifs = new HashSet<>(dynamicObjectCollection.size());
            // The flag only records that some repeat exists, so the entity gets a single duplicate
            // message however many rows repeat.
            Boolean hasDupField = Boolean.FALSE;
            for (DynamicObject rowObj : dynamicObjectCollection) {
                if (rowObj.getBoolean("isprojstruct")) {
                    prjStructCount++;
                }
                String fieldindentif = rowObj.getString("fieldindentif");
                // For identifiers "a", "b", "a", the third row finds "a" already in the set and
                // sets the flag.
                if (fieldindentifs.contains(fieldindentif)) {
                    hasDupField = Boolean.TRUE;
                    continue;
                }
                fieldindentifs.add(fieldindentif);
            }

            // No project-structure rows or exactly one is allowed, and two or more flagged rows
            // give the error.
            if (prjStructCount > 1) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("只能配置一个项目结构，请修改数据。",
                        "WorkbenchFieldDefSaveValidator_1", "mmc-pmts-opplugin", new Object[0]));
            }
            if (hasDupField) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("字段标识不能重复，请修改数据。",
                        "WorkbenchFieldDefSaveValidator_2", "mmc-pmts-opplugin", new Object[0]));
            }
        }
    }
}
