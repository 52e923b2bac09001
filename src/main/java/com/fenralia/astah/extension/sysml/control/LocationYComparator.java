package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;

import java.util.Comparator;

final class LocationYComparator implements Comparator {

        /**
         * Equal y values return 1 rather than 0, so ties never compare as equal and their relative
         * order is not guaranteed.
         */
        public int compareLocationY(IPortPresentation a, IPortPresentation b) {
            final int A_IS_LESS = -1;
            final int A_IS_GREATER = 1;

            if (a.getLocation().y < b.getLocation().y) {
                return A_IS_LESS;
            } else {
                return A_IS_GREATER;
            }
        }

        @Override
        public int compare(Object a, Object b) {
            return compareLocationY((IPortPresentation) a, (IPortPresentation) b);
        }

    }
