package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Repaints the editor of a relation mode after the relation was created.
 */
class RefreshTask implements Runnable {

    final CreateRelationMode mode;

    RefreshTask(CreateRelationMode mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode.editStateManager != null) {
            mode.editStateManager.repaint();
        }
    }
}
