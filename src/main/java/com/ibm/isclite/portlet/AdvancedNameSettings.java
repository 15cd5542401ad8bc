/*
 * Holds the four title settings that PortletUtils.saveEditTitleViewState fills and stores in the
 * portlet session for the title editor. Each field is a plain getter and setter pair with no
 * checks, so null keys, locations and module refs are kept as given, and readers get exactly what
 * the last setter stored.
 */
package com.ibm.isclite.portlet;

import java.io.Serializable;

/**
 * Snapshot of the title settings of an edited object: whether the title comes from a
 * resource bundle (advanced NLS) and which bundle key, bundle location and module hold it.
 * Also the state shown by /jsp/titleTranslation.jsp (session attribute "editedCommonObject").
 */
public class AdvancedNameSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resBundleKey;
    private String resBundleLocation;
    private String resBundleModuleRef;
    /**
     * False on a new instance, so settings built without setUseAdvancedNls read as not using
     * advanced NLS.
     */
    private boolean useAdvancedNls;

    public AdvancedNameSettings() {
    }

    public String getResBundleKey() {
        return resBundleKey;
    }

    public void setResBundleKey(String resBundleKey) {
        this.resBundleKey = resBundleKey;
    }

    public String getResBundleLocation() {
        return resBundleLocation;
    }

    public void setResBundleLocation(String resBundleLocation) {
        this.resBundleLocation = resBundleLocation;
    }

    public String getResBundleModuleRef() {
        return resBundleModuleRef;
    }

    public void setResBundleModuleRef(String resBundleModuleRef) {
        this.resBundleModuleRef = resBundleModuleRef;
    }

    public boolean isUseAdvancedNls() {
        return useAdvancedNls;
    }

    public void setUseAdvancedNls(boolean useAdvancedNls) {
        this.useAdvancedNls = useAdvancedNls;
    }
}
