package com.fenralia.jude.api.inf.view;

/**
 * The extra view (the tabs below the diagram editor).
 */
public interface IExtraViewManager {
    /**
     * Shows the extra view when hidden, hides it when shown.
     */
    void showHideExtraView();

    void showExtraView();
}
