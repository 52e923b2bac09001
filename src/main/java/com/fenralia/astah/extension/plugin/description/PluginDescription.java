/*
 * Collects the action, action set, menu and view descriptions of one OSGi bundle. Each description
 * is wrapped in its localized counterpart, which resolves text through the bundle's message
 * properties. The constructor loads those properties once, and every add method wraps its argument
 * with the properties held at that moment. The four getters return read-only views of the
 * collected lists.
 */
package com.fenralia.astah.extension.plugin.description;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.description.localized.LocalizedActionDescription;
import com.fenralia.astah.extension.plugin.description.localized.LocalizedActionSetDescription;
import com.fenralia.astah.extension.plugin.description.localized.LocalizedMenuDescription;
import com.fenralia.astah.extension.plugin.description.localized.LocalizedViewDescription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginDescription {
    private static final Logger logger = LoggerFactory.getLogger(PluginDescription.class);
    /**
     * These lists hold only Localized* wrappers, kept in the order the add calls were made, with
     * no check for duplicates.
     */
    private List actions = new ArrayList();
    private List actionSets = new ArrayList();
    private List menus = new ArrayList();
    private List views = new ArrayList();
    private Bundle bundle;
    /**
     * Stays null when the bundle is null or loading fails; the wrappers then receive null
     * properties.
     */
    private Properties properties;

    public PluginDescription(Bundle bundle) {
        this.bundle = bundle;
        if (bundle == null) {
            return;
        }
        // Both failure types are logged and swallowed, so construction succeeds even when the
        // bundle's messages cannot be read.
        try {
            properties = PluginLocalization.getMessageProperties(bundle);
        } catch (BundleException e) {
            logger.error("bundle error.", e);
        } catch (IOException e) {
            logger.error("bundle error.", e);
        }
    }

    public void addActionDescription(ActionDescription description) {
        actions.add(new LocalizedActionDescription(properties, description));
    }

    public void addMenuDescription(MenuDescription menu) {
        menus.add(new LocalizedMenuDescription(properties, menu));
    }

    public void addActionSetDescription(ActionSetDescription description) {
        actionSets.add(new LocalizedActionSetDescription(properties, description));
    }

    public void addViewDescription(ViewDescription description) {
        views.add(new LocalizedViewDescription(properties, description));
    }

    public List getActions() {
        // An unmodifiable view backed by the live list, so descriptions added later also appear
        // through a view taken earlier.
        return Collections.unmodifiableList(actions);
    }

    public List getActionSets() {
        return Collections.unmodifiableList(actionSets);
    }

    public List getMenus() {
        return Collections.unmodifiableList(menus);
    }

    public List getViews() {
        return Collections.unmodifiableList(views);
    }

    /**
     * Only the bundle reference changes; the properties and the wrappers already created keep the
     * text source loaded in the constructor.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
