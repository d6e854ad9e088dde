/*
 * Contract for a title bar with left, center and right slots of Views, a divider toggle and a
 * background color. getTopBarView exposes the View to attach, and the nested factory builds a bar
 * from a Context.
 */
package cn.raldelor.hybrid.core.view.topbar;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface TopBar {

    View getTopBarView();

    void setCenter(List<View> views);

    void setLeftBtns(List<View> views);

    void setLineVisiable(boolean lineVisiable);

    void setRightBtns(List<View> views);

    void setTopBarBgColor(int color);

    abstract class TopBarFactory {
        public abstract TopBar createTopBar(Context context);

    }

}
