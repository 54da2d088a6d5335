package com.eltevel.doubao.ui;

/**
 * Marks a component whose content scrolls. No caller needs any member of it.
 */
public interface IScrollable {
}
