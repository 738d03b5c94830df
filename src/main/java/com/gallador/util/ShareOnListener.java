/*
 * Click listener that only carries an XWalkView through a public field and its accessors; its
 * onClick performs no action.
 */
package com.gallador.util;

import android.view.View;

import org.xwalk.core.XWalkView;

public class ShareOnListener implements View.OnClickListener {

    public XWalkView xWalkView;

    public XWalkView getxWalkView() {
        return this.xWalkView;
    }

    public void setxWalkView(XWalkView xWalkView) {
        this.xWalkView = xWalkView;
    }

    @Override
    public void onClick(View v) {
    }

}
