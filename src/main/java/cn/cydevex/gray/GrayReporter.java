package cn.cydevex.gray;

import com.obvalia.log.LogManager;
import com.obvalia.log.Logger;

import app.util.Logger2;

/**
 * Builds a JSON-style report of which value a flag check used and logs it as a buried record on the
 * selected logger. Nothing is built when the selected logger is null.
 */
public abstract class GrayReporter {

    /**
     * While false, the action logger decides whether reports are built.
     */
    private static boolean useNetStatsLogger = false;

    public static void reportAbTest(String featureName, boolean enabled, boolean isDefault) {
        Logger logger = useNetStatsLogger ? LogManager.getNetStatsLogger() : LogManager.getActionLogger();
        if (logger == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" {");
        sb.append(" \"palfish_app_gray\":  { ");
        sb.append(" \"gray_key\":\"" + featureName + "\", ");
        sb.append(" \"isdefault\":\"" + isDefault + "\", ");
        sb.append(" \"gray_variant\":" + enabled + "}}");

        Logger2.debug("report ab test: " + sb);
        logger.log(sb.toString());
    }
}
