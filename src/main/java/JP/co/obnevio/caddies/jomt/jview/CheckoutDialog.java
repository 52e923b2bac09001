/*
 * Shows a modal list of a server project's package names as check boxes, plus two option boxes,
 * and reports the user's choice once the dialog hides. The caller builds it, may call
 * setForceMode, selectAllPackages or lockSelection before showing it, and afterwards reads
 * isApproved and the getters. In force mode both option getters return fixed values, whatever the
 * boxes show.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Asks which packages of a server project are checked out, and whether existing packages are
 * overwritten or left alone.
 */
public class CheckoutDialog extends EscapeCloseDialog implements ActionListener {

    private final String[] packageNames;

    private final JCheckBox[] packageBoxes;

    private final JCheckBox ignoreBox = new JCheckBox("Ignore packages that already exist");

    private final JCheckBox overwriteBox = new JCheckBox("Overwrite existing packages");

    private boolean approved = false;

    private boolean forceMode = false;

    public CheckoutDialog(JFrame owner, String projectName, String[] packageNames, List selected) {
        super(owner, true);
        // A null array becomes empty, so the dialog lists no packages and getSelectedPackageNames
        // returns an empty array.
        this.packageNames = packageNames != null ? packageNames : new String[0];
        packageBoxes = new JCheckBox[this.packageNames.length];
        JPanel list = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < this.packageNames.length; i++) {
            // A box starts checked only when the selected list contains that exact name; a null
            // list leaves every box unchecked.
            packageBoxes[i] = new JCheckBox(this.packageNames[i],
                    selected != null && selected.contains(this.packageNames[i]));
            list.add(packageBoxes[i]);
        }
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(ignoreBox);
        options.add(overwriteBox);
        JPanel south = new JPanel(new BorderLayout());
        south.add(options, BorderLayout.CENTER);
        // The buttons report to actionPerformed, which counts only the action command "OK" as
        // approval.
        south.add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(projectName != null ? projectName : ""), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setTitle("Check Out");
        setSize(400, 350);
    }

    /** In force mode the whole project is checked out; the options cannot be changed. */
    public void setForceMode(boolean force) {
        // Only the option boxes are disabled here; the package boxes stay editable unless
        // lockSelection is also called.
        forceMode = force;
        ignoreBox.setEnabled(!force);
        overwriteBox.setEnabled(!force);
    }

    public void selectAllPackages() {
        for (int i = 0; i < packageBoxes.length; i++) {
            packageBoxes[i].setSelected(true);
        }
    }

    /** The package choice can no longer be changed. */
    public void lockSelection() {
        for (int i = 0; i < packageBoxes.length; i++) {
            packageBoxes[i].setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any other command hides the dialog unapproved.
        approved = "OK".equals(e.getActionCommand());
        setVisible(false);
    }

    public boolean isApproved() {
        return approved;
    }

    public String[] getSelectedPackageNames() {
        List names = new ArrayList();
        for (int i = 0; i < packageBoxes.length; i++) {
            // packageBoxes and packageNames share indices, so each checked box maps back to its
            // name, in the order of the given array.
            if (packageBoxes[i].isSelected()) {
                names.add(packageNames[i]);
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    public boolean isIgnorePackageChecked() {
        // Force mode overrides the boxes: with force on and ignore checked, this returns false and
        // isOverwriteChecked returns true.
        return !forceMode && ignoreBox.isSelected();
    }

    public boolean isOverwriteChecked() {
        return forceMode || overwriteBox.isSelected();
    }
}
