// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.list;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
    private QFilter filter;

    public QFilter getFilter() {
        return filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }
}
