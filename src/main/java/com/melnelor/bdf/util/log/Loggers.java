/*
 * Sends error messages to a commons-logging log named after this class, so the backend bound at
 * runtime decides where they appear.
 */
package com.melnelor.bdf.util.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 1.类名：Loggers 2.功能：日志输出，交给commons-logging；
 */
public class Loggers {
    private static final Log log = LogFactory.getLog(Loggers.class);

    public static void error(String message) {
        log.error(message);
    }
}
