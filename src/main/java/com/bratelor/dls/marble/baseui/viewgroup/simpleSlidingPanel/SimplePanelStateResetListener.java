/*
 * Empty transition start, processing and finish callbacks, so a subclass can override only the
 * ones it needs.
 */
package com.bratelor.dls.marble.baseui.viewgroup.simpleSlidingPanel;

public class SimplePanelStateResetListener implements SimpleSlidingPanel.PanelStateResetListener{
    @Override
    public void onTransitionStart() {

    }

    @Override
    public void onTransitionProcessing() {

    }

    @Override
    public void onTransitionFinish() {

    }
}
