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
        try {
            // Properties.load splits each "[key]: [value]" line at the colon and keeps the
            // brackets. On IOException the set comes back empty or partly filled.
            properties.load(Runtime.getRuntime().exec("getprop").getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }


    /**
     * Returns only the first line of output, or null when running getprop fails.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            // Closing again in finally releases the reader when readLine throws.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

}
