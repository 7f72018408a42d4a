// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

public class IFormView {
    private final IDataModel model;
    private final Map<String, Object> controls = new HashMap<>();
    private final List<String> tips = new ArrayList<>();

    public IFormView(IDataModel model) {
        this.model = model;
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public void addControl(String key, Object control) {
        controls.put(key, control);
    }

    public IDataModel getModel() {
        return model;
    }

    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    /** The tips shown so far, oldest first. */
    public List<String> getTips() {
        return tips;
    }
}
