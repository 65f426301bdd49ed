/*
 * Binds the comment cache behaviour of CommentCache to the timeline_comments table by returning
 * that table name.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.Context;

import tw.evvebex.frisbeetalk.modules.comments.cache.CommentCache;

public class TimelineCommentTable extends CommentCache {

	public TimelineCommentTable(Context context) {
		super(context);
	}

	@Override
	protected String getTargetTableName() {
		return "timeline_comments";
	}
}
