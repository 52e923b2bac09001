package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Chooses the Java sources to import (files or directories) and the libraries (JRE, jars)
 * their types are resolved against.
 */
public class JavaChooserDialog extends AbstractProjectDialog {

    private final DefaultListModel sources = new DefaultListModel();

    private final DefaultListModel libraries = new DefaultListModel();

    public JavaChooserDialog(JFrame owner) {
        super(owner);
        getContentPane().setLayout(new BorderLayout());
        JPanel lists = new JPanel(new GridLayout(2, 1));
        lists.add(listPanel("ui.dialog.java_chooser.sources.label", sources, "ADD_SOURCE"));
        lists.add(listPanel("ui.dialog.java_chooser.libraries.label", libraries, "ADD_LIBRARY"));
        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setSize(450, 400);
    }

    private JPanel listPanel(String key, DefaultListModel model, String command) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(MessageDialogs.getString("app", key)), BorderLayout.NORTH);
        panel.add(new JScrollPane(new JList(model)), BorderLayout.CENTER);
        JButton add = new JButton("...");
        add.setActionCommand(command);
        add.addActionListener(this);
        panel.add(add, BorderLayout.EAST);
        return panel;
    }

    @Override
    protected boolean isCandidate(UModelElement element) {
        return false;
    }

    @Override
    protected JComponent createOptionPanel() {
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("ADD_SOURCE".equals(command) || "ADD_LIBRARY".equals(command)) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setMultiSelectionEnabled(true);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                File[] files = chooser.getSelectedFiles();
                for (int i = 0; i < files.length; i++) {
                    ("ADD_SOURCE".equals(command) ? sources : libraries).addElement(files[i]);
                }
            }
            return;
        }
        super.actionPerformed(e);
    }

    /** Whether any source was chosen. */
    public boolean hasCandidates() {
        return !sources.isEmpty();
    }

    @Override
    public List getSelectedProjects() {
        return new ArrayList(java.util.Arrays.asList(sources.toArray()));
    }

    @Override
    public List getJreList() {
        return new ArrayList(java.util.Arrays.asList(libraries.toArray()));
    }
}
