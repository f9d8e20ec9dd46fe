/*
 * ExpandableItem with no view, creatable only by subclasses or this package.
 */
package com.obdera.taizhou.phone.ui.widget.picker;

import com.obdera.frame.app.ExpandableItem;

public class WidgetView extends ExpandableItem<Object, Object> {

    protected WidgetView() {
        super(null);
    }


}
