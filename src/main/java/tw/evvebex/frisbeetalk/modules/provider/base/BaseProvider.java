/*
 * Common base for the providers. Each instance holds one API helper, one TimelineDatabase cache
 * and one listener, and a busy flag keeps it to one request at a time. Subclasses build the
 * helper, its callbacks and the table. Their callbacks save the results, call resetBusy and give
 * the listener a Cursor. load empties the cache before fetching, so it starts over, while the
 * subclass loadMore methods add older pages.
 */
package tw.evvebex.frisbeetalk.modules.provider.base;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.app.library.api.BaseApiHelper;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public abstract class BaseProvider
{

	protected Context          context  = null;
	protected boolean          busy     = false;
	protected ProviderListener listener = null;

	protected BaseApiHelper    apiHelper;
	protected TimelineDatabase dataSource;

	//---------------------------------------------------------------------------------
	public BaseProvider(Context context)
	{
		// Must be assigned before the create calls, because the subclass factories pass context to
		// the helpers and tables they build. The callbacks also cast it to Activity.
		this.context = context;

		// createCallbacks runs here, inside the constructor, before any subclass field
		// initializers run. The callbacks it returns must therefore read provider state only when
		// they fire.
		this.apiHelper = createApiHelper().setOnAPICallbacks(createCallbacks());
		this.dataSource = createDataSource();
	}

	//---------------------------------------------------------------
	protected abstract ICBaseAPIHelper createApiHelper();

	//---------------------------------------------------------------
	protected abstract TimelineDatabase createDataSource();

	protected abstract BaseApiHelper.ApiAsyncTask.ApiCallbacks createCallbacks();

	//---------------------------------------------------------------
	public BaseProvider setListener(ProviderListener listener)
	{
		this.listener = listener;
		return this;
	}

	//---------------------------------------------------------------
	public void load()
	{
		if (busy) {
			Log.d("COMMENT_PROVIDER", "送信中なので、何もしないで終了");
		} else {
			// Stays true until a callback calls resetBusy. Until then, load and the subclass
			// loadMore methods only log and return.
			busy = true;
			dataSource.deleteAll();
			apiHelper.doTask();
		}
	}

	//-------------------------------------
	public void deliver()
	{
		if (listener != null) {
			listener.onDataLoaded(dataSource.queryAll());
		}
	}

	//---------------------------------------------------------------
	public void resetBusy()
	{
		busy = false;
	}

	//---------------------------------------------------------------
	public void clear()
	{
		dataSource.deleteAll();
	}

	//---------------------------------------------------------------
	public interface ProviderListener
	{
		void onDataLoaded(Cursor cursor);
		void onLimitReached();
	}
}
