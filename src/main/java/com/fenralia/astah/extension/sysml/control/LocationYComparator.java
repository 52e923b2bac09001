package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;

import java.util.Comparator;

final class LocationYComparator implements Comparator {

        /**
         * Equal y values return 0, so ties compare as equal and keep their relative order in a
         * stable sort.
         */
        public int compareLocationY(IPortPresentation a, IPortPresentation b) {
            final int A_IS_LESS = -1;
            final int A_IS_GREATER = 1;

            if (a.getLocation().y < b.getLocation().y) {
                return A_IS_LESS;
            } else if (a.getLocation().y > b.getLocation().y) {
                return A_IS_GREATER;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object a, Object b) {
            return compareLocationY((IPortPresentation) a, (IPortPresentation) b);
        }

    }
