// Stand-in for the host platform's kd.bos API (see README): only what the plug-ins and the host call.
package kd.bos.form.control;

public class EntryGrid {
    private int[] focusRows = new int[0];

    /** The grid keeps its entry state itself. */
    public EntryGrid getEntryState() {
        return this;
    }

    public int[] getFocusRows() {
        return focusRows;
    }

    public void setFocusRows(int[] focusRows) {
        this.focusRows = focusRows;
    }
}
