// Stand-in for App Inventor's runtime.
package com.google.appinventor.components.runtime;

public final class EventDispatcher {
    /**
     * Just forwards to the form; App Inventor's returns a boolean.
     */
    public static void dispatchEvent(Component component, String eventName, Object... args) {
        ((AndroidNonvisibleComponent) component).form.dispatchEvent(component, eventName, args);
    }
}
