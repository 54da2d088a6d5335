package com.eltevel.doubao.model.db;

/**
 * Base of the column name sets of the watched video table.
 */
public interface VideoColumns {
}
