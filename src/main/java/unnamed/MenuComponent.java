package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * An entry of a Swing menu seen as a tree node: a menu item, or a menu with its entries.
 */
public class MenuComponent extends ComponentAdapter implements ItemTree {

    public MenuComponent(Component item) {
        super((java.awt.Container) item);
    }

    /** The Swing menu element. */
    public MenuElement getMenuElement() {
        return (MenuElement) component;
    }

    @Override
    public ItemTree[] getChildren() {
        MenuElement[] sub = getMenuElement().getSubElements();
        // A JMenu's only sub element is its popup, whose elements are the entries.
        if (sub.length == 1 && sub[0] instanceof JPopupMenu) {
            sub = sub[0].getSubElements();
        }
        return wrap(sub);
    }

    /** Wraps the menu elements that are components. */
    static MenuComponent[] wrap(MenuElement[] elements) {
        List result = new ArrayList();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getComponent() instanceof java.awt.Container) {
                result.add(new MenuComponent(elements[i].getComponent()));
            }
        }
        return (MenuComponent[]) result.toArray(new MenuComponent[result.size()]);
    }
}
