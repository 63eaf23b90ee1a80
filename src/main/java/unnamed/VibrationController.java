/*
 * One shared instance passes vibration requests to the display of the set MIDlet, and does nothing
 * while vibration is disabled.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class VibrationController {
 private static final VibrationController instance = new VibrationController();
 private MIDlet midlet;
 private boolean vibrationEnabled;
 private VibrationController() {
 }

 public static VibrationController getInstance() {
 return instance;
 }

 public final void setMidlet(MIDlet midlet) {
 this.midlet = midlet;
 }

 public final void setVibrationEnabled(boolean enabled) {
 this.vibrationEnabled = enabled;
 }

 public final void vibrate(int nonScaledDuration) {
 if (!vibrationEnabled) return;
 // setMidlet must be called before any vibrate call while vibration is enabled.
 if (midlet == null) throw new NullPointerException("MIDlet is not set.");
 Display.getDisplay(midlet).vibrate(nonScaledDuration);
 }
}
