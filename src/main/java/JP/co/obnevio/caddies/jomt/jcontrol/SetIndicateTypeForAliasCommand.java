/*
 * Sets or removes the project model's "jude.multi_language.indicatory" tagged value from the
 * command argument, then calls update(null, null) on every presentation of every diagram. An empty
 * argument removes the tag. A value equal to the current one, or no open project, leaves
 * everything untouched. The edit and the updates share one transaction on the project's store,
 * which is rolled back on failure, and any error ends in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import unnamed.AbstractCommand;

public class SetIndicateTypeForAliasCommand extends AbstractCommand {

    /**
     * It is empty by default, so executing without an argument removes the tag.
     */
    private String indicatorValue = "";

    @Override
    public void setArgumentString(String arg) {
        indicatorValue = arg;
    }

    /**
     * 実行
     */
    @Override
    public void execute() {
        try {
	        Project project = AppContext.ProjectHolder.getCurrentProject();
	        if(project == null){
	            return ;
	        }
	        EntityStore doc = project.doc;

            UModel rootModel = ModelAccess.getProjectModel();
            UTaggedValue tag = SimpleModelElement.getTaggedValue(rootModel, "jude.multi_language.indicatory");
            // A missing tag counts as the empty value, so removing an absent tag is skipped.
            String beforeValue = "";
            if (tag != null) {
                beforeValue = tag.getValue().getBody();
            }
            if (beforeValue.equals(indicatorValue)) {
                return;
            }

            try {
                doc.beginTransaction();
                // The store is registered before getSimpleUml wraps the root model for editing.
                SimpleUmlUtil.setEntityStore(doc);
                SimpleModelElement model =
                    (SimpleModelElement)SimpleUmlUtil.getSimpleUml(rootModel);
                if ("".equals(indicatorValue)) {
                    model.removeTaggedValue("jude.multi_language.indicatory");
                } else {
                    model.setTaggedValue("jude.multi_language.indicatory", indicatorValue);
                }

                // Every presentation in every diagram receives update(null, null) inside the same
                // transaction as the tag change.
                for (UDiagram diagram : (List<UDiagram>)ModelAccess.getDiagrams(doc)) {
                    for (IUPresentation presen : (List<IUPresentation>)diagram.getPresentations()) {
                        presen.update(null, null);
                    }
                }

                doc.endTransaction();
            }
            catch (BadTransactionException ex) {
                // Transaction errors are shown and rolled back; other exceptions are rolled back
                // and rethrown to the outer handler, which shows them.
                MessageDialogs.showException(ex);
                doc.abortTransaction();
            }
            catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
