package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.InputState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the popup menu of a drop-down mode button: once an item is chosen the menu and the
 * pressed button are forgotten.
 */
class PopupActionListener implements ActionListener {

    final SetDropDownButtonModeCommand command;

    PopupActionListener(SetDropDownButtonModeCommand command) {
        this.command = command;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        command.popupMenu = null;
        InputState.reset();
    }
}
