/*
 * Sets the conclusive flag on the model of each selected ER subtype relationship presentation.
 * execute takes its targets from the presentations field, or from the current diagram's selection
 * through loadPresentations when the field is null, and skips anything that is not an
 * IERSubtypeRelationshipPresentation. The argument stored by setArgumentString decides the flag.
 * Each target gets its own transaction, and a shared presentation passes the flag to every member
 * of its shared group. applyConclusive reaches the model through SimpleUmlUtil and writes the flag
 * there.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

import java.util.Iterator;
import java.util.List;

public class SetSubtypeRelationshipTypeCommand extends AbstractCommand {
    
    /**
     * 対象のプレゼンテーション。nullの場合は選択中の図から取得する。
     */
    protected IUPresentation[] presentations = null;
    
    /**
     * コマンド引数（"isConclusive" または "isNotConclusive"）。
     */
    protected String argumentString = null;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setArgumentString(final String argumentString){
        this.argumentString = argumentString;
    }
    
    /**
     * 選択中の図からプレゼンテーションを取得する。
     * 
     * @return プレゼンテーションの配列。図がない場合はnull
     * @see #presentations
     * @see #execute()
     */
    protected IUPresentation[] loadPresentations() {
        // UPresentation[] is returned as IUPresentation[] through Java array covariance, and the
        // result stays null when there is no diagram view.
        UPresentation[] entities = null;
        DiagramView diagram = AppContext.application.getDiagramView();
        if (diagram != null) {
            entities = diagram.getSelectedPresentations();
        }
        return entities;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(){
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            if (doc == null) {
                return;
            }

            if (presentations == null) {
                // The loaded selection is stored in the field, so running the same command
                // instance again reuses this first selection.
                presentations = loadPresentations();
            }

            if((presentations == null)||
               (presentations.length == 0)){
                return;
            }

            // Declared outside the loop, so any argument other than the two known strings leaves
            // the flag false.
            boolean isConclusive = false;
            for (int i = 0; i < presentations.length; i++) {
                if (!(presentations[i] instanceof IERSubtypeRelationshipPresentation)) {
                    continue;
                }
                IERSubtypeRelationshipPresentation presentation = (IERSubtypeRelationshipPresentation) presentations[i];                

                if ("isConclusive".equals(this.argumentString)) {
                    isConclusive = true;
                } else if ("isNotConclusive".equals(this.argumentString)) {
                    isConclusive = false;
                }

                try {
                    // Each relationship gets its own transaction, so a failure rolls back only
                    // that relationship while earlier ones stay committed.
                    doc.beginTransaction();

                    // 共有されている場合はグループ内のすべてに適用する
                    if(presentation.isShared()){
                        List srelations = presentation.getSharedGroup().getSharedPresentations();
                        Iterator itr = srelations.iterator();
                        while(itr.hasNext()){
                           // The cast assumes every member of the shared group is a subtype
                           // relationship presentation; a ClassCastException reaches the generic
                           // catch below.
                           IERSubtypeRelationshipPresentation spresen 
                           = (IERSubtypeRelationshipPresentation)itr.next();
                           applyConclusive(isConclusive, spresen);
                        }
                    }else {
                        applyConclusive(isConclusive, presentation);
                    }
                    
                    doc.endTransaction();
                }catch (UMLSemanticsException udse) {
                    // UML semantics and ER errors roll back this relationship silently, and the
                    // loop goes on with the next one.
                    doc.abortTransaction();
                }catch (ERException ere) {
                    doc.abortTransaction();
                }catch (BadTransactionException bte) {
                    MessageDialogs.showException(bte);
                    doc.abortTransaction();
                }catch (Exception ex) {
                    doc.abortTransaction();
                    // Any other error is rethrown after the rollback, which ends the loop and
                    // reaches the outer catch that shows it.
                    throw ex;
                }
            }
        } catch (final Exception ex) {
            MessageDialogs.showException(ex);
        }

    }

    /**
     * @param isConclusive
     * @param presentation
     */
    private void applyConclusive(
            boolean isConclusive,
            IERSubtypeRelationshipPresentation presentation) {
        
        // The cast assumes the simple wrapper of a subtype relationship model is a
        // SimpleERSubtypeRelationship.
        SimpleERSubtypeRelationship simpleUml = (SimpleERSubtypeRelationship)SimpleUmlUtil.getSimpleUml(presentation.getModel());
        simpleUml.setConclusive(isConclusive);
    }
}
