/*
 * Adapts the OSGi LogService interface onto an SLF4J logger created per bundle, so bundle log
 * calls reach whatever SLF4J backend is bound. Each of the four log overloads maps the OSGi error,
 * warning, info and debug constants onto the matching SLF4J method, and any other level value is
 * dropped without output. The overloads taking a ServiceReference prefix the message through
 * createMessage and first check that the level is enabled, so the prefixed string is only built
 * when it will be logged.
 */
package org.slf4j.osgi.logservice.impl;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;
import org.osgi.service.log.LogService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogServiceImpl implements LogService {

    private static final String UNKNOWN = "[Unknown]";

    /**
     * Fixed at construction; every overload writes through this one logger.
     */
    private final Logger delegate;

    public LogServiceImpl(final Bundle bundle) {
        String name = bundle.getSymbolicName();
        Version version = bundle.getVersion();
        if (version == null)
            version = Version.emptyVersion;

        // The logger name is the symbolic name, a dot, then the version text, so bundle "x.y" at
        // version 1.2.0 yields "x.y.1.2.0". A missing version falls back to Version.emptyVersion,
        // which prints as "0.0.0".
        this.delegate = LoggerFactory.getLogger(name + "." + version);
    }

    @Override
    public void log(final int level, final String message) {
        // The switch has no default, so a level such as 0 or 5 logs nothing.
        switch (level) {
            case LOG_ERROR:
                delegate.error(message);
                break;
            case LOG_WARNING:
                delegate.warn(message);
                break;
            case LOG_INFO:
                delegate.info(message);
                break;
            case LOG_DEBUG:
                delegate.debug(message);
                break;
        }
    }

    @Override
    public void log(final int level, final String message, final Throwable exception) {
        switch (level) {
            case LOG_ERROR:
                delegate.error(message, exception);
                break;
            case LOG_WARNING:
                delegate.warn(message, exception);
                break;
            case LOG_INFO:
                delegate.info(message, exception);
                break;
            case LOG_DEBUG:
                delegate.debug(message, exception);
                break;
        }
    }

    @Override
    public void log(final ServiceReference sr, final int level, final String message) {
        switch (level) {
            case LOG_ERROR:
                if (delegate.isErrorEnabled())
                {
                    delegate.error( createMessage( sr, message ) );
                }
                break;
            case LOG_WARNING:
                if (delegate.isWarnEnabled())
                {
                    delegate.warn( createMessage( sr, message ) );
                }
                break;
            case LOG_INFO:
                if (delegate.isInfoEnabled())
                {
                    delegate.info( createMessage( sr, message ) );
                }
                break;
            case LOG_DEBUG:
                if (delegate.isDebugEnabled())
                {
                    delegate.debug( createMessage( sr, message ) );
                }
                break;
        }
    }

    /**
     * No separator follows the prefix: a null reference with message "started" gives
     * "[Unknown]started", and a non-null one gives its toString text in brackets followed directly
     * by the message.
     */
    private String createMessage(final ServiceReference sr, final String message) {
        final StringBuilder output = new StringBuilder();
        if (sr != null) {
            output.append('[').append(sr.toString()).append(']');
        } else {
            output.append(UNKNOWN);
        }
        output.append(message);
        return output.toString();
    }

    @Override
    public void log(final ServiceReference sr, final int level, final String message, final Throwable exception) {
        switch (level) {
            case LOG_ERROR:
                if (delegate.isErrorEnabled())
                {
                    delegate.error( createMessage( sr, message ), exception );
                }
                break;
            case LOG_WARNING:
                if (delegate.isWarnEnabled())
                {
                    delegate.warn( createMessage( sr, message ), exception );
                }
                break;
            case LOG_INFO:
                if (delegate.isInfoEnabled())
                {
                    delegate.info( createMessage( sr, message ), exception );
                }
                break;
            case LOG_DEBUG:
                if (delegate.isDebugEnabled())
                {
                    delegate.debug( createMessage( sr, message ), exception );
                }
                break;
        }
    }
}
