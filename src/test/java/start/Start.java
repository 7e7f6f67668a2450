package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric outside the tests (README, "Start"): runs {@link StartScreen},
 * which launches the activity and carries out the steps given as arguments.
 * <p>
 * Arguments, in order: {@code activity=<class>} (else the manifest's launcher),
 * {@code data:<uri>} (the start Intent's data), {@code extra:<key>=<string>}, {@code int:<key>=<n>}, {@code bool:<key>=<true|false>} (extras of the
 * start Intent), {@code seed:<account>=<password>} (the camera cloud stand-in gets that account,
 * signed in, with the devices the README names), then steps: {@code tap:<view id or text>}, {@code type:<view id>=<text>},
 * {@code back} (the back key), {@code scroll:<list id>=<position>}, {@code page:<method>?<json>} (the web page
 * calls the app), {@code dataplan:<deviceId>}. The opened screens are kept as a stack, as Android keeps them.
 */
public final class Start {

    public static void main(String[] args) {
        System.setProperty(StartScreen.ARGS, String.join("\n", args));
        Result result = JUnitCore.runClasses(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
