/*
 * A list-form plugin that adds no behavior; every event falls through to AbstractListPlugin.
 */
package kd.qmc.qcpp.formplugin;

import kd.bos.list.plugin.AbstractListPlugin;

public class InspectionBillListManuPlugin extends AbstractListPlugin {
}
