/*
 * Stores announcement items from the information API in the local information table and reads them
 * back newest first. save inserts one row per item and does no duplicate check, so saving the same
 * list twice writes each item twice. queryAll returns an open cursor, and the caller must close
 * it.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.modules.apis.ICGetInformationAPIHelper.ICGetInformationAPIResult;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class InformationTable extends TimelineDatabase{
	
	protected String tableName = null;

	public InformationTable(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "information";
	}
	
	@Override
	public void save(List<?> inList) {
		// The cast is unchecked, so a list of another element type fails only when the loop reads
		// an element. A null list throws NullPointerException at the loop.
		List<ICGetInformationAPIResult.ICInformation> informationList = (List<ICGetInformationAPIResult.ICInformation>) inList;
		
		for(ICGetInformationAPIResult.ICInformation information : informationList){
			
			ContentValues cv = new ContentValues();
			
			cv.put("id", information.id);
			cv.put("content", information.content);
			// A positive show_flg is stored as true; zero or a negative value is stored as false.
			cv.put("show_flg", (information.show_flg > 0) ? true : false );
			cv.put("link_url", information.link_url);
			cv.put("link_label", information.link_label);
			cv.put("start_datetime", information.start_datetime);
			cv.put("end_datetime", information.end_datetime);
			cv.put("created", information.created);
			
			writableDatabase.insert(this.getTableName(), null, cv);
		}
	}

	@Override
	public Cursor queryAll() {
		SelectQuery q = new SelectQuery();
		q.addColumns("*");
		q.setTable(this.getTableName());
		// The most recent announcement comes first, and rows with an equal created value have no
		// set order.
		q.addOrderBy("created DESC");
		String sql = q.toSql();
		Cursor cur = readableDatabase.rawQuery(sql, null);
		return cur;
	}

}
