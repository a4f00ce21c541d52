package com.valsaro.minebex.model;

/**
 * Base of the server models that hold one page of a paged list; each subclass names its own
 * rows and "has more" field.
 */
public class PagedModel extends MineBexBaseModel {
}
