/*
 * Makes a JDialog hide itself when ESC is pressed while any of its components has focus. The
 * dialog adds itself as the KeyListener of every component in its tree and as the
 * ContainerListener of every container. Children added later get the key listener through
 * componentAdded, and removed children lose it through componentRemoved.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;

/**
 * [ESC] ボタンを押すとダイアログが閉じるようになったJDialogです。
 * 
 * 紐付けるインターフェース ( KeyListener ) のメソッド実装を書かなくて済みます。
 * コンポーネントが変更されると、自動でKeyListenerが再登録されます。
 * 
 */
public class EscapeCloseDialog extends JDialog implements ContainerListener, KeyListener {

    /**
     * Dialogのラッパとなるコンストラクタです。
     */
    public EscapeCloseDialog(Frame owner, boolean modal ) {
        // Registration starts at the dialog itself, so the root pane and the panes created with it
        // are covered at once.
        super(owner, modal);

        // すべてのコンポーネントが検索対象のリスナ
        addListenersRecursively(this);
    }

    /**
     * Dialogのラッパとなるコンストラクタです。
     */
    public EscapeCloseDialog(JDialog owner, boolean modal ) {
        super(owner, modal);

        // すべてのコンポーネントが検索対象のリスナ
        addListenersRecursively(this);
    }

    /**
     * component に、KeyListener を再帰的に追加します。
     * すでに KeyListener がついている場合は再登録されません。
     */
    private void addListenersRecursively(Component component){
        
        // まず削除してから
        component.removeKeyListener(this);
        
        // 登録
        component.addKeyListener(this);

        if ( component instanceof Container ){
            
            // Container なら配下もやらなければなりません
            Container container = (Container) component;
            
            // Removing before adding leaves exactly one registration of each listener, so a
            // component visited twice, for example when it is added again, does not report each
            // key press twice.
            container.removeContainerListener(this);
            container.addContainerListener(this);
            
            // Swing components are Containers too, so this recursion reaches every nested child
            // present now, and later additions arrive through componentAdded.
            Component children[] = container.getComponents();
            for ( int i = 0; i < children.length; i++ ){
                addListenersRecursively(children[i]);
            }
        }
    }

    /**
     * component から、KeyListener を再帰的に削除します。
     */
    private void removeListenersRecursively(Component component){

        // 削除
        component.removeKeyListener(this);

        if ( component instanceof Container ){

            // Container なら配下もやらなければなりません
            Container container = (Container) component;

            // Removal mirrors registration, so a detached subtree stops reporting keys and
            // container changes to this dialog.
            container.removeContainerListener(this);

            Component children[] = container.getComponents();
            for ( int i = 0; i < children.length; i++ ){
                removeListenersRecursively(children[i]);
            }
        }
    }


    /**
     * @see java.awt.event.ContainerListener#componentAdded(java.awt.event.ContainerEvent)
     */
    public void componentAdded(ContainerEvent event) {

        // 変更されたコンポーネントに新たなKeyListener追加
        addListenersRecursively(event.getChild());
    }

    /**
     * @see java.awt.event.ContainerListener#componentRemoved(java.awt.event.ContainerEvent)
     */
    public void componentRemoved(ContainerEvent event) {

        // 変更されたコンポーネントからKeyListener削除
        removeListenersRecursively(event.getChild());
    }

    /**
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent event) {

        // ESC ボタン
        if ( event.getKeyCode() == KeyEvent.VK_ESCAPE ){

            // ダイアログを閉じる
            setVisible(false);
        }
    }

    /**
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent event) {
    }

    /**
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent event) {
    }
}
