package kd.qmc.qcpp.formplugin.botp;

import kd.qmc.qcbd.business.commonmodel.botp.BadDealCommonBotp;

/**
 * @description： 不良处置表上游下推插件
 */
public class BadDealBillBotp extends BadDealCommonBotp {
}
