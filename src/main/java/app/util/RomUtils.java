/*
 * Identifies the Android ROM by running the getprop shell command for system properties. isRom
 * checks properties in a fixed order and falls back to the upper-cased manufacturer. It caches the
 * result in romName, so later vivo and oppo checks run no command. isFlyme reads its property
 * again on every call.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class RomUtils {
  private static String romName;

  public static boolean isFlyme() {
    String displayId = getSystemProperty("ro.build.display.id");
    if (TextUtils.isEmpty(displayId)) {
      return false;
    }
    // Matches "flyme" in any letter case within the display id.
    return displayId.contains("flyme") || displayId.toLowerCase().contains("flyme");
  }

  public static boolean isVivo() {
    return isRom("VIVO");
  }

  public static boolean isOppo() {
    return isRom("OPPO");
  }

  // Detects the ROM once from system properties and caches its name.
  private static boolean isRom(String rom) {
    // romName is static and unsynchronized, so concurrent first calls may each run the detection.
    if (RomUtils.romName != null) {
      return RomUtils.romName.equals(rom);
    }

    // Order decides the result: a device that reports both a MIUI and an EMUI property is
    // classified as MIUI.
    if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
      RomUtils.romName = "MIUI";
    }
    else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
      RomUtils.romName = "EMUI";
    }
    else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
      RomUtils.romName = "OPPO";
    }
    else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
      RomUtils.romName = "VIVO";
    }
    else {
      RomUtils.romName = Build.MANUFACTURER.toUpperCase();
    }

    return RomUtils.romName.equals(rom);
  }

  /**
   * Returns the first line of getprop output. The result is null when there is no output or an
   * IOException occurs. The finally block closes the reader again and destroys the process.
   */
  public static String getSystemProperty(String propName) {
    String line;
    BufferedReader input = null;
    Process p = null;
    try {
      p = Runtime.getRuntime().exec("getprop " + propName);
      input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
      line = input.readLine();
      input.close();
    }
    catch (IOException ex) {
      Logger2.error("Unable to read sysprop " + propName);
      return null;
    }
    finally {
      if (input != null) {
        try {
          input.close();
        }
        catch (IOException e) {
          Logger2.error("Exception while closing InputStream");
        }
      }
      if (p != null) {
        p.destroy();
      }
    }
    return line;
  }
}
