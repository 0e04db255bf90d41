// Stand-in for LoggingInterceptor (com.ihsanbal.logging): how much of each exchange is logged.
package com.ihsanbal.logging;

public enum Level {
    /** Nothing. */
    NONE,
    /** Request line, response status and time. */
    BASIC,
    /** BASIC plus the headers. */
    HEADERS,
    /** HEADERS plus the bodies. */
    BODY
}
