// Stand-in for the host platform (see README): opens a form from its layout and plays the user's part.
package kd.bos.form;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * An open form. Its layout, forms/FORMKEY.properties, names the plug-in classes ("plugins"), the
 * entry grid ("entry"), the combo fields ("combo") and each F7 field with the entity it lists
 * ("f7.FIELD").
 */
public class FormHost {
    private final String formKey;
    private final Properties layout = new Properties();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private IFormView view;

    /** What an F7 list shows: its records and the show parameter that the plug-ins set. */
    public static class F7List {
        public final DynamicObject[] records;
        public final ListShowParameter showParameter;

        F7List(DynamicObject[] records, ListShowParameter showParameter) {
            this.records = records;
            this.showParameter = showParameter;
        }
    }

    /** Opens the form with the given bill, or a new one when bill is null. */
    public static FormHost open(String formKey, DynamicObject bill) {
        return new FormHost(formKey, bill);
    }

    private FormHost(String formKey, DynamicObject bill) {
        this.formKey = formKey;
        try (InputStream in = FormHost.class.getResourceAsStream("/forms/" + formKey + ".properties")) {
            layout.load(in);
            view = new IFormView(new IDataModel(bill == null ? new DynamicObject(formKey) : bill, layout.getProperty("entry")));
            view.addControl(layout.getProperty("entry"), new EntryGrid());
            for (String key : layout.getProperty("combo", "").split(",")) {
                if (!key.isEmpty()) {
                    view.addControl(key, new ComboEdit());
                }
            }
            for (String key : layout.stringPropertyNames()) {
                if (key.startsWith("f7.")) {
                    view.addControl(key.substring(3), new BasedataEdit());
                }
            }
            for (String className : layout.getProperty("plugins").split(",")) {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className.trim()).newInstance();
                plugin.setView(view);
                plugins.add(plugin);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot open form " + formKey, e);
        }
        EventObject event = new EventObject(view);
        plugins.forEach(plugin -> plugin.registerListener(event));
        plugins.forEach(plugin -> plugin.afterBindData(event));
    }

    public IFormView getView() {
        return view;
    }

    /** Sets a value of the header (row -1) or of an entry row, as the user does, and fires propertyChanged. */
    public void setValue(String key, Object value, int row) {
        view.getModel().setValue(key, value, row);
        PropertyChangedArgs args = new PropertyChangedArgs(new IDataEntityProperty(key), new ChangeData[]{new ChangeData(value)});
        plugins.forEach(plugin -> plugin.propertyChanged(args));
    }

    /** Clicks F7 on a field in a row (-1 for the header) and gives back what the list shows. */
    public F7List clickF7(String key, int row) {
        EntryGrid grid = view.getControl(layout.getProperty("entry"));
        grid.setFocusRows(row < 0 ? new int[0] : new int[]{row});
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(new IDataEntityProperty(key), row, new ListShowParameter());
        ((BasedataEdit) view.getControl(key)).fireBeforeF7Select(evt);
        ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
        List<QFilter> filters = new ArrayList<>(evt.getCustomQFilters());
        if (showParameter.getListFilterParameter().getFilter() != null) {
            filters.add(showParameter.getListFilterParameter().getFilter());
        }
        DynamicObject[] records = BusinessDataServiceHelper.load(layout.getProperty("f7." + key), "id", filters.toArray(new QFilter[0]));
        return new F7List(records, showParameter);
    }

    /**
     * Imports a source package: header values, and for an entry a list of row maps (sub-entries
     * nested the same way). The plug-ins get beforeImportData, a new bill is filled from what the
     * package then holds, and they get afterImportData with the given arguments.
     */
    public ImportDataEventArgs importData(Map<String, Object> sourceData, ImportDataEventArgs args) {
        BeforeImportDataEventArgs before = new BeforeImportDataEventArgs(sourceData);
        plugins.forEach(plugin -> plugin.beforeImportData(before));
        view.getModel().setDataEntity(fill(new DynamicObject(formKey), sourceData));
        plugins.forEach(plugin -> plugin.afterImportData(args));
        return args;
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject fill(DynamicObject target, Map<String, Object> values) {
        values.forEach((key, value) -> {
            if (value instanceof List) {
                for (Object row : (List<?>) value) {
                    target.getDynamicObjectCollection(key).add(fill(new DynamicObject(key), (Map<String, Object>) row));
                }
            } else {
                target.set(key, value);
            }
        });
        return target;
    }
}
