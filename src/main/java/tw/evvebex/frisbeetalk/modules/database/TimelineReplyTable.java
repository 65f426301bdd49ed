/*
 * Binds the comment cache behaviour of CommentCache to the timeline_replies table by returning
 * that table name.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.Context;

import tw.evvebex.frisbeetalk.modules.comments.cache.CommentCache;

public class TimelineReplyTable extends CommentCache {

	public TimelineReplyTable(Context context) {
		super(context);
	}

	@Override
	protected String getTargetTableName() {
		return "timeline_replies";
	}
}
