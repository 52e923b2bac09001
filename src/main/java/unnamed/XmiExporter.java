/*
 * Builds XMI output from a project model, either for the whole project document or for a chosen
 * set of elements. Whole-document exports hand the project's document straight to a writer.
 * Selective exports first gather two lists, the elements to write and the elements to write only
 * as references, and give both to a specialized writer before calling the document's exportXmi.
 * For a diagram, collectDiagramElements walks the chosen presentations and pulls in their models,
 * features, types, templates, and state or interaction parts. addObject, addModelElement and
 * addNamespaceChain grow those lists and add each element's owning namespaces. Static flags are
 * shared by every instance, and ExportContext holds the chosen presentations only while a diagram
 * export runs.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * The class which exports UML Model in XMI format to a given stream.
 */
public class XmiExporter {
    /**
     * Elements picked by the caller for exportAllElements; replaced by setSelectedElements, and
     * during that export by a new list widened with ER packages.
     */
    private List selectedElements = new ArrayList();
    /**
     * Public and static, so one value is shared by every exporter and can be changed from
     * anywhere; within this class only the three small setters below write it.
     */
    public static boolean obfuscatedExport = false;
    /**
     * Static, so one setCompactOutput call affects every later selective export; the
     * whole-document and entity store exports never read it.
     */
    private static boolean compactOutput = false;
    private static final Logger logger = LoggerFactory.getLogger(XmiExporter.class);
    /**
     * Times named phases through the logger; each begin is paired with an end that uses the same
     * label.
     */
    private static final TraceLogger timer = new TraceLogger(logger);

    /**
     * XML形式出力時に無駄を省く指示をします。
     * 
     * @param b
     *            無駄を省くならtrue
     */
    public static void setCompactOutput(boolean b) {
        // Read only by exportAllElements and exportDiagramElements, which then switch compact
        // output on for their own writers.
        compactOutput = b;
    }

    /**
     * Writes the project document to the given writer.
     */
    public static void exportProject(Project project, Writer out)
            throws java.io.IOException, org.xml.sax.SAXException {
        XmiWriter writer = XmiWriterFactory.createWriter(out, false);
        // The finally block closes the XMI writer even when exportXmi throws, so it is released
        // whichever way the export ends.
        try {
            project.doc.exportXmi(writer);
        } finally {
            writer.close();
        }
    }

    /**
     * Writes the entity store to the given writer.
     */
    public static void exportEntityStore(
            JomtEntityStore entityStore,
            Writer out) throws java.io.IOException, org.xml.sax.SAXException {
        // Same writer setup as exportProject, but the store writes itself instead of a project
        // document.
        XmiWriter writer = XmiWriterFactory.createWriter(out, false);
        entityStore.exportXmi(writer);
        writer.close();
    }

    /**
     * Reads the obfuscated export setting from the application configuration.
     */
    public static void initObfuscatedExport() {
        // With no configuration loaded the flag falls back to false, rather than dereferencing a
        // null settings object.
        if (AppContext.ConfigSettings == null) {
            obfuscatedExport = false;
        } else {
            obfuscatedExport = AppContext.ConfigSettings.getBoolean(
                    "file.export_obfuscated_xmi");
        }
    }

    public static void setObfuscatedExport(boolean b) {
        obfuscatedExport = b;
    }

    public static void resetObfuscatedExport() {
        obfuscatedExport = false;
    }

    /**
     * Writes the project document in obfuscated form.
     */
    public static void exportObfuscatedProject(Project project, Writer out)
            throws BadTransactionException, IOException, SAXException {
        // Passes true to the factory and also switches the writer's mode on before any output, so
        // the whole document is written in that mode.
        XmiWriter writer = XmiWriterFactory.createWriter(out, true);
        writer.setObfuscated(true);
        try {
            project.doc.exportXmi(writer);
        } finally {
            writer.close();
        }
    }

    public void setSelectedElements(List list) {
        // Keeps the caller's list object itself; exportAllElements later replaces this field with
        // a new widened list, so that step does not alter the caller's list.
        selectedElements = list;
    }

    /**
     * 全エクスポート.<br>
     * exportAllElements.
     */
    public boolean exportAllElements(Project project, Writer out)
            throws IOException, org.xml.sax.SAXException {
        // Adds the schema, datatype and domain packages of any ER model in the selection, so they
        // are exported with it; this must happen before the copy and the reference collection
        // below.
        selectedElements = includeERModelPackages(selectedElements);

        // The export list and the selection list are separate objects from here on, so additions
        // made to one are not seen in the other.
        List exportElements = copyList(selectedElements);
        timer.begin("EntityAccessor.getAllReferences()");
        // The result holds elements to be written as references only; the writer receives both
        // this list and the export list.
        List refElements = ModelAccess.getAllReferences(project, selectedElements,
                exportElements);
        timer.end("EntityAccessor.getAllReferences()");
        XmiReferenceWriter xmlWriter = XmiWriterFactory.createReferenceWriter(out, false);
        xmlWriter.setExportElements(exportElements);
        xmlWriter.setReferenceElements(refElements);
        if (compactOutput) {
            xmlWriter.enableCompactOutput();
        }
        // An IOException while writing is logged and reported as false; a SAXException or runtime
        // exception propagates. In every case the writer is closed.
        try {
            timer.begin("exportXMI()");
            project.doc.exportXmi(xmlWriter);
            timer.end("exportXMI()");
            return true;
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            return false;
        } finally {
            xmlWriter.close();
        }
    }

    /**
     * exportDiagramElements.<br>
     * 図出力
     */
    public boolean exportDiagramElements(Project project, Writer out,
            List selectedPresentations) throws IOException, SAXException {
        List exportElements = collectDiagramElements(selectedPresentations);
        // With no presentations selected the collected list is empty, so nothing is written and
        // the method still reports success.
        if (exportElements.isEmpty()) {
            return true;
        }

        /* リファレンス配列の作成 */
        timer.begin("EntityAccessor.getAllReferences()");
        List refElements = new ArrayList();
        // Only the first presentation's diagram is consulted, so every selected presentation is
        // expected to belong to that same diagram.
        UDiagram diagram = ((IUPresentation) selectedPresentations.get(0))
                .getDiagram();
        // The diagram's parent element and its namespace chain become references, so the writer
        // can point at the diagram's owner without exporting it.
        UModelElement uml = ((SimpleDiagram) SimpleUmlUtil
                .getSimpleUml(diagram)).getParent();
        refElements.add(uml);
        addNamespaceChain(refElements, uml);

        // ER diagrams also reference the ER model and its schema, datatype and domain packages;
        // addObject ignores any of these that are null and adds their namespace chains.
        if (diagram instanceof UERDiagram) {
            addObject(refElements, ModelAccess.getERModel());
            addObject(refElements, ModelAccess.getERSchemaPackage());
            addObject(refElements, ModelAccess.getERDatatypeModel());
            addObject(refElements, ModelAccess.getERDomainModel());
        }
        // Owners of every exported model element become references; each chain stops at the first
        // namespace already in the reference list.
        for (Object obj : exportElements) {
            if (obj instanceof UModelElement) {
                addNamespaceChain(refElements, (UModelElement) obj);
            }
        }
        timer.end("EntityAccessor.getAllReferences()");

        XmiSelectionWriter XMIWriter = XmiWriterFactory.createSelectionWriter(out, false);
        XMIWriter.setExportElements(exportElements);
        XMIWriter.setReferenceElements(refElements);
        // Publishes the selection in shared static state for the duration of the write; the
        // finally block clears it and empties the export cache, so the next export starts without
        // leftovers.
        ExportContext.selectedPresentations = selectedPresentations;
        if (compactOutput) {
            XMIWriter.enableCompactOutput();
        }
        try {
            timer.begin("exportXMI()");
            project.doc.exportXmi(XMIWriter);
            timer.end("exportXMI()");
            return true;
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            return false;
        } finally {
            XMIWriter.close();
            ExportContext.selectedPresentations = null;
            ExportContext.exportCache.clear();
        }

    }

    /**
     * 要素に親を含む親が存在する場合は、親のリストに加える(パッケージを含む).
     */
    private void addNamespaceChain(Collection refElements, UModelElement uml) {
        // Walks upward from uml. At each level it adds the element's namespace ownership if new,
        // then its namespace together with that namespace's tagged values, constraints and
        // stereotypes. The walk ends at the top of the hierarchy or at the first namespace already
        // in the collection.
        UModelElement parent = uml;
        while (parent != null) {
            if ((parent.getNamespaceOwnership() != null)
                    && !refElements.contains(parent.getNamespaceOwnership())) {
                refElements.add(parent.getNamespaceOwnership());
            }
            UNamespace ns = parent.getNamespace();
            if (ns == null || refElements.contains(ns)) {
                break;
            }
            refElements.add(ns);
            addModelElement(refElements, ns);
            // This is the same namespace just added; the cast lets the loop continue upward from
            // it as an ordinary model element.
            parent = (UModelElement) parent.getNamespace();
        }
    }

    /**
     * collectDiagramElements.<br>
     * 選択された図から出力対象を選出.
     */
    public List collectDiagramElements(List selectedPresentations) {
        List exportElements = new ArrayList();

        // With nothing selected there is no diagram to read, so an empty list is returned.
        if (selectedPresentations.isEmpty()) {
            return exportElements;
        }

        /* 選択された図 */
        UDiagram diagram = ((IUPresentation) selectedPresentations.get(0))
                .getDiagram();
        // For any non-empty selection the diagram itself is exported, with its tagged values,
        // constraints and stereotypes.
        exportElements.add(diagram);
        addModelElement(exportElements, diagram);

        // A state chart diagram also brings its state machine and top state. An interaction
        // diagram brings its collaboration and all of that collaboration's interactions, even when
        // none were selected.
        if (diagram instanceof UStateChartDiagram) {
            /* ステートマシン図 */
            UStateMachine stateMachine = ((UStateChartDiagram) diagram)
                    .getStateMachine();
            /* ステートマシン */
            addObject(exportElements, stateMachine);
            addObject(exportElements, stateMachine.getTop());
        } else if (diagram instanceof UInteractionDiagram) {
            /* コラボレーション相互作用図 */
            UCollaboration collaboration = ((UInteractionDiagram) diagram)
                    .getCollaboration();
            /* コラボレーション */
            addObject(exportElements, collaboration);
            exportElements.addAll(collaboration.getInteractions());
        }

        // The first pass puts every selected model into the list before any expansion. This is
        // what lets isAttributeExportable, in the second pass, see all selected entities and
        // relationships regardless of selection order.
        for (Object presentationObj : selectedPresentations) {
            UModelElement modelElement = ((IUPresentation) presentationObj)
                    .getModel();
            if (modelElement != null) {
                exportElements.add(modelElement);
            }
        }

        // The second pass adds what each model needs to be complete, chosen by its kind: features,
        // parameters, types, templates, states, fragments, messages, ends, slots or links.
        for (Object presentationObj : selectedPresentations) {
            UModelElement modelElement = ((IUPresentation) presentationObj)
                    .getModel();
            if (modelElement == null) {
                continue;
            }
            addObject(exportElements, modelElement);
            addModelElement(exportElements, modelElement);
            if (modelElement instanceof UClassifier) {
                UClassifier classifier = (UClassifier) modelElement;
                // All behavioral features of a selected classifier are exported with it; their
                // parameters and parameter types are added in the loop below.
                exportElements.addAll(classifier.getBehavioralFeatures());
                for (Object obj : classifier.getStructuralFeatures()) {
                    UStructuralFeature ta = (UStructuralFeature) obj;
                    // An ER attribute is kept only when isAttributeExportable finds its entity
                    // already listed, and for a foreign key also the related relationship, the
                    // subtype and the target key's owner.
                    if ((ta instanceof ERAttribute)
                            && !isAttributeExportable((ERAttribute) obj,
                                    exportElements)) {
                        /* フラグが無くても選択されない ERAttribute はエクスポートしない */
                        continue;
                    }
                    exportElements.add(ta);
                    // The attribute's type is exported, along with any template it is bound to.
                    // For ER attributes the type also brings its tagged values, constraints and
                    // stereotypes.
                    addObject(exportElements, ta.getType());
                    if (ta instanceof ERAttribute) {
                        addModelElement(exportElements,
                                (UModelElement) ta.getType());
                    }
                    /* 属性について、参照しているクラスifierがテンプレートかを調べる。 */
                    addBoundTemplate(exportElements, ta.getType());
                    addModelElement(exportElements, ta);
                }
                for (UBehavioralFeature bf : (List<UBehavioralFeature>) classifier
                        .getBehavioralFeatures()) {
                    // Each operation contributes its parameters, the parameter types, and any
                    // templates those types are bound to; after this loop comes the classifier's
                    // own template signature.
                    exportElements.addAll(bf.getParameters());
                    addModelElement(exportElements, bf);
                    for (UParameter p : (List<UParameter>) bf.getParameters()) {
                        addObject(exportElements, p.getType());
                        /* 操作について、引数の型がテンプレートかを調べる。 */
                        addBoundTemplate(exportElements, p.getType());
                    }
                }
                /* テンプレートシグネチャの出力(対象はクラスifier) */
                addTemplateSignature(exportElements,
                        (UTemplateableElement) classifier);

                // Kind-specific extras: use cases bring extension points, classifier roles their
                // base classifier, association classes their ends and end types, ER entities their
                // indexes.
                if (classifier instanceof UUseCase) {
                    exportElements.addAll(((UUseCase) classifier)
                            .getExtensionPoints());
                } else if (classifier instanceof UClassifierRole) {
                    UClassifier base = ((UClassifierRole) classifier).getBase();
                    addObject(exportElements, base);
                    addModelElement(exportElements, base);
                    /* クラスロールについて、参照しているクラスifierがテンプレートかを調べる。 */
                    addBoundTemplate(exportElements, base);
                } else if (classifier instanceof UAssociationClass) {
                    for (Object end : ((UAssociationClass) classifier)
                            .getConnections()) {
                        addObject(exportElements, ((UAssociationEnd) end).getType());
                        addObject(exportElements, end);
                    }
                } else if (classifier instanceof EREntity) {
                    exportElements.addAll(((EREntity) classifier)
                            .getERIndexes());
                }

                /* テンプレートの確認（最後） */
                addBoundTemplate(exportElements, classifier);
            } else if (modelElement instanceof UStateVertex) {
                /* コンテナとしてのコンポジット状態を参照する */
                UCompositeState container = ((UStateVertex) modelElement)
                        .getContainer();
                // Climbs through every enclosing composite state up to the outermost one, so a
                // nested vertex is exported with all of its containers.
                while (container != null) {
                    addObject(exportElements, container);
                    container = container.getContainer();
                }
                if (modelElement instanceof UPseudostate) {
                    addObject(exportElements,
                            ((UPseudostate) modelElement).getKind());
                } else if (modelElement instanceof UState) {
                    UState state = (UState) modelElement;
                    addObject(exportElements, state.getExit());
                    addObject(exportElements, state.getDoActivity());
                    addObject(exportElements, state.getEntry());

                    // Internal transitions are exported with their effect, guard and trigger;
                    // addObject drops whichever of these are null.
                    for (Object obj : state.getInternalTransition()) {
                        UTransition trans = (UTransition) obj;
                        addObject(exportElements, trans.getEffect());
                        addObject(exportElements, trans.getGuard());
                        addObject(exportElements, trans.getTrigger());
                        addObject(exportElements, obj);
                    }
                    if (state instanceof UCompositeState) {
                        /* コンジュンクトは領域を持つ */
                        UCompositeState comp = (UCompositeState) state;
                        // Subvertices of a composite state are exported here only when it is
                        // orthogonal.
                        if (comp.isOrthogonal()) {
                            /* 領域 */
                            exportElements.addAll(comp.getSubvertexes());
                        }
                    } else if (state instanceof UObjectFlowState) {
                        UObjectFlowState ofs = (UObjectFlowState) state;
                        UClassifier classifierObj = ofs.getType();
                        addObject(exportElements, classifierObj);
                        // For a classifier-in-state type, exports the underlying classifier, its
                        // tagged values and any bound template. Only the first of its listed
                        // states is exported.
                        if (classifierObj instanceof UClassifierInState) {
                            UClassifier type = ((UClassifierInState) classifierObj)
                                    .getType();
                            if (type != null) {
                                addObject(exportElements, type);
                                /* テンプレートの状態 実際に参照されているクラスifierに対してのみ判断する。 */
                                exportElements.addAll(type.getTaggedValue());
                                addBoundTemplate(exportElements, type);
                            }
                            if (!((UClassifierInState) classifierObj)
                                    .getInStates().isEmpty()) {
                                Object inState = ((UClassifierInState) classifierObj)
                                        .getInStates().get(0);
                                if (inState != null) {
                                    addObject(exportElements, inState);
                                }
                            }
                        }
                        // An object flow state recognised as an input or output pin also brings
                        // its first client dependency, when it has one.
                        if ((ClassifierTypes.isInputPin(ofs) || ClassifierTypes
                                .isOutputPin(ofs))
                                && !ofs.getClientDependencys().isEmpty()) {
                            addObject(exportElements, ofs
                                    .getClientDependencys().get(0));
                        }
                    }
                }
            } else if (modelElement instanceof UCombinedFragment) {
                // A combined fragment brings its operator and each operand together with the
                // operand's guard.
                UCombinedFragment fragment = (UCombinedFragment) modelElement;
                addObject(exportElements, fragment.getOperator());
                for (UInteractionOperand op : (List<UInteractionOperand>) fragment.getOperands()) {
                    addObject(exportElements, op.getGuard());
                    addObject(exportElements, op);
                }
            } else if (modelElement instanceof UMessage) {
                addObject(exportElements, ((UMessage) modelElement).getAction());
                // When the message's action invokes an operation, that operation is exported with
                // its parameters, their types, and its tagged values, constraints and stereotypes.
                UOperation op = ((UMessage) modelElement).getAction()
                        .getOperation();
                if (op != null) {
                    addObject(exportElements, op);
                    exportElements.addAll(op.getParameters());
                    addModelElement(exportElements, op);
                    for (UParameter p : (List<UParameter>) op.getParameters()) {
                        addObject(exportElements, p.getType());
                    }
                }
            } else if (modelElement instanceof UAssociation) {
                // Associations bring all their ends; a connector also brings its base association
                // and that association's ends, if it has a base.
                for (Object end : ((UAssociation) modelElement)
                        .getConnections()) {
                    addObject(exportElements, end);
                }
                if (modelElement instanceof UConnector) {
                    UAssociation base = ((UConnector) modelElement).getBase();
                    if (base != null) {
                        addObject(exportElements, base);
                        for (Object end : base.getConnections()) {
                            addObject(exportElements, end);
                        }
                    }
                }
            } else if (modelElement instanceof UAssociationEnd) {
                /* 関連 */
                UAssociationEnd ae = (UAssociationEnd) modelElement;
                addObject(exportElements, ae.getAssociation());
                /* クラスifier */
                addObject(exportElements, ae.getType());
                // Selecting one association end also exports its association, its type and the
                // opposite end.
                UAssociationEnd otherAssociationEnd = SimpleAssociationEnd
                        .getOppositeAssociationEnd(ae);
                addObject(exportElements, otherAssociationEnd);
            } else if (modelElement instanceof UInstance) {
                UInstance instance = (UInstance) modelElement;
                // An instance brings every classifier it has, with their extras and bound
                // templates, then each slot with its attribute, type, bound template and value.
                for (UClassifier classifier : (List<UClassifier>) instance.getAllClassifiers()) {
                    addObject(exportElements, classifier);
                    addModelElement(exportElements, classifier);
                    /*
                     * 参照しているクラスifierがテンプレートかを調べる(インスタンスの場合、テンプレードは直接参照しない)。
                     */
                    addBoundTemplate(exportElements, classifier);
                }
                for (UAttributeLink attributeLink : (List<UAttributeLink>) instance.getAllSlots()) {
                    addObject(exportElements, attributeLink);
                    UAttribute ta = attributeLink.getAttribute();
                    addObject(exportElements, ta);
                    addObject(exportElements, ta.getType());
                    addBoundTemplate(exportElements, ta.getType());
                    addModelElement(exportElements, ta);
                    addObject(exportElements, attributeLink.getValue());
                }
            } else if (modelElement instanceof ULink) {
                ULink link = (ULink) modelElement;
                // Each link end is exported together with its tagged values, constraints and
                // stereotypes.
                for (Object connection : link.getConnections()) {
                    addObject(exportElements, connection);
                    addModelElement(exportElements, (ULinkEnd) connection);
                }
            } else if (modelElement instanceof UTemplateBinding) {
                addTemplateBinding(exportElements,
                        (UTemplateBinding) modelElement);
            } else if (modelElement instanceof UPort) {
                UClassifier type = ((UPort) modelElement).getType();
                addObject(exportElements, type);
            }

        }
        // Entries added by add or addAll may repeat; only addObject, and the first step of
        // addModelElement, skip elements already present.
        return exportElements;
    }

    /*
     * ERAttributeは所属するEREntityが選択されている場合のみエクスポートする。
     * 外部キーの場合は参照先ERRelationship, サブタイプ, 参照先主キーも選択されている必要がある。
     */
    public boolean isAttributeExportable(ERAttribute attr, List exportElements) {
        // The owning entity must be in the list; if it is not, the answer is false at once.
        if (!exportElements.contains(attr.getOwner())) {
            return false;
        }
        // For a foreign key, a referenced relationship or subtype that exists must also be listed,
        // and the referenced primary key must pass the same test recursively. For example, if A.fk
        // references B.pk and B's entity is not listed, A.fk is dropped.
        if (attr.isForeignKey()) {
            if ((attr.getReferencedRelationship() != null)
                    && !exportElements
                            .contains(attr.getReferencedRelationship())) {
                return false;
            }
            if ((attr.getSubTypeForeignKeyInv() != null)
                    && !exportElements.contains(attr.getSubTypeForeignKeyInv())) {
                return false;
            }
            return isAttributeExportable(attr.getReferencedPrimaryKey(),
                    exportElements);
        }
            // A non-foreign-key attribute needs only its owner to be present.
            return true;
    }

    private void addTemplateBinding(List exportElements,
            UTemplateBinding binding) {
        // Each substitution is exported with all of its actual arguments; the actuals are appended
        // without a duplicate check.
        for (UTemplateParameterSubstition bindedParam : (List<UTemplateParameterSubstition>) binding
                .getParameterSubstition()) {
            addObject(exportElements, bindedParam);
            exportElements.addAll(bindedParam.getActual());
        }
    }

    private void addTemplateSignature(List exportElements,
            UTemplateableElement classifier) {
        // Does nothing for an element with no template signature. Otherwise it exports the
        // signature, then for each parameter: the parameter and its extras, the parametered
        // element, its type, a classifier element's generalizations, and the parameter's default.
        if (classifier.getOwnedTemplateSignature() != null) {
            addObject(exportElements, classifier.getOwnedTemplateSignature());
            for (UTemplateParameter param : (List<UTemplateParameter>) classifier
                    .getOwnedTemplateSignature().getOwnedParameters()) {
                addObject(exportElements, param);
                addModelElement(exportElements, param);
                UParameterableElement element = param
                        .getOwnedParameteredElement();
                addObject(exportElements, element);
                addObject(exportElements,
                        SimpleTemplateParameter.getType(param));
                if (element instanceof UClassifier) {
                    /* クラスifier特殊化（パラメータを元に変化) */
                    exportElements.addAll(((UClassifier) element)
                            .getGeneralizations());
                    addModelElement(exportElements, element);
                }
                addObject(exportElements, param.getDefault());
            }

        }
    }

    /*
     * クラスifierに結び付くテンプレート判別を行う
     */
    private void addBoundTemplate(List exportElements, UClassifier classifier) {
        // Only the first template binding of a bound classifier is used; its template, the binding
        // itself, the template's signature and the substitutions are exported.
        if (ClassifierTypes.isBoundElement(classifier)) {
            UTemplateBinding binding = (UTemplateBinding) classifier.getTemplateBinding().get(0);
            UTemplateableElement template = binding.getSignature()
                    .getTemplate();
            addObject(exportElements, template);
            addObject(exportElements, binding);
            addTemplateSignature(exportElements, template);
            addTemplateBinding(exportElements, binding);
        }
    }

    /**
     * モデル用.
     */
    protected void addModelElement(Collection v, UModelElement classifier) {
        // Null is ignored, so callers can pass optional lookups straight in.
        if (classifier == null) {
            return;
        }
        // The element is added only once, but its tagged values, constraints and stereotypes are
        // appended on every call, so repeated calls repeat them.
        if (!v.contains(classifier)) {
            v.add(classifier);
        }
        v.addAll(classifier.getTaggedValue());
        v.addAll(classifier.getConstraints());
        for (UConstraint constraint : (List<UConstraint>) classifier.getConstraints()) {
        }
        List list = classifier.getStereotypes();
        v.addAll(list);

        // A domain classifier also brings its ER domain type, converted to a model element and
        // expanded by the same method.
        if (isDomainClassifier(classifier)) {
            addModelElement(v, ModelAccess.toModelElement(
                    ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier))
                            .getERDomainType()));
        }
    }

    /**
     * ModelElementがドメインであるかを判断.
     * ModelElement::isDomainのデータ補完メソッド.
     * 
     */
    private boolean isDomainClassifier(UModelElement classifier) {
        // True only when the element's SimpleUml view is a SimpleClassifier that reports itself as
        // a domain; every other element, including non-classifiers, gives false.
        SimpleUml ui = SimpleUmlUtil.getSimpleUml(classifier);
        if ((ui instanceof SimpleClassifier)
                && ((SimpleClassifier) ui).isDomain()) {
            return true;
        }
            /* 特にデータはない */
            return false;
    }

    /**
     * 未登録なら追加し、関連クラスの場合は接続端も加え、名前空間の親をたどって加える.
     */
    private void addObject(Collection v, Object param) {
        // A null list or element is ignored.
        if ((v == null) || (param == null)) {
            return;
        }
        // A new element is added once; a new association class also adds each of its ends and each
        // end's type, recursing through this method.
        if (!v.contains(param)) {
            v.add(param);
            if (param instanceof UAssociationClass) {
                for (Object conn : ((UAssociationClass) param).getConnections()) {
                    addObject(v, ((UAssociationEnd) conn).getType());
                    addObject(v, conn);
                }
            }
        }
        // The namespace chain is added even when the element was already present, so owners
        // missing from earlier direct adds are filled in.
        if (param instanceof UModelElement) {
            addNamespaceChain(v, (UModelElement) param);
        }
    }

    /**
     * ERモデルの場合、特殊パッケージ(Schema/Datatype/Domain)もリストに加える.
     */
    private List includeERModelPackages(List export) {
        // Works on a new list, so the caller's list is untouched. For each ER model it adds the
        // schema, datatype and domain packages once each, skipping any that are missing. For
        // example, [M] with ER model M becomes [M, schema, datatype, domain].
        List newPackageList = new ArrayList();
        newPackageList.addAll(export);
        for (Object obj : export) {
            if (obj instanceof UModel) {
                SimpleModel model = (SimpleModel) SimpleUmlUtil
                        .getSimpleUml((UModel) obj);
                if (model.isERModel()) {
                    UPackage erSchema = model.getERSchema();
                    if (erSchema != null) {
                        if (!newPackageList.contains(erSchema)) {
                            newPackageList.add(erSchema);
                        }
                    }
                    UModel erDatatype = model.getERDatatype();
                    if (erDatatype != null) {
                        if (!newPackageList.contains(erDatatype)) {
                            newPackageList.add(erDatatype);
                        }
                    }
                    UModel domain = model.getERDomain();
                    if (domain != null) {
                        if (!newPackageList.contains(domain)) {
                            newPackageList.add(domain);
                        }
                    }
                }
            }
        }
        return newPackageList;
    }

    /**
     * リストのコピー.
     */
    private List copyList(List exportElements) {
        // Shallow copy: the list object is new, but its elements are the same objects.
        List ret = new ArrayList();
        ret.addAll(exportElements);
        return ret;
    }
}
