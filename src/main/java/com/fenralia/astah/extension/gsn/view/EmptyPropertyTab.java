package com.fenralia.astah.extension.gsn.view;

import unnamed.AbstractPropertyTab;

/**
 * Empty tab.
 */
public class EmptyPropertyTab extends AbstractPropertyTab {

    /**
     * This tab builds no widgets.
     */
    @Override
    protected void createComponents() {
    }

}
