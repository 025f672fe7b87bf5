package com.ksyun.ai.community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: boots the app under Robolectric and plays the Dart side from the script named by -Dscript.
 * Each line of the script is one of:
 * <pre>
 *   channel method [json]         a call from Dart; its reply is printed, now or when it comes
 *   answer method json            what Dart answers to the app's later calls of method (else null)
 *   refuse method code message    Dart answers the app's later calls of method with an error
 *   click idName | back           on the screen on top
 *   home | reopen                 the app goes to the background, and comes back
 *   wait millis                   lets time pass on the app's clock
 *   draw file.png                 draws the screen on top
 *   run Class#method [json list]  calls a static method with those arguments (devices, networks, files)
 *   expect text                   fails unless a line printed since the previous command holds text
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null) {
            throw new IllegalArgumentException("name the script: -Dscript=<file>");
        }
        run(Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8), System.out);
    }

    /** Runs the lines of a script, printing to out; a failed expect or a bad line throws. */
    public static void run(List<String> lines, PrintStream out) throws Exception {
        List<String> printed = new ArrayList<>();
        PrintStream tee = new PrintStream(new OutputStream() {
            private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                if (b == '\n') {
                    // whole lines, so that text beyond ASCII (UTF-8) is printed and expected as such
                    String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
                    out.println(text);
                    synchronized (printed) {
                        printed.add(text);
                    }
                    line.reset();
                } else {
                    line.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8.name());
        Dart dart = Dart.start().printTo(tee);
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] word = line.split("\\s+", 3);
            String rest = line.substring(word[0].length()).trim();
            if (word[0].equals("expect")) {
                synchronized (printed) {
                    if (printed.stream().noneMatch(p -> p.contains(rest))) {
                        throw new AssertionError("expected \"" + rest + "\" in " + printed);
                    }
                }
                continue;
            }
            synchronized (printed) {
                printed.clear();
            }
            tee.println("> " + line);
            switch (word[0]) {
                case "answer":
                    dart.answer(word[1], Dart.parse(word.length > 2 ? word[2] : null));
                    break;
                case "refuse":
                    String[] refusal = rest.split("\\s+", 3);
                    dart.answer(refusal[0], new Dart.Refusal(refusal[1], refusal.length > 2 ? refusal[2] : null));
                    break;
                case "click":
                    dart.click(word[1]);
                    break;
                case "back":
                    dart.back();
                    break;
                case "home":
                    dart.home();
                    break;
                case "reopen":
                    dart.reopen();
                    break;
                case "wait":
                    dart.waitFor(Long.parseLong(word[1]));
                    break;
                case "draw":
                    dart.draw(new File(word[1]));
                    break;
                case "run":
                    Object result = invoke(word[1], (List<?>) Dart.parse(word.length > 2 ? word[2] : "[]"));
                    dart.settle();
                    if (result != null) {
                        tee.println("= " + Dart.json(result));
                    }
                    break;
                default:
                    Dart.Reply reply = dart.call(word[0], word[1], Dart.parse(word.length > 2 ? word[2] : null));
                    if (!reply.done) {
                        tee.println(reply.name + " -> pending");
                    }
            }
        }
    }

    private static Object invoke(String target, List<?> args) throws Exception {
        String[] parts = target.split("#");
        for (Method method : Class.forName(parts[0]).getMethods()) {
            if (method.getName().equals(parts[1]) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                }
                return method.invoke(null, values);
            }
        }
        throw new IllegalArgumentException("no static method " + target + " with " + args.size() + " arguments");
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            } else if (type == long.class || type == Long.class) {
                return n.longValue();
            } else if (type == double.class || type == Double.class) {
                return n.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return n.floatValue();
            }
        }
        return value;
    }
}
