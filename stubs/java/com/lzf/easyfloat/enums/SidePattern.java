// Stand-in for EasyFloat 1.x's SidePattern: where a dragged float settles (RESULT_RIGHT: at the right edge).
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT, RESULT_RIGHT
}
