/*
 * A minimal App Inventor screen that creates one TaifunMagnetic in onCreate and prints every event
 * that the component raises. Screen1Runner drives it, and the test subclasses it to record the
 * events instead.
 */
package com.cyreza.example;

import android.os.Bundle;

import com.cyreza.TaifunMagnetic;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

/** The example screen: it does App Inventor's part, creating the component and handling its event. */
public class Screen1 extends Form {
    /**
     * Public so that the runner and the test can reach the component through controller.get().
     */
    public TaifunMagnetic magnetic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        magnetic = new TaifunMagnetic(this);
    }

    @Override
    public void dispatchEvent(Component component, String eventName, Object... args) {
        // Reads four arguments, so an event with fewer would throw; MagneticChanged passes x, y, z
        // and strength, for example "MagneticChanged 3.0 4.0 12.0 13.0".
        System.out.println(eventName + " " + args[0] + " " + args[1] + " " + args[2] + " " + args[3]);
    }
}
