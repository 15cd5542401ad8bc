/*
 * Turns a page ID into related-task links and opens a chosen task as a dynamic portal page.
 * getInstance hands out one shared instance, whose constructor creates the in-memory finder and
 * looks up the property broker, dynamic UI and URL generator portlet services through JNDI.
 * getRelatedTasks asks the finder for related page IDs and resolves each through the session's
 * navigation tree into a RelatedTask carrying ID, URL and localized title. openRelatedTask must
 * run in the action phase: it resolves a page by unique name, adds a dynamic page based on it and
 * redirects the browser there.
 */
package com.ibm.isclite.portlet.util.relatedtasks;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isclite.portlet.preferenceprofiles.PreferenceProfilesPortlet;
import com.ibm.portal.ObjectID;
import com.ibm.portal.dynamicui.DynamicUICtrl;
import com.ibm.portal.dynamicui.DynamicUIManagementException;
import com.ibm.portal.portlet.service.DynamicUIManagerFactoryService;
import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.portlet.service.PortletServiceUnavailableException;
import com.ibm.portal.portlet.service.URLGeneratorFactoryService;
import com.ibm.portal.propertybroker.property.PropertyValue;
import com.ibm.portal.propertybroker.service.PropertyBrokerService;
import com.ibm.portal.propertybroker.service.PropertyFactory;
import com.ibm.portal.state.EngineURL;
import com.ibm.portal.state.exceptions.StateException;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;

public class RelatedTaskManager
{

    private static Logger logger = Logger.getLogger(PreferenceProfilesPortlet.class.getName());

    private static final String CLASSNAME = PreferenceProfilesPortlet.class.getName();

    /**
     * Set once by getInstance; volatile, so a thread that sees it non-null also sees the fully
     * built object.
     */
    private static volatile RelatedTaskManager instance = null;

    /**
     * Supplies the page IDs for getRelatedTasks; the constructor fixes it to the in-memory table.
     */
    private IRelatedTaskFinder finder = null;

    private static Properties props = new Properties();

    private static final String PROPERTIES_FILE = "relatedtasks.properties";
    

    /**
     * These services stay null when their lookup fails, because the constructor logs the failure
     * and carries on instead of throwing.
     */
    private DynamicUIManagerFactoryService dynamicUIManagerFactoryService;

    private URLGeneratorFactoryService urlGeneratorFactoryService;

    private PropertyFactory propertyFactoryService;
    
    /**
     * Extension point name passed when openRelatedTask asks for a dynamic UI controller.
     */
    private String extPoint = "isc.tasklaunch";


    /**
     * Constructor
     */
    private RelatedTaskManager() {

        finder = new MemoryRelatedTaskFinder();
        
        // Now we have to obtain references for the DynamicUI Services we will need...
        try
        {
            // All three lookups share one try, so an exception on an earlier lookup skips the
            // later ones and leaves their fields null.
            Context ctx = new InitialContext();

            // Lookup the Property Broker Service Home
            PortletServiceHome propertyBrokerHome = (PortletServiceHome)ctx.lookup("portletservice/com.ibm.portal.propertybroker.service.PropertyBrokerService");
            if (propertyBrokerHome == null)
            {
                logger.log(Level.FINE, "no PropertyBrokerService Home");
            }
            else
            {
                propertyFactoryService = (PropertyFactory)propertyBrokerHome.getPortletService(PropertyBrokerService.class);
            }
            logger.log(Level.FINE, "propertyBrokerService=" + propertyFactoryService);

            // Lookup the Dynamic UI Manager Factory Service Home
            PortletServiceHome dynamicUIManagerFactoryServiceHome = (PortletServiceHome)ctx.lookup("portletservice/com.ibm.portal.portlet.service.DynamicUIManagerFactoryService");
            if (dynamicUIManagerFactoryServiceHome == null)
            {
                logger.log(Level.FINE, "no dynamicUIManagerFactoryService Home");
            }
            else
            {
                dynamicUIManagerFactoryService = (DynamicUIManagerFactoryService)dynamicUIManagerFactoryServiceHome.getPortletService(DynamicUIManagerFactoryService.class);
            }
            logger.log(Level.FINE, "dynamicUIManagerFactoryService=" + dynamicUIManagerFactoryService);

            // Lookup the URL Generator Factory Service Home
            PortletServiceHome urlGeneratorFactoryHome = (PortletServiceHome)ctx.lookup("portletservice/com.ibm.portal.portlet.service.URLGeneratorFactoryService");
            if (urlGeneratorFactoryHome == null)
            {
                logger.log(Level.FINE, "no urlGeneratorFactoryService Home");
            }
            else
            {
                urlGeneratorFactoryService = (URLGeneratorFactoryService)urlGeneratorFactoryHome.getPortletService(URLGeneratorFactoryService.class);
            }
            logger.log(Level.FINE, "urlGeneratorFactoryService=" + urlGeneratorFactoryService);

        } catch (NamingException e) {
            logger.log(Level.FINE, "Naming Exception: " + e);
        } catch (PortletServiceUnavailableException e) {
            logger.log(Level.FINE, "Portlet Service Unavailable Exception failure: " + e);
        }
    }
    
    // Given the ID of the current Page,
    // the related tasks identifiers will be calculated
    // then, each identifier is mapped to its URL and title
    public RelatedTask[] getRelatedTasks(String currentPageID, PortletRequest request) {

        final String methodName = "getRelatedTasks";

        Locale locale = request.getLocale();
        PortletSession session = request.getPortletSession();
        
        // Get the navigation service
        com.ibm.isclite.service.datastore.navigation.NavigationService navService = null;
        try 
        {
            // If the service cannot be obtained, the method returns an empty array rather than
            // throwing.
            navService = (com.ibm.isclite.service.datastore.navigation.NavigationService)
                com.ibm.isclite.service.ServiceManager.getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);
        }
        catch (com.ibm.isclite.runtime.CoreException ce)
        {
            if (logger.isLoggable(Level.FINE))
            {
                logger.logp(Level.FINE, CLASSNAME, methodName, "Cannot get the Navigation Service", ce);
            }
            return new RelatedTask[0];
        }

        // The navigation tree is stored per portlet session, under that session's ID in the
        // navigation service.
        NavigationTree navigationTree = (NavigationTree)navService.getSession(session.getId())
                .getAttribute(com.ibm.isclite.runtime.Constants.NAVIGATION_TREE);

        NavigationNode relatedNode = null;
        String[] relatedPageIds = finder.getRelatedTasksIdentifiers(currentPageID);
        // Pages without configured related tasks have none
        if (relatedPageIds == null) {
            return new RelatedTask[0];
        }
        RelatedTask relatedTasks[] = new RelatedTask[relatedPageIds.length];

        // Results follow the finder's order: for manageviews.page the tasks are the manageroles,
        // preferenceprofiles, manageportlets and managepages pages, each titled in the request's
        // locale.
        for (int i = 0; i < relatedPageIds.length; i++) {
            relatedNode = navigationTree.getNavigationNode(relatedPageIds[i]);
            String currentTitle = relatedNode.getStringTitle(locale);
            relatedTasks[i] = new RelatedTask(relatedPageIds[i], relatedNode.getUrl(), currentTitle);
        }

        return relatedTasks;
    }
    
    public void openRelatedTask (String ID, PortletConfig config, PortletRequest request, PortletResponse response)
    {
        final String methodName = "openRelatedTask";
                
        // Mediate dynamic UI.
        DynamicUICtrl dynCtrl = null;
        try
        {
            // The casts make this an action-phase method, since a render request or response
            // throws ClassCastException here; if no controller is obtained, the trace is printed
            // and nothing is redirected.
            dynCtrl = dynamicUIManagerFactoryService.getDynamicUICtrl((ActionRequest)request, (ActionResponse)response, extPoint);

        } catch (DynamicUIManagementException dume)
        {
            dume.printStackTrace();
            return;
        }
        
        // Start dynamic UI by finding the base page.
        // We obtain its ObjectID using the portal root context lookup
        // with the "portal:uniquename" context.
        try
        {
            // Find the Base Page ID.
            Context ctx = new InitialContext(com.ibm.portal.jndi.Constants.ENV);
            // Builds a two-part name, the unique-name context followed by ID, so the portal JNDI
            // context returns that page's ObjectID.
            Name name = new CompositeName("portal:uniquename");
            name.add(ID);
            
            ObjectID objectID = (ObjectID)ctx.lookup(name);
            // Only the ObjectID is needed from the context, so the context is closed before the
            // page is created.
            ctx.close();
            PropertyValue[] properties = null;

            // A null lookup result ends the method quietly: no page is added and no redirect is
            // sent.
            if (objectID != null)
            {
                logger.logp(Level.FINE, CLASSNAME, methodName,
                        "BasePage ID: " + objectID);
                
                // Creates a dynamic page based on the found page with no extra properties; its new
                // ID feeds the page URL below.
                ObjectID newPageobjectID = dynCtrl.addPage(objectID, null, properties);

                // Redirect to portal.
                EngineURL pageUrl = urlGeneratorFactoryService.getURLGenerator((ActionRequest)request, (ActionResponse)response)
                        .createPageURL(newPageobjectID);
                ((ActionResponse)response).sendRedirect(pageUrl.toString());
            }

        } catch (NamingException ne)
        {
            // Each failure in this block is logged at WARNING, and the response is left without a
            // redirect.
            logger.logp(Level.WARNING, CLASSNAME, methodName,
                    "Cannot get DynamicUIManagerFactoryServiceHome: " + ne.getMessage());
        } catch (DynamicUIManagementException dume2)
        {
            logger.logp(Level.WARNING, CLASSNAME, methodName, dume2.getMessage());
        } catch (StateException se)
        {
            logger.logp(Level.WARNING, CLASSNAME, methodName, se.getMessage());
        } catch (IOException ioe)
        {
            logger.logp(Level.WARNING, CLASSNAME, methodName, ioe.getMessage());
        }
    }

    /**
     * Creates the shared instance lazily with double-checked locking: the outer check skips the
     * lock once the instance exists, and the inner check keeps two threads that both saw null from
     * each building one.
     */
    public static RelatedTaskManager getInstance()
    {
        if (instance == null)
        {
            synchronized (RelatedTaskManager.class)
            {
                if (instance == null)
                {
                    synchronized (RelatedTaskManager.class)
                    {
                        instance = new RelatedTaskManager();
                    }
                }
            }
        }
        return instance;
    }

}
