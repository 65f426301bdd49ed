/*
 * Supplies the "comment" timeline. TimelineProvider passes the string from getType to its API
 * helper and keeps fetched rows in a TimelineCommentTable, so this class only chooses those two
 * values.
 */
package tw.evvebex.frisbeetalk.modules.provider;

import android.content.Context;

import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.database.TimelineCommentTable;
import tw.evvebex.frisbeetalk.modules.provider.base.TimelineProvider;

public class CommentProvider extends TimelineProvider
{

	//---------------------------------------------------------------
	public CommentProvider(Context context)
	{
		super(context);
	}

	//-------------------------------------------------------------------------
	@Override
	protected String getType()
	{
		// TimelineProvider calls this while the base constructor is still running, so it returns a
		// literal and reads no field.
		return "comment";
	}

	//-------------------------------------------------------------------------
	@Override
	protected TimelineDatabase createDataSource()
	{
		return new TimelineCommentTable(context);
	}

}
