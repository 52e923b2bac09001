/*
 * Shows a modal dialog in which the user either chooses to create a new constraint property or
 * ticks existing association ends to use, for the block behind one diagram presentation. While the
 * table is built, the dialog collects the ends opposite the block's constraint blocks. It skips
 * ends that already have a presentation inside this one and drops repeats. The "new property"
 * checkbox and the row checkboxes are kept mutually exclusive by the select, deselect and toggle
 * handlers. Callers read getResult, isCreateNewProperty and getSelectedEnds after the dialog
 * closes; only OK fills the selection.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.table.TableModel;

public class AddConstraintPropertyDialog extends EscapeCloseDialog implements ActionListener {

    /**
     * Built by createTableScrollPane during construction, so it is non-null for every handler;
     * column 0 holds a Boolean tick and column 1 the UAssociationEnd.
     */
    AssociationEndTable table;
    /**
     * Filled only by saveSelection when OK is pressed; stays empty after Cancel or Escape.
     */
    private List selectedEnds = new ArrayList();
    /**
     * Shared across every constraint block scanned in collectAssociationEnds, so an end reached
     * from two blocks is listed once.
     */
    private List visitedEnds = new ArrayList();
    /**
     * Copied from the checkbox only on OK.
     */
    private boolean createNewProperty = false;
    // 0: OK, 2: キャンセル
    private int result;
    private JCheckBox newPropertyCheckBox;
    /**
     * The block presentation whose model supplies the constraint blocks; also the container that
     * marks ends as already shown.
     */
    private IRectPresentation presentation = null;

    /**
     * コンストラクタ
     * 
     * @param aParent
     *            親フレーム
     * @param aPresentation
     *            プレゼンテーション
     */
    public AddConstraintPropertyDialog(JFrame aParent,
            IRectPresentation aPresentation) {
        // The true argument makes the dialog modal, so showing it blocks the caller until it is
        // hidden or disposed.
        super(aParent, true);
        presentation = aPresentation;
        createNewPropertyCheckBox();
        Container root = getContentPane();
        root.setLayout(new BorderLayout());
        root.add(newPropertyCheckBox, BorderLayout.NORTH);
        root.add(createCenterPanel(), BorderLayout.CENTER);
        root.add(createButtonPanel(), BorderLayout.SOUTH);
        // pack lays out the components, but the fixed size set below replaces the packed size.
        pack();
        setTitle(getResourceString("ui.add_constraintproperty_dialog.title"));
        // Starts with "create new" ticked; setSelected fires no ActionEvent, so the rows are not
        // cleared here.
        newPropertyCheckBox.setSelected(true);
        setSize(450, 300);
        setLocationRelativeTo(aParent);
        setName("SysmlAddConstraintPropertyDialog");
    }

    /**
     * 新規プロパティ作成チェックボックス作成 リスナー登録
     */
    private void createNewPropertyCheckBox() {
        newPropertyCheckBox = new JCheckBox(
                getResourceString("ui.add_constraintproperty_dialog.new_property.label"));
        newPropertyCheckBox.addActionListener(this);
        newPropertyCheckBox.setName("newCheckBox");
    }

    private JPanel createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add("Center", createTableScrollPane());
        return panel;
    }

    private JScrollPane createTableScrollPane() {
        table = new AssociationEndTable();
        // The listener gets the dialog itself so mouse presses on the table can reach this dialog.
        SelectorPressListener listener = new SelectorPressListener(this);
        table.addMouseListener(listener);
        table.loadEnds(collectAssociationEnds());
        table.refreshColumns();
        return new JScrollPane(table);
    }

    private List collectAssociationEnds() {
        List result = new ArrayList();
        // The presentation's model must be a UClassifier, or the cast throws.
        List constraintBlocks = SysMLUtil
                .getConstraintBlocksFromBlock((UClassifier) presentation.getModel());
        List ends = SysMLUtil.getOppositeAssociationEnds(constraintBlocks);
        for (Iterator iterator = ends.iterator(); iterator.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) iterator.next();
            List endsToAdd = getEndsToAdd(end);
            result.addAll(endsToAdd);
        }
        return result;
    }

    /**
     * 追加対象の関連の端のリストを取得する
     * 
     * @param aEnd
     *            関連の端
     * @return 関連の端リスト
     */
    private List getEndsToAdd(UAssociationEnd aEnd) {
        List endsToAdd = new ArrayList();
        // Returns an empty list as soon as one presentation of the end sits in this dialog's
        // presentation, because such an end is already shown there. Otherwise the end is added
        // once through addEnd.
        Iterator presentations = aEnd.getPresentations().iterator();
        while (presentations.hasNext()) {
            JomtPresentation presentation = (JomtPresentation) presentations
                    .next();
            if (presentation.getContainer().equals(this.presentation)) {
                endsToAdd.clear();
                return endsToAdd;
            }
        }
        addEnd(endsToAdd, aEnd);
        return endsToAdd;
    }

    private void addEnd(List endsToAdd, UAssociationEnd end) {
        if (!visitedEnds.contains(end)) {
            visitedEnds.add(end);
            endsToAdd.add(end);
        }
    }

    /**
     * ボタンパネル作成し、リスナーを登録して返す
     */
    private JPanel createButtonPanel() {
        JButton selectAllButton = new JButton(
                getResourceString("projectview.button.select_all.label"));
        selectAllButton.setActionCommand("SELECT ALL");
        selectAllButton.addActionListener(this);
        JButton unselectAllButton = new JButton(
                getResourceString("projectview.button.deselect_all.label"));
        unselectAllButton.setActionCommand("UNSELECT ALL");
        unselectAllButton.addActionListener(this);
        JButton okButton = new JButton(
                getResourceString("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        okButton.setName("OkButton");
        JButton cancelButton = new JButton(
                getResourceString("projectview.button.cancel.label"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);
        JPanel pLower = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // Button order follows the platform setting; only the order changes, not the commands.
        if (ResourceManager.isCancelButtonFirst()) {
            pLower.add(unselectAllButton);
            pLower.add(selectAllButton);
            pLower.add(cancelButton);
            pLower.add(okButton);
        } else {
            pLower.add(selectAllButton);
            pLower.add(unselectAllButton);
            pLower.add(okButton);
            pLower.add(cancelButton);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JSeparator(), BorderLayout.NORTH);
        panel.add(pLower, BorderLayout.SOUTH);
        return panel;
    }

    private void hideDialog() {
        setVisible(false);
    }

    private static String getResourceString(String key) {
        try {
            return ResourceManager.getInstance().getString(key);
        } catch (MissingResourceException ex) {
            // Falls back to the key itself, so a missing resource shows the raw key as the label.
            return key;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Action commands are compared before the event source. The checkbox event therefore
        // reaches its branch only when its label differs from the three commands.
        if (e.getActionCommand().equals("OK")) {
            saveSelection();
            dispose();
        } else if (e.getActionCommand().equals("SELECT ALL")) {
            selectAllRows();
        } else if (e.getActionCommand().equals("UNSELECT ALL")) {
            deselectAllRows();
        } else if (source == newPropertyCheckBox) {
            // Ticking or unticking the checkbox both clear every row tick.
            table.clearSelection();
            for (int i = 0; i < table.getRowCount(); i++) {
                table.setValueAt(Boolean.FALSE, i, 0);
            }
        } else {
            // Reached by the Cancel button, whose command matches no earlier branch.
            result = 2;
            dispose();
        }
    }

    private void saveSelection() {
        TableModel model = table.getModel();
        result = 0;
        createNewProperty = newPropertyCheckBox.isSelected();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Assumes column 0 always holds a non-null Boolean; a null cell would throw here.
            Boolean checked = (Boolean) model.getValueAt(i, 0);
            if (checked.booleanValue()) {
                UAssociationEnd end = (UAssociationEnd) model.getValueAt(i, 1);
                selectedEnds.add(end);
            }
        }
    }

    public void toggleRowSelection(int row, int col) {
        // -1 is what Swing's rowAtPoint and columnAtPoint return for a point outside the table.
        if (row == -1 || col == -1 || col == -1)
            return;
        // Ticking any row means an existing end is used, so "create new" is switched off.
        newPropertyCheckBox.setSelected(false);
        TableModel model = table.getModel();
        Boolean checked = (Boolean) model.getValueAt(row, 0);
        model.setValueAt(!checked.booleanValue(), row, 0);
    }

    private void selectAllRows() {
        newPropertyCheckBox.setSelected(false);
        TableModel model = table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            model.setValueAt(Boolean.TRUE, i, 0);
        }
        table.repaint();
    }

    private void deselectAllRows() {
        // With no rows ticked, creating a new property becomes the choice again.
        newPropertyCheckBox.setSelected(true);
        TableModel model = table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            model.setValueAt(Boolean.FALSE, i, 0);
        }
        table.repaint();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape only hides the dialog without disposing it, and marks the result as cancelled.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = 2;
            hideDialog();
        }
    }

    public List getSelectedEnds() {
        return selectedEnds;
    }

    /**
     * @return 新規作成するにチェックされたかどうか
     */
    public boolean isCreateNewProperty() {
        return createNewProperty;
    }

    /**
     * 0 after OK and 2 after Cancel or Escape.
     */
    public int getResult() {
        return result;
    }

}
