/*
 * Robolectric tests of TaifunMagnetic on the example screen. Each test has a magnetometer listed
 * on the shadow SensorManager, builds the screen with start(), pushes readings with read(), then
 * checks the component's properties, the listeners registered with the device and the events
 * recorded by the Screen subclass. Any change to the sensor list that must hold at creation has to
 * come before start(), and magnetic and controller are null until start() runs.
 */
package com.cyreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.cyreza.example.Screen1;
import com.google.appinventor.components.runtime.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class TaifunMagneticTest {
    /** The example screen, keeping the events that it is handed. */
    public static class Screen extends Screen1 {
        final List<String> events = new ArrayList<>();

        @Override
        public void dispatchEvent(Component component, String eventName, Object... args) {
            // Records entries such as MagneticChanged[1.0, 2.0, 2.0, 3.0], so a test compares the
            // event name and all its arguments as one string.
            events.add(eventName + Arrays.toString(args));
        }
    }

    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private final ShadowSensorManager device = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
    private ActivityController<Screen> controller;
    private TaifunMagnetic magnetic;

    @Before
    public void addMagnetometer() {
        // Runs before each test, so start() finds a magnetometer unless the test removes it first,
        // as the availability test does.
        device.addSensor(magnetometer);
    }

    private void start() {
        controller = Robolectric.buildActivity(Screen.class).setup();
        magnetic = controller.get().magnetic;
    }

    private void read(Sensor sensor, float... values) {
        // Delivers the event to every registered listener whatever its sensor type, which lets a
        // test hand the component a reading from another sensor.
        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    @Test
    public void onAScreenItIsEnabledAndListensOnce() {
        start();
        assertTrue(magnetic.Enabled());
        assertTrue(device.hasListener(magnetic, magnetometer));
        // setup() runs both onCreate and onResume; a single listener shows that the component is
        // not registered twice.
        assertEquals(1, device.getListeners().size());
        read(magnetometer, 1, 2, 2);
        // Strength is sqrt(1 + 4 + 4) = 3.
        assertEquals(List.of("MagneticChanged[1.0, 2.0, 2.0, 3.0]"), controller.get().events);
    }

    @Test
    public void availableOnlyWhereTheDeviceListsAMagnetometer() {
        device.removeSensor(magnetometer);
        start();
        assertFalse(magnetic.Available());
        device.addSensor(magnetometer);
        // Available follows the current sensor list rather than the list as it was at start().
        assertTrue(magnetic.Available());
    }

    @Test
    public void readingsSetTheAxesAndStrengthAndRaiseMagneticChanged() {
        start();
        // All three axes are 0 before any reading.
        assertEquals(0, magnetic.MagneticX() + magnetic.MagneticY() + magnetic.MagneticZ(), 0);
        read(magnetometer, 3, 4, 12);
        assertEquals(3, magnetic.MagneticX(), 0);
        assertEquals(4, magnetic.MagneticY(), 0);
        assertEquals(12, magnetic.MagneticZ(), 0);
        // sqrt(9 + 16 + 144) = sqrt(169) = 13.
        assertEquals(13, magnetic.AbsoluteFieldStrength(), 0);
        read(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), 1, 1, 1);
        assertEquals(12, magnetic.MagneticZ(), 0);
        // The accelerometer reading still raised MagneticChanged but left the values at 3, 4 and
        // 12, so the second event repeats the first.
        assertEquals(List.of("MagneticChanged[3.0, 4.0, 12.0, 13.0]", "MagneticChanged[3.0, 4.0, 12.0, 13.0]"),
                controller.get().events);
    }

    @Test
    public void enabledStopsAndStartsListening() {
        start();
        magnetic.Enabled(false);
        assertFalse(magnetic.Enabled());
        read(magnetometer, 3, 4, 12);
        // Disabling removed the listener, so the reading reached nothing and X stays 0.
        assertEquals(0, magnetic.MagneticX(), 0);
        magnetic.Enabled(true);
        assertTrue(device.hasListener(magnetic, magnetometer));
    }

    @Test
    public void lifecycleStopsListeningAndResumesOnlyWhileEnabled() {
        start();
        controller.pause();
        assertFalse(device.hasListener(magnetic));
        magnetic.Enabled(true);
        assertFalse("setting the value it has changes nothing", device.hasListener(magnetic));
        controller.resume();
        // resume registers again because Enabled is still true; after the next pause, turning it
        // off keeps resume from listening.
        assertTrue(device.hasListener(magnetic, magnetometer));
        controller.pause();
        magnetic.Enabled(false);
        controller.resume();
        assertFalse(device.hasListener(magnetic));
        magnetic.Enabled(true);
        // Even while enabled, destroy leaves no listener behind.
        controller.destroy();
        assertFalse(device.hasListener(magnetic));
    }
}
