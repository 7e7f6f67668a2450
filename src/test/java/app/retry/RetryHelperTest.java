/*
 * Pins down RetryHelper.retry(maxAttempts, firstInput, action, strategy). The action runs with the
 * current input. The strategy receives that input and the result, and returns the next input or
 * null to stop. Attempts are capped, the last result is returned, and a thrown exception ends the
 * loop at once.
 */
package app.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RetryHelperTest {

    @Test
    public void retriesWithTheStrategysNextInputUntilItStops() {
        List<Integer> inputs = new ArrayList<>();
        String result = RetryHelper.retry(5, 1,
                input -> {
                    inputs.add(input);
                    return input < 3 ? "fail" : "ok";
                },
                (input, res) -> res.equals("ok") ? null : input + 1);
        assertEquals("ok", result);
        assertEquals(List.of(1, 2, 3), inputs);
    }

    @Test
    public void givesUpAfterMaxAttemptsWithTheLastResult() {
        int[] calls = {0};
        // The strategy never returns null, so only the cap of 3 ends the loop, and "fail3" is the
        // last result.
        String result = RetryHelper.retry(3, 0, input -> "fail" + (++calls[0]), (input, res) -> input);
        assertEquals("fail3", result);
        assertEquals(3, calls[0]);

        calls[0] = 0;
        // Even with maxAttempts 0 the action still runs once.
        assertEquals("fail1", RetryHelper.retry(0, 0, input -> "fail" + (++calls[0]), (input, res) -> input));
    }

    @Test
    public void anExceptionEndsTheRetries() {
        int[] calls = {0};
        try {
            // The explicit type arguments make IOException the exception type retry declares,
            // which lets the catch below compile.
            RetryHelper.<Integer, String, IOException>retry(3, 0, input -> {
                calls[0]++;
                throw new IOException("down");
            }, (input, res) -> input);
            fail();
        } catch (IOException e) {
            // There is one call only: the exception is not retried.
            assertEquals(1, calls[0]);
        }
    }
}
