package JP.co.obnevio.caddies.jomt.jview;

/**
 * The part of the main window that browses model elements: the property view.
 */
public interface ModelBrowser {

    PropertyView getPropertyView();
}
