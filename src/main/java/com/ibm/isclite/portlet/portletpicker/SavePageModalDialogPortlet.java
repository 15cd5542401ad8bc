package com.ibm.isclite.portlet.portletpicker;

import com.ibm.isc.datastore.runtime.CategoryMember;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.ha.runtime.RepositoryManagerFactory;
import com.ibm.isc.wccm.topology.LayoutElement;
import com.ibm.isclite.common.util.TaskbarUtil;
import com.ibm.isclite.common.util.Util;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.managepages.ManagePagesBean;
import com.ibm.isclite.portlet.managepages.ManagePagesUtil;
import com.ibm.isclite.portlet.managepages.PageVO;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTaskManager;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.ConstantsExt;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.customizer.util.CustomizerUtil;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PageAccessControl;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;
import com.ibm.isclite.service.datastore.eventing.EventingService;
import com.ibm.isclite.service.datastore.favorite.FavoriteService;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.isclite.service.datastore.topology.TopologyService;
import com.ibm.portal.help.EclipseHelp;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SavePageModalDialogPortlet extends GenericPortlet
{
	private static Logger logger = Logger.getLogger(SavePageModalDialogPortlet.class.getName());
	private static final String CLASSNAME = SavePageModalDialogPortlet.class.getName();
	private static final String IS_SAVE_AS = "isSaveAs";
    /**
     * Session keys of the layout name and node ID captured on the first save-as request of an
     * existing page, so that the later OK request of the same user can pass them to
     * createNewEventsAndWiresWhenSaveAs.
     */
    private static final String OLD_LAYOUT_NAME = "oldLayoutName";
    private static final String OLD_PAGE_ID = "oldPageId";

	public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException
	{
    	if (logger.isLoggable(Level.FINE))
	    	logger.entering(CLASSNAME,"doView");


        response.setContentType(request.getResponseContentType());

        PortletSession session = request.getPortletSession();

        // The view only creates the bean if none exists. processAction always rebuilds it.
        if (session.getAttribute("portletMasterBean") == null) {
            session.setAttribute("portletMasterBean", createMasterBean(request, response));  
        }


		PortletRequestDispatcher rd = null;
		
        // The JSP to render is chosen by the action phase through this session attribute, and
        // "allPages.jsp" is the default. Values such as "../selectAppRoles.jsp" resolve relative
        // to "/jsp/managepages/".
        String jspPage = (String)session.getAttribute("manageconsoleresources");
        
        if (jspPage == null)
        {
            jspPage = "allPages.jsp";
        }
		
        PortletUtils.loadViewPrerequisites(request);
        
		rd = getPortletContext().getRequestDispatcher("/jsp/managepages/" + jspPage);

		if (logger.isLoggable(Level.FINE))
			logger.exiting(CLASSNAME,"doView");
		
		rd.include(request,response);

	}
	

    // This writes the HTML for the portlet help.
    protected void doHelp(RenderRequest rRequest, RenderResponse rResponse) throws PortletException, IOException {
        String methodName = "doHelp(RenderRequest,RenderResponse)";
        logger.entering(CLASSNAME, methodName);
        
        

        /*
         * This assigns which help to show. If help was clicked on for
         * the portlet, this OID should be configured here.
         */
        String helpOID = "page_props.html";
                
        // The help topic is resolved inside the "com.ibm.isc.help" plug-in, as
        // "com.ibm.isc.help/page_props.html".
        EclipseHelp.portletHelp(rRequest, rResponse, "com.ibm.isc.help" + "/" + helpOID);
      
        logger.exiting(CLASSNAME, methodName);
    }

	public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException
{
	
//	    Handling modal dialog pane, if we call save page
    	if (logger.isLoggable(Level.FINE))
	    	logger.entering(CLASSNAME,"processAction");
       
		// Get the portlet session
		PortletSession session = request.getPortletSession();

		
        //get if the action is saveas or save (context div)
        String strIsSaveAs = request.getParameter("ISC.isSavePageAs");        
        // The session flag is overwritten only when the request carries the parameter. Otherwise
        // the save or save-as choice from an earlier request stays in effect.
        if (strIsSaveAs != null) {
            session.setAttribute(IS_SAVE_AS, Boolean.valueOf(strIsSaveAs));
        }
        
        // reset editmode to false windows of page that is being saved
        String pageId =  request.getParameter(ConstantsExt.CUSTOMIZER_SAVE_PAGE_PAGEID);
        if (pageId != null ){
            // Clears edit mode on the page being saved. The Cancel branch of the edit form sets it
            // back to true.
            TaskbarUtil.GetPageObject(session.getId(), pageId).setEditMode(false);
        }
	
        // Creating/Updating master bean
		createMasterBean(request, response);
		
        if (logger.isLoggable(Level.FINE))
	    	logger.exiting(CLASSNAME,"processAction");
	}

/*
 	This method is used to create the master bean for the
 	save page dialog. It will be persisted in the portlet
 	session so it can be updated in subsequent portal page
 	HTTP requests and the different action and view portlets 
 	can access it and update the portlet state.
 	@param request The portlet request received from the portal
 	@param response The portlet response to return to the portal
 	@return The populated bean used by the save page dialog
*/
	@SuppressWarnings("unchecked")
    public ManagePagesBean createMasterBean(PortletRequest request, PortletResponse response) throws PortletException
	{
            String methodName = "createMasterBean";
            PortletSession session = request.getPortletSession();
            boolean isSaveAs=false;
            if(session!=null && session.getAttribute(IS_SAVE_AS)!=null)
                isSaveAs = ((Boolean)session.getAttribute(IS_SAVE_AS)).booleanValue();
            // The TaskbarUtil session must carry "ISC.isNewPage". Unboxing a missing Boolean
            // throws NullPointerException.
            boolean isNewPage = ((Boolean)(TaskbarUtil.GetSession(session.getId()).getAttribute("ISC.isNewPage"))).booleanValue();

            // Every call builds a fresh bean and replaces the one in the session, so state the
            // JSPs need is rebuilt from "mcrPageEditted" and the request on each action.
            ManagePagesBean bean = new ManagePagesBean(SavePageModalDialogPortlet.class);
            bean.setSessionId(session.getId());
                
            // Store the populated master bean in the portlet session
            session.setAttribute("portletMasterBean", bean);
			
            bean.setRelatedTasks(RelatedTaskManager.getInstance().getRelatedTasks("com.ibm.isclite.portlet.manageconsoleresources.savepage.page", request));
			
            // A request without a form name is the first one of the dialog. Later requests are
            // routed by the submitting form's name.
            String formName = request.getParameter("com.ibm.isclite.portlet.formName");

            // First request of the dialog: set up the page being saved.
            if( formName == null )
            {
                String pageId = request.getParameter(ConstantsExt.CUSTOMIZER_SAVE_PAGE_PAGEID);
                
  
                Page page = CustomizerUtil.getCustomizerNewPage(session.getId(),pageId);
                NavigationNode node = page.getNode();
                PageVO vo = new PageVO(node, session.getId(), request.getLocale(), isSaveAs,  isNewPage,  pageId);

                // A save-as of an existing page gives the copy's layout element a newly generated
                // unique name so that it does not reuse the source page's name. The source name and
                // node ID are kept first because the events and wires still refer to them.
                if( isSaveAs && !isNewPage){
                    //remember the old layout name
                    session.setAttribute(OLD_LAYOUT_NAME, page.getLayoutElement().getUniqueName());
                    session.setAttribute(OLD_PAGE_ID, node.getNodeID());
                    LayoutElement layoutElement=page.getLayoutElement();
                   	
                    layoutElement.setUniqueName(Util.generateLayoutUniqueName(layoutElement.getUniqueName()));
                }  			 
                // The edited page VO is kept in the portlet session under "mcrPageEditted". Every
                // later branch reads it from there rather than from the bean.
                session.setAttribute("mcrPageEditted", vo);
                bean.setEditedPage(vo);
                
                session.removeAttribute("mcrCheckIfTheViewIsInEditMode");
                
                ManagePagesUtil.loadPageViewState(bean, request);

                session.setAttribute("manageconsoleresources","editPage.jsp");
            }

            else if( formName.contains( "com.ibm.isclite.CommonFormChooseRoles" ) )
            {
                // In this portlet this is called when the are done picking app roles.
                if( request.getParameter("ButtonADD") != null) {

                    //Get the roles they picked.
                    String[] addAppRoleList = request.getParameterValues ("rolesSelectedList"); 
					PageVO vo = (PageVO) session.getAttribute("mcrPageEditted");

					// Find the existing roles 
					List appRoles = vo.getAccessControlList();
                    // Chosen roles are appended as given. An existing entry for the same role is
                    // not checked for, so it can appear twice.
                    if( addAppRoleList != null ) {
                        String objectId = "";
                        
                        // Add them to our list
                        for (int i = 0; i < addAppRoleList.length; i++){
                            objectId = addAppRoleList[i];
                            PageAccessControl pac = new PageAccessControl(objectId, RoleType.getDefault().getName());
                           
                            appRoles.add(pac);
                        }
                    }

                    //Save the list
                    vo.setAccessControlList(appRoles);

                    ManagePagesUtil.loadPageViewState(bean, request);

                    session.setAttribute("manageconsoleresources","editPage.jsp");
                }
                else if( request.getParameter("ButtonCancel") != null ) {
                    // Don't save changes, just go back to the previous view
					ManagePagesUtil.loadPageViewState(bean, request);
                    session.setAttribute("manageconsoleresources","editPage.jsp");
                }
            }

            // In this portlet this is called from the edit page form.
            else if( formName.contains( "com.ibm.isclite.ManageConsoleResourcesEditPageForm" ) )
            {
                // Handles the ADD button for assigning application roles to the page
                if((request.getParameter("mcrButtonRoleAdd") != null) ) {
                   ManagePagesUtil.savePageViewState(bean, request);

                    // The roles offered for adding are computed from the page being edited. The
                    // paging settings are sized to that list.
                    bean.setAvailableApplicationRoles(PortletUtils.getAvailableApplicationRoles(request, (PageVO)request.getPortletSession().getAttribute("mcrPageEditted")));
                    PortletUtils.updatePagingSettings(request, bean.getAvailableApplicationRoles().size());
                    bean.setEditingItemTypeName(PortletUtils.getCommonBundle(request.getLocale()).getString("jsp.messages.availableroles.page.editing"));
                    session.setAttribute("manageconsoleresources", "../selectAppRoles.jsp");
					}
				 // Handles the REMOVE button for removing roles from the page
				else if( request.getParameter("mcrPageParamRemoveRole") != null ) { 
                    ManagePagesUtil.savePageViewState(bean, request);

					PageVO vo = (PageVO) session.getAttribute("mcrPageEditted"); 
                    String[] rolesToRemove = request.getParameterValues ("mcrConsoleResourceAcl");
                    List appRoles = vo.getAccessControlList();
                    logger.logp(Level.FINEST, CLASSNAME, methodName, "The VO has these application roles in its access control list: " + appRoles);
					
					// If rolesToRemove is null it means checkboxes were not ticked on the GUI and no action will take place
                    if (rolesToRemove != null) {
                    // Removal goes through the iterator so the list can shrink while it is being
                    // walked. The break stops comparing an entry once it is removed.
                    Iterator itRi = appRoles.iterator();
                    while(itRi.hasNext()) {
                            PageAccessControl nextRi = (PageAccessControl) itRi.next();
                            for(int i = 0; i < rolesToRemove.length; i++) {
                                    if(nextRi.getApplicationRole().equals(rolesToRemove[i]))
                                    {
                                            itRi.remove();
                                            break;
                                    }
                            }
                    }
                    }
                    vo.setAccessControlList(appRoles);
                    bean.setPageAccessControlList(vo.getAccessControlList());
                    PortletUtils.updatePagingSettings(request, bean.getPageRoleMembershipPaging(), vo.getAccessControlList().size());

                    ManagePagesUtil.loadPageViewState(bean, request);

                    session.setAttribute("manageconsoleresources","editPage.jsp");

				}
				else if( request.getParameter("mcrButtonAssignPageToView") != null) {
					
                    ManagePagesUtil.savePageViewState(bean, request);

                    PageVO vo = (PageVO) request.getPortletSession().getAttribute("mcrPageEditted");
                    bean.setAllCustomViews(ManagePagesUtil.getAvailableCustomViews(vo)); 
                    PortletUtils.updatePagingSettings(request, bean.getAllCustomViews().length);

                    session.setAttribute("manageconsoleresources","addViewMembership.jsp");

                }

				else if( request.getParameter("mcrPageParamRemoveView") != null ) {
					
                    ManagePagesUtil.savePageViewState(bean, request);

                    PageVO vo = (PageVO) session.getAttribute("mcrPageEditted");
                    String[] viewMembersToRemove = request.getParameterValues ("mcrPageViewMembershipCheckbox");

                    List pageViewMembershipList = vo.getCategoryMembers();
                    
                    // No ticked checkboxes means nothing to remove
                    if (viewMembersToRemove != null) {
                    // Removes every category member whose ID was ticked, in the same way as the
                    // role removal above.
                    Iterator itRi = pageViewMembershipList.iterator();
                    while(itRi.hasNext()) {
                            CategoryMember nextVm = (CategoryMember) itRi.next();
                            for(int i = 0; i < viewMembersToRemove.length; i++) {
                                    if(nextVm.getCategoryId().equals(viewMembersToRemove[i]))
                                    {
                                            itRi.remove();
                                            break;
                                    }
                            }
                    }
                    }
                    // This branch does not set "manageconsoleresources", so the JSP chosen earlier
                    // in the session is rendered again.
                    bean.setPageViewMembership(pageViewMembershipList);
                    PortletUtils.updatePagingSettings(request, bean.getPageRoleMembershipPaging(), pageViewMembershipList.size());

                    ManagePagesUtil.loadPageViewState(bean, request);
                }
				else if( request.getParameter("mcrPageLocationButton") != null ) { 
					
                    ManagePagesUtil.savePageViewState(bean, request);

                    PageVO vo = (PageVO) request.getPortletSession().getAttribute("mcrPageEditted");
                    // The navigation tree is only serialized when the edited page is still in the
                    // session.
                    String serializedNavigationTree = vo != null ? ManagePagesUtil.getSerializedNavigationTree(request.getLocale(), session.getId(), vo.getNodeID(), false) : null;
                    // If the page VO is still there, set the page location.  Otherwise, ignore it.
					if(vo != null) {
						vo.setSerializedTree(serializedNavigationTree); 
						vo.setNodeID(vo.getNodeID());		
						bean.setEditedPage(vo);
					}
					else { 
						logger.logp(Level.WARNING, CLASSNAME, methodName, "Could not find the Editing Page..");
                    }
                   
                                       
                    session.setAttribute("manageconsoleresources","pageLocation.jsp");
                                       
				}
				else if( request.getParameter("mcrPageNameAdvancedButton") != null ) {
					
                    ManagePagesUtil.savePageViewState(bean, request);

                    PageVO vo = (PageVO)request.getPortletSession().getAttribute("mcrPageEditted");
                    bean.setEditedPage(vo);
                                        
                    saveEditTitleViewState(vo, request);

                    session.setAttribute("manageconsoleresources","../titleTranslation.jsp");
                }
				// Saves the edited page.
				else if(request.getParameter("ButtonOK") != null ) {
					
					PageVO vo = (PageVO) request.getPortletSession().getAttribute("mcrPageEditted");
					
					ManagePagesUtil.savePageViewState(bean, request);
                                        
					// Go on with the update
					try {
                                        
						// Perform these updates within a tx to the DB.
						if( !ManagePagesUtil.validatePage( request, vo ) ) {
								
							
                            PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ManagePagesPortlet", request.getLocale(), "jsp.message.error.emptypagename", StatusMessage.ERROR));
    						
							//keep the edit view of the edit page, and don't close the page
							ManagePagesUtil.loadPageViewState(bean, request);

    						
						} else {
							 NavigationService nvService = (NavigationService)ServiceManager.getService(Constants.NAVIGATION_SERVICE);
							 TopologyService tpService = (TopologyService)ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
			                 FavoriteService ffService = (FavoriteService)ServiceManager.getService(Constants.FAVORITE_SERVICE);

			                 HttpSession httpSession = nvService.getSession(session.getId());
			                 NavigationTree navigationTree = (NavigationTree)httpSession.getAttribute(Constants.NAVIGATION_TREE);
			                 
			                 // Find the parent node of the old save as page
                             String parentNodeId = vo.getParentNodeId();
                             NavigationNode parentNode = null;
                             NavigationNode nvPage = null;
                             String parentNodeName;
                             // The root parent is passed to the favorite service under the name
                             // "root". Any other parent is looked up in the cached navigation tree
                             // by ID.
                             if(parentNodeId.equals(Constants.RootNode)){
                            	 parentNodeName = "root";
                             } else {

                            	 parentNodeName = navigationTree.getNavigationNode(parentNodeId).getFullname();
                             }
                             String upperSibling = vo.getUpperSibling();
                             
                             Page page = CustomizerUtil.getCustomizerNewPage(session.getId(),vo.getPageId());
                             
                             // The old node ID was kept by the dialog's first request, because
                             // setNode(vo) replaces the page's node, also on an OK that failed.
                             // pageId, read afterwards, is the ID the saved page will have.
                             // Both IDs are needed to remap events and wires.
                             String oldPageId = (String)session.getAttribute(OLD_PAGE_ID);
                             page.setNode(vo);
                             String pageId = page.getNode().getNodeID();
                           
                             Collection allWindows = page.getAllWindows();
                             if (page.getNode().getPageType() == ResourceType.CUSTOM) {
                            	page.getLayoutElement().setTitle(vo.getTitle());
                             }
                             // The pending events and wires are keyed by "eventsAndWiresUW" plus
                             // the page's unique ID. They are taken out of the HTTP session only
                             // after the commit, so a failed save keeps them for the retry.
                             String eventsAndWires =  (String)httpSession.getAttribute("eventsAndWiresUW"+page.getUniqueID());
                             EventingService eventsAndwiresService = (EventingService)ServiceManager.getService("com.ibm.isclite.service.datastore.eventing.EventingService");
			                 // Saving the page and updating its events and wires happen between
			                 // beginTransaction and commitTransaction. If either call throws,
			                 // commitTransaction is skipped and the catch blocks below roll the
			                 // transaction back.
			                 RepositoryManagerFactory.beginTransaction();
			                 if(isSaveAs){
			                	 ffService.savePageAs(httpSession, page, parentNodeName, upperSibling);
			                	 String newLayoutName =page.getLayoutElement().getUniqueName();
                                  //If not new page, create new events and wires for saveas page.
			                	 if(!isNewPage){
                                      eventsAndWires=eventsAndwiresService.createNewEventsAndWiresWhenSaveAs(eventsAndWires,oldPageId,(String)session.getAttribute(OLD_LAYOUT_NAME),pageId,newLayoutName,allWindows) ;
			                	 }
			                 } else {
			                	 ffService.savePage( httpSession, page, parentNodeName, upperSibling);
			                 }
			                 eventsAndwiresService.updateEventsAndWires(eventsAndWires,isSaveAs);
			                 RepositoryManagerFactory.commitTransaction();
			                 httpSession.removeAttribute("eventsAndWiresUW"+page.getUniqueID());
			                 
			                 // The cached tree node is looked up by the VO's node ID after commit
			                 // and overwritten from the VO, so the navigation shows the saved
			                 // values.
			                 nvPage = navigationTree.getNavigationNode(vo.getNodeID());
			                 // Now update the node
		                     nvService.cloneNavigationNode(nvPage, vo);
                            // A saved system page is marked SYSTEM_MODIFIED in the cached tree.
                            if( vo.getPageType() == ResourceType.SYSTEM )
                                    nvPage.setPageType( ResourceType.SYSTEM_MODIFIED );
		                     nvService.processSpecialNodes( (HttpServletRequest)request, navigationTree );

		                     // The cached navigation tree changed, so the navigation fragment has to be rendered again.
		             		 httpSession.setAttribute("RENDER_NAVIGATION_FRAGMENT", new Boolean("true"));
		                     
		                     // before back to the manage page, close the editPage 
		         			 TaskbarUtil.closePage((HttpServletRequest)request, (HttpServletResponse)response, null);
		         			 TaskbarUtil.closePage((HttpServletRequest)request, (HttpServletResponse)response, null);
		         		
		         			 // A save-as, or any task type other than 1, reopens the page by URL.
		         			 // Otherwise the saved page instance itself is reopened.
		         			 if (isSaveAs || page.getNode().getTaskType() != 1) {
		        			    String url = page.getNode().getUrl();
		        			    TaskbarUtil.openPage((HttpServletResponse) response, url);
		        			} else {
		        				TaskbarUtil.openPageInstance((HttpServletRequest)request, (HttpServletResponse)response, page, httpSession);
		        			}
		        			
		         			//Save the parent node of the saved page as the default location.
		         			ManagePagesUtil.savePageDefaultLocation(request.getPortletSession().getId(), parentNodeId);
						}
						// Check for errors
					} catch ( RepositoryException re ) {
						RepositoryManagerFactory.rollbackTransaction();
						PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ISCAdminPortlets", request.getLocale(), re.getKey(), StatusMessage.ERROR));
    						
						//keep the edit view of the edit page, and don't close the page
						ManagePagesUtil.loadPageViewState(bean, request);
							 }catch ( Exception e ) {						 
						RepositoryManagerFactory.rollbackTransaction();
						logger.logp(Level.SEVERE, CLASSNAME, methodName, "Exception :" + e.getMessage(), e );

						e.printStackTrace();
						throw new PortletException( "Errors saving the customized page" + e, e );
					}
				}
				else if( request.getParameter("ButtonCancel") != null ) {
					// Don't save changes, just go back to the previous view
					
					// before back to the manage page, close the current page 
					NavigationService nvService = null;
					Page page=null;
					try{
				 	  // Cancel discards the current page's pending events and wires, puts the
				 	  // customized page back into edit mode, and closes the current page. A
				 	  // CoreException is only logged.
				 	  page = ((TopologyService)ServiceManager.getService(Constants.TOPOLOGY_SERVICE)).getCurrentpage(session.getId());
				 	 nvService = (NavigationService)ServiceManager.getService(Constants.NAVIGATION_SERVICE);
				 	 HttpSession httpSession = nvService.getSession(session.getId());
				 	 // Discard the pending events and wires of the page.
				 	 httpSession.removeAttribute("eventsAndWiresUW"+page.getUniqueID());

					PageVO vo = (PageVO) request.getPortletSession().getAttribute("mcrPageEditted"); 
					Page customizerPage = CustomizerUtil.getCustomizerNewPage(session.getId(), vo.getPageId());
            		TaskbarUtil.GetPageObject(session.getId(), customizerPage.getUniqueID()).setEditMode(true);
					
					TaskbarUtil.closePage((HttpServletRequest)request, (HttpServletResponse)response, page.getUniqueID());
				 	}catch(CoreException ce){
				 		logger.logp(Level.WARNING, CLASSNAME, methodName, "Exception :" + ce.getMessage());
				 	}
					
				}
			}

			else if( formName.contains( "com.ibm.isclite.ManageConsoleResourcesViewsSelectedForm" ) ) { 
            	if( request.getParameter("ButtonADD") != null) {

                    	
                    PageVO pageVO= (PageVO)session.getAttribute("mcrPageEditted");
                    	
                    String[] viewsSelectedList = request.getParameterValues ("mcrParamChoosenViews"); 
                    if( viewsSelectedList != null )
                    {
                        CategoryService catMgr = null;                          
                        try {
                            catMgr = (CategoryService)ServiceManager.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
                            } catch (CoreException ce) {
                            logger.logp(Level.WARNING, CLASSNAME, methodName, "Exception while getting all custom views from CategoryService.. " + ce.getMessage());
                        }
                        for( int i = 0; i < viewsSelectedList.length; i++ ) {
                        
                            CategoryMember newCatMember = new CategoryMember();
                            newCatMember.setCategoryId(viewsSelectedList[i]);                                   			
                            newCatMember.setCategoryName(catMgr.getCategory(viewsSelectedList[i]).getTitle(request.getLocale()));
                            pageVO.addCategoryMember(newCatMember);
                        }
                    }
                    ManagePagesUtil.loadPageViewState(bean, request);
					session.setAttribute("manageconsoleresources","editPage.jsp");					

                }
                else if( request.getParameter("ButtonCancel") != null ) {
                    // Don't save changes, just go back to the previous view
					ManagePagesUtil.loadPageViewState(bean, request);
					session.setAttribute("manageconsoleresources","editPage.jsp");
				}
			}
			else if( formName.contains( "com.ibm.isclite.ManageConsoleResourcesPageLocationForm" ) ) {

				// These two checks are independent ifs, not an if/else. A request carrying both
				// buttons would run both.
				if( request.getParameter("ButtonCancel") != null ) {
					// Don't save changes, just go back to the previous view
					ManagePagesUtil.loadPageViewState(bean, request);
					session.setAttribute("manageconsoleresources","editPage.jsp");
                }
                if( request.getParameter("ButtonOK") != null ) {
					// Look at the expanded nodes and update the bean then
					PageVO pageVO = (PageVO)session.getAttribute("mcrPageEditted");
					
					if( pageVO != null )
					{                    
						// The chosen location, parent node and upper sibling are taken from the
						// request as sent. The OK branch of the edit form later uses them to place
						// the page.
						pageVO.setLocation(request.getParameter("mcrParamPageLocation"));
						pageVO.setParentNodeId(request.getParameter("mcrParamParentNodeId"));
						pageVO.setUpperSibling(request.getParameter("mcrParamUpperSibling"));

						bean.setEditedPage(pageVO);
					}
		  			else {
						logger.logp(Level.WARNING, CLASSNAME, methodName, "Can not find the editing page object");	
					}

					ManagePagesUtil.loadPageViewState(bean, request);
					session.setAttribute("manageconsoleresources","editPage.jsp");
				}
			}
			else if( formName.contains( "com.ibm.isclite.CommonFormStringTranslation" ) ) { 
				
				if( request.getParameter("ButtonCancel") != null ) {
					// Don't save changes, just go back to the previous view.
					ManagePagesUtil.loadPageViewState(bean, request);
					session.setAttribute("manageconsoleresources","editPage.jsp");
				}
                else if( request.getParameter("ButtonOK") != null) {
					
                    PageVO vo = (PageVO)session.getAttribute("mcrPageEditted");
                                        
					if (vo != null) {
                                                
                        // Comparing from the literal side makes a missing parameter count as not
                        // enabled.
                        if("enabled".equals(request.getParameter("mcrParamUseAdvanced"))) {
														
                            String mcrParamNlsKey = request.getParameter("mcrParamNlsKey");
                            String mcrParamNlsLocation = request.getParameter("mcrParamNlsLocation");
                            String mcrParamNlsModuleId = request.getParameter("mcrParamNlsModuleId");
                                                        
                            if(!PortletUtils.validateTitle(request, mcrParamNlsModuleId, mcrParamNlsLocation, mcrParamNlsKey)) {
                                PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ISCAdminPortlets", request.getLocale(), "jsp.message.error.titlenotfound", StatusMessage.ERROR));
                                			
                                ManagePagesUtil.loadPageViewState(bean, request);
                                
                                PortletUtils.saveEditTitleViewState(mcrParamNlsKey, mcrParamNlsLocation, mcrParamNlsModuleId, true, request);
                                
                                // When the resource bundle title cannot be found, the view is kept
                                // and the method returns early. "editedCommonObject" is not
                                // removed on this path.
                                return bean;                                    			
                            }
                            
                            vo.setResBundleKey(mcrParamNlsKey);
                            vo.setResBundleModuleRef(mcrParamNlsModuleId);                                                        
                            vo.setResBundleLocation(mcrParamNlsLocation);
                            
                            vo.setUseAdvancedNls(true); 
                            vo.saveAdvancedNameSettings();
                        }
                        else {
                            vo.setUseAdvancedNls(false);
                            vo.saveAdvancedNameSettings();
                        }
                    }
                    
                    // Runs whether or not the page VO was found.
                    ManagePagesUtil.updateTitle(request, vo);
                    ManagePagesUtil.loadPageViewState(bean, request);                    
					session.setAttribute("manageconsoleresources","editPage.jsp");
				}

                // The temporary translation object is dropped after either button on the
                // translation form.
                session.removeAttribute("editedCommonObject");
            }


        return bean;
		
	}
	
    /**
     * Stores the page's current resource bundle key, location, module and advanced-name flag as
     * the title-translation view state, before the translation JSP is shown.
     */
    private void saveEditTitleViewState(PageVO pageVO, PortletRequest request) {
        PortletUtils.saveEditTitleViewState(pageVO.getResBundleKey(), pageVO.getResBundleLocation(), pageVO.getResBundleModuleRef(),
                pageVO.isUseAdvancedNls(), request);
    }
}
