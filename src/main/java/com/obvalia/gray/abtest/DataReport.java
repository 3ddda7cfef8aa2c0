/*
 * Reports one experiment assignment as a JSON log line under "palfish_app_abe", holding the client
 * id, experiment key, variant, version and experiment id. The static flag set by
 * setReportStrategyImmediately chooses between the net-stats logger and the action logger. If the
 * chosen logger is null, the report is dropped.
 */
package com.obvalia.gray.abtest;

import com.obvalia.gray.abtest.bean.ABTestBean;
import com.obvalia.log.LogManager;
import com.obvalia.log.Logger;

import app.util.Logger2;

public class DataReport {
  private final static String TAG = "graydatareport";
  private static final int AB_TEST_SUBJECT = 3;
  private static boolean isImmediately = false;

  public static void setReportStrategyImmediately(boolean immediately){
    isImmediately = immediately;
  }

  public static void abTestDataReport(String key, ABTestBean bean,
                                      String clientID){
    Logger logger = null;
    if (isImmediately){
      logger = LogManager.getNetStatsLogger();
    }else {
      logger = LogManager.getActionLogger();
    }
    if (logger == null){
      return;
    }
    StringBuilder strBuilder = new StringBuilder();

    strBuilder.append(" { \"palfish_app_abe\":  { ");
    strBuilder.append(" \"client_id\":\"" +clientID+ "\", ");
    strBuilder.append(" \"experiment_key\":\"" +key + "\", ");
    strBuilder.append(" \"experiment_variant\":\"" + bean.getVariant() + "\",");
    // Version and experiment id are written unquoted as JSON numbers, while client id, key and
    // variant are written as quoted strings.
    strBuilder.append(" \"version\":" + bean.getVersion() + ",");
    strBuilder.append(" \"experiment_id\":" + bean.getExperimentID() + "}}");

    Logger2.debug("report ab test: " + strBuilder.toString());
    logger.log(AB_TEST_SUBJECT,strBuilder.toString());
  }

}
