/*
 * Filters the quality route and production department lookups on the joint inspection bill. Each
 * filter is appended to the lookup with addCustomQFilter. The route filter comes from
 * Util.qmcrouteF7Deal, using the row's material and the header business type. The department
 * filter is built from the header org, and only when the lookup has an entry row.
 */
package kd.qmc.qcpp.formplugin.joininspect;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.qmc.qcpp.business.helper.ProductInspectHelper;
import kd.qmc.qcpp.formplugin.util.Util;

public class JoinInspectionBillManuPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit qroute = this.getView().getControl("qroute");
        if (qroute != null) {
            qroute.addBeforeF7SelectListener(this);
        }
        BasedataEdit oprworkshop = this.getView().getControl("oprworkshop");
        if (oprworkshop != null) {
            oprworkshop.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        QFilter qfilter = null;
        String propName = evt.getProperty().getName();//相应单据体的标识
        switch (propName) {
            case "qroute"://工艺路线
                // qmcrouteF7Deal also records the focused row and sets a close callback keyed
                // "qroute" on the lookup's show parameter.
                qfilter = Util.qmcrouteF7Deal(evt, this, getModel().getValue("materialid", evt.getRow()), "matintoentity", (DynamicObject) this.getModel().getValue("biztype"));
                evt.addCustomQFilter(qfilter);
                break;
            case "oprworkshop"://生产部门
                oprworkshopBeforeF7(evt);
                break;
            default:
                break;
        }

    }


    //生产部门
    private void oprworkshopBeforeF7(BeforeF7SelectEvent evt) {
        //获取工厂id
        int rowIndex = evt.getRow();
        // A negative row means the lookup is not tied to an entry row, so no department filter is
        // added.
        if (rowIndex >= 0) {
            DynamicObject org = DynamicObjDataUtil.getDataModelDynamicObjectData(getModel(), "org");
            if (org != null) {
                // The org's primary key is cast straight to Long.
                QFilter qFilter = ProductInspectHelper.getFilterProductDep((Long)org.getPkValue());
                evt.addCustomQFilter(qFilter);
            }
        }
    }

}
