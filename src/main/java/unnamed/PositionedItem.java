package unnamed;

/**
 * A transform step that places a view at a location: a translation whose offset is the location.
 */
public class PositionedItem extends Translation {

    public PositionedItem() {
        super();
    }

    public PositionedItem(double x, double y) {
        super(x, y);
    }

    public void setLocation(double x, double y) {
        setOffset(x, y);
    }

    public double getX() {
        return offsetX;
    }

    public double getY() {
        return offsetY;
    }
}
