/*
 * Runs from a diagram's context menu: it takes the first requirement among the selected
 * presentations and passes it as the element of a new CreateRequirementTableFromPrjCommand. It
 * then runs that command through callCommand, which decides what to do with a null element.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import unnamed.AbstractCommand;

/**
 * 要求表をダイアグラムのコンテキストメニューより作成するコマンドです。
 *
 */
public class CreateRequirementTableCommand extends AbstractCommand {

    @Override
    public void execute() {
        CreateDiagramFromPrjCommand command = new CreateRequirementTableFromPrjCommand();
        // A null result, meaning no requirement was selected, is passed on unchanged.
        command.setElement(getSelectedRequirement());
        callCommand(command);
    }

    private UClassifier getSelectedRequirement() {
        // Assumes a diagram view is open; the call is made on getDiagramView's result without a
        // null check.
        Object[] poses = AppContext.application.getDiagramView().getSelectedModels();

        // Only the first entry's type is checked before the loop. A null, empty or non-holder
        // first entry returns null at once.
        if (poses == null ||
                poses.length == 0||
                !(poses[0] instanceof PresentationHolder)) {
            return null;
        }
        // Returns the first requirement in selection order; for example, a selection of a class,
        // then requirement A, then requirement B gives A.
        for (int i = 0; i < poses.length; i++) {
            UElement element = ((PresentationHolder) poses[i]).getElement();
            if (element instanceof UClassifier &&
                    ClassifierTypes.isRequirement((UClassifier) element)) {
                return (UClassifier) element;
            }
        }
        return null;
    }
}
