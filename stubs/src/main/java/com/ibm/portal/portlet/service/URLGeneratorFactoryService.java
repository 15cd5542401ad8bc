/*
 * Stand-in for the portal API: the portlet service that builds portal URLs during an action.
 */
package com.ibm.portal.portlet.service;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

public interface URLGeneratorFactoryService {

    PageURLGenerator getURLGenerator(ActionRequest request, ActionResponse response);
}
