// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;

/**
 * FormHost.clickF7 narrows the records by the list filter only; the custom params and close
 * callback are just held.
 */
public class ListShowParameter extends FormShowParameter {
    private Map<String, Object> customParams = new HashMap<>();
    private CloseCallBack closeCallBack;
    private ListFilterParameter listFilterParameter = new ListFilterParameter();

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public void setListFilterParameter(ListFilterParameter listFilterParameter) {
        this.listFilterParameter = listFilterParameter;
    }
}
