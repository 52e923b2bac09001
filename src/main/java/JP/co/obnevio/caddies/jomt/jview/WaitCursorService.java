package JP.co.obnevio.caddies.jomt.jview;

/**
 * WaitCursorService
 */
public interface WaitCursorService {
}
