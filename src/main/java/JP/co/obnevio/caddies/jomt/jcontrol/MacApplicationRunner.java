/*
 * Creates the application object by loading the class named by the "jude.mac_application" resource
 * property and calling its no-argument constructor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MacApplicationRunner {

	private Jude application; 
	private static final Logger logger = LoggerFactory.getLogger(MacApplicationRunner.class);

	
	public Jude getApplication() {
		return application;
	}

	public MacApplicationRunner()  {
		
		PropertyCallback properties = ResourceManager.getInstance();
		if (properties != null) {
			// If the properties are missing or any step fails, such as a bad class name or a class
			// that is not a Jude, the error is printed and logged, and getApplication returns
			// null.
			try {
				application = (Jude)Class.forName(properties.getString("jude.mac_application")).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("error has occurred.",e);
			}
		}
	}

	
}
