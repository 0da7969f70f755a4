/*
 * Builds a SQL WHERE clause by joining column conditions with " and ". A value that
 * Judge.IsEffectiveCollection rejects becomes an is null or is not null test, and any other value
 * becomes a quoted comparison. For example, append("name", "O'Hara") then appendFalse("type", "a")
 * gives name = 'O''Hara' and type != 'a'.
 */
package com.cm.coinsmanage34.db;

import com.cm.coinsmanage34.tools.Judge;

public class DBWhere
{
	private StringBuilder whereBuilder;
	
	public void append(String column, String value, boolean equal)
	{
		if(!Judge.IsEffectiveCollection(whereBuilder))
		{
			whereBuilder = new StringBuilder();
		}
		else
		{
			whereBuilder.append(" and ");
		}
		whereBuilder.append(column);
		if(!Judge.IsEffectiveCollection(value))
		{
			if(equal)
			{
				whereBuilder.append(" is null");
			}
			else
			{
				whereBuilder.append(" is not null");
			}
		}
		else
		{
			if(equal)
			{
				whereBuilder.append(" = '");
			}
			else
			{
				whereBuilder.append(" != '");
			}
			// escape quotes so the value stays a single SQL literal
			whereBuilder.append(value.replace("'", "''")).append("'");
		}
	}
	
	public void append(String column, String value)
	{
		append(column, value, true);
	}
	
	public void appendFalse(String column, String value)
	{
		append(column, value, false);
	}
	
	public void clear()
	{
		whereBuilder = null;
	}
	
	@Override
	public String toString()
	{
		// Needs at least one append since creation or clear, because the builder stays null until
		// then.
		return whereBuilder.toString();
	}
}
