package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.CustomIconDialog;
import JP.co.obnevio.caddies.jomt.jview.ExportFileSelector;
import JP.co.obnevio.caddies.jomt.jview.ExternalSession;
import JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;
import JP.co.obnevio.caddies.jomt.jview.StereotypeDefinitionDialog;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import unnamed.NamedComponent;
import unnamed.ProgressContext;

/**
 * Creates the dialogs, widgets, colors and icons of the user interface. The program has one
 * factory ({@code AppContext.ExternalTools}, the Swing one of the jview.swing package); each
 * method here is implemented there.
 */
public abstract class JomtWidgetFactory {

    /** The factory of the program: the one in AppContext.ExternalTools (set at start). */
    public static JomtWidgetFactory getInstance() {
        if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.ExternalTools == null) {
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.ExternalTools =
                    JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtWidgetFactory.getInstance();
        }
        return JP.co.obnevio.caddies.jomt.jsystem.AppContext.ExternalTools;
    }

    public abstract ExternalSession createSession(Project project);

    public abstract StereotypeColorDialog createStereotypeColorDialog(ProgressContext parent);

    public abstract CustomIconDialog createCustomIconDialog(NamedComponent parent, List stereotypes, String iconId);

    public abstract StereotypeDefinitionDialog createStereotypeDefinitionDialog(ProgressContext parent, StereotypeDefinition definition);

    public abstract ExportFileSelector createFileSelector(String directory, boolean open);

    public abstract ProjectFileChooser getSaveChooser(String path);

}
