// Stand-in for the Flipboard bottomsheet library (com.flipboard.bottomsheet.OnSheetDismissedListener):
// told when a BottomSheetLayout's sheet is dismissed.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
