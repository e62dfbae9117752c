// Stand-in for the unserved XPopup library (com.lxj.xpopup): where a popup appears.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Top, Bottom
}
