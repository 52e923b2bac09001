/*
 * Converts selected presentations into UML use cases or actors. convertElements walks the parallel
 * lists sourceObjects, elementTypes and packageNames by index, and for each model element type
 * calls createUmlElement. createUmlElement picks the element kind from a localized label, creates
 * it in the named package, and copies the source's definition and tagged values to it. Depending
 * on the topicHyperlinks, modelHyperlinks and ownerHyperlinks flags, it also moves or adds
 * hyperlinks between the source and the new element. Created elements go into createdElements and
 * models.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FlowChartDiagramToUMLCommand extends AdvancedConvertToUMLCommand {

    @Override
    protected List convertElements() throws IllegalModelTypeException {
        // Holds the source presentations whose conversion was attempted, not the new UML elements.
        List results = new ArrayList();
        for (int i = 0; i < sourceObjects.size(); i++) {
            // Index i picks the same entry from elementTypes, sourceObjects and packageNames, so
            // the three lists must be the same length and order.
            String type = (String) elementTypes.get(i);
            type = type.trim();
            IUPresentation presentation = (IUPresentation) sourceObjects.get(i);
            // Entries whose trimmed type is not a model element type are skipped and do not appear
            // in the returned list.
            if (isModelElementType(type)) {
                UModelElement model =
                        createUmlElement(presentation, type, ModelAccess.findPackage(entityStore
                                .getRoot(), (String) packageNames.get(i)));
                createdElements.add(model);
                results.add(presentation);
            }

        }
        return results;
    }

    /**
     * Creates no presentations for the converted elements.
     */
    @Override
    public void createModelPresentations(
                 EntityStore entityStore,
                                         Collection simpleModelElements)
            throws IllegalModelTypeException {
    }

    private UModelElement createUmlElement(
                                           IUPresentation activityState,
                                                                         String type,
                                                                                                        UPackage pack) {
        UModelElement model = null;
        String name = getPresentationName(activityState);
        // The type is matched without regard to case against the localized use case and actor
        // labels; any other type returns null before any hyperlink or naming step runs.
        if (type.equalsIgnoreCase(localize(
                "ui.mindmap_topic_uml_convert.usecase.label"))) {
            model = ClassifierFactory.createUseCase(
                    entityStore, pack, name);
        } else if (type.equalsIgnoreCase(localize(
                "ui.mindmap_topic_uml_convert.actor.label"))) {
            model = ClassifierFactory.createActor(
                    entityStore, pack, name);
        }else {
            return null;
        }
        // With topicHyperlinks set, the hyperlinks of the source's model are re-owned by the new
        // element.
        if(topicHyperlinks){
            bindHyperlinks(activityState, (IExObservable) model);
       }
        // With modelHyperlinks set, adds a hyperlink of type "model" owned by the source's model
        // whose name is the new element's id, linking source to result.
        if(modelHyperlinks){
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setOwner(activityState.getModel());
            hyperlink.setType("model");
            hyperlink.setName((model.getId()));
            HyperlinkUtil.addHyperlink(hyperlink);
       }
        // Renaming runs before ensureWellFormed so the package is checked with the final name.
        renameUniquely(pack, model);
        if (model != null) {
            pack.ensureWellFormed();
            model.ensureWellFormed();
            models.add(model);
        }
        // With ownerHyperlinks set, adds the reverse link: owned by the new element and named with
        // the source presentation's id.
        if(ownerHyperlinks){
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setOwner(model);
            hyperlink.setType("model");
            hyperlink.setName((activityState.getId()));
            HyperlinkUtil.addHyperlink(hyperlink);
       }
        AppContext.application.setIsFromPrjTree(false);
        copyDefinition(activityState, model);
        copyTaggedValues(activityState, model);
        return model;
    }

    protected String getPresentationName(IUPresentation presentation) {
        // Line breaks are dropped rather than replaced, so a label "Place\nOrder" becomes the name
        // "PlaceOrder".
        return presentation.getName().replaceAll("\n", "");
    }

        /**
         * Suffixes are always appended to the original name, so repeated conflicts on "Login" try
         * "Login_0", then "Login_1", not "Login_0_1".
         */
        private void renameUniquely(UPackage pack, UModelElement model) {
        String oldName = model.getNameString();
        int number = 0;
        while (hasNameConflict(pack, model)) {
            model.setNameString(oldName + "_" + number);
            number++;
        }
    }

    /**
     * Returns true as soon as any element owned by the package conflicts with the model according
     * to isConflict.
     */
    private boolean hasNameConflict(
                                    UPackage pack,
                                                         UModelElement model) {
        Iterator it = pack.getOwnedElementOwnerships().iterator();
        while (it.hasNext()) {
            UElementOwnership ownership =
                    (UElementOwnership) it.next();
            if (isConflict(model, ownership.getOwnedElement())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false here, so hasNameConflict finds no conflict and renameUniquely leaves the name
     * as it is unless a subclass overrides this.
     */
    protected boolean isConflict(
            UModelElement model1, UModelElement model2) {
        return false;
    }


    private void copyDefinition(IUPresentation from, UModelElement to) {
        to.setDefinition(from.getModel().getDefinition());
    }

    private void copyTaggedValues(IUPresentation from, UModelElement to) {
        Iterator it = from.getModel().getTaggedValue().iterator();
        while (it.hasNext()) {
            UTaggedValue value = (UTaggedValue) it.next();
            // Tagged values named "jude.hyperlink" are skipped; hyperlinks are handled by the
            // hyperlink flags instead.
            if ("jude.hyperlink".equals(value.getTag().getName())) {
                continue;
            }
            ((SimpleModelElement) SimpleUmlUtil
                    .getSimpleUml(to)).addTaggedValue(
                            value.getTag().getName(),
                            value.getValue().getBody());
        }
    }

    @Override
    protected void bindHyperlinks(IUPresentation from, IExObservable to) {
        setHyperlinkOwners(from.getModel(), to);
    }

    /**
     * Re-owns each hyperlink of elem; when the new owner is a presentation, the hyperlink is
     * attached to that presentation's model instead of to the presentation itself.
     */
    private void setHyperlinkOwners(
                                    UModelElement elem,
                                                                  IExObservable owner) {
        List hyperlinks = HyperlinkUtil.getHyperlinks(elem);
        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            if (owner instanceof UPresentation) {
                hyperlink.setOwner(((UPresentation) owner).getModel());
            } else {
                hyperlink.setOwner(owner);
            }
            HyperlinkUtil.addHyperlink(hyperlink);
        }
    }
}
