/*
 * Drives one long session by hand: a single launch, then each input line is echoed with "> ", run
 * as a step and followed by host.report() indented two spaces, whether the step worked or threw.
 * Blank lines and lines that start with # are skipped, and the end of input ends the run.
 */
package com.pelrano.quiz;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches AppActivity under Robolectric with the engine and server stand-ins, then
 * takes steps from standard input and prints what follows each (see README). Run through
 * JUnitCore from target/start.args; its name does not end in Test, so surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private Host host;

    @Test
    public void run() throws Exception {
        host = new Host();
        System.out.println("> start");
        host.launch();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // An Exception in a step is printed and the loop goes on; an Error, such as a failed
            // assertion, is not caught and ends the run.
            try {
                step(line);
            } catch (Exception e) {
                System.out.println("  error: " + e);
            }
            print();
        }
    }

    private void step(String line) {
        // Limit 2 keeps the spaces inside the rest, e.g. "288 TWT_SHARE_BONUS" gives game(288,
        // "TWT_SHARE_BONUS").
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                if (!host.tap(rest)) System.out.println("  no view " + rest + " shown");
                break;
            case "install": host.install(rest); break;
            case "stars":
                // A value that is not a number makes parseFloat throw, and run prints that as an
                // error.
                if (!host.stars(Float.parseFloat(rest))) System.out.println("  no rating bar shown");
                break;
            case "back": host.back(); break;
            case "restart": host.restart(); break;
            case "grant": host.answerPermissions(true); break;
            case "deny": host.answerPermissions(false); break;
            case "push": {
                Intent data = new Intent("com.google.firebase.MESSAGING_EVENT");
                // Takes key=value pairs, where a value in double quotes may hold spaces and loses
                // its quotes; e.g. title="Hi there" id=5 puts the string extras title "Hi there"
                // and id "5".
                java.util.regex.Matcher kv = java.util.regex.Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)").matcher(rest);
                while (kv.find()) data.putExtra(kv.group(1), kv.group(2).replaceAll("^\"|\"$", ""));
                host.push(data);
                break;
            }
            case "alarm":
                if (!host.alarm()) System.out.println("  no alarm scheduled");
                break;
            case "referrer": host.referrer(rest); break;
            case "token": host.token(rest); break;
            case "offline": host.network(false); break;
            case "online": host.network(true); break;
            case "set": {
                // Limit 2 keeps any further '=' in the value (A=b=c sets A to b=c); with no '=',
                // the value is empty.
                String[] kv = rest.split("=", 2);
                host.set(kv[0], kv.length > 1 ? kv[1] : "");
                break;
            }
            case "screenshot": System.out.println("  wrote " + host.screenshot()); break;
            default:
                // Any other word must be all digits; a number beyond int range makes parseInt
                // throw, which run prints as an error.
                if (!words[0].matches("\\d+")) throw new IllegalArgumentException("unknown step " + words[0]);
                host.game(Integer.parseInt(words[0]), rest);
        }
    }

    private void print() {
        for (String line : host.report()) {
            System.out.println("  " + line);
        }
    }
}
