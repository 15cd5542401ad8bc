/*
 * Resolves the message text once, in the constructor, and keeps key, type and text final. The
 * message can therefore wait in the portlet session between the action and the render.
 * PortletUtils.addStatusMessage queues it, and loadViewPrerequisites hands the queue to the view.
 */
package com.ibm.isclite.portlet;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message shown at the top of a portlet view. The text is read from a resource bundle when the
 * message is made; a key the bundle lacks is shown as is.
 */
public class StatusMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Information, warning or success. */
    public static final int INFO = 0;

    /** Error. */
    public static final int ERROR = 2;

    /** A question the user answers with ButtonConfirm or ButtonCancelConfirm. */
    public static final int CONFIRMATION = 3;

    private final String key;
    private final int type;
    private final String text;

    /**
     * @param bundleName base name of the resource bundle holding the key
     * @param locale     locale of the text
     * @param key        message key
     * @param type       INFO, ERROR or CONFIRMATION
     */
    public StatusMessage(String bundleName, Locale locale, String key, int type) {
        // Null args skip the MessageFormat step, so braces and apostrophes in the bundle text are
        // shown literally.
        this(bundleName, locale, key, null, type);
    }

    /**
     * As above, with arguments put into the text's {0}, {1}, ... placeholders.
     */
    public StatusMessage(String bundleName, Locale locale, String key, Object[] args, int type) {
        this.key = key;
        this.type = type;
        // Starts as the key, so any failed lookup leaves the key as the text.
        String pattern = key;
        try {
            // getBundle throws NullPointerException for a null bundle name or locale, and
            // getString does so for a null key, so the second catch covers all three and leaves
            // the key as the text.
            pattern = ResourceBundle.getBundle(bundleName, locale).getString(key);
        } catch (MissingResourceException e) {
            // no such bundle or key: the key stands for the text
        } catch (NullPointerException e) {
            // no key (for instance an exception without one)
        }
        // A null pattern comes only from a null key; it stays null rather than being formatted.
        if (args != null && pattern != null) {
            // Fills the {0}, {1} placeholders with args, formatting numbers and dates for the
            // locale, or for the default locale when none is given. For example, the text "Saved
            // {0}" with args {"Page1"} gives "Saved Page1".
            pattern = new MessageFormat(pattern, locale != null ? locale : Locale.getDefault()).format(args);
        }
        this.text = pattern;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    /** The resolved message text. */
    public String getText() {
        return text;
    }

    public String toString() {
        // Returns the resolved text, so a view that prints the object shows the message.
        return text;
    }
}
