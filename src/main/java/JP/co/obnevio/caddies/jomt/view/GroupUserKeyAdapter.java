package JP.co.obnevio.caddies.jomt.view;

/**
 * Keys of a list of the management tool: Enter closes it as OK, Escape as CANCEL.
 */
class GroupUserKeyAdapter extends ManagerListKeyAdapter {

    GroupUserKeyAdapter(UserProjectManagerDialog dialog) {
        super(dialog, null);
    }
}
