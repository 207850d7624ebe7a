/*
 * Runs after the audit of material requirement lists. For each audited bill whose requirement type
 * has the direct-generate flag set, it pushes and saves that one bill into a target bill type
 * chosen by the material plan's material attribute. A failed push does not stop the loop. It is
 * added to the operation result as an error built by buildMultiErrorInfo, prefixed with the bill
 * number, and the rest of the bills are still processed. onPreparePropertys must declare the
 * material plan and requirement type fields, because endOperationTransaction reads them through
 * dotted keys.
 */
package kd.pmc.pmts.opplugin.workbench;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

/**
 * 物料需求清单审核插件
 */
public class MaterialRequestListAuditOp extends AbstractOperationServicePlugIn {


    /**
     * Declares the fields the operation must load so that the dotted reads such as
     * requiretypeid.directgenerate and materialplan.materialattr in endOperationTransaction find
     * values on each data entity.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("materialplan");
        e.getFieldKeys().add("materialplan.materialattr");
        e.getFieldKeys().add("requiretypeid");
        e.getFieldKeys().add("requiretypeid.directgenerate");
        e.getFieldKeys().add("requiretypeid.reveridentif");
        e.getFieldKeys().add("requiretypeid.specialidentif");

    }


    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        for (DynamicObject entity : e.getDataEntities()) {
            // 根据业务需求类型的直接生成标志判断是否直接关联生成
            Boolean directGenerate = entity.getBoolean("requiretypeid.directgenerate");
            if(directGenerate){
                // 根据物料属性获取下推目标单据
                Map<String,String> attrToTargetEntity = new HashMap<String,String>() {
                    {
                        put("10030", "pom_mftorder");
                        put("10040", "pm_purapplybill");
                        put("10050", "om_mftorder");
                    }
                };

                DynamicObject materialPlan = entity.getDynamicObject("materialplan");
                // A bill without a material plan is skipped silently, as is one whose attribute is
                // blank or unmapped. For example, "10040" pushes to pm_purapplybill, and any other
                // unlisted code does nothing.
                if(materialPlan != null){
                    String materialattr = materialPlan.getString("materialattr");
                    // 判断物料属性是否在map中，再进行下一步操作
                    if(StringUtils.isNotBlank(materialattr) && attrToTargetEntity.containsKey(materialattr)){
                        PushArgs pushArgs = new PushArgs();
                        pushArgs.setSourceEntityNumber("pmts_materialreqlist");
                        // The empty-string default is never reached, because the containsKey check
                        // above already guarantees a mapped target.
                        pushArgs.setTargetEntityNumber(attrToTargetEntity.getOrDefault(materialattr,""));
                        // Asks the conversion to build its report so the result can carry a
                        // message when the push fails.
                        pushArgs.setBuildConvReport(true);

                        List<ListSelectedRow> list = new ArrayList<>(1);

                        // Only this bill's primary key is selected, so each pushAndSave call
                        // converts exactly one source bill.
                        list.add(new ListSelectedRow(entity.getPkValue()));
                        pushArgs.setSelectedRows(list);

                        // 下推并保存
                        ConvertOperationResult result = ConvertServiceHelper.pushAndSave(pushArgs);

                        // On failure, showMessage makes the shared operation result display its
                        // errors. The loop then moves on to the next bill.
                        if(!result.isSuccess()){
                            operationResult.setShowMessage(true);
                            operationResult.addErrorInfo(
                                    buildMultiErrorInfo(entity, String.format(ResManager.loadKDString("关联生成异常：%s，请手工关联生成。","MaterialRequestListAuditOp_0","mmc-pmts-opplugin", new Object[0]), result.getMessage()))
                            );
                        }
                    }
                }
            }
        }
    }


    /**
     * 构建错误信息
     */
    public static OperateErrorInfo buildMultiErrorInfo(DynamicObject dataEntity, String errorMsg) {
        // The error code is the entity type name and the level is Error. For example, bill number
        // "MR001" with message "x" yields the text "MR001：  x".
        ValidationErrorInfo errorInfo = new ValidationErrorInfo();
        errorInfo.setPkValue(dataEntity.getPkValue());
        errorInfo.setErrorCode(dataEntity.getDataEntityType().getName());
        errorInfo.setLevel(ErrorLevel.Error);
        errorInfo.setMessage(String.format("%1$s：  %2$s", dataEntity.getString("billno"), errorMsg));
        return errorInfo;
    }


}
