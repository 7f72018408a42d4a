// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public void fireBeforeF7Select(BeforeF7SelectEvent evt) {
        listeners.forEach(listener -> listener.beforeF7Select(evt));
    }
}
