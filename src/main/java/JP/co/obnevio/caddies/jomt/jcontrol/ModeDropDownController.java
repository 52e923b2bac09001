package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.InputState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import unnamed.CommandAction;
import unnamed.ElementView;
import unnamed.IconAdapter;
import unnamed.ModeAction;

/**
 * Listener of the popup menu of a drop-down mode button: when the menu opens it listens to the
 * menu's items; the item the user chooses (its action command is the mode, its icon the mode's
 * icon) becomes the mode of the button.
 */
public class ModeDropDownController implements PopupMenuListener, ActionListener {

    protected final SetDropDownButtonModeCommand command;

    protected final ModeAction action;

    public ModeDropDownController(SetDropDownButtonModeCommand command, ModeAction action) {
        this.command = command;
        this.action = action;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        if (e.getSource() instanceof Container) {
            listenTo((Container) e.getSource());
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        InputState.reset();
    }

    private void listenTo(Container menu) {
        Component[] items = menu.getComponents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) items[i];
                item.removeActionListener(this);
                item.addActionListener(this);
            }
            if (items[i] instanceof Container) {
                listenTo((Container) items[i]);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String mode = e.getActionCommand();
        if (mode == null || mode.length() == 0) {
            return;
        }
        IconAdapter icon = null;
        if (e.getSource() instanceof AbstractButton) {
            Icon i = ((AbstractButton) e.getSource()).getIcon();
            if (i instanceof ImageIcon) {
                icon = new IconAdapter((ImageIcon) i);
            }
        }
        handleAction(mode, icon, action.getParentElement());
        InputState.reset();
    }

    /**
     * Makes the mode the one of the button: its click runs the mode, it shows the mode's icon and
     * its drop-down shows the mode.
     *
     * @param mode the chosen mode
     * @param icon the icon of the mode, or null
     * @param view the element view the button belongs to
     */
    protected void handleAction(String mode, IconAdapter icon, ElementView view) {
        action.setAction(new CommandAction(mode));
        action.setLabel(mode);
        if (icon != null) {
            action.setIcon(icon);
        }
    }
}
