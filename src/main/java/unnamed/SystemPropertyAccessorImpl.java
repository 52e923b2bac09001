package unnamed;

import com.fenralia.jude.api.inf.system.SystemPropertyAccessor;

/**
 * The system property accessor of the API.
 */
public class SystemPropertyAccessorImpl implements SystemPropertyAccessor {
}
