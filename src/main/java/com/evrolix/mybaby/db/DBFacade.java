/*
 * Gives static entry points for saving, updating, deleting and finding Model objects. Each call
 * forwards to DBManager.getInstance() after calling open() on it, so callers never hold the
 * manager themselves. init hands the Context to DBManager through a static setter.
 */
package com.evrolix.mybaby.db;

import android.content.Context;

import com.evrolix.mybaby.db.utils.Model;

public class DBFacade {
    private static final String TAG = "DBFacade";

    public static void init(Context context) {
        DBManager.setContext(context);
    }

    public static long save(Model model) {
        return DBManager.getInstance().open().save(model);
    }

    public static void update(Model model) {
        DBManager.getInstance().open().update(model);
    }

    public static void delete(Model model) {
        DBManager.getInstance().open().delete(model);
    }

    /**
     * The caller names both the model class and its id column, so one method serves every table.
     */
    public static Model findById(Class<? extends Model> clazz, String idColumnName, Integer id) {
        return DBManager.getInstance().open().findById(clazz, idColumnName, id);
    }

    public static Model[] findByFieldName(Class<? extends Model> clazz, String fieldName, Object fieldValue) {
        return DBManager.getInstance().open().findByFieldName(clazz, fieldName, fieldValue);
    }
}
