/*
 * Shared table contract, plus a column-type enum.
 */
package app.cache.table;

import java.util.List;

public interface TableDao<T> {
	boolean update(T t);
	
	long insert(T t);
	
	T findByKey(String key);
	
	boolean deleteById(long id);
	
	boolean deleteByKey(String url);
	
	List<T> findAll();
	
	enum ColumnType {
		INTEGER,
		TEXT,
		FLOAT,
		LONG,
		REAL;
	}
}
