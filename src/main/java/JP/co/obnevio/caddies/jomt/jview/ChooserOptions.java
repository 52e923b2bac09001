package JP.co.obnevio.caddies.jomt.jview;

/**
 * Options of the model chooser: whether several elements can be chosen.
 */
public class ChooserOptions {

    private boolean multipleSelection = true;

    public ChooserOptions() {
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }
}
