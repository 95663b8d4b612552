// Stand-in for EasyFloat 1.x's ShowPattern: the stand-in floats only over the current activity.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY
}
