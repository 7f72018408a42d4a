/*
 * A bill form plugin that narrows the F7 lookup lists for the "oprworkshop" and "qroute" fields
 * and rebuilds the "handmethed" dropdown from the header business type. registerListener sends
 * both fields' F7 events to beforeF7Select. That method picks a filter for the field that fired
 * and writes it into the list show parameter before the lookup opens. afterBindData and
 * propertyChanged both pass the current "biztype" value to filterHandMethedColumn, so the dropdown
 * matches the loaded data and follows later edits.
 */
package kd.qmc.qcpp.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.qmc.qcpp.business.helper.ProductInspectHelper;
import kd.qmc.qcpp.formplugin.util.Util;

public class BadDealBillManuPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    /**
     * Resource project key passed to every ResManager.loadKDString call here, so all tip and item
     * texts resolve from one resource set.
     */
    private final static String SYSTEM_TYPE = "qmc-qcpp-formplugin";

    /**
     * 注册F7监听事件
     */
    @Override
    public void registerListener(EventObject e) {
        // The base registration runs first; each control is then null-checked because a layout may
        // not contain it, and only fields that exist get this listener.
        super.registerListener(e);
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
     * 绑定数据事件
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Reading biztype after binding sets the dropdown for the stored data; a bill with no
        // business type gets the "select a business type" tip instead.
        Object newValue = this.getModel().getValue("biztype");
        this.filterHandMethedColumn(newValue);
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
        // A missing property or blank name returns early, leaving the show parameter untouched.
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
                // The route filter comes from Util using the material on the F7's row
                // (evt.getRow()), the entry key "materialentry" and the header business type.
                qfilter = Util.qmcrouteF7Deal(evt,this,this.getModel().getValue("materielid",evt.getRow()),"materialentry",(DynamicObject) this.getModel().getValue("biztype"));
                break;
            default:
                break;
        }
        // The list filter is replaced only when a case produced a non-null filter; other fields,
        // or a null result, open the lookup with its existing parameters.
        if (null != qfilter) {
            final ListShowParameter lsp = (ListShowParameter) evt.getFormShowParameter();
            final ListFilterParameter lfp = lsp.getListFilterParameter();
            lfp.setFilter(qfilter);
            lsp.setListFilterParameter(lfp);
            evt.setFormShowParameter(lsp);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        final String propName = e.getProperty().getName();
        final ChangeData[] changeDataArr = e.getChangeSet();
        // Every entry in the change set is handled; for "biztype", each change rebuilds the
        // dropdown, so the last new value decides the items.
        for (final ChangeData changeData : changeDataArr) {
            switch (propName) {
                case "biztype":
                    Object newValue = changeData.getNewValue();
                    this.filterHandMethedColumn(newValue);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Rebuilds the "handmethed" combo from scratch. A null value shows a tip and returns, leaving
     * the current items in place; otherwise the value must be a DynamicObject with a non-null
     * "number".
     */
    private void filterHandMethedColumn(Object newValue) {
        if (null == newValue) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择业务类型。", "BadDealBillManuPlugin_0", SYSTEM_TYPE));
            return;
        }

        String number = ((DynamicObject) newValue).get("number").toString();
        ComboEdit comboEdit = (ComboEdit) this.getControl("handmethed");
        List<ComboItem> data = new ArrayList<>();
        // Business type numbers that keep the full item set with "B" and "E" visible.
        String[] biztypeNew = {"qcpp-005_S", "qcpp-006_S"};
        data.add(new ComboItem(new LocaleString(ResManager.loadKDString("返工", "BadDealBillManuPlugin_5", SYSTEM_TYPE)), "A"));//返工
        ComboItem itemB = new ComboItem(new LocaleString(ResManager.loadKDString("报废", "BadDealBillManuPlugin_1", SYSTEM_TYPE)), "B");
        data.add(itemB);//报废
        data.add(new ComboItem(new LocaleString(ResManager.loadKDString("让步接收", "BadDealBillManuPlugin_6", SYSTEM_TYPE)), "C"));//让步接收
        data.add(new ComboItem(new LocaleString(ResManager.loadKDString("挑选", "BadDealBillManuPlugin_7", SYSTEM_TYPE)), "T"));//挑选
        ComboItem itemE = new ComboItem(new LocaleString(ResManager.loadKDString("返修", "BadDealBillManuPlugin_2", SYSTEM_TYPE)), "E");
        data.add(itemE);//返修
        // Example: number "qcpp-005_S" gives items A, B, C, T, E, all visible; any other number
        // hides B and E and appends G and L, so 7 items with 5 shown.
        if (!ArrayUtils.contains(biztypeNew, number)) {
            itemB.setItemVisible(Boolean.FALSE);
            itemE.setItemVisible(Boolean.FALSE);
            data.add(new ComboItem(new LocaleString(ResManager.loadKDString("工废", "BadDealBillManuPlugin_3", SYSTEM_TYPE)), "G"));//工废
            data.add(new ComboItem(new LocaleString(ResManager.loadKDString("料废", "BadDealBillManuPlugin_4", SYSTEM_TYPE)), "L"));//料废
        }
        // The list passed here replaces the control's items entirely, so values not in it are no
        // longer offered.
        comboEdit.setComboItems(data);
    }

    /**
     * 生产部门
     */
    private QFilter getFilterProductDep(BeforeF7SelectEvent evt) {
        //表体行坐标
        final int rowIndex = evt.getRow();
        // Stays null unless an org is found, and a null result tells beforeF7Select to skip
        // filtering.
        QFilter filters = null;
        // A negative row index means the F7 was not fired from an entry row, so no department
        // filter is applied.
        if (rowIndex < 0) {
            return filters;
        }
        // The org's primary key is cast straight to Long, so this assumes a Long key; with no org
        // the lookup is left unfiltered.
        DynamicObject orgObj = DynamicObjDataUtil.getDataModelDynamicObjectData(this.getModel(), "org");
        if (orgObj != null) {
            filters = ProductInspectHelper.getFilterProductDep((Long) orgObj.getPkValue());
        }
        return filters;
    }
}
