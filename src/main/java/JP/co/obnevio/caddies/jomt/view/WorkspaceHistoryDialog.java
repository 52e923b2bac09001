/*
 * Dialog that shows a project's check-in history in a table, the model histories of the selected
 * entry in a detail panel, and that entry's comment below. The entry array lives in the
 * CheckinHistoryPanel held in historyPanel; setEntries replaces it, and a selection or click maps
 * the chosen row back to its entry through the date column. The FIRST, PREVIOUS, NEXT and LATEST
 * commands page through the server history up to 50 rows at a time, remembering the end of the
 * last range in lastIndex. Detail queries cover the dialog's model package and, when the
 * subdirectory option is set, every nested package under it.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.ModelHistoryInfo;
import unnamed.ProjectHistoryInfo;
import unnamed.ProjectHistoryService;

/**
 * 履歴画面
 */
public class WorkspaceHistoryDialog
    extends AbstractProjectDialog implements ActionListener, MouseListener,
ListSelectionListener {
    /**
     * モデルのパッケージ
     */
    private UPackage modelPackage;
    /**
     * コメントエリア
     */
    private JTextArea commentArea;
    /**
     * コメントパネル
     */
    protected static JPanel commentPanel = null;
    /**
     * 詳細パネル
     */
    protected static JPanel detailPanel = null;
    /**
     * このダイアログの詳細パネル
     */
    private JPanel ownDetailPanel;

    /**
     * コンストラクタ.<BR>
     * 親のパッケージをProjectModelに指定する<BR>
     *
     * @param parent
     *            親のフレームインスタンス
     * @param entries
     *            履歴情報
     */
    public WorkspaceHistoryDialog(JFrame parent,
                                  ProjectHistoryInfo[] entries) {
        // setEntries casts historyPanel, so it must already hold a CheckinHistoryPanel once the
        // parent constructor returns.
        super(parent);
        setEntries(entries);
        // The package is the current project's 'ProjectModel' entity, cast to UModel, so history
        // details start at the model root.
        modelPackage = (UModel) AppContext.ProjectHolder.getCurrentProject().doc.getEntity(
        "ProjectModel");
    }

    /**
     * コンストラクタ.<BR>
     *
     * @param parent
     *            親のフレームインスタンス.
     * @param entries
     *            履歴情報
     * @param pkg
     *            モデルのパッケージ
     */
    public WorkspaceHistoryDialog(JFrame parent,
                                  ProjectHistoryInfo[] entries, UPackage pkg) {
        super(parent);
        setEntries(entries);
        // Limits history details to the given package, plus its subpackages when the subdirectory
        // option is set.
        modelPackage = pkg;
    }

    /**
     * レイアウト初期化.<BR>
     */
    @Override
    protected void initLayout() {
        JPanel content = new JPanel(new BorderLayout());
        JPanel tablePanel = new JPanel(new BorderLayout());

        historyPanel = new CheckinHistoryPanel(this);
        // commentPanel and detailPanel are static, so opening a second dialog replaces them. This
        // instance's showDetails uses its own reference to the detail panel.
        commentPanel = createCommentPanel("");
        detailPanel = new HistoryDetailPanel();
        ownDetailPanel = detailPanel;
        historyPanel.setPreferredSize(new Dimension(700, 200));
        detailPanel.setPreferredSize(new Dimension(700, 200));
        commentPanel.setPreferredSize(new Dimension(700, 80));

        JTable table = ((CheckinHistoryPanel) historyPanel).getTable();
        // Both a click and a selection change lead to showSelectedEntry, so a click that also
        // changes the selection refreshes the details twice.
        table.addMouseListener(this);
        table.getSelectionModel().addListSelectionListener(this);

        // Stacked top to bottom: history table, detail panel, comment panel, each 700 pixels wide
        // in its preferred size.
        tablePanel.add(historyPanel, BorderLayout.NORTH);
        tablePanel.add(detailPanel, BorderLayout.CENTER);
        tablePanel.add(commentPanel, BorderLayout.SOUTH);

        JPanel bottom = createSouthPanel();

        content.add(BorderLayout.CENTER, tablePanel);
        content.add(BorderLayout.SOUTH, bottom);
        getContentPane().add(content);

        // pack sizes the window from the preferred sizes set above, so it comes after the panels
        // are added.
        pack();

        setTitle(getResourceString("ui.ws_history_dialog.title"));
    }

    /**
     * 履歴情報を返します
     *
     * @return 履歴情報
     */
    public ProjectHistoryInfo[] getEntries() {
        // Reflects whatever page setEntries last loaded, not the full server history.
        return ((CheckinHistoryPanel) historyPanel).getItems();
    }

    /**
     * 履歴情報をセットします
     *
     * @param entries
     *            履歴情報
     */
    public void setEntries(ProjectHistoryInfo[] entries) {
        CheckinHistoryPanel panel = (CheckinHistoryPanel) historyPanel;
        panel.setItems(entries);
        panel.setupTable();
    }

    /**
     * 詳細パネルを表示します
     *
     * @param desc
     *            表示文字列
     * @param details
     *            モデル履歴情報
     */
    public void showDetails(String desc, ModelHistoryInfo[] details) {
        // Writes to this dialog's own panel rather than the shared static one; a null details
        // array with an empty caption is how navigateHistory clears it.
        HistoryDetailPanel panel = (HistoryDetailPanel) ownDetailPanel;
        panel.setHistories(details);
        panel.setCaption(desc);
        panel.refresh();
    }

    /**
     * 下部パネルを作成します
     *
     * @return 下部パネル
     */
    @Override
    protected JPanel createSouthPanel() {
        return createButtonPanel();
    }

    /**
     * ボタンパネルを作成します
     *
     * @return ボタンパネル
     */
    @Override
    protected JPanel createButtonPanel() {
        // Buttons sit at the right; on macOS Cancel comes before OK, elsewhere OK comes first.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        okButton = new JButton(getResourceString("projectview.button.ok.label"));
        okButton
        .setToolTipText(getResourceString("projectview.button.ok.tooltip"));

        cancelButton = new JButton(getResourceString("projectview.button.cancel.label"));
        cancelButton
        .setToolTipText(getResourceString("projectview.button.cancel.label"));

        // Both buttons report to this dialog, whose actionPerformed passes any command other than
        // the four navigation ones to the parent class.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        if (ResourceManager.isMac()) {
            panel.add(cancelButton);
            panel.add(okButton);
        } else {
            panel.add(okButton);
            panel.add(cancelButton);
        }
        return panel;
    }

    /**
     * コメントパネルを作成します
     *
     * @param comment
     *            コメント
     * @return コメントパネル
     */
    private JPanel createCommentPanel(String comment) {

        // The local variable hides the static commentPanel; initLayout assigns the returned panel
        // to that static field.
        JPanel commentPanel = new JPanel(new BorderLayout());

        JLabel commentLabel = new JLabel(getResourceString("ui.ws_history_dialog.table.header.comment.label"));
        // Each call replaces the commentArea field, which showSelectedEntry and navigateHistory
        // later write to; it is read-only, so history comments cannot be edited here.
        commentArea = new JTextArea(comment);
        commentArea.setEditable(false);
        commentArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        JScrollPane scrollComment = new JScrollPane(commentArea);

        commentPanel.add(commentLabel, BorderLayout.NORTH);
        commentPanel.add(scrollComment, BorderLayout.CENTER);

        return commentPanel;
    }

    /**
     * <BR>を改行コードに置換します
     *
     * @param str
     *            置換対象の文字列
     * @return 置換後の文字列
     */
    public static String convertBrToNewline(String str) {

        // Null becomes an empty string, so server descriptions can be passed in directly.
        String result = str;

        if (result == null) {
            result = "";
        }

        String first = "";
        String second = "";

        // Replaces each uppercase '<BR>' one at a time until none is left; for example
        // 'a<BR>b<BR>c' becomes three lines 'a', 'b' and 'c'. A lowercase '<br>' is left as is.
        while (result.indexOf("<BR>") != -1) {
            first = result.substring(0, result.indexOf("<BR>"));
            second = result.substring(result.indexOf("<BR>") + 4, result
            .length());
            result = first + "\n" + second;
        }

        return result;
    }

    /**
     * 履歴操作ボタンをクリックした時の処理
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();

        // All four navigation commands make the same call; the command string picks the direction
        // inside navigateHistory.
        if (command.equals("FIRST")) {
            navigateHistory(((CheckinHistoryPanel) historyPanel)
                            .getTable(), command);
        } else if (command.equals("PREVIOUS")) {
            navigateHistory(((CheckinHistoryPanel) historyPanel)
                            .getTable(), command);
        } else if (command.equals("NEXT")) {
            navigateHistory(((CheckinHistoryPanel) historyPanel)
                            .getTable(), command);
        } else if (command.equals("LATEST")) {
            navigateHistory(((CheckinHistoryPanel) historyPanel)
                            .getTable(), command);
        } else {
            // Any other command goes to the parent dialog's handler.
            super.actionPerformed(event);
        }
    }

    /** 直前に表示した範囲の末尾インデックス */
    private int lastIndex = -1;

    /**
     * 指定された方向に履歴を最大50件ずつ表示します
     *
     * @param table
     *            テーブル
     * @param navType
     *            種類
     */
    private void navigateHistory(JTable table, String navType) {

        List fullNameForHistorys = modelPackage
        .getFullNameForHistorys();

        if (((CheckinHistoryPanel) historyPanel).isSubDirectorySelected()) {
            collectFullNames(modelPackage.getAllOwnedElements(),
                             fullNameForHistorys);
        }
        String projectID = AppContext.lockManager.serverClient
        .getClientId();

        // count is the number of history records for the client's project ID; 0 or -1 makes every
        // direction return with the page and lastIndex unchanged.
        int count = ProjectHistoryService.resolveProjectHistory(projectID);
        ProjectHistoryInfo[] histories = null;
        int dispStartIndex = 0;
        int dispEndIndex = 0;
        // FIRST shows indices 0 to 49, or 0 to count-1 when there are fewer; with count 1 the
        // range stays 0 to 0.
        if (navType.equals("FIRST")) {
            dispStartIndex = 0;
            if (count == 0 || count == -1) {
                return;
            }
            if (count > 50) {
                dispEndIndex = 49;
            } else if (count > 1) {
                dispEndIndex = count - 1;
            }
        } else if (navType.equals("PREVIOUS")) {
            if (count == 0 || count == -1) {
                return;
            }
            // PREVIOUS steps back 100 from lastIndex and shows 50 rows from there: lastIndex 149
            // gives 49 to 98, lastIndex 100 gives 0 to 49, and anything below 100 falls back to
            // the first page of at most 50 rows.
            int compIndex = lastIndex - 100;
            if (compIndex == 0) {
                dispStartIndex = 0;
                dispEndIndex = 49;
            } else if (compIndex > 0) {
                dispStartIndex = compIndex;
                dispEndIndex = compIndex + 49;
            } else if (compIndex < 0) {
                dispStartIndex = 0;
                dispEndIndex = count - 1;
                if (dispEndIndex > 49) {
                    dispEndIndex = 49;
                }
            }
        } else if (navType.equals("NEXT")) {
            if (count == 0 || count == -1) {
                return;
            }
            // NEXT starts at lastIndex and ends 49 further, clipped to the last record: with count
            // 120, lastIndex 49 gives 49 to 98, lastIndex 98 gives 70 to 119, and the initial
            // lastIndex of -1 gives 0 to 48.
            int compIndex = lastIndex + 49;
            int compCount = count - 1;
            if (compIndex == compCount) {
                dispStartIndex = lastIndex;
                dispEndIndex = compCount;
            } else if (compIndex < compCount) {
                dispStartIndex = compIndex - 49;
                dispEndIndex = compIndex;
            } else if (compIndex > compCount) {
                dispStartIndex = compCount - 49;
                if (dispStartIndex < 0) {
                    dispStartIndex = 0;
                }
                dispEndIndex = compCount;
            }
            if (dispStartIndex < 0) {
                dispStartIndex = 0;
            }
        } else if (navType.equals("LATEST")) {
            if (count == 0 || count == -1) {
                return;
            }

            // LATEST shows the final 50 records, e.g. count 120 gives 70 to 119; with fewer than
            // 50 it shows them all.
            if (count > 49) {
                dispStartIndex = count - 50;
                dispEndIndex = count - 1;
            } else if (count > 1) {
                dispStartIndex = 0;
                dispEndIndex = count - 1;
            }
        } else {
            // Unknown commands return before lastIndex is touched.
            return;
        }
        // lastIndex records the end of the range just requested; PREVIOUS and NEXT derive their
        // next window from it.
        lastIndex = dispEndIndex;
        histories = ProjectHistoryService.searchModelHistory(
                                                             projectID, "-", "-", dispStartIndex, dispEndIndex);

        // The new page replaces the table, and the detail and comment areas are cleared so nothing
        // from the previous page's selection stays visible.
        setEntries(histories);

        showDetails("", null);
        commentArea.setText("");
    }

    /**
     * テーブルクリック時の処理
     * {@inheritDoc}
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        Object source = event.getSource();
        JTable table = ((CheckinHistoryPanel) historyPanel).getTable();

        // Clicks on anything other than the history table are ignored.
        if (source.equals(table)) {
            showSelectedEntry(table);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseExited(MouseEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(MouseEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseReleased(MouseEvent event) {
    }

    /**
     * 選択したエントリー
     * {@inheritDoc}
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        showSelectedEntry(((CheckinHistoryPanel) historyPanel)
                          .getTable());
    }

    /**
     * 選択されたエントリーの詳細を表示します
     *
     * @param table
     *            テーブル
     */
    private void showSelectedEntry(JTable table) {
        // The row is mapped back to its entry through the date column; no selection or no match
        // returns here without changing the display.
        ProjectHistoryInfo entry = getEntryAtRow(table.getSelectedRow());
        if (entry == null) {
            return;
        }
        // Detail queries always include the dialog's own package, plus every nested package when
        // the subdirectory option is set.
        List fullNameForHistorys = new ArrayList();
        fullNameForHistorys.add(modelPackage
                                .getFullNameForHistory());

        if (((CheckinHistoryPanel) historyPanel).isSubDirectorySelected()) {
            collectFullNames(modelPackage.getAllOwnedElements(),
                             fullNameForHistorys);
        }

        // Fetches model histories for those package names at the entry's unique ID, which also
        // becomes the detail caption.
        ModelHistoryInfo[] details = ProjectHistoryService
        .fetchModelHistories(
                             (String[]) fullNameForHistorys
                             .toArray(new String[fullNameForHistorys
                                                 .size()]),
                             entry
                             .getUniqueID());

        showDetails(entry.getUniqueID(), details);
        // Any '<BR>' in the entry's description becomes a line break in the comment area.
        commentArea.setText(
                            convertBrToNewline(entry.getDescription()));
    }

    /**
     * 要素の中のUPackageの履歴用フルネームを再帰的にリストへ追加します
     * @param pkgs 要素のリスト
     * @param fullNames 名前の全リスト
     */
    public void collectFullNames(List pkgs, List fullNames) {
        // Only UPackage elements count; other elements are neither added nor descended into. A
        // name already in the list is not added again, but the recursion still visits that
        // package's children.
        for (int i = 0; i < pkgs.size(); i++) {
            Object obj = pkgs.get(i);
            if (obj instanceof UPackage) {
                UPackage pack = (UPackage) obj;

                String fullName = pack.getFullNameForHistory();
                if (!fullNames.contains(fullName)) {
                    fullNames.add(fullName);
                }
                collectFullNames(pack.getAllOwnedElements(), fullNames);
            }
        }
    }

    /**
     * 指定された行のエントリーを返します
     *
     * @param row
     *            テーブルの行
     * @return 行に対応するエントリー
     */
    private ProjectHistoryInfo getEntryAtRow(int row) {
        JTable table = ((CheckinHistoryPanel) historyPanel).getTable();
        // The date column is found by its header text, CheckinHistoryPanel.dateLabel.
        int colIndex = findColumnIndex(table,
                                       CheckinHistoryPanel.dateLabel);
        if (row == -1) {
            return null;
        }
        // Entries are matched by date string, so when two entries share the same date text the
        // first one in the array is returned.
        Object value = table.getValueAt(row, colIndex);
        if (value instanceof String) {
            ProjectHistoryInfo[] entries = getEntries();
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].getDate().equals(value)) {
                    return entries[i];
                }
            }
        }
        return null;
    }

    /**
     * 列の位置を特定します
     *
     * @param table
     *            テーブル
     * @param columnName
     *            列の名前
     * @return 列のインデックス
     */
    protected static int findColumnIndex(JTable table, String columnName) {
        // Returns the first column whose header equals the name, or -1 when none does.
        int index = -1;

        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals(columnName)) {
                index = i;
                break;
            }
        }

        return index;
    }
}
