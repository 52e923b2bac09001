/*
 * Declares the contract for a diagram canvas. It covers adding, removing and looking up
 * DiagramItem objects, finding items inside a rectangle, and reading and replacing the selection.
 * It also covers sorting, begin/end and lock/unlock calls, layer slots, a PaintSpec model,
 * attachment to a ProgressContext, and creation of a Graphics2D for drawing.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

public interface DiagramCanvas extends Marker {

    void reset();

    void update();

    void paint();

    void addItem(DiagramItem diagramitem);

    void removeItem(DiagramItem diagramitem);

    int getCount();

    int getIndex();

    void begin();

    void end();

    void lock();

    void unlock();

    List findItems(Rectangle rectangle, int i, boolean flag);

    void select();

    void deselect();

    List getItems();

    void sort();

    List getItem(int i);
    
    void validateItems();

    Layer[] getSlots();

    PaintSpec getModel();
    
    boolean isReady();
    
    void attach(ProgressContext parent);

    List getSelection();
    
    void setSelection(List items);
    
    void addSelection(List items);

    Graphics2D createGraphics();
}
