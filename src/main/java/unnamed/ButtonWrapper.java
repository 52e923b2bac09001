/*
 * Abstract ComponentAdapter around an AbstractButton that is also a TitledItem; the button goes
 * unchanged to the ComponentAdapter constructor.
 */
package unnamed;

import javax.swing.AbstractButton;

/**
 * Wraps an AbstractButton.
 */
public abstract class ButtonWrapper extends ComponentAdapter implements TitledItem {

    public ButtonWrapper(AbstractButton comp) {
        super(comp);        
    }
}
