package jobs.priority;

import com.vungle.warren.tasks.JobInfo;

/**
 * Used to calculate the priority of jobs based off of the job's value
 * */
public interface JobPriorityCalculator {
    /**
     * Returns the priority value used for the given job. DefaultJobPriority yields values from 10
     * to 19.
     */
    public int calculatePriority(JobInfo jobInfo);
}
