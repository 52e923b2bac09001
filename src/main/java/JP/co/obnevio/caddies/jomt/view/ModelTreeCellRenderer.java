/*
 * Renders each model tree row as a panel with a lock checkbox followed by a label, and reuses the
 * same three components for every row. The label gets the tree's text for the node. When version
 * control is on and the node holds a PresentationHolder, a version or unsolved marker and a
 * modified marker are appended, and the text colour shows the modified state. The icon is then
 * picked from the wrapped element. The checkbox mirrors the node's lock and emphasis state, so
 * each value passed in must be both a DefaultMutableTreeNode and a TreeNodeState.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.TreeNodeState;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * モデルツリーのノードセル描画を担当するクラスです。
 */
public class ModelTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * ロック用チェックボックスです。
     */
    protected JCheckBox checkBox;

    /**
     * ノードパネルです。
     * 0 : ロックチェックボックス
     * 1 : ノードラベル
     */
    private JPanel panel;

    /**
     * ノードラベルです。
     */
    private JLabel label;

    /**
     * 既定のコンストラクタです。
     */
    public ModelTreeCellRenderer() {
        checkBox = new JCheckBox();
        panel = new JPanel();
        label = new JLabel();

        // The renderer itself is never added to the panel, so only the returned panel is painted;
        // everything here is kept transparent so the tree's own background shows through.
        setOpaque( false );
        checkBox.setOpaque( false );
        panel.setOpaque( false );
        // Zero gaps keep the checkbox and label flush against each other and against the left
        // edge, so the row looks like one label.
        panel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
        panel.add( checkBox );
        panel.add( label );
    }

    /**
     * {@inheritDoc}
     */
    public Component getTreeCellRendererComponent( JTree tree,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean isExpanded,
                                                   boolean isLeaf,
                                                   int row,
                                                   boolean hasFocus ) {

        // 1. ラベルを設定します。
        String nodeText = tree.convertValueToText( value,
                isSelected,
                isExpanded,
                isLeaf,
                row,
                hasFocus );

        // The same label serves every row, so anything set on it here carries over to the next row
        // unless it is set again.
        label.setEnabled( tree.isEnabled() );
        label.setText( nodeText );

        // 2. パッケージにはバージョンを加えます。
        DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) value;
        Object userObject = node.getUserObject();
        // Nodes without a PresentationHolder get only the plain text set above.
        if ( userObject != null && userObject instanceof PresentationHolder ) {
            UElement me = ((PresentationHolder) userObject).getElement();

            // 2.1 バージョンを付加します。
            boolean versionControlEnabled = LockManager.versionControlEnabled;
            if ( versionControlEnabled ) {
                String version = "";
                if ( me instanceof UPackage ) {
                    if ( !me.isUnsolvedFlag() ) {
                        // For example, a package named Core at version 3 shows as "Core [ver.3]",
                        // and as "Core [ver.3](*)" in red once modified.
                        version = " [ver." + me.getVersion() + "]";
                    } else {
                        // Packages flagged unsolved show a localized marker in brackets in place
                        // of a version number.
                        String temp = getLocalizedText( "ui.text.unsolved_indecator.label" );
                        version = " [" + temp + "]";
                    }
                }
                // The modified check runs for every element kind, not only packages, so a
                // non-package node can still get the (*) suffix and red text.
                boolean isModified = ModifyHistoryManager.getManager().isModified( me );
                String modindecator = "";
                if ( isModified ) {
                    modindecator = "(*)"; //$NON-NLS-1$
                }
                label.setText( label.getText() + version + modindecator );
                if ( isModified ) {
                    label.setForeground( Color.RED );
                } else {
                    label.setForeground( Color.BLACK );
                }
            }

            // 2.2 アイコンを設定します。

            // ルートノードには専用のアイコンを設定する。
            if (node.isRoot()) {
                // The root node gets the project package icon whatever element it wraps.
                label.setIcon( Icons.getProjectPackageIcon() );
            }
            else {
                label.setIcon( Icons.getElementIcon( me ) );
            }
        }

        // Keeps the inherited selected field in step with the row being drawn.
        this.selected = isSelected;

        // 3. ロックチェックボックスを設定します。
        TreeNodeState nodeState = ( TreeNodeState ) value;

        switch ( row ) {
            case 0:
                checkBox.setVisible( true );
                break;
            default:
               checkBox.setVisible( true );
        }

        // A tick means the node's state reports it as locked.
        if ( nodeState.isLocked() ) {
            checkBox.setSelected( true );
        } else {
            checkBox.setSelected( false );
        }

        // Emphasized nodes get an opaque checkbox, so its background is painted behind the box;
        // the others stay transparent like the rest of the row.
        if ( nodeState.isEmphasized() ) {
        	checkBox.setOpaque( true );
        } else {
        	checkBox.setOpaque( false );
        }

        return panel;
    }

    /**
     * Looks up a display string by key from the shared resource manager.
     */
    private static String getLocalizedText( String key ) {
        return ResourceManager.getInstance().getString( key );
    }

}
