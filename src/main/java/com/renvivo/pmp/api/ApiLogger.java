/*
 * Switches the API's log4j logging on or off from a SettingBuilder and hands out loggers to match.
 * A single eagerly created instance holds the enabled flag. configure sets that flag, then builds
 * a LogConfigurator with format, size limit, console and file target, applies it, and sets the
 * level of a fixed set of client loggers. getLogger reads the flag at call time: it returns a real
 * log4j logger when logging is enabled and a discarding NoOpLogger otherwise, so configure must
 * run before classes fetch their loggers.
 */
package com.renvivo.pmp.api;

import com.renvivo.pmp.entity.SessionEvent;
import com.renvivo.pmp.session2.BaseSessionClient;
import com.renvivo.pmp.net.http.HttpChannel;
import com.renvivo.pmp.netty.NettyConnection;
import com.renvivo.pmp.net.NoOpConnection;
import com.renvivo.pmp.session.SessionManager;

import java.io.File;
import java.net.URI;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import logging.LogConfigurator;

public final class ApiLogger {
    private static ApiLogger instance = new ApiLogger();

    /**
     * Logger that discards every message; handed out while logging is disabled.
     */
    public static final class NoOpLogger extends Logger{
        public NoOpLogger(String name) {
            super(name);
        }

        @Override
        public final void debug(Object message) {
        }

        @Override
        public final void debug(Object message, Throwable t) {
        }

        @Override
        public final void error(Object message) {
        }

        @Override
        public final void error(Object message, Throwable t) {

        }

        @Override
        public final void fatal(Object message) {

        }

        @Override
        public final void fatal(Object message, Throwable t) {

        }

        @Override
        public final void info(Object message) {

        }

        @Override
        public final void info(Object message, Throwable t) {

        }

        /**
         * Only the logging calls are silenced; trace-enabled checks still give the underlying
         * log4j answer.
         */
        @Override
        public final boolean isTraceEnabled() {
            return super.isTraceEnabled();
        }

        @Override
        public final void trace(Object message) {

        }

        @Override
        public final void trace(Object message, Throwable t) {

        }

        @Override
        public final void warn(Object message) {

        }

        @Override
        public final void warn(Object message, Throwable t) {

        }
    }

    /**
     * configure sets each of these loggers to the configured level; other loggers keep whatever
     * level the applied configuration gives them.
     */
    private static final String[] loggerClassNames = {
        ClientImpl.class.getName(),
        SessionManager.class.getName(),
        NettyConnection.class.getName(),
        HttpChannel.class.getName(),
        NoOpConnection.class.getName(),
        BaseSessionClient.class.getName()
    };
    private ApiLogger() {}

    public static ApiLogger getInstance() {
        return instance;
    }

    /**
     * The flag is checked again on every call, so a logger obtained before configure enabled
     * logging stays a NoOpLogger for good.
     */
    public static Logger getLogger(String name) {
        if (instance.logEnabled) {
            return Logger.getLogger(name);
        } else {
            return new NoOpLogger(name);
        }
    }
    private static String getPath() {
        return instance.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
    }
    private boolean logEnabled = false;
    /**
     * When logging is disabled, only the flag is cleared and no log4j setup happens.
     */
    public final void configure(SettingBuilder settings) {
        logEnabled = settings.isLogEnable();
        if (!settings.isLogEnable()) {
            return;
        }
        final LogConfigurator builder = new LogConfigurator();
        Level level = Level.ERROR;
        builder.setLevel(level);
        builder.setLogFormat(settings.getLogFormat());
        builder.setMaxFileSize(settings.getLogFileSize());
        builder.setAppend(true);
        // An unrecognised level string falls back to ERROR: "DEBUG" yields DEBUG, while "verbose"
        // yields ERROR.
        level = Level.toLevel(settings.getLogLevel(), level);
        logLevel = level;
        if (settings.isLogConsole()) {
            builder.setConsole(true);
        }
        final File file = SessionEvent.toFile(settings.getLogOutput());
        String filePath = null;
        // An absolute output path is used as given; a relative one is joined to the location this
        // class was loaded from and kept as a URI string.
        if (file.isAbsolute()) { //if absolute path
            filePath = settings.getLogOutput();
        }else{
            filePath = SessionEvent.joinPath(ApiLogger.class.getProtectionDomain()
                    .getCodeSource().getLocation().getPath(), settings.getLogOutput())
                    .toURI().toString();
        }
        // The relative form is a URI string, so it goes through URI.create before the directory
        // test. A directory target gets pmp_api.log inside it.
        if (file.isAbsolute() ? file.isDirectory() : new File(URI.create(filePath)).isDirectory()) {
            builder.setLogFile(SessionEvent.joinPath(filePath, "pmp_api.log").toString());
        } else {
            builder.setLogFile(SessionEvent.toFile(filePath).toString());
        }
        builder.apply();
        // This runs after apply, so the configured level is set on each listed logger once the
        // configuration is in place.
        for (String name : loggerClassNames) {
            Logger lg = Logger.getLogger(name);
            lg.setLevel(logLevel);
        }
    }
    private Level logLevel;
}
