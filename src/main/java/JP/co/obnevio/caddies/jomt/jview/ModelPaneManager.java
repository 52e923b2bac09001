/*
 * Picks the property editor class for a selected model element and, when that class is the plain
 * editor, fills it with the tabs that fit the element's kind. getPaneClass sends diagrams to
 * getDiagramPaneClass (by their type) and relationships to getRelationPaneClass, after first
 * passing the element through resolveModel. By default all three hooks give the plain ModelEditor
 * or the element itself, and a subclass overrides them to return its own editors. createPane
 * builds the editor by reflection, then tags a plain editor with the kind string from
 * getTabSetKind and adds the tabs chosen for that kind by addElementTabs. toModelElement turns a
 * tree or diagram selection into the element that is passed in here.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.FlowChartUtil;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Role;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

import unnamed.ActorTab;
import unnamed.AssociationEndEditor;
import unnamed.AssociationEndTab;
import unnamed.AttributeTable;
import unnamed.UseCaseTab;
import unnamed.SimpleStateTab;
import unnamed.RoleTab;
import unnamed.RiskTab;
import unnamed.OrganizationTab;
import unnamed.EmployeeTab;
import unnamed.BusinessTab;
import unnamed.BusinessDetailTab;
import unnamed.ClassModelTab;
import unnamed.CombinedFragmentTab;
import unnamed.ConstraintTab;
import unnamed.CustomPropertyTab;
import unnamed.DependencyTab;
import unnamed.ERAttributeTab;
import unnamed.ERIndexPanel;
import unnamed.ERRelationshipPanel;
import unnamed.ExceptionTable;
import unnamed.ExtendPanel;
import unnamed.ExtensionPointPanel;
import unnamed.GeneralizationListPanel;
import unnamed.ElementModelTab;
import unnamed.GenericPropertyTab;
import unnamed.HyperlinkTab;
import unnamed.IncludeListPanel;
import unnamed.InteractionOperandListPanel;
import unnamed.InternalTransitionTablePanel;
import unnamed.ItemsTab;
import unnamed.MethodParameterTab;
import unnamed.MethodTab;
import unnamed.ModelEditor;
import unnamed.ModelRootTab;
import unnamed.OperationTableTab;
import unnamed.PackageChildTab;
import unnamed.PresentationTab;
import unnamed.RequirementTab;
import unnamed.ProfileTab;
import unnamed.SequenceDiagramTab;
import unnamed.StateMachineDiagramTab;
import unnamed.StereotypeModelTab;
import unnamed.StereotypeTab;
import unnamed.TaggedValueTab;

/**
 * Chooses the editor (tabs of the property view) for a model element. Editions and extensions
 * subclass it to give their own editors.
 */
public class ModelPaneManager {

    public ModelPaneManager() {
    }

    /** The editor class for the element. */
    public Class getPaneClass(UModelElement model) {
        // resolveModel runs first, so the diagram and relationship tests look at the redirected
        // element and not the one that was selected.
        UModelElement target = resolveModel(model);
        if (target instanceof UDiagram) {
            return getDiagramPaneClass(((UDiagram) target).getDiagramType());
        }
        if (target instanceof URelationship) {
            return getRelationPaneClass(target);
        }
        return ModelEditor.class;
    }

    /** The editor class for a diagram of the given type. */
    protected Class getDiagramPaneClass(String diagramType) {
        // The diagram type is ignored here; a subclass that overrides this returns its own editor
        // for the types it knows.
        return ModelEditor.class;
    }

    /** The editor class for a relationship. */
    protected Class getRelationPaneClass(UModelElement model) {
        return ModelEditor.class;
    }

    /** The element whose editor is shown for the given element (itself by default). */
    protected UModelElement resolveModel(UModelElement model) {
        // createPane calls this again after getPaneClass, so an override should give the same
        // element both times for the same input.
        return model;
    }

    /**
     * Creates the editor for the element, or null when its class cannot be created.
     */
    public ModelEditor createPane(UModelElement model) {
        try {
            Class paneClass = getPaneClass(model);
            // Only the declared no-argument constructor is used: a class without one, or one that
            // cannot be reached, ends up in the catch below and gives null.
            ModelEditor editor = (ModelEditor) paneClass.getDeclaredConstructor().newInstance();
            // Only the plain editor is filled here; an editor class from a subclass hook is
            // returned empty of these tabs and must set up its own.
            if (paneClass == ModelEditor.class) {
                UModelElement target = resolveModel(model);
                addElementTabs(editor, target);
                // The editor is named after its tab-set kind; for example, a root package gives
                // "root" and a diagram of type "Class Diagram" gives "diagram:Class Diagram".
                editor.setName(getTabSetKind(target));
            }
            return editor;
        } catch (ReflectiveOperationException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The kind of tab set the plain editor gets for the element; an editor made for one kind is
     * reused for the next element of the same kind.
     */
    static String getTabSetKind(UModelElement model) {
        // The tests run from top to bottom and the first match wins. So a requirement classifier
        // gives "requirement" before the plain "classifier" test is reached, and a package with no
        // namespace gives "root" while any other package gives "package". Anything that matches no
        // test gives "element".
        if (model instanceof UDiagram) {
            return "diagram:" + ((UDiagram) model).getDiagramType();
        } else if (model instanceof Organization) {
            return "organization";
        } else if (model instanceof Business) {
            return "business";
        } else if (model instanceof Role) {
            return "role";
        } else if (model instanceof Employee) {
            return "employee";
        } else if (model instanceof USimpleState && isFlowChartState(model)) {
            return "flowchart_state";
        } else if (model instanceof UPackage) {
            return ((UPackage) model).getNamespace() == null ? "root" : "package";
        } else if (model instanceof EREntity) {
            return "er_entity";
        } else if (model instanceof UUseCase) {
            return "usecase";
        } else if (model instanceof UClassifier && ClassifierTypes.isRequirement((UClassifier) model)) {
            return "requirement";
        } else if (model instanceof UClassifier) {
            return "classifier";
        } else if (model instanceof UAssociationEnd) {
            return "association_end";
        } else if (model instanceof UAttribute) {
            return "attribute";
        } else if (model instanceof UOperation) {
            return "operation";
        } else if (model instanceof UState) {
            return "state";
        } else if (model instanceof UCombinedFragment) {
            return "combined_fragment";
        } else if (model instanceof UStereotype) {
            return "stereotype";
        } else if (model instanceof UAssociation && !(model instanceof ERRelationship)
                && !(model instanceof UConnector)) {
            // An association that is an ERRelationship or a UConnector skips this kind; a
            // connector then gives "connector", and an ERRelationship that is no connector gives
            // "element" unless an earlier test matched it.
            return "association";
        } else if (model instanceof UConnector) {
            return "connector";
        }
        return "element";
    }

    /**
     * Gives the plain editor the property tabs of the element's kind: its base tab (name and
     * definition, or the form of an attribute or operation), the lists of its features and
     * relations, and its stereotypes, constraints, tagged values and hyperlinks.
     */
    private static void addElementTabs(ModelEditor editor, UModelElement model) {
        // The kind is worked out again from the element, so the tabs always match the name that
        // createPane gives the editor.
        String kind = getTabSetKind(model);
        boolean common = true;
        // Only the diagram test in getTabSetKind yields this prefix, so the cast below is safe for
        // the types shown there. A statechart is recognized either by its class or by its type
        // string.
        if (kind.startsWith("diagram:")) {
            String type = ((UDiagram) model).getDiagramType();
            if (model instanceof UStateChartDiagram || "StateChart Diagram".equals(type)) {
                editor.addModelTab(new StateMachineDiagramTab());
            } else if (model instanceof USequenceDiagram) {
                editor.addModelTab(new SequenceDiagramTab());
            } else if ("Class Diagram".equals(type)) {
                editor.addModelTab(new ClassModelTab());
            } else {
                editor.addModelTab(new GenericPropertyTab());
            }
            // Diagrams get no stereotype or constraint tabs, but they can still get the
            // tagged-value, custom-property and hyperlink tabs further down.
            common = false;
        } else if (kind.equals("root")) {
            editor.addModelTab(new ModelRootTab());
            editor.addModelTab(new PackageChildTab());
            // the stereotype definitions of the project's profile
            editor.addModelTab(new ProfileTab());
        } else if (kind.equals("organization")) {
            editor.addModelTab(new OrganizationTab());
            editor.addModelTab(new BusinessTab());
        } else if (kind.equals("business")) {
            editor.addModelTab(new BusinessDetailTab());
            // the business tab of a business adds a role to it (CreateRoleFromPropView)
            editor.addModelTab(new BusinessTab() {
                @Override
                protected void initPanel() {
                    addCommandButton("projectview.button.add.label", "CreateRoleFromPropView");
                    super.initPanel();
                }
            });
            editor.addModelTab(new RoleTab());
        } else if (kind.equals("role")) {
            editor.addModelTab(new GenericPropertyTab());
            editor.addModelTab(new ActorTab());
            editor.addModelTab(new UseCaseTab());
        } else if (kind.equals("employee")) {
            editor.addModelTab(new EmployeeTab());
        } else if (kind.equals("flowchart_state")) {
            editor.addModelTab(new SimpleStateTab());
            editor.addModelTab(new RiskTab());
            editor.addModelTab(new RoleTab());
        } else if (kind.equals("package")) {
            editor.addModelTab(new GenericPropertyTab());
            editor.addModelTab(new PackageChildTab());
            editor.addModelTab(new DependencyTab());
        } else if (kind.equals("er_entity")) {
            editor.addModelTab(new GenericPropertyTab());
            editor.addModelTab(new ERAttributeTab());
            editor.addModelTab(new ERIndexPanel());
            editor.addModelTab(new ERRelationshipPanel());
        } else if (kind.equals("usecase")) {
            editor.addModelTab(new GenericPropertyTab());
            editor.addModelTab(new ExtensionPointPanel());
            editor.addModelTab(new IncludeListPanel());
            editor.addModelTab(new ExtendPanel());
            editor.addModelTab(new DependencyTab());
            editor.addModelTab(new PresentationTab());
        } else if (kind.equals("classifier")) {
            editor.addModelTab(new GenericPropertyTab());
            editor.addModelTab(new AttributeTable());
            editor.addModelTab(new OperationTableTab());
            editor.addModelTab(new GeneralizationListPanel());
            editor.addModelTab(new DependencyTab());
            editor.addModelTab(new PresentationTab());
            editor.addModelTab(new TemplateParameterListView());
        } else if (kind.equals("requirement")) {
            editor.addModelTab(new RequirementTab());
            editor.addModelTab(new DependencyTab());
        } else if (kind.equals("association")) {
            editor.addModelTab(new GenericPropertyTab());
            // One tab for each end of the association, given by its index 0 and 1.
            editor.addModelTab(new AssociationEndTab(0));
            editor.addModelTab(new AssociationEndTab(1));
        } else if (kind.equals("connector")) {
            editor.addModelTab(new GenericPropertyTab());
            editor.addModelTab(new ElementModelTab());
        } else if (kind.equals("association_end")) {
            editor.addModelTab(new AssociationEndEditor());
        } else if (kind.equals("attribute")) {
            editor.addModelTab(new ItemsTab());
        } else if (kind.equals("operation")) {
            editor.addModelTab(new MethodTab());
            editor.addModelTab(new MethodParameterTab());
            editor.addModelTab(new ExceptionTable());
        } else if (kind.equals("state")) {
            editor.addModelTab(new GenericPropertyTab());
            editor.addModelTab(new InternalTransitionTablePanel());
        } else if (kind.equals("stereotype")) {
            // its definition in the profile is edited from here
            editor.addModelTab(new StereotypeModelTab());
        } else if (kind.equals("combined_fragment")) {
            editor.addModelTab(new CombinedFragmentTab());
            editor.addModelTab(new InteractionOperandListPanel());
            // Like diagrams, combined fragments skip the stereotype and constraint tabs.
            common = false;
        } else {
            // This branch holds the "element" kind, the fallback for anything getTabSetKind did
            // not sort.
            editor.addModelTab(new GenericPropertyTab());
        }
        // Every kind except diagrams and combined fragments gets the stereotype tab. Association
        // ends skip the constraint tab, and the constraint tab is built with true only for
        // operations.
        if (common) {
            editor.addModelTab(new StereotypeTab());
            if (!kind.equals("association_end")) {
                editor.addModelTab(new ConstraintTab(kind.equals("operation")));
            }
        }
        // These optional tabs come after all the others and depend on global settings; the
        // custom-property tab appears only when at least one custom property name is defined.
        if (JomtUtilities.isShowTaggedValue()) {
            editor.addModelTab(new TaggedValueTab());
        }
        if (!CustomPropertyTab.getDefinedNames().isEmpty()) {
            editor.addModelTab(new CustomPropertyTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            editor.addModelTab(new HyperlinkTab());
        }
    }

    /** Whether the state is an action of a flowchart (of the business edition). */
    private static boolean isFlowChartState(UModelElement model) {
        // True as soon as any presentation of the element lies on a flowchart diagram; an element
        // with no presentations is never a flowchart state.
        for (Object presentation : model.getPresentations()) {
            if (FlowChartUtil.isFlowChart(((IUPresentation) presentation).getDiagram())) {
                return true;
            }
        }
        return false;
    }

    /** The element edited for a tree or diagram selection (holders are unwrapped). */
    public static UModelElement toModelElement(Object selected) {
        // The selection is unwrapped in two steps: a holder gives its element, and a presentation
        // gives its model. For example, a holder that wraps a class's presentation gives the
        // class. Null or any other object gives null.
        Object value = selected;
        if (value instanceof PresentationHolder) {
            value = ((PresentationHolder) value).getElement();
        }
        if (value instanceof IUPresentation) {
            value = ((IUPresentation) value).getModel();
        }
        return value instanceof UModelElement ? (UModelElement) value : null;
    }
}
