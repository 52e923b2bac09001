package unnamed;

/**
 * The action listener of a mind map icon button: runs the icon command given by its command
 * string ("AddMMIcon%star").
 */
public class IconActionListener extends CommandActionListener {

    public IconActionListener(String commandString) {
        super(commandString);
    }
}
