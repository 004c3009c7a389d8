/* Stand-in for the ThinkingData analytics SDK (not served by any registry): base of the id stores.
 * It opens one SharedPreferences file and lets a subclass build one store per key. */
package cn.thinkingdata.analytics.f;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class a {

    protected final Context context;
    protected final SharedPreferences preferences;

    protected a(Context context, String name) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.preferences = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        createStores();
    }

    /** Builds the stores (called once from the constructor). */
    protected abstract void createStores();

    /** The store for a key, or null when there is none. */
    protected abstract <T> i<T> getStore(g type);

    public <T> T get(g type) {
        i<T> store = getStore(type);
        return store == null ? null : store.get();
    }

    public <T> void put(g type, T value) {
        i<T> store = getStore(type);
        if (store != null) {
            store.put(value);
        }
    }
}
