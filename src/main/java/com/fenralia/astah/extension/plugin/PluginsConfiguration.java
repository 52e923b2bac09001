/*
 * Keeps the list of disabled plugin symbolic names and converts it to and from properties entries
 * of the form plugin.<name>.disabled=true. disable and enable change the list and fire a
 * "disablePlugins" property change. isEnable answers by symbolic name. A name missing from the
 * list counts as enabled, so save writes entries only for disabled names.
 */
package com.fenralia.astah.extension.plugin;

import com.fenralia.astah.extension.plugin.model.PluginInformation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginsConfiguration {

    public static final String PROPERTY_NAME_OF_DISABLE_BUNDLES = "disablePlugins";

    private static final Logger logger = LoggerFactory.getLogger(PluginsConfiguration.class);

    /**
     * The greedy group captures the whole middle, so "plugin.a.b.disabled" yields "a.b".
     */
    private static Pattern disabledPluginPattern = Pattern.compile("plugin\\.(.*)\\.disabled$");

    private ArrayList disabledSymbolicNames = new ArrayList();
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void disable(PluginInformation info) {
        if (info == null) {
            throw new IllegalArgumentException("Bundle is null.");
        }
        logger.debug("disable {}",info.getSymbolicName());
        // Adding is deduplicated, so each name appears at most once and enable removes it fully.
        if (!disabledSymbolicNames.contains(info.getSymbolicName())) {
            disabledSymbolicNames.add(info.getSymbolicName());
        }
        // The PluginInformation is the new value on disable and the old value on enable, so
        // listeners tell the two apart by which side is null. The event fires even if the name was
        // already disabled.
        changeSupport.firePropertyChange(PROPERTY_NAME_OF_DISABLE_BUNDLES, null, info);
    }

    public List getDisabledSymbolicNames() {
        // A read-only view, so callers see later changes but cannot make them.
        return Collections.unmodifiableList(disabledSymbolicNames);
    }

    public void enable(PluginInformation info) {
        if (info == null) {
            throw new IllegalArgumentException("Bundle is null.");
        }
        logger.debug("enable {}",info.getSymbolicName());
        disabledSymbolicNames.remove(info.getSymbolicName());
        changeSupport.firePropertyChange(PROPERTY_NAME_OF_DISABLE_BUNDLES, info, null);
    }

    public boolean isEnable(Bundle bundle) {
        if (disabledSymbolicNames.contains(bundle.getSymbolicName())) {
            return false;
        }
        return true;
    }

    public void save(Properties props) {
        if (props == null) {
            throw new IllegalArgumentException("Properties is null.");
        }
        // keySet is backed by props, so removing from it deletes entries from props. Keys are
        // collected first and removed afterwards, so the set is not modified while being iterated.
        // Every old disabled entry is dropped before the current names are written, so re-enabled
        // plugins no longer appear in props.
        Set properties = props.keySet();
        Set removeKeys = new HashSet();
        for (Object object : properties) {
            Matcher matcher = disabledPluginPattern.matcher(object.toString());
            if (matcher.matches()) {
                removeKeys.add(object);
            }
        }
        for (Object object : removeKeys) {
            properties.remove(object);
        }
        for (String symbolicName : (List<String>) disabledSymbolicNames) {
            String key = String.format("plugin.%s.disabled", symbolicName);
            props.put(key, "true");
        }

    }

    public void load(Properties properties) {
        if (properties == null) {
            throw new IllegalArgumentException("Properties is null.");
        }
        Enumeration names = properties.keys();
        while (names.hasMoreElements()) {
            String name = names.nextElement().toString();
            Matcher matcher = disabledPluginPattern.matcher(name.toString());
            if (matcher.matches()) {
                // Only a value equal to "true", ignoring case, disables a plugin. "false" or any
                // other value is skipped and does not re-enable a name already in the list.
                boolean value = Boolean.valueOf(properties.getProperty(name));
                if (value) {
                    String symbolicName = matcher.group(1);
                    // Load adds to the existing list without clearing it, skipping names already
                    // present.
                    if (!disabledSymbolicNames.contains(symbolicName)) {
                        disabledSymbolicNames.add(symbolicName);
                    }
                }
            }
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener){
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener){
        changeSupport.removePropertyChangeListener(listener);
    }
}
