// Stand-in for FlycoDialog 1.3 (com.flyco.dialog.listener.OnOperItemClickL): the click on an entry of a
// list dialog.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
