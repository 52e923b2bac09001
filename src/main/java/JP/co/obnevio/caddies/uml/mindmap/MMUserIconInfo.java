/*
 * Keeps an ordered list of user icons without duplicates (equality is by uuid), reached by
 * position or uuid; null icons and out-of-range indexes are ignored rather than throwing.
 */
package JP.co.obnevio.caddies.uml.mindmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered set of mind map user icons (the program's palette, or the icons of a project).
 */
public class MMUserIconInfo {

    private final List icons = new ArrayList();

    public List getAllUserIcons() {
        // A copy is returned, so callers may change it without changing this list.
        return new ArrayList(icons);
    }

    public int getUserIconCount() {
        return icons.size();
    }

    public UserIcon getUserIcon(int index) {
        return index >= 0 && index < icons.size() ? (UserIcon) icons.get(index) : null;
    }

    /** The icon of the uuid, or null. */
    public UserIcon getUserIcon(String uuid) {
        if (uuid == null) {
            return null;
        }
        // Linear scan where the first uuid match wins; icons with a null uuid never match.
        for (Iterator it = icons.iterator(); it.hasNext();) {
            UserIcon u = (UserIcon) it.next();
            if (uuid.equals(u.getUuid())) {
                return u;
            }
        }
        return null;
    }

    /** Same as getUserIcon(String). */
    public UserIcon getUserIcons(String uuid) {
        return getUserIcon(uuid);
    }

    public boolean contains(String uuid) {
        return getUserIcon(uuid) != null;
    }

    public void addUserIcon(UserIcon icon) {
        if (icon != null && !icons.contains(icon)) {
            icons.add(icon);
        }
    }

    public void setUserIcon(int index, UserIcon icon) {
        // The replacement is not checked against other entries, so it can bring in a duplicate
        // uuid.
        if (index >= 0 && index < icons.size() && icon != null) {
            icons.set(index, icon);
        }
    }

    public void removeUserIcon(UserIcon icon) {
        icons.remove(icon);
    }

    public void clear() {
        icons.clear();
    }
}
