package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JFrame;

/**
 * Shows the differences found by the project comparison.
 */
public class CompareDialog extends MergeDialog {

    public CompareDialog(JFrame owner, Object context, Object leftRoot, Object rightRoot,
            String rightName) {
        super(owner, context, leftRoot, rightRoot, rightName);
    }
}
