/*
 * A VisLabel that truncates text too long for its width and ends it with "...".
 */
package com.norroren.valorandvictory.PBEM.util;

import com.kotcrab.vis.ui.widget.VisLabel;

public class EllipsisVisLabel extends VisLabel {
    public EllipsisVisLabel(CharSequence text) {
        super(text);
        setEllipsis("...");
        setEllipsis(true);
    }
}
