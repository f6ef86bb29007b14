package com.ralsadex.eshow;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.hardware.input.InputManagerGlobal;
import android.os.PowerManager;
import android.view.InputEvent;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's power key, as Android's window manager takes it: a power key injected into the
 * input system (the app injects one through Instrumentation at its power-off time) turns the
 * screen off, or on when it is off. The screen's state is PowerManager's (isInteractive), which
 * also sends ACTION_SCREEN_OFF and ACTION_SCREEN_ON. Other injected events go on as before.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class PowerKey extends ShadowInputManagerGlobal {
	@RealObject
	InputManagerGlobal real;

	@Implementation
	protected boolean injectInputEvent(InputEvent event, int mode) {
		// Both the down and the up of a power key are taken here and never reach the input system.
		// Only the up toggles the screen, so one press (down then up) toggles it once.
		if (event instanceof KeyEvent && ((KeyEvent) event).getKeyCode() == KeyEvent.KEYCODE_POWER) {
			if (((KeyEvent) event).getAction() == KeyEvent.ACTION_UP) {
				press();
			}
			return true;
		}
		// Any other event goes to the real InputManagerGlobal method, past this shadow.
		return reflector(Real.class, real).injectInputEvent(event, mode);
	}

	/** A press of the power key: the screen goes off, or on when it is off. */
	public static void press() {
		// Turns the screen on when it is off, and off when it is on.
		shadowOf(powerManager()).turnScreenOn(!isScreenOn());
	}

	public static boolean isScreenOn() {
		return powerManager().isInteractive();
	}

	static PowerManager powerManager() {
		return RuntimeEnvironment.getApplication().getSystemService(PowerManager.class);
	}

	@ForType(InputManagerGlobal.class)
	interface Real {
		@Direct
		boolean injectInputEvent(InputEvent event, int mode);
	}
}
