/*
 * Loads the talk user list into a TalkUserTable and pages back by the oldest cached created
 * datetime. It also lets callers edit a cached talk and send the list again. The datetime a
 * loadMore sends waits in pendingDatetime and moves to lastDatetime only on success. loadMore
 * reports the limit when the table is empty or its oldest datetime equals lastDatetime. onFinished
 * clears the pending value and busy, then delivers every cached row. updateUser only writes the
 * table, so saveUpdatedUser or deliverCache must follow before the listener sees the change.
 */
package tw.evvebex.frisbeetalk.modules.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.app.library.api.BaseApiHelper;

import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkUserAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.database.TalkUserTable;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;

public class TalkUserProvider extends BaseProvider
{

	/**
	 * Oldest datetime sent by the previous successful loadMore; a repeat means paging made no progress.
	 */
	protected  String lastDatetime = null;
	/**
	 * Holds the bottom datetime of the request in flight. A failed request never promotes it, so
	 * lastDatetime stays unchanged and the same page can be requested again.
	 */
	private String pendingDatetime = null;
	//---------------------------------------------------------------------------------
	public TalkUserProvider(Context context)
	{
		super(context);
	}

	//---------------------------------------------------------------
	@Override
	protected ICBaseAPIHelper createApiHelper()
	{
		return new ICGetTalkUserAPIHelper(context);
	}

	@Override
	protected TimelineDatabase createDataSource()
	{
		return new TalkUserTable(context);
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
				ICGetTalkUserAPIHelper.ICGetTalkUserAPIResult typedResult = (ICGetTalkUserAPIHelper.ICGetTalkUserAPIResult) result;
				// This is null when the success follows load, because load sends no bottom
				// datetime. In that case lastDatetime keeps its earlier value.
				if (pendingDatetime != null) {
					lastDatetime = pendingDatetime;
				}
				applyResult(typedResult);
			}

			@Override
			public void onAPIFinally(Object result)
			{
				super.onAPIFinally(result);
				onFinished((ICGetTalkUserAPIHelper.ICGetTalkUserAPIResult) result);
			}

			//-------------------------------------------------------------------------
			@Override
			public void onAPISkipped() {}

			//-------------------------------------------------------------------------
			@Override
			public String createErrorMessage(Object result)
			{
				return "トーク一覧の読み込みに失敗しました";
			}
		};
	}

	//---------------------------------------------------------------------------------

	protected void applyResult(ICGetTalkUserAPIHelper.ICGetTalkUserAPIResult result)
	{
		// Adds talk_users to the table. Only load empties it first, so paged results build on the
		// rows already cached.
		dataSource.save(result.talk_users);
	}
	//---------------------------------------------------------------
	protected void onFinished(ICGetTalkUserAPIHelper.ICGetTalkUserAPIResult result)
	{
		// Cleared after every request, whatever its outcome, so a later success from load cannot
		// promote an old value.
		pendingDatetime = null;
		resetBusy();
		if (listener != null) {
			listener.onDataLoaded(dataSource.queryAll());
		}
	}

	public void loadMore()
	{
		if (busy) {
			Log.d("TALKUSER_PROVIDER", "送信中なので、何もしないで終了");
		} else {
			// This local shadows the field with the TalkUserTable type. It depends on
			// createDataSource returning a TalkUserTable.
			TalkUserTable dataSource = (TalkUserTable) this.dataSource;

			if (dataSource.isOverLimit()) {
				Log.d("TALKUSER_PROVIDER", "最大数を読み込んだので、何もしないで終了");
				if (listener != null) {
					listener.onLimitReached();
				}

			} else {
				// lastDatetime starts null, so the first call here sends a request.
				String datetime = dataSource.getOldestCreated();
				// no rows, or the same oldest datetime as the previous request, means nothing older is left
				if (datetime == null || datetime.equals(lastDatetime)) {
					if (listener != null) {
						listener.onLimitReached();
					}
				} else {
					// Recorded when the request succeeds: if that page adds nothing older,
					// getOldestCreated returns the same value and the next call reports the limit
					// instead of refetching.
					pendingDatetime = datetime;
					((ICGetTalkUserAPIHelper) apiHelper).setBottomDatetime(datetime).doTask();
					// Set after doTask starts the request. onFinished clears it, together with
					// pendingDatetime.
					busy = true;
				}
			}
		}
	}

	//-------------------------------------------------------------------------
	public void updateUser(long talkId, String message, String datetime, boolean disabled)
	{
		((TalkUserTable)dataSource).updateTalk(talkId, message, datetime, disabled);
	}

	//-------------------------------------------------------------------------
	public void saveUpdatedUser()
	{
		// This only sends the rows again. The row itself was already changed by updateUser.
		deliverCache();
	}

	//---------------------------------------------------------------
	public void deliverCache()
	{
		if (listener != null) {
			// Uses selectAllUnordered here instead of the queryAll that the request callbacks
			// deliver.
			listener.onDataLoaded(((TalkUserTable)dataSource).selectAllUnordered());
		}
	}

}
