package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;

import java.util.Comparator;

final class PortNameComparator implements Comparator {

        /**
         * Ports sort by name, and by port type name only when names are equal (an untyped port's
         * type name is "").
         */
        public int comparePortNames(IPortPresentation a, IPortPresentation b) {
            // Sort Ports by Name as first priority
            int nameComparison = a.getName().compareTo(b.getName());
            if (nameComparison != 0) {
                return nameComparison;
            }

            // Sort Ports by type if names are the same
            String typeNameA = AutoAlignPortCommand.getPortTypeName(a);
            String typeNameB = AutoAlignPortCommand.getPortTypeName(b);
            return typeNameA.compareTo(typeNameB);
        }

        @Override
        public int compare(Object a, Object b) {
            return comparePortNames((IPortPresentation) a, (IPortPresentation) b);
        }

    }
