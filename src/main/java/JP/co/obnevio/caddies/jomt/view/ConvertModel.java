package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table of the conversion dialog of mind map topics: one row per topic with the choice to
 * convert it, the kind of element it becomes and the package the converted model element goes
 * to. The kinds offered are the labels of convertKind (comma separated), set by
 * initConvertKind: a subclass offers the kinds of its diagram. initialize sets the default
 * package of every row (the first package of the project); a subclass that places no packages
 * leaves it out.
 */
public class ConvertModel extends JPanel {

    private static final int CONVERT_COLUMN = 0;

    private static final int TOPIC_COLUMN = 1;

    private static final int KIND_COLUMN = 2;

    private static final int PACKAGE_COLUMN = 3;

    /** Label keys of the kinds offered when no subclass chooses others. */
    private static final String[] DEFAULT_KIND_KEYS = {
        "ui.mindmap_topic_uml_convert.class.label",
        "ui.mindmap_topic_uml_convert.interface.label",
        "ui.mindmap_topic_uml_convert.actor.label",
        "ui.mindmap_topic_uml_convert.usecase.label",
        "ui.mindmap_topic_uml_convert.package.label",
        "ui.mindmap_topic_uml_convert.component.label",
        "ui.mindmap_topic_uml_convert.node.label",
        "ui.mindmap_topic_uml_convert.artifact.label",
        "ui.mindmap_topic_uml_convert.note.label",
        "ui.mindmap_topic_uml_convert.text.label"};

    /** The labels of the kinds a topic may become, comma separated (see initConvertKind). */
    protected String convertKind;

    /** The topic presentations given to the dialog, in row order. */
    protected List presentations;

    /** The packages offered in the package column. */
    protected List packages = new ArrayList();

    protected DefaultTableModel tableModel;

    protected JTable table;

    private boolean committed = false;

    public ConvertModel(List list) {
        super(new BorderLayout());
        presentations = list == null ? new ArrayList() : new ArrayList(list);
        tableModel = new DefaultTableModel(new Object[] {
            localize("ui.mindmap_topic_uml_convert_dialog.table.header.convert.label"),
            localize("ui.mindmap_topic_uml_convert_dialog.table.header.topic.label"),
            localize("ui.mindmap_topic_uml_convert_dialog.table.header.kind.label"),
            localize("ui.mindmap_topic_uml_convert_dialog.table.header.package.label")}, 0) {
            @Override
            public Class getColumnClass(int column) {
                return column == CONVERT_COLUMN ? Boolean.class : Object.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column != TOPIC_COLUMN;
            }
        };
        initConvertKind();
        List kinds = getKinds();
        Object firstKind = kinds.isEmpty() ? null : kinds.get(0);
        for (int i = 0; i < presentations.size(); i++) {
            tableModel.addRow(new Object[] {Boolean.TRUE, labelOf(presentations.get(i)), firstKind, null});
        }
        table = new JTable(tableModel);
        table.getColumnModel().getColumn(KIND_COLUMN).setCellEditor(
                new DefaultCellEditor(new JComboBox(kinds.toArray())));
        add(new JScrollPane(table), BorderLayout.CENTER);
        initialize();
    }

    /**
     * Sets the kinds a topic may become (convertKind); by default the UML kinds of the class,
     * use case, component and deployment diagrams, notes and texts.
     */
    protected void initConvertKind() {
        StringBuffer kinds = new StringBuffer();
        for (int i = 0; i < DEFAULT_KIND_KEYS.length; i++) {
            if (i > 0) {
                kinds.append(',');
            }
            kinds.append(getString(DEFAULT_KIND_KEYS[i]));
        }
        convertKind = kinds.toString();
    }

    /**
     * @return the resource text of the key (the key itself when there is none)
     */
    protected String getString(String key) {
        return localize(key);
    }

    /**
     * @return the labels of convertKind, in order
     */
    protected List getKinds() {
        List kinds = new ArrayList();
        if (convertKind == null) {
            return kinds;
        }
        String[] labels = convertKind.split(",");
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i].trim();
            if (label.length() > 0) {
                kinds.add(label);
            }
        }
        return kinds;
    }

    private static String localize(String key) {
        String value = ResourceManager.getInstance().getString(key);
        return value == null ? key : value;
    }

    private static String labelOf(Object presentation) {
        if (presentation instanceof IMMTopicPresentation) {
            return ((IMMTopicPresentation) presentation).getLabel();
        }
        return String.valueOf(presentation);
    }

    /**
     * Offers the packages of the current project in the package column and puts the first of
     * them in every row.
     */
    protected void initialize() {
        packages = new ArrayList(ModelAccess.getPackages(
                AppContext.ProjectHolder.getCurrentProject().doc));
        JComboBox box = new JComboBox();
        for (int i = 0; i < packages.size(); i++) {
            box.addItem(new PackageItem((UPackage) packages.get(i)));
        }
        table.getColumnModel().getColumn(PACKAGE_COLUMN).setCellEditor(new DefaultCellEditor(box));
        if (!packages.isEmpty()) {
            PackageItem first = new PackageItem((UPackage) packages.get(0));
            for (int row = 0; row < tableModel.getRowCount(); row++) {
                tableModel.setValueAt(first, row, PACKAGE_COLUMN);
            }
        }
    }

    /**
     * Ends the editing of the table and accepts the choices when at least one topic is to be
     * converted.
     */
    public void commit() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        committed = true;
        committed = !getTopics().isEmpty();
    }

    public boolean isCommitted() {
        return committed;
    }

    /**
     * @return the kind (label) chosen for each topic of getTopics, in row order
     */
    public List getPresentations() {
        List result = new ArrayList();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (Boolean.TRUE.equals(tableModel.getValueAt(row, CONVERT_COLUMN))) {
                Object kind = tableModel.getValueAt(row, KIND_COLUMN);
                result.add(kind == null ? "" : kind.toString());
            }
        }
        return result;
    }

    /**
     * @return the topics to convert, in row order (none until the choices are accepted: a
     *         cancelled dialog converts nothing)
     */
    public List getTopics() {
        List topics = new ArrayList();
        if (!committed) {
            return topics;
        }
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (Boolean.TRUE.equals(tableModel.getValueAt(row, CONVERT_COLUMN))) {
                topics.add(presentations.get(row));
            }
        }
        return topics;
    }

    /**
     * @return the full name of the package chosen for each topic of getTopics (null where none
     *         was chosen)
     */
    public List getPackages() {
        List result = new ArrayList();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (Boolean.TRUE.equals(tableModel.getValueAt(row, CONVERT_COLUMN))) {
                Object item = tableModel.getValueAt(row, PACKAGE_COLUMN);
                result.add(item instanceof PackageItem
                           ? ModelAccess.getFullName(((PackageItem) item).pkg) : null);
            }
        }
        return result;
    }

    /**
     * A package shown by its full name in the package column.
     */
    static class PackageItem {
        final UPackage pkg;

        PackageItem(UPackage pkg) {
            this.pkg = pkg;
        }

        @Override
        public String toString() {
            return pkg.getFullName("::");
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof PackageItem && ((PackageItem) obj).pkg == pkg;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(pkg);
        }
    }
}
