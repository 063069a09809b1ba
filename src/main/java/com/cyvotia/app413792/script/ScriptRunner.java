/*
 * Runs a map of parsed statements in order, gating each one on an optional parent statement whose
 * query result is compared against an expected value. runStatements picks the non-dependent
 * statements and, for each that names a parent, calls checkDependency on that parent, looked up in
 * the full map. checkDependency checks that the parent's type, condition and mode fit together,
 * runs its query through executeQuery, compares, and closes the result. Subclasses supply the
 * three execute methods, and the returned count covers only statements that ran without an
 * exception.
 */
package com.cyvotia.app413792.script;

import com.cyvotia.app413792.log.LoggerModule;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ScriptRunner
{
    /**
     * Must return an open result, because checkDependency closes it when done.
     */
    public abstract QueryResult executeQuery(String sql);
    public abstract void executeUpdate(String sql);
    public abstract void executeInsert(String sql);

    /**
     * Expects Statement values keyed by id and walks them in the map's iteration order; returns
     * how many independent statements ran without throwing.
     */
    public final int runStatements(final Map statementMap)
	{
        // Only statements not marked dependent are run directly; dependent ones are reached only
        // as parents through checkDependency, and the LinkedHashMap keeps the source order.
        final Map statements = new LinkedHashMap();

        for ( Iterator it = statementMap.values().iterator(); it.hasNext(); )
        {
            Statement statement = (Statement) it.next();
            if ( statement.isDependent() == false )
            {
                statements.put( statement.getId(), statement );
            }
        }

        int stmtSuccess = 0;
        // With no independent statements nothing runs and the count is 0.
        if (statements.size() <= 0)
        {
            return stmtSuccess;
        }

        for ( Iterator it = statements.values().iterator(); it.hasNext(); )
        {
            Statement statement = (Statement) it.next();

            //  Statements without dependencies are always run.
            boolean successToExecute = true;
            // The parent is looked up in the full statementMap, so it may be a dependent statement
            // that this loop itself skips.
            if (statement.getDependsOn() != null)
            {
                //  This statement depends on another.
                Statement parentStatement = (Statement) statementMap.get(statement.getDependsOn());
                // A missing parent leaves successToExecute true, so the statement runs as if it
                // had no dependency.
                if (parentStatement != null)
                {
                    //  We have a dependency...
                    successToExecute = checkDependency(parentStatement);
                }
				else
				{
                    LoggerModule.getLogger().warn(
							"Statement [" + statement.getText() + "] with ID [" +
							statement.getId() + "] is said to depend on statement with ID [" +
							statement.getDependsOn() + "] but the latter could not be found.  " +
							"The dependency will be ignored.");
                }
            }

            if (successToExecute == true)
            {
                LoggerModule.getLogger().info("Executing script: [" + statement.getText() + "].");
                try
                {
                    // valueOf throws for a null or unknown mode; the exception is caught below,
                    // logged, and the statement is not counted.
                    StatementMode mode = StatementMode.valueOf(statement.getMode());
                    // A select mode matches neither branch, so nothing is executed, yet the count
                    // still rises.
                    if (mode.equals(StatementMode.update))
                    {
                        this.executeUpdate(statement.getText());
                    }
					else if (mode.equals(StatementMode.insert))
                    {
						this.executeInsert(statement.getText());
					}
                    LoggerModule.getLogger().info("Script: [" + statement.getText() + "] executed OK.");
                    // Reached only when neither valueOf nor the execute call threw.
                    stmtSuccess++;
                }
				catch (Exception ex)
				{
                    LoggerModule.getLogger().error("Script error occurred on: " + statement.getText() + ": " + ex.getMessage());
                }
            }
			else
			{
                LoggerModule.getLogger().info("Script: [" + statement.getText() + "] will not be executed due to a failed dependency.");
            }
        }
        return stmtSuccess;
    }

    /**
     * Returns true only when the parent's declared type, condition and mode are valid together and
     * its query result meets the condition; any invalid setup logs an error and returns false. The
     * parent's query runs on every call, once for each child that names it.
     */
    private boolean checkDependency(Statement parentStatement)
	{
        // Stays false unless the select branch below sets it, so update and insert parents never
        // let their child run.
        boolean successToExecute = false;
        //	Validate parent statement execution result.
		if (parentStatement.isDependent() != true)
		{
            LoggerModule.getLogger().warn("Dependent script [" + parentStatement.getText() + "] with id [" +
					parentStatement.getId() + "] should designate dependent=\"true\" in configuration");
        }
		// The expected value is kept as text and parsed according to the return type below.
		String resultValue = parentStatement.getResult();

        ReturnType returnType;
        // The null check must come first, because lookup does not handle a null name.
        if (parentStatement.getType() == null || lookup(ReturnType.class, parentStatement.getType()) == null)
        {
            LoggerModule.getLogger().error("Dependent script [" + parentStatement.getText() + "] with id [" +
					parentStatement.getId() + "] does not designate a valid return type [" +
					joinEnumNames(ReturnType.values()) +	"]. Statement will be ignored.");
            return false;
        }
		else
		{
            returnType = ReturnType.valueOf(parentStatement.getType());
        }

        Condition condition = null;
        if (parentStatement.getCondition() == null || lookup(Condition.class, parentStatement.getCondition()) == null)
        {
            LoggerModule.getLogger().error("Dependent script [" + parentStatement.getText() + "] with id [" +
					parentStatement.getId() +	"] does not designate a valid condition [" +
					joinEnumNames(Condition.values()) + "]. Statement will be ignored.");
            return false;
        }
		else
		{
            condition = Condition.valueOf(parentStatement.getCondition());
        }

        //  Make sure the result is valid according to the return type
        try
        {
            // Checks that the expected value parses and that the condition fits the type before
            // any query runs; a string type has no case here and passes, but the select branch has
            // no string case either, so it ends in false.
            switch (returnType)
            {
                case bool:
                    // parseBoolean never throws: any text other than true, in any letter case,
                    // counts as false.
                    boolean resultValBoolean = Boolean.parseBoolean(resultValue);
                    switch (condition)
                    {
                        case exists:
                        case equal:
                        case column_exists:
                            break;
                        default:
                            LoggerModule.getLogger().error("Dependent script [" + parentStatement.getText() + "] with id [" +
                                    parentStatement.getId() + "] does not describe a valid condition [" +
                                    condition.name() + "] according to the return type [" + returnType.name() +
                                    "].  Statement will be ignored.");
                            return false;
                    }
                break;

                case integer:
                    // parseLong throws on null or non-numeric text such as "abc", which lands in
                    // the catch below.
                    long resultValLong = Long.parseLong(resultValue);
                    switch (condition)
                    {
                        case equal:
                        case greaterthan:
                        case greaterthanequal:
                        case lessthan:
                        case lessthanequal:
                        case notequal:
                            break;
                        default:
                            LoggerModule.getLogger().error("Dependent script [" + parentStatement.getText() + "] with id [" +
                                    parentStatement.getId() + "] does not describe a valid condition [" +
                                    condition.name() + "] according to the return type [" + returnType.name() +
                                    "].  Statement will be ignored.");
                            return false;
                    }
                    break;
            }
        }
        catch ( Exception e )
        {
            // An expected value that does not parse as an integer ends up here.
            LoggerModule.getLogger().error("Dependent script [" + parentStatement.getText() + "] with id [" +
                    parentStatement.getId() + "] does not describe a valid return value [" +
                    resultValue + "] according to the return type [" + returnType.name() +
                    "].  Statement will be ignored.");
            return false;
        }

        StatementMode mode = null;
        // A missing mode falls back to select, so a parent without a mode attribute still runs its
        // query.
        if (parentStatement.getMode() == null)
        {
            LoggerModule.getLogger().warn("Dependent script [" + parentStatement.getText() + "] with id [" +
                    parentStatement.getId() + "] does not designate a valid mode [" +
                    joinEnumNames(StatementMode.values()) + "].  Default mode [" +
                    StatementMode.select.name() + "] will be used.");
            mode = StatementMode.select;
        }
        else
        {
            // An unknown mode name also falls back to select instead of rejecting the parent.
            mode = (StatementMode) lookup(StatementMode.class, parentStatement.getMode());
            if ( mode == null )
            {
                LoggerModule.getLogger().warn("Invalid statement mode [" + parentStatement.getMode() + "] for dependent statement [" +
                        parentStatement.getText() + "] with id [" +
                        parentStatement.getId() + "].   Default mode [" +
                        StatementMode.select.name() + "] will be used.");
                mode = StatementMode.select;
            }
        }

        // An update parent must declare integer or bool; string is rejected here.
        if ( mode == StatementMode.update )
        {
            switch ( returnType )
            {
                case integer:
                case bool:
                    break;
                default:
                    LoggerModule.getLogger().error("Dependent script [" + parentStatement.getText() + "] with id [" +
                            parentStatement.getId() + "] does not designate a valid return type for mode [" +
                            mode.name() + "]. Statement will be ignored.");
                    return false;
            }
        }

        // Declared outside the try so the finally block can close it whichever branch is taken.
        QueryResult result = null;
        try
        {
            // Only select runs a query; other modes go straight to finally with the false default.
            switch (mode)
            {
                case select:
                    //
                    //  Execute the statement to be performed against the database, in text/script form.
                    //
                    LoggerModule.getLogger().info("Executing dependency script [" + parentStatement.getText() + "]");
                    // An exception here is not caught in this method, and because runStatements
                    // calls checkDependency outside its try, it also leaves runStatements.
                    result = this.executeQuery(parentStatement.getText());

                    // A string type has no case, so the result stays false.
                    switch (returnType)
                    {
                        case bool:
                            switch (condition)
                            {
                                // result="true" passes only when the query returns at least one
                                // row; result="false" passes only when it returns none.
                                case exists:
                                    boolean b_exists = Boolean.parseBoolean(resultValue);
                                    boolean r_exists = result.hasRow();
                                    successToExecute = ((r_exists == b_exists));
                                    break;
                                case equal:
                                    boolean b_equal = Boolean.parseBoolean(resultValue);
                                    // An empty result counts as not equal to true: expecting false
                                    // passes, expecting true fails.
                                    if ( result.hasRow() )
                                    {
                                        // Reads the second column of the first row, where only the
                                        // value 1 means true.
                                        boolean r_equal = result.readBoolean();
                                        successToExecute = ((r_equal == b_equal));
                                    }
                                    else
                                    {
                                        successToExecute = !b_equal;
                                    }
                                    break;
                                case column_exists:
                                    boolean b_ce = Boolean.parseBoolean(resultValue);
                                    // Looks only at the query's column names, not its rows, using
                                    // the parent's column_name attribute; for example
                                    // result="false" lets the child run when that column is
                                    // missing.
                                    if ( result.hasColumn(parentStatement.getColumnName()) == b_ce )
                                    {
                                        successToExecute = true;
                                    }
                                    else
                                    {
                                        successToExecute = false;
                                    }
                                    break;
                                default:
                                    successToExecute = false;
                                    break;
                            }
                        break;

                        case integer:
                            // Already parsed once in the check above, so this parse does not throw
                            // here.
                            long lVal = Long.parseLong(resultValue);
                            // An empty query reads as 0, so result="0" with equal passes when no
                            // row comes back.
                            long lResVal = 0;
                            if (result.hasRow())
                            {
                                lResVal = result.readLong();
                            }

                            // Compares actual against expected: with result="5" and greaterthan, a
                            // query returning 7 gives 7 > 5, which is true.
                            switch (condition)
                            {
                                case equal:
                                    successToExecute = ((lResVal == lVal));
                                    break;
                                case greaterthan:
                                    successToExecute = ((lResVal > lVal));
                                    break;
                                case greaterthanequal:
                                    successToExecute = ((lResVal >= lVal));
                                    break;
                                case lessthan:
                                    successToExecute = ((lResVal < lVal));
                                    break;
                                case lessthanequal:
                                    successToExecute = ((lResVal <= lVal));
                                    break;
                                case notequal:
                                    successToExecute = ((lResVal != lVal));
                                    break;
                            }
                        break;
                    }
                    break;
            }
        }
        finally
        {
            // Closes the cursor whether the comparison finished or threw; if executeQuery itself
            // threw, result is still null and nothing is closed.
            if (result != null)
            {
                result.close();
            }
        }
        return successToExecute;
    }

    /**
     * Like Enum.valueOf, but yields null instead of throwing for a name that matches no constant.
     */
    private static Enum lookup(Class type, String name)
    {
        try
        {
            // Returns null for an unknown name so callers can log and fall back instead of
            // catching.
            return Enum.valueOf(type, name);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    /**
     * Builds a comma-separated list for log messages, for example select,update,insert with no
     * spaces.
     */
    private static String joinEnumNames(Enum[] enums )
    {
        StringBuffer buffer = new StringBuffer();
        for ( int i = 0; i < enums.length; i++ )
        {
            if ( i > 0 )
            {
                buffer.append(",");
            }
            buffer.append(enums[i].name());
        }
        return buffer.toString();
    }
}
