package unnamed;



/**
 * A button drawn on a diagram: an icon at the button's position that runs its action (a named
 * command, "command%argument") when clicked the required number of times. A button with an
 * indicator also opens a menu when pressed (indicator type 0) or passes the click on to the
 * current mode (type 1). Its size is the icon's size.
 */
public class ButtonBase extends IconFigure {

    private CommandAction action;

    private final int requiredClickCount;

    private boolean indicator = false;

    private int indicatorType = 0;

    /**
     * @param icon the icon drawn as the button
     * @param actionString the command the button runs, "command[%argument]"
     * @param requiredClickCount how many clicks press the button
     */
    public ButtonBase(DiagramIcon icon, String actionString, int requiredClickCount) {
        super(icon);
        this.action = new CommandAction(actionString);
        this.requiredClickCount = requiredClickCount;
        setFlags(2048); // the kind by which IconButtonMode and SetMultiplicityMode find buttons under the pointer
    }

    /** The action the button runs when pressed. */
    public CommandAction getAction() {
        return action;
    }

    public void setAction(CommandAction action) {
        this.action = action;
    }

    public int getRequiredClickCount() {
        return requiredClickCount;
    }

    /** Whether pressing the button also opens a menu or forwards the click (see the type). */
    public boolean hasIndicator() {
        return indicator;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    /** 0: run the action and open the menu; 1: run the action and pass the click on. */
    public int getIndicatorType() {
        return indicatorType;
    }

    public void setIndicatorType(int indicatorType) {
        this.indicatorType = indicatorType;
    }

    /** Distance from the point to the centre of the button. */
    public double distance(double x, double y) {
        double dx = x - (originX + getWidth() / 2.0d);
        double dy = y - (originY + getHeight() / 2.0d);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Draws the icon (as {@link IconFigure}); buttons are not printed. */
    @Override
    public void draw(DrawingContext context) {
        if (context.printing) {
            drawn = false;
            return;
        }
        super.draw(context);
    }
}
