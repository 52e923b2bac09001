package JP.co.obnevio.caddies.jomt.jview;

/**
 * Options of the classifier chooser: whether only namespaces can be chosen.
 */
public class ClassifierChooserOptions {

    private boolean namespacesOnly = true;

    public boolean isNamespacesOnly() {
        return namespacesOnly;
    }

    public void setNamespacesOnly(boolean namespacesOnly) {
        this.namespacesOnly = namespacesOnly;
    }
}
