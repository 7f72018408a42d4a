// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.dataentity.metadata;

public class IDataEntityProperty {
    private final String name;

    public IDataEntityProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
