package JP.co.obnevio.caddies.jomt.view;

import javax.swing.Icon;

import unnamed.Member;

/**
 * Renders a group (GroupInfo) by its name with the group icon.
 */
class GroupRenderer extends ManagerListRenderer {

    GroupRenderer(UserProjectManagerDialog dialog) {
        super(dialog);
    }

    @Override
    protected String getEntryText(Object value) {
        return value instanceof Member ? ((Member) value).getName() : String.valueOf(value);
    }

    @Override
    protected Icon getEntryIcon() {
        return Icons.getAdminGroupWsIcon();
    }
}
