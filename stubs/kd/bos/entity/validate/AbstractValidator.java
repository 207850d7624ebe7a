// Stand-in for the host platform's validator base: the host hands it the entity key and the bills.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;
    private String entityKey;
    private final List<ValidationErrorInfo> errors = new ArrayList<>();

    public abstract void validate();

    public void initialize(String entityKey, ExtendedDataEntity[] dataEntities) {
        this.entityKey = entityKey;
        this.dataEntities = dataEntities;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public List<ValidationErrorInfo> getErrors() {
        return errors;
    }

    public void addErrorMessage(ExtendedDataEntity entity, String message) {
        ValidationErrorInfo errorInfo = new ValidationErrorInfo();
        errorInfo.setPkValue(entity.getDataEntity().getPkValue());
        errorInfo.setLevel(ErrorLevel.Error);
        errorInfo.setMessage(message);
        errors.add(errorInfo);
    }
}
