/*
 * Wraps an AWT Window by handing it to WindowComponent, adding nothing of its own.
 */
package unnamed;

import java.awt.Window;

public class WindowHolder extends WindowComponent implements WindowAware {
    
    public WindowHolder(Window comp) {
        super(comp);
    }
    
}
