/*
 * Toggles or sets whether a presentation's body is drawn filled, storing the text true or false
 * under the fill style key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

public class SetDisplayBodyColorCommand extends SetStyleValueCommand {

	@Override
	protected String getStyleValue() {
		// An explicit value wins. Otherwise, with exactly one style selected, a stored true
		// becomes false, and every other case, including several selections or no stored value,
		// yields true.
		if (styleValue != null) {
			return styleValue;
		}

		if (styles.length == 1) {
			String value = styles[0].getStyleMapFromKey(getStyleKey());
			if (value != null && value.equals(String.valueOf(true))) {
				return String.valueOf(false);
			}
		}

		return String.valueOf(true);
	}

	@Override
	protected String getDefaultValue() {
		return String.valueOf(true);
	}

	@Override
	protected String getStyleKey() {
		return "isfilled.color";
	}

	/**
	 * @return Always returns false
	 */
	@Override
	protected boolean isStyleValueEqual(UPresentation ps,
			String key, String value) {
		return false;
	}

	/**
	 * @return <code>true</code> if the value is "true" or "false"
	 */
	@Override
	public boolean isValidValue(String value) {
		String validValue = String.valueOf(true);
		String invalidValue = String.valueOf(false);
		return validValue.equals(value) || invalidValue.equals(value);
	}

}
