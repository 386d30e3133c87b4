package com.dratelor.refresh;

/**
 * Header position and offsets of a pull, as ultra-ptr's indicator keeps them.
 */
public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {
}
