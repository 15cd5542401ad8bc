/*
 * Stand-in for the console runtime: a console view type of a preference profile and whether the
 * profile offers it. Equal when of the same type.
 */
package com.ibm.isclite.service.datastore.preferenceprofiles;

public class ConsoleView {

    private final ConsoleViewType consoleViewType;
    private final boolean checked;

    public ConsoleView(ConsoleViewType consoleViewType, boolean checked) {
        this.consoleViewType = consoleViewType;
        this.checked = checked;
    }

    public ConsoleViewType getConsoleViewType() {
        return consoleViewType;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean equals(Object o) {
        return o instanceof ConsoleView && ((ConsoleView) o).consoleViewType == consoleViewType;
    }

    public int hashCode() {
        return consoleViewType == null ? 0 : consoleViewType.hashCode();
    }

    public String toString() {
        return consoleViewType + (checked ? "=on" : "=off");
    }
}
