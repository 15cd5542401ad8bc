package com.ibm.isclite.portlet.portletpicker;

import com.ibm.isclite.portlet.MasterBeanImpl;

import java.util.List;

/**
 * This class holds the list of portlets shown on the portlet picker page.
 */
public class PageMasterBean extends MasterBeanImpl {
   /**
    * Holds no list until setPortlets is called; getPortletCount reads this list, not portletCount.
    */
   private List portlets = null;
   private int portletCount = 0;

   /**
    * Constructor for PageMasterBean.java
    */
   public PageMasterBean() {
      portlets = null;
   }
 
   /**
    * Gets the list of PageVO objects.
    * 
    * @return portlets    PageVO list.
    */
   public List getPortlets() {
      return portlets;
   }
 
   /**
    * Sets the portlets parameter to the specified parameter. 
    * 
    * @param portlets   A list of PageVO objects.
    * @see PageVO
    */
   public void setPortlets(List portlets) {
      this.portlets = portlets;
   }
 
   /**
    * Gets the portlet count.
    * 
    * @return the number of portlets
    */
   public int getPortletCount() {
      // With no list set (the constructor leaves it null) this throws NullPointerException, so
      // setPortlets must run first.
      return portlets.size();
   }
}
