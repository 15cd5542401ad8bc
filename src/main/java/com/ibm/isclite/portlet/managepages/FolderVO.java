/*
 * Builds folder value objects on top of PageVO. One constructor copies an existing navigation node
 * through PageVO; the other fills in a new folder from ManagePagesUtil's default location and an
 * empty title. Order matters in the second: the node id is set before the full name that embeds
 * it, and the parent id is resolved before the upper sibling and location derived from it.
 */
package com.ibm.isclite.portlet.managepages;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.wccm.base.BaseFactory;
import com.ibm.isc.wccm.base.NlsString;
import com.ibm.isc.wccm.base.Text;

import java.util.Date;
import java.util.Locale;

/**
 * Value object for folder navigation elements (node type 1).
 */
public class FolderVO extends PageVO {

    /**
     * A folder copied from an existing navigation node, for editing.
     */
    public FolderVO(NavigationNode node, String sessionId) {
        super(node, sessionId);
    }

    /**
     * A new custom folder: id "custom.folder.&lt;millis&gt;", an empty title in the locale's
     * language, no roles, placed last under the location the previous new folder was saved to
     * (the root at first).
     */
    public FolderVO(String sessionId, Locale locale) {
        super();
        setType(1);

        setNodeID("custom.folder." + new Date().getTime());
        // Built from the module ref and the node id just set, so this line must follow setNodeID.
        setFullname(getModuleRef() + "-SPSVS-" + getNodeID());

        String parentNodeId = ManagePagesUtil.getFolderDefaultLocation(sessionId);
        setParentNodeId(parentNodeId);
        setUpperSibling(ManagePagesUtil.getUpperSiblingId(parentNodeId, sessionId));
        setLocation(ManagePagesUtil.getPageLocation(parentNodeId, sessionId, locale));

        Text title = BaseFactory.eINSTANCE.createText();
        NlsString nlsString = BaseFactory.eINSTANCE.createNlsString();
        nlsString.setLang(locale.getLanguage());
        // One NlsString in the locale's language with an empty value gives the title editor an
        // entry to fill. locale must not be null, because getLanguage is called on it.
        nlsString.setValue("");
        title.getNlsString().add(nlsString);
        setTitle(title);
        setNameField("");
        setHidden(false);

        // Runs after the title, name and hidden flag are set, so what it records sees their final
        // values.
        saveAdvancedNameSettings();
    }
}
