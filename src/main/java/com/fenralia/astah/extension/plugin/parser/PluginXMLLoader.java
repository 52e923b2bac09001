/*
 * Turns each bundle's plugin.xml into a PluginDescription. load(Bundle[]) walks the bundles in
 * array order, skips any without the entry, and passes each entry to the private load. That method
 * parses the file to a DOM and wraps every actionSet, menu, action and view element in one of the
 * nested holder classes. A failure to read or parse is logged for that bundle alone, and the
 * bundle is left out of the result, so one bad file does not stop the rest. The holders copy their
 * attributes once, when they are built, through attribute(), and keep null for any attribute that
 * is absent.
 */
package com.fenralia.astah.extension.plugin.parser;

import com.fenralia.astah.extension.plugin.description.ActionDescription;
import com.fenralia.astah.extension.plugin.description.ActionSetDescription;
import com.fenralia.astah.extension.plugin.description.MenuDescription;
import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the plugin.xml of each bundle into a PluginDescription: its action sets, menus, actions
 * (elements actionSet, menu, action) and views (element view), with their attributes:
 * <pre>
 * &lt;plugin&gt;
 *   &lt;extension point="actionSets"&gt;
 *     &lt;actionSet id="..." label="..." visible="true"&gt;
 *       &lt;menu id="..." label="..." path="tool/"/&gt;
 *       &lt;action id="..." label="..." icon="..." class="..." tooltip="..." menubarPath="tool/"/&gt;
 *     &lt;/actionSet&gt;
 *   &lt;/extension&gt;
 *   &lt;extension point="views"&gt;
 *     &lt;view id="..." type="tabView|modelTab|extraTab" class="..." title="..." description="..."/&gt;
 *   &lt;/extension&gt;
 * &lt;/plugin&gt;
 * </pre>
 * A bundle without plugin.xml (the framework itself, libraries) gives no description.
 */
public class PluginXMLLoader {

    private static final Logger logger = LoggerFactory.getLogger(PluginXMLLoader.class);

    public static final String PLUGIN_XML = "plugin.xml";

    /**
     * @param bundles the installed bundles
     * @return the PluginDescription of each bundle that has a readable plugin.xml
     */
    public List load(Bundle[] bundles) {
        List descriptions = new ArrayList();
        // A null array gives an empty list rather than null, so callers can always iterate the
        // result.
        if (bundles == null) {
            return descriptions;
        }
        for (int i = 0; i < bundles.length; i++) {
            // Bundle.getEntry returns null when the bundle has no such entry, and that bundle is
            // then passed over without any log.
            URL entry = bundles[i].getEntry(PLUGIN_XML);
            if (entry == null) {
                continue;
            }
            // Each catch covers a single bundle. The loop goes on with the next bundle, and
            // nothing is added for the one that failed.
            try {
                descriptions.add(load(bundles[i], entry));
            } catch (IOException e) {
                logger.error("can't read plugin.xml of " + bundles[i].getSymbolicName(), e);
            } catch (SAXException e) {
                logger.error("plugin.xml of " + bundles[i].getSymbolicName() + " is not well-formed", e);
            } catch (ParserConfigurationException e) {
                // This is raised by setFeature or newDocumentBuilder when the parser lacks a
                // requested feature. Because the factory is set up the same way for every bundle,
                // the same failure then repeats for each of them.
                logger.error("xml parser error.", e);
            }
        }
        return descriptions;
    }

    private PluginDescription load(Bundle bundle, URL entry)
            throws IOException, SAXException, ParserConfigurationException {
        // A new factory and builder are made for each file, so nothing is shared between parses.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        // With this feature set, any plugin.xml that holds a DOCTYPE declaration fails with
        // SAXException, and it is logged as not well-formed.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document;
        // The stream is closed in the finally block even when parse throws.
        InputStream in = entry.openStream();
        try {
            document = builder.parse(in);
        } finally {
            in.close();
        }
        // The description is only made after a successful parse, so a file that fails partway
        // contributes nothing.
        PluginDescription description = new PluginDescription(bundle);
        Element root = document.getDocumentElement();
        // getElementsByTagName matches elements at any depth, in document order, and by exact,
        // case-sensitive name. Every actionSet element counts, whatever extension point it sits
        // under, and the same holds for the menu, action and view lists below.
        NodeList sets = root.getElementsByTagName("actionSet");
        for (int i = 0; i < sets.getLength(); i++) {
            description.addActionSetDescription(new ActionSet((Element) sets.item(i)));
        }
        NodeList menus = root.getElementsByTagName("menu");
        for (int i = 0; i < menus.getLength(); i++) {
            description.addMenuDescription(new Menu((Element) menus.item(i)));
        }
        NodeList actions = root.getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++) {
            description.addActionDescription(new Action((Element) actions.item(i)));
        }
        NodeList views = root.getElementsByTagName("view");
        for (int i = 0; i < views.getLength(); i++) {
            description.addViewDescription(new View((Element) views.item(i)));
        }
        return description;
    }

    /**
     * @return the attribute, or null when the element has none
     */
    static String attribute(Element element, String name) {
        // DOM getAttribute returns an empty string for a missing attribute. Checking hasAttribute
        // first makes an absent attribute give null, while a present but empty one stays "".
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Each nested class is a fixed snapshot of one element's attributes, taken in its constructor
     * and answered by its getters.
     */
    static class ActionSet implements ActionSetDescription {
        private final String id;
        private final String label;
        private final boolean visible;

        ActionSet(Element e) {
            id = attribute(e, "id");
            label = attribute(e, "label");
            String v = attribute(e, "visible");
            // An absent attribute means visible. Otherwise parseBoolean applies: "true" or "TRUE"
            // gives true, while "yes", "1" or "" give false.
            visible = v == null || Boolean.parseBoolean(v);
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }
    }

    static class Menu implements MenuDescription {
        private final String id;
        private final String label;
        private final String path;

        Menu(Element e) {
            id = attribute(e, "id");
            label = attribute(e, "label");
            path = attribute(e, "path");
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    static class Action implements ActionDescription {
        private final String id;
        private final String label;
        private final String icon;
        private final String className;
        private final String tooltip;
        private final String menubarPath;

        /**
         * Every field can be null if the element lacks that attribute. Callers of these getters
         * see that null.
         */
        Action(Element e) {
            id = attribute(e, "id");
            label = attribute(e, "label");
            icon = attribute(e, "icon");
            // The XML attribute "class" is kept as className.
            className = attribute(e, "class");
            tooltip = attribute(e, "tooltip");
            menubarPath = attribute(e, "menubarPath");
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String getIcon() {
            return icon;
        }

        @Override
        public String getClassName() {
            return className;
        }

        @Override
        public String getTooltip() {
            return tooltip;
        }

        @Override
        public String getMenubarPath() {
            return menubarPath;
        }
    }

    static class View implements ViewDescription {
        private final String id;
        private final String type;
        private final String className;
        private final String title;
        private final String description;

        /**
         * The type attribute is stored as written. No check is made against the tabView, modelTab
         * and extraTab kinds.
         */
        View(Element e) {
            id = attribute(e, "id");
            type = attribute(e, "type");
            className = attribute(e, "class");
            title = attribute(e, "title");
            description = attribute(e, "description");
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getClassName() {
            return className;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }
}
