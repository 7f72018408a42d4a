/*
 * Extends InSpecCommonbotp without adding or overriding any behavior.
 */
package kd.qmc.qcpp.formplugin.botp;

import kd.qmc.qcbd.business.commonmodel.botp.InSpecCommonbotp;

public class InspecBillBotp extends InSpecCommonbotp {
}
