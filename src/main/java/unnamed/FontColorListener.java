package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * The action listener of the font color button: runs the font color command with the color last
 * chosen, and shows that color on the button.
 */
public class FontColorListener extends CommandActionListener {

    public FontColorListener(String commandString) {
        super(commandString);
    }

    /** Sets the command run by the button ("SetFontColor%#ff0000"). */
    public void setCommand(String commandString) {
        setCommandString(commandString);
    }

    /** Shows the chosen color, given as "#rrggbb", on the button. */
    public void bindSource(String colorCode, AbstractButton button) {
        if (colorCode == null || button == null) {
            return;
        }
        try {
            button.setForeground(Color.decode(colorCode));
        } catch (NumberFormatException e) {
            // Not a color code: the button keeps its color.
        }
        button.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runCommand(getCommandString(), e);
    }
}
