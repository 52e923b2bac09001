/*
 * Toggles the check mark of a node in the dialog's hierarchy tree when the mouse is pressed, and
 * switches the dialog to the hierarchy option at the same time. It reads and writes the dialog's
 * package-visible tree and hierarchyButton fields directly, so the dialog must build both before
 * any press reaches the listener.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.TreeNodeState;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 「ハイエラルキーで設定する」場合のTree上でのマウスイベントを管理する。 ノードのcheckboxのonとoffを切り替える。
 * 
 */
class AddPartsTreeMouseListener implements MouseListener {
    final AddValuePropertyDialog dialog;
    
    AddPartsTreeMouseListener(AddValuePropertyDialog dialog) {
        this.dialog = dialog;
        
    }
    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {

        // Only presses on the dialog's own tree are handled. Clicks and releases do nothing.
        if (e.getSource() == dialog.tree) {
            dialog.hierarchyButton.setSelected(true);
            
            // Only the last selected node is toggled, so with no selection a press changes nothing
            // but the radio button.
            Object selectedComponent = dialog.tree.getLastSelectedPathComponent();

            if (selectedComponent != null) {

                if (selectedComponent instanceof TreeNodeState) {

                    ((TreeNodeState) selectedComponent).toggleChecked();

                    dialog.tree.repaint();
                }

            }
        }
    }

}
