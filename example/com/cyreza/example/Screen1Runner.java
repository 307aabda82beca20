/*
 * Drives the example screen by hand. It lists a magnetometer on Robolectric's shadow SensorManager
 * unless -Dmagnetometer=none is given, builds Screen1, prints Available and Enabled, then runs
 * each space-separated word of -Dsteps in order. A lifecycle word or on/off prints Enabled
 * afterwards. A word of three comma-separated numbers is sent to the magnetometer's listeners as a
 * reading; the resulting axes and strength are printed, and Screen1 itself prints the
 * MagneticChanged event.
 */
package com.cyreza.example;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.cyreza.TaifunMagnetic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Starts Screen1 on the device that Robolectric plays and takes the steps of -Dsteps (README). */
@RunWith(RobolectricTestRunner.class)
public class Screen1Runner {
    @Test
    public void run() {
        ShadowSensorManager device = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // With -Dmagnetometer=none the device lists no magnetometer, so the first line prints
        // Available=false.
        if (!"none".equals(System.getProperty("magnetometer"))) {
            device.addSensor(magnetometer);
        }
        ActivityController<Screen1> controller = Robolectric.buildActivity(Screen1.class).setup();
        TaifunMagnetic magnetic = controller.get().magnetic;
        System.out.println("Available=" + magnetic.Available() + " Enabled=" + magnetic.Enabled());
        // An unset steps property gives one empty word, which the empty case skips; a double space
        // also makes an empty word.
        for (String step : System.getProperty("steps", "").split(" ")) {
            switch (step) {
                case "": continue;
                case "pause": controller.pause(); break;
                case "resume": controller.resume(); break;
                case "destroy": controller.destroy(); break;
                case "off": magnetic.Enabled(false); break;
                case "on": magnetic.Enabled(true); break;
                // For example 3,4,12 prints MagneticX=3.0 MagneticY=4.0 MagneticZ=12.0
                // AbsoluteFieldStrength=13.0. A word with fewer than three parts, or one that is
                // not a number, throws and ends the run.
                default:
                    String[] axes = step.split(",");
                    float[] values = {Float.parseFloat(axes[0]), Float.parseFloat(axes[1]), Float.parseFloat(axes[2])};
                    device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, values).build(), magnetometer);
                    System.out.println("MagneticX=" + magnetic.MagneticX() + " MagneticY=" + magnetic.MagneticY()
                            + " MagneticZ=" + magnetic.MagneticZ() + " AbsoluteFieldStrength=" + magnetic.AbsoluteFieldStrength());
                    // Skips the Enabled line, which only the lifecycle and on/off steps print.
                    continue;
            }
            System.out.println("Enabled=" + magnetic.Enabled());
        }
    }
}
