// Stand-in for the host platform's push-down service: stores a target bill per source bill and links them.
package kd.bos.servicehelper.botp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.BFRow;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.orm.DataStore;

public class ConvertServiceHelper {

    public static ConvertOperationResult pushAndSave(PushArgs args) {
        String source = args.getSourceEntityNumber();
        String target = args.getTargetEntityNumber();
        for (ListSelectedRow row : args.getSelectedRows()) {
            Object sourceId = row.getPrimaryKeyValue();
            if (DataStore.load(source, sourceId) == null) {
                return new ConvertOperationResult(false, "Source bill " + sourceId + " of " + source + " is not stored");
            }
            // Target bill gets only an id, stored count plus one; the platform's push maps fields
            // by conversion rule.
            DynamicObject targetBill = new DynamicObject(target);
            targetBill.set("id", DataStore.load(target).size() + 1L);
            DataStore.save(targetBill);
            DataStore.link(source, sourceId, new BFRow(target, targetBill.getPkValue()));
        }
        return new ConvertOperationResult(true, null);
    }
}
