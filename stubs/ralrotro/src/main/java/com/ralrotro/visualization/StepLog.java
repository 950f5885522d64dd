// Stand-in: plain replacement for the graph library's missing log of layout steps; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * The steps of a layout sequence by name: the time spent in each between start and stop, and
 * how often each was recorded.
 */
public class StepLog
{
    private final Map startTimes = new TSHashMap();

    private final Map elapsedTimes = new TSHashMap();

    private final Map counts = new TSHashMap();


    /**
     * Adds the step of the given name to the log, with no time spent and no record yet.
     */
    public void register(String name)
    {
        if (!this.elapsedTimes.containsKey(name))
        {
            this.elapsedTimes.put(name, Long.valueOf(0L));
            this.counts.put(name, Integer.valueOf(0));
        }
    }


    /**
     * Notes the time the step of the given name starts.
     */
    public void start(String name)
    {
        this.register(name);
        this.startTimes.put(name, Long.valueOf(System.nanoTime()));
    }


    /**
     * Adds the time since the step of the given name started to its time spent.
     */
    public void stop(String name)
    {
        Long started = (Long) this.startTimes.remove(name);
        if (started != null)
        {
            this.register(name);
            long elapsed = ((Long) this.elapsedTimes.get(name)).longValue();
            this.elapsedTimes.put(name, Long.valueOf(elapsed + System.nanoTime() - started.longValue()));
        }
    }


    /**
     * Counts one more run of the step of the given name.
     */
    public void record(String name)
    {
        this.register(name);
        this.counts.put(name, Integer.valueOf(((Integer) this.counts.get(name)).intValue() + 1));
    }

}
