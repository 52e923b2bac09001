/*
 * Modal Swing dialog that shows a label and an indeterminate progress bar while a LongCommand
 * runs. startTask marks the dialog running and starts the command through go. The overridden
 * dispose closes the window only once the command's ProgressState reports completion. closeDialog
 * clears running, attempts that dispose and then drops the command reference.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.LongCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {
    private LongCommand progress;
    /**
     * Set by startTask and cleared by closeDialog; nothing in this class reads it.
     */
    public boolean running=false;

    public ProgressDialog(Frame owner,boolean modal,LongCommand progress)
        throws HeadlessException {

        super(owner,ResourceManager.getInstance().getString("ui.dialog.progress.title"),modal);
        this.progress = progress;

        // Because the bar is indeterminate, the 0 to 50 range and its value are not shown; the bar
        // just animates.
        JProgressBar procBar = new JProgressBar(0,50);
        procBar.setValue(0);
        procBar.setIndeterminate(true);
        JLabel label = new JLabel();
        label.setText(localizeLabel("ws.progress"));
        JPanel panel = new JPanel();
        panel.setLayout(new java.awt.BorderLayout());
        panel.add(label, BorderLayout.NORTH);
        panel.add(procBar, BorderLayout.CENTER);
        setContentPane(panel);

        // The window's close button does nothing, so the user cannot dismiss the dialog while the
        // command runs.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * <CODE>resourceName</CODE>のキーに対応づけられたラベルを返します。
     *
     * @param  resourceName リソースのキー
     * @return リソースのキーに対応づけられたラベル
     */
    private String localizeLabel(String resourceName) {
        String label = ResourceManager.getInstance().getString(resourceName + ".label");
        return label;
    }

    public void startTask(){
        running=true;
        progress.go();
    }

    @Override
    public void dispose(){
        // The window stays open unless the command's state exists and is completed; once
        // closeDialog has nulled progress, every later call returns here without closing.
        if(progress==null||progress.getProgress()==null) return;
        if(progress.getProgress().isCompleted()){
            super.dispose();
        }
    }

    public void closeDialog(){
        this.setDefaultCloseOperation(ProgressDialog.DISPOSE_ON_CLOSE);
        running=false;

        dispose();
        try{
            Thread.sleep(100);
        }catch(InterruptedException e){}
        progress = null;
    }

}
