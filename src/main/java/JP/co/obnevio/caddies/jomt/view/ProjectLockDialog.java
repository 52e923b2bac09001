/*
 * Shows a modal dialog where the user picks a model target from a tree and chooses a lock or no
 * lock for it, then sends the changes to the lock context on OK. The lock kinds come from the lock
 * server through LockManager and are cached in static fields that all dialogs share. Choices are
 * kept per target in locksByTarget. selectTarget first records the pending choice for the target
 * being left, then refreshView shows the new target's present lock and any recorded change.
 * commitLocks records the last pending choice before passing every entry to setLocks, and a target
 * locked by another user can be changed only by an admin.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import unnamed.Lock;
import unnamed.LockInfo;
import unnamed.ModelInfo;
import unnamed.ProjectInfo;

/**
 * プロジェクトのロックダイアログクラス
 */
public class ProjectLockDialog extends EscapeCloseDialog implements ActionListener {

    /**
     * Project root; it is the fallback selection and gives the tree its root label.
     */
    private ProjectInfo rootPackage;

    /**
     * Current target: a ModelInfo from targets, the root ProjectInfo, or null when
     * findTargetByName finds no match; only a ModelInfo enables the lock controls.
     */
    Object selectedTarget;

    /**
     * All model targets from the lock context; tree entries, name lookups and sub-target searches
     * all scan this array.
     */
    private ModelInfo[] targets;

    /**
     * Maps a ModelInfo to the lock wanted for it, and a null value means release, so containsKey,
     * not get, tells whether a change is recorded. Only targets whose wanted lock differs from
     * their present lock are kept.
     */
    private Map locksByTarget = new HashMap();

    private JButton subPackageButton;

    private JRadioButton lockRadio;

    private JRadioButton fullLockRadio;

    private JRadioButton unlockRadio;

    boolean modified;

    private javax.swing.JTextArea infoArea;

    /**
     * Supplies the targets, the user name, the admin flag and the final setLocks call.
     */
    private PackageAccess lockContext;

    /**
     * When true, the radio choice for selectedTarget is not yet recorded in locksByTarget;
     * applyPendingLock records it and clears the flag.
     */
    boolean pendingChanges;

    /**
     * Lock kinds named "Full Lock" and "Read Lock" in the server's list. They are static, so every
     * dialog shares them, and they stay null until a load finds those names.
     */
    private static Lock fullLock;

    private static Lock readLock;

    static {
        // Loads the lock kinds once, when the class is first used.
        loadLocks();
    }

    public ProjectLockDialog(Frame owner,
                             PackageAccess lockContext,
                             Object selectedTarget) {
        super(owner, true);
        // Retries the load when an earlier one left a lock kind unset, because
        // createLockFromSelection and selectLockRadio read both types.
        if (readLock == null || fullLock == null) {
            loadLocks();
        }

        this.lockContext = lockContext;
        targets = lockContext.getModelInfos();
        rootPackage = lockContext.getProjectInfo();
        // Resolves the caller's selection to the matching entry of targets, so later map lookups
        // and tree preselection work on those same objects.
        this.selectedTarget = findTarget(selectedTarget);

        JPanel treePanel = createTreePanel();
        JPanel buttonPanel = createButtonPanel();

        Container contentPane = getContentPane();
        setTitle(translate("ui.lock_dialog.title"));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(treePanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        // The controls must exist before this call, because refreshView reads the radios and
        // infoArea.
        refreshView();
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * A ModelInfo is matched by short name and a UPackage by full name; any other object, or no
     * match, falls back to the project root. For example, a UPackage with full name P::A picks the
     * target whose full name is P::A.
     */
    private Object findTarget(Object selected) {
        Object found = rootPackage;
        if (selected instanceof ModelInfo) {
            String selectedName = ((ModelInfo) selected).getName();
            for (int i = 0; i < targets.length; i++) {
                if (selectedName.equals(targets[i].getName())) {
                    return targets[i];
                }
            }
            return found;
        } else if (selected instanceof UPackage) {
            String selectedFullName = ((UPackage) selected).getFullName();
            for (int i = 0; i < targets.length; i++) {
                if (selectedFullName.equals(targets[i].getFullName())) {
                    return targets[i];
                }
            }
            return found;
        }
        return found;
    }

    /**
     * Runs from the static initializer, and again when a dialog opens while a lock kind is still
     * unknown. If the call throws, the lock list stays empty and
     * fullLock and readLock are left as they were.
     */
    private static void loadLocks() {
        // Starts empty, so a failed or skipped call leaves no lock kinds to assign.
        Lock[] locks = new Lock[0];
        boolean retry = false;
        do {
            retry = false;
            try {
                // The project service is preferred; with neither client set, nothing is listed.
                if (LockManager.projectService != null) {
                    locks = LockManager.projectService.listLocks();
                } else if (LockManager.serverClient != null) {
                    locks = LockManager.serverClient.listLocks();
                }

            } catch (RemoteException ex) {
                String exMessage = ex.getMessage();
                // The code is taken from the text after the first space, so "error NO_SESSION"
                // gives NO_SESSION; a message without a space is reported as a plain connection
                // failure.
                if (exMessage.indexOf(" ") != -1) {
                    exMessage = exMessage.substring(exMessage.indexOf(" ") + 1, exMessage.length());
                    // A lost session logs the user out: the login info is cleared and the active
                    // client is dropped from LockManager.
                    if (exMessage.equals("NO_SESSION")) {
                        MessageDialogs.showMessage("app", "cannot_connect.message");
                        if (LockManager.projectService != null) {
                            LockManager.projectService.setUserName(null);
                            AppContext.application.getLoginContext().setLoginInfo(false, "", "", "", false);
                            LockManager.setProjectServerClient(null);
                        } else {
                            LockManager.serverClient.setClientId(null);
                            LockManager.serverClient.setUserName(null);
                            AppContext.application.getLoginContext().setLoginInfo(false, "", "", "", false);
                            LockManager.setServerClient(null);
                            LockManager.connected = false;
                        }
                    } else {
                        MessageDialogs.showMessage("app", "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showMessage("app", "fail_to_connect.message");
                }

            }

        } while (retry);

        // Lock kinds are picked by exact name; any other listed lock is ignored.
        for (int i = 0; i < locks.length; i++) {
            if (locks[i].getName().equals("Full Lock")) {
                fullLock = locks[i];
            } else if (locks[i].getName().equals("Read Lock")) {
                readLock = locks[i];
            }
        }
    }

    /**
     * 対象ツリーとロック設定領域を含むパネルを作成します
     * @return 対象ツリーとロック設定領域を含むパネル
     */
    private JPanel createTreePanel() {
        // Two columns: the target tree on the left and the lock settings on the right.
        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(createTargetTreePanel());
        panel.add(createLockPanel());
        return panel;
    }

    private JPanel createLockPanel() {
        JPanel p = new JPanel(new BorderLayout());
        JPanel typePane = createLockTypePanel();
        JPanel infoPane = createInfoPanel();

        // Its SUB command applies the current radio choice to every sub-target of the selected
        // target.
        subPackageButton = new JButton("O");
        subPackageButton.setToolTipText(translate("ui.lock_dialog.button.set_same_lock_to_sub_package.label"));
        subPackageButton.setActionCommand("SUB");
        subPackageButton.addActionListener(this);

        JLabel l = new JLabel(translate("ui.lock_dialog.button.set_same_lock_to_sub_package.label"));
        JPanel subPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        subPane.add(subPackageButton);
        subPane.add(l);

        p.add(subPane, BorderLayout.SOUTH);
        p.add(typePane, BorderLayout.NORTH);
        p.add(infoPane, BorderLayout.CENTER);
        return p;
    }

    private JPanel createInfoPanel() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(
                translate("ui.lock_dialog.button.lock_information.label")),
                BorderLayout.NORTH);

        // Read-only text showing the present lock and any recorded change; its tooltip mirrors the
        // text.
        infoArea = new javax.swing.JTextArea();
        infoArea.setEditable(false);
        p.add(new JScrollPane(infoArea), BorderLayout.CENTER);
        return p;
    }

    private JPanel createLockTypePanel() {
        JPanel p = new JPanel(new GridLayout(2, 0));
        p.add(new JLabel(
                translate("ui.lock_dialog.button.lock_type.label")));
        JPanel radioPane = new JPanel(new GridLayout(0, 2));


        ButtonGroup group = new ButtonGroup();
        // One listener serves all the radios, and the group keeps at most one of them selected.
        RadioMouseListener listener = new RadioMouseListener(this);

        lockRadio = new JRadioButton(translate("ui.lock_dialog.button.lock.label"));
        lockRadio.setToolTipText(translate("ui.lock_dialog.button.lock.label"));
        lockRadio.addMouseListener(listener);
        lockRadio.addActionListener(listener);
        group.add(lockRadio);
        radioPane.add(lockRadio);

        // 全ロックのボタンはグループにのみ登録し、画面には表示しない
        fullLockRadio = new JRadioButton("Full Lock");
        fullLockRadio.addMouseListener(listener);
        group.add(fullLockRadio);

        unlockRadio = new JRadioButton(translate("ui.lock_dialog.button.unlock.label"));
        unlockRadio.setToolTipText(translate("ui.lock_dialog.button.unlock.label"));
        unlockRadio.addMouseListener(listener);
        unlockRadio.addActionListener(listener);
        group.add(unlockRadio);
        radioPane.add(unlockRadio);
        p.add(radioPane);
        return p;
    }

    private JPanel createTargetTreePanel() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(translate("projectview.item.project_tree.label")),
                BorderLayout.NORTH);
        // The full names of all targets become the tree entries under the project root name.
        String[] treeData = new String[targets.length];
        for (int i = 0; i < targets.length; i++) {
            treeData[i] = targets[i].getFullName();
        }

        // The root selection is replaced by the target whose full name equals the project name, or
        // by null when none does. In the null case refreshView only selects Unlock and leaves the
        // info text empty.
        if (selectedTarget instanceof ProjectInfo) {
            selectedTarget = findTargetByName(((ProjectInfo) selectedTarget).getName());
        }
        // The tree receives this dialog together with the target to preselect.
        TargetTree tree = new TargetTree(
                rootPackage.getName(), treeData, this, selectedTarget);
        p.add(new JScrollPane(tree), BorderLayout.CENTER);
        return p;
    }

    /**
     * "OK"ボタンと"キャンセル"ボタンを含むボタンパネルを作成します
     * @return "OK"ボタンと"キャンセル"ボタンを含むボタンパネル
     */
    private JPanel createButtonPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(ResourceManager.getInstance().getString(
                "projectview.button.ok.label"));
        okButton.setToolTipText(ResourceManager.getInstance().getString(
                "projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(ResourceManager.getInstance().getString(
                "projectview.button.cancel.label"));
        cancelButton.setToolTipText(ResourceManager.getInstance().getString(
                "projectview.button.cancel.tooltip"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // The button order is reversed for right-to-left layouts.
        if (ResourceManager.isRightToLeft()) {
            p.add(cancelButton);
            p.add(okButton);
        } else {
            p.add(okButton);
            p.add(cancelButton);
        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JSeparator(), BorderLayout.NORTH);
        panel.add(p, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Records the choice for the target being left before switching, so a radio change is not lost
     * when another tree node is chosen; a name with no match leaves no target selected.
     */
    public void selectTarget(String fullName) {
        applyPendingLock();
        this.selectedTarget = findTargetByName(fullName);
        refreshView();
    }

    private void applyPendingLock() {

        // Without this step, a radio change would be dropped when the user switches targets or
        // presses OK.
        if (pendingChanges) {
            updateLockFor(selectedTarget);
        }
        pendingChanges = false;
    }

    /**
     * Only named ModelInfo targets that the user may change are touched. If the choice differs
     * from the present lock it is stored; otherwise any earlier entry is removed, so choosing the
     * present state again cancels a recorded change. For example, a target read-locked by this
     * user with Unlock chosen gets a null entry, which means release.
     */
    private void updateLockFor(Object target) {

        if (target instanceof ModelInfo) {
            ModelInfo z = (ModelInfo) target;
            if (hasNoName(z)) {
                return;
            }
            if (!canLock(z)) {
                return;
            }

            if (needsLock(z)) {
                locksByTarget.put(target, createLockFromSelection());
            } else {
                locksByTarget.remove(target);
            }
        }
    }

    private boolean needsLock(ModelInfo z) {
        return !sameLock(z.getLockInfo(), createLockFromSelection());
    }

    /**
     * Both null means both are unlocked. Otherwise the locks match only when type and user id both
     * agree, so a read lock held by another user differs from a read lock held by this user.
     */
    private boolean sameLock(LockInfo lock1, LockInfo lock2) {
        if (lock1 == null && lock2 == null) {
            return true;
        }
        if (lock1 == null || lock2 == null) {
            return false;
        }
        return lock1.getLockType() == lock2.getLockType() && lock1.getUserId().equals(
                lock2.getUserId());
    }

    /**
     * Blocked only when someone else holds a lock and the user is not an admin; unlocked targets
     * and the user's own locks can always be changed.
     */
    private boolean canLock(ModelInfo z) {
        LockInfo lock = z.getLockInfo();
        if (lock != null && !lockContext.isAdmin() &&
                !lock.getUserId().equals(
                lockContext.getUserName())) {

            return false;
        }
        return true;
    }

    /**
     * A target with no name needs no lock, so refreshView disables the controls for it and
     * updateLockFor skips it.
     */
    private boolean hasNoName(ModelInfo z) {
        if (z.getName() == null) {
            return true;
        }
        return false;
    }

    /**
     * Turns the radio choice into a new LockInfo for the current user: Lock gives the read lock
     * type, the hidden full lock radio gives the full lock type, and Unlock gives null.
     */
    final LockInfo createLockFromSelection() {
        LockInfo lock = null;
        int type = -1;
        if (lockRadio.isSelected()) {
            type = readLock.getType();
        } else if (fullLockRadio.isSelected()) {
            type = fullLock.getType();
        }

        if (type != -1) {
            lock = new LockInfo();
            lock.setLockType(type);
            lock.setUserId(lockContext.getUserName());
        }
        return lock;
    }

    /**
     * Unlock is selected first, so a target that is not a ModelInfo shows no leftover choice. A
     * foreign lock without admin rights disables only the radios, and the sub-package button stays
     * usable.
     */
    private void refreshView() {
        selectLockRadio(null);
        if (selectedTarget instanceof ModelInfo) {
            if (hasNoName((ModelInfo) selectedTarget)) {
                setControlsEnabled(false);
                infoArea.setText(
                        translate("ui.lock_dialog.text.no_need_to_lock.label"));
                infoArea.setToolTipText(infoArea.getText());
            } else {
                setControlsEnabled(true);
                if (!canLock((ModelInfo) selectedTarget)) {
                    setRadiosEnabled(false);
                }
                showLock(((ModelInfo) selectedTarget).getLockInfo());
            }
        }
    }

    private void setControlsEnabled(boolean enable) {
        setRadiosEnabled(enable);
        subPackageButton.setEnabled(enable);
    }

    /**
     * Shows the present lock; if a change is recorded, it appends that change and sets the radios
     * to it, otherwise the radios show the present lock.
     */
    private void showLock(LockInfo lock) {
        showLockStatus(lock);
        LockInfo selectedLock = null;

        if (locksByTarget.containsKey(selectedTarget)) {
            selectedLock = (LockInfo) locksByTarget.get(selectedTarget);
            appendLockChange(lock, selectedLock);
            selectLockRadio(selectedLock);
        } else {
            selectLockRadio(lock);
        }

    }

    /**
     * Adds the "performed" note when a lock different from the present one is wanted, and the
     * "released" note when release is wanted for a locked target. Nothing is added when an
     * unlocked target stays unlocked.
     */
    final void appendLockChange(LockInfo presentLock,
                                LockInfo selectedLock) {
        if (selectedLock != null) {
            if (sameLock(presentLock, selectedLock)) {
                return;
            }

            infoArea.append(
                    translate("ui.lock_dialog.text.separation.label") + "\n");
            infoArea.append(
                    translate("ui.lock_dialog.text.lock_performed_condition.label")
                    + "\n");
            infoArea.setToolTipText(infoArea.getText());
        } else if (presentLock != null) {
            infoArea.append(
                    translate("ui.lock_dialog.text.separation.label") + "\n");
            infoArea.append(
                    translate("ui.lock_dialog.text.lock_released_condition.label")
                    + "\n");
            infoArea.setToolTipText(infoArea.getText());
        }
    }

    private void showLockStatus(LockInfo lock) {
        infoArea.setText("");
        if (lock == null) {
            infoArea.append(
                    translate("ui.lock_dialog.text.unlock_present_condition.label")
                    + "\n");
        } else {
            infoArea.append(
                    translate("ui.lock_dialog.text.lock_present_condition.label")
                    + "\n");
            infoArea.append(
                    translate("ui.lock_dialog.text.lock_user.label")
                    + lock.getUserId() + "\n");
        }

        infoArea.setToolTipText(infoArea.getText());
    }

    /**
     * Null or an unknown type selects Unlock; the full lock type selects the hidden radio, so
     * neither visible radio appears chosen.
     */
    private void selectLockRadio(LockInfo selectedLock) {
        if (selectedLock == null) {
            unlockRadio.setSelected(true);
        } else {
            int lockType = selectedLock.getLockType();
            if (lockType == readLock.getType()) {
                lockRadio.setSelected(true);
            } else if (lockType == fullLock.getType()) {
                fullLockRadio.setSelected(true);
            } else {
                unlockRadio.setSelected(true);
            }
        }
    }

    private void setRadiosEnabled(boolean enable) {
        fullLockRadio.setEnabled(enable);
        lockRadio.setEnabled(enable);
        unlockRadio.setEnabled(enable);
    }

    /**
     * Needs an exact full-name match and returns null when none matches.
     */
    private Object findTargetByName(String selectedTargetName) {
        for (int i = 0; i < targets.length; i++) {
            if (targets[i].getFullName().equals(selectedTargetName)) {
                return targets[i];
            }
        }
        return null;
    }

    /**
     * A result of zero from the confirm dialog counts as yes; any other answer cancels.
     */
    private boolean confirmSubPackageLock() {
        if (MessageDialogs.showConfirm("app",
                "confirm_set_lock_to_sub.message") == 0) {
            return true;
        }
        return false;
    }

    /**
     * Sub-targets are the targets whose full name begins with the target's full name and "::", so a
     * sibling whose name only begins the same is not one.
     */
    private List findSubTargets(ModelInfo selectedTarget) {
        List subTargets = new ArrayList();
        String fullName = selectedTarget.getFullName();
        for (int i = 0; i < targets.length; i++) {
            String targetName = targets[i].getFullName();
            if (targetName.startsWith(fullName + "::")) {
                subTargets.add(targets[i]);
            }
        }
        return subTargets;
    }

    /**
     * @return ダイアログの結果。OKの場合は 1、キャンセルの場合は 2
     */
    public int getResult() {
        return result;
    }
    /**
     * ダイアログの結果
     */
    private int result = 2;

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String ac = e.getActionCommand();

        // A failed setLocks turns the result back to cancel, but the dialog closes either way.
        if (ac.equals("OK")) {

            result = 1;
            if (!commitLocks()) {
                result = 2;
            }

            dispose();

        } else if (ac.equals("CANCEL")) {

            result = 2;
            dispose();

        } else if (ac.equals("SUB")) {
            // The sub-lock needs a ModelInfo target and the user's confirmation. Each sub-target
            // then passes the same name and permission checks as a single change.
            if (!(selectedTarget instanceof ModelInfo)) {
                return;
            }
            if (!confirmSubPackageLock()) {
                return;
            }
            // The selected target itself is not touched here; its own choice is recorded through
            // the pending flag.
            List subTargets = findSubTargets((ModelInfo) selectedTarget);
            Iterator it = subTargets.iterator();
            while (it.hasNext()) {
                updateLockFor(it.next());
            }

        }
    }

    private boolean commitLocks() {
        // Records the last pending choice first, so the target shown when OK is pressed is
        // included.
        applyPendingLock();
        // Nothing to change: no lock is sent and no message claims one.
        if (locksByTarget.isEmpty()) {
            return true;
        }
        Set s = locksByTarget.keySet();
        Object[] targets = new Object[s.size()];
        LockInfo[] locks = new LockInfo[s.size()];
        int count = 0;
        // Both arrays are filled in the same loop, so targets[i] and locks[i] belong together; a
        // null lock means release.
        for (Iterator i = s.iterator(); i.hasNext(); ++count) {
            Object target = i.next();
            targets[count] = target;
            locks[count] = (LockInfo) locksByTarget.get(target);
        }

        return lockContext.setLocks(targets, locks);
    }

    /**
     * The message of changed locks: the lock has been set when one of them is a lock, else the
     * lock has been released.
     */
    static String lockMessage(LockInfo[] locks) {
        // For example, [null, lock] gives set_lock.message, and an all-null or empty array gives
        // released_lock.message.
        for (int i = 0; i < locks.length; i++) {
            if (locks[i] != null) {
                return "set_lock.message";
            }
        }
        return "released_lock.message";
    }

    /**
     * キーに対応するリソース文字列を返します。見つからない場合はキーをそのまま返します
     */
    private String translate(String key) {
        String s = ResourceManager.getInstance().getString(key);
        if (s == null) {
            return key;
        }
        return s;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyPressed(KeyEvent ev) {
        // Escape closes the dialog as a cancel, and any recorded changes are not sent.
        switch (ev.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                result = 2;
                dispose();

                break;
        }
    }
}
