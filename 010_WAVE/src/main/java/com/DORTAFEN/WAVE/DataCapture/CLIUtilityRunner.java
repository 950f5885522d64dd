/*
 * Runs one command line through bash and lets the caller read its merged standard output and
 * error, as a stream or as one string, then wait for its exit code and release the process. run()
 * must be called first, because it sets both the process and the output stream that every other
 * method uses.
 */
package com.DORTAFEN.WAVE.DataCapture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
* Runs a command through /bin/bash and exposes its combined error and
* standard output.
*
*/
public class CLIUtilityRunner
{

    private String command;
    private InputStream cliOutput;

    /**
     * Stays null until run() succeeds, so getExitStatus() and cleanUp() fail before that.
     */
    private Process proc;

    public CLIUtilityRunner(final String command)
    {
        this.command = command;
    }

    /**
     * waitFor() blocks until the command ends; if the output is not read first, a command that
     * writes a lot can stall once its output pipe fills.
     */
    public int getExitStatus() throws DataCaptureException
    {
        try
        {
            return proc.waitFor();
        }
        catch (final InterruptedException e)
        {
            throw new DataCaptureException("\"" + command + "\" failed to finish executing.", e);
        }
    }

    public InputStream getOutputAsStream()
    {
        return cliOutput;
    }

    /**
     * Reads the stream to its end and then closes it, so this can only be used once per run and
     * leaves nothing for getOutputAsStream().
     */
    public String getOutputAsString() throws DataCaptureException
    {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(cliOutput));
        String output = "";
        String line = "";
        try
        {
            while ((line = reader.readLine()) != null)
            {
                // readLine() drops line terminators, so each line is followed by a newline again.
                output += line + "\n";
            }
        }
        catch (final IOException e)
        {
            throw new DataCaptureException("\"" + command + "\" failed to execute due to Java IOException.", e);
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (final IOException e)
            {}
        }
        return output;
    }

    public void run() throws DataCaptureException
    {
        try
        {
            // Passing the whole command as one argument to -c lets bash handle pipes, quoting and
            // redirects in it.
            final String[] shCommand =
            { "/bin/bash", "-c", command };
            proc = new ProcessBuilder(shCommand).redirectErrorStream(true).start();
            // Standard error is merged into standard output, so the two are read as one stream and
            // may be interleaved.
            cliOutput = proc.getInputStream();
        }
        catch (final IOException e)
        {
            throw new DataCaptureException("\"" + command + "\" failed to execute due to Java IOException.", e);
        }
    }

    /**
     * destroy() and the stream close run even if the wait is interrupted; errors from closing the
     * stream are ignored.
     */
    public void cleanUp() throws DataCaptureException
    {
        try
        {
            proc.waitFor();
        }
        catch (final InterruptedException e)
        {
            throw new DataCaptureException("\"" + command + "\" failed to finish executing.", e);
        }
        finally
        {
            proc.destroy();
            try
            {
                cliOutput.close();
            }
            catch (final IOException e)
            {}
        }
    }

}
