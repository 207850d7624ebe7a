/*
 * Save plugin for workbench field definitions. It loads the field definition entry rows and
 * registers WorkbenchFieldDefSaveValidator. When the save transaction begins, it rewrites the
 * project-structure flag on every entry row, so that only the first row is marked.
 */
package kd.pmc.pmts.opplugin.workbench;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.util.CollectionUtils;
import kd.pmc.pmts.validator.workbench.WorkbenchFieldDefSaveValidator;

/**
 * 工作台字段定义保存插件
 */
public class WorkbenchFieldDefSaveOp extends AbstractOperationServicePlugIn {


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The entry collection and its isprojstruct field must be loaded so
        // beginOperationTransaction can read and set them.
        e.getFieldKeys().add("fielddefentry");
        e.getFieldKeys().add("fielddefentry.isprojstruct");
        e.getFieldKeys().add("fielddefentry.fieldindentif");
    }


    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new WorkbenchFieldDefSaveValidator());
    }


    /**
     * Runs at the start of the save transaction, so the rewritten flags are persisted with the
     * bill. A null or empty entry collection is left untouched.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject entity : e.getDataEntities()) {
            DynamicObjectCollection fieldEntry = entity.getDynamicObjectCollection("fielddefentry");
            if(CollectionUtils.isNotEmpty(fieldEntry)){
                // 仅首行标记为项目结构
                for (int i = 0; i < fieldEntry.size(); i++) {
                    // Any value the user entered is overwritten. For example, with three rows, the
                    // flags always become true, false, false.
                    if(i == 0){
                        fieldEntry.get(i).set("isprojstruct", Boolean.TRUE);
                    }else{
                        fieldEntry.get(i).set("isprojstruct", Boolean.FALSE);
                    }
                }
            }
        }
    }
}
