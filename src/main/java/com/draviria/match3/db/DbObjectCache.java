package com.draviria.match3.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * A process-wide identity map: one instance per class and id. It is created lazily and not
 * synchronized.
 */
public class DbObjectCache {

    public static HashMap<Class<?>, HashMap<?,?>> cache = null;

    public static <T,R> Dao<T,R> getDao(Class<T> clazz, R idType) {
        // lookupDao finds only DAOs already created, for example by DbHelper.init, and returns
        // null otherwise.
        Dao<T,R> dao = DaoManager.lookupDao(DbHelper.getConnectionSource(), clazz);
        return dao;
    }

    @SuppressWarnings("unchecked")
    public static <T,R> T getInstance(Class<T> clazz, R id) {
        if ( cache == null ) {
            cache = new HashMap<Class<?>,HashMap<?,?>>();
        }

        HashMap<R,T> classMap = (HashMap<R,T>)cache.get(clazz);
        // The new class map is only registered in the cache after a successful lookup.
        if ( classMap == null ) {
            classMap = new HashMap<R,T>();
        }

        // see if object is already cached
        T object = classMap.get(id);
        // A null result is stored but reads back as null, so missing ids are queried again on
        // every call.
        if ( object == null ) {
            // try to lookup the object in the database
            try {
                Dao<T,R> dao = getDao(clazz,id);
                object = dao.queryForId(id);
                classMap.put(id, object);
                cache.put(clazz, classMap);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    /**
     * After removal the next getInstance reloads the object from the database.
     */
    public static <T,R> void removeInstance(Class<T> clazz, R id) {
        if ( cache != null ) {
            HashMap<R,T> classMap = (HashMap<R,T>)cache.get(clazz);
            if ( classMap != null ) {
                classMap.remove(id);
            }
        }
    }

    public static <T,R> T putInstance(Class<T> clazz, T object, R id) {
        if ( cache == null ) {
            cache = new HashMap<Class<?>,HashMap<?,?>>();
        }

        HashMap<R, T> classMap = (HashMap<R,T>)cache.get(clazz);
        if ( classMap == null ) {
            classMap = new HashMap<R, T>();
        }

        // see we can return the already cached object...
        T cachedObject = classMap.get(id);
        // The first object stored for an id wins. Later callers get that instance back, so they
        // must use the return value.
        if ( cachedObject == null ) {
            classMap.put(id, object);
            cache.put(clazz, classMap);
            // return the same object
        } else {
            // this will cause an object that is already created by Orm to get garbage collected
            object = cachedObject;
            // return the cached object
        }

        return object;
    }
}
