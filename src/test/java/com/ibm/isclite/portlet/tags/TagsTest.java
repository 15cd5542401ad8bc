/*
 * Runs each of the three JSP tags against a Spring MockPageContext and checks the tag's return
 * code, or the text it writes, for a present and an absent argument.
 */
package com.ibm.isclite.portlet.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.isclite.portlet.ConsoleTestSupport;

import java.util.MissingResourceException;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/** The three JSP tags of the views, each with both outcomes. */
public class TagsTest extends ConsoleTestSupport {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh page context.
     */
    private final MockPageContext page = new MockPageContext();

    @Test
    public void messageWritesTheBundleTextAndFailsOnAMissingKey() throws Exception {
        GetHtmlEncodeBundleMessage tag = new GetHtmlEncodeBundleMessage();
        tag.setPageContext(page);
        tag.setBundleName("com.ibm.isclite.portlet.nl.CommonPortlets");
        tag.setMessageKey("jsp.relatedtasks.title");
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        // The tag writes to the page's JspWriter, which buffers; the flush is needed before the
        // mock response holds the text.
        page.getOut().flush();
        assertEquals("Related tasks", ((MockHttpServletResponse) page.getResponse()).getContentAsString());
        tag.setMessageKey("no.such.key");
        try {
            // A missing key throws MissingResourceException instead of writing a fallback text.
            tag.doStartTag();
            fail("a missing key must fail");
        } catch (MissingResourceException e) {
            assertEquals("no.such.key", e.getKey());
        }
    }

    @Test
    public void roleTagShowsItsBodyOnlyToHoldersOfTheRole() throws Exception {
        IsRoleExistTag tag = new IsRoleExistTag();
        tag.setPageContext(page);
        tag.setRoleName("iscadmins");
        // iscadmins is a role of the user set up by ConsoleTestSupport, and nosuchrole is not.
        assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
        tag.setRoleName("nosuchrole");
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
    }

    @Test
    public void categoryTagShowsItsBodyOnlyWhenTheViewExists() throws Exception {
        IsCategoryExistTag tag = new IsCategoryExistTag();
        tag.setPageContext(page);
        tag.setCategoryName("com.ibm.isclite.view.consoleAdministration");
        assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
        tag.setCategoryName("NoSuchView");
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
    }
}
