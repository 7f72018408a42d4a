// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.dataentity.entity;

public class LocaleString {
    private final String text;

    public LocaleString(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
