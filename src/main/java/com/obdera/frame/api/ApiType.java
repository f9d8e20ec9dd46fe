package com.obdera.frame.api;

/**
 * Marks an enum of requests that a RequestBuilder can build.
 */
public interface ApiType {
}
