package jobs.priority;

import com.vungle.warren.tasks.JobInfo;

public class DefaultJobPriority implements JobPriorityCalculator {

  @Override
  public int calculatePriority(JobInfo jobInfo) {
    // job priorities below 2 give larger values, from 10 up to 19
    int priority = Math.min(0, jobInfo.getPriority() - 2);
    // For example, priority 1 gives 11, any priority of 2 or more gives 10, and priority -10 is
    // capped at 19.
    return Math.min(19, Math.abs(priority) + 10);
  }
}
