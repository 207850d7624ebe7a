// Stand-in for the host platform's operation service: runs an operation the way the host does.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidationErrorInfo;

public class Operation {

    /**
     * Runs the plug-in's validators, then the ones the operation's configuration names; bills
     * with an error leave the operation before its transaction.
     */
    public static OperationResult execute(String entityKey, AbstractOperationServicePlugIn plugIn,
            DynamicObject[] bills, AbstractValidator... validators) {
        OperationResult result = new OperationResult();
        plugIn.operationResult = result;
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
        plugIn.onAddValidators(addValidators);
        addValidators.getValidators().addAll(Arrays.asList(validators));

        ExtendedDataEntity[] entities = new ExtendedDataEntity[bills.length];
        for (int i = 0; i < bills.length; i++) {
            entities[i] = new ExtendedDataEntity(bills[i]);
        }
        Set<Object> failedPks = new HashSet<>();
        for (AbstractValidator validator : addValidators.getValidators()) {
            validator.initialize(entityKey, entities);
            validator.validate();
            for (ValidationErrorInfo errorInfo : validator.getErrors()) {
                result.addErrorInfo(errorInfo);
                failedPks.add(errorInfo.getPkValue());
            }
        }

        List<DynamicObject> passed = new ArrayList<>();
        for (DynamicObject bill : bills) {
            if (!failedPks.contains(bill.getPkValue())) {
                passed.add(bill);
            }
        }
        DynamicObject[] dataEntities = passed.toArray(new DynamicObject[0]);
        plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(dataEntities));
        // The end event follows the begin event at once here, unlike the host, which saves the
        // bills between these two events; this stub writes nothing to the database.
        plugIn.endOperationTransaction(new EndOperationTransactionArgs(dataEntities));
        return result;
    }
}
