/*
 * Page host contract that the navigation bar controller drives: it replaces the left, center or
 * right item views and hides or shows the bar.
 */
package cn.raldelor.hybrid.api.controller.navigator;

import android.view.View;

import app.page.contract.HybridPageHost;

import java.util.List;

public interface NavBarContainer extends HybridPageHost {

    void setRightItems(List<View> buttons);

    void setLeftItems(List<View> button);

    void setCenterItems(List<View> items);

    void hide();

    void show();
}
