// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * FormHost.clickF7 hands it to the field listeners, then filters the F7 list by its custom filters
 * and list filter.
 */
public class BeforeF7SelectEvent {
    private final IDataEntityProperty property;
    private final int row;
    private FormShowParameter formShowParameter;
    private final List<QFilter> customQFilters = new ArrayList<>();

    public BeforeF7SelectEvent(IDataEntityProperty property, int row, FormShowParameter formShowParameter) {
        this.property = property;
        this.row = row;
        this.formShowParameter = formShowParameter;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public int getRow() {
        return row;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public void setFormShowParameter(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }
}
