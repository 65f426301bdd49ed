/*
 * Loads a user's talk replies from the API into a ReplyTable and pages back through older ones.
 * The inherited load empties the table and fetches from the start. loadMore sends the oldest
 * cached created datetime as the bottom bound. A success saves the replies, and onFinished clears
 * busy and gives the listener a cursor over every cached row. busy is set once a request starts
 * and cleared in onFinished, so only one request runs at a time.
 */
package tw.evvebex.frisbeetalk.modules.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.app.library.api.BaseApiHelper;

import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkUserReplyAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.database.ReplyTable;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;

public class TalkReplyProvider extends BaseProvider
{

	//---------------------------------------------------------------------------------
	public TalkReplyProvider(Context context)
	{
		super(context);
	}

	//---------------------------------------------------------------
	@Override
	protected ICBaseAPIHelper createApiHelper()
	{
		return new ICGetTalkUserReplyAPIHelper(context);
	}

	@Override
	protected TimelineDatabase createDataSource()
	{
		return new ReplyTable(context);
	};

	//---------------------------------------------------------------

	@Override
	protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createCallbacks()
	{
		return new ICBaseAPIHelper.IC_APICallbacks((Activity) context)
		{
			@Override
			public void onPreAPIRequest() {}

			@Override
			public void onAPISuccess(Object result)
			{
				// This cast holds only while createApiHelper builds an
				// ICGetTalkUserReplyAPIHelper, whose results have this type.
				ICGetTalkUserReplyAPIHelper.ICGetTalkUserReplyAPIResult typedResult = (ICGetTalkUserReplyAPIHelper.ICGetTalkUserReplyAPIResult) result;
				applyResult(typedResult);
			}

			@Override
			public void onAPIFinally(Object result)
			{
				super.onAPIFinally(result);
				// Clearing busy here rather than in onAPISuccess means it does not depend on a
				// successful result. The listener then gets whatever the table holds.
				onFinished((ICGetTalkUserReplyAPIHelper.ICGetTalkUserReplyAPIResult) result);
			}

			//-------------------------------------------------------------------------
			@Override
			public void onAPISkipped() {}

			//-------------------------------------------------------------------------
			@Override
			public String createErrorMessage(Object result)
			{
				return "返信の読み込みに失敗しました";
			}
		};
	}

	//---------------------------------------------------------------------------------

	protected void applyResult(ICGetTalkUserReplyAPIHelper.ICGetTalkUserReplyAPIResult result)
	{
		// Adds rows to the table. Only load empties it first, so pages from loadMore build on the
		// rows already cached.
		dataSource.save(result.replies);
	}
	//---------------------------------------------------------------
	protected void onFinished(ICGetTalkUserReplyAPIHelper.ICGetTalkUserReplyAPIResult result)
	{
		resetBusy();
		if (listener != null) {
			listener.onDataLoaded(dataSource.queryAll());
		}
	}

	public void loadMore()
	{
		if (busy) {
			Log.d("REPLIES_PROVIDER", "送信中なので、何もしないで終了");
		} else {
			// This local shadows the field with the ReplyTable type, which isOverLimit and
			// getOldestCreated need. It depends on createDataSource returning a ReplyTable.
			ReplyTable dataSource = (ReplyTable) this.dataSource;

			if (dataSource.isOverLimit()) {
				Log.d("REPLIES_PROVIDER", "最大数を読み込んだので、何もしないで終了");
				if (listener != null) {
					listener.onLimitReached();
				}

			} else {
				// The next page is requested relative to the oldest reply already cached. The
				// value goes to the helper without any check for repeats.
				String datetime = dataSource.getOldestCreated();
				((ICGetTalkUserReplyAPIHelper) apiHelper).setBottomDatetime(datetime).doTask();
				// Set after doTask starts the request. onFinished clears it again.
				busy = true;

			}
		}
	}
}
