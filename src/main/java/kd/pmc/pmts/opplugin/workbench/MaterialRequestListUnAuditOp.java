/*
 * Unaudit plugin for material requirement lists. It adds no extra fields to load and only
 * registers MaterialRequestListUnAuditValidator to check the bills.
 */
package kd.pmc.pmts.opplugin.workbench;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.pmc.pmts.validator.workbench.MaterialRequestListUnAuditValidator;

/**
 * 物料需求清单反审核插件
 */
public class MaterialRequestListUnAuditOp extends AbstractOperationServicePlugIn {


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {

    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // Every unaudit of this bill type passes through this validator.
        e.addValidator(new MaterialRequestListUnAuditValidator());
    }
}
