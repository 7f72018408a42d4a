// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;

public class ComboItem {
    private final String value;
    private Boolean itemVisible = Boolean.TRUE;

    public ComboItem(LocaleString caption, String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Boolean getItemVisible() {
        return itemVisible;
    }

    public void setItemVisible(Boolean itemVisible) {
        this.itemVisible = itemVisible;
    }
}
