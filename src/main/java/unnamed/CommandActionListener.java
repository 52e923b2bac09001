package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

import JP.co.obnevio.caddies.golf.util.ColorParser;

/**
 * Runs a command, given by its command string, when the component it listens to fires an action.
 * The command string is a command name, optionally followed by '%' and an argument for the
 * command ("AddMMIcon%star").
 */
public class CommandActionListener implements ActionListener {

    private String commandString;

    public CommandActionListener(String commandString) {
        this.commandString = commandString;
    }

    public void setCommandString(String commandString) {
        this.commandString = commandString;
    }

    public String getCommandString() {
        return commandString;
    }

    /**
     * Shows a chosen color on the color button this listener runs: the button's icon becomes a
     * swatch of the color given as a color string (ColorParser format), of the old icon's size.
     */
    public void updateButton(String colorString, AbstractButton button) {
        Color color = ColorParser.parseColor(colorString);
        if (color == null || button == null) {
            return;
        }
        Icon old = button.getIcon();
        int width = old == null ? SWATCH_SIZE : old.getIconWidth();
        int height = old == null ? SWATCH_SIZE : old.getIconHeight();
        button.setIcon(new SwatchIcon(color, width, height));
        button.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runCommand(commandString, e);
    }

    /** Creates the command named by the command string, hands it its argument and runs it. */
    static void runCommand(String commandString, ActionEvent e) {
        if (commandString == null) {
            return;
        }
        AbstractCommand command = CommandRegistry.getCommand(editionCommand(commandString));
        if (command == null) {
            return;
        }
        PopupPositioner.getInstance().dispatch(new CommandEvent(e.getSource(), e.getID(),
            CommandRegistry.getCommandName(command), command, e.getModifiers()));
    }

    /**
     * The command string an edition runs in place of the given one: the system resource
     * "&lt;command name&gt;.action" (system-X.properties) with the given argument, else the given one.
     */
    static String editionCommand(String commandString) {
        String name = commandString.split("%", 2)[0];
        String edition = JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString(name + ".action");
        return edition == null ? commandString : edition + commandString.substring(name.length());
    }

    private static final int SWATCH_SIZE = 16;

    /** A filled rectangle of one color with a dark border. */
    private static final class SwatchIcon implements Icon {

        private final Color color;
        private final int width;
        private final int height;

        SwatchIcon(Color color, int width, int height) {
            this.color = color;
            this.width = width;
            this.height = height;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x + 1, y + 1, width - 2, height - 2);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(x + 1, y + 1, width - 3, height - 3);
        }

        @Override
        public int getIconWidth() {
            return width;
        }

        @Override
        public int getIconHeight() {
            return height;
        }
    }
}
