/*
 * A bill form plugin that narrows the F7 lookup lists for the "oprworkshop" and "qroute" fields
 * before they open. registerListener sends both fields' F7 events to beforeF7Select. That method
 * chooses a filter from the field that fired and, when one is produced, writes it into the list
 * show parameter.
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

public class InSpecApplyBillManuPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {
    /**
     * 注册F7监听事件
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Each control is null-checked because a layout may lack it; only controls that exist get
        // the listener.
        BasedataEdit oprworkshop = this.getView().getControl("oprworkshop");
        if (oprworkshop != null) {
            oprworkshop.addBeforeF7SelectListener(this);
        }
        //注册路线字段F7事件监听
        BasedataEdit qroute = this.getView().getControl("qroute");
        if (qroute != null) {
            qroute.addBeforeF7SelectListener(this);
        }
    }

    /**
     * 字段被f7事件前监听处理主方法
     * 主要处理问题：f7 显示前过滤
     */
    @Override
    public void beforeF7Select(final BeforeF7SelectEvent evt) {
        QFilter qfilter = null;
        // 获取触发F7的字段
        final IDataEntityProperty srcDEP = evt.getProperty();
        // A missing property or blank name returns early, so the lookup opens unchanged.
        String srcDEPName = srcDEP == null ? "" : srcDEP.getName();
        if (StringUtils.isBlank(srcDEPName)) {
            return;
        }
        switch (srcDEPName) {
            case "oprworkshop":
                // 生产部门
                qfilter = this.getFilterProductDep(evt);
                break;
            //路线
            case "qroute":
                // Filters routes using the material on the F7's row, the entry key "materialentry"
                // and the header business type.
                qfilter = Util.qmcrouteF7Deal(evt,this,this.getModel().getValue("materielid",evt.getRow()),"materialentry",(DynamicObject) this.getModel().getValue("biztype"));
                break;
            default:
                break;
        }
        // Only a non-null filter replaces the list filter; any other field leaves the show
        // parameter as it was.
        if (null != qfilter) {
            final ListShowParameter lsp = (ListShowParameter) evt.getFormShowParameter();
            final ListFilterParameter lfp = lsp.getListFilterParameter();
            lfp.setFilter(qfilter);
            lsp.setListFilterParameter(lfp);
            evt.setFormShowParameter(lsp);
        }
    }

    /**
     * 生产部门
     */
    private QFilter getFilterProductDep(BeforeF7SelectEvent evt) {
        //表体行坐标
        final int rowIndex = evt.getRow();
        QFilter filters = null;
        // A negative row index means the event did not come from an entry row, so null is returned
        // and no department filter applies.
        if (rowIndex < 0) {
            return filters;
        }
        DynamicObject orgObj = DynamicObjDataUtil.getDataModelDynamicObjectData(this.getModel(), "org");
        if (orgObj != null) {
            // The org primary key is cast directly to Long; with no org the lookup stays
            // unfiltered.
            filters = ProductInspectHelper.getFilterProductDep((Long) orgObj.getPkValue());
        }
        return filters;
    }
}
