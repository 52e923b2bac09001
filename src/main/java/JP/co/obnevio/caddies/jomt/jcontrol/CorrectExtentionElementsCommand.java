/*
 * Fills in extension data on models, working over an array copy of the entity store root. A use
 * case that carries any of the description tags but not the create_description tag gets a
 * description created through its SimpleUseCase wrapper. A usage gets the realize stereotype,
 * moved to the front of its stereotype list, when the store has no manage info or its current
 * model version is below 23. ER diagrams have alias3 reset to null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

/**
 * 拡張要素の訂正を行うコマンド<BR>
 *
 */

public class CorrectExtentionElementsCommand extends CorrectModelCommand {
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }
        JomtEntityStore doc = project.doc;

        SimpleUmlUtil.setEntityStore(doc);

        Object[] obj = doc.getRoot().toArray();
        for (int i = 0; i < obj.length; i++) {
            if (obj[i] instanceof UUseCase) {
                UUseCase useCase = (UUseCase) obj[i];
                SimpleUseCase sucl = (SimpleUseCase) SimpleUmlUtil.getSimpleUml(
                        useCase);
                // Both conditions must hold: a use case with no description tags is skipped, and
                // one already tagged create_description is left alone.
                if (hasDescriptionTags(useCase) && !hasCreateDescription(useCase)) {
                    sucl.createDescription();
                }
            } else if (obj[i] instanceof UUsage){
                UUsage usage = (UUsage)obj[i];
                // Applies to every usage when the store has no manage info; with manage info, only
                // while the current model version is below 23.
                if(doc.getModelManageInfo() == null ||
                    (doc.getModelManageInfo() != null && doc.getModelManageInfo().getCurrentModelVersion() < 23)){
                    SimpleModelElement sman = (SimpleModelElement) SimpleUmlUtil.
                    getSimpleUml(usage);
                    sman.addStereotype("realize");
                    List stereotypes = usage.getStereotypes();
                    // Moves the last stereotype to index 0, and with a single stereotype nothing
                    // moves. Example: [A, realize] becomes [realize, A] when realize was appended
                    // last.
                    if(stereotypes.size() > 1){
                        stereotypes.add(0, stereotypes.remove(stereotypes.size() - 1));
                    }
                }
            } else if (obj[i] instanceof UERDiagram) {
                UERDiagram erDiagram = (UERDiagram)obj[i];
                SimpleModelElement sman = (SimpleModelElement) SimpleUmlUtil.
                        getSimpleUml(erDiagram);
                // alias3 is set to null unless it equals the empty string.
                if (!sman.getAlias3().equals("")){
                    sman.setAlias3(null);
                }
            }
        }
    }


    /**
     * Checks eleven tag names in turn and returns true at the first one the use case carries. When
     * none is present it returns hasAny, which is never changed from false.
     */
    private boolean hasDescriptionTags (UUseCase useCase) {
        boolean hasAny = false;
        UTaggedValue tagBranchesSequence =
                findTaggedValue(useCase, "uc.description.branch_sequence");
        if (tagBranchesSequence != null) {
            return true;
        }
        UTaggedValue tagLevel =
                findTaggedValue(useCase, "uc.description.level");
        if (tagLevel != null) {
            return true;
        }
        UTaggedValue tagBasicInsurance =
        findTaggedValue(useCase, "uc.description.basicinsurance");
        if (tagBasicInsurance != null) {
            return true;
        }
        UTaggedValue tagNote =
        findTaggedValue(useCase, "uc.description.note");
        if (tagNote != null) {
            return true;
        }
        UTaggedValue tagPrecondition =
        findTaggedValue(useCase, "uc.description.precondition");
        if (tagPrecondition != null) {
            return true;
        }
        UTaggedValue tagBenefit =
        findTaggedValue(useCase, "uc.description.benefit");
        if (tagBenefit != null) {
            return true;
        }
        UTaggedValue tagSuccessinsurance =
        findTaggedValue(useCase, "uc.description.successinsurance");
        if (tagSuccessinsurance != null) {
            return true;
        }
        UTaggedValue tagBaseSequence =
        findTaggedValue(useCase, "uc.description.base_sequence");
        if (tagBaseSequence != null) {
            return true;
        }
        UTaggedValue tagTrigger =
        findTaggedValue(useCase, "uc.description.trigger");
        if (tagTrigger != null) {
            return true;
        }
        UTaggedValue tagScope =
        findTaggedValue(useCase, "uc.description.scope");
        if (tagScope != null) {
            return true;
        }
        UTaggedValue tagContext =
        findTaggedValue(useCase, "uc.description.context");
        if (tagContext != null) {
            return true;
        }

        return hasAny;
    }

    /**
     * Looks the tag up by name on the use case through SimpleModelElement; a null result means the
     * tag is absent.
     */
    private UTaggedValue findTaggedValue(UUseCase useCase, String tagName) {
        return SimpleModelElement.getTaggedValue(useCase, tagName);
    }

    /**
     * True whenever the create_description tag exists, whatever value it holds.
     */
    private boolean hasCreateDescription(UUseCase useCase) {
        return findTaggedValue (useCase, "create_description") != null;
    }
}
