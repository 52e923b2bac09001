package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.model.PluginInformation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the plugin information list
 */
class PluginInformationList implements Iterable<PluginInformation> {
    
    private List informations = new ArrayList();
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this); 
    /**
     * Set once in the constructor; when true, index 0 of the list is treated as the system plugin
     * and hidden from table row numbering.
     */
    private boolean hasSystemPlugin = false;
    
    /**
     * Constructor
     * 
     * @param information
     *            information list
     */
    PluginInformationList(PluginInformation[] information) {
        if (information == null) {
            throw new IllegalArgumentException("information is null");
        }
        List list = Arrays.asList(information);
        for(Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            PluginInformation i = (PluginInformation)iterator.next();
            // Only the presence of a system plugin is recorded, not its position; get, getIndex
            // and remove assume it sits first.
            if (i.isSystem()) {
                hasSystemPlugin = true;
            }
        }
        // Copies the entries into a private ArrayList so later add and remove do not touch the
        // caller's array.
        this.informations.addAll(list);
    }

    /**
     * Return the plugin informations list having system category specified index.
     * @param index the index to getting plugin information which is not system.
     * @return the plugin information which is not system.
     */
    public PluginInformation get(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("index must not be negative integer");
        }
        int fixedIndex = index;
        if (this.hasSystemPlugin) {
            // Table row 0 maps to list index 1 when a system plugin is present, e.g. row 2 reads
            // list index 3.
            fixedIndex += 1;
        }
        if (fixedIndex >= this.informations.size()) {
            throw new IllegalArgumentException("index out of bounds");
        }
        PluginInformation information = ((PluginInformation)this.informations.get(fixedIndex));
        return information;
    }
    
    /**
     * Return plugin information index which is not included system from informations
     * @return plugin information index which is not included system from informations
     */
    @SuppressWarnings("unchecked")
    public int getIndex(PluginInformation information) {
        if (information == null) {
            throw new IllegalArgumentException("information is null");
        }
        int index = 0;
        // Compares by identity. If nothing matches, index ends up equal to the list size.
        for (Iterator iterator = this.informations.iterator(); iterator.hasNext(); index+=1) {
            PluginInformation i = (PluginInformation)iterator.next();
            if (i == information) {
                break;
            }
        }
        if (this.hasSystemPlugin) {
            // Shifts back by one so the result is a table row; the system plugin itself would map
            // to -1.
            return (index - 1);
        }
        return index;
        
    }
    
    /**
     * Return the size of the whole plugin information list.
     * @return the size of the plugin information list.
     */
    public int size() {
        // Counts the system plugin too, so it can be one more than the number of table rows.
        return this.informations.size();
    }

    /**
     * {@inheritDoc}
     */
    public Iterator iterator() {
        return this.informations.iterator();
    }
    
    /**
     * Add the plugin information and firing property change event.
     * @param information the plugin information added to the informations.
     */
    public void add(final PluginInformation information) {
        this.informations.add(information);
        // The index passed is the size after adding, one past the new element's position;
        // listeners here use only the new value.
        this.changeSupport.fireIndexedPropertyChange("informations", this.informations.size(), null, information);
    }

    public void addPropertyChangeEventListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeEventListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }

    public PluginInformation remove(int index) {
        int fixedIndex = index; 
        if (this.hasSystemPlugin) {
            fixedIndex = index + 1;
        }
        // Unlike get, a negative index is not checked here, so an out-of-range index fails with
        // the list's own exception.
        PluginInformation information = (PluginInformation)this.informations.remove(fixedIndex);
        if (information != null) {
            // Fires with the table row index rather than the list index, so PluginChangeListener
            // removes the matching row.
            changeSupport.fireIndexedPropertyChange("informations", index, information, null);
        }
        return information;
    }
}
