/*
 * Shared logic for comment timelines. The API helper is built with the subclass's getType string,
 * and each success saves the comments into the data source. The finally callback clears busy and
 * gives the listener every cached row. loadMore pages back from the oldest cached created datetime
 * unless the cache reports its limit, and removeItem deletes one cached entry. Both cast the data
 * source to CommentCache, so createDataSource must return one.
 */
package tw.evvebex.frisbeetalk.modules.provider.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.app.library.api.BaseApiHelper;

import tw.evvebex.frisbeetalk.modules.apis.ICGetTimeLineCommentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.comments.cache.CommentCache;

public abstract class TimelineProvider extends BaseProvider
{
	//---------------------------------------------------------------------------------
	public TimelineProvider(Context context)
	{
		super(context);
	}

	//---------------------------------------------------------------
	@Override
	protected ICBaseAPIHelper createApiHelper()
	{
		// Runs inside the BaseProvider constructor, so getType must not depend on subclass fields.
		return new ICGetTimeLineCommentAPIHelper(context, getType());
	};

	@Override
	protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createCallbacks()
	{
		return new ICBaseAPIHelper.IC_APICallbacks((Activity) context)
		{
			@Override
			public void onPreAPIRequest()
			{
				Log.d("API", ">>>> onPreAPIRequest()");
			}

			@Override
			public void onAPISuccess(Object result)
			{
				Log.d("API", ">>>> onAPISuccess()");

				ICGetTimeLineCommentAPIHelper.ICGetTimeLineCommentAPIResult typedResult = (ICGetTimeLineCommentAPIHelper.ICGetTimeLineCommentAPIResult) result;
				dataSource.save(typedResult.comments);
			}

			@Override
			public void onAPIFailure(Object result)
			{
				Log.d("API", ">>>> onAPIFailure()");
				super.onAPIFailure(result);
			}

			@Override
			public void onAPIFinally(Object result)
			{
				super.onAPIFinally(result);
				// Releasing busy here rather than in onAPISuccess means it does not depend on a
				// successful result.
				resetBusy();

				if (listener != null) {
					listener.onDataLoaded(dataSource.queryAll());
				}
			}

			//-------------------------------------------------------------------------
			@Override
			public void onAPISkipped()
			{
				Log.d("onAPI", "vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv onAPISkipped");
			}

			//-------------------------------------------------------------------------
			@Override
			public String createErrorMessage(Object result)
			{
				return "コメント一覧の読み込みに失敗しました";
			}
		};
	}

	//---------------------------------------------------------------
	public void loadMore()
	{
		if (busy) {
			Log.d("COMMENT_PROVIDER", "送信中なので、何もしないで終了");

		} else {
			CommentCache dataSource = (CommentCache) this.dataSource;

			// At the limit the listener is told and no request is sent, and busy stays false.
			if (dataSource.isLimitReached()) {
				Log.d("COMMENT_PROVIDER", "最大数を読み込んだので、何もしないで終了");
				if (listener != null) {
					listener.onLimitReached();
				}

			} else {
				String datetime = dataSource.getOldestCreated();
				((ICGetTimeLineCommentAPIHelper) apiHelper).setBottomDatetime(datetime).doTask();
				// Set after doTask, like in load. onAPIFinally clears it again.
				busy = true;
			}
		}
	}

	//---------------------------------------------------------------
	protected abstract String getType();

	//-------------------------------------------------------------------------
	public void removeItem(long timelineId)
	{
		((CommentCache) dataSource).deleteById(timelineId);
	}
}
