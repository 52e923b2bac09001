/*
 * Abstract factory through which the view layer gets each of its peers: window, menu, diagram
 * editor, explorer, dialogs, clipboard, resources and the rest, plus four SwingView slots. Every
 * accessor is abstract, so a concrete subclass chooses each implementation.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;

public abstract class ViewPeerFactory {
    
    /**
     * Shared slot for the factory in use. It starts null and is not assigned in this class; being
     * protected and static, it can be set by subclasses.
     */
    protected static ViewPeerFactory instance = null;

    public abstract WindowPeer getWindowPeer();
    public abstract MenuPeer getMenuPeer();
    public abstract DiagramEditorPeer getDiagramEditorPeer();
    public abstract ManagementViewPeer getManagementViewPeer();
    public abstract ExplorerPeer getExplorerPeer();
    public abstract LayoutPeer getLayoutPeer();
    public abstract ProjectViewPeer getProjectViewPeer();
    public abstract SelectionPeer getSelectionPeer();
    public abstract StatusPeer getStatusPeer();
    public abstract ToolbarPeer getToolbarPeer();
    public abstract PalettePeer getPalettePeer();
    public abstract DialogPeer getDialogPeer();
    public abstract PropertyPeer getPropertyPeer();
    public abstract NavigatorPeer getNavigatorPeer();
    public abstract JomtTreeUIViewPeer getTreeViewPeer();
    public abstract ClipboardPeer getClipboardPeer();
    /**
     * Four separate SwingView accessors, one per view slot; each implementation decides which view
     * fills each slot.
     */
    public abstract JP.co.obnevio.caddies.golf.view.swing.SwingView getPrimaryGolfView();
    public abstract JP.co.obnevio.caddies.golf.view.swing.SwingView getSecondaryGolfView();
    public abstract JP.co.obnevio.caddies.golf.view.swing.SwingView getTertiaryGolfView();
    public abstract JP.co.obnevio.caddies.golf.view.swing.SwingView getQuaternaryGolfView();
    public abstract ResourcePeer getResourcePeer();

}
