package unnamed;

/**
 * Base of the views that only hold a target (a table or tree access object) for the editor that
 * shows it.
 */
public abstract class HolderBase extends UIView {

    protected HolderBase() {
        super();
    }
}
