/*
 * Callback that hands the tapped Child to its listener.
 */
package com.pridelia.cleannetforkids.my_interface;

import com.pridelia.cleannetforkids.model.Child;

public interface IClickItemChildListener {
    void onClickItemChild(Child child);
}
