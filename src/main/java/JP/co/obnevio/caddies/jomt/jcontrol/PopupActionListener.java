package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Listener of the popup menu of a drop-down mode button.
 */
class PopupActionListener {
}
