// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractListPlugin extends AbstractFormPlugin {
}
