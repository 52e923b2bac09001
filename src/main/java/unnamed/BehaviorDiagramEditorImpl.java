/*
 * Limits which model elements this behavior diagram editor accepts, on top of the note editing
 * inherited from NoteDiagramEditor.
 */
package unnamed;

import com.fenralia.jude.api.inf.editor.BehaviorDiagramEditor;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;

public class BehaviorDiagramEditorImpl extends NoteDiagramEditor implements BehaviorDiagramEditor {
    protected boolean isSupportedElement(INamedElement e) {
        if (e instanceof IPackage) {
            // Packages are accepted, except an ER model, which is turned away even though it
            // passes the package test.
            if (e instanceof IERModel) {
                return false;
            } else {
                return true;
            }
        }
        
        if (e instanceof IClass) {
            return true;
        }
        
        if (e instanceof IOperation) {
            return true;
        }

        return false;
    }

}
