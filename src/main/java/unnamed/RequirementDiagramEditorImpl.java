/*
 * Creates a requirement diagram under a given parent and makes it this editor's diagram. After the
 * arguments and the parent's type are checked, a CreateRequirementDiagramFromPrjCommand builds the
 * diagram in the current project's store without a transaction of its own. The diagram is then
 * named and the parent validated, and model exceptions are turned into InvalidEditingException
 * codes. The result is wrapped by ModelElementFactory before it is stored and returned.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.RequirementDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IRequirementDiagram;

/**
 * 要求図を編集するためのEditorクラス。
 * <br>
 * 今のところ、要求図を作成するメソッドしか持っていません。
 */
public class RequirementDiagramEditorImpl extends ClassDiagramEditorImpl
        implements RequirementDiagramEditor {

    /**
     * 要求図を作成します。
     *
     * @param parent 親要素
     * @param diagramName 要求図名
     * @return 要求図のインスタンス
     * @throws InvalidEditingException パラメータ不正など
     */
    @Override
    public IRequirementDiagram createRequirementDiagram(INamedElement parent,
            String diagramName)
            throws InvalidEditingException {
        if (parent == null || diagramName == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        // An empty name gets the same parameterError as a null one, before anything is created.
        if (diagramName.length() == 0) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        // Inherited check on the parent's type, done before any model change.
        checkModelType(parent);

        CreateRequirementDiagramFromPrjCommand command
                = new CreateRequirementDiagramFromPrjCommand();
        JomtEntityStore doc = AppContext.application.getCurrentProject().doc;
        UModelElement parentModel = ((ModelElementWrapper) parent).getUmlModelElement();
        UDiagram diagram = null;

        try {
            // The command is told not to use a transaction of its own, so the edit relies on one
            // begun by the caller; a transaction failure surfaces as badTransaction.
            command.setUseTransaction(false);
            diagram = command.createDiagram(doc, parentModel);
            diagram.setNameString(diagramName);
            // Validation runs after naming. Any UMLSemanticsException becomes noNameError when its
            // message equals the no-name constant, and nameDoubleError otherwise.
            parentModel.ensureWellFormed();
        } catch (UMLSemanticsException ex) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE
                    .equals(ex.getMessage())) {
                throw new InvalidEditingException(
                        "noNameError",
                        "Name of the element should be input.");
            } else {
                throw new InvalidEditingException(
                        "nameDoubleError",
                        "An element with the same name already exists.");
            }
        } catch (BadTransactionException ex) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException",
                    ex.getMessage());
        }

        IRequirementDiagram newDiagram = (IRequirementDiagram) ModelElementFactory.getInstance()
                .toElement((UElement) diagram);
        // Stores the wrapped diagram as this editor's diagram before returning it.
        setDiagram(newDiagram);

        return newDiagram;
    }
}
