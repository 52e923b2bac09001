/*
 * Builds one block definition diagram for the target element and fills it with presentations for
 * the SysML-relevant elements found under it. createDiagrams creates and frames the diagram, then
 * gets a model list from collectElements, which uses shouldSkip to filter package contents. It
 * passes that list through the SysmlAddDependedPresentationsCommand helpers to create
 * presentations, then shows owned ports on block presentations and lays everything out. The flags
 * target, detailed and recursive are inherited and read here, not set.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.AutoCreateClassDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PartialLayoutCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoCreateBlockDefnitionDiagramCommand extends AutoCreateClassDiagramCommand {

    /**
     * The returned list always holds exactly one diagram, because only one is created and added.
     */
    @Override
    protected List createDiagrams() throws IllegalModelTypeException {

        List diagramList = new ArrayList();
        // The store is the current project's document, and every presentation below is created in
        // it.
        JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;

        CreateBlockDefinitionDiagramFromPrjCommand command = new CreateBlockDefinitionDiagramFromPrjCommand();

        // When detailed is false the diagram is created with the "non_detailed" argument.
        if (!detailed) {
            command.setArgumentString("non_detailed");
        }

        // The diagram is created for the inherited target element, and its type comes from
        // CreateBlockDefinitionDiagramFromPrjCommand and the argument string set above.
        UDiagram diagram = command.createDiagram(store, target);

        // 必要に応じてフレームを追加
        SimpleDiagram ser = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        ser.addNewFrameIfNeed();

        diagramList.add(diagram);

        // This calls the override below, so for a package the list holds its kept elements and
        // their owned classifiers, plus the contents of sub-packages when recursive is set.
        List modelList = collectElements(target);

        // The model list goes through both helpers, first for dependents and then for
        // requirements, before createPresentations2 turns it into presentations on the diagram.
        SysmlAddDependedPresentationsCommand.collectDependedElements(diagram, modelList);
        SysmlAddDependedPresentationsCommand.removeRequirements(diagram, modelList);

        List presentations = SysmlAddDependedPresentationsCommand.createPresentations2(store, diagram, modelList);
        // Labels are resized right after the presentations are created, before related
        // presentations are appended to the list.
        SysmlAddDependedPresentationsCommand.resizeLabels(presentations);

        // Related presentations are appended to the same list, so the port step and the layout
        // below also cover them.
        presentations.addAll(SysmlAddDependedPresentationsCommand.collectRelatedPresentations2(presentations, diagram));
        createPartners(diagram);

        // ダイアグラムが作成された後にポートも表示するためにShowSysmlPortPresentationCommandを実行
        for (Iterator it = presentations.iterator(); it.hasNext(); ) {
            UPresentation presentation = (UPresentation)it.next();

            // Relation presentations get their points adjusted here, once the presentations they
            // connect exist on the diagram.
            if (presentation instanceof IBinaryRelationPresentation) {
                RelationPresentationUtil.adjustPoints((IBinaryRelationPresentation)presentation);
            }
            if (presentation instanceof IBlockPresentation) {
                ShowSysmlPortPresentationCommand showSyslPortPresenationCommand = new ShowSysmlPortPresentationCommand();
                // The chooser is disabled, so the command shows the ports added as extra elements
                // below.
                showSyslPortPresenationCommand.setChooserEnabled(false);
                showSyslPortPresenationCommand.setPresentationTarget((IJomtPresentation)presentation);

                // The cast assumes every block presentation's model is a UClassifier, because
                // getOwnedPorts is read from it.
                UClassifier blockClassifier = (UClassifier)presentation.getModel();
                List<UModelElement> ownedPorts = blockClassifier.getOwnedPorts();
                for (Iterator<UModelElement> itPort = ownedPorts.iterator(); itPort.hasNext();) {
                    UModelElement element = itPort.next();
                    showSyslPortPresenationCommand.addExtraElement(element);
                }

                // ポートがある場合のみポートを表示するコマンドを実行
                int size = ownedPorts.size();
                if (size > 0) {
                    System.out.println(presentation.getModel());
                    if (presentation.getModel().toString().equals("TEcuM") || presentation.getModel()
                            .toString().equals("TWdgM")) {
                        String debug = "";
                    }
                    showSyslPortPresenationCommand.execute();
                }
            }
        }

        // Layout runs last, so it takes into account the ports that were just shown and the
        // adjusted relation points.
        PartialLayoutCommand.applyLayout(presentations);

        return diagramList;
    }

    /**
     * For a non-package the result is a one-element list holding the source. For a package with
     * owned elements A and B where only A passes shouldSkip, the result is A followed by A's owned
     * classifiers, and then any sub-package results when recursive is set.
     */
    @Override
    protected List collectElements(UModelElement sourceElement) {

        List elementlist = new ArrayList();

        if (sourceElement instanceof UPackage) {
            UPackage targetPackage = (UPackage) sourceElement;
            List list = targetPackage.getAllOwnedElements();
            for (Iterator it = list.iterator(); it.hasNext();) {
                UModelElement me = (UModelElement) it.next();
                if (shouldSkip(me)) {
                    continue;
                }
                elementlist.add(me);
                // Owned classifiers are added after their owner, even though they were not checked
                // with shouldSkip here.
                elementlist.addAll(collectOwnedClassifiers(me));
            }

            // Sub-packages are recursed only when recursive is set; shouldSkip skips the package elements
            // themselves in that case, so they are not added twice.
            if (recursive) {
                List subPacklist = collectPackages(targetPackage);
                for (Iterator it = subPacklist.iterator(); it.hasNext();) {
                    UPackage pack = (UPackage) it.next();
                    elementlist.addAll(collectElements((UModelElement) pack));
                }
            }
        } else {
            elementlist.add(sourceElement);
        }

        return elementlist;
    }

    /**
     * An element is skipped when recursive is set and it is a package, when it is an ER model, or
     * when none of the listed kind checks match. For example, a plain class that is not an
     * interface, actor, block, interface block, constraint block, value type, unit or quantity
     * kind is skipped, while an actor is kept.
     */
    @Override
    protected boolean shouldSkip(UModelElement element) {

        if (recursive && element instanceof UPackage) {
            return true;
        }

        if (element instanceof UModel) {
            if (SimpleModel.isERModel((UModel) element)) {
                return true;
            }
        }

        return !isStereotypedKind(element) &&
                !hasOwningParameter(element) &&
                !SysMLUtil.isBlock(element) &&
                !SysMLUtil.isInterfaceBlock(element) &&
                !SysMLUtil.isConstraintBlock(element) &&
                !SysMLUtil.isValueType(element) &&
                !SysMLUtil.isUnit(element) &&
                !SysMLUtil.isQuantityKind(element);
    }

    /**
     * Returns true only for a UClassifier that PresentationCheck.isActor reports as an actor, and
     * false for every other element.
     */
    private boolean hasOwningParameter(UModelElement element) {

        if (!(element instanceof UClassifier)) {
            return false;
        }

        return JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck.isActor((UClassifier) element);
    }

    /**
     * Returns true only for a UClassifier that PresentationCheck.isInterface reports as an
     * interface.
     */
    private boolean isStereotypedKind(UModelElement element) {

        if (!(element instanceof UClassifier)) {
            return false;
        }

        return JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck.isInterface((UClassifier) element);
    }

}
