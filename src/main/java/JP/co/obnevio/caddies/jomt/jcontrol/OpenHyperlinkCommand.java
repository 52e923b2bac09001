/*
 * Opens a hyperlink through HyperlinkHandler. The link is the one given to setHyperlink, or else
 * the one returned by getHyperlink, which subclasses override. Because the base getHyperlink
 * returns null, the base command does nothing unless a link was set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;

import unnamed.AbstractCommand;

/**
 * ハイパーリンクを開くコマンドです。
 * 
 */
public class OpenHyperlinkCommand extends AbstractCommand {

    /**  ハイパーリンク */
    private Hyperlink hyperlink;

    /**
     * コンストラクタ
     */
    public OpenHyperlinkCommand() {
    }

    /**
     * コマンドです。<br>
     * ハイパーリンクが有れば、それを開きます。
     */
    @Override
    public void execute() {
        // 未指定の場合はgetHyperlink()で取得する
        if (hyperlink == null) {
            // The fetched link is stored in the field, so a later execute on the same instance
            // reuses it without asking again.
            hyperlink = getHyperlink();
        }
        if (hyperlink == null) {
            return;
        }
        HyperlinkHandler.openHyperlink(hyperlink);
    }

    /**
     * ハイパーリンクを指定します。
     * 
     * @param hyperlink ハイパーリンク
     */
    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    /**
     * ハイパーリンクを取得します。
     * 
     * @return ハイパーリンク
     */
    protected Hyperlink getHyperlink() {
        // Base behaviour is no link; subclasses choose one from a view or a selection.
        return null;
    }
}
