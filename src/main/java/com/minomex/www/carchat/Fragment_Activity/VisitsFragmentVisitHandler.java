/*
 * Implements VisitHandler and declares no members of its own. Its constructor takes the fragment
 * but stores nothing.
 */
package com.minomex.www.carchat.Fragment_Activity;

import com.minomex.www.carchat.CoreX.VisitController;

final class VisitsFragmentVisitHandler implements VisitController.VisitHandler {
    VisitsFragmentVisitHandler(VisitsFragment _this) {
        super();
    }

}
