package com.evrolix.mybaby.db.utils;

/**
 * Base of every stored model: the name of its primary key column and that key's value.
 */
public abstract class Model {

    /**
     * Names the pk column; DBManager uses it in every update and delete.
     */
    public abstract String idColumnName();

    /**
     * Null means not saved yet; save then fills the key.
     */
    public abstract Integer getId();
}
