package com.fenralia.jude.api.inf.ui;

import java.awt.Component;
import java.util.List;

/**
 * A tab that a plug-in adds to the property view of model elements.
 */
public interface IPluginModelTab {
    /**
     * @param obj the selected model (an API element or a plug-in object)
     */
    void setModel(Object obj);

    Object getModel();

    /**
     * @return the parameters of the model shown in this tab
     */
    List getModelParameters();

    Component getComponent();

    String getTabName();

    /**
     * Builds the panel of this tab.
     */
    void initPanel();

    /**
     * Shows the current state of the model again.
     */
    void update();
}
