package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
/**
 * The diagram-side view of a composite jomt: what commands and views read and change on it.
 */
public interface ICompositeJomtPresentation extends IJomtPresentation {

    List getElements();
}
