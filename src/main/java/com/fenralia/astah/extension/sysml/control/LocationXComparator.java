package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;

import java.util.Comparator;

final class LocationXComparator implements Comparator {

        /**
         * Equal x values return 1 rather than 0, so ties never compare as equal and their relative
         * order is not guaranteed.
         */
        public int compareLocationX(IPortPresentation a, IPortPresentation b) {
            final int A_IS_LESS = -1;
            final int A_IS_GREATER = 1;

            if (a.getLocation().x < b.getLocation().x) {
                return A_IS_LESS;
            } else {
                return A_IS_GREATER;
            }
        }

        @Override
        public int compare(Object a, Object b) {
            return compareLocationX((IPortPresentation) a, (IPortPresentation) b);
        }

    }
