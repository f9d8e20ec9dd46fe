package com.obdera.frame.tool;

/**
 * Kept by the main screen for data changes; it holds nothing yet.
 */
public class DataChangeHelper {
}
