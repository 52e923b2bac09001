package com.fenralia.jude.api.inf.presentation;

import java.text.MessageFormat;

/**
 * These are static helpers that build indexed keys from the *_FORMAT templates in
 * PresentationPropertyConstants$Key.
 */
public class PresentationPropertyUtil {
		/**
		 * create the key (<code>guard.{0}.point.x</code>) for the string (like "20.0") of x coordinate of i-th guard of combined fragment.
		 * @param indexOfThGurad the index of ith guard. 0 is top one.
		 * @return the key
		 * 
		 */
		public static String createGuardXKey(int indexOfThGurad){
			// createGuardXKey(2) returns "guard.2.point.x". The index is not range checked, so -1
			// yields "guard.-1.point.x".
			return formatKeyWithIndex(PresentationPropertyConstants$Key.GUARD_X_FORMAT, indexOfThGurad);
		}
		
		/**
		 * create the key (<code>guard.{0}.point.y</code>) for the string (like "20.0") of y coordinate of i-th guard of combined fragment.
		 * @param indexOfThGurad the index of ith guard. 0 is top one.
		 * @return the key
		 */
		public static String createGuardYKey(int indexOfThGurad){
			return formatKeyWithIndex(PresentationPropertyConstants$Key.GUARD_Y_FORMAT, indexOfThGurad);
		}
		
		/**
		 * create the key (<code>operand.{0}.length</code>) for the string (like "20.0") of length of i-th operand of combined fragment.
		 * @param indexOfTheOperand the index of ith operand. 0 is top one.
		 * @return the key
		 */
		public static String createOperandLengthKey(int indexOfTheOperand){
			// createOperandLengthKey(0) returns "operand.0.length", the key for the top operand.
			return formatKeyWithIndex(PresentationPropertyConstants$Key.OPERAND_LENGTH_FORMAT, indexOfTheOperand);
		}
		
		/**
		 * create the key (<code>stereotype.{0}.point.x</code>) for the string (like "20.0") of x coordinate of i-th stereotype of combined fragment.
		 * @param indexOfTheGuard the index of ith stereotype. 0 is top one.
		 * @return the key
		 */
		public static String createStereotypeXKey(int indexOfTheGuard){
			// The template is the stereotype one even though the parameter is named for a guard.
			// createStereotypeXKey(1) returns "stereotype.1.point.x".
			return formatKeyWithIndex(PresentationPropertyConstants$Key.STEREOTYPE_X_FORMAT, indexOfTheGuard);
		}
		
		/**
		 * create the key (<code>stereotype.{0}.point.y</code>) for the string (like "20.0") of y coordinate of i-th stereotype of combined fragment.
		 * @param indexOfTheGuard the index of ith stereotype. 0 is top one.
		 * @return the key
		 */
		public static String createStereotypeYKey(int indexOfTheGuard){
			return formatKeyWithIndex(PresentationPropertyConstants$Key.STEREOTYPE_Y_FORMAT, indexOfTheGuard);
		}
		
		/**
		 * Replaces <code>{0}</code> in the given format with the index.
		 * @param formatStandard the key format
		 * @param index the index
		 * @return the key
		 */
		public static String formatKeyWithIndex(String formatStandard ,int index){
			// The index is converted with String.valueOf before formatting. An int argument would
			// be formatted as a locale number with grouping, so 1000 could become
			// "guard.1,000.point.x". Passing the plain string gives "guard.1000.point.x". A format
			// without {0} comes back with its placeholder-free text unchanged.
			return MessageFormat.format(formatStandard, String.valueOf(index));
		}
}
