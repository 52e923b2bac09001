/*
 * Modal editor that collects a group name and a member list for the caller to read once the dialog
 * is hidden. The constructor fills the name field, loads users into two list models and routes
 * every button through actionPerformed by its action command. The move buttons shift Member
 * entries between the two models. OK and CONTINUE copy the trimmed name and the member model into
 * nameText and members before hiding, so getNameText and getOtherUsers reflect only the last
 * confirmation.
 */
package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.GroupInfo;
import unnamed.Member;
import unnamed.User;

/**
 * Edits a group of the collaboration server: its name and its member users, chosen by moving
 * users between the list of members and the list of the other users. Mode "NEW" adds a group
 * (with an extra button that adds it and starts the next one), "EDIT" changes one.
 * Result: 1 OK, 2 cancelled, 3 OK and continue with a new group.
 */
public class GroupEditDialog extends EscapeCloseDialog implements ActionListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(GroupEditDialog.class);

    private final GroupInfo group;

    private final String mode;

    private final JTextField nameField;

    private final DefaultListModel memberModel = new DefaultListModel();

    private final DefaultListModel otherModel = new DefaultListModel();

    private final JList memberList = new JList(memberModel);

    private final JList otherList = new JList(otherModel);

    /**
     * Starts as cancelled (2), so a dialog closed without OK or CONTINUE reports cancelled unless
     * setResult changes it.
     */
    private int result = 2;

    private String nameText = "";

    /**
     * Empty until OK or CONTINUE, so getOtherUsers never returns null.
     */
    private Member[] members = new Member[0];

    public GroupEditDialog(Frame owner, GroupInfo group, String mode) {
        super(owner, true);
        this.group = group;
        this.mode = mode;
        setTitle(localize("NEW".equals(mode)
                ? "ui.group_edit_dialog.title.new" : "ui.group_edit_dialog.title.edit"));

        JPanel namePanel = new JPanel(new BorderLayout(5, 5));
        namePanel.add(new JLabel(localize("ui.group_edit_dialog.name.label")), BorderLayout.WEST);
        // A null group or name gives an empty field, which lets NEW mode pass a null group.
        nameField = new JTextField(group != null && group.getName() != null ? group.getName() : "");
        namePanel.add(nameField, BorderLayout.CENTER);

        loadUsers();
        // Members on the left, move buttons in the middle, other users on the right, so arrows
        // pointing left add members and arrows pointing right remove them.
        JPanel lists = new JPanel(new GridLayout(1, 3, 5, 5));
        lists.add(new JScrollPane(memberList));
        JPanel moves = new JPanel(new GridLayout(4, 1, 5, 5));
        moves.add(createButton("<<", "ADD_ALL"));
        moves.add(createButton("<", "ADD"));
        moves.add(createButton(">", "REMOVE"));
        moves.add(createButton(">>", "REMOVE_ALL"));
        lists.add(moves);
        lists.add(new JScrollPane(otherList));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(createButton(localize("projectview.button.ok.label"), "OK"));
        // Only a new group gets CONTINUE, which sets result 3 so the caller can save and open
        // another NEW dialog.
        if ("NEW".equals(mode)) {
            buttons.add(createButton(localize("ui.group_edit_dialog.button.continue.label"), "CONTINUE"));
        }
        buttons.add(createButton(localize("projectview.button.cancel.label"), "CANCEL"));

        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(namePanel, BorderLayout.NORTH);
        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private JButton createButton(String label, String command) {
        JButton button = new JButton(label);
        button.setActionCommand(command);
        button.addActionListener(this);
        return button;
    }

    private static String localize(String key) {
        return ResourceManager.getInstance().getString(key);
    }

    /**
     * Puts the users of the group into the member list and every other user of the server into
     * the other list. A user that cannot be looked up is left out.
     */
    private void loadUsers() {
        List memberIds = new ArrayList();
        if (group != null && group.getUsers() != null) {
            memberIds.addAll(Arrays.asList(group.getUsers()));
        }
        // The administrator's session (UserProjectManagerDialog opens this dialog): every user of
        // the server, by login id.
        String[] allIds = new String[0];
        try {
            // If the server call fails, allIds stays empty and only the group's current members
            // are listed.
            User[] users = LockManager.projectService.getConnectedUsers();
            allIds = new String[users.length];
            for (int i = 0; i < users.length; i++) {
                allIds[i] = users[i].getName2();
            }
        } catch (Exception e) {
            LOGGER.error("error has occurred.", e);
        }
        // Merges the ids in order without duplicates: current members first, then server users not
        // yet present. For example, members [a, b] and server users [b, c] give [a, b, c].
        List ids = new ArrayList(memberIds);
        for (int i = 0; i < allIds.length; i++) {
            if (!ids.contains(allIds[i])) {
                ids.add(allIds[i]);
            }
        }
        for (int i = 0; i < ids.size(); i++) {
            String id = (String) ids.get(i);
            try {
                // Each id is looked up on its own, so one failing lookup drops only that user.
                Member member = LockManager.projectService.getProjectInfo(id);
                if (member == null) {
                    continue;
                }
                // Which list a user goes to depends on the group's stored users, not on the server
                // list.
                if (memberIds.contains(id)) {
                    memberModel.addElement(member);
                } else {
                    otherModel.addElement(member);
                }
            } catch (Exception e) {
                LOGGER.error("error has occurred.", e);
            }
        }
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * @return the group name entered when the dialog was closed with OK
     */
    public String getNameText() {
        return nameText;
    }

    /**
     * @return the users chosen as members of the group when the dialog was closed with OK
     */
    public Member[] getOtherUsers() {
        return members;
    }

    private void move(JList from, DefaultListModel fromModel, DefaultListModel toModel,
                      boolean all) {
        // The values are copied into an array before any removal, so removing from fromModel does
        // not shift what is still to be moved. With nothing selected the array is empty and
        // nothing moves.
        Object[] values = all ? fromModel.toArray() : from.getSelectedValues();
        for (int i = 0; i < values.length; i++) {
            // removeElement removes the first equal entry; the entry is then appended to the end
            // of the target list.
            fromModel.removeElement(values[i]);
            toModel.addElement(values[i]);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("ADD".equals(command)) {
            move(otherList, otherModel, memberModel, false);
        } else if ("ADD_ALL".equals(command)) {
            move(otherList, otherModel, memberModel, true);
        } else if ("REMOVE".equals(command)) {
            move(memberList, memberModel, otherModel, false);
        } else if ("REMOVE_ALL".equals(command)) {
            move(memberList, memberModel, otherModel, true);
        } else if ("OK".equals(command) || "CONTINUE".equals(command)) {
            // The name is trimmed and may be empty; checking it is left to the caller.
            nameText = nameField.getText().trim();
            // Members keep their order in the left list.
            Object[] values = memberModel.toArray();
            members = new Member[values.length];
            for (int i = 0; i < values.length; i++) {
                members[i] = (Member) values[i];
            }
            // OK gives 1, CONTINUE gives 3.
            result = "OK".equals(command) ? 1 : 3;
            // Only hidden, not disposed, so the caller can still read the result, name and
            // members.
            setVisible(false);
        } else if ("CANCEL".equals(command)) {
            result = 2;
            setVisible(false);
        }
    }
}
