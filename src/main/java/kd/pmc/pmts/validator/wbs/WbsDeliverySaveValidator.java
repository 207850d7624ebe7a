/*
 * Checks the rows of each saved entity's "entryentity" collection against their delivery type.
 * validate walks every entity and hands it to validatorMustInput. There, type "A" rows need a
 * quantity plus a product name or a material, and type "B" rows need a file name. Each entity gets
 * at most one error, from its first failing row.
 */
package kd.pmc.pmts.validator.wbs;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @description 任务交付物保存校验器
 */
public class WbsDeliverySaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.dataEntities) {
            // 保存时校验
            validatorMustInput(extendedDataEntity);
        }
    }

    /**
     * Rows whose delivery type is neither "A" nor "B" pass without any check.
     */
    private void validatorMustInput(ExtendedDataEntity extendedDataEntity) {
        DynamicObject obj = extendedDataEntity.getDataEntity();
        // 分录
        DynamicObjectCollection dynamicObjectCollection = obj.getDynamicObjectCollection("entryentity");
        // 交付类型
        String type;
        for (int i = 0; i < dynamicObjectCollection.size(); i++) {
            DynamicObject object = dynamicObjectCollection.get(i);
            type = object.getString("deliverytype");
            if (StringUtils.equals(type, "A")) {
                String proName = object.getString("proname");
                DynamicObject material = object.getDynamicObject("materialnum");
                BigDecimal qty = object.getBigDecimal("qty");
                // A row passes only when qty is non-zero and at least one of proName and material
                // is set. For example, a row with a material and qty 5 passes, but one with a
                // material and qty 0 fails.
                if ((StringUtils.isBlank(proName) && material == null) || qty.signum() == 0) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("请录入数量和产品或物料。",
                            "WbsDeliverySaveValidator_0", "mmc-pmts-opplugin", new Object[]{}));
                    // Scanning stops at the first bad row, so later rows are never checked and the
                    // entity gets one message, not one per row.
                    break;
                }
            } else if (StringUtils.equals(type, "B")) {
                String file = object.getString("filename");
                // A file name that is null, empty or only whitespace counts as missing.
                if (StringUtils.isBlank(file)) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("请录入文件名称。",
                            "WbsDeliverySaveValidator_1", "mmc-pmts-opplugin", new Object[]{}));
                    break;
                }
            }
        }
    }
}
