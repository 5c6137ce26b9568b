/*
 * Holds one process-wide registry, installed through replaceInstance. Each listener registered on
 * it receives the same ViewFinder, in registration order, when dispatch is called.
 */
package app.binding;

import java.util.LinkedHashSet;
import java.util.Set;

public class BindingRegistry {
    private static BindingRegistry instance;
    
    private final Set<BindingListener> listeners = new LinkedHashSet<>();
    
    public BindingRegistry() {
    
    }
    
    /**
     * Registrations made while no instance is installed are dropped, and a listener already in the
     * set is not added twice.
     */
    public static void register(BindingListener listener) {
        if (instance != null) {
            instance.listeners.add(listener);
        }
    }
    
    public static BindingRegistry replaceInstance(BindingRegistry registry) {
        BindingRegistry oldInstance = instance;
        instance = registry;
        return oldInstance;
    }
    
    public void dispatch(ViewFinder finder) {
        for (BindingListener listener : listeners) {
            listener.bind(finder);
        }
    }
}
