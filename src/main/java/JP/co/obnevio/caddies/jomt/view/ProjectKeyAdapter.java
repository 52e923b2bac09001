package JP.co.obnevio.caddies.jomt.view;

/**
 * Keys of a list of the management tool: Enter closes it as OK, Escape as CANCEL. Delete runs PROJECT_DELETE on the selected entry.
 */
class ProjectKeyAdapter extends ManagerListKeyAdapter {

    ProjectKeyAdapter(UserProjectManagerDialog dialog) {
        super(dialog, "PROJECT_DELETE");
    }
}
