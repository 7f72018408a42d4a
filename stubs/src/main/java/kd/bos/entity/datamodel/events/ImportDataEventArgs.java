// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.entity.datamodel.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImportDataEventArgs {
    private boolean cancel;
    private final Map<Integer, List<String>> cancelMessages = new TreeMap<>();

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void addCancelMessage(int entityIndex, int row, String message) {
        cancelMessages.computeIfAbsent(row, k -> new ArrayList<>()).add(message);
    }

    /** The cancel messages by row key. */
    public Map<Integer, List<String>> getCancelMessages() {
        return cancelMessages;
    }
}
