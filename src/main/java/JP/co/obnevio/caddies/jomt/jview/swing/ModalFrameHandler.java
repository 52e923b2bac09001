/*
 * Shows an OptionDialog built for a given frame and reads back its int result, which getMode also
 * returns afterwards.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DialogView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.OptionDialog;

import java.io.File;

import javax.swing.JFrame;

/**
 * ダイアログウィンドウとして開く表示枠のビューを実装するクラスです。
 */
public class ModalFrameHandler
        implements
            DialogView {

    private OptionDialog frameDelegate;

    /**
     * 表示枠のビューオブジェクトを生成します。
     * @param frame 表示枠
     */
    public ModalFrameHandler(final JFrame frame) {
        try {
            frameDelegate = (OptionDialog) OptionDialog.create(frame);
        } catch (Exception ite) {
            // Creation errors are reported through MessageDialogs and leave frameDelegate null.
            MessageDialogs.handleException(ite);
        }
    }

    /**
     * 表示します。
     * @return ファイル(null)
     */
    @Override
    public File open() {
        
        frameDelegate.setVisible(true);
        int mode = frameDelegate.getResult();
        // Only result 1 disables AppContext.Notifier. Every path returns null because no file is
        // chosen here.
        if(mode != 1){
	    return null;
        } 

        AppContext.Notifier.setEnabled(false);

        return null;
    }
    
    public int getMode(){
        return frameDelegate.getResult();
    }
}
