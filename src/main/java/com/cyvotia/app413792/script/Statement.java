/*
 * Holds one script statement's attributes and SQL text. StatementSaxHandler fills it in and
 * ScriptRunner reads it, and two statements count as the same when their ids match.
 */
package com.cyvotia.app413792.script;

public final class Statement
{
    /**
     * All attribute values are raw strings; type, condition and mode are matched against the enums
     * only inside ScriptRunner.
     */
    private String id, text, dependsOn, result, type, condition, mode, runAt, columnName;
	/**
	 * Stays false unless the source gives a non-blank dependent attribute.
	 */
	private boolean dependent = false;

	public final String getDependsOn()
	{
		return dependsOn;
	}

	public final void setDependsOn(String dependsOn)
	{
		this.dependsOn = dependsOn;
	}

	public final String getCondition()
	{
		return condition;
	}

	public final void setCondition(String condition)
	{
		this.condition = condition;
	}

	public final String getResult()
	{
		return result;
	}

	public final void setResult(String result)
	{
		this.result = result;
	}

	public final String getType()
	{
		return type;
	}

	public final void setType(String type)
	{
		this.type = type;
	}

	public final String getId()
	{
		return id;
	}

	public final void setId(String id)
	{
		this.id = id;
	}

	public final String getMode()
	{
		return mode;
	}

	public final void setMode(String mode)
	{
		this.mode = mode;
	}

	public final String getText()
	{
		return text;
	}

	public final void setText(String text)
	{
		this.text = text;
	}

	public final boolean isDependent()
	{
		return dependent;
	}

	public final void setDependent(boolean dependent)
	{
		this.dependent = dependent;
	}

	public final void setRunAt(String runAt)
	{
		this.runAt = runAt;
	}

	/**
	 * Matches equals: statements with equal ids, or both with null ids, hash alike, and a null id
	 * gives 31.
	 */
	public final int hashCode()
	{
		return 31 + (id == null ? 0 : id.hashCode());
	}

	/**
	 * Compares the id alone, so two statements with the same id but different text are equal.
	 */
	public final boolean equals(Object obj)
	{
		return this == obj ||
			obj != null &&
			getClass() == obj.getClass() &&
			(id == null ? ((Statement)obj).id == null : id.equals( ((Statement)obj).id ) );
	}

	public final String getColumnName()
	{
		return columnName;
	}

	public final void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}
}
