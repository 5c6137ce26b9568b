/*
 * Looks up a view by id, typed to whatever the caller expects.
 */
package app.binding;

import android.view.View;

public interface ViewFinder {
    <T extends View> T findView(int viewId);
}
