package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreListener;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * A project: its entity store ({@link #doc}), the counters used to give new elements default names
 * ("Class0", "Class1"...), the font of its diagrams and whether it is open read-only. The project
 * listens to its store: a change of the modified flag updates the title of the main window, and
 * a change of the project model takes its properties (its settings and the font) again.
 */
public class Project implements PropertyChangeListener, EntityStoreListener {

    /** Extension of the project files of JUDE. */
    public static final String FILE_EXTENTION = ".jude";

    /** Extension of the project files of astah. */
    public static final String FILE_EXTENTION_ASTA = ".asta";

    /** Extension of the project files of the think edition. */
    public static final String FILE_EXTENTION_JUTH = ".juth";

    /** The entity store of the project. */
    public JomtEntityStore doc;

    /** The font of the diagrams of the project. */
    public Font projectFont;

    private boolean readOnlyMode = false;

    // counters of the default names of new elements
    public int akNum = 0;

    public int blockDefinitionDiagramNum = 0;

    public int forkNum = 0;

    public int ieNum = 0;

    public int initialStateNum = 0;

    public int internalBlockDiagramNum = 0;

    public int joinNum = 0;

    public int mergeNum = 0;

    public int shallowHistoryNum = 0;

    public int actionStateNum = 0;

    public int activityDiagramNum = 0;

    public int activityGraphNum = 0;

    public int activityParameterNodeNum = 0;

    public int associationClassNum = 0;

    public int assumptionNum = 0;

    public int attributeNum = 0;

    public int collaborationDiagramNum = 0;

    public int componentDiagramNum = 0;

    public int componentInstanceNum = 0;

    public int compositestructureDiagramNum = 0;

    public int contextNum = 0;

    public int deploymentDiagramNum = 0;

    public int dfdDataFlowNum = 0;

    public int dfdProcessBoxNum = 0;

    public int entryPointNum = 0;

    public int erAttributeNum = 0;

    public int erDiagramNum = 0;

    public int erDomainNum = 0;

    public int erModelNum = 0;

    public int exitPointNum = 0;

    public int extensionPointNum = 0;

    public int finalStateNum = 0;

    public int flowchartNum = 0;

    public int goalNum = 0;

    public int gsnDiagramNum = 0;

    public int identifyingRelationshipNum = 0;

    public int justificationNum = 0;

    public int manyToMayRelationshipNum = 0;

    public int matrixDiagramNum = 0;

    public int messageNum = 0;

    public int methodNum = 0;

    public int mindMapDiagramNum = 0;

    public int mmTopicNum = 0;

    public int modelNum = 0;

    public int moduleNum = 0;

    public int nodeInstanceNum = 0;

    public int nonIdentifyingRelationshipNum = 0;

    public int objectFlowStateNum = 0;

    public int objectNum = 0;

    public int packageNum = 0;

    public int parameterNum = 0;

    public int parametricDgmValuePropertyNum = 0;

    public int parametricDiagramNum = 0;

    public int requirementDiagramNum = 0;

    public int requirementTableNum = 0;

    public int schemaNum = 0;

    public int sequenceDiagramNum = 0;

    public int simpleStateNum = 0;

    public int solutionNum = 0;

    public int stateChartDiagramNum = 0;

    public int statemachineNum = 0;

    public int strategyNum = 0;

    public int stubStateNum = 0;

    public int subactivityStateNum = 0;

    public int submachineStateNum = 0;

    public int subsystemNum = 0;

    public int subtypeRelationshipNum = 0;

    public int swimlaneNum = 0;

    public int templateParameterNum = 0;

    public int terminationNum = 0;

    public int traceabilityMapNum = 0;

    public int useCaseDiagramNum = 0;

    /** A project with a new, empty store. */
    public Project() {
        this(new JomtEntityStore());
    }

    public Project(JomtEntityStore store) {
        this.doc = store;
        store.addListener(JomtEntityStore.MODIFIED, this);
        store.addListener(this);
    }

    /** The modified flag of the store changed: the title of the main window shows it. */
    public void propertyChange(PropertyChangeEvent evt) {
        if (AppContext.application != null && !GraphicsEnvironment.isHeadless()
                && AppContext.ProjectHolder.getCurrentProject() == this) {
            AppContext.application.updateTitle();
        }
    }

    /** The project model changed (its project styles): its properties are taken again. */
    public void entityStoreChanged(EntityStoreEvent evt) {
        EntityEditUnit[] units = evt.getEntityEditUnit();
        for (int i = 0; i < units.length; i++) {
            if (units[i].getType() != EntityEditUnit.REMOVED && units[i].getEditable() instanceof UModel
                    && units[i].getEditable() == doc.getRoot().getNamedEntity(JomtEntityStore.PROJECT_MODEL)) {
                syncProperty();
                return;
            }
        }
    }

    /** Whether the path names a project file. */
    public static boolean isSupportedExtension(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        return lower.endsWith(FILE_EXTENTION) || lower.endsWith(FILE_EXTENTION_ASTA)
                || lower.endsWith(FILE_EXTENTION_JUTH);
    }

    public static boolean isSupportedExtension(File file) {
        return file != null && isSupportedExtension(file.getName());
    }

    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    public void setReadOnlyMode(boolean readOnly) {
        this.readOnlyMode = readOnly;
        doc.setEditable(!readOnly);
        doc.setLocked(readOnly);
    }

    public boolean canUndo() {
        return doc.canUndo();
    }

    public boolean canRedo() {
        return doc.canRedo();
    }

    public void undo() {
        doc.undo();
    }

    public void redo() {
        doc.redo();
    }

    public void clearAllUndoableEdit() {
        doc.clearAllUndoableEdit();
    }

    /**
     * Takes the properties kept in the project model into this project: its own settings (Tools >
     * Project Properties) become the settings, and the font of the diagrams ("font.name",
     * "font.style", "font.size" styles of the root model).
     */
    public void syncProperty() {
        Object root = doc.getRoot().getNamedEntity(JomtEntityStore.PROJECT_MODEL);
        if (!(root instanceof UModel)) {
            return;
        }
        UModel model = (UModel) root;
        Map styles = ((UModelImp) model).getStyleMap();
        for (Iterator it = styles.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (ConfigSettings.getBoolean(key + ".project")) {
                ConfigSettings.setString(key, ConfigSettings.getDefaultValue(key), (String) styles.get(key));
            }
        }
        String name = model.getStyleKeyForProject("font.name");
        String style = model.getStyleKeyForProject("font.style");
        String size = model.getStyleKeyForProject("font.size");
        if (name == null || size == null) {
            return;
        }
        int awtStyle = Font.PLAIN;
        if (style != null) {
            String s = style.toLowerCase();
            if (s.indexOf("bold") >= 0) {
                awtStyle |= Font.BOLD;
            }
            if (s.indexOf("italic") >= 0) {
                awtStyle |= Font.ITALIC;
            }
        }
        try {
            projectFont = new Font(name, awtStyle, Integer.parseInt(size.trim()));
        } catch (NumberFormatException e) {
            projectFont = new Font(name, awtStyle, 11);
        }
    }
}
