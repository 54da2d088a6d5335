package com.eltevel.doubao.model.db;

/**
 * Base of the column name sets of the doubao database's program tables.
 */
public interface DoubaoColumns {
}
