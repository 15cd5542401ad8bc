/*
 * Stand-in for the portlet container: one stored portlet preference (a name and its values).
 */
package com.ibm.wsspi.portletcontainer.services.persistence;

import java.util.List;

public class PreferenceAdapter {

    private final String name;
    private List values;
    private final boolean readOnly;

    public PreferenceAdapter(String name, List values, boolean readOnly) {
        this.name = name;
        this.values = values;
        this.readOnly = readOnly;
    }

    public String getName() {
        return name;
    }

    public List getValues() {
        return values;
    }

    public void setValues(List values) {
        this.values = values;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
