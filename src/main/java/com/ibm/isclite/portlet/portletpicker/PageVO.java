package com.ibm.isclite.portlet.portletpicker;

/**
 * Basic value object used to display/be selected from the UI.
 */

public class PageVO {

	private String portletName;
	private String entityUniqueName;
	private String parmString;
	private String title;

	/** 
	 * Constructor for PageVO.java
	 */
	public PageVO() {
		// Every field starts as an empty string, so a default-built object never returns null from
		// its getters.
		portletName = "";
		entityUniqueName = "";
		parmString = "";
		title = "";
	}

	/** 
	 * Constructor for PageVO.java
	 */
	public PageVO(String portletName, String entityUniqueName, String parmString, String title) {
		// Arguments are stored as given, so null values are kept as null.
		this.portletName = portletName;
		this.entityUniqueName = entityUniqueName;
		this.parmString = parmString;
		this.title = title;
	}

	/** 
	 * Gets the portletName.
	 * 
	 * @return portletName
	 */
	public String getPortletName() {
		return portletName;
	}

	/** 
	 * Sets the portletName parameter to the specified parameter. 
	 * 
	 * @param name     The portlet name.
	 */
	public void setPortletName(String name) {
		this.portletName = name;
	}

	/** 
	 * Gets the entityUniqueName.
	 * 
	 * @return entityUniqueName
	 */
	public String getEntityUniqueName() {
		return entityUniqueName;
	}

	/** 
	 * Sets the entityUniqueName parameter to the specified parameter. 
	 * 
	 * @param uniqueName     The unique name of the portlet
	 */
	public void setEntityUniqueName(String uniqueName) {
		this.entityUniqueName = uniqueName;

	}

	/** 
	 * Gets the title.
	 * 
	 * @return title
	 */
	public String getTitle() {
		return this.title;
	}

	/** 
	 * Sets the title to the specified parameter. 
	 * 
	 * @param title     The portlet title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/** 
	 * Gets the parmString.
	 * 
	 * @return parmString
	 */
	public String getParmString() {
		return this.parmString;
	}

	/** 
	 * Sets the parmString to the specified parameter. 
	 * 
	 * @param parms     The portlet parameter string
	 *        (moduleRef;portletAppId;portletName;entityUniqueName).
	 */
	public void setParmString(String parms) {
		// The four fields are joined with ';' and split back by position in
		// PortletPicker.launchPortlet, e.g. "mod;app;port;ent", so no field may itself contain
		// ';'.
		this.parmString = parms;
	}

	/**
	 * Returns a String which shows the contents of this PageVO
	 * 
	 * @return out   String
	 */
	 public String toString() {
		 StringBuffer out = new StringBuffer();
		 out.append(PageVO.class.getName());
		 out.append(", ");
		 out.append("portletName : ");
		 out.append(this.portletName);
		 out.append(", ");
		 out.append("entityUniqueName : ");
		 out.append(this.entityUniqueName);
		 out.append(", ");
		 out.append("parmString : ");
		 out.append(this.parmString);

		 return out.toString();
	 }
}
