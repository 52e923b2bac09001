package JP.co.obnevio.caddies.jomt.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Base of the dialogs that convert diagram elements into model elements: the table of the
 * subclass (createConvertPanel) and the options to show the created use cases and actors on a
 * diagram and to create realizations. The lists are null unless the dialog was closed with OK.
 */
public abstract class ConvertDialogBase extends EscapeCloseDialog implements ActionListener {

    /** The table of the sources, made by createConvertPanel. */
    protected ConvertPanelBase convertPanel;

    private final JCheckBox usecaseOnBdBox;

    private final JCheckBox createRealizeBox;

    private final JCheckBox actorOnBdBox;

    private List modelList;

    private List sourceList;

    private List targetList;

    protected ConvertDialogBase(JFrame owner, List list) {
        super(owner, true);
        createConvertPanel(list);
        setTitle(ConvertPanelBase.localize("ui.convert_dialog.title"));

        usecaseOnBdBox = new JCheckBox(
                ConvertPanelBase.localize("ui.convert_dialog.button.usecase_on_diagram.label"), true);
        actorOnBdBox = new JCheckBox(
                ConvertPanelBase.localize("ui.convert_dialog.button.actor_on_diagram.label"), true);
        createRealizeBox = new JCheckBox(
                ConvertPanelBase.localize("ui.convert_dialog.button.create_realization.label"), false);
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(usecaseOnBdBox);
        options.add(actorOnBdBox);
        options.add(createRealizeBox);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(ConvertPanelBase.localize("projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);
        JButton cancel = new JButton(ConvertPanelBase.localize("projectview.button.cancel.label"));
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(this);
        buttons.add(ok);
        buttons.add(cancel);

        JPanel south = new JPanel(new BorderLayout());
        south.add(options, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(convertPanel, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Sets convertPanel to the table of the given sources.
     */
    protected abstract void createConvertPanel(List list);

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            convertPanel.stopEditing();
            modelList = convertPanel.getModelList();
            sourceList = convertPanel.getSourceList();
            targetList = convertPanel.getTargetList();
            dispose();
        } else if ("CANCEL".equals(e.getActionCommand())) {
            modelList = null;
            sourceList = null;
            targetList = null;
            dispose();
        }
    }

    /**
     * @return the model elements of the sources to convert, or null when cancelled
     */
    public List getModelList() {
        return modelList;
    }

    public List getSourceList() {
        return sourceList;
    }

    public List getTargetList() {
        return targetList;
    }

    public boolean isUsecaseOnBd() {
        return usecaseOnBdBox.isSelected();
    }

    public boolean isCreateRealize() {
        return createRealizeBox.isSelected();
    }

    public boolean isActorOnBd() {
        return actorOnBdBox.isSelected();
    }
}
