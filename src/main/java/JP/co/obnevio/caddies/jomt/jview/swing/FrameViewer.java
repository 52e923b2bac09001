/*
 * Wraps a ViewerDialog created for a given frame so that it can be opened as a DialogView and
 * given a model to show.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DialogView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewerDialog;

import java.io.File;

import javax.swing.JFrame;

/**
 * ダイアログウィンドウとして開く表示枠のビューを実装するクラスです。
 */
public class FrameViewer
        implements
            DialogView {

    private ViewerDialog viewer;

    /**
     * 表示枠のビューオブジェクトを生成します。
     * @param frame 表示枠
     */
    public FrameViewer(final JFrame frame) {
        try {
            viewer = ViewerDialog.create(frame);
        } catch (Exception ite) {
            // Creation errors are reported and leave viewer null, so open and showModel then skip
            // the dialog.
            MessageDialogs.handleException(ite);
        }
    }

    /**
     * 表示します。
     * @return ファイル(null)
     */
    @Override
    public File open() {
        if (viewer != null) {
            viewer.setVisible(true);
        }

        // Runs even when no dialog exists. open always returns null because no file is chosen
        // here.
        AppContext.Notifier.setEnabled(false);

        return null;
    }

    /**
     * 表示します。
     * @param view モデルの表示
     */
    public void showModel(PresentationHolder view) {
        if (viewer != null) {
            viewer.showModel(view);
        }
    }
}
