/*
 * Copies the dialog's selected element into slot 0 of a shared one-element array, where the thread
 * that queued this task reads it afterwards.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

class FetchPackageTask implements Runnable {

    final UPackage[] result;
    final ModelChooser chooser;

    FetchPackageTask(ModelChooser chooser, UPackage[] result) {
        this.chooser = chooser;
        this.result = result;
    }

    @Override
    public void run() {
        result[0] = (UPackage) chooser.dialog.getSelectedElement();
    }
}
