/*
 * Runs the port command without a chooser against the fixed labelPresentation, which callers in
 * the package must set first. The default targets are the ports of that presentation's model.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.ArrayList;
import java.util.List;

public class ShowSysmlPortPresentationsWithoutChooserCommand extends ShowSysmlPortPresentationCommand {

		@Override
		protected IJomtPresentation getSelectedPresentation() {
			return labelPresentation;
		}
		@Override
		public boolean useSelectFlag() {
			return false;
		}

		@Override
		protected List getDefaultTargets() {
			// labelPresentation must be set before this runs, since it is read without a null
			// check.
			return getPortsOf(labelPresentation.getModel());
		}

		/**
		 * A classifier yields only its owned ports that are UPort instances. Any other model
		 * yields an empty list.
		 */
		private List getPortsOf(UModelElement model) {
			List ports = new ArrayList();
			if (model instanceof UProperty) {
				// For a property the ports come from super.getPartPorts(), not from the model.
				return super.getPartPorts();
			} else if (model instanceof UClassifier) {
				List elements = new ArrayList();
				elements.addAll(((UClassifier)model).getOwnedPorts());
				for (int i = 0; i < elements.size(); i++) {
					if(elements.get(i) instanceof UPort){
						ports.add(elements.get(i));	
					}
				}
				
				return ports;
			} else {
				return ports;
			}
		}

		/**
		 * Stays null until a caller sets it.
		 */
		ILabelPresentation labelPresentation = null;

	}
