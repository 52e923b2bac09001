/*
 * Builds a new dialog each time it runs, storing it in the chooser in place of any earlier one,
 * and then shows it.
 */
package unnamed;

class ShowDialogTask implements Runnable {

    final ModelChooser chooser;

    ShowDialogTask(ModelChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void run() {
        chooser.createDialog();
        chooser.dialog.setVisible(true);
    }
}
