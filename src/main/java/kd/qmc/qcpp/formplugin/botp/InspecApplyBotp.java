package kd.qmc.qcpp.formplugin.botp;

import kd.qmc.qcbd.business.commonmodel.botp.InspecApplyCommonBotp;

/**
 * @description： 检验申请上游下推检验单
 */
public class InspecApplyBotp extends InspecApplyCommonBotp {
}
