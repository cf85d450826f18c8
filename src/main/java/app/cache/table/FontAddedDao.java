package app.cache.table;

import java.util.List;

import app.storage.model.LabelPair;

/**
 * Fonts the user added, keyed by path (second); first is the name.
 */
public interface FontAddedDao extends TableDao<LabelPair> {
	String PATH = ColumnType.TEXT.name();
	String NAME = ColumnType.TEXT.name();
	
	boolean contains(String path);
	
	void syncEntries(List<LabelPair> list, List<LabelPair> stales);
	
	boolean insertIfNotExists(LabelPair pair);
	
	boolean deleteIfExists(LabelPair pair);
}
