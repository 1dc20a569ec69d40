// Stand-in for an Android device as adb reaches it: its file system is a local folder, its properties come from the folder's system/build.prop, its shell runs the few commands the tools send. Served by AdbServer: java adbserver.AdbServer <folder> [port]
package adbserver;

import xrayserver.LocalXrayServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * One device over a local folder: the folder stands for the device's root, so the device path
 * {@code /data/data/<package>/databases/<db>} is the file {@code <folder>/data/data/<package>/databases/<db>}.
 * <ul>
 * <li>Serial number: the property {@code ro.serialno}, else the folder's name.</li>
 * <li>Properties ({@code getprop}): the {@code key=value} lines of {@code <folder>/system/build.prop}.</li>
 * <li>Installed apps: the folders in {@code <folder>/data/data}; an app with a {@code databases} folder runs the
 * Xray server (stand-in {@link LocalXrayServer}) on the abstract socket named by its package.</li>
 * <li>Shell: {@code getprop [key]}, {@code ls [-a] [-l] [-1] [-d] [path...]},
 * {@code find [path...] [-maxdepth n] [-type f|d] [-name pattern]}, {@code cat file...},
 * {@code run-as <package> <command>} (runs the command in the app's folder), {@code pm list packages}.</li>
 * </ul>
 */
final class DeviceFolder {
    static final int S_IFDIR = 0040000;
    static final int S_IFREG = 0100000;

    private static final String APPS = "/data/data";

    private final File root;
    private final String serial;
    private final Map<String, LocalXrayServer> xrayServers = new HashMap<>();

    DeviceFolder(File root) {
        this.root = root.getAbsoluteFile();
        final String serialProperty = properties().get("ro.serialno");
        serial = serialProperty == null || serialProperty.isEmpty() ? this.root.getName() : serialProperty;
    }

    String getSerial() {
        return serial;
    }

    /** The device's properties, read from the folder each time. */
    Map<String, String> properties() {
        final Map<String, String> properties = new TreeMap<>();
        final File buildProp = toLocal("/system/build.prop");
        if (buildProp.isFile()) {
            final Properties read = new Properties();
            try (InputStream in = new FileInputStream(buildProp)) {
                read.load(in);
            } catch (IOException e) {
                return properties;
            }
            for (String name : read.stringPropertyNames()) {
                properties.put(name, read.getProperty(name));
            }
        }
        return properties;
    }

    /** The absolute, normalised device path of a path given relative to the working folder. */
    static String normalize(String cwd, String path) {
        final String full = path.startsWith("/") ? path : cwd + "/" + path;
        final List<String> segments = new ArrayList<>();
        for (String segment : full.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                if (!segments.isEmpty()) {
                    segments.remove(segments.size() - 1);
                }
                continue;
            }
            segments.add(segment);
        }
        return "/" + String.join("/", segments);
    }

    /** The local file a device path stands for (never outside the folder). */
    File toLocal(String devicePath) {
        final String path = normalize("/", devicePath);
        return path.equals("/") ? root : new File(root, path.substring(1));
    }

    /** Sync mode bits of a file: type and the owner's permissions, granted to the group too. */
    static int mode(File file) {
        if (!file.exists()) {
            return 0;
        }
        int owner = (file.canRead() ? 4 : 0) | (file.canWrite() ? 2 : 0) | (file.canExecute() ? 1 : 0);
        return (file.isDirectory() ? S_IFDIR : S_IFREG) | owner << 6 | owner << 3;
    }

    /**
     * Connects to the abstract socket of the given name: the Xray server of the app with that package, when the app
     * has databases.
     *
     * @return the connected socket, or null when nothing listens on that name
     */
    Socket connectLocalAbstract(String name) throws IOException {
        final LocalXrayServer server;
        synchronized (xrayServers) {
            final File databases = toLocal(APPS + "/" + name + "/databases");
            if (name.isEmpty() || name.contains("/") || !databases.isDirectory()) {
                return null;
            }
            LocalXrayServer running = xrayServers.get(name);
            if (running == null) {
                running = new LocalXrayServer(databases, name, 0);
                running.start();
                xrayServers.put(name, running);
            }
            server = running;
        }
        return new Socket(InetAddress.getLoopbackAddress(), server.getPort());
    }

    /** Stops the apps' servers. */
    void close() {
        synchronized (xrayServers) {
            for (LocalXrayServer server : xrayServers.values()) {
                try {
                    server.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
            xrayServers.clear();
        }
    }

    /** Runs a shell command line and returns what it prints (output and errors, as the adb shell service does). */
    byte[] shell(String commandLine) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final List<String> words = split(commandLine);
        if (!words.isEmpty()) {
            run(words, "/", output);
        }
        return output.toByteArray();
    }

    private void run(List<String> words, String cwd, ByteArrayOutputStream output) {
        final PrintStream out = new PrintStream(output, true);
        final String command = words.get(0);
        final List<String> args = words.subList(1, words.size());
        switch (command) {
            case "getprop":
                getprop(args, out);
                break;
            case "ls":
                ls(args, cwd, out);
                break;
            case "find":
                find(args, cwd, out);
                break;
            case "cat":
                cat(args, cwd, output, out);
                break;
            case "run-as":
                runAs(args, output, out);
                break;
            case "pm":
                pm(args, out);
                break;
            default:
                out.print("/system/bin/sh: " + command + ": not found\n");
        }
        out.flush();
    }

    private void getprop(List<String> args, PrintStream out) {
        final Map<String, String> properties = properties();
        if (args.isEmpty()) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                out.print("[" + property.getKey() + "]: [" + property.getValue() + "]\n");
            }
            return;
        }
        final String value = properties.get(args.get(0));
        out.print((value != null ? value : "") + "\n");
    }

    private void ls(List<String> args, String cwd, PrintStream out) {
        boolean all = false;
        boolean longFormat = false;
        boolean directoryItself = false;
        final List<String> paths = new ArrayList<>();
        for (String arg : args) {
            if (arg.startsWith("-") && arg.length() > 1) {
                all |= arg.indexOf('a') >= 0;
                longFormat |= arg.indexOf('l') >= 0;
                directoryItself |= arg.indexOf('d') >= 0;
            } else {
                paths.add(arg);
            }
        }
        if (paths.isEmpty()) {
            paths.add(".");
        }
        final List<String> directories = new ArrayList<>();
        for (String path : paths) {
            final File file = toLocal(normalize(cwd, path));
            if (!file.exists()) {
                out.print("ls: " + path + ": No such file or directory\n");
            } else if (file.isDirectory() && !directoryItself) {
                directories.add(path);
            } else {
                printEntry(file, path, longFormat, out);
            }
        }
        for (String path : directories) {
            if (paths.size() > 1) {
                out.print(path + ":\n");
            }
            final File folder = toLocal(normalize(cwd, path));
            final String[] names = folder.list();
            if (names == null) {
                out.print("ls: " + path + ": Permission denied\n");
                continue;
            }
            Arrays.sort(names);
            for (String name : names) {
                if (all || !name.startsWith(".")) {
                    printEntry(new File(folder, name), name, longFormat, out);
                }
            }
        }
    }

    private static void printEntry(File file, String name, boolean longFormat, PrintStream out) {
        if (!longFormat) {
            out.print(name + "\n");
            return;
        }
        final int mode = mode(file);
        final StringBuilder permissions = new StringBuilder(file.isDirectory() ? "d" : "-");
        for (int shift = 6; shift >= 0; shift -= 3) {
            final int bits = mode >> shift & 7;
            permissions.append((bits & 4) != 0 ? 'r' : '-').append((bits & 2) != 0 ? 'w' : '-')
                    .append((bits & 1) != 0 ? 'x' : '-');
        }
        final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified()));
        // The link count 1 and the owner and group root are fixed here, while a device's ls -l
        // prints each file's real link count and owner; directories also always show size 4096.
        out.print(String.format("%s 1 root root %8d %s %s\n", permissions, file.isDirectory() ? 4096 : file.length(),
                date, name));
    }

    private void find(List<String> args, String cwd, PrintStream out) {
        final List<String> paths = new ArrayList<>();
        int maxDepth = Integer.MAX_VALUE;
        String type = null;
        Pattern name = null;
        for (int i = 0; i < args.size(); i++) {
            final String arg = args.get(i);
            final boolean hasValue = i + 1 < args.size();
            if (arg.equals("-maxdepth") && hasValue) {
                maxDepth = Integer.parseInt(args.get(++i));
            } else if (arg.equals("-type") && hasValue) {
                type = args.get(++i);
            } else if (arg.equals("-name") && hasValue) {
                name = glob(args.get(++i));
            } else if (arg.startsWith("-")) {
                out.print("find: bad arg '" + arg + "'\n");
                return;
            } else {
                paths.add(arg);
            }
        }
        if (paths.isEmpty()) {
            paths.add(".");
        }
        for (String path : paths) {
            final File file = toLocal(normalize(cwd, path));
            if (!file.exists()) {
                out.print("find: " + path + ": No such file or directory\n");
                continue;
            }
            walk(file, path, 0, maxDepth, type, name, out);
        }
    }

    private static void walk(File file, String path, int depth, int maxDepth, String type, Pattern name,
                             PrintStream out) {
        // Only d and f are known types here: any other value, such as l for links, matches
        // nothing, while find on a device supports it.
        final boolean typeMatches = type == null || (type.equals("d") ? file.isDirectory() : type.equals("f")
                && file.isFile());
        if (typeMatches && (name == null || name.matcher(file.getName()).matches())) {
            out.print(path + "\n");
        }
        if (!file.isDirectory() || depth >= maxDepth) {
            return;
        }
        final String[] children = file.list();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (String child : children) {
            walk(new File(file, child), path.endsWith("/") ? path + child : path + "/" + child, depth + 1, maxDepth,
                    type, name, out);
        }
    }

    /**
     * Only * and ? are special here; brackets such as [ab] match literally, while find -name
     * treats them as a character set.
     */
    private static Pattern glob(String glob) {
        final StringBuilder regex = new StringBuilder();
        for (char c : glob.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString());
    }

    private void cat(List<String> args, String cwd, OutputStream output, PrintStream out) {
        for (String path : args) {
            final File file = toLocal(normalize(cwd, path));
            if (!file.isFile()) {
                out.print("cat: " + path + ": No such file or directory\n");
                continue;
            }
            try {
                Files.copy(file.toPath(), output);
            } catch (IOException e) {
                out.print("cat: " + path + ": " + e.getMessage() + "\n");
            }
        }
    }

    private void runAs(List<String> args, ByteArrayOutputStream output, PrintStream out) {
        if (args.isEmpty()) {
            out.print("usage: run-as <package-name> [command [args...]]\n");
            return;
        }
        final String packageName = args.get(0);
        final String appFolder = normalize("/", APPS + "/" + packageName);
        // Any folder under /data/data counts as a package here, with no check that the app is
        // debuggable as Android's run-as makes.
        if (packageName.contains("/") || !toLocal(appFolder).isDirectory()) {
            out.print("run-as: Package '" + packageName + "' is unknown\n");
            return;
        }
        if (args.size() > 1) {
            run(args.subList(1, args.size()), appFolder, output);
        }
    }

    private void pm(List<String> args, PrintStream out) {
        if (args.size() < 2 || !args.get(0).equals("list") || !args.get(1).equals("packages")) {
            out.print("pm: unknown command\n");
            return;
        }
        final String[] packages = toLocal(APPS).list();
        if (packages == null) {
            return;
        }
        Arrays.sort(packages);
        for (String packageName : packages) {
            if (toLocal(APPS + "/" + packageName).isDirectory()) {
                out.print("package:" + packageName + "\n");
            }
        }
    }

    /** Splits a command line into words; single and double quotes group, a backslash escapes. */
    static List<String> split(String commandLine) {
        final List<String> words = new ArrayList<>();
        final StringBuilder word = new StringBuilder();
        boolean inWord = false;
        char quote = 0;
        for (int i = 0; i < commandLine.length(); i++) {
            final char c = commandLine.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                inWord = true;
            } else if (c == '\\' && i + 1 < commandLine.length()) {
                word.append(commandLine.charAt(++i));
                inWord = true;
            } else if (Character.isWhitespace(c)) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) {
            words.add(word.toString());
        }
        return words;
    }
}
