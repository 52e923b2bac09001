package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The peer of views shown in menus.
 */
public class DropTargetFilterListener extends UIViewPeer {
}
