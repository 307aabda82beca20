/*
 * Wraps the device's magnetic field sensor as a non-visible App Inventor extension that caches the
 * latest X, Y and Z readings and raises a MagneticChanged event for each sensor update. The
 * constructor registers the component for activity pause, resume and destroy callbacks, then
 * registers it with the SensorManager. The enabled flag records what the user asked for, while the
 * listening flag records whether a registration is currently active. Both the Enabled setter and
 * the lifecycle callbacks go through startListening and stopListening, so they never register or
 * unregister twice.
 */
package com.cyreza;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.OnDestroyListener;
import com.google.appinventor.components.runtime.OnPauseListener;
import com.google.appinventor.components.runtime.OnResumeListener;

@DesignerComponent(
        version = TaifunMagnetic.VERSION,
        description = "Magnetic Sensor component. Version " + TaifunMagnetic.VERSION + " as of 2016-04-01 for App Inventor version ai2extensions7 and Companion version 2.36cdk1.",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://extensions.example/images/icon16.png")
@SimpleObject(external = true)

public class TaifunMagnetic extends AndroidNonvisibleComponent implements Component,
        SensorEventListener, OnDestroyListener, OnPauseListener, OnResumeListener {
    /**
     * Referenced by the DesignerComponent annotation, both as its version and inside its
     * description text.
     */
    public static final int VERSION = 1;

    private static final String LOG_TAG = "TaifunMagnetic";
    private ComponentContainer container;
    private Context context;
    private final Activity activity;
    /**
     * The user's requested state, set through the Enabled property; it stays unchanged across
     * pause and resume.
     */
    private boolean enabled;
    /**
     * Cached readings start at zero and keep that value until the first sensor callback arrives.
     */
    private float magneticX = 0;
    private float magneticY = 0;
    private float magneticZ = 0;
    private final SensorManager sensorManager;
    private final Sensor magneticSensor;
    /**
     * True only while this object is registered with the SensorManager; the start and stop helpers
     * keep it in step.
     */
    private boolean listening;

    public TaifunMagnetic(ComponentContainer container) {
        super(container.$form());

        // These registrations are what make the form call onPause, onResume and onDestroy below.
        form.registerForOnPause(this);
        form.registerForOnResume(this);
        form.registerForOnDestroy(this);

        this.container = container;
        context = container.$context();
        activity = container.$context();

        Log.d(LOG_TAG, "TaifunMagnetic Created");

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Listening starts here; the Enabled(true) call that follows then changes enabled from
        // false to true, and its own startListening does nothing because listening is already
        // true.
        startListening();

        // Default property values
        Enabled(true);
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "whether sensor is available")
    public boolean Available() {
        // Counts the device's sensors of this type, so an empty list gives false.
        return sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size() > 0;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR)
    public boolean Enabled() {
        return enabled;
    }

    @DesignerProperty(
            editorType = "boolean",
            defaultValue = "True")
    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "whether sensor should be enabled")
    public void Enabled(boolean enabled) {
        // Only an actual change acts, so setting the current value again neither registers nor
        // unregisters.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                startListening();
            } else {
                stopListening();
            }
        }
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Returns the X (northward) component of "
                    + "the magnetic field in nanoteslas. To return meaningful values "
                    + "the sensor must be enabled.")
    public float MagneticX() {
        return magneticX;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Returns the Y (eastward) component of "
                    + "the magnetic field in nanoteslas. To return meaningful values "
                    + "the sensor must be enabled.")
    public float MagneticY() {
        return magneticY;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Returns the Z (downward) component of "
                    + "the magnetic field in nanoteslas. To return meaningful values "
                    + "the sensor must be enabled.")
    public float MagneticZ() {
        return magneticZ;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Returns the absolute field strength using "
                    + "the formula SQRT(X*X+Y*Y+Z*Z). To return meaningful "
                    + "values the sensor must be enabled.")
    public double AbsoluteFieldStrength() {
        // Uses the same cached values and formula as the event, so it matches the last reported
        // strength.
        return Math.sqrt(magneticX * magneticX + magneticY * magneticY + magneticZ * magneticZ);
    }

    @SimpleEvent(description = "Event indicating that a sensor change occurred. ")
    public void MagneticChanged(float magneticX, float magneticY, float magneticZ, double absoluteFieldStrength) {
        EventDispatcher.dispatchEvent(this, "MagneticChanged", magneticX, magneticY, magneticZ, absoluteFieldStrength);
    }

    private void startListening() {
        // The guard keeps a second registration from being made when both the constructor and
        // Enabled start listening.
        if (!listening) {
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
            listening = true;
        }
    }

    private void stopListening() {
        if (listening) {
            // Unregisters this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "onResume");
        // A pause always stops listening, but a resume restarts only when enabled, so disabling
        // the sensor while paused keeps it off after resuming.
        if (enabled) {
            startListening();
        }
    }

    @Override
    public void onPause() {
        Log.d(LOG_TAG, "onPause");
        stopListening();
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        // Releases the sensor registration when the form is torn down.
        stopListening();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The three fields are written together under the object lock.
        synchronized (this) {
            // Only magnetic field events update the cache; any other type reuses the previous
            // values.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticX = sensorEvent.values[0];
                magneticY = sensorEvent.values[1];
                magneticZ = sensorEvent.values[2];
            }
        }

        // For example, X=3, Y=4 and Z=12 give sqrt(9+16+144) = sqrt(169) = 13.
        double fieldStrength = Math.sqrt(magneticX * magneticX + magneticY * magneticY + magneticZ * magneticZ);

        // Fires on every sensor callback, at the SENSOR_DELAY_NORMAL rate requested at
        // registration.
        MagneticChanged(magneticX, magneticY, magneticZ, fieldStrength);
    }
}
