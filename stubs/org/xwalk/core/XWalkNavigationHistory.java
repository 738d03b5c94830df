// Stand-in for the Crosswalk web view (org.xwalk.core), written for this project: the back/forward list of an
// XWalkView, read from its WebView.
package org.xwalk.core;

public class XWalkNavigationHistory {
    public enum Direction { BACKWARD, FORWARD }

    private final XWalkView view;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public int size() {
        return view.copyBackForwardList().getSize();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void navigate(Direction direction, int steps) {
        view.goBackOrForward(direction == Direction.BACKWARD ? -steps : steps);
    }
}
