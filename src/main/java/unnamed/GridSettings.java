package unnamed;

/**
 * The grid of a diagram: the spacing of its lines and their colour.
 */
public class GridSettings {

    private double intervalX = 10.0d;
    private double intervalY = 10.0d;
    private ColorValue color = new AwtColorValue(new java.awt.Color(0xe0e0e0));

    /** Sets the same spacing in both directions. */
    public void setInterval(double interval) {
        this.intervalX = interval;
        this.intervalY = interval;
    }

    public void setIntervalX(double intervalX) {
        this.intervalX = intervalX;
    }

    public void setIntervalY(double intervalY) {
        this.intervalY = intervalY;
    }

    public double getIntervalX() {
        return intervalX;
    }

    public double getIntervalY() {
        return intervalY;
    }

    public ColorValue getColor() {
        return color;
    }

    public void setColor(ColorValue color) {
        if (color != null) {
            this.color = color;
        }
    }
}
