/*
 * A LinearLayoutManager subclass with no behaviour of its own, which only subclasses can
 * construct.
 */
package com.zenlelor.library.view.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SmoothLinearLayoutManager extends LinearLayoutManager {

    protected SmoothLinearLayoutManager() {
        super(null);
    }
}
