package JP.co.obnevio.caddies.jomt.view;

/**
 * Keys of a list of the management tool: Enter closes it as OK, Escape as CANCEL. Delete runs GROUP_DELETE on the selected entry.
 */
class GroupKeyAdapter extends ManagerListKeyAdapter {

    GroupKeyAdapter(UserProjectManagerDialog dialog) {
        super(dialog, "GROUP_DELETE");
    }
}
