/*
 * A model tab with nothing in it: initPanel adds no components.
 */
package com.fenralia.astah.extension.gsn.view;

import unnamed.ModelTab;

/**
 * Empty tab.
 */
public class EmptyPropertyTab extends ModelTab {

    @Override
    protected void initPanel() {
    }

}
