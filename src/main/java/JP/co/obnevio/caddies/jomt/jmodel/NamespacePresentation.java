package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a namespace (classifier, package) that can show the path of its namespace
 * before its name (0: none, 1: relative, 2: full).
 */
public interface NamespacePresentation extends IJomtPresentation {

    int getPathVisibility();

    void setPathVisibility(int level);
}
