package com.elbenex.hardware.s301.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs the real app under Robolectric and takes commands from standard input. A view's
 * id name taps it, `item N` taps row N of the list on screen, `back`, `wait SECONDS`,
 * `shot FILE.png`, `wifi on|off`, `quit`. After each command it prints the texts on screen.
 * Robolectric runs only inside a JUnit runner, so main hands this class to one; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The exit status is 1 when run throws, as a missing or unparsable argument makes it do,
        // e.g. "wait" alone.
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host.start(true);
        System.out.println("> " + Host.texts());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            boolean done = true;
            switch (words[0]) {
                // A blank line splits to one empty word and is skipped without printing.
                case "":
                    continue;
                case "quit":
                    Host.stop();
                    return;
                case "back":
                    Host.back();
                    break;
                case "wait":
                    // Fractions are allowed: "wait 1.5" pumps 1500 ms.
                    Host.pump((long) (Double.parseDouble(words[1]) * 1000));
                    break;
                case "shot":
                    Host.shot(words[1]);
                    break;
                case "item":
                    done = Host.item(Integer.parseInt(words[1]));
                    break;
                case "wifi":
                    // Any word but "on" turns it off.
                    Host.setWifi("on".equals(words[1]), true);
                    break;
                default:
                    done = Host.tap(words[0]);
            }
            // Every command, wait included, is followed by these 300 ms before the texts print.
            Host.pump(300);
            System.out.println((done ? "> " : "> (nothing to tap) ") + Host.texts());
        }
        Host.stop();
    }
}
