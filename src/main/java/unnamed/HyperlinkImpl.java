/*
 * Wraps a stored hyperlink, classifying it by its type string and passing its name, path and
 * comment through unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;

import com.fenralia.jude.api.inf.model.IHyperlink;

/**
 * HyperlinkImplクラスです。
 */
public class HyperlinkImpl implements IHyperlink {
    private Hyperlink hyperlink = null;


    /**
     * Hyperlinkの新しいインスタンスを作成します。
     *
     * @param link ハイパーリンク
     */
    public HyperlinkImpl(Hyperlink link) {
        hyperlink = link;
    }

    @Override
    public boolean isFile() {
        // Exact, case-sensitive match on the type string; the three type checks test distinct
        // literals, so at most one of them is true.
        if (hyperlink.getType().equals("file")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isURL() {
        if (hyperlink.getType().equals("url")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isModel() {
        if (hyperlink.getType().equals("model")) {
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return hyperlink.getName();
    }

    @Override
    public String getPath() {
        return hyperlink.getPath();
    }

    @Override
    public String getComment() {
        return hyperlink.getComment();
    }

    /**
     * Returns the wrapped hyperlink reference itself, so callers can reach the underlying object.
     */
    public Hyperlink hyperlink() {
        return hyperlink;
    }
}
