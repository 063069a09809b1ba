package com.cyvotia.app413792.script;

import android.content.Context;

import com.cyvotia.app413792.error.ChainedException;
import com.cyvotia.app413792.error.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;

public abstract class AssetScriptRunner extends ScriptRunner
{
    private String assetName;

	public AssetScriptRunner(String assetName)
	{
		this.assetName = assetName;
	}

    /**
     * Parses the statement XML asset indicated by assetName and runs the statements it contains.
     *
     * @return the number of statements that were executed successfully.
	 * @throws ChainedException if the asset cannot be opened or parsed.
     */
    public final int runFromAssets(Context context) throws ChainedException
	{
        StatementFile statementFile;
		InputStream inputStream = null;
		try
		{
            inputStream = context.getAssets().open(assetName);
			statementFile = StatementFile.parse(inputStream);
		}
		catch (Exception e)
		{
			// Any open or parse failure is wrapped, so no statements run from a partly read file.
			throw new ChainedException(e);
		}
		finally
		{
			if ( inputStream != null )
			{
				// A close failure is only reported and does not stop the statements from running.
				try
				{
					inputStream.close();
				}
				catch (IOException ioe)
				{
					ErrorReporter.report(ioe);
				}
			}
		}
		return statementFile != null ? this.runStatements(statementFile.getStatements()) : -1;
    }
}
