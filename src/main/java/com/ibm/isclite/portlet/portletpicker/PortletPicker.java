package com.ibm.isclite.portlet.portletpicker;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.topology.PortletDefinition;
import com.ibm.isc.wccm.topology.PortletDefinitionResourceLink;
import com.ibm.isc.wccm.topology.PortletEntity;
import com.ibm.isc.wccm.topology.impl.TopologyFactoryImpl;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.runtime.ConstantsExt;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.customizer.util.CustomizerUtil;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityService;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityWrapper;
import com.ibm.iscportal.dynamicui.DynamicUICtrlImpl;
import com.ibm.iscportal.portlet.service.dynamicui.DynamicUIManagerFactoryServiceImpl;
import com.ibm.portal.ObjectID;
import com.ibm.portal.dynamicui.DynamicUIManagementException;
import com.ibm.portal.help.EclipseHelp;
import com.ibm.portal.jndi.Constants;
import com.ibm.portal.portlet.service.DynamicUIManagerFactoryService;
import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.portlet.service.PortletServiceUnavailableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

/**
 * This portlet class shows the list of available portlets for current 
 * user and user is able to launch a portlet. 
 */
public class PortletPicker extends GenericPortlet {
      private static String CLASSNAME = PortletPicker.class.getName();
      private static Logger logger = Logger.getLogger(CLASSNAME);
      private static final String PP_LAUNCHED_PORTLET_OID = "launched.portlet.oid";
      private PortletContext context = null;
      /**
       * Shared by every instance and looked up once in initializeServices. launchPortlet casts it
       * to DynamicUIManagerFactoryServiceImpl, so another implementation fails there with
       * ClassCastException.
       */
      private static DynamicUIManagerFactoryService dynamicUIManagerFactoryService = null;
      private int hits;

      /**
       * Stores the portlet context and looks up the services this portlet uses.
       * @param config     The PortletConfig class object that the portlet 
       *        container passes to the portlet during initialization.
       * @exception PortletException Thrown if a portlet-specific problem 
       *            occurs.
       */
      public void init(PortletConfig config) throws PortletException {

            String methodName = "init(PortletConfig config";
            if (logger.isLoggable(Level.FINE)) {
                  logger.entering(CLASSNAME, methodName);
            }

            // A lookup failure is held here and thrown only after the exit trace is logged, so
            // init logs its exit before failing.
            PortletException pe = null;
            // Kept for doView, which includes the view JSP through this context's request
            // dispatcher.
            this.context = config.getPortletContext();

            hits = 0;
            try
            {
                  // initialize static helper objects
                  initializeServices();
            }
            catch (NamingException ne)
            {
                  logger.log(Level.SEVERE, "Naming Exception: " + ne);
                  pe = new PortletException(ne);
            }
            catch (PortletServiceUnavailableException e)
            {
                  logger.log(Level.SEVERE, "Portlet Service Unavailable Exception failure: " + e);
                  pe = new PortletException(e);
            }
            if (logger.isLoggable(Level.FINE)) {
                  logger.exiting(CLASSNAME, methodName);
            }

            if (pe != null) {
                  throw pe;
            }
      }

      /**
       * Nothing is released; the cached factory service is static and outlives the instance.
       */
      public void destroy() {
      }

      /**
       * Processes action requests for the Portlet Picker View JSP.
       * @param request    ActionRequest object.
       * @param response   ActionResponse object.
       * @exception PortletException Thrown if a portlet-specific problem 
       *            occurs.
       * @exception java.io.IOException Thrown if a general input/output error
       *            occurs.
       */
      public void processAction(ActionRequest request, ActionResponse response)
      throws PortletException, java.io.IOException {

            if (logger.isLoggable(Level.FINE)) {
                  logger.entering(CLASSNAME, "processAction");
            }
            // Passing true creates the portlet session if none exists; its id is then used to
            // reach the matching HTTP session.
            PortletSession pSession = request.getPortletSession(true);
            Page currentPage = null;
            NavigationService navService;
            try {
                  navService = (NavigationService) ServiceManager.getService("com.ibm.isclite.service.datastore.navigation.NavigationService");
            } catch (CoreException e) {
                  e.printStackTrace();
                  if (logger.isLoggable(Level.FINE)) {
                        logger.exiting(CLASSNAME, "processAction");
                  }
                  throw new PortletException(e);
            }
            // The current page is kept as the "layoutBean" attribute of the HTTP session, not the
            // portlet session, so that session is fetched through the navigation service.
            HttpSession session = navService.getSession(pSession.getId());
            // Without an oid parameter the action does nothing.
            String oid = request.getParameter("oid");
            if (oid != null) {
                  // The selection parameter name carries the window oid as a suffix; for oid "w7"
                  // the parameter read is "portletListw7".
                  String portletList = request.getParameter("portletList" + oid);
                  //this is a portlet launch
                  currentPage = (Page)session
                        .getAttribute("layoutBean");
                  if (currentPage == null) {
                        logger.log(Level.FINE, 
                        "PortletPicker.processAction: currentPage==null");
                        if (logger.isLoggable(Level.FINE)) {
                              logger.exiting(CLASSNAME, "processAction");
                        }
                        throw new PortletException(
                        "Could not retrieve current page from session");
                  }     
                  Window window = currentPage.getWindow(oid);
                  Map navContentMap = currentPage.getnavContentMap();
                  com.ibm.isc.wccm.topology.Window twindow = window.getTopologyWindow();
                  // If there is not a component definition reference on this window this is a portlet, and we 
                  // need to remove the corresponding entry in the page's navContent map.  If it is not a portlet
                  // then remove the content in the window
                  if (twindow.getComponentDefinitionRef() == null) 
                  {
                        // Make sure to remove the corresponding entry in the navContent map as well
                        navContentMap.remove(window.getUniqueName());
                  }
                  else
                  {
                        window.emptyWindow();
                  }
                  // Blank out the title
                  twindow.setTitle(null);
                  // The window has already been cleared and its title blanked, so when no portlet
                  // was selected it stays empty.
                  if (portletList != null)
                  {
                        // The HTTP session id, not the portlet session id, is the key
                        // launchPortlet passes to the entity registry.
                        launchPortlet(request, response, portletList, window, session.getId());
                  } else {
                        logger.log(Level.FINE, 
                              "PortletPicker.processAction: selectedPortlet==null");
                  }
            }  

      }

      /**
       * Helper function for processAction() that launches a new Portlet on 
       * the current page. This method uses the corresponding PortletDefinition
       * to create and initialize a new Portlet instance.
       * @param request    ActionRequest object.
       * @param response   ActionResponse object.
       * @param portletID  String in the following format : 
       *        moduleRef;portletAppId;portletName;entityUniqueName.
       * @param window     The window the portlet is launched in.
       * @param sessionId The session ID used to look up the portlet entity.
       * @exception PortletException Thrown if a portlet-specific problem 
       *            occurs. 
       */
      private void launchPortlet(ActionRequest request, ActionResponse response,
            String portletID, Window window, String sessionId)  throws PortletException
      {
            // portletID must hold at least four ';'-separated fields, e.g. "mod;app;port;ent".
            // Fewer throw ArrayIndexOutOfBoundsException, and split drops trailing empty fields,
            // so "mod;app;port;" also fails. Extra fields are ignored.
            String [] portletIDs = portletID.split(";");
            String moduleRef = portletIDs[0];
            String portletAppID = portletIDs[1];
            String portletName = portletIDs[2];
            String uniqueEntityName = portletIDs[3];

            if (moduleRef != null && portletAppID != null && portletName != null && uniqueEntityName != null) {
                  PortletEntityService portletEntityRegistry = null;
                  try {
                        portletEntityRegistry = (PortletEntityService) ServiceManager.
                        getService(ConstantsExt.PORTLETENTITIES_SERVICE);
                  } catch (CoreException e) {
                        e.printStackTrace();
                        if (logger.isLoggable(Level.FINE)) {
                              logger.exiting(CLASSNAME, "launchPortlet");
                        }

                        throw new PortletException(e);
                  }
                  PortletEntityWrapper portletEntityWrapper = null;
                  
                  // A new topology entity is filled from the registry entity; this copy, with the
                  // definition attached below, is what addPortlet receives.
                  PortletEntity partialPortletEntity = TopologyFactoryImpl.eINSTANCE.createPortletEntity();
                  try {
                        // Any exception in this block, including a null wrapper or a failed cast,
                        // is logged and rethrown as PortletException.
                        portletEntityWrapper = portletEntityRegistry.getPortletEntity(moduleRef, portletAppID, portletName,
                              uniqueEntityName, sessionId);
                  
                        /*************************************************
                         * Copy the appropriate portlet information 
                         * from the Portlet Registry
                         * to the partialPortletEntity.
                         **************************************************/
                        partialPortletEntity.setDescription(portletEntityWrapper.getPortletEntity().getDescription());
                        partialPortletEntity.setKeyword(portletEntityWrapper.getPortletEntity().getKeyword());
                        partialPortletEntity.setUniqueName(portletEntityWrapper.getPortletEntity().getUniqueName());

                        // Copy the entity title and fill in the default module reference
                        Text newTitle = TitleUtil.copyText(portletEntityWrapper.getPortletEntity().getTitle());
                        // The copied title takes the wrapper's module reference as its default;
                        // the definition title below gets the same one.
                        TitleUtil.setTextDefaultModuleRef(newTitle, portletEntityWrapper.getModuleRef());
                        partialPortletEntity.setTitle(newTitle);
                  
                        /*************************************************
                         * Copy the appropriate PortletDefinition information 
                         * from the registry's portlet definition
                         * to the partialPortletDefinition.
                         **************************************************/
                        PortletDefinition partialPortletDefinition = TopologyFactoryImpl.eINSTANCE.createPortletDefinition();
                        // The registry entity's EMF container is its portlet definition. Its
                        // description, keyword, isolation flag, resource link, title and unique
                        // name are copied into a new topology definition.
                        com.ibm.isc.wccm.portletentities.PortletDefinition ppd = 
                              (com.ibm.isc.wccm.portletentities.PortletDefinition)portletEntityWrapper.getPortletEntity().eContainer();

                        partialPortletDefinition.setDescription(ppd.getDescription());
                        partialPortletDefinition.setKeyword(ppd.getKeyword());
                        partialPortletDefinition.setIsolatePortlet(ppd.isIsolatePortlet());

                        PortletDefinitionResourceLink plink = TopologyFactoryImpl.eINSTANCE.createPortletDefinitionResourceLink(); 
                        plink.setName(ppd.getResourceLinkRef().getName());
                        plink.setPortletApplication(ppd.getResourceLinkRef().getPortletApplication());

                        partialPortletDefinition.setResourceLink(plink);

                        // Copy the definition title and fill in the default module reference
                        Text pnewTitle = TitleUtil.copyText(ppd.getTitle());
                        TitleUtil.setTextDefaultModuleRef(pnewTitle, portletEntityWrapper.getModuleRef());
                        partialPortletDefinition.setTitle(pnewTitle);
                        
                        partialPortletDefinition.setUniqueName(ppd.getUniqueName());
                        
                        // Set the partial portlet entity's portlet definition, 
                        // so it is ready to pass into Dynamic UI manager
                        partialPortletEntity.setPortletDefinitionRef(partialPortletDefinition);
                  } catch (Exception e) {
                        logger.log(Level.FINE, "Exception while getting the PortletEntity from topology" + e);
                        logger.log(Level.FINE, "Exception: "+e.getMessage());
                        if (logger.isLoggable(Level.FINE)) {
                              logger.exiting(CLASSNAME, "launchPortlet");
                        }
                        throw new PortletException(e);
                  }

            // Both roles come from the registry wrapper and are handed unchanged to addPortlet.
            String app_role = portletEntityWrapper.getApplicationRole();
            String portal_role = portletEntityWrapper.getPortalRole();

            DynamicUICtrlImpl dynamicUICtrl = null;
            try {
                  // Uses the service cached by initializeServices, which stays null when the
                  // service home lookup returned null.
                  dynamicUICtrl = 
                  (DynamicUICtrlImpl) ((DynamicUIManagerFactoryServiceImpl)dynamicUIManagerFactoryService).getDynamicUICtrl(
                        request, response, "isc.tasklaunch");
            } catch (DynamicUIManagementException dyne) {
                  logger.log(Level.FINE, "Exception while getting dynamic UI Control: " + dyne);
                  logger.log(Level.FINE, "Exception: "+dyne.getMessage());
                  if (logger.isLoggable(Level.FINE)) {
                        logger.exiting(CLASSNAME, "launchPortlet");
                  }
                  throw new PortletException(dyne);
            }

            ObjectID portletDefinitionID = null;
            try {
                  Context ctx = new InitialContext( Constants.ENV );
                  // For portletAppID "app1" and portletName "p1" the JNDI name is
                  // "portal:config/portletdefinition/app1/p1". moduleRef and the entity name play
                  // no part in this lookup.
                  String portletDefHome_Name = portletAppID + "/" + portletName;
                  String pdID = "portal:config/portletdefinition/";
                  pdID = pdID + portletDefHome_Name;
                  portletDefinitionID = (ObjectID) ctx.lookup(pdID);
            } catch (NamingException e) {
                  logger.log(Level.FINE, "portletdefinitionID not found - Naming exception:" + 
                  e.getMessage());
                  if (logger.isLoggable(Level.FINE)) {
                        logger.exiting(CLASSNAME, "launchPortlet");
                  }
                  throw new PortletException(e);
            }
    
            logger.log(Level.FINE, "portletdefinitionID=" +
                  portletDefinitionID.toString());

            try {
                  // Adds the portlet into the same window processAction cleared, using the entity
                  // copy and the roles from the registry wrapper.
                  dynamicUICtrl.addPortlet(portletDefinitionID,
                        null, null, partialPortletEntity,
                        app_role, portal_role, window);
            } catch (DynamicUIManagementException dyne) {
                  logger.log(Level.FINE, 
                        "Exception while launching a new portlet on the current page: " + 
                        dyne);
                  logger.log(Level.FINE, "Exception: "+dyne.getMessage());
                  if (logger.isLoggable(Level.FINE)) {
                        logger.exiting(CLASSNAME, "launchPortlet");
                  }
                  throw new PortletException(dyne);
            }
      } else {
            // An incomplete ID is only logged at FINE; the action returns normally with the window
            // already cleared.
            logger.log(Level.FINE, "PortletPicker.processAction: One of these is null: moduleId, portletAppID, portletName, entityUniqueName");
      } 
      return; 
      }     

      /**
       * Retrieve a reference to services that this portlet uses.
       * @exception NamingException  
       * @exception PortletServiceUnavailableException
       */
      private void initializeServices() throws NamingException,
      PortletServiceUnavailableException{
            String methodName = "initializeServices";
            if (logger.isLoggable(Level.FINE)) {
                  logger.entering(CLASSNAME, methodName);
            }

            // The service is looked up only once and cached in a static field
            if (dynamicUIManagerFactoryService == null) {

                  // Runs only while the static field is null, so after one success later instances
                  // reuse the cached service.
                  InitialContext ic = new InitialContext();
                  PortletServiceHome psh = 
                  (PortletServiceHome) ic
                              .lookup("portletservice/com.ibm.portal.portlet.service.DynamicUIManagerFactoryService");
                  // A null home leaves the field null without an exception, and the next init
                  // tries the lookup again.
                  if (psh == null) {
                        logger.log(Level.FINE, "no dynamicUIManagerFactoryService Home");
                  } else {
                        dynamicUIManagerFactoryService = 
                        (DynamicUIManagerFactoryService) psh.getPortletService(DynamicUIManagerFactoryService.class);
                  }
  
            }
            logger.log(Level.FINE, "dynamicUIManagerFactoryService=" + 
                  dynamicUIManagerFactoryService);

            if (logger.isLoggable(Level.FINE)) {
                  logger.exiting(CLASSNAME, methodName);
            }
            return;
      }


      /**
       * Processes render requests for the Portlet JSP.
       * @param request RenderRequest object.
       * @param response RenderResponse object.
       * @exception PortletException Thrown if a portlet-specific problem 
       *            occurs.
       * @exception java.io.IOException Thrown if a general input/output error
       *            occurs.
       */
      public void doView(RenderRequest request, RenderResponse response) 
            throws PortletException, IOException {
            response.setContentType("text/html");
            try {
                  PortletSession session = request.getPortletSession();
                  Object obj = session.getAttribute("portletMasterBean");
                  // A bean is built only when the session holds no PageMasterBean. Because it is
                  // removed after each render, every render normally rebuilds it.
                  if (!(obj instanceof PageMasterBean)) {
                        // getMasterBean reads this attribute back and casts it. Clearing it first
                        // makes that method create and store a fresh bean instead of failing on an
                        // object of another type.
                        session.setAttribute("portletMasterBean", null);
                        session.setAttribute("portletMasterBean", getMasterBean(request));
                  }
                  
                  // The bean must be in the session before this call, and it is removed right
                  // after it.
                  PortletUtils.loadViewPrerequisites(request);
                  // Removing it means the next render queries the registry again, so the list
                  // follows the user's current entities.
                  session.removeAttribute("portletMasterBean");
            } catch (CoreException coreException) {
                  if (logger.isLoggable(Level.SEVERE)) {
                        logger.logp(Level.SEVERE, 
                              CLASSNAME, "doView", coreException.getMessage(), coreException);
                  }
                  throw new PortletException(coreException);
            } catch (java.lang.IllegalStateException ise) {
                  logger.logp(
                        Level.WARNING, 
                        CLASSNAME,"doView","Session is not valid!");
            }
            context.getRequestDispatcher("/jsp/portletpicker/PickerView.jsp").include(request, response);
      }

      /**
       * Shows help information for Portlet Picker View Mode. 
       * @param request RenderRequest object.
       * @param response RenderResponse object.
       * @exception PortletException Thrown if a portlet-specific problem 
       *            occurs.
       * @exception java.io.IOException Thrown if a general input/output error
       *            occurs.
       */
      protected void doHelp(RenderRequest request, RenderResponse response)
            throws PortletException, IOException {
            String methodName = "doHelp(RenderRequest,RenderResponse)";
            logger.entering(CLASSNAME, methodName);
            EclipseHelp.portletHelp(request, response,
                  "com.ibm.isc.help/" + "picker_props.html");
            logger.exiting(CLASSNAME, methodName);
      }

      /**      
       * Sets up the page master bean for the View mode JSPs.
       * 
       * @param request       Portlet request object.
       * @return PageMasterBean Page Master Bean Object
       * @exception CoreException Thrown if a portlet-specific problem
       *            occurs.
       */
      private PageMasterBean getMasterBean(PortletRequest request) throws CoreException
      {
            String methodName = "getPageMasterBean(PortletRequest)";
            logger.entering(CLASSNAME, methodName);

            PortletSession session = request.getPortletSession();
            // doView clears this attribute before calling, so a new bean is normally created here.
            // Any other caller must not leave a non-PageMasterBean object under this name.
            PageMasterBean pageMasterBean = (PageMasterBean)session.getAttribute("portletMasterBean");
            if (pageMasterBean == null)
            {
                  pageMasterBean = new PageMasterBean();
                  session.setAttribute("portletMasterBean", pageMasterBean);
            }
            if (pageMasterBean != null)
            {
                  PortletEntityService registryService = null;
                  try {
                        registryService = (PortletEntityService) ServiceManager.getService(ConstantsExt.PORTLETENTITIES_SERVICE);
                        if (registryService == null){
                              throw new CoreException("PickerView.jsp: PortletRegistryService"
                                    + " is not available.");
                        }
                  } catch (CoreException e) {
                        // Only the message is kept; the original exception is not chained.
                        throw new CoreException(e.getMessage());
                  }

                  // Make call to portlet registry to get information now
                  List topologyEntities = null;
                  PortletEntityWrapper portletEntity = null;
                  try {
                        topologyEntities = registryService.getUserPortletEntities(request);
                  } catch (DatastoreException e) {
                        throw new CoreException(e.getMessage());
                  } catch (CoreException e) {
                        throw e;
                  }

                  List thePortlets = new ArrayList();
                  
                  Iterator pdnodeI = topologyEntities.iterator();
                  PageVO tempPage = null;
                  // Get pages and add to group
                  Locale currentLocale = request.getLocale();
                  while (pdnodeI.hasNext())
                  {
                        // Every element of the registry list must be a PortletEntityWrapper, or
                        // this cast throws ClassCastException.
                        portletEntity = (PortletEntityWrapper)pdnodeI.next();
                        String pname = portletEntity.getPortletName();
                        String papID = portletEntity.getPortletAppID();
                        String moduleRef = portletEntity.getModuleRef();
                        String uniqueName = portletEntity.getUniqueName();

                        // Make sure this isn't in the exclude list
                        if (Arrays.binarySearch(CustomizerUtil.portletExcludeList, uniqueName) < 0)
                        {
                              // Reached only when binarySearch returned a negative value, that is,
                              // the unique name is not in CustomizerUtil.portletExcludeList. That
                              // search is only correct when the list is sorted in natural String
                              // order. Titles are resolved in the request's locale.
                              String newtitle = TitleUtil.getTitle(currentLocale, portletEntity.getPortletEntity(), moduleRef);

                              // This is the same layout launchPortlet splits apart:
                              // moduleRef;portletAppID;portletName;uniqueName, e.g.
                              // "mod;app;port;ent".
                              String parmString = new StringBuffer().append(moduleRef).append(";").append(papID).append(";")
                                    .append(pname).append(";").append(uniqueName).toString();
                              
                              tempPage = new PageVO(pname, uniqueName, parmString, newtitle);
                              thePortlets.add(tempPage);
                        }
                  }
                  // Replaces any earlier list. Excluded entities are absent, so the count can be
                  // smaller than the registry's list.
                  pageMasterBean.setPortlets(thePortlets);
            }
            logger.exiting(CLASSNAME, methodName);
            return pageMasterBean;
      }

      /**
       * Initiate servicing of a rendering request.
       * @param request RenderRequest object.
       * @param response RenderResponse object.
       * @exception PortletException Thrown if a portlet-specific problem 
       *            occurs.
       * @exception java.io.IOException Thrown if a general input/output error
       *            occurs.
       */
      public void render(RenderRequest request, RenderResponse response)
            throws PortletException, java.io.IOException {
            // Calls doDispatch directly, which picks doView or doHelp by portlet mode. The window
            // title that GenericPortlet.render would set from getTitle is not set here.
            doDispatch(request, response);
      }
}
