/*
 * Supplies the picker labels for sex, age and area from the labels table and caches them in static
 * maps that every instance shares. Each map is built once, on its first call. Key 0 holds a
 * localized "all" entry, and the database rows follow in cursor order. The WithoutAll methods copy
 * a map and drop that entry. The OrDefault methods query the table for one label on every call.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.Context;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class LabelTable extends TimelineDatabase {

	/**
	 * These maps are static, so one load serves every LabelTable for the life of the process. A
	 * map counts as unloaded only while it is empty.
	 */
	protected static final Map<Integer, String> sexLabels = new LinkedHashMap<Integer, String>();
	protected static final Map<Integer, String> ageLabels = new LinkedHashMap<Integer, String>();
	protected static final Map<Integer, String> areaLabels = new LinkedHashMap<Integer, String>();
	
	public LabelTable(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "labels";
	}

	@Override
	public void save(List<?> param) {}

	@Override
	public Cursor queryAll() {
		return null;
	}
	
	public Map<Integer, String> getSexLabels(){
		// Key 0 is put before loading, so the map is never empty afterwards and this block runs
		// only once, even when the table has no sex rows. The method returns the shared cache
		// itself, so a caller that changes it changes it for every later caller.
		if( sexLabels.size() == 0 ){
			sexLabels.put(0, context.getResources().getString(R.string.picker_item_all_label_sex));
			sexLabels.putAll(loadLabels(1));
		}
		return sexLabels;
	}
	
	public Map<Integer, String> getAgeLabels(){
		if( ageLabels.size() == 0 ){
			ageLabels.put(0, context.getResources().getString(R.string.picker_item_all_label_age));
			ageLabels.putAll(loadLabels(2));
			// The map already holds key 0 at this point, so this test always passes. When there
			// are no age rows, the suffix is added to the "all" label.
			if( ageLabels.size() >= 1 ){
				// Append the suffix to the last (highest) age label
				int lastId = -1;
				// A LinkedHashMap iterates in insertion order, so after the loop lastId is the key
				// of the last row the cursor returned. For example, rows 1, 2 and 3 give lastId 3.
				for (Map.Entry<Integer, String> entry : ageLabels.entrySet()) {
					lastId = entry.getKey();
				}
				String lastLabel = ageLabels.get(lastId);
				ageLabels.put(lastId,
						lastLabel + context.getResources().getString(R.string.picker_item_last_age_label_suffix));
			}
		}
		return ageLabels;
	}
	
	public Map<Integer, String> getAreaLabels(){
		if( areaLabels.size() == 0 ){
			areaLabels.put(0, context.getResources().getString(R.string.picker_item_all_label_area));
			areaLabels.putAll(loadLabels(3));
		}
		return areaLabels;
	}
	
	// kind: 1 = sex, 2 = age, 3 = area
	protected Map<Integer, String> loadLabels(int kind){
		Map<Integer, String> retVal = new LinkedHashMap<Integer, String>();
		
		// kind is an int, so joining it into the SQL text adds only digits. If a label_id repeats
		// within one kind, the later row's label wins.
		String sql = "SELECT * FROM `labels` WHERE kind = " + kind;
		Cursor c = this.readableDatabase.rawQuery(sql, null);
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("label_id"));
			String label = c.getString(c.getColumnIndex("label"));
			retVal.put(id, label);
		}
		c.close();
		return retVal;
	}
	
	public Map<Integer, String> getSexLabelsWithoutAll(){
		Map<Integer, String> originmap = getSexLabels();
		Map<Integer, String> copymap = new LinkedHashMap<Integer, String>();
		copymap.putAll(originmap);
		// Copying first leaves the cached map unchanged and lets the caller change the result
		// freely.
		copymap.remove(0);
		return copymap;
	}
	
	public Map<Integer, String> getAgeLabelsWithoutAll(){
		Map<Integer, String> originmap = getAgeLabels();
		Map<Integer, String> copymap = new LinkedHashMap<Integer, String>();
		copymap.putAll(originmap);
		copymap.remove(0);
		return copymap;
	}
	
	public Map<Integer, String> getAreaLabelsWithoutAll(){
		Map<Integer, String> originmap = getAreaLabels();
		Map<Integer, String> copymap = new LinkedHashMap<Integer, String>();
		copymap.putAll(originmap);
		copymap.remove(0);
		return copymap;
	}

	protected String findLabel(int kind, int labelId){
		SelectQuery q = new SelectQuery()
			.addColumns("id", "kind", "label_id", "label")
			.setTable(this.getTableName())
			.addWhere("kind = " + kind, "label_id = " + labelId);
		String sql = q.toSql();
		Cursor cursor = readableDatabase.rawQuery(sql, null);
		// An empty string means no row matched, and the OrDefault methods rely on that.
		String label = "";
		if (cursor.moveToFirst()) {
			label = cursor.getString(cursor.getColumnIndex("label"));
		}
		cursor.close();
		return label;
	}

	public String getSexLabelOrDefault(int sexId, String defaultLabel){
		String label = findLabel(1, sexId);
		// A label stored as an empty string is also replaced by defaultLabel, because it looks the
		// same as a missing row.
		return (label.length() != 0 ? label : defaultLabel);
	}

	public String getAgeLabelOrDefault(int ageId, String defaultLabel){
		String label = findLabel(2, ageId);
		return (label.length() != 0 ? label : defaultLabel);
	}

	public String getAreaLabelOrDefault(int areaId, String defaultLabel){
		String label = findLabel(3, areaId);
		return (label.length() != 0 ? label : defaultLabel);
	}
}
