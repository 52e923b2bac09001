package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JFrame;

import unnamed.ElementTreeModel;
import unnamed.ExportDialog;

/**
 * The dialog of the C# source export: the check-box tree of the classes and packages to
 * export (see {@link ExportDialog}).
 */
public class CSharpOptionsDialog extends ExportDialog {

    private static final long serialVersionUID = 1L;

    public CSharpOptionsDialog(JFrame owner, ElementTreeModel targets, boolean modal) {
        super(owner, targets, modal);
        setTitle("C#");
    }
}
