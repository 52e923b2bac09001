package unnamed;

import com.fenralia.jude.api.inf.ui.IMessageDialogHandlerFactory;

/**
 * The message dialog handler service that the program registers for plug-ins.
 */
public class DialogHandlerFactory implements IMessageDialogHandlerFactory {
}
