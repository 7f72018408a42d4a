// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.form;

public class CloseCallBack {
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }
}
