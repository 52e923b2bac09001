/*
 * Opens the icon selection dialog for the current diagram selection. setArgumentString stores an
 * action key. execute needs a current project, a diagram view and a non-empty selection. It then
 * turns the key into a flag: "moreicon" uses isTopicSelection, "moreicon_no_user_icon" forces
 * false, and any other key stops the command. It looks up the IconActionListener on the button
 * that fired the event, creates the dialog with the main frame, the flag and that listener, and
 * shows it. Failures abort the store's transaction and are shown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.IconDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.AppWindow;
import unnamed.IconActionListener;

/**
 * アイコン選択ダイアログを表示します。<br>
 * 
 */
public class OpenMMIconDialogCommand extends AbstractCommand {

    /**
     * Stays empty until a non-null argument arrives, and execute does nothing while it is empty; a
     * null argument keeps the earlier value.
     */
    private String iconAction = "";

    /**
     * 引数を設定します。<br>
     * 
     * @param arg 引数
     */
    @Override
    public void setArgumentString(String arg) {
        if (arg != null) {
            iconAction = arg;
        }
    }

    /**
     * コマンド実行です。<br>
     * アイコン選択ダイアログを表示します。
     */
    @Override
    public void execute() {
        if (iconAction.equals("")) {
            return;
        }
        try {
            
            Project project = ProjectHolder.getCurrentProject();
            // Without a current project the command returns before any view or store is touched.
            if (project == null) { //プロジェクトなし
                return;
            }
            
            EntityStore doc = project.doc;
            
            DiagramView view = AppContext.application.getDiagramView();
            if (view == null) {
                return;
            }
            Object[] models = view.getSelectedModels();
            // A null or empty selection returns without showing the dialog.
            if (models == null || models.length == 0) {
                return;
            }

            try {
                
                boolean isNotOnlyTopic = false;
                
                // Only the two known keys reach the dialog; for example "icon" returns here.
                if("moreicon".equals(iconAction)) {
                    isNotOnlyTopic = isTopicSelection(models);
                } else if("moreicon_no_user_icon".equals(iconAction)) {
                    isNotOnlyTopic = false;
                } else {
                    return;
                }
                
                // Gives null when the event source is not a button or has no IconActionListener,
                // and that null is passed on to IconDialog.create.
                ActionListener al = findActionListener();
                // The main window component is assumed to be a AppWindow and AppWindow; any
                // other type throws ClassCastException and is reported.
                IconDialog dialog = IconDialog.create(
                        (JFrame) ((AppWindow) AppContext.application.getMainWindow()
                        .getComponent()).getFrame(), "managementview.icon_total",
                        isNotOnlyTopic, al);
                
                // A dialog that is already visible is brought to the front instead of being shown
                // again.
                if (!dialog.isVisible()) {
                    dialog.setVisible(true);
                } else {
                    dialog.toFront();
                }                

            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    private ActionListener findActionListener() {
        // Only the first IconActionListener in the button's listener order is returned.
        if (event.getSource() instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) event.getSource();
            for (int i = 0; i < button.getActionListeners().length; i++) {
                if (button.getActionListeners()[i]
                           instanceof IconActionListener) {
                    return (IconActionListener) button.getActionListeners()[i];
                }
            }
        }
        return null;
    }    
    
    /**
     * Returns true only when the selection has at least one topic and no other presentation apart
     * from edges, boundaries and links. Entries that are not PresentationHolder are skipped. For
     * example, topic plus edge gives true, topic plus any other presentation gives false, and
     * edges alone give false.
     */
    private boolean isTopicSelection(Object[] models) {
        boolean hasTopic = false;
        boolean hasNoneTopic = false;

        for (int i = 0; i < models.length; i++) {
            if (!(models[i] instanceof PresentationHolder)) {
                continue;
            }
            PresentationHolder holder = (PresentationHolder) models[i];
            IUPresentation pre = holder.getPresentation();
            if (pre instanceof IMMTopicPresentation) {
                hasTopic = true;
            } else if (pre instanceof IMMEdgePresentation
                    || pre instanceof IMMBoundaryPresentation
                    || pre instanceof IMMLinkPresentation) {
                // edges, boundaries and links do not affect the result
            } else {
                hasNoneTopic = true;
            }
        }
        // One non-topic presentation decides the result, whatever topics are also selected.
        if (hasNoneTopic) {
            return false;
        }
        if (hasTopic) {
            return true;
        } else {
            return false;
        }
    }

}
