package JP.co.obnevio.caddies.jomt.view;

import javax.swing.Icon;

import unnamed.Member;

/**
 * Renders a user (User) by its name with the user icon.
 */
class UserRenderer extends ManagerListRenderer {

    UserRenderer(UserProjectManagerDialog dialog) {
        super(dialog);
    }

    @Override
    protected String getEntryText(Object value) {
        return value instanceof Member ? ((Member) value).getName() : String.valueOf(value);
    }

    @Override
    protected Icon getEntryIcon() {
        return Icons.getAdminUserWsIcon();
    }
}
