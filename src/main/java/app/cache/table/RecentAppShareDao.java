/*
 * Recent-share table contract over plain strings.
 */
package app.cache.table;

public interface RecentAppShareDao extends TableDao<String> {
	String textType = ColumnType.TEXT.name();
}
