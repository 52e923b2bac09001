/*
 * Supplies a presentation selector whose three columns are labelled show, name and type, looked up
 * from localized resources once when the class loads.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.PresentationSelector;

import java.util.MissingResourceException;

import javax.swing.JFrame;

public class HeaderLabels extends PresentationSelector {
    public static final String showLabel = translate("projectview.table.header.show.label");
    public static final String nameLabel = translate("projectview.table.header.name.label");
    public static final String typeLabel = translate("projectview.table.header.type.label");

    public HeaderLabels(JFrame frame, String s) {
        super(frame, s);
        setColumnLabels(new String[] {showLabel, nameLabel, typeLabel});
    }

    /**
     * Returns the key itself when the resource bundle lacks it, so a missing entry appears as its
     * key instead of failing class initialization.
     */
    private static String translate(String key) {
        try{
            return ResourceManager.getInstance().getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
