package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Prints with a print tool: directly or through a preview.
 */
public abstract class PrintAction {

    protected final PrintTool printTool;

    protected PrintAction(PrintTool printTool) {
        this.printTool = printTool;
    }

    /**
     * Prints.
     *
     * @return whether the pages were printed
     */
    public boolean perform() {
        return doPrint();
    }

    /** Prints in the way of this action. */
    public abstract boolean doPrint();
}
