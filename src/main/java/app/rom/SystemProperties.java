/*
 * Runs the getprop command through Runtime.exec, either loading its whole output into a Properties
 * object or reading the first output line for one named property, and ends any process it started.
 */
package app.rom;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Helper functions to access Android build properties.
 * <p/>
 * Does not strip the braces around the key and value.
 */
public class SystemProperties {
    /**
     * Read the system properties using getprop.
     */
    public static Properties readGetprop() {
        Properties properties = new Properties();
        java.lang.Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            // Properties.load splits each "[key]: [value]" line at the colon, so keys and values
            // keep their brackets.
            properties.load(process.getInputStream());
            process.waitFor();
        } catch (IOException e) {
            // On failure the method returns whatever was loaded, possibly an empty Properties,
            // never null.
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                // Closes the process streams and ends it if still running.
                process.destroy();
            }
        }
        return properties;
    }


    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line is read; with no output, readLine gives null, and that null is
            // returned.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("", "Unable to read sysprop " + propName, ex);
            // Failure also yields null, so callers cannot tell a failed query from an absent
            // property.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("", "Exception while closing InputStream", e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

}
