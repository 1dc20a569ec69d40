// Stand-in for the IDE's log: errors and warnings go to standard error and the program goes on, as in the IDE
// (the core's default logger throws on an error instead).
package idehost;

import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

public class HostLogger extends Logger {
    private final String category;

    public HostLogger(@NotNull String category) {
        this.category = category;
    }

    public static class Factory implements Logger.Factory {
        @NotNull
        @Override
        public Logger getLoggerInstance(@NotNull String category) {
            return new HostLogger(category);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public void debug(String message) {
    }

    @Override
    public void debug(Throwable t) {
    }

    @Override
    public void debug(String message, Throwable t) {
    }

    @Override
    public void info(String message) {
    }

    @Override
    public void info(String message, Throwable t) {
    }

    @Override
    public void warn(String message, Throwable t) {
        print("WARN", message, t);
    }

    @Override
    public void error(String message, Throwable t, String... details) {
        print("ERROR", message, t);
    }

    @Override
    public void setLevel(org.apache.log4j.Level level) {
    }

    private void print(String level, String message, Throwable t) {
        System.err.println(level + " [" + category + "] " + (message != null ? message : ""));
        if (t != null) {
            t.printStackTrace();
        }
    }
}
