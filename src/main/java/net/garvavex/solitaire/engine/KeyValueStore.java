/*
 * Stores string and int values by key; flush() and clearAll() act on everything.
 */
package net.garvavex.solitaire.engine;

public interface KeyValueStore {
    void		putString(String key, String value);
    String		getString(String key);
    void		putInt(String key, int value);
    int			getInt(String key);
    void		flush();
    void		clearAll();
}
