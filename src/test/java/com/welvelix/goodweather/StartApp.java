package com.welvelix.goodweather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The start command (see README): starts the stand-in servers of stubs/servers, then the app as
 * Android would, from its manifest and launcher intent, and prints the visible text of each screen
 * and writes a PNG of it to target/screens/. -Dtaps=a,b,... taps views by id name ("id:link text"
 * for a link inside a text), presses Back ("back") or taps the app's launcher icon again ("launch"),
 * one after another, with a screen after each.
 * Not a unit test: it runs only when selected with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        startStandInServers();
        AppDriver driver = new AppDriver();
        driver.launch();
        int n = 0;
        show(driver, n++, "launch");
        String taps = System.getProperty("taps", "").trim();
        // An empty or missing property gives no taps rather than one empty id name.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            tap = tap.trim();
            if (tap.equalsIgnoreCase("back")) {
                driver.back();
            } else if (tap.equalsIgnoreCase("launch")) {
                // A fresh driver, so its stack holds only what this launch starts. The clock is
                // not advanced again, as uptime is already past ten minutes.
                driver = new AppDriver();
                driver.launch();
            } else {
                driver.tap(tap);
            }
            show(driver, n++, tap);
        }
    }

    private static void show(AppDriver driver, int n, String action) throws IOException {
        // -Dwait sets the time in ms, 1500 by default.
        driver.settleFor(Duration.ofMillis(Long.getLong("wait", 1500)));
        // The third screen after "id:Privacy" becomes "02-id_Privacy.png". Two digits keep the
        // files in order.
        File png = new File("target/screens", String.format("%02d-%s.png", n, action.replaceAll("[^A-Za-z0-9_]", "_")));
        System.out.println("=== [" + n + "] after " + action + ": " + driver.screenName());
        for (String line : driver.visibleText()) {
            System.out.println("  " + line.replace("\n", "\n  "));
        }
        // No PNG once the app has closed all its screens.
        if (driver.top() != null) {
            driver.screenshot(png);
            System.out.println("  -> " + png.getPath());
        }
    }

    /** Every class under stubs/servers with a main method is a stand-in server; its main starts it. */
    private static void startStandInServers() throws Exception {
        Path root = Paths.get("stubs", "servers");
        if (!Files.isDirectory(root)) {
            return;
        }
        List<Path> sources;
        try (Stream<Path> files = Files.walk(root)) {
            sources = files.filter(p -> p.toString().endsWith(".java")).sorted().collect(Collectors.toList());
        }
        for (Path source : sources) {
            // stubs/servers/a/B.java gives a.B. The class's package must match its folder, and a
            // class that isn't found is skipped.
            String name = root.relativize(source).toString().replace(File.separatorChar, '.').replaceAll("\\.java$", "");
            Method main;
            try {
                main = Class.forName(name).getMethod("main", String[].class);
            } catch (NoSuchMethodException | ClassNotFoundException e) {
                continue;
            }
            main.invoke(null, (Object) new String[0]);
            System.out.println("started stand-in " + name);
        }
    }
}
