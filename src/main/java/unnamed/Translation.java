/*
 * Transform step that shifts a GraphicsContext by a fixed offset, which setOffset can change after
 * construction.
 */
package unnamed;

public class Translation extends GraphicsUtil {

    double offsetX, offsetY;
    
    public Translation() {
        this(0, 0);
    }    
    
    public Translation(double xOffset, double yOffset) {
        setOffset(xOffset, yOffset);
    }
    
    public void setOffset(double xOffset, double yOffset) {
        offsetX= xOffset;
        offsetY= yOffset;
    }
    
    @Override
    public void apply(GraphicsContext context) {
        // The shift adds to the current transform, so applying it twice moves twice as far.
        context.translate(offsetX, offsetY);
    }

}
