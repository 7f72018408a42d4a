/*
 * Restricts two F7 lookups on the manually created inspection bill: production department
 * (oprworkshop) and quality route (qroute). registerListener attaches this plugin to whichever of
 * those controls exist on the view. beforeF7Select then builds a filter for the field that opened
 * the lookup and sets it on the list's filter parameter. The department filter comes from the
 * header org and applies only for an entry row. The route filter comes from Util.qmcrouteF7Deal,
 * using the row's material and the header business type.
 */
package kd.qmc.qcpp.formplugin;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.qmc.qcpp.business.helper.ProductInspectHelper;
import kd.qmc.qcpp.formplugin.util.Util;

/**
 * @description： 手工建单 表单插件
 */
public class InspectionBillManuPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit oprworkshop = this.getView().getControl("oprworkshop");
        if (oprworkshop!= null){
            oprworkshop.addBeforeF7SelectListener(this);
        }
        BasedataEdit qroute = this.getView().getControl("qroute");
        if (qroute!= null){
            qroute.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        QFilter qfilter = null;
        IDataEntityProperty srcDEP = evt.getProperty(); //查找控件信息
        // A missing or blank property name returns early, so the lookup opens without a filter.
        String srcDEPName = srcDEP == null ? "" : srcDEP.getName();
        if (StringUtils.isBlank(srcDEPName)) {
            return;
        }
        switch (srcDEPName) {
            case "oprworkshop"://生产部门
                qfilter = getFilterProductDep(evt) ;
                break;
            case "qroute"://质量工艺路线
                // Besides returning the filter, qmcrouteF7Deal also puts custom params and a
                // "qroute" close callback onto the same show parameter.
                qfilter = Util.qmcrouteF7Deal(evt, this, getModel().getValue("materialid", evt.getRow()), "matintoentity", (DynamicObject) this.getModel().getValue("biztype"));
                break;
            default:
                break;
        }
        // setFilter puts this filter on the list filter parameter. When no filter was built, the
        // show parameter is left untouched.
        if (null != qfilter) {
            ListShowParameter lsp = (ListShowParameter) evt.getFormShowParameter();
            ListFilterParameter lfp = lsp.getListFilterParameter();
            lfp.setFilter(qfilter);
            lsp.setListFilterParameter(lfp);
            evt.setFormShowParameter(lsp);
        }

    }

    //生产部门/车间
    private QFilter getFilterProductDep(BeforeF7SelectEvent evt) {
        //获取工厂id
        int rowIndex = evt.getRow();
        QFilter filters = null;
        // A negative row index means no entry row is in context, so null is returned and the
        // department lookup stays unfiltered.
        if(rowIndex < 0){
            return filters;
        }
        DynamicObject orgObj = DynamicObjDataUtil.getDataModelDynamicObjectData(getModel(), "org");
        if(orgObj != null){
            // The org's primary key is cast straight to Long, so a key of another type would fail
            // here.
            filters = ProductInspectHelper.getFilterProductDep((Long) orgObj.getPkValue());
        }
        return filters;
    }
}
