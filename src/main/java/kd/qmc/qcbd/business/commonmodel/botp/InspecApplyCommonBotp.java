package kd.qmc.qcbd.business.commonmodel.botp;

import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;

/**
 * @description： 检验申请单下推插件，使用平台默认转换
 */
public class InspecApplyCommonBotp extends AbstractConvertPlugIn {
}
