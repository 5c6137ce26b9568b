/*
 * Callback that is handed a ViewFinder when a BindingRegistry dispatches.
 */
package app.binding;

public interface BindingListener {
    void bind(ViewFinder finder);
}
