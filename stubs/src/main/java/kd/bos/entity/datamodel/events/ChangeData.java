// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.entity.datamodel.events;

public class ChangeData {
    private final Object newValue;

    public ChangeData(Object newValue) {
        this.newValue = newValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
