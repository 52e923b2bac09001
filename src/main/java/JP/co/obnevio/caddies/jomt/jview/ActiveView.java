package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;

import java.awt.print.Printable;

import unnamed.InputMode;
import unnamed.ProgressContext;
import unnamed.WindowComponent;

/**
 * An editor shown in the editor area of the main window: a diagram, a matrix, a table or a use
 * case description.
 */
public interface ActiveView {

    /** The selected elements (presentation holders for diagrams). */
    Object[] getSelectedModels();

    /** Commits a pending in-place edit. */
    void commitEditing();

    /** Ends in-place editing (pending text is committed). */
    void stopEditing();

    UIViewPeer getUiViewPeer();

    void setMaximized(boolean maximized);

    /** The window of the editor. */
    WindowComponent getFrame();

    void activate();

    void deactivate();

    void refresh();

    /** Closes the editor and releases its resources. */
    void remove();

    /** Prints the editor contents. */
    java.awt.print.Printable getPrintable();

    /** The diagram, table or use case shown. */
    Object getModel();

    /** The diagram, table or use case shown. */
    Object getModelElement();

    InputMode popMode();

    /** The component of the editor (its getComponent() is the Swing panel). */
    ProgressContext getComponent();
}
