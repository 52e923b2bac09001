package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * A text field that remembers when it got the focus by a mouse press, so that the focus handler
 * of the property view ignores that focus change (the click only places the caret).
 */
public class ClickFocusTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    private boolean focusedByMouse = false;

    public ClickFocusTextField() {
        this(0);
    }

    public ClickFocusTextField(int columns) {
        super(columns);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!hasFocus()) {
                    focusedByMouse = true;
                }
            }
        });
    }

    public boolean isFocusedByMouse() {
        return focusedByMouse;
    }

    public void setFocusedByMouse(boolean focusedByMouse) {
        this.focusedByMouse = focusedByMouse;
    }
}
