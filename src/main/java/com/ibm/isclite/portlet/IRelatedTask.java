/*
 * The getters and setters required here are inherited from MasterBeanImpl by the beans that
 * implement this interface.
 */
package com.ibm.isclite.portlet;

import com.ibm.isclite.portlet.util.relatedtasks.RelatedTask;

/**
 * A bean that carries the related tasks shown beside the portlet.
 */
public interface IRelatedTask {

    RelatedTask[] getRelatedTasks();

    void setRelatedTasks(RelatedTask[] relatedTasks);
}
