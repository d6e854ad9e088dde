/*
 * Supplies a View to whoever needs one to display.
 */
package app.overlay;

import android.view.View;

public interface ViewProvider {

    View getView();
}
