package JP.co.obnevio.caddies.jomt.view;

/**
 * Keys of a list of the management tool: Enter closes it as OK, Escape as CANCEL. Delete runs USER_DELETE on the selected entry.
 */
class UserKeyAdapter extends ManagerListKeyAdapter {

    UserKeyAdapter(UserProjectManagerDialog dialog) {
        super(dialog, "USER_DELETE");
    }
}
