package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuListener;

/**
 * The Swing popup menu behind a {@link PopupMenu}: {@link #getComponent()} is the JPopupMenu.
 */
public class SwingPopupMenu extends ComponentAdapter implements PopupMenu {

    public SwingPopupMenu(JPopupMenu menu) {
        super(menu);
    }

    private JPopupMenu menu() {
        return (JPopupMenu) component;
    }

    @Override
    public void showAt(Component invoker, int x, int y) {
        menu().show(invoker, x, y);
    }

    /** The top-level entries, as {@link MenuComponent}s. */
    @Override
    public ItemTree[] getChildren() {
        return MenuComponent.wrap(menu().getSubElements());
    }

    @Override
    public void addPopupMenuListener(PopupMenuListener listener) {
        menu().addPopupMenuListener(listener);
    }

    /** Adds the listener to every entry of the menu, submenus included. */
    @Override
    public void addActionListener(ActionListener listener) {
        addTo(menu().getSubElements(), listener);
    }

    private static void addTo(MenuElement[] elements, ActionListener listener) {
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof AbstractButton) {
                ((AbstractButton) elements[i]).addActionListener(listener);
            }
            addTo(elements[i].getSubElements(), listener);
        }
    }

    @Override
    public void hide() {
        menu().setVisible(false);
    }
}
