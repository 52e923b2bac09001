package JP.co.obnevio.caddies.doclets;

/**
 * The background task of the Java import: builds the model from the documentation of the Java
 * sources (JavaToJudeDoclet.go() hands it to the executor).
 */
class DropTargetFilterListener implements Runnable {

    final JavaToJudeDoclet doclet;

    DropTargetFilterListener(JavaToJudeDoclet doclet) {
        this.doclet = doclet;
    }

    @Override
    public void run() {
        doclet.startGeneration();
    }
}
