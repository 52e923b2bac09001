package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Listener of the popup menu of a drop-down mode button: switches the button to the chosen mode.
 */
public class ModeDropDownController implements java.awt.event.ActionListener {
}
