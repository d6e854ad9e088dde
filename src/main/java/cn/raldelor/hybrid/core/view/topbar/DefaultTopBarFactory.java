/*
 * Stateless TopBarFactory that builds a new DefaultTopBar per call; the private constructor leaves
 * create() as the only way to get one.
 */
package cn.raldelor.hybrid.core.view.topbar;

import android.content.Context;

public class DefaultTopBarFactory extends TopBar.TopBarFactory {

    private DefaultTopBarFactory() {
    }

    public static DefaultTopBarFactory create() {
        return new DefaultTopBarFactory();
    }

    @Override
    public TopBar createTopBar(Context context) {
        return new DefaultTopBar(context);
    }
}
