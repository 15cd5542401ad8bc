package com.ibm.isclite.portlet.managepages;

import com.ibm.isc.datastore.runtime.NavigationNode;

/**
 * Value object for URL navigation elements
 */
public class UrlVO extends PageVO {
	
	/**
	 * Create a UrlVO from a NavigationNode
	 * @param node
	 * @param sessionId
	 */
	public UrlVO(NavigationNode node, String sessionId) {
		super(node, sessionId);
			
		// additional URL-specific behavior:
		setUrl(node.getUrl());
		
	} 
	

}
