/*
 * Supplies the "replies" timeline in the same way. TimelineProvider sends getType's string to its
 * API helper and stores the results in a TimelineReplyTable.
 */
package tw.evvebex.frisbeetalk.modules.provider;

import android.content.Context;

import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.database.TimelineReplyTable;
import tw.evvebex.frisbeetalk.modules.provider.base.TimelineProvider;

public class RepliesProvider extends TimelineProvider
{

	//---------------------------------------------------------------
	public RepliesProvider(Context context)
	{
		super(context);
	}

	//-------------------------------------------------------------------------
	@Override
	protected String getType()
	{
		return "replies";
	}

	//-------------------------------------------------------------------------
	@Override
	protected TimelineDatabase createDataSource()
	{
		// The base constructor assigns context before it calls this factory, so context is already
		// usable here.
		return new TimelineReplyTable(context);
	}
}
