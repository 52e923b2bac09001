/*
 * Changes the stacking depth of the selected presentations by handing them to DepthCommand inside
 * a single entity store transaction. execute uses presentations set beforehand or, when none are
 * set, the view's selection and diagram; it stops on a read-only diagram or an empty selection.
 * arrangeDepth is the step subclasses can override, and argument, set through setArgumentString,
 * becomes the DepthCommand action.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * {@.ja 選択した要素群のZ座標の操作を行うコマンドの共通実装です}
 * {@.en This command change selected elements' depth}
 * 
 */
public class ArrangeDepthCommand extends AbstractCommand {

    /**
     * {@.ja プレゼンテーションオブジェクトの集合}
     * {@.en Presentation objects}
     */
    protected IUPresentation[] presentations;
    
    /**
     * {@.ja コマンド引数}
     * {@.en The argument of Command}
     */
    protected String argument = null;

    /**
     * {@.ja コマンドを実行します}
     * {@.en Execute}
     */
    @Override
    public void execute() {
        // Collects the non-null presentations after setAssociationClassAnchor has transformed the
        // array.
        List pres = new ArrayList();
        UDiagram diagram = null;

        try {
            DiagramView view = null;
            // diagram is set only in this branch; when presentations were supplied beforehand,
            // arrangeDepth receives a null diagram.
            if (presentations == null) {
                view = AppContext.application.getDiagramView();
                if (view != null) {
                    // The selection is stored in the field, so a later execute on the same
                    // instance reuses it instead of reading the view again.
                    this.presentations = view.getSelectedPresentations();
                    diagram = view.getDiagram();
                    if (diagram.isReadOnly()) {
                        Notifier.setEnabled(false);
                        return;
                    }
                }
            }
            // This is also reached with null presentations when no diagram view exists.
            if (presentations == null || presentations.length == 0) {
                Notifier.setEnabled(false);
                return;
            }

            if (presentations.length > 0) {
                presentations = JomtUtilities.setAssociationClassAnchor(presentations);
                for (int i = 0; i < presentations.length; i++) {
                    IUPresentation up = presentations[i];
                    if (up != null) {
                        pres.add(up);
                    }
                }
            }
            
            EntityStore c = ProjectHolder.getCurrentProject().doc;
            try {
                try {
                    c.beginTransaction();

                    arrangeDepth(diagram, pres);
                    
                    // save
                    c.endTransaction();
                    // Notifier is disabled on every normal exit, and focus goes back to the
                    // diagram canvas only after the transaction commits.
                    Notifier.setEnabled(false);
                    view = AppContext.application.getDiagramView();
                    if (view != null) {
                        view.getCanvas().focusDiagram();
                    }
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    // A failed commit is shown to the user and rolled back, and the exception
                    // stops here.
                    c.abortTransaction();
                } catch (Exception e) {
                    c.abortTransaction();
                    // Other failures roll back and pass on to the outer catch, which shows them.
                    throw e;
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * {@.ja コマンド引数を設定します}
     * {@.en set the argument of command.}
     * 
     * @param argument
     *            {@.ja コマンド引数}
     *            {@.en The argument of command}
     */
    @Override
    public void setArgumentString(String argument) {
        // This stays null unless set, and in that case DepthCommand receives a null action.
        this.argument = argument;
    }

    /**
     * {@.ja 選択した要素群のZ座標の操作を行います}
     * {@.en Change selected elements' depth}
     * 
     * @param diagram
     *            {@.ja 対象図面}
     *            {@.en Diagram which includes that presentations}
     * @param pres
     *            {@.ja Z座標の操作を行う対象プレゼンテーションリスト}
     *            {@.en Presentation list for change depth}
     */
    protected void arrangeDepth(final UDiagram diagram,
            final List pres) {
        DepthCommand depthCommand = new DepthCommand();
        depthCommand.setAction(argument);
        depthCommand.setPresentations(pres);
        depthCommand.setDiagram(diagram);
        // Runs the depth command through callCommand, inside the transaction that execute opened.
        callCommand(depthCommand);
    }
}
